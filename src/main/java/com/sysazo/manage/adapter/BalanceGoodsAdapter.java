/*
 * Shows one row per batch with its name, purchase and sell price and a quantity that minus and
 * plus buttons or a text field change. Counts live in nums, indexed like batchs, and each change
 * passes the whole array to the ChangedGoodsNumberListener so the caller can recompute totals. A
 * count is kept between 1 and the batch's stock number: the buttons refuse to pass either end, and
 * the field's watcher resets or clamps typed values. Rows are reused, so each field's watcher is
 * kept in its tag and swapped when the row is bound again.
 */
package com.sysazo.manage.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.manage.R;
import com.sysazo.manage.sqlite.TableBatch;
import com.sysazo.manage.util.Util;
import com.sysazo.manage.util.ViewHorldUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class BalanceGoodsAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<TableBatch> batchs;
    private ChangedGoodsNumberListener numberListener;
    /**
     * Shared by all rows; it holds the count last read by a button tap.
     */
    private int number = 1;
    /**
     * Last row whose button was tapped; the listeners index nums and batchs with the getView
     * parameter, which hides this field.
     */
    private int position;
    /**
     * Count per row in batchs order; this same array object is what the listener receives.
     */
    private int[] nums;


    public BalanceGoodsAdapter(Context mContext, ArrayList<TableBatch> batchs) {
        this.mContext = mContext;
        this.batchs = batchs;
        // nums is sized once here, so it matches the list length at construction. batchs must be
        // non-null here even though getCount checks for null. Each count starts at 1, so rows not
        // shown yet count one piece, as the first totals do.
        nums=new int[batchs.size()];
        Arrays.fill(nums, 1);
    }

    @Override
    public int getCount() {
        return batchs != null ? batchs.size() : 0;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.balance_goods_item, null);
        }
        final TextView tv_name = ViewHorldUtil.get(convertView, R.id.tv_name);
        TextView tv_purchase = ViewHorldUtil.get(convertView, R.id.tv_purchase);
        TextView tv_sell = ViewHorldUtil.get(convertView, R.id.tv_sell);
        ImageView iv_reduce = ViewHorldUtil.get(convertView, R.id.iv_reduce);
        ImageView iv_add = ViewHorldUtil.get(convertView, R.id.iv_add);
        final EditText et_num= ViewHorldUtil.get(convertView,R.id.et_num);
        // A recycled field still carries the watcher of the row it showed before; it goes first,
        // so that the text set below is not written into that row's count.
        if (et_num.getTag() instanceof TextWatcher) {
            et_num.removeTextChangedListener((TextWatcher) et_num.getTag());
        }
        // Every count starts at 1 in the constructor, so the field always shows the row's count.
        if(nums[position]!=0){
            et_num.setText(nums[position]+"");
        }else {
            nums[position]=1;
        }

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // number and position are shared by all rows, so number is reloaded from the
                // tapped row's field first. For example, + on row 0 (field 3) gives 4, then + on
                // row 2 (field 1) reloads 1 and gives 2; a count typed as 5 and then + gives 6.
                if (BalanceGoodsAdapter.this.position!=position){
                    BalanceGoodsAdapter.this.position=position;
                }
                BalanceGoodsAdapter.this.number = Integer.parseInt(et_num.getText().toString().trim());
                // With stock 5 and a count of 5 the tap is refused, so a button never raises the
                // count above the batch's stock.
                if (number<batchs.get(position).getStock_number()){
                    number++;
                    // setText also fires this row's watcher, which stores the same value and
                    // notifies as well, so the listener hears each tap twice.
                    et_num.setText(String.valueOf(number));
                    nums[position]=number;
                    if (numberListener != null) {
                        numberListener.onGoodsNumber(nums);
                    }
                }else {
                    Toast.makeText(mContext, "对不起，该商品没有那么多库存!", Toast.LENGTH_SHORT).show();
                }



            }
        });
        iv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BalanceGoodsAdapter.this.position!=position){
                    BalanceGoodsAdapter.this.position=position;
                }
                BalanceGoodsAdapter.this.number = Integer.parseInt(et_num.getText().toString().trim());
                // The count stops at 1: with 1 in the field the tap only shows a toast.
                if (number > 1) {
                    number--;
                    et_num.setText(String.valueOf(number));
                    nums[position]=number;
                    if (numberListener != null) {
                        numberListener.onGoodsNumber(nums);
                    }
                } else {
                    Toast.makeText(mContext, "对不起，商品数量不能为零！", Toast.LENGTH_SHORT).show();
                }

            }
        });


        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied field is reset to 1. Each setText in this method calls onTextChanged
                // again; the new text then passes the checks, so the re-entry stops after one more
                // pass.
                if (!Util.isEmpty(et_num.getText().toString().trim())) {
                    if (Integer.parseInt(et_num.getText().toString().trim()) <= batchs.get(position).getStock_number()) {
                        nums[position]=Integer.parseInt(s.toString().trim());
                        if (numberListener != null) {
                            numberListener.onGoodsNumber(nums);
                        }
                    } else {
                        Toast.makeText(mContext, "对不起，该商品没有那么多库存！", Toast.LENGTH_SHORT).show();
                        nums[position]=batchs.get(position).getStock_number();
                        et_num.setText(batchs.get(position).getStock_number()+"");
                        if (numberListener != null) {
                            numberListener.onGoodsNumber(nums);
                        }

                    }
                } else {
                    nums[position]=1;
                    et_num.setText("1");
                    if (numberListener != null) {
                        numberListener.onGoodsNumber(nums);
                    }
                    Toast.makeText(mContext, "对不起，商品数量不能为零！", Toast.LENGTH_SHORT).show();
                }
                // Keeps the cursor after the last digit once the text may have been replaced.
                et_num.setSelection(et_num.getText().length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        et_num.addTextChangedListener(watcher);
        // The tag lets the next bind of this view find and remove this watcher.
        et_num.setTag(watcher);


        tv_name.setText(batchs.get(position).getGoodName());
        tv_purchase.setText("进价：¥ " + batchs.get(position).getPurchase_price());
        tv_sell.setText("售价：¥ " + batchs.get(position).getSell_price());
        return convertView;
    }

    /**
     * 商品数量变化时监听
     *
     * @param numberListener numberListener
     */
    public void setOnChangedGoodsNumberListener(ChangedGoodsNumberListener numberListener) {
        this.numberListener = numberListener;
    }

    public interface ChangedGoodsNumberListener {
        /**
         * nums is the adapter's own array, indexed like the batch list passed to the constructor.
         */
        void onGoodsNumber(int[] nums);
    }
}
