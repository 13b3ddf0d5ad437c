/*
 * Collects an account, a password typed twice, a nickname, an optional invite code and agreement
 * consent, and checks them in a fixed order in onRegister. If every check passes, it posts a
 * registration request tagged 1 through the inherited http helper. The httpDone callback then
 * hands the account and password back to the calling screen as the activity result and closes the
 * screen. Each failed check shows one toast and stops, so only the first problem is reported.
 * Touching outside the focused text field hides the soft keyboard.
 */
package com.ixdenex.tourtalkc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.utils.IntentCode;
import com.ixdenex.tourtalkc.utils.UtilsCommon;
import com.ixdenex.tourtalkc.utils.VersionManager;

public class RegisterActivity extends BaseActivity implements
		View.OnClickListener {
	private CheckBox agree;
	private TextView agree_text;
	/**
	 * Kept as fields rather than locals because httpDone needs them after the request returns, to
	 * put them in the result intent.
	 */
	private String phone_number;
	private String password;
	private EditText register_invite_code;
	private EditText register_nick;
	private EditText register_phone;
	private EditText register_pwd;
	private EditText register_pwd2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		init();
	}
	
	private void init() {
		agree = (CheckBox)findViewById(R.id.register_agree);
		agree_text = (TextView) findViewById(R.id.agree_text);
		register_invite_code = (EditText) findViewById(R.id.register_edit_invite_code);
		register_phone = (EditText) findViewById(R.id.register_edit_phone);
		register_pwd = (EditText) findViewById(R.id.register_edit_pwd);
		register_nick = (EditText) findViewById(R.id.register_edit_nick);
		register_pwd2 = (EditText) findViewById(R.id.register_edit_pwd2);
		findViewById(R.id.btn_back).setOnClickListener(this);
		
		agree_text.setOnClickListener(this);
		findViewById(R.id.register_register).setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		// 注册
		case R.id.register_register:
			onRegister();
			break;
		// The agreement text opens ConventionActivity so the terms can be read; ticking the
		// checkbox is a separate step.
		case R.id.agree_text:
			Intent intent = new Intent(this, ConventionActivity.class);
			this.startActivity(intent);
			break;
		default:
			break;
		}
	}

	public void getValidation() {

	}

	public void onRegister() {

		// The account may be all digits or an email address. It is trimmed first so surrounding
		// spaces don't fail the check.
		phone_number = register_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone_number)) {
			UtilsCommon.Toast(this, R.string.register_prompt_number_null);
			return;
		} else if (!UtilsCommon.isNumeric(phone_number)&&!UtilsCommon.isEmail(phone_number)) {
			UtilsCommon.Toast(this, R.string.register_acount_error);
			return;
		}

		password = register_pwd.getText().toString().trim();
		// An empty password ends the method without an explicit return, because every later step
		// sits in the final else branch. The same holds for an empty or mismatched confirmation.
		if (TextUtils.isEmpty(password)) {
			UtilsCommon.Toast(this, R.string.register_putpass);
		} else if (password.length() > 30 || password.length() < 6) {
			UtilsCommon.Toast(this, R.string.register_putpass_length);
			return;
		} else {
			String passwordAgain = register_pwd2.getText().toString().trim();
			if (TextUtils.isEmpty(passwordAgain)) {
				UtilsCommon.Toast(this, R.string.register_putpass_again);
			} else if (passwordAgain.length() > 30 || passwordAgain.length() < 6) {
				UtilsCommon.Toast(this, R.string.register_putpass_length);
				return;
			} else if(!password.equals(passwordAgain)){
				UtilsCommon.Toast(this, R.string.register_pass_not_same);
			}else {
				String nick = register_nick.getText().toString().trim();
				if(TextUtils.isEmpty(nick)){
					UtilsCommon.Toast(this, R.string.register_prompt_nickname_null);
					return;
				}
				// The invite code is optional and is sent even when empty.
				String invite_code = register_invite_code.getText().toString()
						.trim();
				// Consent is checked last, so an unticked box is reported only after every field
				// is valid.
				if (agree.isChecked() == false) {
					UtilsCommon.Toast(this, R.string.register_prompt_agreement_error);
				}else{
					showDialog();
					// The distribution channel is sent as "store", along with a fixed os value of
					// "Android".
					String store = VersionManager.getVersionChanel(RegisterActivity.this);
					http.onHttp(1,"/customer/register.", this,
							"nickname",nick,
							"account",phone_number, 
							"password",password,
							"inviteCode",invite_code,"os","Android","store",store);
				}
			}

		}
	}

	@Override
	public void httpDone(int httpWhat, String result) {
		super.httpDone(httpWhat, result);
		// Tag 1 is the register request from onRegister. The launching intent is reused, so the
		// caller reads "account" and "password" in its result handler.
		if (httpWhat == 1) {
			UtilsCommon.Toast(RegisterActivity.this,R.string.register_prompt_success);
			Intent getIt = this.getIntent();
			//把注册的账号和密码返回给调用界面
			getIt.putExtra("account",phone_number);
			getIt.putExtra("password",password);
			//提交resultcode
			setResult(IntentCode.LOGIN_REGISTER,getIt);
			finish();
		} else if (httpWhat == 0) {
			UtilsCommon.Toast(RegisterActivity.this,
					R.string.register_getcode_successful);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 点击空白位置 隐藏软键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN checks focus, and the event is still passed to super so the touched
		// view receives it too.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}
	@Override
	public  boolean isShouldHideInput(View v, MotionEvent event) {  
		boolean shouldHide = false;
	    // Only a focused EditText can trigger hiding; any other focus returns false. The bounds
	    // are strict: a field at left 40, top 200, 300 wide and 60 high spans x 40–340 and y
	    // 200–260. A touch at (100, 230) keeps the keyboard, while a touch at (100, 300) or
	    // exactly at x 40 hides it.
	    if (v != null && (v instanceof EditText)) {  
	        int[] leftTop = { 0, 0 };  
	        v.getLocationInWindow(leftTop);  
	        int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(),  
	        right = left + v.getWidth();  
	        if (event.getX() > left && event.getX() < right  
	            && event.getY() > top && event.getY() < bottom) {  
	          shouldHide = false;
	        } else {  
	        	shouldHide = true;
	        }  
	    }  
	    return shouldHide; 
	}  
}
