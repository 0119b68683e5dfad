/*
 * Manages the goods of one category, identified by the g_t_id extra. Every resume and every
 * pull-down requests goodsList, and its reply replaces the list handed to
 * HomeClassifyCommodityMAdapter. A title button toggles the manage flag, which goes to the adapter
 * together with the list on every refresh. Replies to deleteGoods and goodsShelves show the server
 * message and trigger a fresh goodsList request.
 */
package com.alsavo.zbptsj.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseAty;
import com.alsavo.zbptsj.adapters.HomeClassifyCommodityMAdapter;
import com.alsavo.zbptsj.interfaces.ParseUtilInterface;
import com.alsavo.zbptsj.utils.ParseUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 商品管理
 */
public class HomeClasssifyCommodityM extends BaseAty {


    @ViewInject(R.id.iv_no_data)
    private ImageView iv_no_data;// 没有数据时


    @ViewInject(R.id.tv_set_title)
    private TextView tv_set_title;// 标题

    @ViewInject(R.id.tv_title_two)
    private TextView tv_title_two;// 完成标题


    @ViewInject(R.id.lv_commodity)
    private PullToRefreshListView lv_commodity;// listview数据列表

    private String g_t_id;

    private HomeClassifyCommodityMAdapter homeClassifyCommodityMAdapter;


    private ArrayList<Map<String, String>> list;


    /**
     * False pairs with the button label 管理 and true with 完成; the adapter receives the value when
     * it is built and again on each setNotify.
     */
    private boolean manage = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_home_classify_commoditym;
    }

    @Override
    protected void initialized() {
        g_t_id = getIntent().getStringExtra("g_t_id");
        tv_set_title.setText("商品管理");
        tv_title_two.setVisibility(View.VISIBLE);

        list = new ArrayList<>();
        // Built with the initial false flag and the empty list; later changes reach the adapter
        // only through setNotify.
        homeClassifyCommodityMAdapter = new HomeClassifyCommodityMAdapter(HomeClasssifyCommodityM.this, manage, list);
    }

    @Override
    protected void requestData() {
        lv_commodity.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                merchantInfo.goodsList(g_t_id, HomeClasssifyCommodityM.this);

            }
        });

    }

    @OnClick({R.id.tv_set_title, R.id.tv_title_two})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_set_title:// 点击返回
                finish();
                break;
            case R.id.tv_title_two:// 点击管理或完成

                // Flips the flag and relabels the button, then sends the current list again so the
                // rows redraw with the new flag.
                if (manage) {
                    tv_title_two.setText("管理");
                    manage = false;

                } else {
                    tv_title_two.setText("完成");
                    manage = true;
                }
                homeClassifyCommodityMAdapter.setNotify(list, manage);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        lv_commodity.setAdapter(homeClassifyCommodityMAdapter);

    }

    @Override
    public void onComplete(String url, String json) {
        super.onComplete(url, json);

        // Every reply is parsed the same way before its URL is checked; a reply whose flag is not
        // success gets no further handling.
        final Map<String, String> map = JSONUtils.parseKeyAndValueToMap(json);
        if ("success".equals(map.get("flag"))) {
            lv_commodity.onRefreshComplete();

            // Delete and take-down replies only show the server message and request goodsList
            // again; the rows change when that reply arrives.
            if ("https://www.merchant-api.example/index.php/Api/MerchantInfo/deleteGoods".equals(url)) {// 点击删除
                Toast.makeText(this, map.get("message"), Toast.LENGTH_SHORT).show();
                merchantInfo.goodsList(g_t_id, HomeClasssifyCommodityM.this);

            } else if ("https://www.merchant-api.example/index.php/Api/MerchantInfo/goodsShelves".equals(url)) {// 商品下架
                Toast.makeText(this, map.get("message"), Toast.LENGTH_SHORT).show();
                merchantInfo.goodsList(g_t_id, HomeClasssifyCommodityM.this);

            } else if (url.equals("https://www.merchant-api.example/index.php/Api/MerchantInfo/goodsList")) {// 商品列表
                // The empty-list placeholder is attached on a successful list reply, not before.
                lv_commodity.setEmptyView(View.inflate(this, R.layout.mine_log, null));//----无数据时图片占位显示
                ParseUtil.getState(url, "goodsList", json, new ParseUtilInterface() {
                    @Override
                    public void complete(Map<String, String> map) {
                        // Replaces the list reference, so a later manage toggle sends these rows
                        // again.
                        list = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                        homeClassifyCommodityMAdapter.setNotify(list, manage);
                    }
                });
            }
        }
    }

    @Override
    public void onError(String url, Map<String, String> map) {
        super.onError(url, map);
        lv_commodity.onRefreshComplete();
    }

    /**
     * Reloads on every resume without a progress dialog, so coming back from another screen
     * refreshes the goods.
     */
    @Override
    protected void onResume() {
        super.onResume();
        merchantInfo.goodsList(g_t_id, HomeClasssifyCommodityM.this);
    }

}
