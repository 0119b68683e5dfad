/*
 * Asks which delivery method to use when taking an order: commit passes the dialog and the shop
 * radio button's state to the listener, while cancel, or commit with no listener, dismisses it.
 */
package com.alsavo.zbptsj.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;

import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.interfaces.DMyDialogInterface;

/**
 * 描述：接单时选择配送方式 (配送员配送 / 商家配送)
 */
public class DMyDialog extends Dialog implements View.OnClickListener {
	private RadioButton dialog_shop;
	private DMyDialogInterface listener;

	/**
	 * Private; instances come from getDialog, and setListener returns the dialog so the calls can
	 * be chained before show().
	 */
	private DMyDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_my_dialog);
		dialog_shop = (RadioButton) findViewById(R.id.dialog_shop);
		findViewById(R.id.dialog_cancel).setOnClickListener(this);
		findViewById(R.id.dialog_commit).setOnClickListener(this);
	}

	public static DMyDialog getDialog(Context context) {
		return new DMyDialog(context);
	}

	public DMyDialog setListener(DMyDialogInterface listener) {
		this.listener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		// The dialog stays open on commit; the listener receives it so it can dismiss when done.
		if (v.getId() == R.id.dialog_commit && listener != null) {
			// true when the shop delivers itself
			listener.commit(this, dialog_shop.isChecked());
		} else {
			dismiss();
		}
	}
}
