/*
 * Home screen that totals stored orders for a chosen day, month or year and shows profit, sales
 * and cost, with a left drawer leading to other screens and a two-page snap layout whose lower
 * page holds a chart pager. onCreate builds the drawer models, views, click handlers and pager in
 * that order, and onStart calls initData. initData turns the static period type and offset into a
 * begin/end time pair, queries TableOrder rows between them, sums them into the labels, and passes
 * the pair to up to two DateChangedListener receivers. Period tabs and arrow buttons only change
 * type and number, then call initData again, so all refreshes go through that one method.
 */
package com.sysazo.manage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.manage.BaseFragmentActivity;
import com.sysazo.manage.R;
import com.sysazo.manage.adapter.DrawerAdapter;
import com.sysazo.manage.adapter.MyFragmentPagerAdapter;
import com.sysazo.manage.bean.LeftDrawerModel;
import com.sysazo.manage.fragment.CustomChartsFragment;
import com.sysazo.manage.fragment.GoodsChartsFragment;
import com.sysazo.manage.sqlite.DbManage;
import com.sysazo.manage.sqlite.TableOrder;
import com.sysazo.manage.update.UpdateManger;
import com.sysazo.manage.util.DateUtil;
import com.sysazo.manage.util.Util;
import com.sysazo.manage.util.WaveHelper;
import com.sysazo.manage.view.AlertDialog;
import com.sysazo.manage.view.CustomViewPager;
import com.sysazo.manage.view.McoyProductContentPage;
import com.sysazo.manage.view.McoyProductDetailInfoPage;
import com.sysazo.manage.view.McoySnapPageLayout;
import com.sysazo.manage.view.WaveView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页 Activity
 */
public class MainActivity extends BaseFragmentActivity {
    /**
     * Period tabs and labels on the top page; initData rewrites them on every refresh.
     */
    private TextView tv_day, tv_month, tv_year;
    private TextView tv_time_up, tv_time_down, tv_unit;
    /**
     * Drawer entries built by initModels; list positions match the switch in the drawer click
     * handler.
     */
    private ArrayList<LeftDrawerModel> models;
    private ImageView iv_left, iv_right;
    private ImageView iv_day_line, iv_month_line, iv_year_line;
    private View day_line, month_line, year_line;
    private LinearLayout ll_profit;
    private TextView tv_profit;
    private TextView tv_title_day, tv_title_month, tv_title_year;
    private ImageView menuImg;  // 显示左侧边栏按钮
    private Toast mExitToast;   // 连按两次退出
    private ListView left_drawer;
    private TextView title_bar_name;
    private TextView tv_goods_charts, tv_custom_charts, bottom_tv_time;
    /**
     * params is the 1dp height for an unselected tab underline and params1 the 5dp height for the
     * selected one; both use weight 1 so the underlines share the row evenly.
     */
    private LinearLayout.LayoutParams params, params1;
    private CustomViewPager vp_charts_list;
    private ArrayList<Fragment> fragmentList;
    /**
     * Reused for every screen launch; each click assigns a new Intent before starting it.
     */
    private Intent intent;
    private ImageView iv_goods_line, iv_custom_line;
    private ImageView iv_data_left, iv_data_right;
    /**
     * format_day parses the full begin/end strings into Dates for the query; format_month parses
     * "year-month" to the first instant of that month.
     */
    private SimpleDateFormat format_day;
    private SimpleDateFormat format_month;
    /**
     * Begin and end of the current range as "yyyy-MM-dd HH:mm:ss" strings, kept static so other
     * code can read the last range initData computed.
     */
    public static String temp_begin_time;
    public static String temp_end_time;
    private TextView tv_stock;
    private TextView tv_sell;
    /**
     * 0 means day, 1 month, 2 year; any other value matches no case in initData, so the last range
     * is kept and sent again.
     */
    public static int type = 0; // 时间查询的标志
    /**
     * Offset in periods from the current one: -1 with type 1 is the previous month. Every tab
     * click resets it to 0, and the arrow buttons move it by one.
     */
    public static int number = 0; // 时间推移次数
    private LinearLayout ll_choose_time;

    private TextView tv_sales_volume, tv_cost;
    private WaveHelper mWaveHelper;
    private int mBorderColor = Color.parseColor("#0dab7b");
    private int mBorderWidth = 2;
    private WaveView waveView;

