/*
 * Reuses the category rows of HomeClassifyAdapter but sends a tapped category's g_t_id to
 * HomeReleaseDetailsAty instead of the goods screen.
 */
package com.alsavo.zbptsj.adapters;

import android.content.Context;

import com.alsavo.zbptsj.activity.HomeReleaseDetailsAty;

import java.util.ArrayList;
import java.util.Map;

/**
 * 发布商品 -- 选择分类后添加商品 (HomeReleaseDetailsAty)
 */
public class HomeReleaseAdapter extends HomeClassifyAdapter {

	public HomeReleaseAdapter(Context context, ArrayList<Map<String, String>> list) {
		super(context, list, HomeReleaseDetailsAty.class);
	}
}
