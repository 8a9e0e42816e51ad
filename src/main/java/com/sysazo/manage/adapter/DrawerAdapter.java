/*
 * Adapter for the left drawer menu, built on the list of LeftDrawerModel entries given at
 * construction. getView inflates drawer_list_item when no recycled row is offered. It sets the
 * icon from the model's resource id and the label from its name. The menu's length is the list's
 * size.
 */
package com.sysazo.manage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.manage.R;
import com.sysazo.manage.bean.LeftDrawerModel;
import com.sysazo.manage.util.ViewHorldUtil;

import java.util.List;

/**
 * 左侧边栏菜单：每行一个图标和名称
 */
public class DrawerAdapter extends BaseAdapter {

    private Context mContext;

    private List<LeftDrawerModel> models;

    public DrawerAdapter(Context context, List<LeftDrawerModel> models) {
        this.mContext = context;
        this.models = models;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.drawer_list_item, null);
        }
        ImageView iv_icon = ViewHorldUtil.get(convertView, R.id.iv_icon);
        TextView tv_name = ViewHorldUtil.get(convertView, R.id.tv_name);

        // getImgPath holds a drawable resource id, not a file path, so setImageResource takes it
        // directly.
        iv_icon.setImageResource(models.get(position).getImgPath());
        tv_name.setText(models.get(position).getName());
        return convertView;
    }
}
