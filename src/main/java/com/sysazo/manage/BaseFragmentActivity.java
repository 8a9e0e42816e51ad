/*
 * Same setup as BaseActivity for FragmentActivity screens: subclasses must call super.onCreate
 * before using mContext, and must implement onClick because the class declares
 * View.OnClickListener.
 */
package com.sysazo.manage;

import android.support.v4.app.FragmentActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * 所有FragmentActivity的基类：保存上下文，子类在onCreate中依次调用initView、initEvent、initData
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

	protected Context mContext;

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
}
