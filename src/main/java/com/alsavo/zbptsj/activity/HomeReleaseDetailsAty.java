/*
 * Collects a new product's name, price and picture for the category passed in as the "g_t_id"
 * extra, then submits them through merchantInfo.addGoods. Tapping the image opens PopupSelectImage
 * with request code 2083. onActivityResult stores the returned file and previews it, rotating it
 * by hand when the device model starts with "SM-G". Submit checks the name, then the price, then
 * the picture, and shows one message for the first one missing. When ParseUtil handles the
 * addGoods response, the screen closes and shows the server's message.
 */
package com.alsavo.zbptsj.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.toocms.frame.image.ImageLoader;
import com.toocms.frame.ui.PopupSelectImage;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseAty;
import com.alsavo.zbptsj.interfaces.ParseUtilInterface;
import com.alsavo.zbptsj.utils.ParseUtil;

import java.io.File;
import java.util.Map;

public class HomeReleaseDetailsAty extends BaseAty {

    @ViewInject(R.id.tv_set_title)
    private TextView tv_set_title;
    @ViewInject(R.id.tv_deetails_four)
    private TextView tv_deetails_four;
    @ViewInject(R.id.iv_deetails_three)
    private ImageView iv_deetails_three;
    @ViewInject(R.id.et_deetails_one)
    private TextView et_deetails_one;
    @ViewInject(R.id.et_deetails_two)
    private TextView et_deetails_two;
    /**
     * Picture from the picker; stays null until a 2083 result arrives, and submission is refused
     * while it is null.
     */
    private File file_tx;
    private ImageLoader imageLoader;
    /**
     * Device model set by getInfo() in initialized(); onActivityResult needs it to choose how to
     * preview.
     */
    private String mtype;
    private String g_t_id;
    private String name;
    private String price;

    @OnClick({R.id.tv_set_title, R.id.iv_deetails_three, R.id.tv_deetails_four})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_set_title:
                finish();
                break;
            case R.id.iv_deetails_three:
                // 2083 must match the case in onActivityResult, or the chosen picture is never
                // stored.
                startActivityForResult(PopupSelectImage.class, null, 2083);
                break;
            case R.id.tv_deetails_four:

                name = et_deetails_one.getText().toString();
                price = et_deetails_two.getText().toString();
                // Only a value that is exactly empty is rejected; a name or price made of spaces
                // is sent as typed.
                if (name.equals("")) {
                    Toast.makeText(this, "商品名称不能为空", Toast.LENGTH_SHORT).show();
                } else if (price.equals("")) {
                    Toast.makeText(this, "商品价格不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    if (file_tx != null) {
                        showProgressDialog();
                        merchantInfo.addGoods(g_t_id, name, price, file_tx, this);
                    } else {
                        Toast.makeText(this, "商品图片有误", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_home_release_details;
    }

    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        super.onComplete(requestUrl, jsonStr);
        // ParseUtil is tied to the "addGoods" request here and calls complete with the parsed
        // response map.
        ParseUtil.getState(requestUrl, "addGoods", jsonStr, new ParseUtilInterface() {
            @Override
            public void complete(Map<String, String> data) {
                finish();
                Toast.makeText(HomeReleaseDetailsAty.this, data.get("message"), Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void initialized() {
        tv_set_title.setText("商品详情");
        imageLoader = new ImageLoader(this);
        g_t_id = getIntent().getStringExtra("g_t_id");
        // Must run during setup so that mtype is set before any picker result is handled.
        getInfo();
    }

    /**
     * Reads the phone's model and brand to log them; only mtype is kept. No device or subscriber
     * identifier is read.
     */
    private void getInfo() {
        mtype = Build.MODEL; // 手机型号
        String brand = Build.BRAND;   //手机品牌

        Log.i("text", "手机型号：" + mtype + "手机品牌：" + brand);
    }

    @Override
    protected void requestData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request code leaves file_tx and the preview unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2083:
                    if (data != null) {
                        file_tx = (File) data.getSerializableExtra("file");
                        // Samsung Galaxy (SM-G) models need the picture rotated manually
                        if (mtype.startsWith("SM-G")) {
                            setImage(Uri.fromFile(file_tx));
                        } else {
                            imageLoader.disPlay(iv_deetails_three, file_tx.getAbsolutePath());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Decodes the chosen file into a bitmap and turns it by 90 degrees before showing it. Because
     * the angle is fixed at 90, the rotate branch always runs; a 4000x3000 picture, for example,
     * is shown as 3000x4000.
     */
    private void setImage(Uri mImageCaptureUri) {
        ContentResolver cr = this.getContentResolver();
        cr.query(mImageCaptureUri, null, null, null, null);
        int rotation = 90;
        Bitmap bitmap = BitmapFactory.decodeFile(file_tx.getAbsolutePath());
        if (rotation != 0) {
            Matrix m = new Matrix();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            m.setRotate(rotation);
            // Uses the full source size as the crop, with filtering on so the rotated pixels are
            // smoothed.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
        }
        iv_deetails_three.setImageBitmap(bitmap);
    }

}
