/*
 * Shows the merchant's home dashboard and serves as the launcher for the other merchant screens.
 * Each time the screen resumes it asks Merchant.merchantPage for the stored merchant_id.
 * onComplete turns the reply into the data map that fills in the store name, status, hotline and
 * order count. The hotline view and the finance button read that same map, so they stay inert
 * until a reply has arrived. The other buttons only start other activities, three of them
 * DTodayOrderAty with an order flag of 0 or 1.
 */
package com.alsavo.zbptsj.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.toocms.frame.view.AlertDialog;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseAty;
import com.alsavo.zbptsj.activity.dal.DFinanceHomeAty;
import com.alsavo.zbptsj.activity.dal.DTodayOrderAty;
import com.alsavo.zbptsj.http.Merchant;
import com.alsavo.zbptsj.utils.SharedPloginUtils;

import java.util.Map;

/**
 * 我
 */

public class HomeAty extends BaseAty {

    @ViewInject(R.id.tv_home_one)
    private TextView tv_home_one;// 标题 门店名称
    @ViewInject(R.id.tv_home_telephone)
    private TextView tv_home_telephone;// 客服电话
    @ViewInject(R.id.tv_home_five)
    private TextView tv_home_five;// 门店状态
    @ViewInject(R.id.tv_home_six1)
    private TextView tv_home_six1;// 门店名称提示
    @ViewInject(R.id.tv_home_six2)
    private TextView tv_home_six2;// 订单数量
    private Merchant merchant;
    /**
     * Null until the first successful merchantPage reply; until then the hotline and the finance
     * button do nothing.
     */
    private Map<String, String> data;

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_home;
    }

    @Override
    protected void initialized() {
        // The single Merchant instance that every reload in onResume goes through.
        merchant = new Merchant();
        tv_home_telephone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data == null) {
                    return;
                }
                final AlertDialog dialog = new AlertDialog(HomeAty.this)
                        .builder();
                dialog.setTitle("提示");
                dialog.setMsg("是否拨打电话");
                // The confirming "是" label sits on the negative button, and that button is the one
                // that places the call; "否" on the positive button has an empty handler.
                dialog.setNegativeButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_CALL dials at once instead of opening the dialer, which Android
                        // allows only when the app holds the CALL_PHONE permission; the number is
                        // the hotline string from the latest reply.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + data.get("hotline")));
                        startActivity(intent);
                    }
                }).setPositiveButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        });
    }

    /**
     * Left empty because loading is done in onResume, so the dashboard is fetched again every time
     * the screen comes back to the front.
     */
    @Override
    protected void requestData() {
    }

    @OnClick({R.id.tv_home_two, R.id.tv_home_three, R.id.tv_home_four,
            R.id.tv_home_seven, R.id.tv_home_eight, R.id.tv_home_nine,
            R.id.tv_home_ten, R.id.tv_home_eleven, R.id.tv_home_twelve,
            R.id.tv_home_thirteen

    })
    public void onClick(View view) {
        // Today's orders and the all-orders entry both open DTodayOrderAty with order 0, while the
        // packing-done entry opens it with order 1.
        switch (view.getId()) {
            case R.id.tv_home_two:// 今日订单
                Intent intentEight = new Intent(this, DTodayOrderAty.class);
                Bundle bundle = new Bundle();
                bundle.putInt("order", 0);
                intentEight.putExtras(bundle);
                // The bundle is attached as intent extras and is also passed as the options
                // argument of startActivity.
                startActivity(intentEight, bundle);
                break;
            case R.id.tv_home_three:// 张本财务
                if (data == null) {
                    break;
                }
                Intent intentFour = new Intent(this, DFinanceHomeAty.class);
                Bundle bundle1 = new Bundle();
                // Hands the balance from the latest merchantPage reply to the finance screen under
                // the key "cw"; if the reply has no balance key, the value is null.
                bundle1.putString("cw", data.get("balance"));
                intentFour.putExtras(bundle1);
                startActivity(intentFour, bundle1);
                break;
            case R.id.tv_home_four:// 门店管理
                Intent intentSix = new Intent(this, HomeShopAty.class);
                startActivity(intentSix);
                break;
            case R.id.tv_home_seven:// 查看全部订单
                Intent intentEleven = new Intent(this, DTodayOrderAty.class);
                Bundle bundle2 = new Bundle();
                bundle2.putInt("order", 0);
                intentEleven.putExtras(bundle2);
                startActivity(intentEleven, bundle2);
                break;
            case R.id.tv_home_eight:// 配货完成
                Intent intentNine = new Intent(this, DTodayOrderAty.class);
                Bundle bundle4 = new Bundle();
                bundle4.putInt("order", 1);
                intentNine.putExtras(bundle4);
                startActivity(intentNine, bundle4);
                break;
            case R.id.tv_home_nine:// 商品分类
                Intent intentThree = new Intent(this, HomeClassifyAty.class);
                startActivity(intentThree);
                break;
            case R.id.tv_home_ten:// 立即发布
                Intent intentFive = new Intent(this, HomeReleaseAty.class);
                startActivity(intentFive);
                break;
            case R.id.tv_home_eleven:// 系统消息
                Intent intentOne = new Intent(this, HomeNewsAty.class);
                startActivity(intentOne);
                break;
            case R.id.tv_home_twelve:// 评价管理
                Intent intentSeven = new Intent(this, HomeEvaluateAty.class);
                startActivity(intentSeven);
                break;
            case R.id.tv_home_thirteen:// 设置
                Intent intentTwo = new Intent(this, HomeSetAty.class);
                startActivity(intentTwo);
                break;

            default:
                break;
        }

    }

    protected void onResume() {
        super.onResume();
        // Shows progress and requests the dashboard again on every resume, using the merchant_id
        // read through SharedPloginUtils with "" as the default argument.
        showProgressDialog();
        merchant.merchantPage(
                SharedPloginUtils.getValue(HomeAty.this, "merchant_id", ""),
                this);
    }

    @Override
    public void onComplete(String url, String json) {
        super.onComplete(url, json);
        // Matches by substring, so any URL containing merchantPage is handled here; a reply whose
        // flag is not success leaves the previous data and labels untouched.
        if (url.contains("merchantPage")) {
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(json);
            if ("success".equals(map.get("flag"))) {
                // The payload sits under "data" as a nested JSON string and is parsed in a second
                // step; the resulting map replaces the one the hotline and finance handlers read.
                data = JSONUtils.parseKeyAndValueToMap(map.get("data"));
                if (data != null) {
                    tv_home_one.setText(data.get("merchant_name"));
                    // For a store named Demo this reads "Demo你有", and the order count in
                    // tv_home_six2 completes the sentence.
                    tv_home_six1.setText(data.get("merchant_name") + "你有");
                    // Status 1 shows open and 2 shows closed; any other number leaves the status
                    // text as it was.
                    switch (Integer.parseInt(data
                            .get("merchant_status"))) {
                        // 1为开门营业中 2为暂停营业中
                        case 1:
                            tv_home_five.setText("营业中");
                            break;
                        case 2:
                            tv_home_five.setText("闭店中");
                            break;

                        default:
                            break;
                    }
                    tv_home_telephone.setText("客服电话：" + data.get("hotline"));
                    tv_home_six2.setText(data.get("order_num"));
                }
            }
        }
    }

}
