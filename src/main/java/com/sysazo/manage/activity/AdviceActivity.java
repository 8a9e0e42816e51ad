/*
 * Collects user feedback and posts it with xUtils. The phone field is prefilled from the device,
 * and the send button runs initUrlData. initUrlData checks the network, the content and the
 * contact fields in a fixed order, and calls requestMethod only when they pass. The request
 * callback then shows the outcome and closes the screen on success. When the boolean extra
 * "isShot" is true, the content may be left empty.
 */
package com.sysazo.manage.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.manage.BaseActivity;
import com.sysazo.manage.R;
import com.sysazo.manage.util.Logger;
import com.sysazo.manage.util.Util;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 意见反馈
 */
public class AdviceActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_advice_content;
    private EditText et_advice_tel;
    private EditText et_advice_qq;

    private TextView title_bar_name;
    private ImageView title_bar_back;
    private TextView tv_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void initView() {
        et_advice_content = (EditText) findViewById(R.id.et_advice_content);
        et_advice_tel = (EditText) findViewById(R.id.et_advice_tel);
        et_advice_qq = (EditText) findViewById(R.id.et_advice_qq);

        title_bar_name = (TextView) findViewById(R.id.title_bar_name);
        title_bar_back = (ImageView) findViewById(R.id.title_bar_back);
        tv_next = (TextView) findViewById(R.id.tv_next);
    }

    @Override
    protected void initEvent() {
        title_bar_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        title_bar_name.setText("意见反馈");

        // Prefilled from Util.getPhoneNumber, so the at-least-one-contact check can pass without
        // typing; the user can still edit or clear it.
        et_advice_tel.setText(Util.getPhoneNumber(mContext));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                initUrlData();
                break;
            case R.id.title_bar_back:
                finish();
                break;
        }
    }

    /**
     * Checks run top to bottom and stop at the first toast: network, content, at least one
     * contact, then the contact format. The QQ branch is reached only when the phone field is
     * empty, so when a phone number is filled in, the QQ field is never checked.
     */
    private void initUrlData() {
        if (!Util.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, "请检查您的网络是否成功连接！", Toast.LENGTH_SHORT).show();
        } else if (!getIntent().getBooleanExtra("isShot", false) && Util.isEmpty(et_advice_content.getText().toString())) {
            Toast.makeText(mContext, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
        } else if (Util.isEmpty(et_advice_qq.getText().toString()) && Util.isEmpty(et_advice_tel.getText().toString())) {
            Toast.makeText(mContext, "至少填写一种联系方式", Toast.LENGTH_SHORT).show();
        } else if (!Util.isEmpty(et_advice_tel.getText().toString())) {
            if (Util.isMobileNO(et_advice_tel.getText().toString())) {
                requestMethod();
            } else {
                Toast.makeText(mContext, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
            }
        } else if (!Util.isEmpty(et_advice_qq.getText().toString().trim())) {
            // Only the length of the untrimmed text is checked: "12345" (5) and "1234567890" (10)
            // pass, while "1234" (4) fails; the characters themselves are not tested here.
            if (et_advice_qq.getText().toString().length() >= 5 && et_advice_qq.getText().toString().length() <= 10) {
                requestMethod();
            } else {
                Toast.makeText(mContext, "QQ号码格式不正确", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void requestMethod() {
        RequestParams params = new RequestParams("http://api.example/Api/Public/feedback/index");
        params.addParameter("type", "2");
        // The QQ text is sent under the "email" key and the phone text under "contact"; the
        // remaining values are fixed or come from Util.getVersion() and Build.MODEL.
        params.addParameter("email", et_advice_qq.getText().toString());
        params.addParameter("contact", et_advice_tel.getText().toString());
        params.addParameter("content", et_advice_content.getText().toString());
        params.addParameter("feedback_type", "1");
        params.addParameter("app_name", "微微管");
        params.addParameter("app_version", Util.getVersion());
        params.addParameter("phone_model", Build.MODEL);

        // The post is asynchronous; the form stays open and editable until the result arrives
        // through this callback.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The screen closes only when the response parses as JSON. Otherwise the user
                // stays on this screen and is told that the feedback was not sent.
                try {
                    JSONObject json = new JSONObject(result);
                    Logger.myLog().e(json.toString());
                    Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "对不起，提交失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or server failures end here: the screen stays open with the entered
                // text, so the user can send again.
                Toast.makeText(mContext, "对不起，提交失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
