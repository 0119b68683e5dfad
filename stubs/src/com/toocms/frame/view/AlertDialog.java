// Replaces the toocms frame's AlertDialog: a title, a message and up to two buttons, built in code.
package com.toocms.frame.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertDialog {

	private final Dialog dialog;
	private final TextView title;
	private final TextView msg;
	private final LinearLayout buttons;
	private TextView negative;
	private TextView positive;

	public AlertDialog(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, 0);
		title = new TextView(context);
		title.setTextSize(18);
		title.setTextColor(Color.BLACK);
		title.setGravity(Gravity.CENTER);
		msg = new TextView(context);
		msg.setTextSize(15);
		msg.setTextColor(Color.DKGRAY);
		msg.setGravity(Gravity.CENTER);
		msg.setPadding(0, pad, 0, pad);
		buttons = new LinearLayout(context);
		root.addView(title);
		root.addView(msg);
		root.addView(buttons);
		dialog.setContentView(root);
	}

	public AlertDialog builder() {
		return this;
	}

	public AlertDialog setTitle(String text) {
		title.setText(text);
		return this;
	}

	public AlertDialog setMsg(String text) {
		msg.setText(text);
		return this;
	}

	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		positive = button(positive, text, listener);
		return this;
	}

	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		negative = button(negative, text, listener);
		return this;
	}

	/** The negative button stands left, the positive one right. */
	public void show() {
		buttons.removeAllViews();
		for (TextView b : new TextView[] { negative, positive }) {
			if (b != null) {
				buttons.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
		}
		dialog.show();
	}

	private TextView button(TextView b, String text, final View.OnClickListener listener) {
		if (b == null) {
			b = new TextView(dialog.getContext());
			b.setGravity(Gravity.CENTER);
			b.setTextSize(16);
			b.setTextColor(Color.rgb(0x1e, 0x88, 0xe5));
			int pad = (int) (12 * dialog.getContext().getResources().getDisplayMetrics().density);
			b.setPadding(0, pad, 0, pad);
		}
		b.setText(text);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return b;
	}
}
