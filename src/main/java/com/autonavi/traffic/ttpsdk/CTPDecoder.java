/*
 * Decodes a binary traffic-panel message from a ByteBuffer into a caller-supplied CTPData. Decoder
 * reads a flag header and the 3-byte section lengths, skips the traffic-info and event payloads,
 * and hands the vector section to paserVectorInfo. paserVectorInfo fills the VectorInfo lists by
 * calling the text, line, area and icon parsers in that fixed order. Every parser reads from the
 * shared buffer position, so each one starts exactly where the previous one stopped. The nested
 * parsers read the colour-index width through m_pstTPData, which Decoder stores before any of them
 * runs.
 */
package com.autonavi.traffic.ttpsdk;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Vector;

/** 
 *  获得的二进制数据按照定义格式解码数据
 */
public class CTPDecoder 
{
	private int	m_TrafficInfoLeng;	//交通信息数据长度
	private int	m_TPEventLeng;		//交通事件数据长度
	private int	m_VectorInfoLeng;	//矢量数据长度
	private int	m_RegionMaxX;		//矢量数据中坐标X的最大值
	private int	m_RegionMaxY;		//矢量数据中坐标Y的最大值
	private int	m_RelativeCoordDataLen;	//相对坐标点数据长度
	private int	m_TrafficInfoDataCount; //交通信息数据点个数
	
	/**
	 * Set by each Decoder call so the nested parsers can size colour-index reads from
	 * m_VectorInfo.m_ColorIndexLen.
	 */
	private CTPData	m_pstTPData = null;
	
	/**
	 * Returns true when no vector section is flagged or the vector section parses. Returns false
	 * for a null buffer or data, a non-positive iSize, declared lengths larger than iSize, or a
	 * failed vector parse.
	 */
	public boolean Decoder(ByteBuffer pBuf, final int iSize, CTPData pstTPData)
	{
		boolean bOK = false; 
		m_pstTPData = pstTPData;
		
		if(pBuf != null && iSize > 0 && pstTPData != null)
		{
			// 1.数据头解析
			byte nHead = pBuf.get();
			// Header bits: 0-2 version, 3 traffic info, 4 event, 5 line width, 6 vector; 0x48 sets
			// traffic info and vector with version 0.
			pstTPData.m_Version	 	= (byte)(nHead & 0x07);	
			pstTPData.m_IsTrafficInfo = (byte)((nHead >> 3) & 0x01);
			pstTPData.m_IsTrafficEvent = (byte)((nHead >> 4) & 0x01);
			pstTPData.m_IsLineWidth	 = (byte)((nHead >> 5) & 0x01);
			pstTPData.m_IsVectorInfo = (byte)((nHead >> 6) & 0x01);

			// 2. 解析数据长度
			m_TrafficInfoLeng = 0;
			// Each flagged section has a 3-byte length, read in the order traffic info, event,
			// vector, and all lengths come before any payload; absent sections count as 0.
			byte[] tmpBuffer = new byte[3];
			if(pstTPData.m_IsTrafficInfo == 1)
			{
				pBuf.get(tmpBuffer);
				m_TrafficInfoLeng = bytes2Int(tmpBuffer);
			}
			
			m_TPEventLeng	= 0;
			if(pstTPData.m_IsTrafficEvent == 1)
			{
				pBuf.get(tmpBuffer);
				m_TPEventLeng = bytes2Int(tmpBuffer);
			}
			
			m_VectorInfoLeng = 0;
			if(pstTPData.m_IsVectorInfo == 1)
			{
				pBuf.get(tmpBuffer);
				m_VectorInfoLeng = bytes2Int(tmpBuffer);
			}
			
			// 3. 矢量信息数据解析
			if(pstTPData.m_IsVectorInfo == 1)
			{
				// The 1 is the header byte; the skip below treats each section length as including
				// its own 3-byte field.
				if(iSize < 1 + m_TrafficInfoLeng + m_TPEventLeng + m_VectorInfoLeng)
				{
					return bOK;
				}

				// 跳过交通信息和交通事件数据（各长度含其3字节长度字段）
				pBuf.position(pBuf.position() + Math.max(m_TrafficInfoLeng - 3, 0) + Math.max(m_TPEventLeng - 3, 0));
				// The section size passed in excludes the 3-byte field; the parsers stop where the
				// parsed structure ends and only test this size for being positive.
				if(paserVectorInfo(pBuf, m_VectorInfoLeng - 3, pstTPData.m_VectorInfo))
				{
					bOK = true;
				}
			}
			else
			{
				// Without vector data only the header and lengths are read, and the call still
				// succeeds.
				bOK = true;
			}
		}
		
		return bOK; 
	}

