package com.autonavi.traffic.ttpsdk;

/** 
 *  交通信息ICON的属性
 */
class VectorIcon	
{	
	public byte	m_IsBackground;		//是否有背景:1-有，0-没有
	public int	m_AreaColorIndex;	//面颜色
	public int	m_AreaBkColorIndex;	//面背景颜色
}
