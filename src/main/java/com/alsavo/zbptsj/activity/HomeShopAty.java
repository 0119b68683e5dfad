/*
 * Shows the merchant's shop profile (name, address and logo) and lets the merchant open or close
 * the shop with a toggle and replace the logo. initialized stores the device model in mtype and
 * sets up the image loader, onStart wires the toggle, and every onResume refetches the profile
 * through merchantInfo. onComplete routes each response by its request URL. The state field links
 * a profile load to the status request that the programmatic toggle then fires, so that echo shows
 * no toast. A new logo goes from the image picker through onActivityResult to an upload, and the
 * catch-all branch of onComplete then shows the chosen file.
 */
package com.alsavo.zbptsj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.RoundedImageView;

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

public class HomeShopAty extends BaseAty {

	@ViewInject(R.id.tv_set_title)
	private TextView tv_set_title;
	@ViewInject(R.id.togglebutton2)
	private CheckBox togglebutton2;
	@ViewInject(R.id.im_mine_shop_logo)
	private RoundedImageView im_mine_shop_logo;
	@ViewInject(R.id.et_shop_one)
	private TextView et_shop_one;
	@ViewInject(R.id.et_shop_two)
	private TextView et_shop_two;
	/**
	 * Image returned by the picker; set in onActivityResult before the upload and read again when
	 * the upload response arrives.
	 */
	private File file_tx;
	private ImageLoader imageLoader;
	/**
	 * Device model string filled by getInfo; the upload response branch tests its prefix to choose
	 * how to show the new logo.
	 */
	private String mtype;
	/**
	 * 1 by default; set to 2 when a loaded profile reports status 2, and reset to 1 by the next
	 * operatingStatus response, which it keeps silent.
	 */
	private int state=1;

	@OnClick({ R.id.tv_set_title, R.id.im_mine_shop_logo })
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_set_title:
			finish();
			break;
		case R.id.im_mine_shop_logo:
			// Request code 2083 is matched in onActivityResult, where the picked file is read
			// back.
			startActivityForResult(PopupSelectImage.class, null,
					2083);
			break;
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_home_shop;
	}

	@Override
	protected void initialized() {
		tv_set_title.setText("店铺资料");
		imageLoader = new ImageLoader(this, R.drawable.icon_mine_head);
		// Fills mtype, which must be set before any upload response reaches onComplete, since that
		// branch calls startsWith on it.
		getInfo();
	}

	/**
	 * Reads identifiers from TelephonyManager and the build info and writes them to the log; of
	 * these only the model is kept, in mtype.
	 */
	private void getInfo() {
		TelephonyManager mTm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = mTm.getDeviceId();
		String imsi = mTm.getSubscriberId();
		mtype=android.os.Build.MODEL; // 手机型号
		String brand = android.os.Build.BRAND;// 手机品牌
		String number = mTm.getLine1Number();// 手机号码，有的得到，有的得不到
		Log.i("text", "手机IMEI号："+imei+"手机IESI号："+imsi+"手机型号："+mtype+"手机品牌："+brand+"手机号码"+number);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered in onStart, which precedes onResume, so the listener is already in place when
		// the profile response calls setChecked. Checked sends status 2 behind a progress dialog;
		// unchecked sends 1.
		togglebutton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				System.out.println("选择运行了");
				if (isChecked) {
					showProgressDialog();
					merchantInfo.operatingStatus("2", HomeShopAty.this);
				} else {
					merchantInfo.operatingStatus("1", HomeShopAty.this);
				}
			}
		});
	}

	@Override
	protected void requestData() {
	}

	protected void onResume() {
		super.onResume();
		// Refetching on each resume keeps name, address, logo and switch current after returning
		// from another screen.
		merchantInfo.merchantInformation(this);
	}


	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		if (requestUrl.equals("https://www.merchant-api.example/index.php/Api/MerchantInfo/merchantInformation")) {
			ParseUtil.getState(requestUrl, "merchantInformation", jsonStr, new ParseUtilInterface() {
						public void complete(Map<String, String> map) {
							// The data field holds nested JSON and is parsed into its own map
							// before use.
							Map<String, String> maps = JSONUtils.parseKeyAndValueToMap(map.get("data"));
							if ("success".equals(map.get("flag"))) {
								et_shop_one.setText(maps.get("merchant_name"));
								imageLoader.disPlay(im_mine_shop_logo,maps.get("head_pic"));
								et_shop_two.setText(maps.get("merchant_address")
										+ maps.get("house_number"));
								// 刚开始状态
								switch (Integer.parseInt(maps.get("merchant_status"))) {
								// 关闭状态
								case 1:
									// setChecked(false) on an unchecked box does not notify the
									// listener, so a closed shop loads without a request; a
									// missing or non-numeric merchant_status makes parseInt throw,
									// and values other than 1 and 2 leave the box unchanged.
									togglebutton2.setChecked(false);
									break;
								// 打开状态
								case 2:
									// If the box was unchecked this fires the listener, which
									// sends status 2; setting state to 2 marks that request's
									// reply to be handled silently.
									togglebutton2.setChecked(true);
									state=2;
									break;
								}
							}
						}
					});
		} else if (requestUrl.equals("https://www.merchant-api.example/index.php/Api/MerchantInfo/operatingStatus")) {
			// Parsed only for the message shown when the change came from the user.
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			// Example: the profile reports 2, setChecked(true) sends status 2, and its reply finds
			// state 2 and only resets it. A later tap by the user then finds 1 and shows the
			// server message.
			if (state==2) {
				// 如果是打开状态就重置状态
				state=1;
			} else {
				Toast.makeText(this, map.get("message"), Toast.LENGTH_SHORT)
						.show();
			}

		} else {
			// Every other URL is treated as the logo upload response; file_tx is the file uploaded
			// from onActivityResult.
			ParseUtil.getState(requestUrl, "merchantInfo", jsonStr,
					new ParseUtilInterface() {
						@SuppressWarnings("deprecation")
						public void complete(Map<String, String> map) {
							// Models whose name starts with SM-G get the file decoded and rotated
							// in setImage; others load the path through the image loader.
							if (mtype.startsWith("SM-G")) {
								setImage(Uri.fromFile(file_tx));
							} else {
								imageLoader.disPlay(im_mine_shop_logo,
										file_tx.getAbsolutePath());
							}
						}
					});

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves file_tx and the logo as they were.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 2083:
				if (data != null) {
					file_tx = (File) data.getSerializableExtra("file");
					showProgressDialog();
					// The upload response is handled in the catch-all branch of onComplete.
					merchantInfo.merchantInfo(file_tx.getAbsolutePath(), this);
				}
				break;
			}
		}
	}

	private void setImage(Uri mImageCaptureUri) {
		ContentResolver cr = this.getContentResolver();
		cr.query(mImageCaptureUri, null, null, null, null);
		// Decodes the file at full size from file_tx, not from the passed URI.
		Bitmap bitmap = BitmapFactory.decodeFile(file_tx.getAbsolutePath());
		// 固定旋转90度
		int angle = 90;
		// 如果旋转度不为0,则说明此图片需要旋转
		if (angle != 0) {
			// 创建操作图片用的矩阵对象
			Matrix m = new Matrix();
			// The angle is fixed at 90, so the branch always runs: a 400x300 bitmap comes back
			// from createBitmap as 300x400, with filtering on.
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// 执行图片的旋转动作
			m.setRotate(angle);
			// 创建并返回旋转后的位图对象
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
		}
		im_mine_shop_logo.setImageBitmap(bitmap);
	}
}
