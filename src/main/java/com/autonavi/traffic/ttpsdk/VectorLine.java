/*
 * One decoded polyline, filled by CTPDecoder.paserVectorLine: absolute points, width, background
 * and dash flags, and colour indices.
 */
package com.autonavi.traffic.ttpsdk;

import java.util.Vector;

/** 
 *  交通信息线的属性
 */
class VectorLine	
{	
	public Vector<VectorPoint>	m_vPoints;			//点坐标列表

	public byte					m_LineWidth;		//线宽
	public int					m_IsBackground;		//是否有背景:1-有，0-没有
	public byte					m_IsDashLine;		//是否虚线
	public int					m_LineColorIndex;	//线颜色
	public int					m_LineBkColorIndex;	//线背景颜色
	
	VectorLine()	
	{	
		m_vPoints	= new Vector<VectorPoint>();
	}
}
