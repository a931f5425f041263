/*
 * Draws a traffic panel onto an ARGB_8888 bitmap. Initial must run first, because it creates the
 * bitmap and canvas and fills the background. The shape methods share m_Paint, build paths with
 * toPath and outline them with stroke. The text methods share m_TextPaint, whose typeface follows
 * CTPData.m_strFontPath and is cached. Before Initial, or after destroy, the canvas is null and
 * every draw call throws.
 */
package com.autonavi.traffic.ttpsdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.text.TextUtils;

/**
 * 渲染类，在Canvas上把交通面板绘制到位图中
 */
public class IRender {
	/**
	 * 绘制目标位图
	 */
	private Bitmap m_Bitmap;

	/**
	 * 位图上的画布
	 */
	private Canvas m_Canvas;

	/**
	 * 背景色
	 */
	private int m_BgColor;

	/**
	 * 线和面不做抗锯齿，保持颜色准确；文字抗锯齿
	 */
	private final Paint m_Paint = new Paint();
	/**
	 * A separate paint, so text settings never change how lines are drawn.
	 */
	private final Paint m_TextPaint = new Paint();

	/**
	 * 当前字库路径及其字体
	 */
	private String m_strFontPath = "";
	/**
	 * The cached font file is loaded again only when CTPData's path differs from m_strFontPath.
	 */
	private Typeface m_Typeface = Typeface.DEFAULT;

	public IRender() {
		m_Paint.setAntiAlias(false);
		m_Paint.setStrokeJoin(Paint.Join.ROUND);
		m_Paint.setStrokeCap(Paint.Cap.ROUND);
		m_TextPaint.setAntiAlias(true);
	}

	/**
	 * 创建画布并填充背景色
	 * 
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 * @param bgColor
	 *            背景色
	 */
	public void Initial(int width, int height, int bgColor) {
		// Recycles any earlier bitmap, so calling Initial again replaces it.
		destroy();
		m_Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		m_Canvas = new Canvas(m_Bitmap);
		m_BgColor = bgColor;
		Clear();
	}

	/**
	 * 用背景色清空画布
	 */
	public void Clear() {
		m_Canvas.drawColor(m_BgColor);
	}

	/**
	 * 填充多边形
	 * 
	 * @param points
	 *            顶点
	 * @param count
	 *            顶点个数
	 * @param width
	 *            边线宽度
	 * @param lineColor
	 *            边线颜色
	 * @param fillColor
	 *            填充颜色
	 */
	public void DrawPolyon(PNT[] points, int count, int width, int lineColor,
			int fillColor) {
		// toPath reads points[0] even when count is 0, so at least one point is required.
		Path path = toPath(points, count);
		path.close();
		m_Paint.setPathEffect(null);
		m_Paint.setStyle(Paint.Style.FILL);
		m_Paint.setColor(fillColor);
		// The fill is drawn before the outline, so the edge lies on top of the fill.
		m_Canvas.drawPath(path, m_Paint);
		stroke(path, width, lineColor);
	}

	/**
	 * 绘制折线
	 */
	public void DrawPolyLine(PNT[] points, int count, int width, int color) {
		m_Paint.setPathEffect(null);
		stroke(toPath(points, count), width, color);
	}

	/**
	 * 绘制实线段
	 */
	public void DrawLine(PNT start, PNT end, int width, int color) {
		m_Paint.setPathEffect(null);
		stroke(toPath(new PNT[] { start, end }, 2), width, color);
	}

	/**
	 * 绘制虚线段
	 */
	public void DashLineEx(PNT start, PNT end, int width, int color) {
		// Dash on is 3×width and off is 2×width, so width 2 gives 6px dashes with 4px gaps. The
		// effect is cleared afterwards so that later strokes are solid.
		m_Paint.setPathEffect(new DashPathEffect(new float[] { width * 3,
				width * 2 }, 0));
		stroke(toPath(new PNT[] { start, end }, 2), width, color);
		m_Paint.setPathEffect(null);
	}

	/**
	 * 横排绘制文字，pnt为文字左上角
	 */
	public void drawText(String text, int fontsize, PNT pnt, int color) {
		setTextPaint(fontsize, color);
		m_Canvas.drawText(text, pnt.X, baseline(pnt.Y, fontsize), m_TextPaint);
	}

