/*
 * Binds a client's consignee rows to a list. Each row inflates client_address_item once, then gets
 * its name, phone and address text from the TableAddress at that position. The list reference is
 * fixed at construction, and nothing here replaces it.
 */
package com.sysazo.manage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysazo.manage.R;
import com.sysazo.manage.sqlite.TableAddress;
import com.sysazo.manage.util.ViewHorldUtil;

import java.util.List;

/**
 * 客户详情中的收货人列表：每行显示收货人姓名、电话和地址
 */
public class ClientAddressAdapter extends BaseAdapter {

	private Context mContext;

	private List<TableAddress> addresses;

	public ClientAddressAdapter(Context context, List<TableAddress> addresses) {
		this.mContext = context;
		this.addresses = addresses;
	}

	@Override
	public int getCount() {
		// 查询失败时列表为null，按没有收货人处理
		return addresses != null ? addresses.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, not database ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.client_address_item, null);
		}

		TextView tv_name = ViewHorldUtil.get(convertView, R.id.tv_name);
		TextView tv_tel = ViewHorldUtil.get(convertView, R.id.tv_tel);
		TextView tv_address = ViewHorldUtil.get(convertView, R.id.tv_address);

		// Every text is set on each call, so a recycled row never keeps values from its previous
		// position.
		TableAddress address = addresses.get(position);
		tv_name.setText(address.getName());
		tv_tel.setText(address.getTel());
		tv_address.setText(address.getAddress());
		return convertView;
	}

}
