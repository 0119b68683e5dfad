/*
 * Titles the details screen, hides the right icon, and closes the screen when the stored title
 * view is clicked. setUp must run before Listener, which compares against the view stored there.
 */
package com.alsavo.zbptsj.model;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.zbptsj.activity.dal.DMingXiAty;

/**
 * 说明：明细
 * */
public class DMingXiModel {
	private static DMingXiModel model;
	private TextView include_titlebar_title;
	private DMingXiModel(){}
	public static DMingXiModel getInstance(){
		if(model==null){
			model = new DMingXiModel();
		}
		return model;
	}
	
	public void setUp(TextView include_titlebar_title,
			ImageView include_titlebar_right, OnClickListener click) {
		this.include_titlebar_title =include_titlebar_title;
		include_titlebar_title.setText("明细");
		include_titlebar_title.setOnClickListener(click);
		include_titlebar_right.setVisibility(View.GONE);
	}

	/**
	 * c must be a DMingXiAty, because of the cast.
	 */
	public void Listener(View view,Context c) {
		if(view == include_titlebar_title){
			((DMingXiAty)c).finish();
		}
	}
}
