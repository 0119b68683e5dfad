// Replaces cn.zero's PullToRefreshListView: a pull-to-refresh ListView whose list has one header row.
package cn.zero.android.common.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The list's first row is an empty header, so the first data row has position 1 in item clicks.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private View mEmptyView;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView list = new ListView(context);
		list.addHeaderView(new View(context), null, false);
		return list;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListAdapter adapter = mRefreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		View first = mRefreshableView.getChildAt(0);
		return mRefreshableView.getFirstVisiblePosition() == 0
				&& (first == null || first.getTop() >= mRefreshableView.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListAdapter adapter = mRefreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		int last = mRefreshableView.getCount() - 1;
		View lastChild = mRefreshableView.getChildAt(last - mRefreshableView.getFirstVisiblePosition());
		return mRefreshableView.getLastVisiblePosition() >= last && (lastChild == null
				|| lastChild.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom());
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	/** Shown in the list's place while its adapter is empty; replaces the one set before. */
	public void setEmptyView(View view) {
		if (mEmptyView != null) {
			mWrapper.removeView(mEmptyView);
		}
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		mWrapper.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mEmptyView = view;
		mRefreshableView.setEmptyView(view);
	}
}
