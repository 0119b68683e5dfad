package com.alsavo.zbptsj.activity;

import android.view.View;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseAty;
import com.alsavo.zbptsj.http.MReleaseChen;

import java.util.Map;

/**
 * 设置关于
 */

public class HomeSetRegardAty extends BaseAty {
    @ViewInject(R.id.tv_set_title)//标题
    private TextView tv_set_title;
    @ViewInject(R.id.tv_regard_two)//版权信息
    private TextView tv_regard_two;
    /**
     * Holds the parsed data object from the last successful reply.
     */
    private Map<String, String> mspData;

    @Override
    protected void requestData() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_home_set_regard;
    }

    @Override
    protected void initialized() {
        tv_set_title.setText("关于");
        // A new MReleaseChen is assigned to the inherited field before the request is made.
        mReleaseChen = new MReleaseChen();
        mReleaseChen.aboutUs(this);
        showProgressDialog();
    }

    @Override
    @OnClick({R.id.tv_set_title//标题
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_set_title://标题
                finish();
                break;
        }
    }

    @Override
    public void onComplete(String url, String response) {
        super.onComplete(url, response);
        Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
        //获得公司信息
        if ("success".equals(map.get("flag"))) {
            mspData = JSONUtils.parseKeyAndValueToMap(map.get("data"));
            tv_regard_two.setText(mspData.get("copyright"));
        }
    }

}
