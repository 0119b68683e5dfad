// Part of the cn.zero SwipeMenuListView replacement: a row that slides left to reveal its menu.
package cn.zero.android.common.swipemenulistview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class SwipeMenuLayout extends ViewGroup {

	final View content;
	private final LinearLayout menuView;
	private final SwipeMenuListView list;
	SwipeMenu menu;
	int position;
	/** How far the row is slid left, 0 to -menuWidth(). */
	private int offset;

	SwipeMenuLayout(Context context, View content, SwipeMenuListView list) {
		super(context);
		this.content = content;
		this.list = list;
		menuView = new LinearLayout(context);
		addView(content);
		addView(menuView);
	}

	/** Shows the row at this position with a new menu (null for none), closed. */
	void bind(int position, SwipeMenu menu) {
		this.position = position;
		this.menu = menu;
		offset = 0;
		menuView.removeAllViews();
		for (int i = 0; menu != null && i < menu.items.size(); i++) {
			menuView.addView(itemView(menu.items.get(i), i), new LinearLayout.LayoutParams(menu.items.get(i).width,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		requestLayout();
	}

	private View itemView(SwipeMenuItem item, final int index) {
		LinearLayout view = new LinearLayout(getContext());
		view.setOrientation(LinearLayout.VERTICAL);
		view.setGravity(Gravity.CENTER);
		view.setBackground(item.background);
		if (item.icon != 0) {
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(item.icon);
			view.addView(icon);
		}
		if (item.title != null) {
			TextView title = new TextView(getContext());
			title.setText(item.title);
			title.setTextSize(item.titleSize > 0 ? item.titleSize : 14);
			title.setTextColor(item.titleColor);
			title.setGravity(Gravity.CENTER);
			view.addView(title);
		}
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				list.onMenuItemClick(SwipeMenuLayout.this, index);
			}
		});
		return view;
	}

	int menuWidth() {
		int width = 0;
		for (int i = 0; menu != null && i < menu.items.size(); i++) {
			width += menu.items.get(i).width;
		}
		return width;
	}

	int getOffset() {
		return offset;
	}

	void setOffset(int offset) {
		this.offset = Math.max(-menuWidth(), Math.min(0, offset));
		layoutChildren();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		LayoutParams lp = content.getLayoutParams();
		content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
		int height = content.getMeasuredHeight();
		menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutChildren();
	}

	private void layoutChildren() {
		int width = getWidth();
		content.layout(offset, 0, offset + width, getHeight());
		menuView.layout(offset + width, 0, offset + width + menuWidth(), getHeight());
	}
}
