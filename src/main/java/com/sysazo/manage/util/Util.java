/*
 * Collects helpers used across the app: dp-to-px conversion, the installed version name, the
 * device phone number, network state, phone number checks, pinyin conversion and a shared list of
 * Activities of the sale flow. The pinyin helpers all go through toPinyin, which shares one lazily
 * built output format, and the Activity list is changed only through setActivity and
 * removeActivity.
 */
package com.sysazo.manage.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.sysazo.manage.BaseApplication;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * 常用工具：尺寸换算、版本号、本机号码、网络、号码校验、拼音和Activity堆栈
 */
public class Util {

	/**
	 * 销售流程中打开的Activity，下单成功后一起关闭
	 */
	public static List<Activity> activities = new CopyOnWriteArrayList<Activity>();

	/**
	 * 手机号：1开头，第二位3到9，共11位
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 座机号：可带0开头的3到4位区号（区号后可有"-"），号码7到8位
	 */
	private static final Pattern TEL = Pattern.compile("^(0\\d{2,3}-?)?[1-9]\\d{6,7}$");

	/**
	 * Matches only one lowercase letter; "A" or "ab" fail.
	 */
	private static final Pattern A_TO_Z = Pattern.compile("^[a-z]$");

	/**
	 * Built once by getPinyinFormat and then shared by every pinyin call.
	 */
	private static HanyuPinyinOutputFormat pinyinFormat;

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest: 3dp at density 1.5 gives 4.5 + 0.5 = 5,
		// not 4.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 当前版本名称（清单文件的versionName）
	 */
	public static String getVersion() {
		// Uses the application instance, so no caller context is needed; a failed lookup gives an
		// empty string.
		Context context = BaseApplication.getInstance();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 本机号码，去掉"+86"前缀；取不到时为空字符串
	 */
	public static String getPhoneNumber(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String number = null;
		try {
			// Without phone permission this throws SecurityException; that case and a null number
			// both give an empty string.
			number = telephonyManager.getLine1Number();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (number == null) {
			return "";
		}
		number = number.trim();
		if (number.startsWith("+86")) {
			// Only a leading +86 is cut; other country prefixes stay.
			number = number.substring(3);
		}
		return number;
	}

	/**
	 * 网络是否已连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, reported as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * 字符串为null或只有空白时为true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 是否为手机号
	 */
	public static boolean isMobileNO(String mobiles) {
		// An 11-digit string starting 1 then 3 to 9 matches; spaces or a "+86" prefix make it
		// fail.
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}

	/**
	 * 是否为电话号码：座机号或手机号
	 */
	public static boolean isTelNO(String tel) {
		// TEL accepts 010-12345678, 01012345678 or a bare 7 to 8 digit number not starting with 0;
		// anything else must pass the mobile pattern.
		return tel != null && (TEL.matcher(tel).matches() || isMobileNO(tel));
	}

	/**
	 * 是否为a到z中的一个小写字母
	 */
	public static boolean isAToZ(String str) {
		return str != null && A_TO_Z.matcher(str).matches();
	}

	/**
	 * 拼音首字母，例如"张三"得到"zs"；非汉字转为小写后保留
	 */
	public static String getFirstPinYin(String str) {
		StringBuilder sb = new StringBuilder();
		if (str == null) {
			return "";
		}
		for (char c : str.toCharArray()) {
			String pinyin = toPinyin(c);
			if (pinyin != null && pinyin.length() > 0) {
				// Only the first letter of each reading is kept: "张" gives "zhang", then "z".
				sb.append(pinyin.charAt(0));
			} else {
				// Other characters are lowercased, so "A1" gives "a1".
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}

	/**
	 * 全拼，例如"张三"得到"zhangsan"；非汉字转为小写后保留
	 */
	public static String getFullPinYin(String str) {
		StringBuilder sb = new StringBuilder();
		if (str == null) {
			return "";
		}
		for (char c : str.toCharArray()) {
			String pinyin = toPinyin(c);
			if (pinyin != null) {
				sb.append(pinyin);
			} else {
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}

	/**
	 * 向Activity堆栈中添加Activity
	 */
	public static void setActivity(Activity activity) {
		// The contains check keeps each Activity in the list once.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * 从Activity堆栈中移除Activity
	 */
	public static void removeActivity(Activity activity) {
		// Because the list copies on write, an Activity can remove itself while another loop walks
		// the list, without ConcurrentModificationException.
		activities.remove(activity);
	}

	/**
	 * 汉字的拼音（小写、不带声调、ü写作v，多音字取第一个读音），不是汉字时为null
	 */
	static String toPinyin(char c) {
		try {
			// For a character without pinyin the library returns null, which gives null here.
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, getPinyinFormat());
			if (pinyins != null && pinyins.length > 0) {
				return pinyins[0];
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * synchronized so two threads cannot both see null and build separate formats.
	 */
	private static synchronized HanyuPinyinOutputFormat getPinyinFormat() {
		if (pinyinFormat == null) {
			pinyinFormat = new HanyuPinyinOutputFormat();
			pinyinFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
			pinyinFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
			pinyinFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
		}
		return pinyinFormat;
	}
}
