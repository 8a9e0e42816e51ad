/*
 * Shows suppliers as list rows with name, phone and address, plus an edit icon. The icon opens
 * SupplierAddActivity with the row's supplier and isEdit set to true. When isChoose is true the
 * icon is hidden. refush swaps in a new list and redraws.
 */
package com.sysazo.manage.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.manage.R;
import com.sysazo.manage.activity.SupplierAddActivity;
import com.sysazo.manage.sqlite.TableSupplier;
import com.sysazo.manage.util.Util;
import com.sysazo.manage.util.ViewHorldUtil;

import java.util.List;

public class SupplierAdapter extends BaseAdapter {
	
	private Context mContext;
	
	private List<TableSupplier> suppliers;
	
	/**
	 * When true, rows show no edit icon.
	 */
	private boolean isChoose;
	
	public SupplierAdapter(Context context,List<TableSupplier> suppliers,boolean isChoose){
		this.mContext = context;
		this.suppliers = suppliers;
		this.isChoose = isChoose;
	}

	@Override
	public int getCount() {
		return suppliers != null ? suppliers.size() : 0;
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
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.supplier_list_item, null);
		}
		
		TextView tv_name = ViewHorldUtil.get(convertView, R.id.tv_name);
		TextView tv_tel = ViewHorldUtil.get(convertView, R.id.tv_tel);
		TextView tv_address = ViewHorldUtil.get(convertView, R.id.tv_address);
		ImageView iv_edit = ViewHorldUtil.get(convertView, R.id.iv_edit);
		
		tv_name.setText(suppliers.get(position).getName());
		// Both fields are cleared first because a reused row may still hold the previous
		// supplier's text, and that text would hide the hint set below.
		tv_tel.setText("");
		tv_address.setText("");
		if(Util.isEmpty(suppliers.get(position).getTel())){
			tv_tel.setHint("暂无电话");
		}else{
			tv_tel.setText(suppliers.get(position).getTel());
		}
		if(Util.isEmpty(suppliers.get(position).getAddress())){
			tv_address.setHint("暂无地址");
		}else{
			tv_address.setText(suppliers.get(position).getAddress());
		}
		
		// Visibility is set in both branches because a reused row may carry either state.
		if(isChoose){
			iv_edit.setVisibility(View.GONE);
		}else{
			iv_edit.setVisibility(View.VISIBLE);
		}
		// A new listener is set on each bind, so a click opens the supplier at this position in
		// the list held at click time. position is final so the inner class can read it.
		iv_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,SupplierAddActivity.class);
				intent.putExtra("supplier", suppliers.get(position));
				intent.putExtra("isEdit", true);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Replaces the whole list and asks the list view to redraw.
	 */
	public void refush(List<TableSupplier> suppliers){
		this.suppliers = suppliers;
		notifyDataSetChanged();
	}

}
