/*
 * Shows clients with name and phone, grouped under letter headers taken from each client's
 * sortLetters. A row shows its header only when it is the first row whose sort letter matches its
 * own. Grouping therefore holds only when the list is ordered by sortLetters.
 */
package com.sysazo.manage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysazo.manage.R;
import com.sysazo.manage.sqlite.TableClient;
import com.sysazo.manage.util.ViewHorldUtil;

import java.util.List;

public class ClientListAdapter extends BaseAdapter {
	private List<TableClient> list;
	private Context mContext;

	public ClientListAdapter(Context mContext, List<TableClient> list) {
		this.list = list;
		this.mContext = mContext;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null){
			view = LayoutInflater.from(mContext).inflate(R.layout.client_list_item,null);
		}
		TextView tv_name = ViewHorldUtil.get(view,R.id.tv_name);
		TextView tv_tel = ViewHorldUtil.get(view, R.id.tv_tel);
		TextView tv_dialog = ViewHorldUtil.get(view,R.id.catalog);

		tv_name.setText(this.list.get(position).getName());
		tv_tel.setText(this.list.get(position).getTel());

		// The section is the char code of the first sort letter; for example, a sortLetters value
		// starting with b gives 98, and the header shows B.
		int section = getSectionForPosition(position);

		if(position == getPositionForSection(section)){
			tv_dialog.setVisibility(View.VISIBLE);
			tv_dialog.setText(this.list.get(position).getSortLetters().toUpperCase());
		}else{
			tv_dialog.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// sortLetters must be non-empty, otherwise charAt(0) throws.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Linear scan from the top that returns the first index whose letter matches, or -1 when
		// none does; for letters A, A, B it returns 0 for A and 2 for B, so rows 0 and 2 get
		// headers.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Replaces the list reference and rebinds; nothing is copied.
	 */
	public void updateListView(List<TableClient> list){
		this.list = list;
		notifyDataSetChanged();
	}

}
