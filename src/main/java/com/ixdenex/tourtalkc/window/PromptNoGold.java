/*
 * Shows a dismissable dialog that reuses the coupon layout to say the user does not have enough
 * gold. The constructor wires the close button and replaces the done button's label and the info
 * text with the buy and no-gold strings. setClick supplies the action for the buy button.
 */
package com.ixdenex.tourtalkc.window;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;

public class PromptNoGold {

	/**
	 * 对话框
	 */
	private Dialog customDialog;
	private View dialogView;

	public PromptNoGold(Context context) {
		if (customDialog == null) {
			dialogView = LayoutInflater.from(context).inflate(R.layout.prompt_coupon, null);
			customDialog = new Dialog(context, R.style.prompt_find_translator);
			customDialog.setContentView(dialogView);
			customDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			customDialog.setCancelable(true);
			customDialog.setCanceledOnTouchOutside(true);
			// Tapping close, pressing Back, or tapping outside the dialog all close it. Only the
			// done button needs a listener from the caller.
			dialogView.findViewById(R.id.prompt_coupon_close).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							customDialog.dismiss();

						}
					});
			((TextView) dialogView.findViewById(R.id.prompt_coupon_done))
					.setText(R.string.prompt_buy);
			((TextView) dialogView.findViewById(R.id.prompt_coupon_info))
					.setText(R.string.prompt_no_gold);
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
	 * The listener replaces any earlier one on the buy button and does not close the dialog, so
	 * the caller has to call dismiss if it wants it closed.
	 */
	public void setClick(OnClickListener click) {
		dialogView.findViewById(R.id.prompt_coupon_done).setOnClickListener(click);
	}

}
