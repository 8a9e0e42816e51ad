/*
 * Lets the user create a supplier, or edit one passed in the starting Intent and mark it deleted.
 * onCreate finds the views, makes this activity the click listener, then fills the form from the
 * "supplier" extra; the "isEdit" flag picks the title and whether the delete icon shows. Saving
 * checks the name and phone, writes the record through DbManage.manager and hands it back to the
 * caller. Deleting asks for confirmation, sets isDelete to 1 and saves, so the row stays in the
 * table. The supplier field is both the record being edited and the one a save builds.
 */
package com.sysazo.manage.activity;

import android.content.Intent;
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
import com.sysazo.manage.sqlite.TableSupplier;
import com.sysazo.manage.util.Util;
import com.sysazo.manage.view.AlertDialog;

import org.xutils.ex.DbException;

public class SupplierAddActivity extends BaseActivity {

    private EditText et_name;//供应商名称
    private EditText et_tel;//供应商电话
    private EditText et_alipay;//支付宝
    private EditText et_weChat;//微信
    private EditText et_bank;//银行卡
    private EditText et_address;//供应商地址
    private TextView tv_next;//下一步
    /**
     * Null until initData finds a "supplier" extra or a save builds a new one; whether it is null
     * decides between update and insert when saving.
     */
    private TableSupplier supplier;
    private ImageView title_bar_back;//后退
    private TextView title_bar_name;//标题
    private ImageView title_bar_add;//删除

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_add);
        // initView must run first, since initEvent and initData both use the view fields it fills.
        initView();
        initEvent();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
              /*
              1.判断供应商名称是否为空，为空则提示用户；校验电话后保存并返回上一个页面
               */
                if (Util.isEmpty(et_name.getText().toString().trim())) {
                    Toast.makeText(mContext, "供应商名称不能为空!", Toast.LENGTH_SHORT).show();
                    break;
                } else if (!Util.isEmpty(et_tel.getText().toString().trim())) {
                    if (et_tel.getText().toString().trim().length() == 11) {
                        if (!Util.isMobileNO(et_tel.getText().toString().trim())) {
                            Toast.makeText(mContext, "您输入的手机号不正确!", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    } else {
                        if (!Util.isTelNO(et_tel.getText().toString().trim())) {
                            Toast.makeText(mContext, "您输入的电话不正确！", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                }
                try {

                    // A passed-in record keeps its onlyId, create_time, isBackup, isDelete and
                    // uid; only the form fields and modify_time change.
                    if (supplier != null) {
                        supplier.setName(et_name.getText().toString().trim());
                        supplier.setTel(et_tel.getText().toString().trim());
                        supplier.setAddress(et_address.getText().toString().trim());
                        supplier.setAlipay(et_alipay.getText().toString().trim());
                        supplier.setWeChat(et_weChat.getText().toString().trim());
                        supplier.setBank_card(et_bank.getText().toString().trim());
                        supplier.setModify_time(getCurrentTime());
                        DbManage.manager.saveOrUpdate(supplier);
                    } else {
                        // supplier is assigned before the insert, so if it fails the next tap on
                        // save takes the update branch and calls saveOrUpdate with the same
                        // onlyId.
                        supplier = new TableSupplier();
                        // The key joins the current time in milliseconds, getRandom() and
                        // BaseApplication.str_imei as strings with no separator.
                        supplier.setOnlyId(getCurrentTime().getTime()+""+getRandom()+ BaseApplication.str_imei);
                        supplier.setName(et_name.getText().toString().trim());
                        supplier.setTel(et_tel.getText().toString().trim());
                        supplier.setAddress(et_address.getText().toString().trim());
                        supplier.setAlipay(et_alipay.getText().toString().trim());
                        supplier.setWeChat(et_weChat.getText().toString().trim());
                        supplier.setBank_card(et_bank.getText().toString().trim());
                        // isDelete starts at 0 here; the delete action is the only place that sets
                        // it to 1.
                        supplier.setIsBackup(0);
                        supplier.setIsDelete(0);
                        supplier.setUid(100);
                        supplier.setModify_time(getCurrentTime());
                        supplier.setCreate_time(getCurrentTime());
                        DbManage.manager.save(supplier);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "对不起，保存失败！", Toast.LENGTH_SHORT).show();
                    // This break skips setResult and finish, so a failed save returns nothing to
                    // the caller.
                    break;
                }
                // This runs after a successful save. Result code 1 carries the supplier object
                // back under "supplier".
                Intent intent = new Intent(mContext,SupplierActivity.class);
                intent.putExtra("supplier",supplier);
                setResult(1,intent);
                finish();
                break;
            case R.id.title_bar_back:
                finish();
                break;
            case R.id.title_bar_add:
                new AlertDialog(mContext).builder()
                        .setMsg("您是否确定删除该条记录？")
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The record is marked rather than removed, and finish is
                                    // reached without setResult, so no supplier is returned after
                                    // a delete.
                                    supplier.setIsDelete(1);
                                    supplier.setModify_time(getCurrentTime());
                                    DbManage.manager.saveOrUpdate(supplier);
                                    finish();
                                } catch (DbException e) {
                                    e.printStackTrace();
                                    Toast.makeText(mContext, "对不起，删除失败！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        et_name = (EditText) findViewById(R.id.et_name);
        et_tel = (EditText) findViewById(R.id.et_tel);
        // The form reads its fields from these view ids, so alipay, weChat and address come from
        // the views et_price, et_number and et_total_price.
        et_alipay = (EditText) findViewById(R.id.et_price);
        et_weChat = (EditText) findViewById(R.id.et_number);
        et_bank = (EditText) findViewById(R.id.et_bank);
        et_address = (EditText) findViewById(R.id.et_total_price);
        tv_next = (TextView) findViewById(R.id.tv_next);
        title_bar_back = (ImageView) findViewById(R.id.title_bar_back);
        title_bar_name = (TextView) findViewById(R.id.title_bar_name);
        title_bar_add = (ImageView) findViewById(R.id.title_bar_add);
    }

    @Override
    protected void initEvent() {
        tv_next.setOnClickListener(this);
        title_bar_back.setOnClickListener(this);
        title_bar_add.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        supplier = (TableSupplier) getIntent().getSerializableExtra("supplier");
        // Edit mode depends only on the "isEdit" flag and filling the fields only on a non-null
        // supplier, so the two are decided separately.
        if (getIntent().getBooleanExtra("isEdit", false)) {
            title_bar_name.setText("编辑供应商");
            title_bar_add.setVisibility(View.VISIBLE);
            title_bar_add.setImageResource(R.drawable.delete);
        } else {
            title_bar_name.setText("新建供应商");
            title_bar_add.setVisibility(View.GONE);
        }

        if (supplier != null) {
            et_name.setText(supplier.getName());
            et_tel.setText(supplier.getTel());
            et_alipay.setText(supplier.getAlipay());
            et_weChat.setText(supplier.getWeChat());
            et_bank.setText(supplier.getBank_card());
            et_address.setText(supplier.getAddress());
        }
    }

}
