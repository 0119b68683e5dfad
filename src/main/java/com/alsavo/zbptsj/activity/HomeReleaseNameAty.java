/*
 * Adds a goods category. The title-bar button sends the trimmed text from the name field through
 * merchantInfo.addGoodsType. When ParseUtil reports the addGoodsType response, the screen closes
 * and the user is back on HomeReleaseAty, which reloads its categories on resume.
 */
package com.alsavo.zbptsj.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseAty;
import com.alsavo.zbptsj.interfaces.ParseUtilInterface;
import com.alsavo.zbptsj.utils.ParseUtil;

import java.util.Map;

public class HomeReleaseNameAty extends BaseAty {

    @ViewInject(R.id.tv_set_title)
    private TextView tv_set_title;
    @ViewInject(R.id.tv_title_two)
    private TextView tv_title_two;
    @ViewInject(R.id.release_name_catogory_name)
    private EditText release_name_catogory_name;

    @OnClick({R.id.tv_set_title, R.id.tv_title_two})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_set_title:
                finish();
                break;
            case R.id.tv_title_two:
                showProgressDialog();
                // Trimmed so surrounding spaces are not sent; an empty name is still sent, since
                // there is no check here.
                merchantInfo.addGoodsType(release_name_catogory_name.getText().toString().trim(), this);
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_home_release_name;
    }

    @Override
    protected void initialized() {
        tv_title_two.setVisibility(View.VISIBLE);
        tv_title_two.setText("添加");
        tv_set_title.setText("添加分类");
    }

    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        super.onComplete(requestUrl, jsonStr);
        ParseUtil.getState(requestUrl, "addGoodsType", jsonStr, new ParseUtilInterface() {
            @Override
            public void complete(Map<String, String> data) {
                // Closes only when ParseUtil calls complete; otherwise the screen stays open with
                // the typed name still in the field.
                finish();
            }
        });
    }

    @Override
    protected void requestData() {
    }
}
