/*
 * Ranks non-deleted clients by what they bought in the date range taken from MainActivity.
 * initData loads the clients and finds each one's orders in the range. It sums the orders' sales
 * prices and the quantities of their goods lines, keeping one row per client with at least one
 * order. It then sorts the rows descending by amount or quantity according to sort_type and hands
 * them to CustomListAdapter. Tapping a header changes sort_type and reloads; MainActivity's date
 * listener replaces the range and reloads, and the scroll listener writes McoyModel.isTob.
 */
package com.sysazo.manage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sysazo.manage.BaseFragment;
import com.sysazo.manage.R;
import com.sysazo.manage.activity.MainActivity;
import com.sysazo.manage.adapter.CustomListAdapter;
import com.sysazo.manage.bean.CustomChartModel;
import com.sysazo.manage.bean.McoyModel;
import com.sysazo.manage.sqlite.DbManage;
import com.sysazo.manage.sqlite.TableClient;
import com.sysazo.manage.sqlite.TableOrder;
import com.sysazo.manage.sqlite.TableOrderGoods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CustomChartsFragment extends BaseFragment {

    private ListView lv_custom_main;
    private ImageView iv_volume_target, iv_monetary;
    private LinearLayout ll_monetary, ll_volume_target;

    private CustomListAdapter adapter;

    /**
     * Cleared at the start of each initData, then refilled and passed to the adapter.
     */
    private ArrayList<CustomChartModel> chartModels = new ArrayList<CustomChartModel>();

    private List<TableClient> clients;

    private View view;

    /**
     * The range as yyyy-MM-dd HH:mm:ss strings, first copied from MainActivity's static fields and
     * later replaced by the date-change listener.
     */
    private String temp_begin_time, temp_end_time;

    private List<TableOrder> orders;
    private List<TableOrderGoods> orderGoodses;
    /**
     * Running totals for the client being processed, reset for each client that has orders.
     */
    private int total_number;
    private double total_price;

    /**
     * Any other value leaves the rows unsorted, in client query order.
     */
    private int sort_type = 0;// 0表示金额，1表示数量

    private SimpleDateFormat format;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_custom_charts, null);
        // Must match the range strings, because initData parses both bounds with this pattern.
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        temp_begin_time = MainActivity.temp_begin_time;
        temp_end_time = MainActivity.temp_end_time;
        // Views are looked up before initData, which needs lv_custom_main to set the adapter.
        // Events are registered only after the first load.
        initView();
        initData();
        initEvent();
        return view;
    }

    @Override
    protected void initView() {
        lv_custom_main = (ListView) view.findViewById(R.id.lv_custom_main);
        iv_volume_target = (ImageView) view
                .findViewById(R.id.iv_volume_target);
        iv_monetary = (ImageView) view.findViewById(R.id.iv_monetary);
        ll_monetary = (LinearLayout) view.findViewById(R.id.ll_monetary);
        ll_volume_target = (LinearLayout) view
                .findViewById(R.id.ll_volume_target);
    }

    @Override
    protected void initEvent() {
        ll_monetary.setOnClickListener(this);
        ll_volume_target.setOnClickListener(this);
        lv_custom_main.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // When the list stops, the if/else below assigns the flag in every case,
                        // so isTob ends true only when the first row is visible. For example, if
                        // all three rows of a list are visible, this check sets false and the next
                        // one sets true.
                        if (lv_custom_main.getLastVisiblePosition() == lv_custom_main
                                .getCount() - 1) {
                            McoyModel.isTob = false;
                        }
                        if (lv_custom_main.getFirstVisiblePosition() == 0) {
                            McoyModel.isTob = true;
                        } else {
                            McoyModel.isTob = false;
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        ((MainActivity) getActivity())
                .setOnDateChangedListener1(new MainActivity.DateChangedListener() {
                    @Override
                    public void onDateChanged(String temp_begin_time,
                                              String temp_end_time) {
                        // Registered through setOnDateChangedListener1, while the goods chart uses
                        // setOnDateChangedListener. The new bounds are stored before initData so
                        // the reload uses them.
                        CustomChartsFragment.this.temp_begin_time = temp_begin_time;
                        CustomChartsFragment.this.temp_end_time = temp_end_time;
                        initData();
                    }
                });
    }

    @Override
    protected void initData() {
        // Each reload starts from an empty ranking, so a failure part way leaves only the clients
        // processed so far.
        chartModels.clear();
        try {
            clients = DbManage.manager.selector(TableClient.class)
                    .where("isDelete", "=", 0).findAll();
            // Runs one order query per client and one goods-line query per order.
            for (TableClient client : clients) {
                // Both bounds are strict, so orders created exactly at the begin or end time are
                // left out. A range that doesn't match yyyy-MM-dd HH:mm:ss throws ParseException,
                // which is caught below, where the list is redrawn with the rows found so far.
                orders = DbManage.manager
                        .selector(TableOrder.class)
                        .where("custom_id", "=", client.getOnlyId())
                        .and("create_time", ">",
                                format.parse(temp_begin_time))
                        .and("create_time", "<", format.parse(temp_end_time))
                        .findAll();// 查询到满足条件客户的订单
                // Clients without orders in the range get no row. Example: orders priced 50 and 30
                // whose goods lines total 2 and 3 units give a row with price 80 and number 5.
                if (orders != null && orders.size() > 0) {
                    total_number = 0;
                    total_price = 0;
                    for (TableOrder order : orders) {
                        total_price += order.getSales_price();
                        orderGoodses = DbManage.manager
                                .selector(TableOrderGoods.class)
                                .where("order_id", "=", order.getOnlyId())
                                .findAll();
                        for (TableOrderGoods orderGoods : orderGoodses) {
                            total_number += orderGoods.getNumber();
                        }
                    }
                    CustomChartModel model = new CustomChartModel();
                    model.setName(client.getName());
                    model.setNumber(total_number);
                    model.setPrice(total_price);
                    chartModels.add(model);
                }
            }

            if (sort_type == 0) {
                // Descending by price: returning 1 when the left total is smaller puts larger
                // totals first. Ties return 0, and Collections.sort is stable, so they keep client
                // query order.
                Collections.sort(chartModels, new Comparator<CustomChartModel>() {
                    @Override
                    public int compare(CustomChartModel lhs, CustomChartModel rhs) {
                        double lhs_total = lhs.getPrice();
                        double rhs_total = rhs.getPrice();
                        if (lhs_total < rhs_total) {
                            return 1;
                        }
                        return lhs_total > rhs_total ? -1 : 0;
                    }
                });
            } else if (sort_type == 1) {
                Collections.sort(chartModels, new Comparator<CustomChartModel>() {
                    @Override
                    public int compare(CustomChartModel lhs, CustomChartModel rhs) {
                        // Quantities are compared as doubles with the same descending rule.
                        double lhs_total = lhs.getNumber();
                        double rhs_total = rhs.getNumber();
                        if (lhs_total < rhs_total) {
                            return 1;
                        }
                        return lhs_total > rhs_total ? -1 : 0;
                    }
                });
            }

            // The adapter is created on the first load and refreshed afterwards, so the list view
            // keeps one adapter.
            if (adapter == null) {
                adapter = new CustomListAdapter(getActivity(), chartModels);
                lv_custom_main.setAdapter(adapter);
            } else {
                adapter.refush(chartModels);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // After a failure, the rows gathered before the error are still shown if an adapter
            // exists. On a failing first load, no adapter is set.
            if (adapter != null) {
                adapter.refush(chartModels);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_volume_target:
                // cleanView hides both markers so only the chosen header stays marked. sort_type
                // is set before initData because the sort reads it.
                cleanView();
                sort_type = 1;
                initData();
                iv_volume_target.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_monetary:
                cleanView();
                sort_type = 0;
                initData();
                iv_monetary.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void cleanView() {
        iv_volume_target.setVisibility(View.GONE);
        iv_monetary.setVisibility(View.GONE);
    }
}
