package com.sysazo.manage;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 所有Fragment的基类，子类在onCreateView中调用initView、initEvent、initData
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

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
