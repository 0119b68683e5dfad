/*
 * First certification step, which collects the responsible person's name, ID number and mobile
 * number plus three ID photos. Each image view opens PopupSelectImage with request code 2083, and
 * index records which slot started it so onActivityResult stores the returned File in the matching
 * field and shows it. The next button checks the inputs in a fixed order and toasts the first
 * problem. When all pass, it writes the values to SharedPloginUtils and opens
 * AuthenticationTwoAty.
 */
package com.alsavo.zbptsj.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.toocms.frame.image.ImageLoader;
import com.toocms.frame.ui.PopupSelectImage;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseAty;
import com.alsavo.zbptsj.utils.PhoneRegular;
import com.alsavo.zbptsj.utils.SharedPloginUtils;

import java.io.File;

/**
 * 商家认证
 */
public class AuthenticationAty extends BaseAty {
	@ViewInject(R.id.tv_set_title)
	private TextView tv_set_title;
	@ViewInject(R.id.iv_authentication_one)
	private ImageView iv_authentication_one;
	@ViewInject(R.id.iv_authentication_two)
	private ImageView iv_authentication_two;
	@ViewInject(R.id.iv_authentication_three)
	private ImageView iv_authentication_three;
	@ViewInject(R.id.et_authentication_one)
	private EditText et_authentication_one;
	@ViewInject(R.id.et_authentication_two)
	private EditText et_authentication_two;
	@ViewInject(R.id.et_authentication_three)
	private EditText et_authentication_three;
	private ImageLoader imageLoader;
	/**
	 * Slot of the last photo request, 1 to 3. All three share request code 2083, so this field
	 * alone tells onActivityResult which file to fill.
	 */
	private int index=1;
	private String Mauthentication_one;
	private String Mauthentication_two;
	private String Mauthentication_three;
	private SharedPloginUtils mShared;
	private File fileOne;
	private File fileTwo;
	private File fileThree;
	@Override
	@OnClick({R.id.tv_set_title,R.id.iv_authentication_one,R.id.iv_authentication_two
			,R.id.iv_authentication_three,R.id.tv_autherntication_one})
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_set_title:
			finish();
			break;
		case R.id.iv_authentication_one:
			index=1;
			startActivityForResult(PopupSelectImage.class, null, 2083);
			break;
		case R.id.iv_authentication_two:
			index=2;
			startActivityForResult(PopupSelectImage.class, null, 2083);
			break;
		case R.id.iv_authentication_three:
			index=3;
			startActivityForResult(PopupSelectImage.class, null, 2083);
			break;
		case R.id.tv_autherntication_one:
			// Inputs are read without trimming, so a name of only spaces passes the empty check.
			Mauthentication_one = et_authentication_one.getText().toString();
			Mauthentication_two = et_authentication_two.getText().toString();
			Mauthentication_three = et_authentication_three.getText().toString();
			// Checks run in order: name, ID number, phone, then front, back and handheld photos.
			// Only the first failure is reported, so with an empty name and no photos just the
			// name toast shows.
			if (Mauthentication_one.equals("")) {
				Toast.makeText(this, "负责人真实改名不能为空", Toast.LENGTH_SHORT).show();
			} else if (Mauthentication_two.equals("")) {
				Toast.makeText(this, "负责人身份证号不能为空", Toast.LENGTH_SHORT).show();
			} else if (!PhoneRegular.isMobileNo(Mauthentication_three)) {
				Toast.makeText(this, "负责人手机号码为空或不正确", Toast.LENGTH_SHORT).show();
			} else if (fileOne==null) {
				Toast.makeText(this, "身份证正面照不能为空", Toast.LENGTH_SHORT).show();
			} else if (fileTwo==null) {
				Toast.makeText(this, "身份证背面照不能为空", Toast.LENGTH_SHORT).show();
			} else if (fileThree==null) {
				Toast.makeText(this, "手持身份证照不能为空", Toast.LENGTH_SHORT).show();
			} else {
				//存进缓存
				SharedPloginUtils.putValue(this, "Mauthentication_one", Mauthentication_one);
				SharedPloginUtils.putValue(this, "Mauthentication_two", Mauthentication_two);
				SharedPloginUtils.putValue(this, "Mauthentication_three", Mauthentication_three);
				// Concatenating with "" stores File.toString(), the file's path string, so the
				// next step can get back a path rather than a File.
				SharedPloginUtils.putValue(this, "fileOne", ""+fileOne);
				SharedPloginUtils.putValue(this, "fileTwo", ""+fileTwo);
				SharedPloginUtils.putValue(this, "fileThree", ""+fileThree);
				//下一步
				Intent intent = new Intent(this,AuthenticationTwoAty.class);
				// This screen is not finished, so back returns here with fields and photos intact.
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected int getLayoutResId() {
		return R.layout.aty_authentication;
	}
	@Override
	protected void initialized() {
		tv_set_title.setText("商家认证");
		imageLoader = new ImageLoader(this, R.drawable.icon_authentication_front);
		mShared = new SharedPloginUtils();
	}
	@Override
	protected void requestData() {
		
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results or a null Intent leave any earlier photo in that slot unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2083:
				if (data != null) {
					if (1 == index) {
						// PopupSelectImage is expected to return the chosen image as a
						// Serializable File under the key "file".
						fileOne = (File) data.getSerializableExtra("file");
						imageLoader.disPlay(iv_authentication_one, fileOne.getAbsolutePath());
					} else if (2== index) {
						fileTwo = (File) data.getSerializableExtra("file");
						imageLoader.disPlay(iv_authentication_two, fileTwo.getAbsolutePath());
					}else if (3== index) {
						fileThree = (File) data.getSerializableExtra("file");
						imageLoader.disPlay(iv_authentication_three, fileThree.getAbsolutePath());
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
