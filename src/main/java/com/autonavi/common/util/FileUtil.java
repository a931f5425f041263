/*
 * Makes an "autonavi" folder under external storage and returns its path.
 */
package com.autonavi.common.util;

import android.os.Environment;

import java.io.File;

/**
 * 文件目录工具
 */
public class FileUtil {

	/**
	 * 创建引擎的工作目录
	 * @return 目录路径
	 */
	public static String createDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), "autonavi");
		// The path is returned whether or not mkdirs succeeded.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
