/*
 * Hosts two pages in a CustomViewPager, goods stock at index 0 and supplier stock at index 1, each
 * with a tab label and an underline. Tab clicks and page changes both restyle the tabs through
 * cleanTobView and set isGoogs. isGoogs decides whether the title add button opens StockActivity
 * or SupplierAddActivity. onCreate builds the two layout params before anything can restyle a tab.
 * initViewPager runs last, so the adapter exists before onStart.
 */
package com.sysazo.manage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.manage.BaseFragmentActivity;
import com.sysazo.manage.R;
import com.sysazo.manage.adapter.MyFragmentPagerAdapter;
import com.sysazo.manage.fragment.GoodsInventoryFragment;
import com.sysazo.manage.fragment.SupplierInventoryFragment;
import com.sysazo.manage.util.Util;
import com.sysazo.manage.view.CustomViewPager;

import java.util.ArrayList;

/**
 * 库存管理
 * 
 */
public class InventoryActivity extends BaseFragmentActivity {

	private TextView tv_goods, tv_supplier;
	private ImageView iv_goods_line, iv_supplier_line, title_bar_back, title_bar_add;
	private CustomViewPager vp_inventory;

	private ArrayList<Fragment> fragmentList;
	private MyFragmentPagerAdapter adapter;

	/**
	 * params1 is the 5dp-high underline for the selected tab and params the 1dp one for unselected
	 * tabs; both carry weight 1.
	 */
	private LinearLayout.LayoutParams params, params1;
	private TextView title_bar_name;

	private Intent intent;
	/**
	 * Skips the refresh in the onStart that directly follows onCreate, when the adapter has just
	 * been created.
	 */
	private boolean isFirst = true;
	/**
	 * True while the goods page is shown; only the add button reads it.
	 */
	private boolean isGoogs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inventory);
		params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(mContext, 5));
		params1.weight=1;
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(mContext, 1));
		params.weight=1;
		initView();
		initEvent();
		initData();
		initViewPager();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// 从进货、修改或新建供应商返回时刷新两个页面（首次进入不刷新）
		if (!isFirst) {
			adapter.notifyDataSetChanged();
		}
		isFirst = false;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_back:
			finish();
			break;
		case R.id.title_bar_add:
			if (isGoogs) {
				intent = new Intent(mContext, StockActivity.class);
				intent.putExtra("isInven", true);
				startActivity(intent);
			}else {
				intent = new Intent(mContext, SupplierAddActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_supplier:
			// Clears both tabs, then marks this one; setCurrentItem also fires onPageSelected when
			// the page actually changes, which repeats the same styling.
			cleanTobView();
			iv_supplier_line.setBackgroundResource(R.drawable.title_line);
			iv_supplier_line.setLayoutParams(params1);
			tv_supplier.setTextColor(Color.parseColor("#132940"));
			vp_inventory.setCurrentItem(1);
			isGoogs = false;
			break;
		case R.id.tv_goods:
			cleanTobView();
			iv_goods_line.setBackgroundResource(R.drawable.title_line);
			iv_goods_line.setLayoutParams(params1);
			tv_goods.setTextColor(Color.parseColor("#132940"));
			vp_inventory.setCurrentItem(0);
			isGoogs = true;
			break;
		}
	}

	@Override
	protected void initView() {
		tv_goods = (TextView) findViewById(R.id.tv_goods);
		tv_supplier = (TextView) findViewById(R.id.tv_supplier);
		iv_goods_line = (ImageView) findViewById(R.id.iv_goods_line);
		iv_supplier_line = (ImageView) findViewById(R.id.iv_supplier_line);
		vp_inventory = (CustomViewPager) findViewById(R.id.vp_inventory);
		title_bar_back = (ImageView) findViewById(R.id.title_bar_back);
		title_bar_name = (TextView) findViewById(R.id.title_bar_name);
		title_bar_add = (ImageView) findViewById(R.id.title_bar_add);
		
		vp_inventory.setViewTouchMode(false);
	}

	private void initViewPager() {
		fragmentList = new ArrayList<Fragment>();
		// 商品库存
		Fragment goodsInventoryFragment = new GoodsInventoryFragment();
		// 供应商库存
		Fragment supplierInventoryFragment = new SupplierInventoryFragment();

		// 放入ArrayList
		fragmentList.add(goodsInventoryFragment);
		// List order fixes the indexes used by the tab clicks and onPageSelected: 0 is goods, 1 is
		// supplier.
		fragmentList.add(supplierInventoryFragment);

		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),fragmentList);
		vp_inventory.setAdapter(adapter);
		vp_inventory.setCurrentItem(0);
		// Matches page 0 selected just above.
		isGoogs = true;
	}

	@Override
	protected void initEvent() {
		tv_goods.setOnClickListener(this);
		tv_supplier.setOnClickListener(this);
		title_bar_back.setOnClickListener(this);
		title_bar_add.setOnClickListener(this);

		// Keeps tab styling and isGoogs in step however the page changes, including setCurrentItem
		// from the tab clicks.
		vp_inventory.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				cleanTobView();
				switch (position) {
				case 0:
					iv_goods_line.setBackgroundResource(R.drawable.title_line);
					iv_goods_line.setLayoutParams(params1);
					tv_goods.setTextColor(Color.parseColor("#132940"));
					isGoogs = true;
					break;
				case 1:
					iv_supplier_line.setBackgroundResource(R.drawable.title_line);
					iv_supplier_line.setLayoutParams(params1);
					tv_supplier.setTextColor(Color.parseColor("#132940"));
					isGoogs = false;
					break;
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}

	@Override
	protected void initData() {
		title_bar_name.setText("库存管理");
		title_bar_add.setVisibility(View.VISIBLE);
	}
	/**
	 * 还原按钮状态
	 */
	private void cleanTobView() {
		// Resets both tabs to the unselected color and the 1dp line; callers then restyle only the
		// chosen tab.
		tv_goods.setTextColor(Color.parseColor("#969696"));
		tv_supplier.setTextColor(Color.parseColor("#969696"));

		iv_goods_line.setBackgroundResource(R.drawable.line);
		iv_goods_line.setLayoutParams(params);

		iv_supplier_line.setBackgroundResource(R.drawable.line);
		iv_supplier_line.setLayoutParams(params);
	}
}
