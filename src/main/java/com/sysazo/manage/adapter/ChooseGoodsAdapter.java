/*
 * Binds one row per goods item for a picker list. A row shows either a single batch's price, stock
 * and supplier, or weighted averages over all of that item's non-deleted batches with an
 * expandable nested list. getView queries TableBatch and TableSupplier through DbManage.manager on
 * every bind. The batchs field is the selection list supplied by the caller and handed on to each
 * ChooseGoodsBatchAdapter, so picks made in single-batch rows and in nested batch rows all land in
 * the same list. Check and expand states live in view tags and are rebuilt on each bind because
 * rows are recycled.
 */
package com.sysazo.manage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.manage.R;
import com.sysazo.manage.sqlite.DbManage;
import com.sysazo.manage.sqlite.TableBatch;
import com.sysazo.manage.sqlite.TableGoods;
import com.sysazo.manage.sqlite.TableSupplier;
import com.sysazo.manage.util.ViewHorldUtil;
import com.sysazo.manage.view.NoScrollListview;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

public class ChooseGoodsAdapter extends BaseAdapter {
    private Context mContext;
    private List<TableGoods> goods;
    /**
     * Selection list shared with the caller and with every nested ChooseGoodsBatchAdapter; it is
     * changed in place and never replaced, so the caller sees each add and remove.
     */
    private ArrayList<TableBatch> batchs;

    public ChooseGoodsAdapter(Context mContext, List<TableGoods> goods, ArrayList<TableBatch> batchs) {
        this.mContext = mContext;
        this.goods = goods;
        this.batchs = batchs;
    }

