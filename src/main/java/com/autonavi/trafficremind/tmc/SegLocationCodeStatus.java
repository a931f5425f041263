/*
 * Per-segment TMC record: parallel arrays with one slot per link, holding code, length, pass time,
 * traffic state and the start and end point indices.
 */
package com.autonavi.trafficremind.tmc;

import java.io.Serializable;

public class SegLocationCodeStatus implements Serializable{

	private static final long serialVersionUID = 7371290653329341131L;
	//代码
	public int[] m_Code;
	//路段长度
	public int[] m_Length;
	//该路段所需时间
	public int[] m_Time;
	//交通状态
	public int[] m_State;
	//此路段在本段路径对应点的起始序号
	public int[] m_startIndex;
	//此路段在本段路径对应点的结束序号
	public int[] m_endIndex;
	
	/**
	 * All six arrays get the same length, so an index valid in one is valid in every array.
	 */
	public SegLocationCodeStatus(int numPoints){
		m_Code = new int[numPoints];
		m_Length = new int[numPoints];
		m_Time = new int[numPoints];
		m_State = new int[numPoints];
		m_startIndex = new int[numPoints];
		m_endIndex = new int[numPoints];
	}
}
