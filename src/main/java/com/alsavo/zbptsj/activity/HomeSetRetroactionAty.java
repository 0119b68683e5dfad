/*
 * Feedback form. initialized shows the title-bar button as the submit control and loads the
 * merchant id from stored preferences. A tap on it checks that name, phone and content are all
 * non-empty, then sends them with the merchant id through mReleaseChen. A success flag in the
 * reply shows the server message and closes the screen.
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
import com.alsavo.zbptsj.utils.SharedPloginUtils;

import java.util.Map;

/**
 * 设置反馈
 */

public class HomeSetRetroactionAty extends BaseAty {
    @ViewInject(R.id.tv_set_title)//标题
    private TextView tv_set_title;
    @ViewInject(R.id.et_retroaction_one)//姓名栏
    private TextView et_retroaction_one;
    @ViewInject(R.id.et_retroaction_two)//手机
    private TextView et_retroaction_two;
    @ViewInject(R.id.et_retroaction_three)//反馈
    private TextView et_retroaction_three;
    @ViewInject(R.id.tv_title_two)//提交
    private TextView tv_title_two;
    private String Merchant_id;
    private String name;
    private String telephone;
    private String content;

    @Override
    protected void requestData() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_home_set_retroaction;
    }

    @Override
    protected void initialized() {
        tv_set_title.setText("反馈");
        // The title-bar button is made visible and labelled here; it is the only control that
        // triggers the submit case below.
        tv_title_two.setVisibility(View.VISIBLE);
        tv_title_two.setText("提交");
        Merchant_id = SharedPloginUtils.getValue(this, "merchant_id", "");
    }

    @Override
    @OnClick({R.id.tv_set_title//标题
            , R.id.tv_title_two //提交
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_set_title://标题
                finish();
                break;
            case R.id.tv_title_two://提交
                name = et_retroaction_one.getText().toString();
                telephone = et_retroaction_two.getText().toString();
                content = et_retroaction_three.getText().toString();
                // Checks stop at the first empty field. Values are not trimmed, so a field holding
                // only spaces passes. The phone is not checked as a mobile number, unlike on the
                // phone screens.
                if (name.equals("")) {
                    Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                } else if (telephone.equals("")) {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else if (content.equals("")) {
                    Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The progress dialog appears only once every field has passed.
                    showProgressDialog();
                    mReleaseChen.merchantFeedback(Merchant_id, name, telephone, content, this);
                }
                break;
        }
    }

    @Override
    public void onComplete(String url, String response) {
        super.onComplete(url, response);
        Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
        //反馈提交成功
        if ("success".equals(map.get("flag"))) {
            Toast.makeText(this, map.get("message"), Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
