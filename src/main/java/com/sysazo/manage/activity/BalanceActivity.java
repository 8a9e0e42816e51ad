/*
 * Settles a sale from the goods batches and the order passed in the launching Intent. The user
 * sets a quantity per batch and an optional freight, and the screen computes totals and profit.
 * initData sums one unit of each batch and builds the list adapter. initEvent then hooks the
 * adapter's quantity callback, which recomputes the totals into shared fields. The submit button
 * writes those totals into the order, builds one order-goods record per batch and passes both to
 * OrderInfoActivity.
 */
package com.sysazo.manage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.manage.BaseActivity;
import com.sysazo.manage.BaseApplication;
import com.sysazo.manage.R;
import com.sysazo.manage.adapter.BalanceGoodsAdapter;
import com.sysazo.manage.sqlite.TableBatch;
import com.sysazo.manage.sqlite.TableOrder;
import com.sysazo.manage.sqlite.TableOrderGoods;
import com.sysazo.manage.util.Logger;
import com.sysazo.manage.util.Util;
import com.sysazo.manage.view.SlideSwitch;

import java.util.ArrayList;

/**
 * 结算
 */
public class BalanceActivity extends BaseActivity {

    private TextView title_bar_name;
    private ImageView title_bar_back;
    private EditText et_freight;
    private EditText tv_total;
    private TextView tv_next;
    private SlideSwitch ss_postage;
    private LinearLayout ll_freight;
    private ListView lv_goods;

    private ArrayList<TableBatch> batchs;
    private TableOrder order;
    private BalanceGoodsAdapter adapter;
    /**
     * Quantity per batch, indexed like batchs; it stays null until the adapter first reports a
     * change, and null means one unit of each.
     */
    private int[] nums;

    /**
     * Running sums of batch purchase and sell prices, shared by initData, the quantity listener
     * and the submit handler.
     */
    private double totla_cost = 0.00;
    private double sales_price = 0.00;
    private double profit = 0.00;

    private ArrayList<TableOrderGoods> orderGoodses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        // Paired with Util.removeActivity in onDestroy.
        Util.setActivity(this);
        initView();
        // initData must run before initEvent, because initEvent registers a listener on the
        // adapter that initData creates; in the other order the adapter would still be null.
        initData();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back:
                finish();
                break;
            case R.id.tv_next:
                // Freight is validated only while its row is visible. It may have decimals, such
                // as "5.5", as in the quantity listener.
                if (ll_freight.getVisibility() == View.VISIBLE) {
                    if (Util.isEmpty(et_freight.getText().toString().trim())) {
                        Toast.makeText(mContext, "运费不能为空!", Toast.LENGTH_SHORT).show();
                        // This break leaves the switch, so with empty freight nothing is written
                        // to the order and no screen opens.
                        break;
                    } else {
                        order.setFreight(Double.parseDouble(et_freight.getText().toString().trim()));
                        order.setCost_price(totla_cost);
                        order.setSales_price(sales_price);
                        // Example: sales 40.0, cost 24.0 and freight 5 give a profit of 11.0.
                        order.setProfit(sales_price - totla_cost - order.getFreight());
                        order.setModify_time(getCurrentTime());
                    }
                } else {
                    // A hidden row means the switch is open and freight is not required, so profit
                    // is sales minus cost; any freight text left in the field is not stored.
                    order.setCost_price(totla_cost);
                    order.setSales_price(sales_price);
                    order.setProfit(sales_price - totla_cost);
                    order.setModify_time(getCurrentTime());
                }

