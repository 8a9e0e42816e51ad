/*
 * Renders the goods lines of one order, each with the goods name, quantity, per-unit purchase and
 * sell prices, and the supplier's name and phone. For every row, getView looks up the goods and
 * the supplier by onlyId in the local database through DbManage. It stores the results in two
 * fields that each bind clears first. Unit prices come from dividing the line's stored totals by
 * its quantity.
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
import com.sysazo.manage.sqlite.TableSupplier;
import com.sysazo.manage.util.ViewHorldUtil;

import java.util.List;

import org.xutils.ex.DbException;

public class OrderDetailGoodsAdapter extends BaseAdapter {

	private Context mContext;
	private List<TableOrderGoods> orderGoodses;
	/**
	 * These are overwritten by every getView call, so they only ever hold the lookups of the most
	 * recently bound row.
	 */
	private TableGoods goods;
	private  TableSupplier supplier;

	public OrderDetailGoodsAdapter(Context mContext,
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
					R.layout.order_detail_goods_item, null);
		}
		// They are cleared first so that a row whose lookup throws cannot carry the previous row's
		// goods or supplier.
		supplier=null;
		goods=null;
		TextView tv_name = ViewHorldUtil.get(convertView, R.id.tv_name);
		TextView tv_purchase = ViewHorldUtil
				.get(convertView, R.id.tv_purchase);
		TextView tv_sell = ViewHorldUtil.get(convertView, R.id.tv_sell);
		TextView tv_number = ViewHorldUtil.get(convertView, R.id.tv_number);
		TextView tv_supplier_name = ViewHorldUtil.get(convertView, R.id.tv_supplier_name);
		TextView tv_supplier_tel = ViewHorldUtil.get(convertView, R.id.tv_supplier_tel);
		// Both lookups and all text updates share one try, so a DbException skips the rest of the
		// bind and is only printed.
		try {
			goods = DbManage.manager.selector(TableGoods.class)
					.where("onlyId", "=", orderGoodses.get(position).getGoods_id())
					.findFirst();
			supplier = DbManage.manager.selector(TableSupplier.class)
			.where("onlyId", "=", orderGoodses.get(position).getSupplier_id())
			.findFirst();
			// Supplier fields show the matching supplier; with none they show 无 and no number.
			if(supplier!=null){
				tv_supplier_name.setText("供应商："+supplier.getName());
				tv_supplier_tel.setText("电话："+supplier.getTel());
			}else {
				tv_supplier_name.setText("供应商：无");
				tv_supplier_tel.setText("电话：");
			}
			// When no goods matches the id, the name is left empty.
			tv_name.setText(goods != null ? goods.getName() : "");
			tv_number.setText("数量：" + orderGoodses.get(position).getNumber());
			// Stored values are line totals. For example, a cost of 30 for a quantity of 3 gives a
			// unit price of 10.
			tv_purchase.setText("进价：¥ "
					+ orderGoodses.get(position).getGood_cost()
							/ orderGoodses.get(position).getNumber());
			tv_sell.setText("售价：¥ "
					+ orderGoodses.get(position).getSales_volume()
							/ orderGoodses.get(position).getNumber());
		} catch (DbException e) {
			e.printStackTrace();
		}

		return convertView;
	}

}
