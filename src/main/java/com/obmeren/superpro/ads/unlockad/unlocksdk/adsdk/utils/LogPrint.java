/*
 * Gates logcat output and a few debug flag-file lookups behind one static switch. The flag files
 * live in an advertising_sdk folder on external storage. Logging starts enabled, and enabling it
 * also creates that folder if it is missing.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.obmeren.superpro.utils.tools.FileUtil;

import java.io.File;

public class LogPrint {
	
	/**
	 * Resolved once, when the class loads.
	 */
	public static final String logDirectory = Environment.getExternalStorageDirectory().getAbsolutePath()+"/advertising_sdk";
	private static boolean disabled = false;

	public static void debug(String tag, String msg) {
		if (disabled)
			return;
		Log.d(tag, msg);
	}
	
	public static void info(String tag, String msg) {
		if (disabled)
			return;
		Log.i(tag, msg);
	}

	public static void error(String tag, String msg) {
		if (disabled)
			return;
		Log.e(tag, msg);
	}
	
	public static boolean isDisabled() {
		return disabled;
	}
	
	/**
	 * 创建log文件目录
	 * @param enabled
	 */
	public static void setEnabled(boolean enabled) {
		disabled = !enabled;
		if(!disabled) {
			boolean exists = fileExists(logDirectory);
			if(!exists) {
				File dirs = new File(logDirectory);
				// mkdir creates only the last path level, and a false result is ignored.
				dirs.mkdir();
			}
		}
	}
	
	public static boolean fileExists(String filePath) {
		boolean fileExists = false;
		try {
			File file = new File(filePath);
			if(file!=null&&file.exists()) {
				fileExists = true;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return fileExists;
	}
	
	public static boolean hasAbTestServerFile () {
		return !(disabled || !fileExists(logDirectory+"/abtestserver.txt"));
	}

	public static boolean logFileExists(String fileName) {
		// The name is appended with no separator, so it must start with a slash, unlike
		// readLogFile, which adds one. This returns false whenever logging is disabled.
		return !(disabled || !fileExists(logDirectory + fileName));
	}

	/**
	 * Returns null when logging is disabled, external storage is absent, the file is missing, or
	 * its text is empty. Otherwise it removes every newline and trims, so "ab\ncd\n" gives "abcd".
	 */
	public static String readLogFile(String fileName) {
		String log = null;
		if(disabled || !FileUtil.hasExternalStorage()) {
			return log;
		}
		String path = logDirectory+"/"+fileName;
		if(!FileUtil.isFileExist(path)) {
			return log;
		}
			
		String file = FileUtil.bytesToString(FileUtil.readFileBytes(path));
		if(!TextUtils.isEmpty(file)) {
		    log = file.replaceAll("\n", "").trim();
		}
		
		return log;
	}
}
