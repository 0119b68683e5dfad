/*
 * Settings screen that shows the bound phone number masked, the cache size, and the on/off state
 * of push delivery and of a saved Bluetooth device, and routes taps either to sub-screens or to
 * actions done in place. initialized builds the BluetoothService and reads the cache size and push
 * state once. onResume rereads the stored phone number and device address every time the screen
 * comes back, so changes made in the phone and Bluetooth screens show up on return. The two
 * toggles, cache clearing and logout act here; every other handled tap starts another activity.
 */
package com.alsavo.zbptsj.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.toocms.frame.config.Config;
import com.toocms.frame.tool.AppManager;
import com.toocms.frame.view.AlertDialog;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseAty;
import com.alsavo.zbptsj.utils.BluetoothService;
import com.alsavo.zbptsj.utils.DataClean;
import com.alsavo.zbptsj.utils.SharedPloginUtils;

/**
 * 首页设置
 */
public class HomeSetAty extends BaseAty {
    @ViewInject(R.id.tv_set_three)//清理缓存：
    private TextView tv_set_three;
    @ViewInject(R.id.tv_set_four)//缓存：
    private TextView tv_set_four;
    @ViewInject(R.id.tv_set_five)//修改密码：
    private TextView tv_set_five;
    @ViewInject(R.id.tv_set_seven)//绑定手机：
    private TextView tv_set_seven;
    @ViewInject(R.id.togglebutton2)//语音播报开关
    private ToggleButton togglebutton2;
    @ViewInject(R.id.tb_bluetooth)
    private ToggleButton tb_bluetooth;
    /**
     * Stored device address, reread on each resume; an empty string means no device is saved.
     */
    private String deviceAddress_key;
    //蓝牙操作类
    private BluetoothService bluetoothService;

    @Override
    protected void requestData() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_home_set;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Masking runs only when the stored number is longer than 6 characters; an empty or
        // shorter value leaves the label at its layout text. Positions 3 to 6 become asterisks, so
        // 13812345678 shows as 138****5678, and a 7-character value such as 1234567 shows as
        // 123****.
        if (!TextUtils.isEmpty(SharedPloginUtils.getValue(this, "phone_id", ""))) {
            if (SharedPloginUtils.getValue(this, "phone_id", "").length() > 6) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < SharedPloginUtils.getValue(this, "phone_id", "").length(); i++) {
                    char c = SharedPloginUtils.getValue(this, "phone_id", "").charAt(i);
                    if (i >= 3 && i <= 6) {
                        sb.append('*');
                    } else {
                        sb.append(c);
                    }
                }
                tv_set_seven.setText(sb.toString());
            }
        }
        deviceAddress_key = SharedPloginUtils.getValue(this, "deviceAddress_key", "");
        //检测是否含有已连接的蓝牙设备
        if (!deviceAddress_key.equals("") && bluetoothService.isOpen()) {
            tb_bluetooth.setChecked(true);
        } else {
            tb_bluetooth.setChecked(false);
        }
    }

    @Override
    protected void initialized() {
        //蓝牙操作类
        bluetoothService = new BluetoothService();
        // The size is read here once and again after clearing; if reading throws, the label keeps
        // its previous text.
        try {
            tv_set_four.setText(DataClean.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //判断语音播报是否开启
        if (JPushInterface.isPushStopped(this)) {
            togglebutton2.setChecked(false);
        } else {
            togglebutton2.setChecked(true);
        }
    }

    @Override
    @OnClick({R.id.tv_set_title//标题
            , R.id.tv_bluetooth //乐豆器
            , R.id.tv_set_three  //清理缓存：
            , R.id.tv_set_five  //修改密码：
            , R.id.tv_set_six  //修改绑定手机：
            , R.id.tv_set_eight  //关于：
            , R.id.tv_set_nine  //反馈
            , R.id.tb_bluetooth //连接蓝牙
            , R.id.togglebutton2//语音开关
            , R.id.tv_phone_four //确认退出
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_set_title://标题
                finish();
                break;
            // A ToggleButton has already flipped when the click arrives, so isChecked is the new
            // state. Turning it on opens the device picker. Turning it off erases the saved
            // address, so the next onResume also shows it off.
            case R.id.tb_bluetooth: //连接蓝牙
                if (tb_bluetooth.isChecked()) {
                    Intent intentOne = new Intent(this, SetBluetoothAty.class);
                    startActivity(intentOne);
                } else {
                    SharedPloginUtils.putValue(this, "deviceAddress_key", "");
                }
                break;
            case R.id.tv_bluetooth://设备
                Intent intent = new Intent(this, SetBluetoothAty.class);
                startActivity(intent);
                break;
            case R.id.tv_set_three://清理缓存：
                // The cache is cleared only after the user confirms, and the size label is then
                // recomputed from what is left. Cancel just dismisses the dialog.
                new AlertDialog(this).builder()
                        .setTitle("提示")
                        .setMsg("确认清除缓存？")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DataClean.clearAllCache(HomeSetAty.this);
                                try {
                                    tv_set_four.setText(DataClean.getTotalCacheSize(HomeSetAty.this));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).show();
                break;
            case R.id.tv_set_five://修改密码：
                Intent intentOne = new Intent(this, HomeSetPasswordAty.class);
                startActivity(intentOne);
                break;
            case R.id.tv_set_six://修改绑定手机：
                Intent intentSix = new Intent(this, HomeSetPhoneAty.class);
                startActivity(intentSix);
                break;
            case R.id.tv_set_eight://关于：
                Intent intentSeven = new Intent(this, HomeSetRegardAty.class);
                startActivity(intentSeven);
                break;
            case R.id.tv_set_nine://反馈
                Intent intentNine = new Intent(this, HomeSetRetroactionAty.class);
                startActivity(intentNine);
                break;
            // As with the Bluetooth toggle, isChecked is the state after the tap. On resumes JPush
            // and off stops it, using the application context.
            case R.id.togglebutton2://语音开关
                if (togglebutton2.isChecked()) {
                    JPushInterface.resumePush(getApplicationContext());
                } else {
                    JPushInterface.stopPush(getApplicationContext());
                }
                break;
            case R.id.tv_phone_four://确认退出
                new AlertDialog(this).builder()
                        .setTitle("提示")
                        .setMsg("确认退出当前账户？")
                        .setPositiveButton("确认", new View
                                .OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Logging out sets the login state to false and opens LoginAty. It
                                // then asks AppManager to kill HomeAty and finishes this screen,
                                // so neither stays open behind the login screen.
                                Config.setLoginState(false);
                                Intent intent = new Intent(HomeSetAty.this, LoginAty.class);
                                startActivity(intent);
                                AppManager.getInstance().killActivity(HomeAty.class);
                                finish();
                            }
                        }).setNegativeButton("取消", new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).show();

                break;
        }
    }
}
