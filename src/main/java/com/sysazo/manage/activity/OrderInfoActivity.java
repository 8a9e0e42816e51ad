/*
 * Confirms a new order before it is stored. The order and its goods lines arrive as serializable
 * extras. The user picks a customer address through ChooseAddressActivity and sets three switches
 * for payment, receivables and delivery; with delivery on, a courier company and tracking number
 * can be entered. The company field filters a fixed company list by pinyin as the user types and
 * shows matches in a list below it. Pressing next saves the order, each goods line and the reduced
 * batch stock in one transaction, then finishes the activities held in Util.activities.
 */
package com.sysazo.manage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.sysazo.manage.sqlite.DbManage;
import com.sysazo.manage.sqlite.TableAddress;
import com.sysazo.manage.sqlite.TableBatch;
import com.sysazo.manage.sqlite.TableOrder;
import com.sysazo.manage.sqlite.TableOrderGoods;
import com.sysazo.manage.util.CharacterParser;
import com.sysazo.manage.util.ExpressCompanyUtil;
import com.sysazo.manage.util.Util;
import com.sysazo.manage.view.SlideSwitch;

import java.util.ArrayList;

import org.xutils.ex.DbException;

/**
 * show the order detail message and deliver message
 *
 */
public class OrderInfoActivity extends BaseActivity {

    private TextView title_bar_name;
    private ImageView title_bar_back;

    /**
     * Reused for each launch; only the address picker uses it.
     */
    private Intent intent;

    private LinearLayout ll_custom;
    private TextView tv_next;
    // 自定义开关控件
    private SlideSwitch ss_receivables;
    private SlideSwitch ss_payment;
    private SlideSwitch ss_deliver;
    private CharacterParser characterParser;

    private TextView tv_custom;
    /**
     * Goods lines of the order, each naming its stock batch by goods_batch_id; each is saved and
     * subtracted from that batch's stock when next is pressed.
     */
    private ArrayList<TableOrderGoods> orderGoodses;
    /**
     * Loaded from the intent in initData; the switch listeners and the next button write into it,
     * so it must be set before any of them run.
     */
    private TableOrder order;
    /**
     * Stays null until the address picker returns in onActivityResult; read when next is pressed.
     */
    private TableAddress address;

    // 快递公司选择功能相关
    private LinearLayout ll_express_company; // 选择快递公司键
    private LinearLayout ll_express_card; // 快递单号键
    private ListView lv_company_name; // 快递公司列表
    private EditText et_express_company; // function：用户输入查询快递公司
    private EditText et_express_card; // 用户输入快递单号
    private CompanyAdapter adapter;
    /**
     * Turns true during a filter pass once any company matches by first-letter pinyin; after that,
     * the remaining companies in the pass are not compared by full pinyin.
     */
    private boolean flag = false;
    /**
     * Current filtered company names; the list's row positions index into it when a row is tapped.
     */
    private ArrayList<String> temp_strs = new ArrayList<>();

