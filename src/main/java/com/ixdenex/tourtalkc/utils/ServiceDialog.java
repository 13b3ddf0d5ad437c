/*
 * Wraps a Dialog that shows a tip text with confirm and cancel buttons. The constructor builds it
 * in a fixed order: create the Dialog with its layout and width, find the views, set the text,
 * then attach the click listeners. Each later step needs the views that exist only after
 * setContentView. Button clicks go to the supplied listener along with this wrapper. The dialog
 * does not close itself on either button, so the callback decides whether to call dismiss.
 */
package com.ixdenex.tourtalkc.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;

public class ServiceDialog {
	private OnServiceButtonClickListener mOnServiceButtonClickListener;
	private Context mContext;
	private Dialog mDialog;
	private String mTipText;
	private TextView mTvTipContent;
	private TextView mTvConfirm;
	private TextView mTvCancel;

	public interface OnServiceButtonClickListener {
		void onConfirmClick(ServiceDialog dialog, View view);

		void onCancelClick(ServiceDialog dialog, View view);
	}

	public ServiceDialog(Context context, String tipText, OnServiceButtonClickListener listener) {
		mContext = context;
		mTipText = tipText;
		mOnServiceButtonClickListener = listener;
		initDialog();
		initView();
		initData();
		initListener();
	}

	/**
	 * 初始化Dialog
	 */
	private void initDialog() {
		mDialog = new Dialog(mContext, R.style.loading_dialog);
		mDialog.setContentView(R.layout.dialog_service_tip);
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		// Sets the width to three quarters of the screen. The division is done first in integers,
		// so a width of 1081 gives 1081 / 4 * 3 = 810.
		lp.width = ScreenUtils.getScreenWidth(mContext) / 4 * 3;
		mDialog.getWindow().setAttributes(lp);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mTvTipContent = (TextView) mDialog.findViewById(R.id.tv_tip_content);
		mTvConfirm = (TextView) mDialog.findViewById(R.id.tv_confirm);
		mTvCancel = (TextView) mDialog.findViewById(R.id.tv_cancel);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mTvTipContent.setText(mTipText);
	}

	/**
	 * 初始化监听事件
	 */
	private void initListener() {
		mTvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null listener, the button does nothing and the dialog stays open.
				if (mOnServiceButtonClickListener != null) {
					mOnServiceButtonClickListener.onConfirmClick(ServiceDialog.this, v);
				}
			}
		});

		mTvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnServiceButtonClickListener != null) {
					mOnServiceButtonClickListener.onCancelClick(ServiceDialog.this, v);
				}
			}
		});
	}

	/**
	 * Show dialog
	 */
	public void show() {
		// Calls Dialog.show only while the dialog is hidden, and dismiss only while it is showing,
		// so repeated calls have no effect.
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/**
	 * dismiss dialog
	 */
	public void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public boolean isShowing() {
		return mDialog.isShowing();
	}

}
