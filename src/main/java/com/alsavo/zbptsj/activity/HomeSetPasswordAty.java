/*
 * Change-password form. initialized loads the merchant id from stored preferences. The submit tap
 * checks the three fields and, if they pass, sends all of them through mReleaseChen. onComplete
 * closes the screen only when the reply's flag is success, and onError shows the server's message
 * as a toast.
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
 * 设置密码
 */
public class HomeSetPasswordAty extends BaseAty {
    @ViewInject(R.id.tv_set_title)//标题
    private TextView tv_set_title;
    @ViewInject(R.id.et_set_one)//当前密码
    private TextView et_set_one;
    @ViewInject(R.id.et_set_two)//新密码
    private TextView et_set_two;
    @ViewInject(R.id.et_set_three)//重复密码：
    private TextView et_set_three;
    private String mSetOne;
    private String mSetTwo;
    private String mSetThree;
    /**
     * Read once in initialized; if no merchant id is stored, an empty string is sent.
     */
    private String merchant_id;

    @Override
    protected void requestData() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_home_set_password;
    }

    @Override
    protected void initialized() {
        tv_set_title.setText("修改账户密码");
        merchant_id = SharedPloginUtils.getValue(HomeSetPasswordAty.this, "merchant_id", "");
    }

    @Override
    @OnClick({R.id.tv_set_title//标题
            , R.id.tv_password_one //修改密码：
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_set_title://标题
                finish();
                break;
            case R.id.tv_password_one://修改密码：
                mSetOne = et_set_one.getText().toString();
                mSetTwo = et_set_two.getText().toString();
                mSetThree = et_set_three.getText().toString();
                // Checks run in order and stop at the first failure. Each field must be non-empty,
                // then the new and repeated entries must match exactly. Nothing is trimmed, so a
                // trailing space counts as a difference. The current password is never compared
                // here; it is only sent.
                if ("".equals(mSetOne)) {
                    Toast.makeText(this, "请输入正确当前密码", Toast.LENGTH_SHORT).show();
                } else if ("".equals(mSetTwo)) {
                    Toast.makeText(this, "请输入正确新密码", Toast.LENGTH_SHORT).show();
                } else if ("".equals(mSetThree)) {
                    Toast.makeText(this, "请输入正确重复密码", Toast.LENGTH_SHORT).show();
                } else if (mSetTwo.equals(mSetThree)) {
                    // The progress dialog is shown only when the request is actually sent, never
                    // for a local validation failure.
                    showProgressDialog();
                    mReleaseChen.ModifyMerchantPassword(merchant_id, mSetOne, mSetTwo, mSetThree, this);
                } else {
                    Toast.makeText(this, "两次输入密码不一致 ", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onComplete(String url, String response) {
        super.onComplete(url, response);
        Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
        // A missing flag or any flag other than success leaves the form open and shows nothing;
        // the message is shown only on success.
        if ("success".equals(map.get("flag"))) {
            Toast.makeText(this, map.get("message"), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onError(String url, Map<String, String> error) {
        super.onError(url, error);
        Toast.makeText(this, error.get("message"), Toast.LENGTH_SHORT).show();
    }
}