    // 分割线
    private View line_express_company;
    private View line_express_card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);
        initView();
        initEvent();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_custom:
                intent = new Intent(mContext, ChooseAddressActivity.class);
                // Request code 1 is checked, together with result code 1, in onActivityResult.
                startActivityForResult(intent, 1);
                break;

            case R.id.tv_next:
                try {
                    // tv_custom gets text in onActivityResult, where address is also set, so
                    // non-empty text is taken to mean an address was picked before address is read
                    // below.
                    if (!Util.isEmpty(tv_custom.getText().toString().trim())) {
                        order.setCourier_company(et_express_company.getText()
                                .toString().trim());
                        order.setCourier_number(et_express_card.getText()
                                .toString().trim());
                        order.setCustom_address_id(address.getOnlyId());
                        order.setCustom_id(address.getCustomId());
                        // The order row, its goods lines and the stock changes are saved in one
                        // transaction, so a failure part way leaves none of them.
                        DbManage.manager.getDatabase().beginTransaction();
                        DbManage.manager.save(order);
                        for (TableOrderGoods orderGoods : orderGoodses) {
                            TableBatch batch = DbManage.manager
                                    .selector(TableBatch.class)
                                    .where("onlyId", "=",
                                            orderGoods.getGoods_batch_id())
                                    .findFirst();
                            // Stock is reduced by the quantity ordered; a batch with 10 in stock
                            // and a goods line of 3 is saved with 7.
                            batch.setStock_number(batch.getStock_number()
                                    - orderGoods.getNumber());
                            DbManage.manager.saveOrUpdate(batch);
                            DbManage.manager.save(orderGoods);
                        }
                        DbManage.manager.getDatabase().setTransactionSuccessful();
                        // Closes the other screens of the order flow held in Util.activities
                        // before this one.
                        for (Activity activity : Util.activities) {
                            activity.finish();
                        }
                        finish();
                    } else {
                        Toast.makeText(mContext, "收货地址不能为空!", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    }
                } catch (DbException e) {
                    // After a database error nothing is kept, the user is told, and the screen
                    // stays open.
                    e.printStackTrace();
                    Toast.makeText(mContext, "对不起，保存失败！", Toast.LENGTH_SHORT).show();
                    break;
                } finally {
                    if (DbManage.manager.getDatabase().inTransaction()) {
                        DbManage.manager.getDatabase().endTransaction();
                    }
                }
                // Reached only after a successful save, because the empty-address and error paths
                // break out of the switch first.
                finish();
                break;

            case R.id.et_express_company:
                // Tapping opens the list even when the field already has focus, where the focus
                // listener would not fire again.
                lv_company_name.setVisibility(View.VISIBLE);
                break;

            case R.id.title_bar_back:
                // A first back press closes an open company list; only a press with the list
                // hidden leaves the screen, the same as onKeyDown.
                if (lv_company_name.getVisibility() == View.VISIBLE) {
                    lv_company_name.setVisibility(View.GONE);
                } else
                    finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void initView() {
        title_bar_name = (TextView) findViewById(R.id.title_bar_name);
        title_bar_back = (ImageView) findViewById(R.id.title_bar_back);
        ll_custom = (LinearLayout) findViewById(R.id.ll_custom);
        ss_receivables = (SlideSwitch) findViewById(R.id.ss_receivables);
        ss_payment = (SlideSwitch) findViewById(R.id.ss_payment);
        ss_deliver = (SlideSwitch) findViewById(R.id.ss_deliver);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_custom = (TextView) findViewById(R.id.tv_custom);

        // 查询快递公司功能
        ll_express_company = (LinearLayout) findViewById(R.id.ll_express_company);
        ll_express_card = (LinearLayout) findViewById(R.id.ll_express_card);
        line_express_company = findViewById(R.id.line_express_company);
        line_express_card = findViewById(R.id.line_express_card);

        lv_company_name = (ListView) findViewById(R.id.lv_company_name);
        et_express_company = (EditText) findViewById(R.id.et_express_company);
        et_express_card = (EditText) findViewById(R.id.et_express_card);
    }

    @Override
    protected void initEvent() {
        ll_custom.setOnClickListener(this);
        title_bar_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        et_express_company.setOnClickListener(this);

        et_express_company.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Each keystroke rebuilds the matches from the full company list. With three
                // companies where only the second matches by first letters, the first is still
                // compared by full pinyin because flag is false, the second is added and sets
                // flag, and the third is then only tested by first letters.
                temp_strs.clear();

                flag = false;
                // function : 该回掉方法用来监听正在输入内容时的数据变化
                for (String str : ExpressCompanyUtil.getExpressCompany(mContext)) {
                    /*
                     * match the first-letter pinyin first; once any company
                     * matches that way, the full pinyin is no longer compared
                     */
                    if (et_express_company.getText().toString().trim().length() < 6
                            && Util.getFirstPinYin(str).contains(
                                    Util.getFullPinYin(et_express_company
                                            .getText().toString().trim()))) {
                        temp_strs.add(str);
                        flag = true;
                    }
                    if (!flag
                            && Util.getFullPinYin(str).contains(
                                    Util.getFullPinYin(et_express_company
                                            .getText().toString().trim()))) {
                        temp_strs.add(str);
                    }

                }

                // With no matches the list is hidden rather than shown empty.
                if (temp_strs.size() == 0) {
                    lv_company_name.setVisibility(View.GONE);
                } else {
                    lv_company_name.setVisibility(View.VISIBLE);
                }
                adapter.refush(temp_strs);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        et_express_company
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        // The list is shown only while the company field has focus.
                        if (hasFocus) {
                            lv_company_name.setVisibility(View.VISIBLE);
                        } else {
                            lv_company_name.setVisibility(View.GONE);
                        }
                    }
                });

        ss_deliver.setSlideListener(new SlideSwitch.SlideListener() {

            @Override
            public void open() {
                // Open means the order is not sent: is_send becomes 0 and the courier rows and
                // their dividers are hidden; close sets 1 and shows them. The other two switches
                // use the same open-is-0, close-is-1 convention.
                order.setIs_send(0);
                ll_express_company.setVisibility(View.GONE);
                ll_express_card.setVisibility(View.GONE);

                // 设置分割线
                line_express_company.setVisibility(View.GONE);
                line_express_card.setVisibility(View.GONE);
            }

            @Override
            public void close() {
                order.setIs_send(1);
                ll_express_company.setVisibility(View.VISIBLE);
                ll_express_card.setVisibility(View.VISIBLE);

                // 设置分割线
                line_express_company.setVisibility(View.VISIBLE);
                line_express_card.setVisibility(View.VISIBLE);
            }
        });

        ss_receivables.setSlideListener(new SlideSwitch.SlideListener() {

            @Override
            public void open() {
                order.setIs_receivables(0);
            }

            @Override
            public void close() {
                order.setIs_receivables(1);

            }
        });

        ss_payment.setSlideListener(new SlideSwitch.SlideListener() {

            @Override
            public void open() {
                order.setIs_payment(0);
            }

            @Override
            public void close() {
                order.setIs_payment(1);
            }
        });

        // 快递公司List点击事件
        lv_company_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Before any typing, temp_strs is empty while the list shows the full company list
                // from initData, so the full list is used to map the tapped position.
                if (temp_strs.size() == 0) {
                    temp_strs = ExpressCompanyUtil.getExpressCompany(mContext);
                }
                // setText fires onTextChanged, which refilters the list against the chosen name.
                et_express_company.setText(temp_strs.get(position));
            }
        });
    }

    @Override
    protected void initData() {
        characterParser = CharacterParser.getInstance();
        // Both extras are cast without a check; the caller must put an ArrayList of
        // TableOrderGoods under "orderGoodses" and a TableOrder under "order".
        orderGoodses = (ArrayList<TableOrderGoods>) getIntent()
                .getSerializableExtra("orderGoodses");
        order = (TableOrder) getIntent().getSerializableExtra("order");
        title_bar_name.setText("订单信息");
        // 初始化各项状态
        ss_deliver.setState(true);
        ss_payment.setState(true);
        ss_receivables.setState(true);

        order.setIs_payment(0);
        order.setIs_receivables(0);
        order.setIs_send(0);
        order.setCourier_company("");
        order.setCourier_number("");

        // 添加快递公司功能实现
        adapter = new CompanyAdapter(mContext,
                ExpressCompanyUtil.getExpressCompany(mContext));

        lv_company_name.setAdapter(adapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only the address picker's reply is handled; any other request or result code leaves
        // address and tv_custom unchanged.
        if (resultCode == 1 && requestCode == 1) {
            address = (TableAddress) data.getSerializableExtra("address");
            tv_custom.setText(address.getName());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key behaves like the back icon: it first hides an open company list,
        // otherwise finishes. The method returns false for every key.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK: {
            if (lv_company_name.getVisibility() == View.VISIBLE) {
                lv_company_name.setVisibility(View.GONE);
            } else {
                finish();
            }
            break;
        }
        default:
            break;
        }
        return false;
    }
}
