/*
 * Shows a small dismissable dialog that has a close button and a "done" button. The constructor
 * wires the close button. The done button has no action until the caller supplies a listener
 * through setDoneClick.
 */
package com.ixdenex.tourtalkc.window;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;

import com.ixdenex.tourtalkc.R;

public class PromptActive {

	/**
	 * 对话框
	 */
	private Dialog customDialog;
	private View dialogView;

	public PromptActive(Context context) {
		if (customDialog == null) {
			dialogView = LayoutInflater.from(context).inflate(R.layout.prompt_active, null);
			customDialog = new Dialog(context, R.style.prompt_find_translator);
			customDialog.setContentView(dialogView);
			customDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			customDialog.setCancelable(true);
			customDialog.setCanceledOnTouchOutside(true);
			// The close button calls dismiss on the Dialog directly, without going through this
			// class's guarded dismiss.
			dialogView.findViewById(R.id.prompt_active_close).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							customDialog.dismiss();

						}
					});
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

	/**
	 * Sets the listener on the done button, replacing any earlier one. The listener does not close
	 * the dialog by itself, so the caller must call dismiss if it wants the dialog closed.
	 */
	public void setDoneClick(OnClickListener doneClick) {
		dialogView.findViewById(R.id.prompt_active_done).setOnClickListener(doneClick);
	}
}
