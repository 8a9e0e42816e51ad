/*
 * Stacks two full-size pages vertically and moves between them by scrolling its own content: the
 * top page is at scroll 0 and the bottom page at one view height. Touches pass to the pages until
 * a vertical move past the touch slop starts a drag. Moving up needs the top page scrolled to its
 * end, and moving down needs the bottom page at its top. On release, snapAfterDrag picks a page
 * and snapToPage animates there with the Scroller. computeScroll applies each step and calls the
 * listener when the animation ends. No drag can start until setSnapPages has been called.
 */
package com.sysazo.manage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * 上下两页的滑动布局：上层页面滚到底部后继续上拉，或下层列表在顶部时继续下拉，跟随手指拖动，
 * 松手后用Scroller吸附到一页，并通过PageSnapedListener告知当前显示的页面。
 */
public class McoySnapPageLayout extends ViewGroup {

    /**
     * 吸附完成的回调，derection为0表示显示上层页面，1表示显示下层页面
     */
    public interface PageSnapedListener {
        void onSnapedCompleted(int derection);
    }

    private static final int PAGE_TOP = 0;
    private static final int PAGE_BOTTOM = 1;
    // 吸附动画时长
    private static final int SNAP_DURATION = 500;
    // 拖过一页高度的这个比例才翻到另一页，否则弹回
    private static final float SNAP_RATIO = 0.2f;

    private McoyProductDetailInfoPage mTopPage;
    private McoyProductContentPage mBottomPage;
    private PageSnapedListener mPageSnapListener;

    private Scroller mScroller;
    private int mTouchSlop;
    /**
     * mDownY is the point the drag threshold is measured from, and mLastY is the previous finger
     * position used for step-by-step scrolling.
     */
    private float mDownY, mLastY;
    private boolean mIsDragging = false;
    private boolean mIsSnapping = false;
    /**
     * Index of the page being shown or snapped to; the scroll offset for it is this value times
     * the height.
     */
    private int mCurrentPage = PAGE_TOP;

    public McoySnapPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 设置上下两个页面，显示上层页面
     */
    public void setSnapPages(McoyProductDetailInfoPage topPage, McoyProductContentPage bottomPage) {
        mTopPage = topPage;
        mBottomPage = bottomPage;
        removeAllViews();
        addView(topPage.getPageView());
        addView(bottomPage.getPageView());
        mCurrentPage = PAGE_TOP;
        // Resets the scroll so the top page shows even if an earlier pair was left on the bottom
        // page.
        scrollTo(0, 0);
    }

    public void setPageSnapListener(PageSnapedListener listener) {
        this.mPageSnapListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // 每一页都和本布局一样大
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // 上层页面在上，下层页面紧接在它下面
        for (int i = 0; i < getChildCount(); i++) {
            // Child i sits at i times the height. For example, height 800 places the second page
            // from 800 to 1600, which matches scroll offsets 0 and height.
            getChildAt(i).layout(0, i * height, width, (i + 1) * height);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 高度变化后仍停在当前页
        mScroller.abortAnimation();
        // Keeps the offset tied to the page rather than to pixels: on the bottom page, a height
        // change from 800 to 700 moves the scroll from 800 to 700.
        scrollTo(0, mCurrentPage * h);
    }

    /**
     * 按住点到当前位置的位移dy是否开始拖动页面
     */
    private boolean shouldStartDrag(float dy) {
        if (mTopPage == null || mBottomPage == null) {
            return false;
        }
        if (mCurrentPage == PAGE_TOP) {
            // dy is negative when the finger moves up. For example, with a slop of 16, a move from
            // 500 to 480 gives -20 and starts a drag only if the top page is at its bottom.
            return dy < -mTouchSlop && mTopPage.isAtBottom();
        }
        return dy > mTouchSlop && mBottomPage.isAtTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLastY = mDownY;
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once this returns true, the rest of the gesture goes to onTouchEvent, and the
                // child that held it receives a cancel.
                if (!mIsDragging && shouldStartDrag(ev.getY() - mDownY)) {
                    mIsDragging = true;
                    // Resetting mLastY here makes scrolling start from where the drag began, so
                    // the page does not jump by the slop distance.
                    mLastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDragging = false;
                break;
        }
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 没有子View接收按下事件时由本布局接收后续事件
                mDownY = y;
                mLastY = y;
                // Claiming the down event is what lets this layout keep receiving the moves when
                // no page handles them.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsDragging) {
                    if (!shouldStartDrag(y - mDownY)) {
                        break;
                    }
                    mIsDragging = true;
                    mLastY = y;
                }
                // When the finger moves up, mLastY - y is positive, which increases the scroll and
                // brings the bottom page into view.
                int scrollY = getScrollY() + (int) (mLastY - y);
                // 只能在两页之间拖动
                scrollY = Math.max(0, Math.min(scrollY, getHeight()));
                scrollTo(0, scrollY);
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    mIsDragging = false;
                    snapAfterDrag();
                }
                break;
        }
        return true;
    }

    /**
     * 松手后：拖过一定距离就翻到另一页，否则回到原来的页面
     */
    private void snapAfterDrag() {
        int height = getHeight();
        // Distance from the offset of the page being left. For example, at height 800 on the top
        // page, a drag to 200 gives 200, which is more than 160 (0.2 × 800), so the layout flips
        // to the bottom page; a drag to 150 snaps back.
        int moved = Math.abs(getScrollY() - mCurrentPage * height);
        if (moved > height * SNAP_RATIO) {
            snapToPage(mCurrentPage == PAGE_TOP ? PAGE_BOTTOM : PAGE_TOP);
        } else {
            snapToPage(mCurrentPage);
        }
    }

    private void snapToPage(int page) {
        mCurrentPage = page;
        int startY = getScrollY();
        // mIsSnapping makes computeScroll report only once after this animation finishes, rather
        // than on every later redraw.
        mIsSnapping = true;
        // The Scroller only computes positions. computeScroll applies them frame by frame, and the
        // invalidate below starts that.
        mScroller.startScroll(0, startY, 0, page * getHeight() - startY, SNAP_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            // Requests another frame so that computeScroll runs again until the Scroller reports
            // it has finished.
            postInvalidate();
        } else if (mIsSnapping) {
            // 吸附结束，告知当前显示的页面
            mIsSnapping = false;
            if (mPageSnapListener != null) {
                mPageSnapListener.onSnapedCompleted(mCurrentPage);
            }
        }
    }
}
