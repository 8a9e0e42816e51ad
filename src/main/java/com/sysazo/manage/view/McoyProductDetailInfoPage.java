/*
 * Puts a view inside a ScrollView to serve as the upper page of McoySnapPageLayout. It tells the
 * layout when that page is scrolled to its end, so that a further upward drag can move to the
 * lower page.
 */
package com.sysazo.manage.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 两页滑动布局的上层页面：把页面View放进一个ScrollView，内容比屏幕高时可以先在页面内滚动，
 * 滚到底部后再向上拖动才切换到下层页面。
 */
public class McoyProductDetailInfoPage {

    private ScrollView mScrollView;

    public McoyProductDetailInfoPage(Context context, View view) {
        mScrollView = new ScrollView(context);
        // 内容不够高时也铺满整页
        mScrollView.setFillViewport(true);
        mScrollView.setVerticalScrollBarEnabled(false);
        mScrollView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 放进McoySnapPageLayout的View
     */
    public View getPageView() {
        return mScrollView;
    }

    /**
     * 页面是否已滚到底部（内容不够高时总在底部）
     */
    public boolean isAtBottom() {
        View child = mScrollView.getChildAt(0);
        // Example: scrollY 500 plus a viewport height of 800, against content 1300 high, gives
        // 1300 >= 1300, so the page counts as at the bottom.
        return mScrollView.getScrollY() + mScrollView.getHeight() >= child.getHeight();
    }
}
