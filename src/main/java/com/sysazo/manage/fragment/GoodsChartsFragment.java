/*
 * Ranks non-deleted goods by what they sold in the date range taken from MainActivity. initData
 * queries each item's order-goods lines in the range and sums their quantity, sales volume and
 * profit. It keeps one row per item that sold at least once, sorts the rows descending by profit,
 * sales amount or quantity according to sort_type, and hands them to GoodsListAdapter. Three
 * headers set sort_type, reload and mark themselves. MainActivity's date listener replaces the
 * range and reloads, and the scroll listener writes McoyModel.isTob.
 */
package com.sysazo.manage.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.sysazo.manage.adapter.GoodsListAdapter;
import com.sysazo.manage.bean.GoodsChartModel;
import com.sysazo.manage.bean.McoyModel;
import com.sysazo.manage.sqlite.DbManage;
import com.sysazo.manage.sqlite.TableGoods;
import com.sysazo.manage.sqlite.TableOrderGoods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GoodsChartsFragment extends BaseFragment{

    private ImageView iv_sales, iv_sales_volume, iv_profit;

    private ListView lv_goods_main;

    private LinearLayout ll_sales, ll_sales_volume, ll_profit;

    private GoodsListAdapter adapter;

    /**
     * Cleared at the start of each initData, then refilled and passed to the adapter.
     */
    private ArrayList<GoodsChartModel> goodsChartModels = new ArrayList<GoodsChartModel>();

    private List<TableGoods> goodses;

    private SimpleDateFormat format;
    /**
     * Header taps map ll_profit to 0, ll_sales_volume to 1 and ll_sales to 2; any other value
     * leaves the rows in goods query order.
     */
    private int sort_type = 0;// 0表示利润，1表示销售额，2表示数量
    /**
     * Per-item totals, reset before each item's lines are summed.
     */
    private double total_price, total_profit;
    private int total_number;
    private List<TableOrderGoods> orderGoodses;

    private String temp_begin_time, temp_end_time;

    private View view;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The range is copied in onCreate, before the view exists; a later date change replaces
        // it.
        temp_begin_time = MainActivity.temp_begin_time;
        temp_end_time = MainActivity.temp_end_time;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_goods_charts, null);
        // Must match the range strings, because both bounds are parsed with this pattern.
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        initView();
        // Unlike the client chart, events are registered before the first load.
        initEvent();
        initData();
        return view;
    }

    @Override
    protected void initView() {
        lv_goods_main = (ListView) view.findViewById(R.id.lv_goods_main);
        iv_sales = (ImageView) view.findViewById(R.id.iv_sales);
        iv_sales_volume = (ImageView) view.findViewById(R.id.iv_sales_volume);
        iv_profit = (ImageView) view.findViewById(R.id.iv_profit);
        ll_sales = (LinearLayout) view.findViewById(R.id.ll_sales);
        ll_sales_volume = (LinearLayout) view
                .findViewById(R.id.ll_sales_volume);
        ll_profit = (LinearLayout) view.findViewById(R.id.ll_profit);

    }

    @Override
    protected void initEvent() {
        ll_sales.setOnClickListener(this);
        ll_sales_volume.setOnClickListener(this);
        ll_profit.setOnClickListener(this);
        lv_goods_main.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // When the list stops, the following if/else assigns the flag in every
                        // case, so isTob ends true only if the first row is visible.
                        if (lv_goods_main.getLastVisiblePosition() == lv_goods_main
                                .getCount() - 1) {
                            McoyModel.isTob = false;
                        }
                        if (lv_goods_main.getFirstVisiblePosition() == 0) {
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
                .setOnDateChangedListener(new MainActivity.DateChangedListener() {
                    @Override
                    public void onDateChanged(String temp_begin_time,
                                              String temp_end_time) {
                        // The bounds are stored before initData so the reload uses them.
                        GoodsChartsFragment.this.temp_begin_time = temp_begin_time;
                        GoodsChartsFragment.this.temp_end_time = temp_end_time;
                        initData();
                    }
                });

    }

    @Override
    protected void initData() {
        try {
            // Clearing inside the try means a failure part way keeps only the items processed
            // before it.
            goodsChartModels.clear();
            goodses = DbManage.manager.selector(TableGoods.class)
                    .where("isDelete", "=", 0).findAll();
            // Runs one query per goods item, with the date filter applied to the order-goods lines
            // themselves.
            for (TableGoods goods : goodses) {
                // Both bounds are strict, so items stamped exactly at the begin or end time are
                // excluded. An unparsable range throws ParseException, which is caught below, where
                // the list is redrawn with the rows found so far.
                orderGoodses = DbManage.manager
                        .selector(TableOrderGoods.class)
                        .where("goods_id", "=", goods.getOnlyId())
                        .and("create_time", ">", format.parse(temp_begin_time))
                        .and("create_time", "<", format.parse(temp_end_time))
                        .findAll();
                // Items with no lines in the range get no row. Example: lines of 2 and 3 units
                // with sales volume 40 and 60 and profit 10 and 15 give number 5, price 100 and
                // profit 25.
                if (orderGoodses != null && orderGoodses.size() > 0) {
                    total_number = 0;
                    total_price = 0;
                    total_profit = 0;
                    for (TableOrderGoods orderGood : orderGoodses) {
                        total_number += orderGood.getNumber();
                        total_price += orderGood.getSales_volume();
                        total_profit += orderGood.getProfit();
                    }
                    GoodsChartModel model = new GoodsChartModel();
                    model.setName(goods.getName());
                    model.setNumber(total_number);
                    model.setPrice(total_price);
                    model.setProfit(total_profit);
                    goodsChartModels.add(model);
                }
            }

            if (sort_type == 0) {
                // Descending by profit. Ties return 0, and the stable Collections.sort keeps them
                // in goods query order.
                Collections.sort(goodsChartModels, new Comparator<GoodsChartModel>() {
                    @Override
                    public int compare(GoodsChartModel lhs, GoodsChartModel rhs) {
                        double lhs_total = lhs.getProfit();
                        double rhs_total = rhs.getProfit();
                        if (lhs_total < rhs_total) {
                            return 1;
                        }
                        return lhs_total > rhs_total ? -1 : 0;
                    }
                });
            } else if (sort_type == 1) {
                // Descending by sales amount, with the same tie rule.
                Collections.sort(goodsChartModels, new Comparator<GoodsChartModel>() {
                    @Override
                    public int compare(GoodsChartModel lhs, GoodsChartModel rhs) {
                        double lhs_total = lhs.getPrice();
                        double rhs_total = rhs.getPrice();
                        if (lhs_total < rhs_total) {
                            return 1;
                        }
                        return lhs_total > rhs_total ? -1 : 0;
                    }
                });
            } else if (sort_type == 2) {
                // Descending by quantity, compared as doubles.
                Collections.sort(goodsChartModels, new Comparator<GoodsChartModel>() {
                    @Override
                    public int compare(GoodsChartModel lhs, GoodsChartModel rhs) {
                        double lhs_total = lhs.getNumber();
                        double rhs_total = rhs.getNumber();
                        if (lhs_total < rhs_total) {
                            return 1;
                        }
                        return lhs_total > rhs_total ? -1 : 0;
                    }
                });
            }
            // Created once and refreshed afterwards, so the list view keeps one adapter.
            if (adapter == null) {
                adapter = new GoodsListAdapter(getActivity(), goodsChartModels);
                lv_goods_main.setAdapter(adapter);
            } else {
                adapter.refush(goodsChartModels);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Shows the rows collected before the error, if an adapter was already set.
            if (adapter != null) {
                adapter.refush(goodsChartModels);
            }
        }
    }

    /**
     * Hides all three sort markers so only the one shown by onClick remains.
     */
    private void cleanView() {
        iv_sales.setVisibility(View.GONE);
        iv_sales_volume.setVisibility(View.GONE);
        iv_profit.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sales:
                cleanView();
                iv_sales.setVisibility(View.VISIBLE);
                // ll_sales sorts by quantity (2), while ll_sales_volume sorts by sales amount (1).
                sort_type = 2;
                initData();
                break;
            case R.id.ll_sales_volume:
                cleanView();
                iv_sales_volume.setVisibility(View.VISIBLE);
                sort_type = 1;
                initData();
                break;
            case R.id.ll_profit:
                cleanView();
                iv_profit.setVisibility(View.VISIBLE);
                sort_type = 0;
                initData();
                break;
        }
    }
}
