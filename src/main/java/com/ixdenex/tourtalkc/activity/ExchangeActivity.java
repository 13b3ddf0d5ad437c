/*
 * Redeems a code the user types, either as a coupon or as a package, depending on the "isCoupon"
 * extra given to start. The button handler rejects an empty code with a toast, otherwise it posts
 * the code with the user's openId to an endpoint chosen by the same flag. A successful response
 * refreshes stored info through SpManager. It then shows a success dialog, and closing that dialog
 * finishes the screen; for packages it first opens PackageActivity.
 */
package com.ixdenex.tourtalkc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdenex.tourtalkc.Dialog.CustomDialog;
import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.model.ModelPackage;
import com.ixdenex.tourtalkc.model.User;
import com.ixdenex.tourtalkc.utils.SpManager;
import com.ixdenex.tourtalkc.utils.UtilsCommon;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeActivity extends BaseActivity implements View.OnClickListener {

	private EditText editExchange;
	/**
	 * Fixed in onCreate from the launch intent; it chooses the title, the endpoint, the success
	 * text and where the dialog leads.
	 */
	private boolean isExchangeCoupon;

	public static void start(Context context, boolean isCoupon) {
		Intent starter = new Intent(context, ExchangeActivity.class);
		starter.putExtra("isCoupon", isCoupon);
		context.startActivity(starter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange);
		isExchangeCoupon = getIntent().getBooleanExtra("isCoupon", false);
		if (isExchangeCoupon) {
			((TextView) findViewById(R.id.text_title)).setText(R.string.exchange_coupons);
		}
		findViewById(R.id.exchange_btn_exchange).setOnClickListener(this);
		editExchange = (EditText) findViewById(R.id.exchange_edit_number);
	}

	private void showSuccessPop(String s) {
		final CustomDialog.Builder builder = new CustomDialog.Builder(this)
				.setDescrption(s)
				.setImgResId(R.drawable.success)
				.setTvButtonText(getString(R.string.exchange_exchange_btn));
		final CustomDialog customDialog = builder.build();
		// The listener is attached after build; it captures customDialog, which is final, so it
		// can dismiss that same dialog.
		builder.setTvButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				if (!isExchangeCoupon) {
					startActivity(new Intent(ExchangeActivity.this, PackageActivity.class));
				}
				finish();
			}
		});
		customDialog.show();
	}

	private void exchange(String exchangeCode) {
		showDialog();
		// Both endpoints take the same "openId" and "code" parameters and share request id 0.
		String url = isExchangeCoupon ? "/coupon/exchange." : "/customer/exchange.";
		http.onHttp(0, url, this, "openId", User.getInstance().openId, "code", exchangeCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchange_btn_exchange:
			String exchangeCode = editExchange.getText().toString().trim();
			// The code is trimmed first, so input made only of spaces counts as empty and sends no
			// request.
			if (TextUtils.isEmpty(exchangeCode)) {
				UtilsCommon.Toast(this, R.string.exchange_edithint);
				return;
			} else {
				exchange(exchangeCode);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void httpDone(int httpId, String result) {
		super.httpDone(httpId, result);
		try {
			SpManager.resbackUpdateHousekeeperInfo(this);
			JSONObject jsonObject = new JSONObject(result);
			String msg;
			// Coupon redemption shows a fixed string; package redemption builds its text from the
			// server's "message" field via ModelPackage.
			if (isExchangeCoupon) {
				msg = getString(R.string.exchange_exchange_success);
			} else {
				msg = ModelPackage.getSuccessInfo(this, ModelPackage.Scenes.Exchange, jsonObject.getString("message"));
			}
			showSuccessPop(msg);
			// The field is cleared only after a response parses, so on a JSON error the code stays
			// for another attempt.
			editExchange.setText(null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
