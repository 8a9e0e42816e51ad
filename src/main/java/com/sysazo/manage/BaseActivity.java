/*
 * Shared base for activities that handle their own view clicks: it implements View.OnClickListener
 * and leaves onClick to subclasses. Subclasses must run super.onCreate so mContext is set before
 * any init method uses it.
 */
package com.sysazo.manage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.Date;
import java.util.Random;

/**
 * 所有Activity的基类：保存上下文，子类在onCreate中依次调用initView、initEvent、initData
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	protected Context mContext;

	/**
	 * Static, so every activity draws from one generator.
	 */
	private static final Random random = new Random();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	/**
	 * 查找控件
	 */
	protected abstract void initView();

	/**
	 * 设置监听
	 */
	protected abstract void initEvent();

	/**
	 * 加载数据
	 */
	protected abstract void initData();

	/**
	 * 当前时间
	 */
	public Date getCurrentTime() {
		return new Date();
	}

	/**
	 * onlyId中的随机部分，0到9999之间的整数
	 */
	public int getRandom() {
		return random.nextInt(10000);
	}
}
