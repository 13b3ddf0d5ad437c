/*
 * Shows a modal "finding a translator" dialog with a looping image animation and a countdown view.
 * show opens the dialog and starts the animation. The countdown is started separately with
 * startTime. dismiss stops both. When the countdown ends, the timer view calls finish, which
 * closes the dialog and shows a toast. The dialog is six sevenths of the screen width.
 */
package com.ixdenex.tourtalkc.window;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.custom.CountTimerView;
import com.ixdenex.tourtalkc.custom.CountTimerView.OnTimeOver;
import com.ixdenex.tourtalkc.utils.ScreenUtils;
import com.ixdenex.tourtalkc.utils.UtilsCommon;

public class PromptFindTranslator implements OnTimeOver {

	/**
	 * 对话框
	 */
	private Dialog customDialog;
	private CountTimerView countTimerView;
	public View btnCancel;// 取消
	/**
	 * 图片动画
	 */
	private AnimationDrawable animationDrawable;

	public PromptFindTranslator(Context context) {
		if (customDialog == null) {
			LinearLayout dialogView = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.find_translator, null);
			btnCancel = dialogView.findViewById(R.id.find_translator_cancel);
			countTimerView = (CountTimerView) dialogView.findViewById(R.id.find_translator_time);
			customDialog = new Dialog(context, R.style.prompt_find_translator);
			// Registers this object as the countdown's time-over listener, so the timer view calls
			// finish() when time runs out.
			countTimerView.setOnTimeOver(this);
			ImageView imgView = (ImageView) dialogView.findViewById(R.id.find_translator_img);
			// The image's drawable must be an AnimationDrawable, or this cast throws
			// ClassCastException.
			animationDrawable = (AnimationDrawable) imgView.getDrawable();
			int screenWidth = ScreenUtils.getScreenWidth(context);
			customDialog.setContentView(dialogView);
			// For a 1080-pixel-wide screen, 1080 / 7 = 154 and 154 * 6 = 924 pixels, because the
			// integer division drops the remainder first.
			customDialog.getWindow().setLayout(screenWidth / 7 * 6, LayoutParams.WRAP_CONTENT);
			customDialog.setCancelable(false);
			customDialog.setCanceledOnTouchOutside(false);
		}

	}

	/**
	 * The countdown is not started by show, so the caller must call this for the timeout to take
	 * effect.
	 */
	public void startTime() {
		countTimerView.start();
	}

	private void stopTime() {
		countTimerView.stop();
	}

	public void show() {
		if (customDialog != null && !customDialog.isShowing()) {
			customDialog.show();
			animationDrawable.start();
		}
	}

	/**
	 * The timer and the animation are stopped even when the dialog is not showing. Any exception
	 * from the dialog's dismiss is caught and printed instead of being thrown.
	 */
	public void dismiss() {

		stopTime();
		animationDrawable.stop();
		try {
			if (customDialog != null && customDialog.isShowing()) {
				customDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isShowing() {
		return customDialog.isShowing();
	}
	/**
	 * Returns the timer view's seconds value, for example so the caller can see how long the
	 * search has run.
	 */
	public int getSeconds(){
		return countTimerView.getSeconds();
	}
	@Override
	public void finish() {
		animationDrawable.stop();
		try {
			if (customDialog != null && customDialog.isShowing()) {
				customDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		UtilsCommon.Toast(customDialog.getContext(), R.string.code_2011);
	}

}
