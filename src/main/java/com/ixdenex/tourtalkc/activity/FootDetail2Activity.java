/*
 * Shows the detail of one past order, either a translation or a housekeeping service, chosen by
 * the "isTranslation" extra. onCreate fills the header from the launch extras and fetches
 * historyInfo. httpDone fills times and state from the response. For a translation it builds an
 * EvaluationActivity.CommentData from that response. Tapping the user row then opens
 * EvaluationActivity under request code 1001, and onActivityResult copies the returned rating
 * back. For housekeeping, the same tap opens a chat with the team and user from the response.
 */
package com.ixdenex.tourtalkc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.http.Http;
import com.ixdenex.tourtalkc.model.ImHelper;
import com.ixdenex.tourtalkc.model.User;
import com.ixdenex.tourtalkc.utils.UtilsCommon;
import com.ixdenex.tourtalkc.view.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 足迹详情
 *
 */
public class FootDetail2Activity extends BaseActivity implements View.OnClickListener {
	private RoundImageView mRimgUserAvatar;
	private TextView mTvUserName, mTvOrderState, mTvServiceType, mTvServiceId;
	private RelativeLayout mRlUserData, mRlDiamond, mRlUseTime, mRlServiceBeginTime, mRlServiceEndTime;
	private TextView mTvCost, mServiceDetailDiamond, mTvUseTime, mTvUseTimeValue, mTvServiceDetailBeginTime, mTvServiceDetailFinishTime;

	/**
	 * teamId is known only after the details response arrives; uid and orderId come from the
	 * launch intent.
	 */
	private String teamId, orderId, uid;
	/**
	 * True when the returned state is 2; its negation is passed to startChatting.
	 */
	private boolean isHousekeeping;
	/**
	 * Null until a translation response parses, so a tap on the user row before then does nothing.
	 */
	private EvaluationActivity.CommentData commentData;
	private boolean isCommented;
	private boolean isTranslation;

	/**
	 *
	 * @param orderId
	 * @param uid
	 * @param head 头像url
	 * @param data 服务信息
	 */
	public static void startAcitity(Context context, boolean isTranslation, String orderId, String uid, String head, String data) {
		Intent intent = new Intent(context, FootDetail2Activity.class);
		intent.putExtra("isTranslation",isTranslation);
		intent.putExtra("orderId", orderId);
		intent.putExtra("uid", uid);
		intent.putExtra("head", head);
		intent.putExtra("data", data);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		initView();
		uid = getIntent().getStringExtra("uid");
		orderId = getIntent().getStringExtra("orderId");
		isTranslation = getIntent().getBooleanExtra("isTranslation", false);
		// The label is set first and the order id is appended to it, so the view shows both.
		mTvServiceId.setText(R.string.footprint_details_order_id);
		mTvServiceId.append(orderId);
		httpOrderDetails();
		initListener();
		// Gold and duration rows apply only to translations and are hidden for housekeeping
		// orders.
		if (!isTranslation) {
			mRlDiamond.setVisibility(View.GONE);
			mRlUseTime.setVisibility(View.GONE);
		}
		mTvUserName.setText(getString(isTranslation?R.string.footprint_item_translation_ID : R.string.footprint_item_housekeeper_ID) + uid);
		mTvServiceType.setText(getString(isTranslation?R.string.translation_title : R.string.housekeeping_title) + ":");
		mTvServiceType.append(getIntent().getStringExtra("data"));
		Http.displayImage(getIntent().getStringExtra("head"), mRimgUserAvatar);
	}

