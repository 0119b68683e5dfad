/*
 * Shows the logged-in merchant's customer ratings. initialized() reads the merchant id from shared
 * preferences, and every onResume sends it through MReleaseChen.merchantEvaluateList. onComplete
 * then fills the header text, two star bars, the shop logo and a list of single evaluations from
 * the response. initialized() must run before onResume, because onResume uses the mReleaseChen and
 * Merchant_id values it sets. Each successful response builds a new list adapter instead of
 * updating the old one.
 */
package com.alsavo.zbptsj.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tianxund.widget.ListViewForScrollView;
import com.toocms.frame.image.ImageLoader;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseAty;
import com.alsavo.zbptsj.adapters.HomeEvaluateAdapter;
import com.alsavo.zbptsj.http.MReleaseChen;
import com.alsavo.zbptsj.utils.SharedPloginUtils;
import com.alsavo.zbptsj.widget.StarBarView;

import java.util.ArrayList;
import java.util.Map;

public class HomeEvaluateAty extends BaseAty {

    @ViewInject(R.id.tv_set_title)
    private TextView tv_set_title;
    @ViewInject(R.id.sv_evalute)
    private ScrollView sv_evalute;
    @ViewInject(R.id.tv_evalute_one)
    private TextView tv_evalute_one;
    @ViewInject(R.id.tv_evalute_two2)
    private TextView tv_evalute_two2;
    @ViewInject(R.id.tv_evalute_three)
    private TextView tv_evalute_three;
    @ViewInject(R.id.sbv_starbar)
    private StarBarView mStarbar;
    @ViewInject(R.id.sbv_starbar2)
    private StarBarView mStarbar2;
    @ViewInject(R.id.tv_evalute_five)
    private TextView tv_evalute_five;
    @ViewInject(R.id.tv_evalute_seven)
    private TextView tv_evalute_seven;
    @ViewInject(R.id.tv_evalute_nine)
    private TextView tv_evalute_nine;
    @ViewInject(R.id.lv_evalute)
    private ListViewForScrollView lv_evalute;
    @ViewInject(R.id.im_mine_shop_logo)
    private ImageView im_mine_shop_logo;

    /**
     * Request helper created in initialized(); onResume needs it to be set already.
     */
    private MReleaseChen mReleaseChen;

    /**
     * Falls back to "" when no id is stored, so the request then carries an empty id rather than
     * null.
     */
    private String Merchant_id;

    private ImageLoader imageLoader;

    private HomeEvaluateAdapter homeEvaluateAdapter;

    /**
     * Evaluation rows parsed from the response's "evaluate" field; replaced as a whole on every
     * successful load.
     */
    private ArrayList<Map<String, String>> list;


    @OnClick({R.id.tv_set_title})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_set_title:
                finish();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not once, so coming back from another screen reloads the ratings.
        mReleaseChen.merchantEvaluateList(Merchant_id, this);
        showProgressDialog();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Puts the scroll view back at the top each time the screen becomes visible.
        sv_evalute.smoothScrollTo(0, 0);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_home_evalute;
    }

    @Override
    protected void initialized() {
        tv_set_title.setText("客户评价");
        mReleaseChen = new MReleaseChen();
        Merchant_id = SharedPloginUtils.getValue(this, "merchant_id", "");
        imageLoader = new ImageLoader(this, R.drawable.icon_no_data2);
    }

    @Override
    protected void requestData() {
    }


    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        super.onComplete(requestUrl, jsonStr);
        Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
        // Views change only when "flag" is "success"; any other response leaves the previous
        // contents on screen.
        if ("success".equals(map.get("flag"))) {
            Map<String, String> mapData = JSONUtils.parseKeyAndValueToMap(map.get("data"));
            tv_evalute_one.setText(mapData.get("merchant_name"));
            tv_evalute_two2.setText(mapData.get("count"));
            tv_evalute_three.setText(mapData.get("total_score"));
            tv_evalute_five.setText("商家好评率" + mapData.get("good_praise"));
            tv_evalute_seven.setText(mapData.get("merchant_score"));
            tv_evalute_nine.setText(mapData.get("delivery_score"));
            // A missing, empty or non-numeric score (no ratings yet) shows no stars.
            float merchant_score = score(mapData.get("merchant_score"));
            mStarbar.setStarRating(merchant_score);
            float delivery_score = score(mapData.get("delivery_score"));
            mStarbar2.setStarRating(delivery_score);
            imageLoader.disPlay(im_mine_shop_logo, mapData.get("head_pic"));
            // The nested "evaluate" JSON becomes one string map per review, and these go to a
            // freshly built adapter.
            list = JSONUtils.parseKeyAndValueToMapList(mapData.get("evaluate"));
            homeEvaluateAdapter = new HomeEvaluateAdapter(list, this);
            lv_evalute.setAdapter(homeEvaluateAdapter);

        }

    }

    /**
     * Parses a score string to a float and returns 0 when parsing throws; Float.parseFloat throws
     * NullPointerException for null and NumberFormatException for text that is not a number.
     */
    private static float score(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

}
