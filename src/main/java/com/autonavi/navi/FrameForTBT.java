/*
 * Holds the AutoNaviEngine and TBT passed to its constructor in two private fields.
 */
package com.autonavi.navi;

import com.autonavi.navi.tools.AutoNaviEngine;
import com.autonavi.tbt.TBT;

/**
 * TBT引擎的回调框架，由AutoNaviEngine创建并交给TBT.init
 */
public class FrameForTBT {
	private AutoNaviEngine engine;
	private TBT tbt;

	public FrameForTBT(AutoNaviEngine engine, TBT tbt) {
		this.engine = engine;
		this.tbt = tbt;
	}
}
