/*
 * Collects the shop's basic details and submits them, together with four image files, for merchant
 * authentication. initialized loads three earlier values, three stored file paths and the merchant
 * id from shared preferences. onResume picks up the category and the address that
 * AuthenticationClassifyAty and AuthenticationSeekAty left in preferences, and requests a region
 * lookup for the saved city. The license image comes back from PopupSelectImage through
 * onActivityResult. Submitting requires the region_id set by the lookup response; a successful
 * submission opens AuthenticationThreeWaitAty with classify "2".
 */
package com.alsavo.zbptsj.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zero.android.common.util.JSONUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.toocms.frame.image.ImageLoader;
import com.toocms.frame.ui.PopupSelectImage;
import com.toocms.frame.view.AlertDialog;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseAty;
import com.alsavo.zbptsj.http.MReleaseChen;
import com.alsavo.zbptsj.utils.SharedPloginUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 基本信息
 * 
 */
public class AuthenticationTwoAty extends BaseAty {
	@ViewInject(R.id.tv_set_title)
	private TextView tv_set_title;

	@ViewInject(R.id.et_authentication_one)
	private EditText et_authentication_one;

	@ViewInject(R.id.et_authentication_two)
	private TextView et_authentication_two;

	@ViewInject(R.id.et_authentication_three)
	private TextView et_authentication_three;
	@ViewInject(R.id.et_authentication_four)
	private TextView et_authentication_four;

	@ViewInject(R.id.iv_authentication_two)
	private ImageView iv_authentication_two;

	private MReleaseChen mReleaseChen;

	/**
	 * Set only by the image-picker result; while it is null, submitting stops with a toast.
	 */
	private File fileFour = null;
	/**
	 * These three files are built from stored paths in initialized. An empty stored path yields a
	 * file that does not exist, which fails the check at submit time.
	 */
	private File fileOne = null;
	private File fileTwo = null;
	private File fileThree = null;

	private String Mauthentication_one;
	private String Mauthentication_two;
	private String Mauthentication_three;
	private String MfileOne;
	private String MfileTwo;
	private String MfileThree;
	private String Merchant_id;
	private String Mauthent_one;
	private String Mauthent_two;
	private String Mauthent_three;
	private String Mauthent_four;
	private String Mgetlongitude;
	private String Mgetlatitude;

	private String mClassKey;
	private String mClassIdkey;
	private ImageLoader imageLoader;

	private ArrayList<Map<String, String>> list;

	/**
	 * Null until a city lookup response succeeds with at least one region.
	 */
	private String region_id;
	private String mCityKey;

	@Override
	@OnClick({ R.id.tv_set_title, R.id.tv_autherntication_one, R.id.et_authentication_two, R.id.et_authentication_three,
			R.id.iv_authentication_two })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_set_title:
			finish();
			break;
		case R.id.tv_autherntication_one:
			// The fields are checked in order, and only the first empty one gets a toast.
			Mauthent_one = et_authentication_one.getText().toString();
			Mauthent_two = et_authentication_two.getText().toString();
			Mauthent_three = et_authentication_three.getText().toString();
			Mauthent_four = et_authentication_four.getText().toString();

