/*
 * Turns a raw panel message into a Bitmap. ShowPanle resets the CTPData and renderer, wraps the
 * bytes in a little-endian buffer, decodes them with CTPDecoder and, on success, renders through
 * CTPData.Show. The constructor sizes the renderer to the panel before it creates the data and the
 * decoder.
 */
package com.autonavi.traffic.ttpsdk;

import android.graphics.Bitmap;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** 
 *  交通面板显示管理类
 */
public class CTPPShowView 
{
	private static String tag = "TPPSDK";
	protected String		m_strPath;

	protected CTPData		m_pstTPData	= null;
	protected CTPDecoder	m_pstTPDecoder = null;	
	protected int			m_iCurIndex	= -1;
	protected IRender       m_pstRender	= CRenderFactory.GetInstance();
	
	protected boolean		m_bIsShowTextLocation;
	protected int			m_iNetX;
	protected int			m_iNetY;
	protected int			m_iNetZ;
	
	public CTPPShowView()
	{
		if( m_pstRender != null)
		{
			m_pstRender.Initial(CTPData.PANEL_WIDTH, CTPData.PANEL_HEIGTH, -16508879);
		}
		
		m_bIsShowTextLocation = false;
		m_iNetX= 53953;
		m_iNetY= 24813;
		m_iNetZ= 16;
		
		m_pstTPData = new CTPData(m_pstRender);
		
		m_pstTPDecoder = new CTPDecoder();
	}
	
	public Bitmap ShowPanle(byte[] pBuf) {

			Bitmap bitmap = null;
			// Null is returned for empty input, a failed decode or any exception caught below.
			if(m_pstTPData == null || m_pstTPDecoder == null || pBuf == null || pBuf.length <= 0)
			{
				return null;
			}

			m_pstTPData.Clear();

			m_pstRender.Clear();

			ByteBuffer pByteBuf;
			try {
				pByteBuf = ByteBuffer.wrap(pBuf);
				// This order governs the decoder's getShort reads, while its 3-byte lengths are
				// assembled little-endian by hand.
				pByteBuf.order(ByteOrder.LITTLE_ENDIAN);
				if (m_pstTPDecoder.Decoder(pByteBuf, pBuf.length, m_pstTPData)) {
					bitmap = m_pstTPData.Show();
				}
			}catch (Exception e)
			{
				Log.d("tag", String.valueOf(e.getMessage()));
				e.printStackTrace();
		}

			return   bitmap;
		}

	public Boolean SetBgColor(int color)
	{
		if( m_pstTPData == null ) return false;
		CTPData.SetBgColor(color);
		return true;
	}
}
