/*
 * Lists goods categories from the goodsTypeList request. onResume loads the list with a progress
 * dialog, and pulling the list down sends the same request again. onComplete replaces the list and
 * passes it to HomeClassifyAdapter, which onStart has attached to the list view. merchantInfo is
 * used here without a declaration, so it comes from BaseAty.
 */
package com.alsavo.zbptsj.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseAty;
import com.alsavo.zbptsj.adapters.HomeClassifyAdapter;

import java.util.ArrayList;
import java.util.Map;

/**
 * 分类
 */
public class HomeClassifyAty extends BaseAty {

    @ViewInject(R.id.tv_set_title)
    private TextView tv_set_title;// 标题

    @ViewInject(R.id.lv_classify)
    private PullToRefreshListView lv_classify;

    private ArrayList<Map<String, String>> list;
    private HomeClassifyAdapter homeClassifyAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_home_classify;
    }

    @Override
    protected void initialized() {
        tv_set_title.setText("选择分类");

        // Created empty so the adapter has a list to show before the first reply arrives.
        list = new ArrayList<>();
        homeClassifyAdapter = new HomeClassifyAdapter(HomeClassifyAty.this, list);
    }

    @Override
    protected void requestData() {
        // Only registers the refresh listener; the first load happens in onResume.
        lv_classify.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {//下拉刷新
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                merchantInfo.goodsTypeList(HomeClassifyAty.this);
            }
        });

    }

    @OnClick({R.id.tv_set_title})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_set_title://点击返回
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showProgressDialog();
        merchantInfo.goodsTypeList(HomeClassifyAty.this);
    }

    protected void onStart() {
        super.onStart();
        lv_classify.setAdapter(homeClassifyAdapter);
    }

    @Override
    public void onComplete(String url, String json) {
        super.onComplete(url, json);
        if (url.contains("goodsTypeList")) {
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(json);
            if ("success".equals(map.get("flag"))) {
                // The placeholder is attached only after a successful reply, so no empty view
                // appears while the first request is still running.
                lv_classify.setEmptyView(View.inflate(this, R.layout.mine_log, null));//----无数据时
                lv_classify.onRefreshComplete();
                // A new list object replaces the old one and reaches the adapter only through
                // setNotify.
                list = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                homeClassifyAdapter.setNotify(list);

            }
        }
    }

    @Override
    public void onError(String url, Map<String, String> map) {
        super.onError(url, map);
        // Stops the pull-to-refresh indicator when a request fails, so it does not keep spinning.
        lv_classify.onRefreshComplete();
    }

}