	private void initView() {
		mTvServiceType = (TextView) findViewById(R.id.tv_service_type);
		mTvServiceId = (TextView) findViewById(R.id.tv_service_id);
		mRlUserData = (RelativeLayout) findViewById(R.id.rl_user_data);
		mRimgUserAvatar = (RoundImageView) findViewById(R.id.rimg_user_avatar);
		mTvUserName = (TextView) findViewById(R.id.tv_user_name);
		mTvOrderState = (TextView) findViewById(R.id.tv_order_state);
		mRlDiamond = (RelativeLayout) findViewById(R.id.rl_diamond);
		mTvCost = (TextView) findViewById(R.id.tv1);
		mServiceDetailDiamond = (TextView) findViewById(R.id.service_detail_diamond);
		mRlUseTime = (RelativeLayout) findViewById(R.id.rl_use_time);
		mTvUseTime = (TextView) findViewById(R.id.tv_use_time);
		mTvUseTimeValue = (TextView) findViewById(R.id.tv_use_time_value);
		mRlServiceBeginTime = (RelativeLayout) findViewById(R.id.rl_service_begin_time);
		mTvServiceDetailBeginTime = (TextView) findViewById(R.id.tv_service_detail_begin_time);
		mRlServiceEndTime = (RelativeLayout) findViewById(R.id.rl_service_end_time);
		mTvServiceDetailFinishTime = (TextView) findViewById(R.id.tv_service_detail_finish_time);
	}

	private void initListener() {
		mRlUserData.setOnClickListener(this);
	}

	private void httpOrderDetails() {
		showDialog();
		http.onHttp(0, "/translateOrder/historyInfo.", this,"orderId",orderId,"openId",User.getInstance().openId);
	}

	@Override
	public void httpDone(int httpId, String result) {
		super.httpDone(httpId, result);
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject data = jsonObject.getJSONObject("data");
			mTvServiceDetailBeginTime.setText(data.getString("startTime"));
			String endTime = data.getString("endTime");
			// An end time of "0" hides the whole end-time row instead of showing the value.
			if (endTime.equals("0")) {
				findViewById(R.id.rl_service_end_time).setVisibility(View.GONE);
			} else {
				mTvServiceDetailFinishTime.setText(endTime);
			}
			if (isTranslation) {
				// Fills every field that EvaluationActivity.startIntent copies into extras, so the
				// rating screen can show and lock an existing rating.
				commentData = new EvaluationActivity.CommentData();
				int gold = data.getInt("gold");
				// A gold value of -1 becomes the package-ended text; for example, 30 becomes "30"
				// followed by the gold suffix.
				commentData.castType = gold == -1 ? getString(R.string.evaluation_package_end)
						: gold + getString(R.string.evaluation_gold);
				commentData.headUrl = data.getString("headUrl");
				commentData.orderId = orderId;
				commentData.second = data.getString("time");
				commentData.translatiorId = data.getString("translatorId");
				int star = data.getInt("star");
				commentData.star = star;
				commentData.estimate = data.getString("estimate");
				// Any star above zero counts as rated, which matches the read-only test in
				// EvaluationActivity.
				isCommented = star > 0;
				String commentState = isCommented ? getString(R.string.footprint_details_comment_yes)
						: getString(R.string.footprint_details_comment_no);
				mTvOrderState.setText(commentState);
				mServiceDetailDiamond.setText(commentData.castType);
				mServiceDetailDiamond.setVisibility(View.VISIBLE);
				// A transparent hint colour means no hint text shows.
				mServiceDetailDiamond.setHintTextColor(Color.TRANSPARENT);
				mTvUseTimeValue.setText(data.getString("time"));
			} else {
				isHousekeeping = data.getInt("state") == 2;//管家服务状态
				// The state code is turned into display text by UtilsCommon.getOrderState; only
				// code 2 changes the chat flag.
				mTvOrderState.setText(UtilsCommon.getOrderState(data.getInt("state")));
				teamId = data.getString("teamId");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dataError(int httpId, String errorStr, String result) {
		super.dataError(httpId, errorStr, result);
		UtilsCommon.Toast(this, "error");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_user_data:
			if (isTranslation) {
				if (commentData != null) {
					// The code 1001 must match the check in onActivityResult, or the returned
					// rating is ignored.
					EvaluationActivity.startIntent(this, commentData, 1001);
				}
			} else {
				ImHelper.getClient().startChatting(this, teamId, uid, !isHousekeeping);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK updates the cached rating, so a later tap opens EvaluationActivity in its
		// read-only form.
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			commentData.star = data.getIntExtra("star", 0);
			commentData.estimate = data.getStringExtra("estimate");
			mTvOrderState.setText(R.string.footprint_details_comment_yes);
		}
	}
}