    public int getCount() {
        return goods == null ? 0 : goods.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.choose_goods_item,null);
        }

        TextView tv_name = ViewHorldUtil.get(convertView, R.id.tv_name);
        final TextView tv_purchas_price = ViewHorldUtil.get(convertView, R.id.tv_purchas_price);
        final TextView tv_inventory = ViewHorldUtil.get(convertView, R.id.tv_inventory);
        final TextView tv_price = ViewHorldUtil.get(convertView, R.id.tv_price);
        final TextView tv_supplier = ViewHorldUtil.get(convertView, R.id.tv_supplier);
        final NoScrollListview lv_batch = ViewHorldUtil.get(convertView, R.id.lv_batch);
        final LinearLayout ll_batch = ViewHorldUtil.get(convertView,R.id.ll_batch);
        final ImageView iv_down = ViewHorldUtil.get(convertView, R.id.iv_down);
        final LinearLayout ll_main = ViewHorldUtil.get(convertView,R.id.ll_main);
        final ImageView iv_edit = ViewHorldUtil.get(convertView,R.id.iv_edit);

        // Set before the query so the tag is a Boolean even when the query throws, because the
        // iv_down listener below casts it.
        iv_down.setTag(true);
        tv_name.setText(goods.get(position).getName());
        try {
            // This local list shadows the batchs field, so inside getView the field is reached
            // only through ChooseGoodsAdapter.this.batchs. Only batches with isDelete 0 for this
            // item's onlyId count.
            final List<TableBatch> batchs = DbManage.manager.selector(TableBatch.class).where("goods_id", "=", goods.get(position).getOnlyId()).and("isDelete","=",0).findAll();
            // Exactly one batch selects the flat layout with a direct check icon; any other count
            // takes the expandable branch.
            if (batchs.size() == 1) {
                tv_purchas_price.setText("进价：¥ " + batchs.get(0).getPurchase_price());
                tv_inventory.setText("库存量：" + batchs.get(0).getStock_number() + "件");
                tv_price.setText("售价：¥ " + batchs.get(0).getSell_price());

                // Looks up the supplier by the batch's supplier_id; the first match's name is
                // shown, or the fallback label when the result is null or empty.
                List<TableSupplier> suppliers = DbManage.manager.selector(TableSupplier.class).where("onlyId","=",batchs.get(0).getSupplier_id()).findAll();
                if (suppliers != null && suppliers.size()>0){
                    tv_supplier.setText("供应商：" + suppliers.get(0).getName());
                }else {
                    tv_supplier.setText("供应商：无");
                }

                iv_down.setVisibility(View.GONE);
                ll_batch.setVisibility(View.GONE);
                iv_edit.setVisibility(View.VISIBLE);
                tv_supplier.setVisibility(View.VISIBLE);

                // Starts unchecked, then the loop marks the row checked if the shared selection
                // already holds a batch whose onlyId contains this batch's onlyId, a
                // String.contains match rather than equality.
                iv_edit.setTag(false);
                iv_edit.setImageResource(R.drawable.uncheck);
                for (TableBatch batch : ChooseGoodsAdapter.this.batchs){
                    if (batch.getOnlyId().contains(batchs.get(0).getOnlyId())) {
                        iv_edit.setTag(true);
                        iv_edit.setImageResource(R.drawable.check);
                    }
                }

                iv_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A batch with stock 0 cannot be toggled in either direction; the toast
                        // shows and the selection stays as it is.
                        if (batchs.get(0).getStock_number() == 0){
                            Toast.makeText(mContext,"对不起，该商品已没有库存！",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if ((Boolean)iv_edit.getTag() == false){
                            iv_edit.setTag(true);
                            ChooseGoodsAdapter.this.batchs.add(batchs.get(0));
                            iv_edit.setImageResource(R.drawable.check);
                        }else {
                            iv_edit.setTag(false);
                            // Removal passes the batch object read from the database, so
                            // List.remove(Object) picks the entry to drop by equals.
                            ChooseGoodsAdapter.this.batchs.remove(batchs.get(0));
                            iv_edit.setImageResource(R.drawable.uncheck);
                        }
                    }
                });
                ll_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row picks like the icon, so it has the same stock check.
                        if (batchs.get(0).getStock_number() == 0){
                            Toast.makeText(mContext,"对不起，该商品已没有库存！",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if ((Boolean)iv_edit.getTag() == false){
                            iv_edit.setTag(true);
                            ChooseGoodsAdapter.this.batchs.add(batchs.get(0));
                            iv_edit.setImageResource(R.drawable.check);
                        }else {
                            iv_edit.setTag(false);
                            ChooseGoodsAdapter.this.batchs.remove(batchs.get(0));
                            iv_edit.setImageResource(R.drawable.uncheck);
                        }
                    }
                });

            }else {
                iv_edit.setVisibility(View.GONE);
                iv_down.setVisibility(View.VISIBLE);
                tv_supplier.setVisibility(View.GONE);

                iv_down.setTag(true);
                iv_down.setImageResource(R.drawable.down);
                ll_batch.setVisibility(View.GONE);

                // Totals across all batches of the item: stock is summed directly, while both
                // averages are weighted by purchase_number.
                int totle_number = 0;
                int totle_stock = 0;
                double totle_purchas_price = 0;
                double totle_sell_price = 0;
                for (TableBatch tableBatch : batchs){
                    totle_number += tableBatch.getPurchase_number();
                    totle_stock += tableBatch.getStock_number();
                    totle_purchas_price += tableBatch.getPurchase_totle_price();
                    totle_sell_price += tableBatch.getSell_price() * tableBatch.getPurchase_number();
                }
                tv_inventory.setText("库存量：" + totle_stock + "件");
                // Average purchase price is total purchase cost over total purchased units,
                // rounded to two decimals by Math.round(x*100)/100.0; for example, batches of 10
                // units costing 50 and 30 units costing 120 give 170/40 = 4.25.
                tv_purchas_price.setText("进价均价：¥ " + (Math.round(totle_purchas_price / totle_number * 100) / 100.0));
                // The sell average weights each batch's sell price by its purchase_number; with
                // sell prices 8 and 6 on those same 10 and 30 units, (80+180)/40 = 6.5.
                tv_price.setText("售价均价：¥ " + (Math.round(totle_sell_price / totle_number * 100) / 100.0));
                // The nested adapter receives this item's batches together with the shared
                // selection list, so its toggles update the same list this adapter checks on each
                // bind.
                lv_batch.setAdapter(new ChooseGoodsBatchAdapter(mContext,batchs,goods.get(position).getName(),ChooseGoodsAdapter.this.batchs));
                // In the multi-batch case a tap anywhere on the row expands or collapses the
                // nested list, the same as the arrow.
                ll_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((Boolean)iv_down.getTag()) {
                            iv_down.setTag(false);
                            iv_down.setImageResource(R.drawable.top);
                            ll_batch.setVisibility(View.VISIBLE);
                        } else {
                            iv_down.setTag(true);
                            iv_down.setImageResource(R.drawable.down);
                            ll_batch.setVisibility(View.GONE);
                        }
                    }
                });
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Attached in both branches; in the single-batch branch the arrow is GONE, so it receives
        // no taps there.
        iv_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((Boolean)iv_down.getTag()) {
                    iv_down.setTag(false);
                    iv_down.setImageResource(R.drawable.top);
                    ll_batch.setVisibility(View.VISIBLE);
                } else {
                    iv_down.setTag(true);
                    iv_down.setImageResource(R.drawable.down);
                    ll_batch.setVisibility(View.GONE);
                }
            }
        });

        return convertView;
    }

    /**
     * Swaps only the goods list and rebinds; the shared selection is kept, so checks reappear for
     * batches still in it.
     */
    public void refush(List<TableGoods> goods){
        this.goods = goods;
        notifyDataSetChanged();
    }
}
