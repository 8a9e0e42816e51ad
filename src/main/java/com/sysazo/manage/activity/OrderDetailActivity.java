/*
 * Shows one order passed in through the intent, along with its delivery address and goods, and
 * lets the user mark it paid, received or shipped. Each of these actions sets a flag on the order,
 * saves it at once with saveOrUpdate, and hides the matching button. Shipping opens an in-page
 * form whose express-company field filters a company list by pinyin as the user types. The
 * filtered list temp_names is shared between the text watcher, which rebuilds it, and the item
 * click, which reads the chosen name from it by position.
 */
package com.sysazo.manage.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.manage.BaseActivity;
import com.sysazo.manage.R;
import com.sysazo.manage.adapter.CompanyAdapter;
import com.sysazo.manage.adapter.OrderDetailGoodsAdapter;
import com.sysazo.manage.sqlite.DbManage;
import com.sysazo.manage.sqlite.TableAddress;
import com.sysazo.manage.sqlite.TableOrder;
import com.sysazo.manage.sqlite.TableOrderGoods;
import com.sysazo.manage.util.ExpressCompanyUtil;
import com.sysazo.manage.util.Util;
import com.sysazo.manage.view.NoScrollListview;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity {

    private ImageView title_bar_back;
    private TextView title_bar_name;
    private TextView tv_name, tv_tel, tv_address, tv_price, tv_cost,
            tv_freight, tv_profit, tv_express, tv_express_card,
            tv_cancle, tv_submit, tv_time;
    private NoScrollListview lv_goods;
    private EditText et_company, et_card;
    /**
     * Deserialised from the "order" intent extra; every action button edits and saves this same
     * object.
     */
    private TableOrder order;
    private TableAddress address;
    private LinearLayout fl_dialog;
    private TextView tv_send, tv_payment, tv_receivables;
    /**
     * Formats the submit date as "yyyy-MM-dd HH:mm" in initData.
     */
    private SimpleDateFormat format;
    private List<TableOrderGoods> orderGoodses;
    private ListView lv_company;
    private CompanyAdapter companyAdapter;
    /**
     * Company names that match the current input, in the same order as the list shown; it is empty
     * until the user types.
     */
    private ArrayList<String> temp_names = new ArrayList<String>();
    /**
     * Set once a company matches by initials, so that later names in the same pass are no longer
     * matched by full pinyin.
     */
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // initData runs before initEvent, so the listeners are attached only after the order has
        // been bound to the views.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_bar_back:
            finish();
            break;
        case R.id.tv_payment:
            // The button is hidden and the flag set before the save, so both change even if
            // saveOrUpdate throws.
            tv_payment.setVisibility(View.GONE);
            order.setIs_payment(1);
            try {
                DbManage.manager.saveOrUpdate(order);
            } catch (DbException e) {
                e.printStackTrace();
            }
            // 付款
            break;
        case R.id.tv_receivables:
            tv_receivables.setVisibility(View.GONE);
            order.setIs_receivables(1);
            try {
                DbManage.manager.saveOrUpdate(order);
            } catch (DbException e) {
                e.printStackTrace();
            }
            // 收款
            break;
        case R.id.tv_send:
            // 发货
            fl_dialog.setVisibility(View.VISIBLE);
            break;
        // Tapping the field reopens the company list even when it already has focus, which the
        // focus listener alone would not do.
        case R.id.et_company:
            lv_company.setVisibility(View.VISIBLE);
            break;
        case R.id.tv_cancle:
            fl_dialog.setVisibility(View.GONE);
            break;
        case R.id.tv_submit:
            // 提交
            if (Util.isEmpty(et_company.getText().toString().trim())) {
                Toast.makeText(mContext, "请填写快递公司！", Toast.LENGTH_SHORT)
                        .show();
                break;
            } else if (Util.isEmpty(et_card.getText().toString().trim())) {
                Toast.makeText(mContext, "请填写快递单号！", Toast.LENGTH_SHORT)
                        .show();
                break;
            }
            // The send flag and courier fields change before the save; the form is closed and the
            // labels updated only if the save succeeds.
            tv_send.setVisibility(View.GONE);
            order.setIs_send(1);
            order.setCourier_company(et_company.getText().toString().trim());
            order.setCourier_number(et_card.getText().toString().trim());
            try {
                DbManage.manager.saveOrUpdate(order);
                fl_dialog.setVisibility(View.GONE);
                tv_express.setText("快递公司：" + order.getCourier_company());
                tv_express_card.setText("快递单号：" + order.getCourier_number());
            } catch (DbException e) {
                e.printStackTrace();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void initView() {
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_payment = (TextView) findViewById(R.id.tv_payment);
        tv_receivables = (TextView) findViewById(R.id.tv_receivables);
        title_bar_name = (TextView) findViewById(R.id.title_bar_name);
        title_bar_back = (ImageView) findViewById(R.id.title_bar_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_express = (TextView) findViewById(R.id.tv_express);
        tv_express_card = (TextView) findViewById(R.id.tv_express_card);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_cost = (TextView) findViewById(R.id.tv_cost);
        tv_freight = (TextView) findViewById(R.id.tv_freight);
        tv_profit = (TextView) findViewById(R.id.tv_profit);
        tv_time = (TextView) findViewById(R.id.tv_time);
        lv_goods = (NoScrollListview) findViewById(R.id.lv_goods);
        fl_dialog = (LinearLayout) findViewById(R.id.fl_dialog);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        et_card = (EditText) findViewById(R.id.et_card);
        et_company = (EditText) findViewById(R.id.et_company);
        lv_company = (ListView) findViewById(R.id.lv_company);
        // The adapter starts with the full company list, which is why onItemClick falls back to
        // that list while temp_names is empty.
        companyAdapter = new CompanyAdapter(mContext, ExpressCompanyUtil.getExpressCompany(mContext));
        lv_company.setAdapter(companyAdapter);
    }

    @Override
    protected void initEvent() {
        title_bar_back.setOnClickListener(this);
        tv_payment.setOnClickListener(this);
        tv_receivables.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        et_company.setOnClickListener(this);
        // Shows the company list while the field has focus and hides it when focus leaves.
        et_company.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lv_company.setVisibility(View.VISIBLE);
                } else {
                    lv_company.setVisibility(View.GONE);
                }
            }
        });
        lv_company.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // If nothing has been typed yet, temp_names is empty and the adapter still holds
                // the full list, so the same list is loaded to make position point at the row that
                // was tapped.
                if (temp_names.size() == 0) {
                    temp_names =ExpressCompanyUtil.getExpressCompany(mContext);
                }
                et_company.setText(temp_names.get(position));
                lv_company.setVisibility(View.GONE);
            }
        });
        et_company.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter is rebuilt from scratch on every change, and the initials-match mode
                // is reset.
                temp_names.clear();
                flag = false;
                List<String> names = ExpressCompanyUtil.getExpressCompany(mContext);
                for (String name : names) {
                    // Initials matching applies only to inputs shorter than 6 characters. Example
                    // with names A, B, C: A matches only by full pinyin and is added, B matches by
                    // initials and sets flag, and C is then tested by initials alone.
                    if (et_company.getText().toString().trim().length() < 6
                            && Util.getFirstPinYin(name).contains(
                            Util.getFullPinYin(et_company.getText().toString().trim()))) {
                        temp_names.add(name);
                        flag = true;
                    }
                    // A name that matched by initials has just set flag, so it is not added a
                    // second time here.
                    if (!flag && Util.getFullPinYin(name).contains(
                            Util.getFullPinYin(et_company.getText().toString().trim()))) {
                        temp_names.add(name);
                    }
                }
                // An input that matches nothing hides the list rather than showing an empty one.
                if (temp_names.size() == 0) {
                    lv_company.setVisibility(View.GONE);
                } else {
                    lv_company.setVisibility(View.VISIBLE);
                }
                // Hands the filtered names to the adapter so the rows match temp_names by
                // position.
                companyAdapter.refush(temp_names);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void initData() {
        title_bar_name.setText("订单详情");
        order = (TableOrder) getIntent().getSerializableExtra("order");
        try {
            // The address is looked up by its onlyId using the order's custom_address_id, and the
            // goods by order_id using the order's onlyId.
            address = DbManage.manager.selector(TableAddress.class)
                    .where("onlyId", "=", order.getCustom_address_id())
                    .findFirst();
            orderGoodses = DbManage.manager.selector(TableOrderGoods.class)
                    .where("order_id", "=", order.getOnlyId()).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        tv_name.setText("收货人：" + address.getName());
        tv_tel.setText("电话：" + address.getTel());
        tv_address.setText("" + address.getAddress());
        tv_express.setText("快递公司：" + order.getCourier_company());
        tv_express_card.setText("快递单号：" + order.getCourier_number());
        tv_time.setText(format.format(order.getSubmit_date()));
        tv_price.setText("¥" + order.getSales_price());
        tv_cost.setText("¥" + order.getCost_price());
        // Freight is shown with a minus sign because it is deducted in the price breakdown.
        tv_freight.setText("-¥" + order.getFreight());
        tv_profit.setText("" + order.getProfit());
        // A flag equal to 1 means that step is done, so its button is hidden; any other value
        // leaves the button visible.
        if (order.getIs_payment() == 1) {
            tv_payment.setVisibility(View.GONE);
        }
        if (order.getIs_receivables() == 1) {
            tv_receivables.setVisibility(View.GONE);
        }
        if (order.getIs_send() == 1) {
            tv_send.setVisibility(View.GONE);
        }
        // Lists the goods queried above in a list view that does not scroll on its own.
        lv_goods.setAdapter(new OrderDetailGoodsAdapter(mContext, orderGoodses));
    }

}
