/*
 * Shows a progress dialog that cannot be cancelled, while a sixty-second countdown runs in its
 * title. show resets the title and starts the timer, and dismiss stops it. If the countdown runs
 * out, the dialog closes itself and shows a "busy" toast.
 */
package com.ixdenex.tourtalkc.window;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.CountDownTimer;

import com.ixdenex.tourtalkc.R;

import io.agora.utils.ToastUtil;

public class PromptFindHouseManager extends ProgressDialog {
	private CountDownTimer countDownTimer = null;
	private String titleTemplate;

	public PromptFindHouseManager(Context context, int theme) {
		super(context, theme);
		init();
	}

	public PromptFindHouseManager(Context context) {
		this(context, R.style.Find_HouseManager_Dialog);
		init();
	}

	/**
	 * Reads the title template and builds a timer that lasts 60000 ms and ticks every 1000 ms. The
	 * template's "*" is replaced by the number of seconds left.
	 */
	private void init() {
		titleTemplate = getContext().getString(R.string.prompt_housekeeping_time);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		countDownTimer = new CountDownTimer(1000 * 60, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division drops the remainder. For example, 59400 ms left gives "59".
				setTitle(titleTemplate.replace("*", millisUntilFinished / 1000 + ""));
			}

			@Override
			public void onFinish() {
				// Runs this class's dismiss, which also cancels the timer that has just finished.
				dismiss();
				ToastUtil.showMessage(getContext(), R.string.prompt_housekeeping_busy);
			}
		};
	}

	@Override
	public void show() {
		// Sets the full "60" title at once, because the title would otherwise stay unfilled until
		// the timer's first tick.
		setTitle(titleTemplate.replace("*", "60"));
		super.show();
		countDownTimer.start();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Cancelling here stops the timer, so onFinish and its toast do not fire after the dialog
		// has been closed by hand.
		countDownTimer.cancel();
	}
}
