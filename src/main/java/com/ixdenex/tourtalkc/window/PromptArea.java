/*
 * Shows a dismissable dialog of radio buttons for choosing a region, and turns the choice into a
 * locale code. The constructor inflates the layout, keeps the three radio buttons, and wires the
 * close button. The caller adds its own actions with setClick and reads the answer with
 * getSeletedArea, typically from inside one of those listeners.
 */
package com.ixdenex.tourtalkc.window;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.RadioButton;

import com.ixdenex.tourtalkc.R;

public class PromptArea {

	private Dialog customDialog;
	private View dialogView;
	private RadioButton radioButtonJp;
	private RadioButton radioButtonKr;
	private RadioButton radioButtonThr;

	public PromptArea(Context context) {
		if (customDialog == null) {
			dialogView = LayoutInflater.from(context).inflate(R.layout.area_choose, null);
			customDialog = new Dialog(context, R.style.prompt_find_translator);
			customDialog.setContentView(dialogView);
			customDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			customDialog.setCancelable(true);
			customDialog.setCanceledOnTouchOutside(true);
			radioButtonJp = (RadioButton) dialogView.findViewById(R.id.area_choose_jp);
			radioButtonThr = (RadioButton) dialogView.findViewById(R.id.area_choose_thr);
			radioButtonKr = (RadioButton) dialogView.findViewById(R.id.area_choose_kr);
			dialogView.findViewById(R.id.area_choose_close).setOnClickListener(new OnClickListener() {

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
	 * The buttons are checked in the fixed order Japanese, Korean, Thai, and the first one that is
	 * checked wins. The method returns null when none is checked, so callers must handle null.
	 */
	public String getSeletedArea() {
		if (radioButtonJp.isChecked()) {
			return "ja_JP";
		}
		if (radioButtonKr.isChecked()) {
			return "ko_KR";
		}
		if (radioButtonThr.isChecked()) {
			return "th_TH";
		}
		return null;
	}

	/**
	 * The id is looked up in this dialog's layout. An id that is not in that layout makes
	 * findViewById return null, and the call then throws NullPointerException.
	 */
	public void setClick(int id, OnClickListener onClickListener) {
		dialogView.findViewById(id).setOnClickListener(onClickListener);

	}
}
