/*
 * Serializable holder for parsed routes: start and end coordinates plus `mPaths`, whose size the
 * route parser also stores in `mPathNum`.
 */
package com.autonavi.trafficremind.tmc;

import java.io.Serializable;

public class NavigationResult implements Serializable {
	private static final long serialVersionUID = -1623416768941425003L;
	
	public int mstartX;
	public int mstartY;
	public int mendX;
	public int mendY;
	public int mDataLength;
	public int mPathNum;
	public NavigationPath[] mPaths;
}
