/*
 * Withdrawal screen: the user picks a bank card, enters an amount and submits a merchantRecharge
 * request, and a success response opens HomeAty. A card selection arrives as a '#'-separated
 * string, either as the jieguo1 extra when the screen starts or as a picker result with request
 * code 100. In both cases it is split into resultArr, whose first element is sent with the amount.
 * The qian extra read at start is handed to the model together with the balance view.
 */
package com.alsavo.zbptsj.activity.dal;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseAty;
import com.alsavo.zbptsj.activity.HomeAty;
import com.alsavo.zbptsj.interfaces.DTixianCommit;
import com.alsavo.zbptsj.interfaces.ParseUtilInterface;
import com.alsavo.zbptsj.model.DTiXianModel;
import com.alsavo.zbptsj.utils.ParseUtil;

import java.util.Map;

public class DTiXianAty extends BaseAty implements View.OnClickListener {
	@ViewInject(R.id.include_titlebar_right)
	private ImageView include_titlebar_right;
	@ViewInject(R.id.include_titlebar_title)
	private TextView include_titlebar_title;
	@ViewInject(R.id.tixian_bankname)
	private TextView tixian_bankname;
	@ViewInject(R.id.tixian_bankhao)
	private TextView tixian_bankhao;
	@ViewInject(R.id.tixian_bankimg)
	private ImageView tixian_bankimg;
	@ViewInject(R.id.tixian_yue)
	private TextView tixian_yue;
	@ViewInject(R.id.tixian_qian)
	private TextView tixian_qian;
	@ViewInject(R.id.tixian_commit)
	private TextView tixian_commit;
	@ViewInject(R.id.tixian_rl)
	private RelativeLayout tixian_rl;
	private DTiXianModel model;
	private String[] resultArr;
	private String qian;
	@Override
	protected int getLayoutResId() {
		return R.layout.d_aty_tixian;
	}
	@Override
	protected void initialized() {
		model = DTiXianModel.getInstance();
		qian = getIntent().getStringExtra("qian");
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart. When returning from the picker, Android calls onActivityResult
		// after onStart, so a newly picked card replaces the one restored from the jieguo1 extra
		// here.
		model.setUp(include_titlebar_title, include_titlebar_right,tixian_commit, tixian_rl, tixian_yue, qian,this);
		String jieguo = getIntent().getStringExtra("jieguo1");
		if (jieguo != null) {
			// For example "A#B#C" splits into three elements, and only element 0 goes into the
			// withdrawal request.
			resultArr = jieguo.split("#");
			model.tiXian(tixian_bankname, tixian_bankhao, tixian_bankimg, resultArr);
		}
	}
	@Override
	protected void requestData() {}
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		ParseUtil.getState(requestUrl, "merchantRecharge", jsonStr, new ParseUtilInterface() {
			@Override
			public void complete(Map<String, String> map) {
				Intent intent = new Intent(DTiXianAty.this,HomeAty.class);
				// HomeAty is opened on success, and this screen is not finished here.
				startActivity(intent);
			}
		});
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		model.Listener(v, this, new DTixianCommit() {
			@Override
			public void requestResult() {
				// A card is checked before the amount, so with neither set only the card prompt
				// appears.
				if (resultArr == null) {
					showToast("请选择银行卡");
					return;
				}
				// Only emptiness after trimming is checked here; the trimmed text is sent as the
				// amount.
				if (tixian_qian.getText().toString().trim().length()==0) {
					showToast("请填写取款金额");
					return;
				}
				showProgressDialog();
				Log.e("main", "执行了"+tixian_qian.getText().toString().trim());
				merchantBank.merchantRecharge(resultArr[0], tixian_qian.getText().toString().trim(), DTiXianAty.this);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request code 100 is the bank-card picker's result, which carries the selection under
			// the key jieguo.
			case 100:
				String sj = data.getStringExtra("jieguo");
				resultArr = sj.split("#");
				Log.e("main", "数据"+sj);
				model.resultOption(tixian_bankname, tixian_bankhao, resultArr);
				break;
			default:
				break;
			}
		}
	}
}
