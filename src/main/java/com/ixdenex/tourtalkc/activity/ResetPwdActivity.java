/*
 * Resets a forgotten password by phone. The code button sends request 0 for an SMS code and, once
 * that succeeds, starts the CountTimerCodeView countdown. The commit button checks the inputs,
 * sends request 1 with the code, the new password, userType "1" and the phone, and closes the
 * screen when it succeeds. The contact area depends on the device language: simplified Chinese
 * keeps the WeChat block and hides Facebook, while other languages hide WeChat and fill the
 * Facebook text through Serve.serveFb. Only traditional Chinese (Taiwan) keeps a tappable phone
 * number.
 */
package com.ixdenex.tourtalkc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.custom.CountTimerCodeView;
import com.ixdenex.tourtalkc.serve.Serve;
import com.ixdenex.tourtalkc.utils.UtilsCommon;

public class ResetPwdActivity extends BaseActivity implements
		View.OnClickListener {
	private CountTimerCodeView countTime;
	private EditText editNumber;
	private EditText editCode;
	private EditText editNewPwd;
	private EditText editSurePwd;
	private TextView commit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_pwd);
		initView();
		findViewById(R.id.btn_back).setOnClickListener(this);
		if (UtilsCommon.isZhCn(this)){
			// 简体中文显示咨询我们
			findViewById(R.id.reset_pwd_fb_text).setVisibility(View.GONE);
			findViewById(R.id.reset_pwd_fb).setVisibility(View.GONE);
		} else {
			findViewById(R.id.reset_pwd_wechat_layout)
					.setVisibility(View.GONE);
			//其他语言显示 FB
			Serve.serveFb(((TextView) findViewById(R.id.reset_pwd_fb)));
		}
		if (UtilsCommon.isZhTW(this)){
			findViewById(R.id.reset_pwd_tel).setOnClickListener(
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Uses the tapped view's own text as the number. ACTION_CALL places
							// the call directly instead of opening the dialer.
							startActivity(new Intent()
									.setAction(Intent.ACTION_CALL)
									.setData(Uri.parse("tel:"+((TextView)v).getText().toString())));
						}
					});
		} else {
			findViewById(R.id.reset_pwd_tel_layout).setVisibility(View.GONE);
		}
	}
	
	
	private void initView() {
		countTime = (CountTimerCodeView) findViewById(R.id.forget_pwd_btn_getcode);
		editNumber = (EditText) findViewById(R.id.forget_pwd_edit_number);
		editCode = (EditText) findViewById(R.id.forget_pwd_edit_code);
		editNewPwd = (EditText) findViewById(R.id.forget_pwd_edit_newpwd);
		editSurePwd = (EditText) findViewById(R.id.forget_pwd_edit_verifynewpwd);
		commit = (TextView) findViewById(R.id.forget_pwd_commit);
		// Links the number field to the countdown view.
		countTime.setEditText(editNumber);
		findViewById(R.id.btn_back).setOnClickListener(this);
		
		commit.setOnClickListener(this);
		countTime.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		// 验证码
		case R.id.forget_pwd_btn_getcode:
			getValidation();
			break;
		case R.id.forget_pwd_commit:
			commitMessage();
		default:
			break;
		}
	}

	public void getValidation() {
		String phone_number = editNumber.getText().toString().trim();
		// The number must be exactly 11 characters after trimming; anything else returns silently,
		// with no toast.
		if (TextUtils.isEmpty(phone_number) || phone_number.length() != 11) {
		} else {
			showDialog();
			http.onHttp(0, "/CyberTalk/getSnsCode", this, "tel", phone_number);
		}

	}

	public void commitMessage() {
	
		String phone_number = editNumber.getText().toString().trim();
		if (TextUtils.isEmpty(phone_number) || phone_number.length() != 11) {
			return;
		}
		
		String password = editNewPwd.getText().toString().trim();
		// These rules differ from registration: the password must be 4 to 15 characters. Only a
		// mismatch between the two entries gets a toast; every other failed check returns
		// silently.
		if (TextUtils.isEmpty(password) || password.length() > 15 || password.length() < 4) {
			return;
		}
		
		String passwordAgain = editSurePwd.getText().toString().trim();
		if (!password.equals(passwordAgain)) {
			UtilsCommon.Toast(this, R.string.register_pass_not_same);
			return;
		}
		
		String verifycode = editCode.getText().toString().trim();
		if (TextUtils.isEmpty(verifycode) ) {
			return;
		}else {
			showDialog();
			http.onHttp(1, "/CyberTalk/retrievePassword", this, "verifycode",
					verifycode, "password", password, "userType", "1", "phone",
					phone_number);
		}
	}

	@Override
	public void httpDone(int httpWhat, String result) {
		super.httpDone(httpWhat, result);
		// Tag 1 is the reset request and tag 0 the code request. The countdown starts only after
		// the server accepts the code request, not when the button is clicked.
		if (httpWhat == 1) {
			this.finish();
		} else if (httpWhat == 0) {
			countTime.start();

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
