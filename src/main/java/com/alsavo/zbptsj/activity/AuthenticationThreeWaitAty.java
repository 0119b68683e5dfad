/*
 * Shows the review-waiting screen, with tabs that each load a fragment into fl_main through
 * addFragment. initialized reads the "classify" extra. onStart uses it to make either the shop tab
 * or the goods tab active, disable the other and give each a dot icon. Tapping the title opens
 * LoginAty and closes this screen. AuthenticationTwoAty opens this screen with "2" after a
 * successful submission.
 */
package com.alsavo.zbptsj.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseAty;
import com.alsavo.zbptsj.fragments.AuthenticationThree2Fgt;
import com.alsavo.zbptsj.fragments.AuthenticationThree3Fgt;
import com.alsavo.zbptsj.fragments.AuthenticationThreeFgt;

/**
 * 等待审核
 * 
 */
public class AuthenticationThreeWaitAty extends BaseAty implements RadioGroup.OnCheckedChangeListener {

	@ViewInject(R.id.tv_set_title)
	private TextView tv_set_title;

	@ViewInject(R.id.rg_group)
	private RadioGroup rg_group;

	@ViewInject(R.id.rb_order)
	private RadioButton rb_order;

	@ViewInject(R.id.rb_shop)
	private RadioButton rb_shop;

	@ViewInject(R.id.rb_goods)
	private RadioButton rb_goods;
	@ViewInject(R.id.fl_main)
	private FrameLayout fl_main;

	/**
	 * Only "1", "2" and "3" change the tabs in onStart; any other value leaves them as the layout
	 * defines them.
	 */
	private String classify;

	@Override
	protected void onStart() {
		super.onStart();

		tv_set_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AuthenticationThreeWaitAty.this, LoginAty.class);
				startActivity(intent);
				finish();
			}
		});
		// The listener is registered before setChecked below, so checking the active tab also
		// fires onCheckedChanged and loads its fragment.
		rg_group.setOnCheckedChangeListener(this);

		// "1" and "3" run identical branches (shop active, goods disabled); "2" does the reverse.
		if (classify.equals("1")) {
			rb_goods.setEnabled(false);
			rb_shop.setChecked(true);

			Drawable d = getResources().getDrawable(R.drawable.icon_authentication_dot1);
			// setCompoundDrawables draws nothing without bounds, so each drawable is sized to its
			// minimum width and height first.
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			rb_shop.setCompoundDrawables(d, null, null, null);

			Drawable g = getResources().getDrawable(R.drawable.icon_authentication_dot2);
			g.setBounds(0, 0, g.getMinimumWidth(), g.getMinimumHeight());
			rb_goods.setCompoundDrawables(g, null, null, null);
		} else if (classify.equals("2")) {
			rb_shop.setEnabled(false);
			rb_goods.setChecked(true);

			Drawable d = getResources().getDrawable(R.drawable.icon_authentication_dot1);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			rb_goods.setCompoundDrawables(d, null, null, null);

			Drawable g = getResources().getDrawable(R.drawable.icon_authentication_dot2);
			g.setBounds(0, 0, g.getMinimumWidth(), g.getMinimumHeight());
			rb_shop.setCompoundDrawables(g, null, null, null);
		} else if (classify.equals("3")) {
			rb_goods.setEnabled(false);
			rb_shop.setChecked(true);

			Drawable d = getResources().getDrawable(R.drawable.icon_authentication_dot1);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			rb_shop.setCompoundDrawables(d, null, null, null);

			Drawable g = getResources().getDrawable(R.drawable.icon_authentication_dot2);
			g.setBounds(0, 0, g.getMinimumWidth(), g.getMinimumHeight());
			rb_goods.setCompoundDrawables(g, null, null, null);
		}

	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_authentication_three_wait;
	}

	@Override
	protected void initialized() {
		classify = getIntent().getStringExtra("classify");

	}

	@Override
	protected void requestData() {
	}

	@Override
	protected int getFragmentContainerId() {
		return R.id.fl_main;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// rb_order loads AuthenticationThreeFgt; the goods and shop tabs load the 2 and 3
		// fragments respectively.
		switch (checkedId) {
		case R.id.rb_order:
			addFragment(AuthenticationThreeFgt.class, null);
			break;
		case R.id.rb_goods:
			addFragment(AuthenticationThree2Fgt.class, null);
			break;
		case R.id.rb_shop:
			addFragment(AuthenticationThree3Fgt.class, null);
			break;
		default:
			break;
		}
	}
}
