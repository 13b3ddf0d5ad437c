/*
 * Lets a signed-in user change their password. The submit button checks the three inputs locally,
 * then posts the old and new passwords with the user's openId. When a response comes back,
 * httpDone stores the new password in the user preferences and closes the screen. A checkbox shows
 * or hides the new-password text, and a touch outside a focused input hides the soft keyboard.
 */
package com.ixdenex.tourtalkc.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.model.User;
import com.ixdenex.tourtalkc.utils.SpManager;
import com.ixdenex.tourtalkc.utils.UtilsCommon;

public class ChangePass extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	
	private EditText editOldPass, editNewPass, editNewPass_;
	/**
	 * Kept in a field because httpDone saves it after the response arrives.
	 */
	private String passNew;
    private CheckBox mCbShowPass;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pass);
		init();
	}
	
	private void init() {
		editOldPass = (EditText) findViewById(R.id.change_pass_edit_oldpass);
		editNewPass = (EditText) findViewById(R.id.change_pass_edit_newpass);
		editNewPass_ = (EditText) findViewById(R.id.change_pass_edit_newpass_);
        mCbShowPass = (CheckBox) findViewById(R.id.cb_show_pass);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.change_pass_commit).setOnClickListener(this);
        mCbShowPass.setOnCheckedChangeListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Any click that does not come from the back button is handled as the submit.
		if(v.getId() == R.id.btn_back){
			finish();
		}else{
			passNew = editNewPass.getText().toString().trim();
			String passOld = editOldPass.getText().toString().trim();
			String passNewAgain = editNewPass_.getText().toString().trim();//不确定输入
			// Checks run in order and stop at the first failure. The old password must be present
			// and at least 6 characters, the new one must pass the same two checks, and the
			// repeated entry must match it exactly after trimming.
			if (TextUtils.isEmpty(passOld)) UtilsCommon.Toast(this, R.string.change_pass_oldpasss);
			else if (passOld.length()<6)UtilsCommon.Toast(this, R.string.change_pass_length_error);
			else if (TextUtils.isEmpty(passNew)) UtilsCommon.Toast(this, R.string.change_pass_newpasss);
			else if (passNew.length()<6)UtilsCommon.Toast(this, R.string.change_pass_length_error);
			else if (!passNew.equals(passNewAgain)) UtilsCommon.Toast(this, R.string.register_pass_not_same);
			else {
				showDialog();
				String[] keysValues = new String[]{
                        "oldPassword", passOld,
	    				"newPassword", passNew,
	    				"openId", User.getInstance().openId};
				http.onHttp(0, "/customer/updatePassword.", this, keysValues);
			}
		}
	}

	
	@Override
	public void httpDone(int httpWhat, String result) {
		super.httpDone(httpWhat, result);
		// Runs for any response delivered here and replaces the stored password with the trimmed
		// new one.
		SpManager.getUser(this).edit().putString("password", passNew).apply();
		UtilsCommon.Toast(this, R.string.change_pass_success);
		finish();
	}


    /**
     * 隐藏软键盘相关代码
     *
     * @param ev 事件
     * @return 事件是否被处理
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, the keyboard is hidden first and the event is then dispatched as usual.
        // Other actions go straight to the window and fall back to onTouchEvent when nothing there
        // consumes them.
        boolean dispatch = true;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            dispatch = super.dispatchTouchEvent(ev);
        } else {
            if (getWindow().superDispatchTouchEvent(ev)) {
                dispatch = true;
            } else {
                dispatch = onTouchEvent(ev);
            }
        }

        return dispatch;
    }


    /**
     * 隐藏软键盘计算事件
     */
    @Override
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Compares the event coordinates with the field's position in the window. It returns true
        // only when a focused EditText exists and the touch falls outside its bounds; a touch
        // exactly on an edge counts as outside, because the comparisons are strict.
        if (v != null && (v instanceof EditText)) {// 如果这个v不为空为输入框继续比较，否则不隐藏输入软键盘
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            //判断点击事件是否处于输入框内 ， 是就不该隐藏软键盘
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击处于EditText中，不能隐藏软键盘
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            // Only the new-password field is toggled, and the cursor is put back at the end of its
            // text after the input type changes.
            editNewPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            editNewPass.setSelection(editNewPass.getText().length());
        } else {
            editNewPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editNewPass.setSelection(editNewPass.getText().length());
        }
    }
}
