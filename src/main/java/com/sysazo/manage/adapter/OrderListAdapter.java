/*
 * Lists orders with their submit time, status labels and an embedded list of their goods, and lets
 * each row mark the order paid, received or shipped. Each action adds a red status label, hides
 * its button, sets the order's flag and saves the order with saveOrUpdate. It then calls the
 * ChangedStateListener if one is registered. Shipping first shows the shared fl_dialog and
 * registers a callback on the hosting OrderListActivity, which supplies the courier company and
 * number on submit. Tapping any goods line opens OrderDetailActivity for the whole order.
 */
package com.sysazo.manage.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.manage.R;
import com.sysazo.manage.activity.OrderDetailActivity;
import com.sysazo.manage.activity.OrderListActivity;
import com.sysazo.manage.sqlite.DbManage;
import com.sysazo.manage.sqlite.TableOrder;
import com.sysazo.manage.sqlite.TableOrderGoods;
import com.sysazo.manage.util.Logger;
import com.sysazo.manage.util.Util;
import com.sysazo.manage.util.ViewHorldUtil;
import com.sysazo.manage.view.NoScrollListview;

import java.text.SimpleDateFormat;
import java.util.List;

import org.xutils.ex.DbException;

public class OrderListAdapter extends BaseAdapter {

	private Context mContext;
	private List<TableOrder> orders;
	private List<TableOrderGoods> orderGoodses;
	/**
	 * Formats only the time of day: hours, minutes and seconds.
	 */
	private SimpleDateFormat format;
	/**
	 * Shared by every status label: wrap content, with a 10dp right margin converted to pixels.
	 */
	private LinearLayout.LayoutParams params;
	private ChangedStateListener stateListener;
	/**
	 * This is the courier input panel passed in by the caller. Every bind hides it, so rebinding
	 * any row closes it.
	 */
	private LinearLayout fl_dialog;
	private  View view;

	public OrderListAdapter(Context mContext, List<TableOrder> orders,
			LinearLayout fl_dialog) {
		this.mContext = mContext;
		this.orders = orders;
		this.fl_dialog = fl_dialog;
		format = new SimpleDateFormat("HH:mm:ss");
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = Util.dip2px(mContext, 10);
		view = LayoutInflater.from(mContext).inflate(
				R.layout.activity_order_list, null);
	}

