/*
 * Converts dp and sp sizes to whole pixels using the context's display metrics, and reads string
 * resources by id.
 */
package com.autonavi.trafficremind.util;

import android.content.Context;
import android.util.TypedValue;

public class ResUtil {
	
	
	/** 
	 * 将dip值转换为像素值
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dipToPixel(Context context,int dpValue){
		// px starts as the raw dp value, so a null context or a failed lookup returns dpValue
		// unchanged, e.g. 8 dp gives 8.
		float px = dpValue;
		try {
			if(context != null){
				  px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The cast truncates, so 1.5 dp at density 1.5 (2.25 px) yields 2.
		return (int)px;	
	}
  

	
	/** 
	 * 将spValue值转换为像素值
	 * @param context
	 * @param spValue
	 * @return
	 */
	public static int spToPixel(Context context,int spValue){
	     // Unlike dipToPixel there is no null check here; a null context throws when getResources
	     // is called.
	     float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());	
	     return (int)px;
	}

	/** 
	 * 从res/string.xml获取字符串
	 * @param context
	 * @param resId
	 * @return
	 */
	public static String getString(Context context, int resId) {
		return context.getResources().getString(resId);
	}
}
