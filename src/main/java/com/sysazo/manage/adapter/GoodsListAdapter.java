/*
 * Shows one row per GoodsChartModel with its name, number, price and profit, with price and profit
 * prefixed by ¥. The list is held by reference and replaced whole through refush, which also makes
 * the list view redraw.
 */
package com.sysazo.manage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysazo.manage.R;
import com.sysazo.manage.bean.GoodsChartModel;
import com.sysazo.manage.util.ViewHorldUtil;

import java.util.ArrayList;

public class GoodsListAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<GoodsChartModel> goodsChartModels;

	public GoodsListAdapter(Context context,
			ArrayList<GoodsChartModel> goodsChartModels) {
		this.context = context;
		this.goodsChartModels = goodsChartModels;
	}

	@Override
	public int getCount() {
		// There is no null check here, so the list must be non-null before the view asks for a
		// count.
		return goodsChartModels.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.goods_list_item, null);
		}
		TextView tv_googs_name = ViewHorldUtil.get(convertView,
				R.id.tv_googs_name);
		TextView tv_googs_number = ViewHorldUtil.get(convertView,
				R.id.tv_googs_number);
		TextView tv_googs_price = ViewHorldUtil.get(convertView,
				R.id.tv_googs_price);
		TextView tv_googs_profit = ViewHorldUtil.get(convertView,
				R.id.tv_googs_profit);

		tv_googs_name.setText(goodsChartModels.get(position).getName());
		// Concatenating with an empty string passes text, not an int that setText would read as a
		// string resource id.
		tv_googs_number.setText("" + goodsChartModels.get(position).getNumber());
		tv_googs_price.setText("¥" + goodsChartModels.get(position).getPrice());
		tv_googs_profit.setText("¥"
				+ goodsChartModels.get(position).getProfit());

		return convertView;
	}

	/**
	 * Swaps in the new list and calls notifyDataSetChanged so that getCount and getView read from
	 * it on the next layout.
	 */
	public void refush(ArrayList<GoodsChartModel> goodsChartModels) {
		this.goodsChartModels = goodsChartModels;
		notifyDataSetChanged();
	}
}