                // rebuild the goods list so repeated submits don't duplicate entries
                orderGoodses.clear();
                for (int i = 0; i < batchs.size(); i++) {
                    TableBatch batch = batchs.get(i);
                    TableOrderGoods orderGoods = new TableOrderGoods();
                    // The id joins the current time in milliseconds, a value from getRandom and
                    // BaseApplication.str_imei, so records made in the same millisecond rely on
                    // the random part to differ.
                    orderGoods.setOnlyId(String.valueOf(getCurrentTime().getTime()) + String.valueOf(getRandom()) + BaseApplication.str_imei);
                    orderGoods.setOrder_id(order.getOnlyId());
                    orderGoods.setSupplier_id(batch.getSupplier_id());
                    orderGoods.setGoods_batch_id(batch.getOnlyId());
                    orderGoods.setGoods_id(batch.getGoods_id());
                    orderGoods.setUid(100);
                    // Cost and sales volume are line totals, price times quantity: a batch bought
                    // at 6 and sold at 10, with quantity 2, gives cost 12, volume 20 and profit 8.
                    if (nums != null) {
                        orderGoods.setGood_cost(batch.getPurchase_price() * nums[i]);
                        orderGoods.setSales_volume(batch.getSell_price() * nums[i]);
                        orderGoods.setNumber(nums[i]);
                    } else {
                        orderGoods.setGood_cost(batch.getPurchase_price());
                        orderGoods.setSales_volume(batch.getSell_price());
                        orderGoods.setNumber(1);
                    }
                    orderGoods.setUid(100);
                    orderGoods.setProfit(orderGoods.getSales_volume() - orderGoods.getGood_cost());
                    orderGoods.setSubmit_date(getCurrentTime());
                    orderGoods.setIsBackup(0);
                    orderGoods.setIsDelete(0);
                    orderGoods.setCreate_time(getCurrentTime());
                    orderGoods.setModify_time(getCurrentTime());
                    orderGoodses.add(orderGoods);
                }

                // The order and the goods list travel as Intent extras; this screen stays open, so
                // the user can come back, change quantities and submit again.
                Intent intent = new Intent(mContext, OrderInfoActivity.class);
                intent.putExtra("order", order);
                intent.putExtra("orderGoodses", orderGoodses);
                startActivity(intent);
                break;
        }

    }

    @Override
    protected void initView() {
        title_bar_name = (TextView) findViewById(R.id.title_bar_name);
        title_bar_back = (ImageView) findViewById(R.id.title_bar_back);
        et_freight = (EditText) findViewById(R.id.et_freight);
        tv_total = (EditText) findViewById(R.id.tv_total);
        tv_next = (TextView) findViewById(R.id.tv_next);
        ss_postage = (SlideSwitch) findViewById(R.id.ss_postage);
        ll_freight = (LinearLayout) findViewById(R.id.ll_freight);
        lv_goods = (ListView) findViewById(R.id.lv_goods);
    }

    @Override
    protected void initEvent() {
        title_bar_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        ss_postage.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                // Opening the switch hides the freight row, which turns off the freight check on
                // submit.
                ll_freight.setVisibility(View.GONE);
            }

            @Override
            public void close() {
                ll_freight.setVisibility(View.VISIBLE);
            }
        });
        adapter.setOnChangedGoodsNumberListener(new BalanceGoodsAdapter.ChangedGoodsNumberListener() {
            @Override
            public void onGoodsNumber(int[] nums) {
                BalanceActivity.this.nums = nums;
                sales_price = 0.00;
                totla_cost = 0.00;
                for (int i = 0; i < batchs.size(); i++) {
                    sales_price += batchs.get(i).getSell_price() * nums[i];
                    totla_cost += batchs.get(i).getPurchase_price() * nums[i];
                    Logger.myLog().e(nums[i]);
                }
                if (Util.isEmpty(et_freight.getText().toString().trim())) {
                    profit = sales_price - totla_cost;
                } else {
                    profit = sales_price - totla_cost - Double.parseDouble(et_freight.getText().toString().trim());
                }
                // Only the sales total is shown, in Double's string form, such as "40.0".
                tv_total.setText(sales_price + "");
            }
        });
    }

    @Override
    protected void initData() {
        batchs = (ArrayList<TableBatch>) getIntent().getSerializableExtra("batchs");
        order = (TableOrder) getIntent().getSerializableExtra("order");
        title_bar_name.setText("结算");
        ss_postage.setSlideable(true);
        // The freight row starts visible, so freight is required until the switch is opened.
        ll_freight.setVisibility(View.VISIBLE);

        // Starts from one unit per batch, which matches the null-nums case on submit.
        for (TableBatch batch : batchs) {
            sales_price += batch.getSell_price();
            totla_cost += batch.getPurchase_price();
        }
        tv_total.setText(sales_price + "");
        order.setProfit(0.0);
        if (Util.isEmpty(et_freight.getText().toString().trim())) {
            profit = sales_price - totla_cost;
        } else {
            profit = sales_price - totla_cost - Double.parseDouble(et_freight.getText().toString().trim());
        }

        adapter = new BalanceGoodsAdapter(mContext, batchs);
        lv_goods.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Util.removeActivity(this);
    }
}
