/*
 * Shows a bottom popup with two icons that share a link as a WeChat web page, one to a chat and
 * one to the Moments timeline; the anchor view supplies the window to show in. A click on either
 * icon builds a request in shareToWx and hands it to the shared API object in BaseApplication. The
 * popup then closes.
 */
package com.sysazo.manage.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.sysazo.manage.BaseApplication;
import com.sysazo.manage.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * 分享弹出框：把链接以网页的形式分享给微信好友或朋友圈
 */
public class ShareDialogView implements View.OnClickListener {
    private Context mContext;
    private View anchor;
    private String url;
    private PopupWindow popupWindow;

    public ShareDialogView(Context context, View anchor, String url) {
        this.mContext = context;
        this.anchor = anchor;
        this.url = url;
        View contentView = LayoutInflater.from(context).inflate(R.layout.share_popwindow, null);
        ImageView iv_wx = (ImageView) contentView.findViewById(R.id.iv_wx);
        ImageView iv_pyq = (ImageView) contentView.findViewById(R.id.iv_pyq);
        iv_wx.setOnClickListener(this);
        iv_pyq.setOnClickListener(this);
        // The final true makes the popup focusable, which lets it receive the back key.
        popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // 设置背景后点击外部或返回键才能关闭
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
    }

    /**
     * 在锚点所在窗口的底部显示分享框
     */
    public void showShareView() {
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_wx:/*微信好友*/
                shareToWx(SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.iv_pyq:/*朋友圈*/
                shareToWx(SendMessageToWX.Req.WXSceneTimeline);
                break;
        }
        // The popup is dismissed after any click, whether or not the share request was accepted.
        popupWindow.dismiss();
    }

    /**
     * 请求交给微信SDK；SDK不接受时（例如没有安装微信）给出提示
     */
    private void shareToWx(int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        // The shared link is the url given to the constructor. The title comes from the app name
        // resource and the description is a fixed text.
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = mContext.getString(R.string.app_name);
        msg.description = "进货、库存、销售订单和客户，一个应用就能管好您的店铺";
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is built from the current time to label this request.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        // A false return from sendReq is the only failure reported to the user here.
        if (!BaseApplication.api.sendReq(req)) {
            Toast.makeText(mContext, "分享失败，请确认已安装微信", Toast.LENGTH_SHORT).show();
        }
    }
}
