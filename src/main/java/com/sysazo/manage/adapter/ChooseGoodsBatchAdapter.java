/*
 * Binds one row per batch of a single goods item, showing a two-digit batch number, the submit
 * date, purchase and sell price, stock and supplier. Selection works like ChooseGoodsAdapter's
 * single-batch rows. A row counts as checked when chosenBatchs holds a batch whose onlyId contains
 * this batch's onlyId, and both the icon and the whole row toggle it. The supplier is fetched from
 * DbManage.manager on every bind.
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
import com.sysazo.manage.sqlite.TableSupplier;
import com.sysazo.manage.util.ViewHorldUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * Lists the batches of one goods item inside an expanded ChooseGoodsAdapter row. chosenBatchs is
 * the selection list shared with that adapter, and toggling a row adds or removes the batch there.
 */
public class ChooseGoodsBatchAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * Batches shown, in the order the owning adapter queried them; position+1 becomes the batch
     * number on screen.
     */
    private List<TableBatch> batchs;
    private ArrayList<TableBatch> chosenBatchs;
    private String name;

    public ChooseGoodsBatchAdapter(Context mContext,List<TableBatch> batchs, String name,ArrayList<TableBatch> chosenBatchs){
        this.mContext = mContext;
        this.batchs = batchs;
        this.name = name;
        this.chosenBatchs = chosenBatchs;
    }
    @Override
    public int getCount() {
        return batchs.size();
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
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.choose_goods_batch_item,null);
        }
        TextView tv_batch = ViewHorldUtil.get(convertView,R.id.tv_batch);
        TextView tv_time = ViewHorldUtil.get(convertView,R.id.tv_time);
        TextView tv_purchas_price = ViewHorldUtil.get(convertView,R.id.tv_purchas_price);
        TextView tv_inventory = ViewHorldUtil.get(convertView,R.id.tv_inventory);
        TextView tv_price = ViewHorldUtil.get(convertView,R.id.tv_price);
        TextView tv_supplier = ViewHorldUtil.get(convertView,R.id.tv_supplier);
        final ImageView iv_edit = ViewHorldUtil.get(convertView,R.id.iv_edit);
        LinearLayout ll_main = ViewHorldUtil.get(convertView,R.id.ll_main);

        // batch numbers below 10 are shown with a leading zero
        if (position < 9) {
            tv_batch.setText("批次：0" + (position+1));
        }else {
            // From position 9 on the number already has two digits, so position 9 shows 10 and
            // position 11 shows 12.
            tv_batch.setText("批次：" + (position+1));
        }
        // Date only, with no time part; the formatter is built on each bind and uses the default
        // locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        tv_time.setText(sdf.format(batchs.get(position).getSubmit_date()));
        tv_purchas_price.setText("进价：¥ " + batchs.get(position).getPurchase_price());
        tv_inventory.setText("库存量：" +batchs.get(position).getStock_number() + "件");
        tv_price.setText("售价：¥ " + batchs.get(position).getSell_price());

        try {
            // Finds the supplier whose onlyId equals the batch's supplier_id; the first match's
            // name is shown, or the fallback label when the result is null or empty.
            List<TableSupplier> suppliers = DbManage.manager.selector(TableSupplier.class).where("onlyId","=",batchs.get(position).getSupplier_id()).findAll();
            if (suppliers != null && suppliers.size()>0){
                tv_supplier.setText("供应商：" + suppliers.get(0).getName());
            }else {
                tv_supplier.setText("供应商：无");
            }

            // The tag holds the check state. It is rebuilt from chosenBatchs on every bind because
            // views are recycled.
            iv_edit.setTag(false);
            iv_edit.setImageResource(R.drawable.uncheck);
            // The match uses String.contains on onlyId, so the check shows if any chosen batch's
            // onlyId contains this one.
            for (TableBatch batch : chosenBatchs){
                if (batch.getOnlyId().contains(batchs.get(position).getOnlyId())) {
                    iv_edit.setTag(true);
                    iv_edit.setImageResource(R.drawable.check);
                }
            }

            iv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stock 0 blocks the toggle in both directions and leaves chosenBatchs
                    // unchanged.
                    if (batchs.get(position).getStock_number() == 0){
                        Toast.makeText(mContext,"对不起，该批次已没有库存!",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if ((Boolean)iv_edit.getTag() == false){
                        iv_edit.setTag(true);
                        // The batch object itself is stored, so ChooseGoodsAdapter and the caller
                        // see it through the shared list.
                        chosenBatchs.add(batchs.get(position));
                        iv_edit.setImageResource(R.drawable.check);
                    }else {
                        iv_edit.setTag(false);
                        // List.remove(Object) drops the first entry that equals this batch.
                        chosenBatchs.remove(batchs.get(position));
                        iv_edit.setImageResource(R.drawable.uncheck);
                    }
                }
            });
            // Tapping anywhere on the row toggles the same selection as the icon, with the same
            // stock check.
            ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (batchs.get(position).getStock_number() == 0){
                        Toast.makeText(mContext,"对不起，该批次已没有库存!",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if ((Boolean)iv_edit.getTag() == false){
                        iv_edit.setTag(true);
                        chosenBatchs.add(batchs.get(position));
                        iv_edit.setImageResource(R.drawable.check);
                    }else {
                        iv_edit.setTag(false);
                        chosenBatchs.remove(batchs.get(position));
                        iv_edit.setImageResource(R.drawable.uncheck);
                    }
                }
            });

        } catch (DbException e) {
            // On a DbException the error is only printed; the row keeps the texts set above and is
            // returned.
            e.printStackTrace();
        }

        return convertView;
    }
}
