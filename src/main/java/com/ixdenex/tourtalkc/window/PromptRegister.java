/*
 * Shows a modal waiting dialog built from the same layout as the translator search, six sevenths
 * of the screen width. There is no countdown and no animation. It exposes only the cancel button,
 * which has no listener here, so the caller must attach an action that calls dismiss. Back and
 * outside taps do not close it.
 */
package com.ixdenex.tourtalkc.window;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdenex.tourtalkc.R;

public class PromptRegister {

	/**
	 * 对话框
	 */
	private Dialog customDialog;
	public View btnCancel;// 取消

	public PromptRegister(Context context) {
		if (customDialog == null) {
			LinearLayout dialogView = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.find_translator, null);
			btnCancel = dialogView.findViewById(R.id.find_translator_cancel);
			customDialog = new Dialog(context, R.style.prompt_find_translator);
			ImageView view = (ImageView) dialogView.findViewById(R.id.find_translator_img);
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			customDialog.setContentView(dialogView);
			// For a 1080-pixel-wide screen, 1080 / 7 * 6 = 924 pixels.
			customDialog.getWindow().setLayout(screenWidth / 7 * 6, LayoutParams.WRAP_CONTENT);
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

	public boolean isShowing() {
		return customDialog.isShowing();
	}
}
