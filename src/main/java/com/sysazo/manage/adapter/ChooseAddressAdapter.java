/*
 * Adapter for the consignee list. Its letter headers only mark groups correctly when rows arrive
 * ordered by sortLetters, so that equal first letters sit together. getView fills name, phone and
 * address. It then shows the header only when the row is the first one whose sort letter matches
 * its own, which it finds by scanning from the top. refush swaps in a new list and redraws.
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
 * 收货人列表：按排序字母分组，每组第一行显示字母标题。
 */
public class ChooseAddressAdapter extends BaseAdapter {
	private List<TableAddress> addresses;
	private Context mContext;

	public ChooseAddressAdapter(Context mContext, List<TableAddress> addresses) {
		this.mContext = mContext;
		this.addresses = addresses;
	}

	public int getCount() {
		// A null list counts as empty.
		return addresses != null ? addresses.size() : 0;
	}

	public Object getItem(int position) {
		return addresses.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.choose_address_item, null);
		}
		TextView tv_catalog = ViewHorldUtil.get(view, R.id.catalog);
		TextView tv_name = ViewHorldUtil.get(view, R.id.tv_name);
		TextView tv_tel = ViewHorldUtil.get(view, R.id.tv_tel);
		TextView tv_address = ViewHorldUtil.get(view, R.id.tv_address);

		TableAddress address = addresses.get(position);
		tv_name.setText(address.getName());
		tv_tel.setText(address.getTel());
		tv_address.setText(address.getAddress());

		// 该组的第一行显示字母标题
		if (position == getPositionForSection(getSectionForPosition(position))) {
			tv_catalog.setVisibility(View.VISIBLE);
			tv_catalog.setText(address.getSortLetters().toUpperCase());
		} else {
			tv_catalog.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	private int getSectionForPosition(int position) {
		// Returns the char code of the first sort letter, for example 97 for 'a', which
		// getPositionForSection compares against.
		return addresses.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置，没有时返回-1
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			if (addresses.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 换成新的收货人列表并刷新
	 */
	public void refush(List<TableAddress> addresses) {
		this.addresses = addresses;
		notifyDataSetChanged();
	}
}
