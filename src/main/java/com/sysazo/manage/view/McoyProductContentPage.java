/*
 * Wraps a view in a full-size FrameLayout to serve as the lower page of McoySnapPageLayout. It
 * reports being at the top by reading the shared static flag McoyModel.isTob, so whatever writes
 * that flag decides when dragging down is allowed.
 */
package com.sysazo.manage.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sysazo.manage.bean.McoyModel;

/**
 * 两页滑动布局的下层页面：页面View铺满整页，列表是否停在顶部由图表列表写入McoyModel.isTob，
 * 停在顶部时向下拖动才回到上层页面。
 */
public class McoyProductContentPage {

    private FrameLayout mContainer;

    public McoyProductContentPage(Context context, View view) {
        mContainer = new FrameLayout(context);
        mContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 放进McoySnapPageLayout的View
     */
    public View getPageView() {
        return mContainer;
    }

    /**
     * 列表是否停在顶部
     */
    public boolean isAtTop() {
        return McoyModel.isTob;
    }
}
