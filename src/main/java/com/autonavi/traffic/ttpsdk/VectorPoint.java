package com.autonavi.traffic.ttpsdk;

/** 
 *  交通信息坐标点的属性
 */
class VectorPoint	
{	
	public int	m_X;		//坐标的合并值X
	public int	m_Y;	//坐标的合并值Y
}
