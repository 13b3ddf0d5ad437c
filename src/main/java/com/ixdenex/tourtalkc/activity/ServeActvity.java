/*
 * Customer-service screen with a link to AdviceListActivity, a WeChat entry and, depending on
 * locale, a Facebook contact or a phone number to dial. It extends Activity directly and registers
 * itself in SysApplication's activity list on create. The WeChat button asks for confirmation in a
 * ServiceDialog and, on confirm, launches the WeChat app through its URL scheme.
 */
package com.ixdenex.tourtalkc.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.application.SysApplication;
import com.ixdenex.tourtalkc.serve.Serve;
import com.ixdenex.tourtalkc.utils.ServiceDialog;
import com.ixdenex.tourtalkc.utils.UtilsCommon;

public class ServeActvity extends Activity implements View.OnClickListener {

	private RelativeLayout mServeBtnWechat;
	private TextView mTvWechat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.serve);
		init();
		// Simplified Chinese hides the Facebook block; other locales hide the WeChat button and
		// fill the Facebook contact text through Serve.serveFb.
		if (UtilsCommon.isZhCn(this)) {
			findViewById(R.id.serve_fb_layout).setVisibility(View.GONE);
		} else {
			findViewById(R.id.serve_btn_wechat).setVisibility(View.GONE);
			Serve.serveFb((TextView) findViewById(R.id.serve_fb_content));
		}
	}

	private void init() {
		mTvWechat = (TextView) findViewById(R.id.tv_wechat);
		mServeBtnWechat = (RelativeLayout) findViewById(R.id.serve_btn_wechat);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.serve_btn_advice).setOnClickListener(this);

		mServeBtnWechat.setOnClickListener(this);
		// Only traditional Chinese (Taiwan) keeps the phone row. Tapping anywhere in the row calls
		// the number shown in serve_tel_content.
		if (UtilsCommon.isZhTW(this)){
			findViewById(R.id.serve_tel_layout).setOnClickListener(
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							TextView tv = (TextView) findViewById(R.id.serve_tel_content);
							startActivity(new Intent()
									.setAction(Intent.ACTION_CALL)
									.setData(Uri.parse("tel:"+tv.getText().toString())));
						}
					});
		} else {
			findViewById(R.id.serve_tel_layout).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.serve_btn_advice:
			Intent intent =new Intent(this, AdviceListActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.serve_btn_wechat:
			new ServiceDialog(ServeActvity.this, getString(R.string.wechat_tip),
					new ServiceDialog.OnServiceButtonClickListener() {

						@Override
						public void onConfirmClick(ServiceDialog serviceDialog,
								View v) {
							// Both dialog buttons dismiss the dialog; confirm does so after the
							// launch attempt.
							toWeChatScan();
							serviceDialog.dismiss();

						}

						@Override
						public void onCancelClick(ServiceDialog serviceDialog,
								View v) {
							serviceDialog.dismiss();
						}
					}).show();
			break;
		default:
			break;
		}
	}

	private void toWeChatScan() {
		try {
			Uri uri = Uri.parse("weixin://");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this, "无法跳转到微信，请检查您是否安装了微信！", Toast.LENGTH_SHORT).show();
		}
	}

}
