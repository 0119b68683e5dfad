// Replaces the toocms frame's BaseFragment: layout, view injection and progress dialog for every fragment.
package com.toocms.frame.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.toocms.frame.web.ApiListener;

import java.util.Map;

public abstract class BaseFragment extends Fragment implements ApiListener, View.OnClickListener {

	protected abstract int getLayoutResId();

	/** Runs once the layout is inflated and its views injected. */
	protected abstract void initialized();

	/** Runs after initialized(). */
	protected abstract void requestData();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutResId(), container, false);
		ViewUtils.inject(this, view);
		initialized();
		requestData();
		return view;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onComplete(String requestUrl, String json) {
		removeProgressDialog();
	}

	@Override
	public void onError(String requestUrl, Map<String, String> error) {
		removeProgressDialog();
	}

	/** Shows the host screen's progress dialog; onComplete and onError close it. */
	protected void showProgressDialog() {
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).showProgressDialog();
		}
	}

	protected void removeProgressDialog() {
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).removeProgressDialog();
		}
	}
}
