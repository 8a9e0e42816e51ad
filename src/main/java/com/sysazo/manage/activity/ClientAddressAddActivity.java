/*
 * Creates or edits one delivery address (recipient name, phone and address) for a customer.
 * initData picks the mode: an "address" extra on the intent fills the form and makes a save update
 * that record, while its absence starts a blank record tied to the "customId" extra. The address
 * field carries this mode into onClick, which validates the form and then writes with saveOrUpdate
 * or save.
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
import com.sysazo.manage.util.CharacterParser;
import com.sysazo.manage.util.Util;

import org.xutils.ex.DbException;

/**
 * @desc 新建/修改收货人
 */
public class ClientAddressAddActivity extends BaseActivity{
    private TextView title_bar_name,tv_next;
    private ImageView title_bar_back;
    private EditText et_name,et_tel,et_address;

    /**
     * Null means create mode. It is set from the intent in initData, or by onClick once a new
     * record has been built.
     */
    private TableAddress address;
    private CharacterParser characterParser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_address_add);
        characterParser = CharacterParser.getInstance();
        initView();
        initEvent();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_next:{
                if (Util.isEmpty(et_name.getText().toString().trim())) {
                    Toast.makeText(mContext, "姓名不能为空！", Toast.LENGTH_SHORT).show();
                }else if(Util.isEmpty(et_tel.getText().toString().trim())) {
                    Toast.makeText(mContext, "电话不能为空！", Toast.LENGTH_SHORT).show();
                }else {
                    // Every phone must pass isTelNO, and one of exactly 11 characters must also
                    // pass isMobileNO first. Either failure breaks out of the switch and keeps the
                    // form open.
                    if(et_tel.getText().toString().trim().length()==11){
                        if(!Util.isMobileNO(et_tel.getText().toString().trim())){
                            Toast.makeText(mContext,"您输入的手机号不正确!",Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                    if(!Util.isTelNO(et_tel.getText().toString().trim())){
                        Toast.makeText(mContext,"您输入的电话不正确！",Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if(Util.isEmpty(et_address.getText().toString().trim())) {
                        Toast.makeText(mContext, "地址不能为空！", Toast.LENGTH_SHORT).show();
                    }else{
                        try {
                            // Edit mode changes only name, phone, address and modify time. onlyId,
                            // customId, create time and sortLetters stay as loaded, so a renamed
                            // recipient keeps its old sort letter.
                            if(address!=null){
                                address.setName(et_name.getText().toString().trim());
                                address.setTel(et_tel.getText().toString().trim());
                                address.setAddress(et_address.getText().toString().trim());
                                address.setModify_time(getCurrentTime());
                                DbManage.manager.saveOrUpdate(address);
                            }else{
                                //保存收货地址
                                address = new TableAddress();
                                address.setOnlyId(""+getCurrentTime().getTime() + String.valueOf(getRandom()) + BaseApplication.str_imei);
                                address.setName(et_name.getText().toString().trim());
                                // Unlike ClientAddActivity, the sort letter comes from
                                // characterParser.getSelling and is not lowercased, so whether it
                                // is kept or becomes "#" depends on what Util.isAToZ accepts.
                                String sortLetters = characterParser.getSelling(et_name.getText().toString().trim()).substring(0,1);
                                address.setSortLetters(Util.isAToZ(sortLetters)?sortLetters:"#");
                                address.setTel(et_tel.getText().toString().trim());
                                address.setAddress(et_address.getText().toString().trim());
                                // customId links this row to its client's onlyId; getStringExtra
                                // yields null if the extra was not sent.
                                address.setCustomId(getIntent().getStringExtra("customId"));
                                address.setIsBackup(0);
                                address.setIsDelete(0);
                                address.setUid(100);
                                address.setCreate_time(getCurrentTime());
                                address.setModify_time(getCurrentTime());
                                DbManage.manager.save(address);
                            }
                            finish();
                        }catch (DbException e) {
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
        title_bar_name = (TextView) findViewById(R.id.title_bar_name);
        title_bar_back = (ImageView) findViewById(R.id.title_bar_back);
        tv_next = (TextView) findViewById(R.id.tv_next);
        et_name = (EditText) findViewById(R.id.et_name);
        et_tel = (EditText) findViewById(R.id.et_tel);
        et_address = (EditText) findViewById(R.id.et_address);
    }

    @Override
    protected void initEvent() {
        title_bar_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // getSerializableExtra returns null when no "address" extra was sent, which selects create
        // mode.
        address = (TableAddress) getIntent().getSerializableExtra("address");
        if(address!=null){
            title_bar_name.setText("编辑收货人");
            et_name.setText(address.getName());
            et_tel.setText(address.getTel());
            et_address.setText(address.getAddress());
        }else{
            title_bar_name.setText("新建收货人");
        }
    }
}
