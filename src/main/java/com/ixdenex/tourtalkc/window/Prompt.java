/*
 * Shows a modal confirmation dialog with a message and two buttons, sized to seven ninths of the
 * screen width. The constructor inflates the layout, connects the cancel and confirm buttons to
 * cancelClick and confimClick, and sets up the dialog. show fills in the message and opens the
 * dialog, and dismiss closes it. Both button hooks are public and non-final, so a subclass can
 * override them to add its own actions; by default each hook only dismisses the dialog.
 */
package com.ixdenex.tourtalkc.window;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;

public class Prompt {

	/**
	 * 消息显示
	 */
	private TextView textMsg;
	/**
	 * 对话框
	 */
	private Dialog customDialog;
	public View btnCancel;// 取消
	public View btnSure;// 确定

	/**
	 * The context is cast to Activity to read the screen metrics, so passing any other kind of
	 * Context throws ClassCastException.
	 */
	public Prompt(Context context) {
		if (customDialog == null) {
			LinearLayout dialogView = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.prompt, null);
			btnCancel = dialogView.findViewById(R.id.prompt_btn_cancel);
			btnCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					cancelClick();
				}
			});
			btnSure = dialogView.findViewById(R.id.prompt_btn_sure);
			btnSure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					confimClick();
				}
			});
			textMsg = (TextView) dialogView.findViewById(R.id.prompt_msg);
			customDialog = new Dialog(context, R.style.prompt_find_translator);
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			customDialog.setContentView(dialogView);
			// The division happens before the multiplication. For a 1080-pixel-wide screen, 1080 /
			// 9 = 120, and 120 * 7 = 840 pixels.
			customDialog.getWindow().setLayout(screenWidth / 9 * 7, LayoutParams.WRAP_CONTENT);
			// The dialog cannot be closed with Back or an outside tap, so it only closes through a
			// button or a call to dismiss.
			customDialog.setCancelable(false);
			customDialog.setCanceledOnTouchOutside(false);
		}

	}

	public void setCancelable(boolean enable) {
		customDialog.setCancelable(enable);
	}

	public void setCanceledOnTouchOutside(boolean enable) {
		customDialog.setCanceledOnTouchOutside(enable);
	}

	public void show(String msg) {
		// The message is set only when the dialog opens, so calling show again while it is visible
		// leaves the old text in place.
		if (customDialog != null && !customDialog.isShowing()) {
			textMsg.setText(msg);
			customDialog.show();
		}
	}

	public void dismiss() {
		try {
			if (customDialog != null && customDialog.isShowing()) {
				customDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public boolean isShowing(){
		return customDialog.isShowing();
	}
	public void confimClick() {
		dismiss();
	}
	
	public void cancelClick() {
		dismiss();
	}

}
