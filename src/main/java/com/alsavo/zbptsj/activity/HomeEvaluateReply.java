/*
 * Lets the merchant answer one customer evaluation, whose id arrives as the "m_e_id" intent extra.
 * The submit button in the title bar sends that id, the stored merchant id and the typed text
 * through MReleaseChen.merchantReplyEvaluate. onComplete closes the screen once the server
 * answers.
 */
package com.alsavo.zbptsj.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.zero.android.common.util.JSONUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseAty;
import com.alsavo.zbptsj.http.MReleaseChen;
import com.alsavo.zbptsj.utils.SharedPloginUtils;

import java.util.Map;

public class HomeEvaluateReply extends BaseAty {

    @ViewInject(R.id.tv_set_title)
    private TextView tv_set_title;
    @ViewInject(R.id.tv_title_two)
    private TextView tv_title_two;
    @ViewInject(R.id.et_replay_one)
    private TextView et_replay_one;
    private MReleaseChen mReleaseChen;
    private String Merchant_id;
    private String m_e_id;
    /**
     * Reply text captured at submit time; this screen does no length or empty check before
     * sending.
     */
    String MreplayOne;

    @OnClick({R.id.tv_set_title, R.id.tv_title_two})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_set_title:
                finish();
                break;
            case R.id.tv_title_two:
                MreplayOne = et_replay_one.getText().toString();
                mReleaseChen.merchantReplyEvaluate(m_e_id, Merchant_id, MreplayOne, this);
                showProgressDialog();
                break;
        }
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.aty_home_evaluate_reply;
    }

    @Override
    protected void initialized() {
        tv_set_title.setText("商家回复");
        mReleaseChen = new MReleaseChen();
        Merchant_id = SharedPloginUtils.getValue(this, "merchant_id", "");
        // Stays null if the opening intent did not carry the extra; it is then passed to the
        // request as null.
        m_e_id = getIntent().getStringExtra("m_e_id");

        // The title bar's second text view, hidden by default in the layout flow, becomes the
        // submit button here.
        tv_title_two.setVisibility(View.VISIBLE);
        tv_title_two.setText("提交");
    }

    @Override
    protected void requestData() {
    }


    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        super.onComplete(requestUrl, jsonStr);
        // The screen closes after every response, successful or not, and the response's "message"
        // field is toasted in both cases; a "success" flag adds one more toast before finish().
        Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
        if ("success".equals(map.get("flag"))) {
            Toast.makeText(this, map.get("message"), Toast.LENGTH_SHORT).show();
        }
        finish();
        Toast.makeText(this, map.get("message"), Toast.LENGTH_SHORT).show();
    }


}
