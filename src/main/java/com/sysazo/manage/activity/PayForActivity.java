/*
 * Shows the amount passed in the "money" intent extra and starts a WeChat payment when the WeChat
 * row is tapped. wxPayFor registers this activity in the static WxPayRequest.onHttpStateListener
 * field, then asks WxPayRequest to create the payment. When that request succeeds, onSucess copies
 * the returned signing fields into a PayReq and sends it through BaseApplication.api; when it
 * fails, onFailed shows a toast.
 */
package com.sysazo.manage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.manage.BaseActivity;
import com.sysazo.manage.BaseApplication;
import com.sysazo.manage.R;
import com.sysazo.manage.request.WxPayRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONObject;

public class PayForActivity extends BaseActivity implements WxPayRequest.OnHttpStateListener {
    private ImageView title_bar_back;
    private TextView title_bar_name;
    private TextView pay_money_tview;
    private RelativeLayout weixin_layout;
    private RelativeLayout zhifubao_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payfor);
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void initView() {
        title_bar_back = (ImageView) findViewById(R.id.title_bar_back);
        title_bar_name = (TextView) findViewById(R.id.title_bar_name);
        pay_money_tview = (TextView) findViewById(R.id.pay_money_tview);
        weixin_layout = (RelativeLayout) findViewById(R.id.weixin_layout);
        zhifubao_layout = (RelativeLayout) findViewById(R.id.zhifubao_layout);
    }

    @Override
    protected void initEvent() {
        title_bar_back.setOnClickListener(this);
        weixin_layout.setOnClickListener(this);
        zhifubao_layout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        title_bar_name.setText("支付方式");
        pay_money_tview.setText("¥" + getIntent().getStringExtra("money"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back:
                finish();
                break;
            case R.id.weixin_layout:
                wxPayFor();
                break;
            default:
                break;
        }
    }

    private void wxPayFor() {
        // The listener is a static field, so the callbacks go to whichever activity started a
        // payment most recently.
        WxPayRequest.onHttpStateListener = this;
        WxPayRequest.startPayFor(mContext,getIntent().getStringExtra("money"),getCurrentTime().getTime());
    }

    @Override
    public void onSucess(JSONObject jobj) {
        // Each field comes from a fixed JSON key; if a key is missing, getString throws, the
        // request is never sent, and the user sees no failure toast.
        try {
            PayReq req = new PayReq();
            req.appId = "YOUR_WX_APP_ID";
            req.partnerId = jobj.getString("partnerid");
            req.prepayId = jobj.getString("prepayid");
            req.nonceStr = jobj.getString("noncestr");
            req.timeStamp = jobj.getString("timestamp");
            req.packageValue = jobj.getString("package");
            req.sign = jobj.getString("sign");
            req.extData = "app data";
            BaseApplication.api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed() {
        Toast.makeText(mContext, "对不起，支付失败！", Toast.LENGTH_SHORT).show();
    }
}
