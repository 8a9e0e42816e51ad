/*
 * Turns a list of order-goods rows into list rows that show the date, the goods name, per-unit
 * cost and sale price, and the quantity. getView reuses or inflates the stock_invoicing_list_item
 * layout, looks up the name in the goods table by the row's goods_id, then fills the text views.
 * If that lookup throws a DbException, the error is printed and the view is returned with whatever
 * was set before the failure. The layout is shared with the stock adapter.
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

import java.text.SimpleDateFormat;
import java.util.List;

import org.xutils.ex.DbException;

public class SellInvoicingAdapter extends BaseAdapter {
	
	private Context mContext;
	
	private List<TableOrderGoods> orderGoodses;
	
	public SellInvoicingAdapter(Context context,List<TableOrderGoods> orderGoods){
	    this.orderGoodses = orderGoods;
	    this.mContext = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return orderGoodses != null ? orderGoodses.size() : 0 ;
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
			// The name comes from the first goods row whose onlyId matches this goods_id; with
			// none the name is left empty.
			List<TableGoods> goodses = DbManage.manager.selector(TableGoods.class).where("onlyId","=",orderGoodses.get(position).getGoods_id()).findAll();
			
			TextView tv_time = ViewHorldUtil.get(convertView, R.id.tv_time);
		    TextView tv_name = ViewHorldUtil.get(convertView, R.id.tv_name);
			TextView tv_paid = ViewHorldUtil.get(convertView, R.id.tv_paid);
			TextView tv_price = ViewHorldUtil.get(convertView, R.id.tv_price);
			TextView tv_number = ViewHorldUtil.get(convertView, R.id.tv_number);
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Only year, month and day are shown; the time of day is dropped.
			tv_time.setText(sdf.format(orderGoodses.get(position).getCreate_time()));
			
			// The row's cost and sales figures are divided by its quantity to give per-unit
			// values. For example, a cost of 30 with a number of 3 gives a unit cost of 10.
			tv_paid.setText("进价："+"¥ "+orderGoodses.get(position).getGood_cost()/orderGoodses.get(position).getNumber());
			tv_price.setText("售价："+"¥ "+orderGoodses.get(position).getSales_volume()/orderGoodses.get(position).getNumber());
			tv_number.setText("数量："+orderGoodses.get(position).getNumber()+"件");
			
			tv_name.setText(goodses != null && goodses.size() > 0 ? goodses.get(0).getName() : "");
		} catch (DbException e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
