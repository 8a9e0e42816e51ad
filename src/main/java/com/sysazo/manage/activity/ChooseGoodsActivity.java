/*
 * Lists non-deleted goods from the local database, newest first, lets the user narrow them by
 * typing pinyin, and moves on to checkout. The adapter is built with the shared batchs list.
 * tv_next proceeds only when that list is non-empty, builds a fresh TableOrder and passes both to
 * BalanceActivity. Setup runs views, then listeners, then data, and the activity adds itself to
 * Util's activity stack on create and removes itself on destroy.
 */
package com.sysazo.manage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.manage.BaseActivity;
import com.sysazo.manage.BaseApplication;
import com.sysazo.manage.R;
import com.sysazo.manage.adapter.ChooseGoodsAdapter;
import com.sysazo.manage.sqlite.DbManage;
import com.sysazo.manage.sqlite.TableBatch;
import com.sysazo.manage.sqlite.TableGoods;
import com.sysazo.manage.sqlite.TableOrder;
import com.sysazo.manage.util.CharacterParser;
import com.sysazo.manage.util.Util;
import com.sysazo.manage.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * @desc 选择商品
 */
public class ChooseGoodsActivity extends BaseActivity {
    private ImageView title_bar_back;
    private TextView title_bar_name,tv_next;
    private ClearEditText filter_edit;
    private ListView lv_mian;

    private ChooseGoodsAdapter adapter;
    /**
     * goods holds the full query result and is only read after initData. tempGoods is a reusable
     * filtered list that is cleared, refilled on every keystroke and handed to the adapter.
     */
    private List<TableGoods> goods,tempGoods = new ArrayList<>();
    private CharacterParser characterParser;
    /**
     * Passed to the adapter at construction. Nothing in this class adds to it, so the size check
     * in onClick depends on what the adapter puts there.
     */
    private ArrayList<TableBatch> batchs = new ArrayList<>();

    /**
     * Per-item marker in the filter loop, set to true once an item has matched on initials.
     */
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_goods);
        Util.setActivity(this);//向Activity堆栈中添加当前Activity
        initView();
        initEvent();
        // Runs last because it needs views from initView; the filter listener reads adapter, which
        // exists only after this call.
        initData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_next:
                if(batchs.size()==0){
                    Toast.makeText(mContext, "对不起，您暂未选择商品！", Toast.LENGTH_SHORT).show();
                }else {
                    try {
                        TableOrder order = new TableOrder();
                        // The id joins the current time in milliseconds, getRandom()'s value and
                        // the device string with no separators; e.g. time 1000 and random 7 give
                        // "10007" followed by str_imei.
                        order.setOnlyId(""+getCurrentTime().getTime() + String.valueOf(getRandom()) + BaseApplication.str_imei);
                        order.setCreate_time(getCurrentTime());
                        order.setModify_time(getCurrentTime());
                        order.setSubmit_date(getCurrentTime());
                        order.setUid(100);
                        Intent intent = new Intent(mContext, BalanceActivity.class);
                        intent.putExtra("batchs",batchs);
                        intent.putExtra("order",order);
                        startActivity(intent);
                    }catch (Exception e){

                    }
                }
                break;
            case R.id.title_bar_back:
                finish();
                break;
        }
    }

    @Override
    protected void initView() {
        title_bar_back = (ImageView) findViewById(R.id.title_bar_back);
        title_bar_name = (TextView) findViewById(R.id.title_bar_name);
        lv_mian = (ListView) findViewById(R.id.lv_mian);
        filter_edit = (ClearEditText) findViewById(R.id.filter_edit);
        tv_next = (TextView) findViewById(R.id.tv_next);
    }

    @Override
    protected void initEvent() {
        title_bar_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);

        // 根据输入框输入值的改变来过滤搜索
        filter_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each change rebuilds the result from the full goods list rather than narrowing
                // the previous result, so deleting characters widens the list again.
                tempGoods.clear();
                if (goods != null) {
                    for (TableGoods good : goods) {
                        flag = false;
                        // Queries shorter than 6 characters are first tried against the name's
                        // initials; e.g. a 3-letter query can hit the initials string, while a
                        // 6-letter query goes straight to the full-pinyin test. The query itself
                        // is always converted with getFullPinYin.
                        if(filter_edit.getText().toString().trim().length()<6){
                           if( Util.getFirstPinYin(good.getName()).contains(Util.getFullPinYin(filter_edit.getText().toString().trim()))){
                               tempGoods.add(good);
                               flag = true;
                           }
                        }
                        // An item that matched by getFirstPinYin is not tested again here.
                        if(!flag) {
                            if (Util.getFullPinYin(good.getName()).contains(Util.getFullPinYin(filter_edit.getText().toString().trim()))) {
                                tempGoods.add(good);
                            }
                        }
                    }
                }
                // When goods is null, this hands the adapter an empty list.
                adapter.refush(tempGoods);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {
        title_bar_name.setText("选择商品");
        characterParser = CharacterParser.getInstance();

        try {
            // If the query throws, goods stays null. The adapter then receives null, and the
            // filter treats it as no goods.
            goods = DbManage.manager.selector(TableGoods.class).where("isDelete","=",0).orderBy("create_time",true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The adapter gets the same batchs instance that onClick checks.
        adapter = new ChooseGoodsAdapter(mContext,goods,batchs);
        lv_mian.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Util.removeActivity(this);
    }
}
