/*
 * Collects a new customer's name, phone and address plus optional WeChat and Alipay fields,
 * validates them, and stores a TableClient and a TableAddress linked to it. Validation stops at
 * the first failing field with a toast and leaves the form open. On success both rows are saved in
 * turn and the screen closes.
 */
package com.sysazo.manage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.manage.BaseActivity;
import com.sysazo.manage.BaseApplication;
import com.sysazo.manage.R;
import com.sysazo.manage.sqlite.DbManage;
import com.sysazo.manage.sqlite.TableAddress;
import com.sysazo.manage.sqlite.TableClient;
import com.sysazo.manage.util.CharacterParser;
import com.sysazo.manage.util.Util;

/**
 * @desc 新建客户
 */
public class ClientAddActivity extends BaseActivity{
    private EditText et_name,et_tel,et_address,et_weChat,et_alipay;
    private TextView title_bar_name,tv_next;
    private ImageView title_bar_back;


    private char[] char_names;
    private StringBuffer sb = new StringBuffer();
    private CharacterParser characterParser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_add);
        initView();
        initEvent();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_next:{
                // Checks run in the order name, phone, phone format, address, so only the first
                // problem is reported.
                if(Util.isEmpty(et_name.getText().toString().trim())){
                    Toast.makeText(mContext, "姓名不能为空！", Toast.LENGTH_SHORT).show();
                }else if(Util.isEmpty(et_tel.getText().toString().trim())) {
                    Toast.makeText(mContext, "电话不能为空！", Toast.LENGTH_SHORT).show();
                }else{
                    // Exactly 11 characters is treated as a mobile number and checked with
                    // isMobileNO; any other length must pass isTelNO. The break leaves the switch
                    // and skips the save.
                    if(et_tel.getText().toString().trim().length()==11){
                        if(!Util.isMobileNO(et_tel.getText().toString().trim())){
                            Toast.makeText(mContext,"您输入的手机号不正确！",Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }else{
                        if(!Util.isTelNO(et_tel.getText().toString().trim())){
                            Toast.makeText(mContext,"您输入的座机号不正确！",Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                    if(Util.isEmpty(et_address.getText().toString().trim())){
                        Toast.makeText(mContext, "地址不能为空！", Toast.LENGTH_SHORT).show();
                    }else{
                        try {
                            TableClient client = new TableClient();
                            // The id joins current milliseconds, getRandom()'s value and the
                            // device string. It is reused below as the address's customId, so it
                            // must be set before the address is built.
                            client.setOnlyId(""+getCurrentTime().getTime() + String.valueOf(getRandom()) + BaseApplication.str_imei);
                            client.setName(et_name.getText().toString().trim());
                            client.setTel(et_tel.getText().toString().trim());
                            client.setAlipay(et_alipay.getText().toString().trim());
                            client.setWeChat(et_weChat.getText().toString().trim());
                            // The sort letter is the first character of the lowercased full
                            // pinyin; anything Util.isAToZ rejects becomes "#". If the pinyin were
                            // empty, substring would throw, and the catch below would report a
                            // failed save.
                            String sortLetters = Util.getFullPinYin(client.getName()).toLowerCase().substring(0, 1);
                            client.setSortLetters(Util.isAToZ(sortLetters)?sortLetters:"#");
                            client.setIsBackup(0);
                            client.setIsDelete(0);
                            client.setUid(100);
                            client.setCreate_time(getCurrentTime());
                            client.setModify_time(getCurrentTime());
                            // The client is written before the address. If the address save then
                            // throws, the client row stays in the database and the screen stays
                            // open with the failure toast.
                            DbManage.manager.save(client);
                            //保存收货地址
                            TableAddress address = new TableAddress();
                            // The address gets its own onlyId but copies the name, phone and sort
                            // letter from the client, so it sorts under the client's letter.
                            address.setOnlyId(""+getCurrentTime().getTime() + String.valueOf(getRandom()) + BaseApplication.str_imei);
                            address.setName(et_name.getText().toString().trim());
                            address.setTel(et_tel.getText().toString().trim());
                            address.setAddress(et_address.getText().toString().trim());
                            address.setCustomId(client.getOnlyId());
                            address.setSortLetters(client.getSortLetters());
                            address.setIsBackup(0);
                            address.setIsDelete(0);
                            address.setUid(100);
                            address.setCreate_time(getCurrentTime());
                            address.setModify_time(getCurrentTime());
                            DbManage.manager.save(address);
                            // Reached only after both saves succeed.
                            finish();
                        }catch (Exception e){
                            e.printStackTrace();
                            Toast.makeText(mContext, "对不起，保存失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            };break;
            case R.id.title_bar_back:finish();break;
        }
    }


    @Override
    protected void initView() {
        et_name = (EditText) findViewById(R.id.et_name);
        et_tel = (EditText) findViewById(R.id.et_tel);
        et_address = (EditText) findViewById(R.id.et_address);
        et_weChat = (EditText) findViewById(R.id.et_weChat);
        et_alipay = (EditText) findViewById(R.id.et_alipay);
        tv_next = (TextView) findViewById(R.id.tv_next);
        title_bar_back = (ImageView) findViewById(R.id.title_bar_back);
        title_bar_name = (TextView) findViewById(R.id.title_bar_name);
    }

    @Override
    protected void initEvent() {
        tv_next.setOnClickListener(this);
        title_bar_back.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        characterParser = CharacterParser.getInstance();
        title_bar_name.setText("新建客户");
    }
}
