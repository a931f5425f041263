/*
 * Compresses a string with GZIP and Base64-encodes the result, and inflates raw GZIP bytes back
 * into bytes. Zip and UnZip are not direct inverses: UnZip reads undecoded GZIP data, so output
 * from Zip must be Base64-decoded before it is passed to UnZip.
 */
package com.autonavi.v2.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.codec.binary.Base64;

/**
 * @ClassName: GzipTool
 * @Description: AMAP GZIP压缩，解压工具类。 
 */
public class GzipTool {
	/**
	 * @Description: 字符串压缩成byte[]字节，输出经过GZIP压缩且Base64编码的字节流
	 * @param data 需要进行压缩的字符串
	 * @return 字节流
	 */
	public static byte[] Zip(String data){
		ByteArrayOutputStream bos = null;
		GZIPOutputStream gzip = null;
		byte[] gzipbytes = null;
		try{
			bos =new ByteArrayOutputStream();
			gzip = new GZIPOutputStream(bos);
			// getBytes() uses the platform default charset, so whoever decodes the output must use
			// the same charset to recover the text.
			gzip.write(data.getBytes());
			// finish writes the GZIP trailer into bos, and close runs before toByteArray, so the
			// copied bytes form a complete GZIP stream.
			gzip.finish();
			gzip.close();
			gzipbytes = bos.toByteArray();
		}catch(IOException e){
			
		}finally{
			try{
				gzip.close();
				bos.close();
			}catch(Exception ex){
				
			}
		}
		
		return getBase64(gzipbytes); // BASE64编码
	}
	
	/**
	 * @Description: 字节流的Zip解压函数
	 * @param gzipdata 需要解压的字节流
	 * @return 解压后的字节流
	 * @throws IOException
	 */
	public static byte[] UnZip(byte[] gzipdata) throws IOException{
		
		if (gzipdata == null){
			return  null;
		}
		GZIPInputStream gis = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try{
			byte[] buf= new byte[1024];
			ByteArrayInputStream inputStream  = new ByteArrayInputStream(gzipdata, 0, gzipdata.length);
			gis = new GZIPInputStream(inputStream);
		
			int num;
			// Reads in 1 KB chunks until read returns -1 at the end of the stream, appending only
			// the num bytes actually read in each pass.
			while ((num = gis.read(buf)) != -1) {
				baos.write(buf, 0, num);
			}
			
		}catch(IOException e){
			// Only the message is carried over, so the caller receives a new IOException without
			// the original cause attached.
			throw new IOException(e.getMessage());
		}finally{
			try{
				baos.close();
				gis.close();
			}catch(Exception ex){
			}
		}
		
		return baos.toByteArray();
	}
	
	
	/**
	 * Commons Codec's encodeBase64 uses the standard alphabet and adds no line breaks.
	 */
	private static byte[] getBase64(byte[] ba) {
		return Base64.encodeBase64(ba);
	}

}