			if (Mauthent_one.equals("")) {
				Toast.makeText(this, "店铺名称不能为空", Toast.LENGTH_SHORT).show();
			} else if (Mauthent_two.equals("")) {
				Toast.makeText(this, "店铺分类没有选择", Toast.LENGTH_SHORT).show();
			} else if (Mauthent_three.equals("")) {
				Toast.makeText(this, "店铺地址没有选择", Toast.LENGTH_SHORT).show();
			} else if (Mauthent_four.equals("")) {
				Toast.makeText(this, "门牌号不为空", Toast.LENGTH_SHORT).show();
			} else if (fileFour == null) {
				Toast.makeText(this, "营业执照不能为空", Toast.LENGTH_SHORT).show();
			} else if (region_id == null) {
				// Retrying repeats the lookup with the city read in the last onResume; the dialog
				// closes without waiting for the response.
				new AlertDialog(this).builder().setTitle("提示").setMsg("需要获取当前城市")
						.setPositiveButton("重新获取", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mReleaseChen.CityCoding(mCityKey, AuthenticationTwoAty.this);
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
			} else {
				if (mClassIdkey != null) {
					// Submission needs all four files to exist on disk, not just fileFour to be
					// chosen.
					if (fileOne.exists() && fileOne != null && fileTwo.exists() && fileTwo != null && fileThree.exists()
							&& fileThree != null && fileFour.exists() && fileFour != null) {
						showProgressDialog();
						mReleaseChen.MerchantCA(Merchant_id, Mauthentication_one, Mauthentication_two,
								Mauthentication_three, Mauthent_one, mClassIdkey, Mgetlongitude, Mgetlatitude,
								Mauthent_three, Mauthent_four, fileOne, fileTwo, fileThree, fileFour, region_id, this);
					} else {
						Toast.makeText(this, "证件信息有误", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		case R.id.et_authentication_two:
			Intent intent = new Intent(AuthenticationTwoAty.this, AuthenticationClassifyAty.class);
			startActivity(intent);
			break;
		case R.id.et_authentication_three:
			Intent intentOne = new Intent(AuthenticationTwoAty.this, AuthenticationSeekAty.class);
			startActivity(intentOne);
			break;
		case R.id.iv_authentication_two:
			// 2083 is the request code that onActivityResult matches to take the picked image.
			startActivityForResult(PopupSelectImage.class, null, 2083);
			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_authentication_two;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void initialized() {
		tv_set_title.setText("商家认证");
		mReleaseChen = new MReleaseChen();
		imageLoader = new ImageLoader(this, R.drawable.icon_authentication_front);

		Mauthentication_one = SharedPloginUtils.getValue(this, "Mauthentication_one", "");
		Mauthentication_two = SharedPloginUtils.getValue(this, "Mauthentication_two", "");
		Mauthentication_three = SharedPloginUtils.getValue(this, "Mauthentication_three", "");
		MfileOne = SharedPloginUtils.getValue(this, "fileOne", "");
		fileOne = new File(MfileOne);
		MfileTwo = SharedPloginUtils.getValue(this, "fileTwo", "");
		fileTwo = new File(MfileTwo);
		MfileThree = SharedPloginUtils.getValue(this, "fileThree", "");
		fileThree = new File(MfileThree);
		Merchant_id = SharedPloginUtils.getValue(this, "merchant_id", "");
	}

	@Override
	protected void requestData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		mClassKey = SharedPloginUtils.getValue(this, "class_key", "");
		mClassIdkey = SharedPloginUtils.getValue(this, "class_id_key", "");
		// "class_key" is cleared after it is read, so a later resume without a new choice keeps
		// the shown text. "class_id_key" is not cleared, so the last id chosen persists.
		if (!mClassKey.equals(""))
			et_authentication_two.setText(mClassKey);
		SharedPloginUtils.putValue(this, "class_key", "");

		// The picked address is cleared the same way; at submit time the text is read again from
		// the view.
		Mauthent_three = SharedPloginUtils.getValue(this, "getsnippet_key", "");
		if (!Mauthent_three.equals(""))
			et_authentication_three.setText(Mauthent_three);
		SharedPloginUtils.putValue(this, "getsnippet_key", "");

		// Coordinates and city are not cleared, so the most recent address pick is kept across
		// resumes.
		Mgetlongitude = SharedPloginUtils.getValue(this, "getlongitude_key", "");
		Mgetlatitude = SharedPloginUtils.getValue(this, "getlatitude_key", "");
		mCityKey = SharedPloginUtils.getValue(this, "city_key", "");
		// A lookup runs on every resume, including returns from the picker screens, and each
		// successful response replaces region_id.
		mReleaseChen.CityCoding(mCityKey, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored, so any previously chosen license image stays.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2083:
				// The picker returns the chosen image as a serializable "file" extra.
				fileFour = (File) data.getSerializableExtra("file");
				imageLoader.disPlay(iv_authentication_two, fileFour.getAbsolutePath());
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		// Only the attestation URL is handled here; every other completed request is treated as
		// the city lookup.
		if (requestUrl.equals("https://www.merchant-api.example/index.php/Api/Merchant/merchantAttestation")) {
			if ("success".equals(map.get("flag"))) {
				Intent intentTwo = new Intent(AuthenticationTwoAty.this,AuthenticationThreeWaitAty.class);
				intentTwo.putExtra("classify", "2");
				startActivity(intentTwo);
			}
		} else {
			// A response whose flag is not "success" leaves region_id as it was.
			if ("success".equals(map.get("flag"))) {
				list = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
				// Only the first region returned is used; an empty list leaves no region, and
				// submitting then asks to look the city up again.
				region_id = list.isEmpty() ? null : list.get(0).get("region_id");
			}
		}
	}

	@Override
	public void onError(String requestUrl, Map<String, String> error) {
		super.onError(requestUrl, error);
		// Any failed request shows the server's message, and the fields keep their current values.
		Toast.makeText(this, error.get("message"), Toast.LENGTH_SHORT).show();
	}
}
