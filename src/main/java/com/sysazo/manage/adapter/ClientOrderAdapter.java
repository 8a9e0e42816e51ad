/*
 * Binds one row per order, showing the submit time, the receiver name from the order's address,
 * the sales total and a stacked list of ordered goods lines. Each bind runs one address query and
 * one order-goods query, plus one batch query per goods line, through DbManage.manager. It then
 * inflates one child view per line into ll_order_goods. Goods names and unit prices come from the
 * batch each goods line references.
 */
package com.sysazo.manage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.manage.R;
import com.sysazo.manage.sqlite.DbManage;
import com.sysazo.manage.sqlite.TableAddress;
import com.sysazo.manage.sqlite.TableBatch;
import com.sysazo.manage.sqlite.TableOrder;
import com.sysazo.manage.sqlite.TableOrderGoods;
import com.sysazo.manage.util.Util;
import com.sysazo.manage.util.ViewHorldUtil;

import java.text.SimpleDateFormat;
import java.util.List;

import org.xutils.ex.DbException;

public class ClientOrderAdapter extends BaseAdapter {

    private Context mContext;
    private List<TableOrder> orders;

    public ClientOrderAdapter(Context mContext,List<TableOrder> orders){
        this.mContext = mContext;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return this.orders != null ? orders.size() : 0;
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
        if (convertView == null ){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.client_order_item,null);
        }

        try {
            // Address and goods lines are keyed by the order's custom_address_id and onlyId; only
            // the first address found is used.
            List<TableAddress> addresses = DbManage.manager.selector(TableAddress.class).where("onlyId","=",orders.get(position).getCustom_address_id()).findAll();
            List<TableOrderGoods> orderGoodses = DbManage.manager.selector(TableOrderGoods.class).where("order_id","=",orders.get(position).getOnlyId()).findAll();

            TextView tv_time = ViewHorldUtil.get(convertView,R.id.tv_time);
            TextView tv_name = ViewHorldUtil.get(convertView,R.id.tv_name);
            TextView tv_price = ViewHorldUtil.get(convertView,R.id.tv_price);
            LinearLayout ll_order_goods = ViewHorldUtil.get(convertView,R.id.ll_order_goods);

            // Full date and time, built on each bind with the default locale.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            tv_time.setText(format.format(orders.get(position).getSubmit_date()));
            tv_name.setText("收货人：" + addresses.get(0).getName());
            tv_price.setText("总计：¥ " + orders.get(position).getSales_price());

            // Recycled rows still hold the previous order's goods views, and clearing them first
            // keeps lines from piling up.
            ll_order_goods.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // One LayoutParams instance is shared by every child view, with the bottom margin
            // taken from Util.dip2px with 3f.
            params.bottomMargin = Util.dip2px(mContext,3f);
            for (TableOrderGoods orderGoods : orderGoodses) {
                // Each goods line points to one batch by goods_batch_id; the first match supplies
                // the name and the unit sell price.
                List<TableBatch> batchs = DbManage.manager.selector(TableBatch.class).where("onlyId", "=", orderGoods.getGoods_batch_id()).findAll();
                View view = LayoutInflater.from(mContext).inflate(R.layout.client_order_goods,null);
                view.setLayoutParams(params);

                TextView tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
                TextView tv_info = (TextView) view.findViewById(R.id.tv_info);
                // Shown as quantity times the batch's sell price, for example 2 * 9.5; the line
                // total is not computed here.
                tv_info.setText(orderGoods.getNumber() + " * " + batchs.get(0).getSell_price());
                tv_goods_name.setText(batchs.get(0).getGoodName());
                ll_order_goods.addView(view);
            }
        } catch (DbException e) {
            // On a DbException the error is printed and the row is returned with whatever was set
            // before the failure.
            e.printStackTrace();
        }


        return convertView;
    }
}