	/**
	 * Assembles bytes little-endian, first byte lowest: {0x10, 0x02, 0x00} gives 0x10 + 0x0200 =
	 * 528. Bytes are masked to 0-255, so 3 bytes give 0 to 16777215, and an empty array gives 0.
	 * Each partial value is also printed to standard output.
	 */
	private static int bytes2Int(byte[] intByte) {
		int fromByte = 0;
		for (int i = 0; i < intByte.length; i++) {
			int n = (intByte[i] & 0xff) << (8 * i);
			System.out.println(n);
			fromByte += n;
		}
		return fromByte;
	}
	
	private boolean paserTrafficInfoData(ByteBuffer pBuf, final int iSize, CTPData pstTPData)
	{

		return true;
	}
	
	/**
	 * Reads, in order, the background colour index, a flag byte, the RGB palette, a 3-byte length
	 * for each flagged kind, then the item data as text, line, area, icon. Returns false on an
	 * exhausted buffer, a null target or a failed text parse; the line, area and icon results are
	 * not checked.
	 */
	private boolean paserVectorInfo(ByteBuffer pBuf, final int iSize, VectorInfo pstVectorInfo)
	{
		boolean rlt		= true;
		
		if(pBuf.remaining() <= 0 || pstVectorInfo == null)
		{
			return false;
		}
		
		// 1 背景色索引，Byte
		pstVectorInfo.m_BGColorIndex = pBuf.get();
		
		// 2 标签类别和颜色索引长度，Byte
		byte temp = pBuf.get();
		// Both branches set the colour-index width to 1 byte, which every item parser then uses.
		pstVectorInfo.m_ColorIndexLen = (byte)(temp & 0X01);
		if(pstVectorInfo.m_ColorIndexLen == 0)
		{
			pstVectorInfo.m_ColorIndexLen = 1;
		}
		else
		{
			pstVectorInfo.m_ColorIndexLen = 1;
		}
		
		pstVectorInfo.m_IsText	= (byte)((temp >> 1) & 0X01);
		pstVectorInfo.m_IsLine	= (byte)((temp >> 2) & 0X01);
		pstVectorInfo.m_IsArea	= (byte)((temp >> 3) & 0X01);
		pstVectorInfo.m_IsIcon	= (byte)((temp >> 4) & 0X01);
		
		// 3. RGB数据行数，Byte	
		int RGBCount	= pBuf.get() & 0xFF;
		// The palette count is unsigned (0-255); each entry is a 3-byte value appended to
		// m_vRGBData.
		byte[] tmpBuffer = new byte[3];
		// 4 RGB数据， [RGB索引长度 * RGB数据行数]
		for(int i=0; i < RGBCount; ++i)
		{
			pBuf.get(tmpBuffer);
			int color = bytes2Int(tmpBuffer);
			pstVectorInfo.m_vRGBData.add(color);
		}
		
		// 5. 标注数据长度，3byte；线数据长度，3byte；面数据长度，3byte； ICON数据长度，3byte；
		pstVectorInfo.m_TextDataLen = 0;
		// Lengths are read only for flagged kinds, so the stream holds one 3-byte field per set
		// flag bit.
		if(pstVectorInfo.m_IsText != 0)
		{
			pBuf.get(tmpBuffer);
			pstVectorInfo.m_TextDataLen = bytes2Int(tmpBuffer);
		}

		pstVectorInfo.m_LineDataLen = 0;
		if(pstVectorInfo.m_IsLine != 0)
		{
			pBuf.get(tmpBuffer);
			pstVectorInfo.m_LineDataLen = bytes2Int(tmpBuffer);
		}

		pstVectorInfo.m_AreaDataLen = 0;
		if(pstVectorInfo.m_IsArea != 0)
		{
			pBuf.get(tmpBuffer);
			pstVectorInfo.m_AreaDataLen = bytes2Int(tmpBuffer);
		}
		
		pstVectorInfo.m_IconDataLen = 0;
		if(pstVectorInfo.m_IsIcon != 0)
		{
			pBuf.get(tmpBuffer);
			pstVectorInfo.m_IconDataLen = bytes2Int(tmpBuffer);
		}

		// 6. 标注数据
		if(pstVectorInfo.m_IsText != 0)
		{
			if(!paserVectorText(pBuf, pstVectorInfo.m_TextDataLen, pstVectorInfo.m_vTextList))
			{
				return false;
			}
		}

		// 7. 线数据
		if(pstVectorInfo.m_IsLine != 0)
		{
			// The stored section lengths are never used to reposition the buffer; each parser
			// simply continues from the current position.
			paserVectorLine(pBuf, pstVectorInfo.m_LineDataLen, pstVectorInfo.m_vLineList);
		}
		
		// 8. 面数据
		if(pstVectorInfo.m_IsArea != 0)
		{
			paserVectorArea(pBuf, pstVectorInfo.m_AreaDataLen, pstVectorInfo.m_vAreaList);
		}
		
		// 9. ICON数据
		if(pstVectorInfo.m_IsIcon != 0)
		{
			paserVectorIcon(pBuf, pstVectorInfo.m_IconDataLen, pstVectorInfo.m_vIconList);
		}

		return rlt;
	}
	
