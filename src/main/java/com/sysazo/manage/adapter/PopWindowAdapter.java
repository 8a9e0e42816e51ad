/*
 * Shows one goods name per row from a TableGoods list, inflating popwindow_list_item only when no
 * row is recycled. getCount treats a null list as empty, so the adapter can start with no results.
 * refush replaces the list and triggers a redraw.
 */
package com.sysazo.manage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysazo.manage.R;
import com.sysazo.manage.sqlite.TableGoods;
import com.sysazo.manage.util.ViewHorldUtil;

import java.util.List;

/**
 * Goods-name suggestion rows under the purchase screen's name field.
 */
public class PopWindowAdapter extends BaseAdapter {

	private Context mContext;

	private List<TableGoods> goods;

	public PopWindowAdapter(Context context, List<TableGoods> goods) {
		this.mContext = context;
		this.goods = goods;
	}

	@Override
	public int getCount() {
		return goods != null ? goods.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions rather than database ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_list_item, null);
		}
		TextView tv_name = ViewHorldUtil.get(convertView, R.id.tv_name);
		// Only the name is shown; the full entity stays reachable through getItem.
		tv_name.setText(goods.get(position).getName());
		return convertView;
	}

	/**
	 * Replaces the list reference and redraws; the list is not copied.
	 */
	public void refush(List<TableGoods> goods) {
		this.goods = goods;
		notifyDataSetChanged();
	}
}