	/**
	 * 竖排绘制文字，一字一行，pnt为文字左上角
	 */
	public void drawVerticalText(String text, int fontsize, PNT pnt, int color) {
		// Measured first, because getTextWidth resets the typeface and size. Each character is
		// centred in the widest character's column, with row i starting at pnt.Y + i×fontsize. For
		// example, with fontsize 20, column width 18 and a character 10 wide, x is pnt.X + 4, and
		// the third character's row starts at pnt.Y + 40.
		int width = getTextWidth(text, fontsize, true);
		setTextPaint(fontsize, color);
		for (int i = 0; i < text.length(); i++) {
			String ch = text.substring(i, i + 1);
			m_Canvas.drawText(ch, pnt.X + (width - m_TextPaint.measureText(ch)) / 2,
					baseline(pnt.Y + i * fontsize, fontsize), m_TextPaint);
		}
	}

	/**
	 * 文字宽度，竖排时为最宽一个字的宽度
	 */
	public int getTextWidth(String text, int fontsize, boolean isVertical) {
		// Sets the typeface and size on the shared text paint as a side effect. Widths round up,
		// so 12.3 becomes 13. In vertical mode an empty string gives 0.
		m_TextPaint.setTypeface(getTypeface());
		m_TextPaint.setTextSize(fontsize);
		if (!isVertical) {
			return (int) Math.ceil(m_TextPaint.measureText(text));
		}
		float width = 0;
		for (int i = 0; i < text.length(); i++) {
			width = Math.max(width, m_TextPaint.measureText(text, i, i + 1));
		}
		return (int) Math.ceil(width);
	}

	/**
	 * 获取绘制结果。渲染对象是单例，下次绘制会覆盖画布，所以返回副本
	 */
	public Bitmap getBitmap() {
		// The copy is immutable and belongs to the caller. It throws if Initial has not run.
		return m_Bitmap.copy(Bitmap.Config.ARGB_8888, false);
	}

	/**
	 * 释放位图
	 */
	public void destroy() {
		if (m_Bitmap != null) {
			m_Bitmap.recycle();
			m_Bitmap = null;
		}
		// With the canvas null, drawing fails until Initial runs again.
		m_Canvas = null;
	}

	private Path toPath(PNT[] points, int count) {
		Path path = new Path();
		// Moves to the first point, then draws a line to each point from index 1 up to count−1.
		// Array entries past count are ignored.
		path.moveTo(points[0].X, points[0].Y);
		for (int i = 1; i < count; i++) {
			path.lineTo(points[i].X, points[i].Y);
		}
		return path;
	}

	private void stroke(Path path, int width, int color) {
		m_Paint.setStyle(Paint.Style.STROKE);
		m_Paint.setStrokeWidth(width);
		m_Paint.setColor(color);
		m_Canvas.drawPath(path, m_Paint);
	}

	private void setTextPaint(int fontsize, int color) {
		m_TextPaint.setColor(color);
		m_TextPaint.setTypeface(getTypeface());
		m_TextPaint.setTextSize(fontsize);
	}

	/**
	 * 文字在高为fontsize的行内垂直居中时的基线
	 */
	private float baseline(int top, int fontsize) {
		// Ascent is negative and descent positive, so (ascent+descent)/2 is how far the glyph
		// centre sits from the baseline. For example, top 0, size 20, ascent −18 and descent 4
		// give 10 + 7 = 17.
		Paint.FontMetrics fm = m_TextPaint.getFontMetrics();
		return top + fontsize / 2f - (fm.ascent + fm.descent) / 2f;
	}

	/**
	 * 设置了字库路径时使用该字库文件
	 */
	private Typeface getTypeface() {
		// An empty path falls back to the default typeface, but the cached typeface and path are
		// kept.
		if (TextUtils.isEmpty(CTPData.m_strFontPath)) {
			return Typeface.DEFAULT;
		}
		if (!CTPData.m_strFontPath.equals(m_strFontPath)) {
			m_Typeface = Typeface.createFromFile(CTPData.m_strFontPath);
			m_strFontPath = CTPData.m_strFontPath;
		}
		return m_Typeface;
	}
}
