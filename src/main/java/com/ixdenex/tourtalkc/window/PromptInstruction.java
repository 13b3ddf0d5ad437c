/*
 * Shows a dismissable dialog that displays a block of instruction text. The constructor wires the
 * close button. show opens the dialog and sets its text.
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

public class PromptInstruction {

	private Dialog customDialog;
	private View dialogView;
	private TextView textView;

	public PromptInstruction(Context context) {
		if (customDialog == null) {
			dialogView = LayoutInflater.from(context).inflate(R.layout.package_instruction, null);
			customDialog = new Dialog(context, R.style.prompt_find_translator);
			customDialog.setContentView(dialogView);
			customDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			customDialog.setCancelable(true);
			customDialog.setCanceledOnTouchOutside(true);
			// The close button's id belongs to the area_choose naming, so the package_instruction
			// layout must contain a view with that id.
			dialogView.findViewById(R.id.area_choose_close).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							customDialog.dismiss();
						}
					});
			textView = (TextView) dialogView.findViewById(R.id.package_instruction_text);
		}
	}

	/**
	 * Unlike Prompt, the text is set on every call, so calling show while the dialog is already
	 * visible updates the text it shows.
	 */
	public void show(String text) {
		if (customDialog != null && !customDialog.isShowing()) {
			customDialog.show();
		}
		textView.setText(text);
	}

	public void dismiss() {
		if (customDialog != null && customDialog.isShowing()) {
			customDialog.dismiss();
		}
	}
}
