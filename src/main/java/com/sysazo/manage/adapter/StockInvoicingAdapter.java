/*
 * Turns purchase batch rows into list rows that show the submit date, the goods name, the purchase
 * and sell prices, and the purchased quantity, using the same item layout as the sales list.
 * getView reuses or inflates the row view, queries the goods table for the name by the batch's
 * goods_id, then fills the fields. A DbException is printed, and the view is returned with only
 * the fields set before it.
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
import com.sysazo.manage.sqlite.TableBatch;
import com.sysazo.manage.sqlite.TableGoods;
import com.sysazo.manage.util.ViewHorldUtil;

import java.text.SimpleDateFormat;
import java.util.List;

import org.xutils.ex.DbException;

public class StockInvoicingAdapter extends BaseAdapter {
	
	private Context mContext;
	
	private List<TableBatch> batchs;
	
	public StockInvoicingAdapter(Context context,List<TableBatch> batch){
		this.batchs = batch;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so nothing is drawn.
		return batchs != null ? batchs.size() : 0;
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
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.stock_invoicing_list_item, null);
		}
		try {
			// Only the first matching goods row supplies the name; with none it is left empty.
			List<TableGoods> goodses = DbManage.manager.selector(TableGoods.class).where("onlyId","=",batchs.get(position).getGoods_id()).findAll();
			
			TextView tv_time = ViewHorldUtil.get(convertView, R.id.tv_time);
			TextView tv_name = ViewHorldUtil.get(convertView, R.id.tv_name);
			TextView tv_paid = ViewHorldUtil.get(convertView, R.id.tv_paid);
			TextView tv_price = ViewHorldUtil.get(convertView, R.id.tv_price);
			TextView tv_number = ViewHorldUtil.get(convertView, R.id.tv_number);
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// The submit date is formatted to year, month and day only.
			tv_time.setText(sdf.format(batchs.get(position).getSubmit_date()));
			
			// Unlike the sales list, batch prices are shown as stored, with no division by
			// quantity.
			tv_paid.setText("进价："+"¥ "+batchs.get(position).getPurchase_price());
			tv_price.setText("售价："+"¥ "+batchs.get(position).getSell_price());
			tv_number.setText("数量："+batchs.get(position).getPurchase_number()+"件");
			
			tv_name.setText(goodses != null && goodses.size() > 0 ? goodses.get(0).getName() : "");
		} catch (DbException e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