	@Override
	public int getCount() {
		return orders != null ? orders.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.order_list_item, null);
		}
		final TableOrder order = orders.get(position);
		TextView tv_time = ViewHorldUtil.get(convertView, R.id.tv_time);
		final LinearLayout ll_type = ViewHorldUtil.get(convertView,
				R.id.ll_type);
		final TextView tv_receivables = ViewHorldUtil.get(convertView,
				R.id.tv_receivables);
		final TextView tv_payment = ViewHorldUtil.get(convertView,
				R.id.tv_payment);
		final TextView tv_send = ViewHorldUtil.get(convertView, R.id.tv_send);
		final NoScrollListview lv_goods = ViewHorldUtil.get(convertView,
				R.id.lv_goods);
		final TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		
		// Buttons start visible and ll_type starts empty on every bind. Each set flag then adds
		// its label and hides its button, so a recycled row shows only this order's state.
		tv_receivables.setVisibility(View.VISIBLE);
		tv_payment.setVisibility(View.VISIBLE);
		tv_send.setVisibility(View.VISIBLE);
		fl_dialog.setVisibility(View.GONE);

		tv_time.setText(format.format(order.getSubmit_date()));
		ll_type.removeAllViews();
		// A flag equal to 1 means done. For example, an order with only is_payment 1 shows 已付款 and
		// keeps its receivables and send buttons.
		if (order.getIs_payment() == 1) {
			TextView tv = new TextView(mContext);
			tv.setText("已付款");
			tv.setLayoutParams(params);
			tv.setTextColor(Color.parseColor("#fe4447"));
			ll_type.addView(tv);
			tv_payment.setVisibility(View.GONE);
		}
		if (order.getIs_receivables() == 1) {
			TextView tv = new TextView(mContext);
			tv.setText("已收款");
			tv.setLayoutParams(params);
			tv.setTextColor(Color.parseColor("#fe4447"));
			ll_type.addView(tv);
			tv_receivables.setVisibility(View.GONE);
		}
		if (order.getIs_send() == 1) {
			TextView tv = new TextView(mContext);
			tv.setText("已发货");
			tv.setLayoutParams(params);
			tv.setTextColor(Color.parseColor("#fe4447"));
			ll_type.addView(tv);
			tv_send.setVisibility(View.GONE);
		}
		// The click updates the row directly instead of rebinding it, then saves the same order
		// object so that the stored row matches what is shown.
		tv_payment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView tv = new TextView(mContext);
				tv.setText("已付款");
				tv.setLayoutParams(params);
				tv.setTextColor(Color.parseColor("#fe4447"));
				ll_type.addView(tv);
				tv_payment.setVisibility(View.GONE);
				order.setIs_payment(1);
				try {
					DbManage.manager.saveOrUpdate(order);
				} catch (DbException e) {
					e.printStackTrace();
				}
				if (stateListener != null) {
					stateListener.onChangedState();
				}
			}
		});
		tv_receivables.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView tv = new TextView(mContext);
				tv.setText("已收款");
				tv.setLayoutParams(params);
				tv.setTextColor(Color.parseColor("#fe4447"));
				ll_type.addView(tv);
				tv_receivables.setVisibility(View.GONE);
				order.setIs_receivables(1);
				try {
					DbManage.manager.saveOrUpdate(order);
				} catch (DbException e) {
					e.printStackTrace();
				}
				if (stateListener != null) {
					stateListener.onChangedState();
				}
			}
		});
		// The cast needs the context to be an OrderListActivity. Each tap replaces the activity's
		// callback, so a submit applies to the last row whose send button was tapped.
		tv_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fl_dialog.setVisibility(View.VISIBLE);
				((OrderListActivity) mContext)
						.setOnClickButtonListener(new OrderListActivity.ClickButtonListener() {

							@Override
							public void onClickSumbit(String fast_company,
									String fast_id) {
								TextView tv = new TextView(mContext);
								tv.setText("已发货");
								tv.setLayoutParams(params);
								tv.setTextColor(Color.parseColor("#fe4447"));
								ll_type.addView(tv);
								tv_send.setVisibility(View.GONE);
								// The courier company, courier number and sent flag are written to
								// the order and stored in one save.
								order.setCourier_company(fast_company);
								order.setCourier_number(fast_id);
								order.setIs_send(1);
								try {
									DbManage.manager.saveOrUpdate(order);
								} catch (DbException e) {
									e.printStackTrace();
								}
								if (stateListener != null) {
									stateListener.onChangedState();
								}
							}

							// Cancel leaves both the order and the row unchanged.
							@Override
							public void onClickCancle() {

							}
						});
			}
		});
		// tv_submit is found in the layout inflated in the constructor, and its listener only logs
		// the row position.
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.myLog().e(position);
				
			}
		});
		// Goods lines are queried by the order's onlyId on every bind and handed to a new
		// OrderListGoodsAdapter. A DbException is only printed.
		orderGoodses = null;
		try {
			orderGoodses = DbManage.manager.selector(TableOrderGoods.class)
					.where("order_id", "=", order.getOnlyId()).findAll();
			lv_goods.setAdapter(new OrderListGoodsAdapter(mContext,
					orderGoodses));
		} catch (DbException e) {
			e.printStackTrace();
		}
		lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Any goods row opens the detail of the order it belongs to
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position1, long id) {
				// position is the outer order row captured as final, not position1 of the tapped
				// goods line.
				Intent intent = new Intent(mContext, OrderDetailActivity.class);
				intent.putExtra("order", orders.get(position));
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Replaces the order list and calls notifyDataSetChanged so that every row is rebound from the
	 * new orders.
	 */
	public void refush(List<TableOrder> orders) {
		this.orders = orders;
		notifyDataSetChanged();
	}

	public void setOnChangedStateListener(ChangedStateListener stateListener) {
		this.stateListener = stateListener;
	}

	/**
	 * Fired after each paid, received or shipped change, once saveOrUpdate has returned or its
	 * exception has been printed.
	 */
	public interface ChangedStateListener {
		public void onChangedState();
	}
}
