/*
 * Shows a modal dialog with two public buttons, sized to seven ninths of the screen width. Neither
 * button has a listener here, so the caller must attach actions to btnCancel and btnSure,
 * including calling dismiss. Back and outside taps are disabled, so the dialog stays open until
 * such an action or a direct dismiss call closes it.
 */
package com.ixdenex.tourtalkc.window;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.ixdenex.tourtalkc.R;

public class PromptEx {


	/**
	 * 对话框
	 */
	private Dialog customDialog;
	public View btnCancel;// 取消
	public View btnSure;// 确定

	public PromptEx(Context context) {
		if (customDialog == null) {
			LinearLayout dialogView = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.prompt_ex, null);
			// The field named btnCancel is bound to the "go" button, and btnSure to the confirm
			// button.
			btnCancel = dialogView.findViewById(R.id.prompt_ex_btn_go);
			btnSure = dialogView.findViewById(R.id.prompt_ex_btn_confim);
			customDialog = new Dialog(context, R.style.prompt_find_translator);
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			customDialog.setContentView(dialogView);
			// The width is worked out as in Prompt: for a 720-pixel screen, 720 / 9 * 7 = 560
			// pixels.
			customDialog.getWindow().setLayout(screenWidth / 9 * 7, LayoutParams.WRAP_CONTENT);
			customDialog.setCancelable(false);
			customDialog.setCanceledOnTouchOutside(false);
		}

	}

	public void show() {
		if (customDialog != null && !customDialog.isShowing()) {
			customDialog.show();
		}
	}

	public void dismiss() {
		if (customDialog != null && customDialog.isShowing()) {
			customDialog.dismiss();
		}
	}
	public boolean isShowing(){
		return customDialog.isShowing();
	}
}
