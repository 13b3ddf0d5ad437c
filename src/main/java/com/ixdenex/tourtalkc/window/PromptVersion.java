/*
 * Shows a modal dialog that announces a new version, showing the version name and, when given,
 * release notes. The cancel button is wired to dismiss the dialog. The confirm button is public
 * and has no listener here, so the caller decides what it does. Back and outside taps are
 * disabled, and the dialog is seven ninths of the screen width.
 */
package com.ixdenex.tourtalkc.window;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;

public class PromptVersion {

	/**
	 * 消息显示
	 */
	private TextView textMsg;
	private TextView textName;
	/**
	 * 对话框
	 */
	private Dialog customDialog;
	public View btnCancel;// 取消
	public View btnConfim;// 确定

	public PromptVersion(Context context) {
		if (customDialog == null) {
			LinearLayout dialogView = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.version, null);
			btnCancel = dialogView.findViewById(R.id.version_btn_cancel);
			// Only this button is wired here. btnConfim does nothing until the caller sets its
			// listener.
			btnCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			btnConfim = dialogView.findViewById(R.id.version_btn_confim);
			textMsg = (TextView) dialogView.findViewById(R.id.version_info);
			textName = (TextView) dialogView.findViewById(R.id.version_name);
			customDialog = new Dialog(context, R.style.prompt_find_translator);
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			customDialog.setContentView(dialogView);
			// For a 1080-pixel-wide screen, 1080 / 9 * 7 = 840 pixels.
			customDialog.getWindow().setLayout(screenWidth / 9 * 7, LayoutParams.WRAP_CONTENT);
			customDialog.setCancelable(false);
			customDialog.setCanceledOnTouchOutside(false);
		}

	}

	public void show(String info, String version) {
		// Both texts are set only when the dialog opens, so calling show while it is visible
		// changes nothing.
		if (customDialog != null && !customDialog.isShowing()) {
			// An empty or null info leaves the message view unchanged. Once made visible it is
			// never hidden again, so a later call without info still shows the old text.
			if (!TextUtils.isEmpty(info)) {
				textMsg.setText(info);
				textMsg.setVisibility(View.VISIBLE);
			}
			textName.setText(version);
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
