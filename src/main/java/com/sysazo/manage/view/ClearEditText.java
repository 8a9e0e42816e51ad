/*
 * Adds a clear button to a text field. The button is the right compound drawable, or a default
 * image when the layout sets none, and it shows only while the field has focus and holds text.
 * Releasing a touch over it empties the field. Focus changes and text changes both go through
 * setClearIconVisible, which swaps only the right drawable and leaves the other three as they are.
 */
package com.sysazo.manage.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.sysazo.manage.R;

/**
 * 带删除按钮的输入框：有内容且获得焦点时右侧显示删除图标，点击图标清空内容
 */
public class ClearEditText extends EditText {
	// 删除按钮的图片，取布局中设置的右侧图片，没有设置时用默认图片
	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		// 这里的构造方法也很重要，不加这个很多属性不能在XML里面定义
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Index 2 of getCompoundDrawables is the right drawable, since the array order is left,
		// top, right, bottom.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.emotionstore_progresscancelbtn);
		}
		// Bounds must be set here because setCompoundDrawables draws each drawable with the bounds
		// it already has.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(hasFocus() && getText().length() > 0);
	}

	/**
	 * 抬起手指的位置落在删除图标上时清空内容
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The hit zone is the strip from where the right padding area starts to the inner
			// right padding. For example, width 300, total right padding 60 and padding right 10
			// accept x between 240 and 290.
			boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
					&& event.getX() < (getWidth() - getPaddingRight());
			if (touchable) {
				setText("");
			}
		}
		// The event still reaches EditText, so the normal touch handling of the field keeps
		// working.
		return super.onTouchEvent(event);
	}

	/**
	 * 获得焦点时有内容才显示删除图标，失去焦点时隐藏
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && getText().length() > 0);
	}

	/**
	 * 内容改变时，有焦点且有内容才显示删除图标
	 */
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		setClearIconVisible(hasFocus() && text.length() > 0);
	}

	/**
	 * 显示或隐藏右侧的删除图标，其余三边的图片保持不变
	 */
	private void setClearIconVisible(boolean visible) {
		// 父类构造时setText也会回调onTextChanged，那时删除图标还没准备好
		if (mClearDrawable == null) {
			return;
		}
		Drawable[] drawables = getCompoundDrawables();
		Drawable right = visible ? mClearDrawable : null;
		// Compared by reference, so the drawables are reset only when the icon really changes and
		// not on every keystroke.
		if (drawables[2] != right) {
			setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
		}
	}

}
