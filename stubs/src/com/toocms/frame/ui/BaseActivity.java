// Replaces the toocms frame's BaseActivity: layout, view injection, progress dialog and helpers for every screen.
package com.toocms.frame.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.toocms.frame.tool.AppManager;
import com.toocms.frame.web.ApiListener;

import java.util.Map;

public abstract class BaseActivity extends FragmentActivity implements ApiListener, View.OnClickListener {

	private ProgressDialog progressDialog;

	protected abstract int getLayoutResId();

	/** Runs once the layout is set and its views injected. */
	protected abstract void initialized();

	/** Runs after initialized(). */
	protected abstract void requestData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(getLayoutResId());
		ViewUtils.inject(this);
		initialized();
		requestData();
	}

	@Override
	protected void onDestroy() {
		removeProgressDialog();
		AppManager.getInstance().removeActivity(this);
		super.onDestroy();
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

	/** Shows the screen's one progress dialog; onComplete and onError close it. */
	protected void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("加载中...");
		}
		if (!progressDialog.isShowing() && !isFinishing()) {
			progressDialog.show();
		}
	}

	protected void removeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	protected void startActivityForResult(Class<?> cls, Bundle extras, int requestCode) {
		Intent intent = new Intent(this, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivityForResult(intent, requestCode);
	}

	/** The id of the view that addFragment puts fragments in. */
	protected int getFragmentContainerId() {
		return 0;
	}

	/** Shows a new instance of that fragment, with those arguments, in getFragmentContainerId(). */
	protected void addFragment(Class<? extends Fragment> cls, Bundle args) {
		getSupportFragmentManager().beginTransaction()
				.replace(getFragmentContainerId(), Fragment.instantiate(this, cls.getName(), args)).commit();
	}
}
