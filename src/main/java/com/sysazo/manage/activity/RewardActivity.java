/*
 * Shows a tipping screen where three fixed amounts and a custom amount each open PayForActivity
 * with the amount as a "money" string extra. The title bar's extra button opens AdviceActivity.
 * The custom amount is typed into a full-screen popup. The popup's views are bound only when it is
 * shown, so its "next" click reaches onClick only after showPopupWindow has run.
 */
package com.sysazo.manage.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.manage.BaseActivity;
import com.sysazo.manage.R;
import com.sysazo.manage.util.Util;

/**
 * 打赏
 */
public class RewardActivity extends BaseActivity{
	/**
	 * Reused for every navigation, and each click case puts a fresh Intent in it before starting.
	 */
	private Intent intent;
	private ImageView title_bar_back;
	private ImageView title_bar_add;
	private TextView  title_bar_name;
	private TextView tv_else;
	private TextView tv_1;
	private TextView tv_5;
	private TextView tv_10;
	private EditText filter_edit;
	private TextView tv_next;
	/**
	 * initView must run first, because initEvent sets listeners on the views it finds and initData
	 * writes to them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward);
		initView();
		initEvent();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_back:/*返回*/
			finish();
			break;
		case R.id.tv_else:/*其它*/
			 showPopupWindow();
			break;
		case R.id.title_bar_add:/*意见反馈*/
			 intent = new Intent(mContext, AdviceActivity.class);
			 startActivity(intent);
			break;
		case R.id.tv_1:
			intent = new Intent(mContext, PayForActivity.class);
			// Fixed amounts are sent as two-decimal strings such as "1.00", while the custom
			// amount below is sent as trimmed text with no formatting.
			intent.putExtra("money", "1.00");
			startActivity(intent);
			break;
		case R.id.tv_5:
			intent = new Intent(mContext, PayForActivity.class);
			intent.putExtra("money", "5.00");
			startActivity(intent);
			break;
		case R.id.tv_10:
			intent = new Intent(mContext, PayForActivity.class);
			intent.putExtra("money", "10.00");
			startActivity(intent);
			
			break;
		case R.id.tv_next:/*下一步*/ 
			// filter_edit is only assigned in showPopupWindow, which also gives tv_next its
			// listener, so this case runs only after that. Empty or whitespace-only input shows a
			// toast and starts nothing.
			if (!Util.isEmpty(filter_edit.getText().toString().trim())) {
				intent = new Intent(mContext, PayForActivity.class);
    			intent.putExtra("money", filter_edit.getText().toString().trim());
    			startActivity(intent);
			}else{
				Toast.makeText(mContext, "对不起，打赏金额不能为空!", Toast.LENGTH_SHORT).show();
			}
			
			break;
		}
	}

	@Override
	protected void initView() {
		// tv_next and filter_edit are not looked up here because they belong to the popup layout,
		// not this activity's layout.
		title_bar_back = (ImageView) findViewById(R.id.title_bar_back);
		title_bar_name = (TextView) findViewById(R.id.title_bar_name);
		title_bar_add = (ImageView) findViewById(R.id.title_bar_add);
		tv_else = (TextView) findViewById(R.id.tv_else);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_5 = (TextView) findViewById(R.id.tv_5);
		tv_10 = (TextView) findViewById(R.id.tv_10);
	}

	@Override
	protected void initEvent() {
		title_bar_back.setOnClickListener(this);
		tv_else.setOnClickListener(this);
		title_bar_add.setOnClickListener(this);
		tv_1.setOnClickListener(this);
		tv_5.setOnClickListener(this);
		tv_10.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		title_bar_name.setText("打赏");
		title_bar_add.setVisibility(View.VISIBLE);
		title_bar_add.setImageResource(R.drawable.advice);
	}
	/**
	 * 显示popview
	 */
	 private void showPopupWindow() {

	        //加载弹出框的布局
	        View contentView = LayoutInflater.from(mContext).inflate(
	        		R.layout.activity_dialog_reward, null);
	        // Each showing inflates a new layout and rebinds these two fields, so onClick reads
	        // the field of the most recent popup.
	        tv_next = (TextView) contentView.findViewById(R.id.tv_next);
	        filter_edit = (EditText) contentView.findViewById(R.id.filter_edit);
	      
	        tv_next.setOnClickListener(this);
	        
	        // The last argument makes the popup focusable so its EditText can take keyboard input.
	        final PopupWindow popupWindow = new PopupWindow(contentView,
	        		LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

	        popupWindow.setTouchable(true);

	        popupWindow.setBackgroundDrawable(new BitmapDrawable());
	        // 设置好参数之后再show
	        popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.CENTER, 0, 0);

	    }
}
