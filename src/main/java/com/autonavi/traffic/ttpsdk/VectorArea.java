/*
 * One decoded polygon, filled by CTPDecoder.paserVectorArea: absolute points, a background flag
 * and colour indices.
 */
package com.autonavi.traffic.ttpsdk;

import java.util.Vector;

/** 
 *  交通信息面的属性
 */
class VectorArea	
{	
	public Vector<VectorPoint>	m_vPoints;			//点坐标列表
	public byte					m_IsBackground;		//是否有背景:1-有，0-没有
	public int					m_AreaColorIndex;	//面颜色
	public int					m_AreaBkColorIndex;	//面背景颜色
	
	VectorArea()	
	{	
		m_vPoints = new Vector<VectorPoint>();
	}
}
