/*
 * Places a WeChat Pay order with the pay server over HTTP through xUtils. startPayFor posts the
 * amount and time as parameters, then parses the reply body as JSON. Only a code of 1 together
 * with a data object counts as success. Any other code, a parse error or a network error all end
 * in the static listener's onFailed.
 */
package com.sysazo.manage.request;

import android.content.Context;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 微信支付下单：把金额和时间提交给支付服务器，结果交给 onHttpStateListener
 */
public class WxPayRequest {
    private static final String PAY_URL = "http://api.example/Api/Public/wxpay/index";

    /** 下单结果的接收者，发起请求前设置 */
    public static OnHttpStateListener onHttpStateListener;

    public interface OnHttpStateListener {
        /** 下单成功，jobj 为服务器返回的 data（partnerid、prepayid、noncestr、timestamp、package、sign） */
        void onSucess(JSONObject jobj);

        /** 下单失败或网络错误 */
        void onFailed();
    }

    public static void startPayFor(Context context, String money, long time) {
        RequestParams params = new RequestParams(PAY_URL);
        params.addParameter("money", money);
        // The time is sent as its decimal string.
        params.addParameter("time", String.valueOf(time));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject data = null;
                try {
                    JSONObject json = new JSONObject(result);
                    // optInt returns 0 when code is missing or not numeric, which counts as
                    // failure.
                    if (json.optInt("code") == 1) {
                        data = json.getJSONObject("data");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (data != null) {
                    onHttpStateListener.onSucess(data);
                } else {
                    onHttpStateListener.onFailed();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onHttpStateListener.onFailed();
            }

            // A cancelled request calls neither listener method.
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
