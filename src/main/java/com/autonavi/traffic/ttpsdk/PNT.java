/*
 * Mutable integer point; equals(PNT) overloads rather than overrides Object.equals, comparing X
 * and Y.
 */
package com.autonavi.traffic.ttpsdk;

class PNT
{
	public int X;
	public int Y;
	
	public PNT(int _x,int _y)
	{
		X=_x;
		Y=_y;
	}
	public void SetData(int _x,int _y)
	{
		X=_x;
		Y=_y;
	}
	public boolean equals(PNT A)
	{
		if(X==A.X && Y==A.Y)
			return true;
		return false;
	}
};
