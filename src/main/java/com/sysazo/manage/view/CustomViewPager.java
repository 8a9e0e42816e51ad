/*
 * Adds a flag to ViewPager that, when set, makes it neither intercept nor consume touches. Swiping
 * then cannot change pages and gestures stay with the children, while setCurrentItem still
 * switches pages.
 */
package com.sysazo.manage.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止手势滑动的ViewPager：禁止时不拦截也不处理触摸，只能用setCurrentItem切换页面
 */
public class CustomViewPager extends ViewPager {

    // true表示禁止滑动
    private boolean isNoScroll = false;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置触摸模式：true为不能滑动切换，触摸交给子View
     */
    public void setViewTouchMode(boolean noScroll) {
        this.isNoScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isNoScroll) {
            // Returning false leaves the gesture with whichever child is under the finger.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isNoScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
