/*
 * Lets the user pick a delivery contact from the saved addresses and returns it to the caller.
 * initData runs from onStart, so it reloads the non-deleted addresses each time the screen becomes
 * visible, including after the add button's ClientAddActivity closes. Typing in the filter box
 * rebuilds temp_addresses from the loaded list and hands it to the adapter. The side bar jumps to
 * a letter's section. Tapping a row returns the chosen address with result code 1 and finishes the
 * screen.
 */
package com.sysazo.manage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.manage.BaseActivity;
import com.sysazo.manage.R;
import com.sysazo.manage.adapter.ChooseAddressAdapter;
import com.sysazo.manage.sqlite.DbManage;
import com.sysazo.manage.sqlite.TableAddress;
import com.sysazo.manage.util.CharacterParser;
import com.sysazo.manage.util.PinyinComparatorAddress;
import com.sysazo.manage.util.Util;
import com.sysazo.manage.view.ClearEditText;
import com.sysazo.manage.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.ex.DbException;

public class ChooseAddressActivity extends BaseActivity {

    private TextView title_bar_name;
    private ImageView title_bar_back;
    private ClearEditText filter_edit;
    private ImageView title_bar_add;
    private ListView lv_address;
    private SideBar sideBar;
    private TextView tv_dialog;

    private CharacterParser characterParser;
    private PinyinComparatorAddress pinyinComparator;

    private List<TableAddress> addresses;
    /**
     * Rows currently shown after filtering; empty is taken to mean the full list, and the item
     * click relies on that to choose which list to index.
     */
    private List<TableAddress> temp_addresses = new ArrayList<TableAddress>();
    private ChooseAddressAdapter adapter;
    /**
     * Marks that the current address already matched within one pass of the filter loop.
     */
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_address);
        pinyinComparator = new PinyinComparatorAddress();
        initView();
        initEvent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate refreshes the list after a new address is added;
        // initView and initEvent have already run once in onCreate.
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back:
                finish();
                break;
            case R.id.title_bar_add:
                Intent intent = new Intent(mContext, ClientAddActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void initView() {
        title_bar_name = (TextView) findViewById(R.id.title_bar_name);
        title_bar_back = (ImageView) findViewById(R.id.title_bar_back);
        lv_address = (ListView) findViewById(R.id.lv_address);
        filter_edit = (ClearEditText) findViewById(R.id.filter_edit);
        title_bar_add = (ImageView) findViewById(R.id.title_bar_add);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        tv_dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(tv_dialog);
    }

    @Override
    protected void initEvent() {
        title_bar_back.setOnClickListener(this);
        title_bar_add.setOnClickListener(this);
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An empty filter result is treated as no filter, so the position is read from the
                // full list.
                if (temp_addresses.size() == 0) {
                    temp_addresses = addresses;
                }
                Intent intent = new Intent(mContext, OrderInfoActivity.class);
                intent.putExtra("address", temp_addresses.get(position));
                // The caller reads result code 1 and the "address" extra; the Intent's target
                // class plays no part in setResult.
                setResult(1, intent);
                finish();
            }
        });

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The letter is lower-cased to match the lower-case sort letters; -1 means no
                // entry starts with it, so the list does not move.
                int position = adapter.getPositionForSection(s.toLowerCase().charAt(0));
                if (position != -1) {
                    lv_address.setSelection(position);
                }
            }
        });

        filter_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp_addresses.clear();
                if (addresses != null) {
                    for (TableAddress address : addresses) {
                        // An address that matched by initials is not tested again by full pinyin.
                        flag = false;
                        // A query shorter than 6 characters is first tested against the name's
                        // getFirstPinYin form, so "zs" can match a name whose initials contain
                        // those letters; a longer query goes straight to the full-pinyin test.
                        if (filter_edit.getText().toString().trim().length() < 6 &&
                                Util.getFirstPinYin(address.getName()).contains(Util.getFullPinYin(filter_edit.getText().toString().trim()))) {
                            temp_addresses.add(address);
                            flag = true;
                        }
                        if (!flag &&
                                Util.getFullPinYin(address.getName()).contains(Util.getFullPinYin(filter_edit.getText().toString().trim()))) {
                            temp_addresses.add(address);
                        }
                    }
                }
                // The adapter is refreshed even when nothing matched, which leaves an empty list.
                adapter.refush(temp_addresses);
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
        title_bar_name.setText("选择收货人");
        characterParser = CharacterParser.getInstance();
        title_bar_add.setVisibility(View.VISIBLE);

        try {
            // Loads only rows with isDelete 0, in descending create_time order. A DbException
            // skips creating the adapter and leaves addresses unchanged.
            addresses = DbManage.manager.selector(TableAddress.class).where("isDelete", "=", 0).orderBy("create_time", true).findAll();
            adapter = new ChooseAddressAdapter(mContext, addresses);
            // The new adapter shows the whole list, so an earlier filter's rows no longer apply.
            temp_addresses.clear();
            lv_address.setAdapter(adapter);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (addresses != null) {
            // Sorted with PinyinComparatorAddress after loading, so the side bar's letter sections
            // follow pinyin order; the sort is skipped while addresses is null.
            Collections.sort(addresses, pinyinComparator);
        }
    }
}
