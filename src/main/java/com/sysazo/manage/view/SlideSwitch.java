/*
 * Draws an on/off switch as a rounded track with a white knob. The knob's left edge,
 * frontRect_left, moves between min_left and max_left, which are computed in onSizeChanged. A
 * touch either drags the knob, which settles on release by the half it ends in, or counts as a
 * click that flips the state. Both paths go through changeState, which calls open() or close()
 * only when the state really changes. setState moves the knob without notifying anyone.
 * setSlideable(false) hands touches to the default View handling, and there performClick no longer
 * toggles.
 */
package com.sysazo.manage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.sysazo.manage.R;

/**
 * 滑动开关：开、关两种状态。点击或拖动滑块切换，每次切换都回调 SlideListener 的 open()/close()；
 * setState 只改变显示的状态，不回调。
 * 属性（styleable slideswitch）：themeColor 打开时的颜色，isOpen 初始状态，shape 外形 rect|circle。
 */
public class SlideSwitch extends View {

    private static final int SHAPE_RECT = 1;
    private static final int SHAPE_CIRCLE = 2;
    // 滑块与底边之间的空隙
    private static final int RIM_SIZE = 3;
    private static final int DEFAULT_COLOR_THEME = Color.parseColor("#ff00cc66");
    private static final int COLOR_OFF = Color.parseColor("#ffcccccc");

    private int color_theme;
    private boolean isOpen;
    private int shape;
    private boolean slideable = true;
    private SlideListener listener;

    private Paint paint;
    private RectF backRect = new RectF();
    private RectF frontRect = new RectF();
    private float density;
    // 滑块左边可到的最小、最大位置，以及当前位置
    private int min_left, max_left, frontRect_left;
    private int frontRect_left_begin;
    private float eventStartX;
    private boolean dragging;
    private int touchSlop;

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.slideswitch);
        color_theme = a.getColor(R.styleable.slideswitch_themeColor, DEFAULT_COLOR_THEME);
        isOpen = a.getBoolean(R.styleable.slideswitch_isOpen, false);
        shape = a.getInt(R.styleable.slideswitch_shape, SHAPE_RECT);
        a.recycle();
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content 时默认 52dp x 28dp
        int width = resolveSize((int) (52 * density), widthMeasureSpec);
        int height = resolveSize((int) (28 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        backRect.set(0, 0, w, h);
        // Converts the 3 dp gap to pixels; for example, density 2 gives 6.
        int rim = (int) (RIM_SIZE * density);
        min_left = rim;
        // A circle knob is h - 2*rim wide, so max_left = w - h + rim leaves a rim gap on the
        // right. For example, w 104, h 56 and rim 6 give a knob from 54 to 98. A rect knob is w/2
        // - rim wide, so starting at w/2 it also ends rim pixels from the edge.
        if (shape == SHAPE_CIRCLE) {
            // 圆形滑块，直径为高度减去上下空隙
            max_left = w - h + rim;
        } else {
            // 方形滑块占一半宽度
            max_left = w / 2;
        }
        // The knob is placed from the stored state here because its limits are only known once the
        // size is set. A setState call made before layout is corrected at this point.
        frontRect_left = isOpen ? max_left : min_left;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int rim = (int) (RIM_SIZE * density);
        float radius = shape == SHAPE_CIRCLE ? h / 2f : 4 * density;

        // 底色：关为灰色，开为主题色，拖动时按滑块位置渐变
        paint.setColor(COLOR_OFF);
        canvas.drawRoundRect(backRect, radius, radius, paint);
        // The opacity of the theme layer follows the knob. For example, with min 6 and max 54, a
        // knob at 30 gives 255*24/48 = 127. When both limits are equal, it falls back to the
        // state.
        int alpha = max_left > min_left ? 255 * (frontRect_left - min_left) / (max_left - min_left) : (isOpen ? 255 : 0);
        paint.setColor(color_theme);
        paint.setAlpha(Math.max(0, Math.min(255, alpha)));
        canvas.drawRoundRect(backRect, radius, radius, paint);

        // 白色滑块
        int knob_width = shape == SHAPE_CIRCLE ? h - 2 * rim : w / 2 - rim;
        frontRect.set(frontRect_left, rim, frontRect_left + knob_width, h - rim);
        float knob_radius = shape == SHAPE_CIRCLE ? knob_width / 2f : 3 * density;
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(frontRect, knob_radius, knob_radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!slideable) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The start position and the knob position are saved so that each move places the
                // knob at its start plus the total finger travel.
                eventStartX = event.getRawX();
                frontRect_left_begin = frontRect_left;
                dragging = false;
                if (getParent() != null) {
                    // Stops parents such as scroll views or pagers from taking over the gesture
                    // while the knob is being handled.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int diff = (int) (event.getRawX() - eventStartX);
                // Once past the touch slop, the gesture stays a drag until release, even if the
                // finger returns near the start.
                if (Math.abs(diff) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // For example, a knob starting at 6 and a 30 px move go to 36, clamped to the
                    // range 6 to 54.
                    frontRect_left = Math.max(min_left, Math.min(max_left, frontRect_left_begin + diff));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // With min 6 and max 54 the midpoint is 30, so a knob released at 31 opens and one
                // at 30 closes.
                if (dragging) {
                    // 松手时滑块过半即为打开，否则为关闭
                    changeState(frontRect_left > (min_left + max_left) / 2);
                } else {
                    // A tap without a drag goes through performClick, which toggles the state and
                    // also keeps click listeners and accessibility events working.
                    performClick();
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Cancel puts the knob back at the current state without calling the listener.
                frontRect_left = isOpen ? max_left : min_left;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * 点击切换状态
     */
    @Override
    public boolean performClick() {
        if (slideable) {
            // Checked again here because performClick can also be called directly, not only from
            // onTouchEvent.
            changeState(!isOpen);
        }
        return super.performClick();
    }

    /**
     * 用户操作后的状态：滑块归位，状态有变化时回调
     */
    private void changeState(boolean open) {
        // Computed before isOpen is overwritten, so that repeating the current state fires no
        // callback.
        boolean changed = open != isOpen;
        isOpen = open;
        frontRect_left = isOpen ? max_left : min_left;
        invalidate();
        if (changed && listener != null) {
            if (isOpen) {
                listener.open();
            } else {
                listener.close();
            }
        }
    }

    /**
     * 设置开关状态（不回调监听）
     */
    public void setState(boolean isOpen) {
        this.isOpen = isOpen;
        frontRect_left = isOpen ? max_left : min_left;
        invalidate();
    }

    /**
     * 设置是否可点击、拖动
     */
    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    public interface SlideListener {
        void open();

        void close();
    }
}
