/*
 * Shows a dismissable dialog that marks the end of a service. The constructor wires the close
 * button to dismiss the dialog. setClick lets the caller attach listeners to any other view in the
 * layout by its id.
 */
package com.ixdenex.tourtalkc.window;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;

import com.ixdenex.tourtalkc.R;

public class PromptEnd {

	/**
	 * 对话框
	 */
	private Dialog customDialog;
	private View dialogView;

	public PromptEnd(Context context) {
		if (customDialog == null) {
			dialogView = LayoutInflater.from(context).inflate(R.layout.serve_end, null);
			customDialog = new Dialog(context, R.style.prompt_find_translator);
			customDialog.setContentView(dialogView);
			customDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			customDialog.setCancelable(true);
			customDialog.setCanceledOnTouchOutside(true);
			// Tapping close, pressing Back, or tapping outside the dialog all close it.
			dialogView.findViewById(R.id.serve_end_close).setOnClickListener(new OnClickListener() {
				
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
	 * The listener replaces any earlier one on that view and does not close the dialog. The id
	 * must exist in the inflated layout, or the call throws NullPointerException.
	 */
	public void setClick(int id, OnClickListener onClickListener) {
		dialogView.findViewById(id).setOnClickListener(onClickListener);
		
	}

}
