/*
 * Sets up process-wide state at app start: it keeps the application context and itself in statics,
 * starts xUtils, logging and the database, reads the device ID, registers with WeChat, then
 * installs the crash handler. Other code reads these through the static fields and getInstance,
 * which hold null until onCreate runs.
 */
package com.sysazo.manage;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.sysazo.manage.sqlite.DbManage;
import com.sysazo.manage.util.CrashHandler;
import com.sysazo.manage.util.Logger;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.x;

public class BaseApplication extends Application {

	private static Context gContext = null;

	private static BaseApplication singleton = null;

	public static String str_imei;

	@Override
	public void onCreate() {
		super.onCreate();

		gContext = this.getApplicationContext();

		singleton = this;

		x.Ext.init(this); // 初始化xutils，
		x.Ext.setDebug(false);

		Logger.logFlag = true;

		DbManage.init();

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// Needs the phone-state permission; without it str_imei stays null and the start goes on.
		try {
			str_imei = telephonyManager.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}

		regToWx();

		// The crash handler is installed last, so failures in the earlier steps of onCreate are
		// not passed to it.
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(this);
	}
	public  static IWXAPI api;
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";      //APPID微信第三方平台唯一标识

	/**
	 * Fills the static api field used for WeChat calls; it is called from onCreate.
	 */
	private void regToWx() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);

		// 将该app注册到微信
		api.registerApp(APP_ID);
	}

	public static BaseApplication getInstance() {
		return singleton;
	}

	public Context applicationContext() {
		return gContext;
	}

}
