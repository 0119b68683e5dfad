/*
 * Fills an adapter view with square pictures, one per map's "pic" URL, each loaded through
 * ImageLoader with a placeholder drawable. Cells are built in code, with no layout file.
 */
package com.alsavo.zbptsj.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.toocms.frame.image.ImageLoader;
import com.alsavo.zbptsj.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 评价图片: one picture per entry of a review's evaluate_pic, side by side.
 */
public class HomeInAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Map<String, String>> list;
	private ImageLoader imageLoader;

	public HomeInAdapter(Context context, ArrayList<Map<String, String>> list) {
		this.context = context;
		this.list = list;
		imageLoader = new ImageLoader(context, R.drawable.icon_no_data2);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			// 64 dp in pixels: at density 2 size is 128 px and the padding size / 16 is 8 px per
			// side. AbsListView.LayoutParams is used because the view goes straight into an
			// adapter view.
			int size = (int) (64 * context.getResources().getDisplayMetrics().density);
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(size / 16, size / 16, size / 16, size / 16);
		}
		// Called on every bind, reused views included, so a recycled cell is pointed at its new
		// picture.
		imageLoader.disPlay(imageView, list.get(position).get("pic"));
		return imageView;
	}
}
