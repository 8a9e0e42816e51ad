/*
 * Shows the customer list with letter-index jumping and pinyin search, and opens screens to add a
 * customer or view one. Data loads in onStart rather than onCreate, so the list is re-queried, a
 * new adapter is built and the filter result is reset whenever the screen becomes visible again,
 * e.g. after returning from ClientAddActivity. clients holds every non-deleted customer, sorted by
 * PinyinComparator. currentClients holds the current search hits and also decides which list a
 * tapped position indexes.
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
import com.sysazo.manage.adapter.ClientListAdapter;
import com.sysazo.manage.sqlite.DbManage;
import com.sysazo.manage.sqlite.TableClient;
import com.sysazo.manage.util.CharacterParser;
import com.sysazo.manage.util.Logger;
import com.sysazo.manage.util.PinyinComparator;
import com.sysazo.manage.util.Util;
import com.sysazo.manage.view.ClearEditText;
import com.sysazo.manage.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * @desc 客户管理
 */
public class ClientActivity extends BaseActivity{
    private Intent intent;
    private TextView title_bar_name,title_layout_no_friends,tv_dialog;
    private ImageView title_bar_back,title_bar_add;
    private ClearEditText filter_edit;//过滤编辑
    private ListView sortListView;//listview
    private SideBar sideBar;//a到z的排序工具

    private ClientListAdapter adapter;
    /**
     * clients is replaced on each initData. currentClients is created once in onCreate and reused,
     * cleared on reload and on every keystroke.
     */
    private List<TableClient> clients,currentClients;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    /**
     * Set per item in the filter loop once the initials test matched, so the full-pinyin test is
     * skipped for that item.
     */
    private boolean flag = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client);
        // Created before initEvent so the listeners never see a null list.
        currentClients = new ArrayList<>();
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        initView();
        initEvent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each return to this screen rereads the database. The search box keeps its text, but its
        // result list stays empty until the next keystroke.
        initData();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_bar_back:finish();break;
            case R.id.title_bar_add:{
                intent = new Intent(mContext, ClientAddActivity.class);
                startActivity(intent);
            };break;
        }
    }

    @Override
    protected void initView() {
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        tv_dialog = (TextView) findViewById(R.id.dialog);
        filter_edit = (ClearEditText) findViewById(R.id.filter_edit);
        title_layout_no_friends = (TextView) findViewById(R.id.title_layout_no_friends);
        title_bar_back = (ImageView) findViewById(R.id.title_bar_back);
        title_bar_name = (TextView) findViewById(R.id.title_bar_name);
        title_bar_add = (ImageView) findViewById(R.id.title_bar_add);
        sideBar.setTextView(tv_dialog);
    }

    @Override
    protected void initEvent() {
        title_bar_back.setOnClickListener(this);
        title_bar_add.setOnClickListener(this);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                Logger.myLog().e(s.charAt(0));
                // The touched letter is lowercased before lookup. The adapter field is read at
                // touch time, so it is the adapter from the latest initData. A result of -1 means
                // no customer sits under that letter and leaves the scroll position alone.
                int position = adapter.getPositionForSection(s.toLowerCase().charAt(0));
                Logger.myLog().e(position);
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });


        // 根据输入框输入值的改变来过滤搜索
        filter_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                currentClients.clear();
                if (clients != null) {
                    for (TableClient client : clients) {
                        flag = false;
                        // Same two-stage match as the goods filter: a query under 6 characters is
                        // tried against initials first, then any item not yet matched is tested
                        // against the full pinyin of its name.
                        if(filter_edit.getText().toString().trim().length()<6){
                            if( Util.getFirstPinYin(client.getName()).contains(Util.getFullPinYin(filter_edit.getText().toString().trim()))){
                                currentClients.add(client);
                                flag = true;
                            }
                        }
                        if(!flag) {
                            if (Util.getFullPinYin(client.getName()).contains(Util.getFullPinYin(filter_edit.getText().toString().trim()))) {
                                currentClients.add(client);
                            }
                        }
                    }
                }
                adapter.updateListView(currentClients);
                // The empty-result hint appears only when text was entered and nothing matched; an
                // empty query never shows it.
                if (currentClients.size() == 0 && !Util.isEmpty(filter_edit.getText().toString().trim()))
                    title_layout_no_friends.setVisibility(View.VISIBLE);
                else
                    title_layout_no_friends.setVisibility(View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                intent = new Intent(mContext,ClientDetailActivity.class);
                // A non-empty currentClients means a search result is on screen, so the position
                // indexes it; otherwise it indexes clients. With text entered but no hits,
                // currentClients is empty and the lookup falls back to clients.
                intent.putExtra("client",(currentClients.isEmpty() ? clients : currentClients).get(position));
                startActivity(intent);
            }

        });
    }

    @Override
    protected void initData() {
        title_bar_name.setText("客户管理");
        title_bar_add.setVisibility(View.VISIBLE);
        try {
            clients = DbManage.manager.selector(TableClient.class).where("isDelete","=",0).orderBy("create_time",true).findAll();
            // A null query result becomes an empty list, so the adapter, the filter and the sort
            // below all get a list.
            if(clients==null){
                clients = new ArrayList<>();
            }
            adapter = new ClientListAdapter(mContext,clients);
            currentClients.clear();
            sortListView.setAdapter(adapter);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The sort runs after setAdapter and reorders in place the same list object the adapter
        // was given.
        Collections.sort(clients, pinyinComparator);
    }

}