	/**
	 * Per label: a point count, a packed base point, skipped relative points, size, attribute,
	 * angle, a length-prefixed GBK string and colour indices. Returns false on an empty buffer,
	 * non-positive iSize, or when relative points or text would overrun the buffer.
	 */
	private boolean paserVectorText(ByteBuffer pBuf, final int iSize, Vector<VectorText> vTextList)
	{
		if(pBuf.remaining() <= 0 || iSize <= 0)
		{
			return false;
		}
		
		byte temp = pBuf.get();
		byte LengOfTextIndex = (byte)(temp & 0X0F);;
		byte RelativeCoordLen = (byte)((temp >> 4) & 0X0F);
		// getShort is signed, so a count above 32767 comes out negative and no labels are read.
		int DataCount	= pBuf.getShort();
		
		byte[] tmpBytes		= new byte[3];
		byte[] tmpRelativeCoord		= new byte[RelativeCoordLen];
		
		for(int i=0; i< DataCount; ++i)
		{
			VectorText stVectorText = new VectorText();
			
			int PointCount			= pBuf.getShort();
			
			//解析基点
			pBuf.get(tmpBytes);
			PannelCoord stPannelCoord = parsePanelCoord(tmpBytes);
			stVectorText.m_Point.m_X = stPannelCoord.x;
			stVectorText.m_Point.m_Y = stPannelCoord.y;
			
			// 后续相对坐标点只读取，不保存
			if(PointCount > 1 && (long)(PointCount - 1) * 2 * RelativeCoordLen > pBuf.remaining())
			{
				// Reached when (PointCount - 1) x and y values of RelativeCoordLen bytes each
				// exceed what remains; 5 points at width 2 need 4 * 2 * 2 = 16 bytes. The long
				// product avoids int overflow.
				return false;
			}
			// Trailing points are decoded and discarded; with width 0 no bytes are skipped.
			for(int j=0; RelativeCoordLen > 0 && j< PointCount - 1; ++j)
			{
				VectorPoint trailingPoint = new VectorPoint();
				trailingPoint.m_X = 0;
				pBuf.get(tmpRelativeCoord);
				trailingPoint.m_X = bytes2Int(tmpRelativeCoord);
				
				trailingPoint.m_Y = 0;
				pBuf.get(tmpRelativeCoord);
				trailingPoint.m_Y = bytes2Int(tmpRelativeCoord);
			}
			
			stVectorText.m_TextSize	= pBuf.get();
			
			byte  TextAttri  = pBuf.get();
			// Bit 0 is direction and bit 1 the frame flag; 0x03 sets both, adding two colour
			// indices after the text colour.
			stVectorText.m_Direction = (byte)(TextAttri & 0X01);
			stVectorText.m_IsFrame	= (byte)((TextAttri >> 1) & 0X01);

			stVectorText.m_TextAngel =pBuf.get();
			stVectorText.m_TextLen	= pBuf.get();
			
			stVectorText.m_TextData = "";
			// The length byte is unsigned, so a label holds at most 255 bytes.
			if((stVectorText.m_TextLen & 0xFF) > pBuf.remaining())
			{
				return false;
			}
			byte[] tmpTextData = new byte[stVectorText.m_TextLen & 0xFF];
			pBuf.get(tmpTextData);
			try
			{
				stVectorText.m_TextData = new String(tmpTextData, "GBK");
			}catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				continue;
			}
			stVectorText.m_TextData = stVectorText.m_TextData.replace("\r", "");
			stVectorText.m_TextData = stVectorText.m_TextData.replace("\n", "");
			
			stVectorText.m_TextColorIndex = 0;
			byte[] tmpTextColorIndex = new byte[m_pstTPData.m_VectorInfo.m_ColorIndexLen];
			pBuf.get(tmpTextColorIndex);
			stVectorText.m_TextColorIndex = bytes2Int(tmpTextColorIndex);
			
			if(stVectorText.m_IsFrame != 0)
			{	
				stVectorText.m_FrmColorIndex = 0;
				byte[] tmpFrmColorIndex = new byte[m_pstTPData.m_VectorInfo.m_ColorIndexLen];
				pBuf.get(tmpFrmColorIndex);
				stVectorText.m_FrmColorIndex = bytes2Int(tmpFrmColorIndex);
				
				stVectorText.m_FrmBkColorIndex = 0;
				byte[] tmpFrmBkColorIndex = new byte[m_pstTPData.m_VectorInfo.m_ColorIndexLen];
				pBuf.get(tmpFrmBkColorIndex);
				stVectorText.m_FrmBkColorIndex = bytes2Int(tmpFrmBkColorIndex);
			}
			
			vTextList.add(stVectorText);
		}
		
