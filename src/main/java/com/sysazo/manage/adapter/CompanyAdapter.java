/*
 * Feeds courier company names into a suggestion list, where each row is a pop_item whose tv_name
 * holds one string. refush swaps the backing list for a new one and notifies the view to redraw. A
 * null list shows nothing, because getCount treats it as empty.
 */
package com.sysazo.manage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysazo.manage.R;
import com.sysazo.manage.util.ViewHorldUtil;

import java.util.List;

/**
 * 快递公司名称的联想列表，每行一个公司名。
 */
public class CompanyAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> names;

    public CompanyAdapter(Context mContext, List<String> names) {
        this.mContext = mContext;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names != null ? names.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pop_item, null);
        }
        TextView tv_name = ViewHorldUtil.get(convertView, R.id.tv_name);
        tv_name.setText(names.get(position));
        return convertView;
    }

    /**
     * 换成新的公司列表并刷新
     */
    public void refush(List<String> names) {
        // The given list is held as is, so later changes to it show on the next redraw.
        this.names = names;
        notifyDataSetChanged();
    }
}
