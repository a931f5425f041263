/*
 * Holds decoded traffic vector data (lines, areas, texts and a color palette) and paints it
 * through an IRender into a bitmap. Show fills the 960x600 panel with the background color, then
 * draws lines, then area outlines, then area fills, then text, so each later layer covers the
 * earlier ones. Each element stores a color as an index into m_vRGBData, and the palette value is
 * ORed with 0xff000000 to make it opaque. Clear empties the lists so the object can be refilled.
 * The background color and the font path are static, so they are shared by every instance.
 */
package com.autonavi.traffic.ttpsdk;

import android.graphics.Bitmap;

/**
 * 矢量图和位图显示类
 */

public class CTPData {
	/**
	 * 版本号
	 */
	public byte m_Version;

	/**
	 * 是否带线宽信息标志位
	 */
	public byte m_IsLineWidth;

	/**
	 * 是否带文字附加信息标志位
	 */
	public byte m_IsTrafficInfo;

	/**
	 * 是否带交通事件附加信息标志位
	 */
	public byte m_IsTrafficEvent;

	/**
	 * 是否带矢量信息标志位
	 */
	public byte m_IsVectorInfo;

	/**
	 * 矢量信息结构体
	 */
	public VectorInfo m_VectorInfo = new VectorInfo();

	/**
	 * 单实例渲染类
	 */
	public IRender m_pstRender;

	public static final int PANEL_WIDTH = 960;
	public static final int PANEL_HEIGTH = 600;

	/**
	 * Static, so a SetBgColor call affects every instance's next Show.
	 */
	private static int m_bgcolor = 0xff041831;

	public static String m_strFontPath = "";

	/**
	 * Extra pixels per character in the horizontal width estimate in drawText.
	 */
	private final int HORIZONTAL_WORD_SPACING = 3;

	/**
	 * 初始化
	 * 
	 * @param pstRender
	 *            渲染类实例
	 */
	public CTPData(IRender pstRender){
		m_pstRender = pstRender;
	}

	/**
	 * 画布颜色
	 * 
	 * @param color
	 *            颜色值
	 * @return 总是true
	 */
	public static Boolean SetBgColor(int color) {
		m_bgcolor = color;
		return true;
	}

	/**
	 * 设置字库
	 * 
	 * @param strFontPath
	 *            字库路径
	 */
	public static void SetFontPath(String strFontPath) {
		m_strFontPath = strFontPath;
	}

	/**
	 * 绘制矢量数据
	 * 
	 * @return 返回bitmap对象
	 */
	public Bitmap Show() {
		if (m_pstRender != null) {
			int dwColor;
			// Five points, with the last repeating the first, form a closed rectangle covering the
			// whole panel.
			PNT[] astPNT = new PNT[] { new PNT(0, 0), new PNT(PANEL_WIDTH, 0),
					new PNT(PANEL_WIDTH, PANEL_HEIGTH), new PNT(0, PANEL_HEIGTH), new PNT(0, 0) };
			dwColor = m_bgcolor;
			m_pstRender.DrawPolyon(astPNT, 5, 1, dwColor, dwColor);

			// draw line
			int i;
			for (i = 0; i < m_VectorInfo.m_vLineList.size(); i++) {
				drawLine(m_VectorInfo.m_vLineList.get(i));
			}

			// draw area outline in background color
			for (i = 0; i < m_VectorInfo.m_vAreaList.size(); i++) {
				drawArea(m_VectorInfo.m_vAreaList.get(i), true);
			}
			// fill area
			for (i = 0; i < m_VectorInfo.m_vAreaList.size(); i++) {
				drawArea(m_VectorInfo.m_vAreaList.get(i), false);
			}

			// draw text
			for (i = 0; i < m_VectorInfo.m_vTextList.size(); i++) {
				drawText(m_VectorInfo.m_vTextList.get(i));
			}
			// Returns whatever the render holds after drawing; without a render, Show returns null
			// and draws nothing.
			return m_pstRender.getBitmap();
		}
		return null;
	}

	/**
	 * 清空路况信息
	 */
	public void Clear() {
		for (int i = 0; i < m_VectorInfo.m_vTextList.size(); i++) {
			// Each text string is blanked before the list itself is cleared.
			m_VectorInfo.m_vTextList.get(i).m_TextData = "";
		}
		m_VectorInfo.m_vTextList.clear();
		m_VectorInfo.m_vRGBData.clear();
		m_VectorInfo.m_vTextList.clear();
		m_VectorInfo.m_vLineList.clear();
		m_VectorInfo.m_vAreaList.clear();
		m_VectorInfo.m_vIconList.clear();
	}

