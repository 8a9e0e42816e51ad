/*
 * Writes error logs only while the static logFlag is true. For each call it walks the current
 * stack to find the first frame outside the thread, native code and Logger itself, and uses that
 * caller's short class name as tag and its method name and line as a prefix.
 */
package com.sysazo.manage.util;

import android.util.Log;

/**
 * 日志：logFlag为true时输出，标签为调用处的类名，内容前带方法名和行号
 */
public class Logger {

	/**
	 * 是否输出日志
	 */
	public static boolean logFlag = false;

	private static final String TAG = "manage";

	private static Logger logger = new Logger();

	private Logger() {
	}

	public static Logger myLog() {
		return logger;
	}

	/**
	 * 输出错误级别的日志
	 */
	public void e(Object msg) {
		// logFlag starts false, so by default nothing is formatted or written.
		if (logFlag) {
			Log.e(getTag(), getFunctionName() + String.valueOf(msg));
		}
	}

	/**
	 * 调用e()的那一层堆栈
	 */
	private StackTraceElement getCaller() {
		// The stack starts with frames of Thread and Logger itself; skipping those finds the frame
		// that called e().
		StackTraceElement[] sts = Thread.currentThread().getStackTrace();
		for (StackTraceElement st : sts) {
			if (st.isNativeMethod()) {
				continue;
			}
			if (st.getClassName().equals(Thread.class.getName())) {
				continue;
			}
			if (st.getClassName().equals(Logger.class.getName())) {
				continue;
			}
			return st;
		}
		return null;
	}

	private String getTag() {
		StackTraceElement st = getCaller();
		if (st == null) {
			return TAG;
		}
		String className = st.getClassName();
		// The tag is the short class name, so a call from an anonymous callback in UpdateManger is
		// tagged UpdateManger$1.
		return className.substring(className.lastIndexOf('.') + 1);
	}

	private String getFunctionName() {
		StackTraceElement st = getCaller();
		if (st == null) {
			return "";
		}
		// Gives a prefix of the form "[onError:N] " ahead of the message.
		return "[" + st.getMethodName() + ":" + st.getLineNumber() + "] ";
	}
}
