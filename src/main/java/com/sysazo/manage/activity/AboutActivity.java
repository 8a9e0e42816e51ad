/*
 * Shows an about screen with a fixed title, a version line and a share button. initData makes the
 * share button visible and builds the ShareDialogView tied to it, so the dialog exists before the
 * button can be tapped; onClick then either finishes the screen or opens that dialog.
 */
package com.sysazo.manage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.manage.BaseActivity;
import com.sysazo.manage.R;
import com.sysazo.manage.util.Util;
import com.sysazo.manage.view.ShareDialogView;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {

    private TextView title_bar_name;
    private ImageView title_bar_back;
    private TextView tv_version;
    private ImageView title_bar_add;
    private ShareDialogView shareView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        title_bar_name = (TextView) findViewById(R.id.title_bar_name);
        title_bar_back = (ImageView) findViewById(R.id.title_bar_back);
        tv_version = (TextView) findViewById(R.id.tv_version);
        title_bar_add = (ImageView) findViewById(R.id.title_bar_add);
    }

    @Override
    protected void initEvent() {
        title_bar_back.setOnClickListener(this);
        title_bar_add.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        title_bar_name.setText("关于");
        // Reads as "for Android +1.0" when Util.getVersion() returns "1.0".
        tv_version.setText("for Android +" + Util.getVersion());
        title_bar_add.setVisibility(View.VISIBLE);
        title_bar_add.setImageResource(R.drawable.nav_icon_share);
        // Built once and reused on every share tap; onClick relies on this field already being set
        // when the share button is pressed.
        shareView = new ShareDialogView(mContext, title_bar_add, "http://share.example/Public/app/");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back:
                finish();
                break;
            case R.id.title_bar_add:
                shareView.showShareView();
                break;
        }
    }

}