	/**
	 * 绘制面（多边形）
	 * 
	 * @param stVectorArea
	 *            面描述
	 * @param bDrawBk
	 *            为true时用背景色绘制外边线（仅对带背景的面），为false时填充区域
	 */
	private void drawArea(VectorArea stVectorArea, boolean bDrawBk) {
		if (m_pstRender == null) {
			return;
		}
		// In the outline pass, only areas with a nonzero background flag are drawn; the fill pass
		// draws every area.
		if (bDrawBk && stVectorArea.m_IsBackground == 0) {
			// 不需要显示背景，直接返回
			return;
		}
		int iPointNum = stVectorArea.m_vPoints.size();
		boolean bFlag = true;
		// Needs at least one point, or get(0) throws. An open ring is closed by adding a slot that
		// repeats the first point, so (0,0),(10,0),(10,10) becomes four points ending in (0,0).
		if (stVectorArea.m_vPoints.get(0).m_X != stVectorArea.m_vPoints
				.get(iPointNum - 1).m_X
				|| stVectorArea.m_vPoints.get(0).m_Y != stVectorArea.m_vPoints
						.get(iPointNum - 1).m_Y) {
			iPointNum++;
			bFlag = false;
		}
		PNT[] point = new PNT[iPointNum];
		if (point != null) {
			for (int i = 0; i < iPointNum; i++) {
				if (!bFlag && i == iPointNum - 1) {
					point[i] = new PNT(stVectorArea.m_vPoints.get(0).m_X,
							stVectorArea.m_vPoints.get(0).m_Y);
				} else {
					point[i] = new PNT(stVectorArea.m_vPoints.get(i).m_X,
							stVectorArea.m_vPoints.get(i).m_Y);
				}
			}
			int dwColor;
			// The outline pass uses the area's background color index with a width-4 polyline; the
			// fill pass uses the area color index.
			if (bDrawBk && stVectorArea.m_IsBackground != 0) {
				dwColor = (m_VectorInfo.m_vRGBData
						.get(stVectorArea.m_AreaBkColorIndex) | 0xff000000);
				m_pstRender.DrawPolyLine(point, iPointNum, 4, dwColor);
			} else {
				dwColor = (m_VectorInfo.m_vRGBData
						.get(stVectorArea.m_AreaColorIndex) | 0xff000000);
				m_pstRender.DrawPolyon(point, iPointNum, 1, dwColor, dwColor);
			}
		}
	}

	/**
	 * 绘制线段
	 * 
	 * @param stVectorLine
	 *            线描述
	 */
	private void drawLine(VectorLine stVectorLine) {
		if (m_pstRender == null) {
			return;
		}
		int iPointNum = stVectorLine.m_vPoints.size();
		PNT stStart = new PNT(0, 0);
		PNT stEnd = new PNT(0, 0);
		int dwColor;
		// One segment is drawn per consecutive pair of points, so a line with 0 or 1 points draws
		// nothing.
		for (int i = 0; i < iPointNum - 1; i++) {
			stStart.SetData(stVectorLine.m_vPoints.get(i).m_X,
					stVectorLine.m_vPoints.get(i).m_Y);
			stEnd.SetData(stVectorLine.m_vPoints.get(i + 1).m_X,
					stVectorLine.m_vPoints.get(i + 1).m_Y);

			dwColor = (m_VectorInfo.m_vRGBData
					.get(stVectorLine.m_LineColorIndex) | 0xff000000);
			// A zero dash flag gives a solid segment; any other value gives a dashed one.
			if (stVectorLine.m_IsDashLine == 0) {
				m_pstRender.DrawLine(stStart, stEnd, 3, dwColor);
			} else {
				m_pstRender.DashLineEx(stStart, stEnd, 3, dwColor);
			}
		}
	}

	private void drawText(VectorText stVectorText) {
		int iBaseX = stVectorText.m_Point.m_X;
		int iBaseY = stVectorText.m_Point.m_Y;
		int iBufWidth;
		int iBufHeight;
		int fontsize = stVectorText.m_TextSize;
		boolean isVertical = false;
		// Direction 1 is vertical: one character wide and size times length tall. Horizontal text
		// is estimated as (size + 3) per character, so size 20 with 4 characters gives 92. The
		// width is then replaced by the render's measured width, so only the height estimate is
		// kept.
		if (stVectorText.m_Direction == 1) {
			iBufWidth = stVectorText.m_TextSize;
			iBufHeight = stVectorText.m_TextSize * stVectorText.m_TextData.length();
			isVertical = true;
		} else {
			iBufWidth = (stVectorText.m_TextSize + HORIZONTAL_WORD_SPACING)
					* stVectorText.m_TextData.length();
			iBufHeight = stVectorText.m_TextSize;
		}
		iBufWidth = m_pstRender.getTextWidth(stVectorText.m_TextData, fontsize,
				isVertical);

		int dwColor, dwColor2;
		if (stVectorText.m_IsFrame != 0) {
			// The frame box extends 4 pixels beyond the text on each side; its outline is drawn
			// first, then it is filled with the frame background color.
			PNT[] stEdge = new PNT[] {
					new PNT(iBaseX - 4, iBaseY - 4),
					new PNT(iBaseX + iBufWidth + 4, iBaseY - 4),
					new PNT(iBaseX + iBufWidth + 4, iBaseY + iBufHeight + 4),
					new PNT(iBaseX - 4, iBaseY + iBufHeight + 4),
					new PNT(iBaseX - 4, iBaseY - 5) };
			dwColor = (m_VectorInfo.m_vRGBData
					.get(stVectorText.m_FrmColorIndex) | 0xff000000);
			dwColor2 = (m_VectorInfo.m_vRGBData
					.get(stVectorText.m_FrmBkColorIndex) | 0xff000000);
			m_pstRender.DrawPolyLine(stEdge, 5, 4, dwColor);
			m_pstRender.DrawPolyon(stEdge, 5, 2, dwColor2, dwColor2);
		}

		PNT pnt;
		dwColor = (m_VectorInfo.m_vRGBData
				.get(stVectorText.m_TextColorIndex) | 0xff000000);
		pnt = new PNT(stVectorText.m_Point.m_X, stVectorText.m_Point.m_Y);
		// Only direction 0 takes the horizontal call; any other value is drawn vertically.
		if (stVectorText.m_Direction == 0) {
			m_pstRender.drawText(stVectorText.m_TextData, fontsize, pnt,
					dwColor);
		} else {
			m_pstRender.drawVerticalText(stVectorText.m_TextData, fontsize,
					pnt, dwColor);
		}
	}
}
