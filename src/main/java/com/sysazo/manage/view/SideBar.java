/*
 * Draws A to Z and # spaced evenly down its height, and maps the touch position to one of those
 * letters. While a finger is down, it shows a background, highlights the letter, reports each
 * newly touched letter to the listener and shows it in the bound TextView. On release or cancel,
 * it clears the choice and hides the TextView. Touches are handled in dispatchTouchEvent and are
 * always consumed.
 */
package com.sysazo.manage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sysazo.manage.R;

/**
 * 右侧的字母索引条：A到Z和#，触摸时把当前字母交给监听，并在绑定的TextView中显示
 */
public class SideBar extends View {
	// 26个字母和#
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	// 当前选中的字母位置，-1表示没有选中
	private int choose = -1;
	private Paint paint = new Paint();
	// 触摸时显示当前字母的TextView
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置触摸时显示当前字母的TextView
	 */
	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// 每个字母占的高度
		float singleHeight = (float) height / LETTERS.length;
		// Letter size is capped at 14sp and shrinks to 80% of a cell on short bars. For example, a
		// bar 540 px tall gives 20 px per cell and at most 16 px text.
		float textSize = Math.min(singleHeight * 0.8f,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setTextSize(textSize);
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			// 字母在本格内水平、垂直居中
			float xPos = width / 2f - paint.measureText(LETTERS[i]) / 2f;
			// The baseline sits half the text size below the cell centre, raised by half the
			// descent, so the glyph looks centred. For example, a cell of 20 and a size of 16 on
			// row 0 give 18 minus half the descent.
			float yPos = singleHeight * i + (singleHeight + textSize) / 2f - paint.descent() / 2f;
			canvas.drawText(LETTERS[i], xPos, yPos, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final int oldChoose = choose;
		// 按触摸点所在高度的比例算出字母位置
		final int c = (int) (event.getY() / getHeight() * LETTERS.length);

		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			setBackgroundResource(R.drawable.sidebar_background);
			// Touches above or below the bar give an index outside 0 to 26 and are ignored, and
			// staying on the same index sends no callback. For example, with height 540, y 110
			// gives (int)(110/540*27) = 5, which is F.
			if (oldChoose != c && c >= 0 && c < LETTERS.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(LETTERS[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				// choose is what onDraw uses to pick the highlight colour.
				choose = c;
				invalidate();
			}
			break;
		}
		return true;
	}

	/**
	 * 设置字母改变的监听
	 */
	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/**
	 * 触摸到的字母改变时回调
	 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

}
