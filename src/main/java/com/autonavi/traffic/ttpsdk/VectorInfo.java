/*
 * Holds a decoded vector section: the palette, a presence flag and declared length for each kind,
 * and the label, line, polygon and icon lists that CTPDecoder.paserVectorInfo fills. The
 * constructor creates every list empty, and the decoder only appends to them.
 */
package com.autonavi.traffic.ttpsdk;

import java.util.Vector;

/** 
 *  交通信息矢量数据
 */
class VectorInfo	
{	
	public byte					m_BGColorIndex;		//背景颜色索引
	public byte					m_ColorIndexLen;	//颜色索引长度(字节数)
	public byte					m_IsText;			//是否有注记数据
	public byte					m_IsLine;			//是否有线数据
	public byte					m_IsArea;			//是否有面数据
	public byte					m_IsIcon;			//是否有icon数据
	public Vector<Integer>		m_vRGBData;			//RGB数据 (有多少种颜色，RGBCount)
	public int					m_TextDataLen;		//标注数据长度
	public int					m_LineDataLen;		//线数据长度
	public int					m_AreaDataLen;		//面数据长度
	public int					m_IconDataLen;		//ICON数据长度
	public Vector<VectorText>	m_vTextList;			//标注列表
	public Vector<VectorLine>	m_vLineList;		//线列表
	public Vector<VectorArea>	m_vAreaList;		//面列表
	public Vector<VectorIcon>	m_vIconList;		//icon的列表
	
	VectorInfo() 
	{ 
		m_vRGBData	= new Vector<Integer>();
		m_vTextList	= new Vector<VectorText>();
		m_vLineList	= new Vector<VectorLine>();
		m_vAreaList	= new Vector<VectorArea>();
		m_vIconList	= new Vector<VectorIcon>();
	}
}
