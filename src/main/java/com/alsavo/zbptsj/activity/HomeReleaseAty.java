/*
 * Shows the goods categories the merchant picks from, plus a title-bar entry that opens
 * HomeReleaseNameAty to add a new category. Each resume calls merchantInfo.goodsTypeList, so a
 * category added on that screen appears on return, and pull-to-refresh repeats the same call.
 * onComplete accepts only the goodsTypeList response URL. On success it replaces the list and its
 * adapter.
 */
package com.alsavo.zbptsj.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseAty;
import com.alsavo.zbptsj.adapters.HomeReleaseAdapter;

import java.util.ArrayList;
import java.util.Map;

public class HomeReleaseAty extends BaseAty {

    @ViewInject(R.id.tv_set_title)
    private TextView tv_set_title;
    @ViewInject(R.id.tv_one)
    private TextView tv_one;
    @ViewInject(R.id.lv_classify)
    private PullToRefreshListView lv_classify;
    /**
     * Starts empty in initialized() and is replaced by each successful response.
     */
    private ArrayList<Map<String, String>> list;
    private HomeReleaseAdapter homeReleaseAdapter;
    @ViewInject(R.id.iv_no_data)
    private ImageView iv_no_data;

    @OnClick({R.id.tv_set_title, R.id.tv_one})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_set_title:
                finish();
                break;
            case R.id.tv_one:
                Intent intent = new Intent(this, HomeReleaseNameAty.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_home_release;
    }

    @Override
    protected void initialized() {
        tv_set_title.setText("选择分类");
        list = new ArrayList<>();

    }

    @Override
    protected void onResume() {
        super.onResume();
        showProgressDialog();
        // merchantInfo comes from the base activity. Loading here, not in requestData, refreshes
        // the list when the user comes back from the add-category screen.
        merchantInfo.goodsTypeList(this);
    }

    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        super.onComplete(requestUrl, jsonStr);
        // Responses for any other URL are ignored, so only the category request changes the list.
        if ("https://www.merchant-api.example/index.php/Api/MerchantInfo/goodsTypeList".equals(requestUrl)) {
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
            if ("success".equals(map.get("flag"))) {
                lv_classify.setEmptyView(View.inflate(this, R.layout.mine_log, null));
                lv_classify.onRefreshComplete();
                list = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                homeReleaseAdapter = new HomeReleaseAdapter(this, list);
                lv_classify.setAdapter(homeReleaseAdapter);
            }
        }
    }

    @Override
    public void onError(String requestUrl, Map<String, String> error) {
        super.onError(requestUrl, error);
        // Stops the refresh spinner on failure so the list can be pulled again.
        lv_classify.onRefreshComplete();
    }

    @Override
    protected void requestData() {
        // requestData only sets up the refresh listener; the first load comes from onResume.
        lv_classify.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                merchantInfo.goodsTypeList(HomeReleaseAty.this);
            }
        });
    }

}
