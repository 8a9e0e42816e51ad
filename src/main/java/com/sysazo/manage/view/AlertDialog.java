/*
 * Builds a reusable prompt dialog in three stages. builder inflates the layout, hides every part
 * and sizes the box; the setters store text and listeners and mark which parts were set; show then
 * calls setLayout to reveal only the marked parts before showing the dialog. Because the setters
 * write to views that builder creates, builder must be called first, and the visibility flags are
 * read only in show.
 */
package com.sysazo.manage.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.manage.R;

/**
 * 通用提示对话框：new AlertDialog(context).builder().setMsg(..).setNegativeButton(..)
 * .setPositiveButton(..).show()，点任一按钮先执行其监听再关闭对话框
 */
public class AlertDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;
    private ImageView img_line;
    /**
     * These flags start false, so any part never set stays hidden.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public AlertDialog(Context context) {
        this.context = context;
    }

    /**
     * 创建对话框，标题、内容和按钮在设置后才显示
     */
    public AlertDialog builder() {
        // The setters use the views found here, so a setter called before builder throws
        // NullPointerException.
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        img_line = (ImageView) view.findViewById(R.id.img_line);
        // Everything starts hidden; setLayout reveals only what was set.
        txt_title.setVisibility(View.GONE);
        txt_msg.setVisibility(View.GONE);
        btn_neg.setVisibility(View.GONE);
        btn_pos.setVisibility(View.GONE);
        img_line.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // 宽度为屏幕宽度的85%
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertDialog setTitle(String title) {
        showTitle = true;
        txt_title.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        showMsg = true;
        txt_msg.setText(msg);
        return this;
    }

    /**
     * 右边的确定按钮；listener为null时只关闭对话框
     */
    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        showPosBtn = true;
        // Calling this again replaces the text and listener of the same button.
        setButton(btn_pos, text, listener);
        return this;
    }

    /**
     * 左边的取消按钮；listener为null时只关闭对话框
     */
    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        showNegBtn = true;
        setButton(btn_neg, text, listener);
        return this;
    }

    /**
     * 按钮先执行listener（可为null），再关闭对话框
     */
    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        // A new click listener replaces any earlier one on this button.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // The dialog closes after the listener returns, so the listener runs while it is
                // still showing.
                dialog.dismiss();
            }
        });
    }

    /**
     * 只显示设置过的部分：两个按钮都有时才显示中间的分隔线
     */
    private void setLayout() {
        if (showTitle) {
            txt_title.setVisibility(View.VISIBLE);
        }
        if (showMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }
        if (showPosBtn) {
            btn_pos.setVisibility(View.VISIBLE);
        }
        if (showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);
        }
        // The divider appears only with both buttons; one button shows alone with no line.
        if (showPosBtn && showNegBtn) {
            img_line.setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        // Visibility is applied only here, so a setter called after show changes the text but
        // cannot reveal a hidden part.
        setLayout();
        dialog.show();
    }
}