    private McoySnapPageLayout mcoySnapPageLayout = null;
    private McoyProductContentPage bottomPage = null;
    private McoyProductDetailInfoPage topPage = null;
    private View tobView, botView;
    private DateChangedListener onDateChangedListener;
    private DateChangedListener onDateChangedListener1;
    /**
     * Running totals for the shown range; initData sets them to 0.00 before summing because they
     * outlive each call.
     */
    private Double profit = 0.00;
    private Double total_sales_volume = 0.00;
    private Double total_cost = 0.00;
    private List<TableOrder> orders;
    // 侧边栏
    private DrawerLayout mDrawerLayout = null;
    private AlertDialog dialog;

    /**
     * Order matters: initModels must fill models before initView hands them to DrawerAdapter, and
     * initViewPager needs vp_charts_list, which initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        format_day = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format_month = new SimpleDateFormat("yyyy-MM");
        // Dips are converted to pixels so the underline heights look the same across screen
        // densities.
        params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(mContext, 5));
        params1.weight = 1.0f;
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(mContext, 1));
        params.weight = 1.0f;
        initModels();
        initView();
        initEvent();
        initViewPager();
        // 检查版本更新
        new UpdateManger(mContext);
    }

    /**
     * Data reloads each time the screen becomes visible, so orders added on another screen show up
     * on return.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initData();// 加载图表
        // initView has already started the wave, so cancel comes first, and start is not run twice
        // on the same helper.
        mWaveHelper.cancel();
        mWaveHelper.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The wave stops while the screen is hidden; onStart starts it again.
        mWaveHelper.cancel();
    }

    @Override
    protected void initView() {
        // Inflated with no parent because McoyProductDetailInfoPage and McoyProductContentPage
        // take these views and place them in the snap layout.
        tobView = LayoutInflater.from(mContext).inflate(R.layout.layout_main, null);
        tv_day = (TextView) tobView.findViewById(R.id.tv_day);
        tv_month = (TextView) tobView.findViewById(R.id.tv_month);
        tv_year = (TextView) tobView.findViewById(R.id.tv_year);
        tv_time_down = (TextView) tobView.findViewById(R.id.tv_time_down);
        tv_time_up = (TextView) tobView.findViewById(R.id.tv_time_up);
        tv_unit = (TextView) tobView.findViewById(R.id.tv_unit);
        iv_left = (ImageView) tobView.findViewById(R.id.iv_left);
        iv_right = (ImageView) tobView.findViewById(R.id.iv_right);
        iv_day_line = (ImageView) tobView.findViewById(R.id.iv_day_line);
        iv_month_line = (ImageView) tobView.findViewById(R.id.iv_month_line);
        iv_year_line = (ImageView) tobView.findViewById(R.id.iv_year_line);
        tv_profit = (TextView) tobView.findViewById(R.id.tv_profit);
        ll_profit = (LinearLayout) tobView.findViewById(R.id.ll_profit);
        tv_sales_volume = (TextView) tobView.findViewById(R.id.tv_sales_volume);
        tv_cost = (TextView) tobView.findViewById(R.id.tv_cost);
        waveView = (WaveView) tobView.findViewById(R.id.wave);
        // 底部页面
        botView = LayoutInflater.from(mContext).inflate(R.layout.activity_main_bottom, null);
        vp_charts_list = (CustomViewPager) botView.findViewById(R.id.vp_charts_list);
        tv_goods_charts = (TextView) botView.findViewById(R.id.tv_goods_charts);
        tv_custom_charts = (TextView) botView.findViewById(R.id.tv_custom_charts);
        bottom_tv_time = (TextView) botView.findViewById(R.id.tv_time);
        iv_goods_line = (ImageView) botView.findViewById(R.id.iv_goods_line);
        iv_custom_line = (ImageView) botView.findViewById(R.id.iv_custom_line);
        iv_data_left = (ImageView) botView.findViewById(R.id.iv_data_left);
        iv_data_right = (ImageView) botView.findViewById(R.id.iv_data_right);

        // Unlike the inflated page views, these come from activity_main itself and are looked up
        // with the activity's findViewById.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        menuImg = (ImageView) findViewById(R.id.title_bar_menu_btn);
        left_drawer = (ListView) findViewById(R.id.left_drawer);
        tv_stock = (TextView) findViewById(R.id.tv_stock);

        mcoySnapPageLayout = (McoySnapPageLayout) findViewById(R.id.flipLayout);
        // 实例化topPage
        topPage = new McoyProductDetailInfoPage(mContext, tobView);
        //实例化bottomPage
        bottomPage = new McoyProductContentPage(mContext, botView);
        //把要滑动的两个View添加到可滑动的View中
        mcoySnapPageLayout.setSnapPages(topPage, bottomPage);

        day_line = findViewById(R.id.day_line);
        month_line = findViewById(R.id.month_line);
        year_line = findViewById(R.id.year_line);
        tv_title_day = (TextView) findViewById(R.id.tv_title_day);
        tv_title_month = (TextView) findViewById(R.id.tv_title_month);
        tv_title_year = (TextView) findViewById(R.id.tv_title_year);
        ll_choose_time = (LinearLayout) findViewById(R.id.ll_choose_time);
        title_bar_name = (TextView) findViewById(R.id.title_bar_name);
        tv_sell = (TextView) findViewById(R.id.tv_sell);
        // 设置View是否可滚动
        vp_charts_list.setViewTouchMode(true);
        // Requires initModels to have run; otherwise models is still null here.
        left_drawer.setAdapter(new DrawerAdapter(mContext, models));

        waveView.setBorder(mBorderWidth, mBorderColor);
        mWaveHelper = new WaveHelper(waveView);
        // Fixed fill level of 0.4 for the wave animation; it does not track the profit value.
        mWaveHelper.setLevel(0.4f);
        waveView.setShapeType(WaveView.ShapeType.CIRCLE);
        mWaveHelper.start();
    }

    @Override
    protected void initEvent() {
        // One shared onClick handles all these views, switching on view id.
        menuImg.setOnClickListener(this);
        tv_goods_charts.setOnClickListener(this);
        tv_custom_charts.setOnClickListener(this);
        tv_day.setOnClickListener(this);
        tv_month.setOnClickListener(this);
        tv_year.setOnClickListener(this);
        tv_title_day.setOnClickListener(this);
        tv_title_month.setOnClickListener(this);
        tv_title_year.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        tv_stock.setOnClickListener(this);
        tv_sell.setOnClickListener(this);
        ll_profit.setOnClickListener(this);
        iv_data_left.setOnClickListener(this);
        iv_data_right.setOnClickListener(this);

        mcoySnapPageLayout.setPageSnapListener(new McoySnapPageLayout.PageSnapedListener() {

            @Override
            public void onSnapedCompleted(int derection) {
                switch (derection) {
                    case 0://显示最上层
                        title_bar_name.setVisibility(View.VISIBLE);
                        ll_choose_time.setVisibility(View.INVISIBLE);
                        break;
                    case 1://显示最底层
                        title_bar_name.setVisibility(View.INVISIBLE);
                        ll_choose_time.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });

        left_drawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 ("首页") matches no case because this screen is already the home
                // screen. The drawer still closes for it below.
                switch (position) {
                    case 1:
                        intent = new Intent(mContext, InventoryActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(mContext, InvoicingActivity.class);
                        startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(mContext, ClientActivity.class);
                        startActivity(intent);
                        break;
                    case 4:
                        intent = new Intent(mContext, AboutActivity.class);
                        startActivity(intent);
                        break;
                    case 5:
                        intent = new Intent(mContext, RewardActivity.class);
                        startActivity(intent);
                        break;
                }
                // Runs after any position, so the drawer closes whether or not a screen was
                // opened.
                mDrawerLayout.closeDrawers();
            }
        });

    }

    @Override
    public void initData() {
        // The whole refresh sits in one try. If a parse fails partway, the error is only printed,
        // views already changed stay changed, the totals are not updated and the listeners below
        // are not called.
        try {
            // Set visible at the start because the year case hides it; switching from year back to
            // day or month shows it again.
            tv_time_down.setVisibility(View.VISIBLE);
            // Called with the period type and offset before any DateUtil getter below is read; all
            // labels and range strings are built from those getters.
            DateUtil.getDate(type, number);
            switch (type) {
                case 0:
                    // Repeats the tab styling done in onClick, so refreshes from onStart and the
                    // arrow buttons also show the right tab as selected.
                    cleanTobView();
                    iv_day_line.setBackgroundResource(R.drawable.title_line);
                    iv_day_line.setLayoutParams(params1);
                    tv_day.setTextColor(Color.parseColor("#132940"));
                    cleanTimeView();
                    tv_title_day.setTextColor(Color.WHITE);
                    day_line.setVisibility(View.VISIBLE);
                    bottom_tv_time
                            .setText(DateUtil.getYear() + "年" + DateUtil.getMonth() + "月" + DateUtil.getDay() + "日");
                    tv_time_down.setText(DateUtil.getYear() + "年" + DateUtil.getMonth() + "月");
                    tv_unit.setText("日");
                    tv_time_up.setText(DateUtil.getDay());
                    // Whole-day range: for 2016, 03, 07 this gives "2016-03-07 00:00:00" to
                    // "2016-03-07 23:59:59".
                    temp_begin_time = DateUtil.getYear() + "-" + DateUtil.getMonth() + "-" + DateUtil.getDay()
                            + " 00:00:00";
                    temp_end_time = DateUtil.getYear() + "-" + DateUtil.getMonth() + "-" + DateUtil.getDay()
                            + " 23:59:59";
                    // The day query runs between beginTransaction and a successful endTransaction;
                    // the month and year queries below run without one.
                    DbManage.manager.getDatabase().beginTransaction();
                    // Both comparisons are strict, and the strings are parsed with format_day so
                    // create_time is compared against Date values.
                    orders = DbManage.manager.selector(TableOrder.class)
                            .where("create_time", ">", format_day.parse(temp_begin_time)).and("create_time", "<",
                                    format_day.parse(temp_end_time)).findAll();
                    DbManage.manager.getDatabase().setTransactionSuccessful();
                    DbManage.manager.getDatabase().endTransaction();
                    // Reset before summing. Example: orders with profit 3.5 and 1.5 leave profit
                    // at 5.0, which String.valueOf shows as "5.0".
                    profit = 0.00;
                    total_sales_volume = 0.00;
                    total_cost = 0.00;
                    for (TableOrder order : orders) {
                        profit += order.getProfit();
                        total_sales_volume += order.getSales_price();
                        total_cost += order.getCost_price();
                    }
                    // Values are joined as plain doubles with no rounding or fixed decimals.
                    tv_sales_volume.setText("销售额：¥ " + total_sales_volume);
                    tv_cost.setText("成本：¥ " + total_cost);
                    tv_profit.setText(String.valueOf(profit));
                    break;
                case 1:
                    cleanTobView();
                    iv_month_line.setBackgroundResource(R.drawable.title_line);
                    iv_month_line.setLayoutParams(params1);
                    tv_month.setTextColor(Color.parseColor("#132940"));
                    cleanTimeView();
                    tv_title_month.setTextColor(Color.WHITE);
                    month_line.setVisibility(View.VISIBLE);
                    bottom_tv_time.setText(DateUtil.getYear() + "年" + DateUtil.getMonth() + "月");
                    tv_time_down.setText(DateUtil.getYear() + "年");
                    tv_unit.setText("月");
                    tv_time_up.setText(DateUtil.getMonth());
                    // format_month gives the first instant of the month, and DateUtil.getFirstDay
                    // and getLastDay turn it into strings. The query then parses those strings
                    // with format_day, so they have to be in "yyyy-MM-dd HH:mm:ss" form, or the
                    // catch below takes over.
                    temp_begin_time = DateUtil.getFirstDay(format_month.parse(DateUtil.getYear() + "-"
                            + DateUtil.getMonth()));
                    temp_end_time = DateUtil.getLastDay(format_month.parse(DateUtil.getYear() + "-" + DateUtil.getMonth()));
                    // 查询数据库计算利润
                    orders = DbManage.manager.selector(TableOrder.class)
                            .where("create_time", ">", format_day.parse(temp_begin_time)).and("create_time", "<",
                                    format_day.parse(temp_end_time)).findAll();
                    profit = 0.00;
                    total_sales_volume = 0.00;
                    total_cost = 0.00;
                    for (TableOrder order : orders) {
                        profit += order.getProfit();
                        total_sales_volume += order.getSales_price();
                        total_cost += order.getCost_price();
                    }
                    tv_sales_volume.setText("销售额：¥ " + total_sales_volume);
                    tv_cost.setText("成本：¥ " + total_cost);
                    tv_profit.setText(String.valueOf(profit));
                    break;
                case 2:
                    cleanTobView();
                    iv_year_line.setBackgroundResource(R.drawable.title_line);
                    iv_year_line.setLayoutParams(params1);
                    tv_year.setTextColor(Color.parseColor("#132940"));
                    cleanTimeView();
                    tv_title_year.setTextColor(Color.WHITE);
                    year_line.setVisibility(View.VISIBLE);
                    bottom_tv_time.setText(DateUtil.getYear() + "年");
                    // Year view has no larger unit to show under the number, so this label is
                    // hidden; the next initData call shows it again.
                    tv_time_down.setVisibility(View.INVISIBLE);
                    tv_unit.setText("年");
                    tv_time_up.setText(DateUtil.getYear());
                    // Whole-year range is built directly: for 2016, "2016-01-01 00:00:00" to
                    // "2016-12-31 23:59:59".
                    temp_begin_time = DateUtil.getYear() + "-01-01 00:00:00";
                    temp_end_time = DateUtil.getYear() + "-12-31 23:59:59";
                    orders = DbManage.manager.selector(TableOrder.class)
                            .where("create_time", ">", format_day.parse(temp_begin_time)).and("create_time", "<",
                                    format_day.parse(temp_end_time)).findAll();
                    profit = 0.00;
                    total_sales_volume = 0.00;
                    total_cost = 0.00;
                    for (TableOrder order : orders) {
                        profit += order.getProfit();
                        total_sales_volume += order.getSales_price();
                        total_cost += order.getCost_price();
                    }
                    tv_sales_volume.setText("销售额：¥ " + total_sales_volume);
                    tv_cost.setText("成本：¥ " + total_cost);
                    tv_profit.setText(String.valueOf(profit));
                    break;
            }
            // Each receiver is optional and gets the same begin/end pair that the query used.
            if (onDateChangedListener != null) {
                onDateChangedListener.onDateChanged(temp_begin_time, temp_end_time);
            }
            if (onDateChangedListener1 != null) {
                onDateChangedListener1.onDateChanged(temp_begin_time, temp_end_time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 左边侧滑栏数据初始化
     */
    private void initModels() {
        // List order sets the drawer positions: 0 home, 1 stock, 2 invoicing, 3 clients, 4 about,
        // 5 reward. The click handler depends on these indexes.
        models = new ArrayList<LeftDrawerModel>();
        LeftDrawerModel model = new LeftDrawerModel();
        model.setName("首页");
        model.setImgPath(R.drawable.index);
        models.add(model);

        LeftDrawerModel model1 = new LeftDrawerModel();
        model1.setName("库存管理");
        model1.setImgPath(R.drawable.stock);
        models.add(model1);

        LeftDrawerModel model2 = new LeftDrawerModel();
        model2.setName("进销记录");
        model2.setImgPath(R.drawable.invoicing);
        models.add(model2);

        LeftDrawerModel model3 = new LeftDrawerModel();
        model3.setName("客户管理");
        model3.setImgPath(R.drawable.custom);
        models.add(model3);

        LeftDrawerModel model4 = new LeftDrawerModel();
        model4.setName("关于");
        model4.setImgPath(R.drawable.about);
        models.add(model4);

        LeftDrawerModel model5 = new LeftDrawerModel();
        model5.setName("打赏");
        model5.setImgPath(R.drawable.reward);
        models.add(model5);
    }

