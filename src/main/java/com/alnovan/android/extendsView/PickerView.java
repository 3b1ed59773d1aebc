/*
 * Draws a looping wheel of strings in which mCurrentSelected is the centre item and mMoveLen is
 * the drag offset in pixels. Touch moves change mMoveLen, and each time it passes half an item
 * height they step mCurrentSelected by one, wrapping around through index(). onDraw lays out the
 * items around the centre from both values. Releasing the finger reports the selected text and
 * starts an animation that brings mMoveLen back to 0.
 */
package com.alnovan.android.extendsView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器：选中项在中间（大字），上下各显示两项（小字、变淡），首尾循环。
 * 上下拖动换选中项，松手后回到中间并通知onSelect。
 */
public class PickerView extends View {
	private static final int SHOWN = 5;//可见的项数

	public interface onSelectListener {
		void onSelect(String text);
	}

	private List<String> mDataList = new ArrayList<String>();
	private int mCurrentSelected;
	private onSelectListener mSelectListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mLastY;
	private float mMoveLen = 0;//选中项偏离中间的距离
	private ValueAnimator mSettle;

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	public void setData(List<String> datas) {
		mDataList = datas;
		// Starts in the middle: 5 items select index 2, 4 items also select index 2, and an empty
		// list selects 0.
		mCurrentSelected = datas.size() / 2;
		invalidate();
	}

	public void setSelected(int selected) {
		mCurrentSelected = selected;
		invalidate();
	}

	private float itemHeight() {
		// Each of the SHOWN items gets a fifth of the view height; before layout, while the height
		// is still 0, 40dp is used instead.
		return getHeight() > 0 ? getHeight() / (float) SHOWN : 40 * getResources().getDisplayMetrics().density;
	}

	private int index(int offset) {
		int n = mDataList.size();
		// Wraps in both directions: with 5 items and index 0 selected, offset -1 gives (-1 % 5 +
		// 5) % 5 = 4. Callers check for an empty list first, because n = 0 cannot be used as a
		// divisor.
		return ((mCurrentSelected + offset) % n + n) % n;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mDataList.isEmpty()) {
			return;
		}
		float item = itemHeight();
		float center = getHeight() / 2f;
		// Draws from -3 to 3, one item beyond each visible edge, so a row sliding in during a drag
		// is already painted.
		for (int i = -SHOWN / 2 - 1; i <= SHOWN / 2 + 1; i++) {
			float y = center + i * item + mMoveLen;
			// 离中间越远字越小越淡
			float scale = Math.max(0f, 1 - Math.abs(y - center) / (item * (SHOWN / 2 + 1)));
			// At the centre scale is 1, giving text 0.65 of the item height and alpha 255; three
			// items away it reaches 0, giving 0.3 of the height and alpha 60.
			mPaint.setTextSize(item * (0.3f + 0.35f * scale));
			mPaint.setColor(Color.argb((int) (60 + 195 * scale), 0x33, 0x33, 0x33));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			// Subtracting half of ascent plus descent puts the vertical middle of the text on y.
			canvas.drawText(mDataList.get(index(i)), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDataList.isEmpty()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (mSettle != null) {
				// Stops a running settle animation so it does not overwrite mMoveLen during the
				// new drag.
				mSettle.cancel();
			}
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveLen += event.getY() - mLastY;
			mLastY = event.getY();
			float item = itemHeight();
			// 往下拖过半项：上一项到中间；往上拖过半项：下一项到中间
			while (mMoveLen > item / 2) {
				mCurrentSelected = index(-1);
				mMoveLen -= item;
			}
			while (mMoveLen < -item / 2) {
				mCurrentSelected = index(1);
				mMoveLen += item;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			settle();
			if (mSelectListener != null) {
				// The listener gets the text selected at release while the settle animation is
				// still running.
				mSelectListener.onSelect(mDataList.get(mCurrentSelected));
			}
			break;
		}
		return true;
	}

	// 松手后把选中项滑回中间
	private void settle() {
		mSettle = ValueAnimator.ofFloat(mMoveLen, 0);
		mSettle.setDuration(150);
		mSettle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mMoveLen = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mSettle.start();
	}
}
