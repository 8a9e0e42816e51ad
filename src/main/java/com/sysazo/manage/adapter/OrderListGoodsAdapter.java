/*
 * Fills the compact goods lines nested inside each order row, showing the goods name, quantity,
 * and per-unit purchase and sell prices. Each getView looks up the goods by onlyId through
 * DbManage. Only the name depends on that lookup, so quantity and prices are still shown when the
 * lookup fails or finds nothing.
 */
package com.sysazo.manage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysazo.manage.R;
import com.sysazo.manage.sqlite.DbManage;
import com.sysazo.manage.sqlite.TableGoods;
import com.sysazo.manage.sqlite.TableOrderGoods;
import com.sysazo.manage.util.ViewHorldUtil;

import java.util.List;

import org.xutils.ex.DbException;

public class OrderListGoodsAdapter extends BaseAdapter {

	private Context mContext;
	private List<TableOrderGoods> orderGoodses;
	/**
	 * This is scratch space for the goods of the row being bound; each getView overwrites it.
	 */
	private TableGoods goods;

	public OrderListGoodsAdapter(Context mContext,
			List<TableOrderGoods> orderGoodses) {
		this.mContext = mContext;
		this.orderGoodses = orderGoodses;
	}

	@Override
	public int getCount() {
		return orderGoodses != null ? orderGoodses.size() : 0;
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.order_list_goods_item, null);
		}
		TextView tv_name = ViewHorldUtil.get(convertView, R.id.tv_name);
		TextView tv_purchase = ViewHorldUtil
				.get(convertView, R.id.tv_purchase);
		TextView tv_sell = ViewHorldUtil.get(convertView, R.id.tv_sell);
		TextView tv_number = ViewHorldUtil.get(convertView, R.id.tv_number);
		// Reset per bind; if no goods matches, the name is left empty.
		goods = null;
		// The lookup sits in its own try, so a DbException only costs the name, and the rest of
		// the row is still filled.
		try {
			goods = DbManage.manager.selector(TableGoods.class)
					.where("onlyId", "=", orderGoodses.get(position).getGoods_id())
					.findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (goods != null) {
			tv_name.setText(goods.getName());
		} else {
			tv_name.setText("");
		}
		tv_number.setText("数量：" + orderGoodses.get(position).getNumber());
		// Stored amounts are totals for the line, so dividing by quantity gives a unit price. For
		// example, a sales volume of 45 for 3 units gives a sell price of 15.
		tv_purchase.setText("进价：¥ "
				+ orderGoodses.get(position).getGood_cost()
						/ orderGoodses.get(position).getNumber());
		tv_sell.setText("售价：¥ "
				+ orderGoodses.get(position).getSales_volume()
						/ orderGoodses.get(position).getNumber());

		return convertView;
	}

}
