/*
 * Shows the stock-in and sales records on two swipeable pages, with a tab header whose labels
 * carry totals read from the local database. onCreate prepares two line heights, binds views,
 * wires listeners, then loads data and builds the pager. Tapping a tab and swiping the pager both
 * go through cleanView, which greys out both tabs, before the chosen tab is highlighted. The
 * queried batch and order-goods lists are passed on to the two page fragments.
 */
package com.sysazo.manage.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.manage.BaseFragmentActivity;
import com.sysazo.manage.R;
import com.sysazo.manage.adapter.MyFragmentPagerAdapter;
import com.sysazo.manage.fragment.SellInvoicingFragment;
import com.sysazo.manage.fragment.StockInvoicingFragment;
import com.sysazo.manage.sqlite.DbManage;
import com.sysazo.manage.sqlite.TableBatch;
import com.sysazo.manage.sqlite.TableOrderGoods;
import com.sysazo.manage.util.Util;
import com.sysazo.manage.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * 进销记录
 */
public class InvoicingActivity extends BaseFragmentActivity {

    private ImageView title_bar_back;
    private TextView title_bar_name;

    /**
     * Underline under each tab; its height is swapped between params (1dp) and params1 (5dp) to
     * mark the selected tab.
     */
    private ImageView iv_stock_line;
    private ImageView iv_sell_line;
    private TextView tv_stock;
    private TextView tv_sell;
    private TextView tv_stock_number;
    private TextView tv_sell_number;
    private LinearLayout ll_stock;
    private LinearLayout ll_sell;
    private CustomViewPager vp_invoicing;
    private ArrayList<Fragment> fragmentList;
    /**
     * params is the thin 1dp underline of an unselected tab and params1 the thick 5dp one of the
     * selected tab; both have weight 1.
     */
    private LinearLayout.LayoutParams params;
    private LinearLayout.LayoutParams params1;
    /**
     * Filled by initData and handed to the fragments in initViewPager; both stay null if the query
     * throws.
     */
    private List<TableBatch> batchs;
    private List<TableOrderGoods> orderGoodses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoicing);
        // Both layout params must exist before initEvent and initData, because the click and page
        // listeners apply them.
        params1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(mContext, 5));
        params1.weight = 1.0f;
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(mContext, 1));
        params.weight = 1.0f;
        // initView must run first, since initEvent and initData use the views it looks up.
        initView();
        initEvent();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_bar_back:
            finish();
            break;
        case R.id.ll_stock:
            // Resets both tabs before highlighting one, so only one tab ever looks selected.
            cleanView();
            iv_stock_line.setBackgroundResource(R.drawable.title_line);
            iv_stock_line.setLayoutParams(params1);
            tv_stock.setTextColor(Color.parseColor("#132940"));
            tv_stock_number.setTextColor(Color.parseColor("#132940"));
            // Page 0 is the stock page and page 1 the sell page, matching the order used in
            // initViewPager.
            vp_invoicing.setCurrentItem(0);
            break;
        case R.id.ll_sell:
            cleanView();
            iv_sell_line.setBackgroundResource(R.drawable.title_line);
            iv_sell_line.setLayoutParams(params1);
            tv_sell.setTextColor(Color.parseColor("#132940"));
            tv_sell_number.setTextColor(Color.parseColor("#132940"));
            vp_invoicing.setCurrentItem(1);
            break;
        default:
            break;
        }
    }

    @Override
    protected void initView() {
        title_bar_name = (TextView) findViewById(R.id.title_bar_name);
        title_bar_back = (ImageView) findViewById(R.id.title_bar_back);
        tv_stock = (TextView) findViewById(R.id.tv_stock);
        tv_sell = (TextView) findViewById(R.id.tv_sell);
        tv_stock_number = (TextView) findViewById(R.id.tv_stock_number);
        tv_sell_number = (TextView) findViewById(R.id.tv_sell_number);
        iv_stock_line = (ImageView) findViewById(R.id.iv_stock_line);
        iv_sell_line = (ImageView) findViewById(R.id.iv_sell_line);
        vp_invoicing = (CustomViewPager) findViewById(R.id.vp_invoicing);
        ll_sell = (LinearLayout) findViewById(R.id.ll_sell);
        ll_stock = (LinearLayout) findViewById(R.id.ll_stock);
    }

    @Override
    protected void initEvent() {
        title_bar_back.setOnClickListener(this);
        ll_stock.setOnClickListener(this);
        ll_sell.setOnClickListener(this);
        // Keeps the header in step when the user swipes instead of tapping a tab; the styling
        // repeats what onClick does.
        vp_invoicing.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                cleanView();
                switch (position) {
                case 0:
                    iv_stock_line.setBackgroundResource(R.drawable.title_line);
                    iv_stock_line.setLayoutParams(params1);
                    tv_stock.setTextColor(Color.parseColor("#132940"));
                    tv_stock_number.setTextColor(Color.parseColor("#132940"));
                    vp_invoicing.setCurrentItem(0);
                    break;
                case 1:
                    iv_sell_line.setBackgroundResource(R.drawable.title_line);
                    iv_sell_line.setLayoutParams(params1);
                    tv_sell.setTextColor(Color.parseColor("#132940"));
                    tv_sell_number.setTextColor(Color.parseColor("#132940"));
                    vp_invoicing.setCurrentItem(1);
                    break;
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Totals start at zero so an empty or failed query still leaves valid numbers.
        int total_sell_price = 0;
        int total_sell_number = 0;
        int total_stock_number = 0;
        try {
            // In xUtils, passing true to orderBy sorts descending, so the newest records by
            // create_time come first.
            batchs = DbManage.manager.selector(TableBatch.class)
                    .orderBy("create_time", true).findAll();
            orderGoodses = DbManage.manager.selector(TableOrderGoods.class)
                    .orderBy("create_time", true).findAll();
            // Sums sales volume as the money total and number as the piece count; for two rows
            // with number 2 and 1 and volume 30 and 20 the label reads "3件，共50元".
            if (orderGoodses != null) {
                for (TableOrderGoods orderGoods : orderGoodses) {
                    total_sell_price += orderGoods.getSales_volume();
                    total_sell_number += orderGoods.getNumber();
                }
            }
            // An empty list takes the same branch as null and shows a fixed zero label.
            if (orderGoodses != null && orderGoodses.size() > 0) {
                tv_sell_number.setText(total_sell_number + "件，共" + total_sell_price + "元");
            } else {
                tv_sell_number.setText("0次，共0元");
            }
            // The stock label counts batches, not pieces, before "次"; batches buying 3 and 5
            // pieces give "2次，共8件".
            if (batchs != null && batchs.size() > 0) {
                for (TableBatch batch : batchs) {
                    total_stock_number += batch.getPurchase_number();
                }
            }
            if (batchs != null && batchs.size() > 0) {
                tv_stock_number.setText(batchs.size() + "次，共" + total_stock_number + "件");
            } else {
                tv_stock_number.setText("0次，共0件");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Runs after the try block, so the title and pager are set even when the database query
        // failed.
        title_bar_name.setText("进销记录");
        // Needs batchs and orderGoodses loaded first, because the fragments receive those lists in
        // their constructors.
        initViewPager();
    }

    private void initViewPager() {
        // The list order fixes the page indexes: stock fragment at 0, sell fragment at 1.
        fragmentList = new ArrayList<Fragment>();
        Fragment stockInvoicingFragment = new StockInvoicingFragment(batchs);
        Fragment sellInvoicingFragment = new SellInvoicingFragment(orderGoodses);
        fragmentList.add(stockInvoicingFragment);
        fragmentList.add(sellInvoicingFragment);
        vp_invoicing.setAdapter(new MyFragmentPagerAdapter(
                getSupportFragmentManager(), fragmentList));
        // Opens on the stock page, to match the tab highlighted by the layout.
        vp_invoicing.setCurrentItem(0);
    }

    /**
     * 初始化切换View
     */
    private void cleanView() {
        // Grey text and the thin 1dp line are the unselected style; callers then restyle the
        // active tab with #132940 and the 5dp line.
        tv_stock.setTextColor(Color.parseColor("#969696"));
        tv_sell.setTextColor(Color.parseColor("#969696"));
        tv_stock_number.setTextColor(Color.parseColor("#969696"));
        tv_sell_number.setTextColor(Color.parseColor("#969696"));
        iv_stock_line.setBackgroundResource(R.drawable.line);
        iv_stock_line.setLayoutParams(params);
        iv_sell_line.setBackgroundResource(R.drawable.line);
        iv_sell_line.setLayoutParams(params);
    }
}
