/*
 * Shows one row per CustomChartModel with its name, its number and a price prefixed with the yuan
 * sign. refush swaps in a new list and asks the list view to rebind.
 */
package com.sysazo.manage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysazo.manage.R;
import com.sysazo.manage.bean.CustomChartModel;
import com.sysazo.manage.util.ViewHorldUtil;

import java.util.ArrayList;

public class CustomListAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<CustomChartModel> chartModels;
    public CustomListAdapter(Context context, ArrayList<CustomChartModel> chartModels){
        this.context = context;
        this.chartModels = chartModels;
    }
    @Override
    public int getCount() {
        // Reads chartModels directly, so the list passed in must not be null.
        return chartModels.size();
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
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_list_item,null);
        }
        TextView tv_custom_name = ViewHorldUtil.get(convertView,R.id.tv_custom_name);
        TextView tv_custom_number = ViewHorldUtil.get(convertView,R.id.tv_custom_number);
        TextView tv_custom_price = ViewHorldUtil.get(convertView,R.id.tv_custom_price);

        tv_custom_name.setText(chartModels.get(position).getName());
        // Appending an empty string turns the number into text; if it is an int, passing it alone
        // to TextView.setText would pick the resource-id overload.
        tv_custom_number.setText(chartModels.get(position).getNumber()+"");
        tv_custom_price.setText("¥"+chartModels.get(position).getPrice());
        return convertView;
    }

    /**
     * The new list replaces the old reference; nothing is copied.
     */
    public void refush(ArrayList<CustomChartModel> chartModels){
        this.chartModels = chartModels;
        notifyDataSetChanged();
    }
}
