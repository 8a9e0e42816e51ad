/*
 * Lists batches, labelling each with a two-digit batch number taken from its position, the submit
 * date, purchase and sell price, stock and supplier name. For every row bound, getView queries
 * TableSupplier for records whose onlyId equals the batch's supplier_id. The edit icon opens
 * EditGoodsActivity with the batch, the same number label and the matched supplier when there is
 * one.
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
import com.sysazo.manage.activity.EditGoodsActivity;
import com.sysazo.manage.sqlite.DbManage;
import com.sysazo.manage.sqlite.TableBatch;
import com.sysazo.manage.sqlite.TableSupplier;
import com.sysazo.manage.util.ViewHorldUtil;

import java.text.SimpleDateFormat;
import java.util.List;

import org.xutils.ex.DbException;

public class BatchListAdapter extends BaseAdapter {
    private Context mContext;
    private List<TableBatch> batchs;
    public BatchListAdapter(Context mContext, List<TableBatch> batchs) {
        this.mContext=mContext;
        this.batchs=batchs;
    }

    @Override
    public int getCount() {
        // batchs must not be null, as it is read directly.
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
        if (convertView==null){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.batch_list_item,null);
        }
        TextView tv_batch= ViewHorldUtil.get(convertView,R.id.tv_batch);
        TextView tv_time= ViewHorldUtil.get(convertView,R.id.tv_time);
        TextView tv_purchas_price= ViewHorldUtil.get(convertView,R.id.tv_purchas_price);
        TextView tv_inventory= ViewHorldUtil.get(convertView,R.id.tv_inventory);
        TextView tv_price= ViewHorldUtil.get(convertView,R.id.tv_price);
        TextView tv_supplier= ViewHorldUtil.get(convertView,R.id.tv_supplier);
        ImageView iv_edit= ViewHorldUtil.get(convertView,R.id.iv_edit);
        // Positions 0 to 8 get a leading zero: position 0 shows 01, position 8 shows 09, position
        // 9 shows 10.
        if (position<9){
            tv_batch.setText("批次：0"+(position+1));
        }else {
            tv_batch.setText("批次："+(position+1));
        }
        // Only the date part of submit_date is shown, as year-month-day.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        tv_time.setText(sdf.format(batchs.get(position).getSubmit_date()));
        tv_purchas_price.setText("进价：¥ "+batchs.get(position).getPurchase_price());
        tv_inventory.setText("库存量："+batchs.get(position).getStock_number()+"件");
        tv_price.setText("售价：¥ "+batchs.get(position).getSell_price());
        try {
            // The lookup runs each time a row is bound; when several suppliers share the onlyId,
            // only the first is used.
            final List<TableSupplier> suppliers=DbManage.manager.selector(TableSupplier.class)
                    .where("onlyId","=",batchs.get(position).getSupplier_id())
                    .findAll();
            if (suppliers!=null&&suppliers.size()>0){
                tv_supplier.setText("供应商："+suppliers.get(0).getName());
            }else {
                tv_supplier.setText("供应商：无" );
            }
            // The listener captures the query's list, so a click needs no second query; it is set
            // only when the query returns.
            iv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext,EditGoodsActivity.class);
                    intent.putExtra("batch",batchs.get(position));
                    // The batch_num extra repeats the label's numbering, so the editor gets the
                    // same 01, 02 and so on as the list shows.
                    if (position<9){
                        intent.putExtra("batch_num","0"+(position+1));
                    }else {
                        intent.putExtra("batch_num",(position+1)+"");
                    }
                    // For batches with no matching supplier the extra is simply absent.
                    if (suppliers!=null&&suppliers.size()>0){
                        intent.putExtra("supplier",suppliers.get(0));
                    }
                    mContext.startActivity(intent);
                }
            });
        } catch (DbException e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
