/*
 * Keeps one lazily created IRender in static state; Release destroys it and clears the field, so
 * the next GetInstance creates a fresh one.
 */
package com.autonavi.traffic.ttpsdk;

/**
 * 渲染工厂，统一管理渲染对象
 */
class CRenderFactory {
	/**
	 * 单实例渲染对象
	 */
	private static IRender m_pInstance = null;

	/**
	 * 获取单例渲染对象
	 * 
	 * @return 渲染类实例
	 */
	public static IRender GetInstance() {
		if (m_pInstance == null) {
			m_pInstance = new IRender();
		}
		return m_pInstance;
	}

	/**
	 * 销毁渲染单例
	 */
	public void Release() {
		m_pInstance.destroy();
		m_pInstance = null;
	}
}
