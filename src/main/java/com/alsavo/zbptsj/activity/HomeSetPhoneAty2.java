/*
 * Second step of changing the bound phone, reached after HomeSetPhoneAty verifies the old number.
 * The user enters a new number and asks for a code for it with type new_bind, then submits the
 * merchant id, the number and the code. A successful send reply starts a 60-second countdown on
 * the send button. A successful change reply stores the number and closes the screen. As in the
 * first step, replies are matched by their exact request URL.
 */
package com.alsavo.zbptsj.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.zero.android.common.util.JSONUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseAty;
import com.alsavo.zbptsj.utils.PhoneRegular;
import com.alsavo.zbptsj.utils.SharedPloginUtils;

import java.util.Map;

/**
 * 设置手机
 */

public class HomeSetPhoneAty2 extends BaseAty {
    //标题
    @ViewInject(R.id.tv_set_title)
    private TextView tv_set_title;
    //输入手机号码
    @ViewInject(R.id.et_phone_one)
    private EditText et_phone_one;
    //输入手机验证码
    @ViewInject(R.id.et_phone_two)
    private TextView et_phone_two;
    //发送验证码
    @ViewInject(R.id.tv_phone_three)
    private TextView tv_phone_three;
    private String Merchant_id;
    private String m_phone_one;
    private String m_phone_two;
    /**
     * One countdown reused across sends and cancelled in onDestroy.
     */
    private send_code sc;

    @Override
    protected void requestData() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_home_set_phone2;
    }

    @Override
    protected void initialized() {
        tv_set_title.setText("修改绑定手机");
        // The new number field starts empty, unlike the first step, which prefills the stored
        // number.
        Merchant_id = SharedPloginUtils.getValue(this, "merchant_id", "");
    }

    @Override
    @OnClick({R.id.tv_set_title//标题
            , R.id.tv_phone_three //发送验证码
            , R.id.tv_phone_four //修改手机号码地址
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_set_title://标题
                finish();
                break;
            case R.id.tv_phone_four://修改手机
                m_phone_one = et_phone_one.getText().toString().trim();
                m_phone_two = et_phone_two.getText().toString().trim();
                // Same rules as the first step: first a valid mobile number, then a trimmed code
                // of at least 4 characters, so 12 fails and 4821 passes. Any failure shows a toast
                // and sends nothing.
                if (PhoneRegular.isMobileNo(m_phone_one)) {
                    if ("".equals(m_phone_two) || m_phone_two.length() < 4) {
                        Toast.makeText(this, "请输入正确验证码 ", Toast.LENGTH_SHORT).show();
                    } else {
                        mReleaseChen.modifyMerchantAccount(Merchant_id, m_phone_one, m_phone_two, this);
                        showProgressDialog();
                    }
                } else {
                    Toast.makeText(this, "请输入正确手机号 ", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.tv_phone_three:
                //发送验证码
                m_phone_one = et_phone_one.getText().toString().trim();
                if (PhoneRegular.isMobileNo(m_phone_one)) {
                    // The number is not compared with the currently bound one before the code is
                    // requested.
                    mReleaseChen.Register(m_phone_one, "new_bind", this);
                    showProgressDialog();
                } else {
                    Toast.makeText(this, "请输入正确手机号 ", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onComplete(String url, String response) {
        super.onComplete(url, response);
        Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
        if (url.equals("https://www.merchant-api.example/index.php/Api/Merchant/sendVerify")) {
            //发送验证码成功
            if ("success".equals(map.get("flag"))) {
                // Here the toast appears before the timer starts; on any flag other than success
                // the button is left as it was.
                Toast.makeText(this, map.get("message"), Toast.LENGTH_SHORT).show();
                //按钮计时器开始
                if (sc == null) {
                    sc = new send_code(60000, 1000);
                }
                sc.start();
            }
        } else if (url.equals("https://www.merchant-api.example/index.php/Api/Merchant/modifyMerchantAccount")) {
            if ("success".equals(map.get("flag"))) {
                // The number that was sent is saved, whatever the field shows now; HomeSetAty shows
                // this value masked on resume.
                SharedPloginUtils.putValue(this,"phone_id",m_phone_one);
                Toast.makeText(this, map.get("message"), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so they cannot touch the button after the activity is destroyed.
        if (sc != null) {
            sc.cancel();
        }
        super.onDestroy();
    }

    class send_code extends CountDownTimer {
        /**
         * @param millisInFuture    表示以毫秒为单位 倒计时的总数
         *                          <p/>
         *                          例如 millisInFuture=1000 表示1秒
         * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick
         *                          <p/>
         *                          例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
         */
        public send_code(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The remaining time is cut to whole seconds, so 30999 ms shows as 30s, and the button
            // is disabled on every tick.
            tv_phone_three.setText(millisUntilFinished / 1000 + "s后重试");
            tv_phone_three.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Re-enabling here is what allows another send once the 60 seconds have run out.
            tv_phone_three.setText("重新发送验证码");
            tv_phone_three.setEnabled(true);
        }
    }
}
