/*
 * Lists the merchant's messages in a pull-to-refresh list. requestData sends the first
 * merchantMessageList request and registers a refresh listener that repeats it. onComplete parses
 * the "data" array into list and attaches a new MyAdapter. Each row shows the time, the headline
 * and the content as plain text or as HTML. Its button opens the order detail for type "2"
 * messages and the message detail for any other type. The adapter reads the shared list field
 * directly, so list must be assigned before the adapter is set, which is the order onComplete
 * uses.
 */
package com.alsavo.zbptsj.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseAty;
import com.alsavo.zbptsj.activity.dal.DOrderDetailAty;
import com.alsavo.zbptsj.http.MReleaseChen;
import com.alsavo.zbptsj.utils.SharedPloginUtils;

import java.util.ArrayList;
import java.util.Map;

public class HomeNewsAty extends BaseAty {
    protected MReleaseChen mReleaseChen;
    private String Merchant_id;
    @ViewInject(R.id.tv_set_title)
    private TextView tv_set_title;
    /**
     * Row data shared by onComplete and MyAdapter; null until the first successful response.
     */
    private ArrayList<Map<String, String>> list;
    @ViewInject(R.id.lv_mine)
    private PullToRefreshListView lv_mine;
    private MyAdapter myAdapter;
    @ViewInject(R.id.iv_no_data)
    private ImageView iv_no_data;


    @OnClick({R.id.tv_set_title})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_set_title:
                finish();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        tv_set_title.setText("消息");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_home_news;
    }

    @Override
    protected void initialized() {
        Merchant_id = SharedPloginUtils.getValue(this, "merchant_id", "");
        mReleaseChen = new MReleaseChen();
        showProgressDialog();

    }

    @Override
    protected void requestData() {
        // The progress dialog is shown both here and in initialized(), before the first request
        // goes out.
        showProgressDialog();
        mReleaseChen.merchantMessageList(Merchant_id, this);

        // Each pull repeats the same full request, so the whole list is reloaded instead of being
        // paged.
        lv_mine.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                mReleaseChen.merchantMessageList(Merchant_id, HomeNewsAty.this);
            }
        });

    }


    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        super.onComplete(requestUrl, jsonStr);
        Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
        if ("success".equals(map.get("flag"))) {
            // Stops the refresh spinner on success; onError covers the failure path.
            lv_mine.onRefreshComplete();
            // The empty-state layout is inflated again on each success and shows when "data" has
            // no rows.
            lv_mine.setEmptyView(View.inflate(this, R.layout.mine_log, null));

            list = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
            myAdapter = new MyAdapter();
            lv_mine.setAdapter(myAdapter);
        }
    }

    @Override
    public void onError(String requestUrl, Map<String, String> error) {
        super.onError(requestUrl, error);
        // A failed refresh stops spinning too.
        lv_mine.onRefreshComplete();
    }


    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the row map.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Holder holder;
            // Recycles rows: a new row inflates home_item and injects a Holder, and a reused row
            // takes the Holder stored in its tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(HomeNewsAty.this, R.layout.home_item, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.tv_item_one.setText(list.get(position).get("create_time"));
            holder.tv_item_two.setText(list.get(position).get("headline"));
            // The literal string "null" from the server marks a missing order number, so the line
            // is left blank instead of printing "null".
            if ("null".equals(list.get(position).get("order_number"))) {
                holder.tv_item_four.setText("");
            } else {
                holder.tv_item_four.setText("运单号码：" + list.get(position).get("order_number"));
            }

            // Type "1" shows the content as plain text, and any other type renders it as HTML in
            // the WebView. Each branch hides the other view, so a recycled row never keeps the
            // previous mode visible.
            if ("1".equals(list.get(position).get("type"))) {
                holder.tv_item_three.setVisibility(View.VISIBLE);
                holder.webview.setVisibility(View.GONE);
                holder.tv_item_three.setText(list.get(position).get("content"));
            } else {
                holder.webview.setVisibility(View.VISIBLE);
                holder.tv_item_three.setVisibility(View.GONE);
                holder.webview.getSettings().setDefaultFontSize(14);
                // The content string is loaded as UTF-8 HTML with no base URL and no history URL.
                holder.webview.loadDataWithBaseURL(null, list.get(position).get("content"), "text/html", "UTF-8", null);
            }
            // A new listener is set on every bind and replaces the one from a recycled row, so
            // position always refers to the row now shown.
            holder.tv_mine_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type "2" opens DOrderDetailAty with the row's order_id; every other type
                    // opens NewsParticularsAty with its message_id.
                    if(list.get(position).get("type").equals("2")){
                        Intent intent = new Intent(HomeNewsAty.this, DOrderDetailAty.class);
                        intent.putExtra("order_id",list.get(position).get("order_id"));
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(HomeNewsAty.this, NewsParticularsAty.class);
                        intent.putExtra("message_id",list.get(position).get("message_id"));
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        /**
         * Fields filled by ViewUtils.inject from the inflated home_item layout.
         */
        private class Holder {
            @ViewInject(R.id.tv_item_one)
            private TextView tv_item_one;
            @ViewInject(R.id.tv_item_two)
            private TextView tv_item_two;
            @ViewInject(R.id.webview)
            private WebView webview;
            @ViewInject(R.id.tv_item_three)
            private TextView tv_item_three;
            @ViewInject(R.id.tv_item_four)
            private TextView tv_item_four;
            @ViewInject(R.id.tv_mine_one)
            private TextView tv_mine_one;
        }
    }


}
