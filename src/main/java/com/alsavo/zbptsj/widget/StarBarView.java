/*
 * Draws five stars in a row, grey underneath and orange over the filled share, from a rating
 * clamped to 0..5 in half steps. Each star gets a square cell, the lesser of the height and a
 * fifth of the width, and a partial star is made by clipping the orange pass to the left part of
 * its cell.
 */
package com.alsavo.zbptsj.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 评分星条: five stars, the rating's share of them filled, halves included.
 */
public class StarBarView extends View {
	private static final int STAR_COUNT = 5;
	private float starRating;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path star = new Path();

	public StarBarView(Context context) {
		this(context, null);
	}

	public StarBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StarBarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/** Rounded to the nearest half star, between 0 and 5. */
	public void setStarRating(float starRating) {
		// Rounds to halves before clamping: 3.3 gives round(6.6) = 7, so 3.5; -1 becomes 0 and 7
		// becomes 5.
		this.starRating = Math.max(0, Math.min(STAR_COUNT, Math.round(starRating * 2) / 2f));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for five 16 dp squares plus padding; resolveSize lets an exact or smaller parent
		// size win.
		int size = (int) (16 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size * STAR_COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		float cell = Math.min(h, (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT);
		for (int i = 0; i < STAR_COUNT; i++) {
			float left = getPaddingLeft() + i * cell;
			makeStar(left + cell / 2, getPaddingTop() + h / 2, cell / 2 * 0.9f);
			paint.setColor(Color.rgb(221, 221, 221));
			canvas.drawPath(star, paint);
			// Share of star i to fill: at 3.5, stars 0 to 2 get 1, star 3 gets 0.5 and star 4 gets
			// -0.5, which skips the orange pass.
			float fill = Math.min(1, starRating - i);
			if (fill > 0) {
				canvas.save();
				canvas.clipRect(left, 0, left + cell * fill, getHeight());
				paint.setColor(Color.rgb(255, 170, 0));
				canvas.drawPath(star, paint);
				canvas.restore();
			}
		}
	}

	private void makeStar(float cx, float cy, float r) {
		star.reset();
		for (int k = 0; k < 10; k++) {
			double a = Math.PI / 2 + k * Math.PI / 5;
			// Even points lie on the outer radius and odd ones at 40 percent of it, 36 degrees
			// apart from straight up; y is subtracted because screen y grows downward.
			float rr = k % 2 == 0 ? r : r * 0.4f;
			float x = cx + (float) (rr * Math.cos(a));
			float y = cy - (float) (rr * Math.sin(a));
			if (k == 0) {
				star.moveTo(x, y);
			} else {
				star.lineTo(x, y);
			}
		}
		star.close();
	}
}
