/*
 * Rebuilds a rounded-rectangle path from the view's current width and height on every draw, clips
 * the canvas to it, and then lets the normal list drawing run inside that clip.
 */
package com.alnovan.android.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 圆角ListView：行和背景都裁在圆角矩形里
 */
public class RoundCornerListView extends ListView {
	private static final float RADIUS_DP = 8;
	private final Path clip = new Path();
	private final RectF bounds = new RectF();

	public RoundCornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void draw(Canvas canvas) {
		// Converts the radius from dp to pixels; at a density of 2.0 the 8 dp radius becomes 16
		// px.
		float r = RADIUS_DP * getResources().getDisplayMetrics().density;
		bounds.set(0, 0, getWidth(), getHeight());
		clip.reset();
		clip.addRoundRect(bounds, r, r, Path.Direction.CW);
		// Saving before the clip and restoring to that count afterwards keeps the clip from
		// affecting whatever the parent draws on this canvas next.
		int save = canvas.save();
		canvas.clipPath(clip);
		super.draw(canvas);
		canvas.restoreToCount(save);
	}
}