    /**
     * 初始化ViewPager,添加Fragment
     */
    private void initViewPager() {
        // Page 0 is goods charts and page 1 is client charts; the chart tabs in onClick select
        // them by these indexes.
        fragmentList = new ArrayList<Fragment>();
        Fragment goodsFragment = new GoodsChartsFragment();
        Fragment customFragment = new CustomChartsFragment();
        fragmentList.add(goodsFragment);
        fragmentList.add(customFragment);
        // The fragments live in the support fragment manager through the pager adapter; this list
        // only sets their order.
        vp_charts_list.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        vp_charts_list.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        // Handles each view registered in initEvent; an id with no case is ignored.
        switch (v.getId()) {
            case R.id.tv_stock://库存
                intent = new Intent(mContext, StockActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_sell://销售
                intent = new Intent(mContext, ChooseGoodsActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_goods_charts: // 商品统计图标按钮
                // Both chart tabs are reset to grey with a 1dp underline first, and then only the
                // chosen one gets the dark text and the 5dp underline.
                cleanBottomView();
                iv_goods_line.setBackgroundResource(R.drawable.title_line);
                iv_goods_line.setLayoutParams(params1);
                tv_goods_charts.setTextColor(Color.parseColor("#0f2940"));
                vp_charts_list.setCurrentItem(0);
                break;
            case R.id.tv_custom_charts: // 客户统计图表按钮
                cleanBottomView();
                iv_custom_line.setBackgroundResource(R.drawable.title_line);
                iv_custom_line.setLayoutParams(params1);
                tv_custom_charts.setTextColor(Color.parseColor("#0f2940"));
                vp_charts_list.setCurrentItem(1);
                break;
            case R.id.iv_data_left:
                // The lower page's arrows move the same static offset as the top page's arrows, so
                // both pages always show the same period.
                number--;
                initData();
                break;
            case R.id.iv_data_right:
                number++;
                initData();
                break;
            // Title-bar period tabs, shown only while the bottom page is in view. They set type,
            // clear the offset and reload, just like the top-page tabs.
            case R.id.tv_title_day: // 底部按天查询
                cleanTobView();
                iv_day_line.setBackgroundResource(R.drawable.title_line);
                iv_day_line.setLayoutParams(params1);
                tv_day.setTextColor(Color.parseColor("#132940"));
                cleanTimeView();
                tv_title_day.setTextColor(Color.WHITE);
                day_line.setVisibility(View.VISIBLE);
                type = 0;
                number = 0;
                initData();
                break;
            case R.id.tv_title_month: // 底部按月查询
                cleanTobView();
                iv_month_line.setBackgroundResource(R.drawable.title_line);
                iv_month_line.setLayoutParams(params1);
                tv_month.setTextColor(Color.parseColor("#132940"));
                cleanTimeView();
                tv_title_month.setTextColor(Color.WHITE);
                month_line.setVisibility(View.VISIBLE);
                type = 1;
                number = 0;
                initData();
                break;
            case R.id.tv_title_year: // 底部按年查询
                cleanTobView();
                iv_year_line.setBackgroundResource(R.drawable.title_line);
                iv_year_line.setLayoutParams(params1);
                tv_year.setTextColor(Color.parseColor("#132940"));
                cleanTimeView();
                tv_title_year.setTextColor(Color.WHITE);
                year_line.setVisibility(View.VISIBLE);
                type = 2;
                number = 0;
                initData();
                break;
            case R.id.ll_profit: // 利润查看
                intent = new Intent(mContext, OrderListActivity.class);
                startActivity(intent);
                break;
            // Here type and number are set before cleanTimeView rather than after, which has no
            // effect on the result, since both are read only by initData at the end.
            case R.id.tv_day: // 按天查询
                cleanTobView();
                iv_day_line.setBackgroundResource(R.drawable.title_line);
                iv_day_line.setLayoutParams(params1);
                tv_day.setTextColor(Color.parseColor("#132940"));
                type = 0;
                number = 0;
                cleanTimeView();
                tv_title_day.setTextColor(Color.WHITE);
                day_line.setVisibility(View.VISIBLE);
                initData();
                break;
            case R.id.tv_month: // 按月查询
                cleanTobView();
                iv_month_line.setBackgroundResource(R.drawable.title_line);
                iv_month_line.setLayoutParams(params1);
                tv_month.setTextColor(Color.parseColor("#132940"));
                cleanTimeView();
                tv_title_month.setTextColor(Color.WHITE);
                month_line.setVisibility(View.VISIBLE);
                type = 1;
                number = 0;
                initData();
                break;
            case R.id.tv_year: // 按年查询
                cleanTobView();
                iv_year_line.setBackgroundResource(R.drawable.title_line);
                iv_year_line.setLayoutParams(params1);
                tv_year.setTextColor(Color.parseColor("#132940"));
                cleanTimeView();
                tv_title_year.setTextColor(Color.WHITE);
                year_line.setVisibility(View.VISIBLE);
                type = 2;
                number = 0;
                initData();
                break;
            // No limit on the offset, so repeated presses can step any number of periods into the
            // past or future.
            case R.id.iv_left: // 日期推移
                number--;
                initData();
                break;
            case R.id.iv_right: // 日期推移
                number++;
                initData();
                break;
            // Opens the drawer from the left edge; items there close it through the drawer click
            // handler.
            case R.id.title_bar_menu_btn:
                mDrawerLayout.openDrawer(Gravity.LEFT);
                break;
        }

    }

    // 置空底部按钮颜色
    private void cleanBottomView() {
        // Returns both chart tabs to the unselected look: grey text and a 1dp line.
        tv_goods_charts.setTextColor(Color.parseColor("#cfcfcf"));
        tv_custom_charts.setTextColor(Color.parseColor("#cfcfcf"));
        iv_goods_line.setBackgroundResource(R.drawable.line);
        iv_goods_line.setLayoutParams(params);
        iv_custom_line.setBackgroundResource(R.drawable.line);
        iv_custom_line.setLayoutParams(params);
    }

    // 置空底部按钮颜色
    private void cleanTimeView() {
        // Returns the three title-bar period tabs (tv_title_*) to the unselected look: underline
        // hidden and grey text.
        day_line.setVisibility(View.INVISIBLE);
        month_line.setVisibility(View.INVISIBLE);
        year_line.setVisibility(View.INVISIBLE);
        tv_title_day.setTextColor(Color.parseColor("#878b94"));
        tv_title_month.setTextColor(Color.parseColor("#878b94"));
        tv_title_year.setTextColor(Color.parseColor("#878b94"));
    }

    // 置空顶部按钮颜色
    private void cleanTobView() {
        // Returns the three top-page period tabs to the unselected look: grey text and a 1dp line.
        tv_day.setTextColor(Color.parseColor("#969696"));
        tv_month.setTextColor(Color.parseColor("#969696"));
        tv_year.setTextColor(Color.parseColor("#969696"));
        iv_day_line.setBackgroundResource(R.drawable.line);
        iv_day_line.setLayoutParams(params);
        iv_month_line.setBackgroundResource(R.drawable.line);
        iv_month_line.setLayoutParams(params);
        iv_year_line.setBackgroundResource(R.drawable.line);
        iv_year_line.setLayoutParams(params);
    }

    /**
     * Time in milliseconds of the last back press that showed the exit toast. At 0, the first
     * press always counts as a first press.
     */
    private long mExitTimeToBefore = 0;

    // 连按两次退出
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back counts toward leaving; other keys, such as volume, go on as usual.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            // Non-back keys return here before the exit logic runs.
            return super.onKeyDown(keyCode, event);
        }

        // A second back press within 2000 ms exits. Example: a press at 10000 shows the toast;
        // another at 11500 (1500 ms later) finishes the activity; one at 12500 (2500 ms later)
        // shows the toast again and restarts the window.
        if (System.currentTimeMillis() - mExitTimeToBefore > 2000) {
            mExitToast = Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT);
            mExitTimeToBefore = System.currentTimeMillis();
            mExitToast.show();
        } else {
            // The else branch is reached only after the if branch has run once, so the toast
            // exists here and is cancelled so it does not stay on screen after finish.
            mExitToast.cancel();
            finish();
        }
        // Returning false without calling super means the back press itself does not close the
        // activity; only the finish above does.
        return false;
    }


    /**
     * Receiver for the begin/end strings of each refresh, in the same "yyyy-MM-dd HH:mm:ss" form
     * that initData builds.
     */
    public interface DateChangedListener {
        public void onDateChanged(String startTime, String endTime);
    }

    public interface DateChangedListener1 {
        public void onDateChanged(String startTime, String endTime);
    }

    /**
     * Fills the first of two independent slots; calling it again replaces the earlier receiver.
     */
    public void setOnDateChangedListener(DateChangedListener onDateChangedListener) {
        this.onDateChangedListener = onDateChangedListener;
    }

    /**
     * Takes a DateChangedListener, like the first setter, and stores it in the second slot, so two
     * receivers can be told of each range change.
     */
    public void setOnDateChangedListener1(DateChangedListener onDateChangedListener) {
        this.onDateChangedListener1 = onDateChangedListener;
    }

}
