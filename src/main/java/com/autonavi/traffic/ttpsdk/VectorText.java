package com.autonavi.traffic.ttpsdk;

/** 
 *  交通信息标注的属性
 */
class VectorText	
{	
	public VectorPoint	m_Point;			//基准点坐标
	public byte         m_TextSize;			//文字大小
	public byte         m_Direction;		//文字方向
	public byte			m_IsFrame;			//文字画框:0-不画框；1-画框
	public byte			m_TextAngel;		//文字角度
	public byte			m_TextLen;			//文字长度
	public String		m_TextData;	//文字内容
	public int			m_TextColorIndex;//文字颜色
	public int			m_FrmColorIndex;	//文字框颜色
	public int			m_FrmBkColorIndex;//文字框背景
	
	VectorText() 
	{ 
		m_Point	= new VectorPoint(); 
		m_TextData = "";
	}
}
