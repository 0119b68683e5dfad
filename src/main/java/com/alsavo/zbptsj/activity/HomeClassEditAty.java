/*
 * Edits one goods item, identified by the goods_id extra. On start it requests goodsInfo and fills
 * in the name, price and picture from the reply. Tapping the picture opens PopupSelectImage, and
 * the file it returns replaces the preview. Submitting sends modifyGoods with the trimmed name and
 * price plus that file, and the screen closes once the modifyGoods reply is handled.
 */
package com.alsavo.zbptsj.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.toocms.frame.image.ImageLoader;
import com.toocms.frame.ui.PopupSelectImage;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseAty;
import com.alsavo.zbptsj.http.MerchantInfo;
import com.alsavo.zbptsj.interfaces.ParseUtilInterface;
import com.alsavo.zbptsj.utils.ParseUtil;

import java.io.File;
import java.util.Map;

/**
 * 商品编辑
 */
public class HomeClassEditAty extends BaseAty {

    @ViewInject(R.id.tv_set_title)
    private TextView tv_set_title;// 标题

    @ViewInject(R.id.tv_deetails_four)
    private TextView tv_deetails_four;// 提交按钮
    private String goods_id;
    @ViewInject(R.id.et_deetails_one)
    private TextView et_deetails_one;// 商品名称
    @ViewInject(R.id.et_deetails_two)
    private TextView et_deetails_two;// 商品价格
    @ViewInject(R.id.iv_deetails_three)
    private ImageView iv_deetails_three;// 图片

    private ImageLoader imageLoader;
    /**
     * Null until an image comes back from the picker; it is then sent with modifyGoods as it is,
     * so a submit without a new pick passes null.
     */
    private File file_tx;
    private String imagePath;
    protected MerchantInfo merchantInfo;

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_home_class_edit;
    }

    @Override
    protected void initialized() {
        goods_id = getIntent().getStringExtra("goods_id");
        merchantInfo = new MerchantInfo(this);
        tv_set_title.setText("编辑商品");
        imageLoader = new ImageLoader(this, R.drawable.icon_authentication_front);
    }

    @Override
    protected void requestData() {
        showProgressDialog();
        // goods_id comes straight from the launching intent; if the extra was absent, it is null
        // here.
        merchantInfo.goodsInfo(goods_id, this);
    }

    protected void onResume() {
        super.onResume();

    }

    @OnClick({R.id.tv_set_title, R.id.tv_deetails_four, R.id.iv_deetails_three})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_set_title:// 返回
                finish();
                break;
            case R.id.tv_deetails_four:// 提交
                showProgressDialog();
                merchantInfo.modifyGoods(goods_id, et_deetails_one.getText().toString().trim(),
                        et_deetails_two.getText().toString().trim(), file_tx, this);
                break;
            case R.id.iv_deetails_three:// 上传图片
                // Request code 2083 must match the case in onActivityResult, or the chosen image
                // is dropped.
                startActivityForResult(PopupSelectImage.class, null, 2083);
                break;

            default:
                break;
        }

    }

    @Override
    public void onComplete(String url, String json) {
        super.onComplete(url, json);
        // 修改商品
        if (url.equals("https://www.merchant-api.example/index.php/Api/MerchantInfo/modifyGoods")) {
            ParseUtil.getState(url, "modifyGoods", json, new ParseUtilInterface() {
                @Override
                public void complete(Map<String, String> map) {
                    // Closes the editor from the callback that ParseUtil.getState runs for the
                    // modifyGoods reply.
                    finish();
                }
            });

        } else if (url.equals("https://www.merchant-api.example/index.php/Api/MerchantInfo/goodsInfo")) {
            ParseUtil.getState(url, "goodsInfo", json, new ParseUtilInterface() {
                @Override
                public void complete(Map<String, String> map) {
                    // Item details arrive as a JSON string under "data" and are parsed into their
                    // own map.
                    Map<String, String> map2 = JSONUtils.parseKeyAndValueToMap(map.get("data"));
                    et_deetails_one.setText(map2.get("goods_name"));// 名字
                    et_deetails_two.setText(map2.get("goods_price"));// 价格
                    imagePath = map2.get("goods_pic");
                    imageLoader.disPlay(iv_deetails_three, map2.get("goods_pic"));// 图片
                }
            });

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored, which leaves any earlier file_tx in place.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 商品图片
                case 2083:
                    if (data != null) {
                        file_tx = (File) data.getSerializableExtra("file");
                        // The preview shows the local file path and replaces the server picture
                        // loaded earlier.
                        imageLoader.disPlay(iv_deetails_three, file_tx.getAbsolutePath());
                    }
                    break;
            }
        }
    }
}