		return true;
	}
	
	/**
	 * Unpacks 3 bytes into an 11-bit x (byte 0 plus the low 3 bits of byte 1), an 11-bit y (the
	 * high 5 bits of byte 1, then the low 6 bits of byte 2) and the top 2 bits of byte 2. All
	 * three are sign-extended: x and y fall in -1024..1023 and reverse in -2..1. {0xFF, 0x07,
	 * 0x00} gives x = 255 + 1792 = 2047, wrapped to -1, and y = 0.
	 */
	private PannelCoord parsePanelCoord(byte[] buf)
	{
		PannelCoord stPannelCoord = new PannelCoord();
		
		stPannelCoord.x = 0;
		stPannelCoord.y = 0;
		stPannelCoord.reverse = 0;
		
		stPannelCoord.x = buf[0]&0xff;
		stPannelCoord.x += (buf[1]<<8)&0x0700;
		if(stPannelCoord.x > 1023){
			stPannelCoord.x-=2048;
		}

		stPannelCoord.y = ((buf[1]>>3)&0x1f);
		stPannelCoord.y +=(buf[2]<<5)&0x07e0;		
		if(stPannelCoord.y > 1023){
			stPannelCoord.y-=2048;
		}
		
		stPannelCoord.reverse = (((buf[2]&0x00ff)&0x00c0) >> 6);
		if(stPannelCoord.reverse > 1){
			stPannelCoord.reverse-=4;
		}
		
		return stPannelCoord;
	}
	
	/**
	 * Per line: a point count, an absolute start point, PointCount - 1 packed offsets, width,
	 * attribute and colour indices. Returns false only for an empty buffer or non-positive iSize.
	 */
	private boolean paserVectorLine(ByteBuffer pBuf, final int iSize, Vector<VectorLine> vLineList)
	{
		if(pBuf.remaining() <= 0 || iSize <= 0)
		{
			return false;
		}
		
		//1．线型类别索引长度和坐标对数长度(1Byte)
		byte temp = pBuf.get();
		byte LengOfColorIndex = (byte)(temp & 0X0F);
		byte LengOfLintDType  = (byte)((temp >> 4) & 0X0F);
		
		//2．矢量数据行数（2Byte）
		int DataCount			= pBuf.getShort();
		byte[] tmpBytes = new byte[3];
		for(int i=0; i< DataCount; ++i)
		{
			VectorLine stVectorLine = new VectorLine();
			//4．坐标对数(2Byte)
			int PointCount			= pBuf.getShort();
			
			//5．坐标点(每个3Byte)
			pBuf.get(tmpBytes);
			VectorPoint startPoint = new VectorPoint();
			PannelCoord stPannelCoord = parsePanelCoord(tmpBytes);
			startPoint.m_X = stPannelCoord.x;
			startPoint.m_Y = stPannelCoord.y;
			stVectorLine.m_vPoints.add(startPoint);
			
			// Each further point is an offset from the start point, not from the previous point:
			// start (100, 50) with offset (-3, 4) stores (97, 54). A count of 0 or less still
			// reads the start point.
			for(int j=0; j< PointCount - 1; ++j)
			{
				pBuf.get(tmpBytes);
				PannelCoord stPannelCoordt = parsePanelCoord(tmpBytes);
				VectorPoint trailingPoint = new VectorPoint();
				trailingPoint.m_X = stPannelCoordt.x;
				trailingPoint.m_Y = stPannelCoordt.y;

				trailingPoint.m_X+= startPoint.m_X;
				trailingPoint.m_Y+= startPoint.m_Y;

				stVectorLine.m_vPoints.add(trailingPoint);
			}
			
			stVectorLine.m_LineWidth = pBuf.get();
			
			byte  LineAttri  = pBuf.get();
			// Bit 0 adds a background colour index and bit 1 marks a dashed line.
			stVectorLine.m_IsBackground = LineAttri & 0X01;
			stVectorLine.m_IsDashLine = (byte)((LineAttri >> 1) & 0X01);
			
			stVectorLine.m_LineColorIndex = 0;
			byte[] tmpLineColorIndex = new byte[m_pstTPData.m_VectorInfo.m_ColorIndexLen];
			pBuf.get(tmpLineColorIndex);
			stVectorLine.m_LineColorIndex = bytes2Int(tmpLineColorIndex);
			
			if(stVectorLine.m_IsBackground != 0)
			{
				stVectorLine.m_LineBkColorIndex = 0;
				pBuf.get(tmpLineColorIndex);
				stVectorLine.m_LineBkColorIndex = bytes2Int(tmpLineColorIndex);
			}
			
			vLineList.add(stVectorLine);
		}
		
		return true;
	}
	
	/**
	 * Same layout as lines, but with no width byte and only the background flag, in bit 0, in the
	 * attribute byte; later points are offsets from the first point.
	 */
	private boolean paserVectorArea(ByteBuffer pBuf, final int iSize, Vector<VectorArea> vAreaList)
	{
		if(pBuf.remaining() <= 0 || iSize <= 0)
		{
			return false;
		}
		
		//1．面类别索引长度和坐标对数长度(1Byte)
		byte temp = pBuf.get();
		byte LengOfColorIndex = (byte)(temp & 0X0F);
		byte LengOfAreaDType  = (byte)((temp >> 4) & 0X0F);
		
		//2．矢量数据行数（2Byte）
		int DataCount			= pBuf.getShort();
		byte[] tmpBytes = new byte[3];
		for(int i=0; i< DataCount; ++i)
		{
			VectorArea stVectorArea = new VectorArea();
			//4．坐标对数(2Byte)
			int PointCount			= pBuf.getShort();
			
			//5．坐标点(每个3Byte)
			VectorPoint startPoint = new VectorPoint();
			pBuf.get(tmpBytes);
			PannelCoord stPannelCoord = parsePanelCoord(tmpBytes);
			startPoint.m_X = stPannelCoord.x;
			startPoint.m_Y = stPannelCoord.y;
			stVectorArea.m_vPoints.add(startPoint);
			
			for(int j=0; PointCount > 0 && j< PointCount - 1; ++j)
			{
				pBuf.get(tmpBytes);
				PannelCoord stPannelCoordt = parsePanelCoord(tmpBytes);
				VectorPoint trailingPoint = new VectorPoint();
				trailingPoint.m_X = stPannelCoordt.x;
				trailingPoint.m_Y = stPannelCoordt.y;

				trailingPoint.m_X+= startPoint.m_X;
				trailingPoint.m_Y+= startPoint.m_Y;
				
				
				stVectorArea.m_vPoints.add(trailingPoint);
			}
			
			// 6. 绘制属性
			byte  AreaAttri  = pBuf.get();
			stVectorArea.m_IsBackground	= (byte)(AreaAttri & 0X01);
			
			byte[] tmpLineColorIndex = new byte[m_pstTPData.m_VectorInfo.m_ColorIndexLen];
			stVectorArea.m_AreaColorIndex = 0;
			pBuf.get(tmpLineColorIndex);
			stVectorArea.m_AreaColorIndex = bytes2Int(tmpLineColorIndex);
			
			if(stVectorArea.m_IsBackground != 0)
			{	
				stVectorArea.m_AreaBkColorIndex = 0;
				pBuf.get(tmpLineColorIndex);
				stVectorArea.m_AreaBkColorIndex = bytes2Int(tmpLineColorIndex);
			}
			
			vAreaList.add(stVectorArea);
		}
		
		return true;
	}
	
	/**
	 * Reads only the header byte and the 2-byte count, with no per-icon bytes. The list gets
	 * DataCount references to one default VectorIcon, so all entries share a single object.
	 */
	private boolean paserVectorIcon(ByteBuffer pBuf, final int iSize, Vector<VectorIcon> vIconList)
	{
		if(pBuf.remaining() <= 0 || iSize <= 0)
		{
			return false;
		}
		
		//1．ICON类别索引长度和坐标对数长度(1Byte)
		byte temp = pBuf.get();
		byte LengOfColorIndex = (byte)(temp & 0X0F);
		byte LengOfIconDType  = (byte)((temp >> 4) & 0X0F);
		
		//2．矢量数据行数（2Byte）
		int DataCount			= pBuf.getShort();	
		
		VectorIcon stVectorIcon = new VectorIcon();
		
		for(int i=0; i< DataCount; ++i)
		{
			vIconList.add(stVectorIcon);
		}
		
		return true;
	}
	
	class PannelCoord
	{
		int x,y;
		int reverse;
	};
}
