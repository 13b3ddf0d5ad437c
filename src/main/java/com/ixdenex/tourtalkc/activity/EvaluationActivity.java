/*
 * Shows the rating screen for one translation order, in one of two modes picked by whether the
 * launching intent carries an "orderNo" extra. With an order number, it first calls the
 * overTranslation endpoint (request id 1) to settle the call's gold, and only after that succeeds
 * does it let the rating be posted to translationStar (request id 0). Without one, it takes the
 * order details passed in by startIntent. It posts to the star endpoint, or shows a read-only
 * rating if a star count above zero was passed. Request id 1 updates the screen in place. Request
 * id 0 finishes the screen, and in the second mode it returns the new star and text through
 * setResult.
 */
package com.ixdenex.tourtalkc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.http.Http;
import com.ixdenex.tourtalkc.model.User;
import com.ixdenex.tourtalkc.utils.UtilsCommon;
import com.ixdenex.tourtalkc.view.LoadInfoView;
import com.ixdenex.tourtalkc.view.Star;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Filled only on the path without an order number, by dealIntentData, so it stays null in the
	 * order-number mode.
	 */
	private CommentData commentData;
	private LoadInfoView loadInfoView;
	private TextView textDuration, textBtn,mTvDescription;
	private EditText editEvalution;
	private Star star;
	private String orderNo;
	/**
	 * Set to true only when the id 1 request succeeds; until then the commit button retries that
	 * request instead of posting a rating.
	 */
	private boolean isCanCommit;
	/**
	 * Passed unchanged as the "time" parameter of the overTranslation request.
	 */
	private String second;
	/**
	 * Indexed by star count minus one, so a count from 1 to the array length is needed wherever it
	 * is read.
	 */
	private String[] descriptions = null;

	/**
	 * Puts in no "orderNo" extra, so screens opened this way always take the comment-data mode;
	 * the caller gets the new rating in onActivityResult under the given requestCode.
	 */
	public static void startIntent(Activity context, CommentData commentData,
			int requestCode) {
		Intent intent = new Intent(context, EvaluationActivity.class);
		intent.putExtra("orderId", commentData.orderId);
		intent.putExtra("translatiorId", commentData.translatiorId);
		intent.putExtra("headUrl", commentData.headUrl);
		intent.putExtra("second", commentData.second);
		intent.putExtra("castType", commentData.castType);
		intent.putExtra("star", commentData.star);
		intent.putExtra("estimate", commentData.estimate);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation);
		descriptions=getResources().getStringArray(R.array.evaluation_description);
		second = getIntent().getStringExtra("second");
		orderNo = getIntent().getStringExtra("orderNo");
		initView();
		// The order-number mode hides the translator header and starts settling gold at once; the
		// other mode fills that header from the intent.
		if (!TextUtils.isEmpty(orderNo)) {
			findViewById(R.id.evaluation_line).setVisibility(View.GONE);
			findViewById(R.id.evaluation_top).setVisibility(View.GONE);
			castGold();
		} else {
			dealIntentData();
			Http.displayImage(commentData.headUrl, (ImageView) findViewById(R.id.evaluation_head));
			((TextView) findViewById(R.id.evaluation_translatorid)).append(commentData.translatiorId);
			((TextView) findViewById(R.id.evaluation_time)).setText(commentData.second);
			((TextView) findViewById(R.id.evaluation_package)).setText(commentData.castType);
			// A positive star count means the order was already rated, so the stars, text field
			// and button are locked and only the stored rating and its description are shown.
			if (commentData.star > 0) {
				// 已评价过
				star.setSelectedStarCount(commentData.star);
				star.touchEnable = false;
				textBtn.setVisibility(View.GONE);
				mTvDescription.setVisibility(View.VISIBLE);
				editEvalution.setText(commentData.estimate);
				editEvalution.setEnabled(false);
				editEvalution.setHint("");
				editEvalution.setVisibility(View.VISIBLE);
				// For example, a stored star of 3 shows descriptions[2].
				mTvDescription.setText(descriptions[commentData.star-1]);
			}

		}
	}

	private void initView() {
		loadInfoView = (LoadInfoView) findViewById(R.id.evaluation_loadInfoView);
		star = (Star) findViewById(R.id.evaluation_star);
		textBtn = (TextView) findViewById(R.id.evaluation_btn_commit);
		mTvDescription = (TextView)findViewById(R.id.evaluation_description);
		editEvalution = (EditText) findViewById(R.id.evaluation_edit_evalution);
		textBtn.setOnClickListener(this);
		textDuration = (TextView) findViewById(R.id.evaluation_time);
		star.touchEnable = true;
		// In comment mode this text is later replaced, because evaluation_time is the same view
		// that onCreate fills with commentData.second.
		textDuration.setText(getIntent().getStringExtra("duration"));
		// The text field, submit button and description stay hidden until a star is picked, so a
		// rating cannot be sent with nothing selected.
		editEvalution.setVisibility(View.GONE);
		textBtn.setVisibility(View.GONE);
		mTvDescription.setVisibility(View.GONE);
		star.setOnStarListener(new Star.OnStarListener() {
			@Override
			public void selected(int star) {
				// A count of 0 leaves the hidden views as they are; for example, picking 4 shows
				// them and the fourth description.
				if (star > 0) {
					editEvalution.setVisibility(View.VISIBLE);
					textBtn.setVisibility(View.VISIBLE);
					mTvDescription.setVisibility(View.VISIBLE);
					mTvDescription.setText(descriptions[star-1]);
				}
			}
		});
		// The retry button of the load view repeats the gold-settling request after a failure.
		loadInfoView.setBtnOnclickListener(R.id.load_info_layout_btn_confim, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				castGold();
			}
		});
	}

	private void dealIntentData() {
		commentData = new CommentData();
		commentData.orderId = getIntent().getStringExtra("orderId");
		commentData.translatiorId = getIntent().getStringExtra("translatiorId");
		commentData.headUrl = getIntent().getStringExtra("headUrl");
		commentData.second = getIntent().getStringExtra("second");
		commentData.castType = getIntent().getStringExtra("castType");
		commentData.estimate = getIntent().getStringExtra("estimate");
		commentData.star = getIntent().getIntExtra("star", 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.evaluation_btn_commit:
			// Uses the same order-number test as onCreate, so each mode posts to its own endpoint.
			if (!TextUtils.isEmpty(orderNo)) {
				commit();
			} else {
				commentCommit();
			}
			break;
		default:
			break;
		}
	}

	private void commit() {
		if (!isCanCommit) {
			castGold();
		} else {
			int starCount = star.getSelectedStarCount();
			showDialog();
			http.onHttp(0, "/translateOrder/translationStar.", this,"orderNo",orderNo, "star", starCount + "", "estimate",
					editEvalution.getText().toString().trim(),"openId",User.getInstance().openId);
		}
	}

	private void commentCommit() {
		if (commentData != null) {
			// Kept on commentData so that httpDone can hand the new rating back to the caller in
			// the result intent.
			commentData.star = star.getSelectedStarCount();
			commentData.estimate = editEvalution.getText().toString().trim();
		}
		showDialog();
		http.onHttp(0, "/translateOrder/star.", this,"orderId",commentData.orderId, "star",star.getSelectedStarCount() + "", "estimate",
				editEvalution.getText().toString().trim(),"openId",User.getInstance().openId);
	}

	private void castGold() {
		loadInfoView.changeStatus(loadInfoView.STATUS_LOADING, null);
		showDialog();
		// Request id 1; httpDone, dataError and httpError all branch on this id to tell it apart
		// from the rating post.
		http.onHttp(1, "/translateOrder/overTranslation.", this,"orderNo",orderNo,"time",second,"openId",User.getInstance().openId);
	}

	@Override
	public void httpDone(int httpId, String result) {
		super.httpDone(httpId, result);
		if (httpId == 1) {
			// The switch of the load view to STATUS_LOADED is deferred by 200 ms.
			loadInfoView.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadInfoView.changeStatus(loadInfoView.STATUS_LOADED, null);
				}
			}, 200);
			isCanCommit = true;
			textBtn.setText(R.string.evaluation_commit);
			try {
				JSONObject jsonObject = new JSONObject(result);
				int gold=jsonObject.getInt("data");
				// A value of -1 shows the package-ended text and deducts nothing; any other value
				// is passed to castGoldAndSave and shown with the gold suffix.
				if (gold == -1) {
					((TextView) findViewById(R.id.evaluation_package)).setText(
							getString(R.string.evaluation_package_end));
				} else {
					User.getInstance().castGoldAndSave(gold,this);
					((TextView) findViewById(R.id.evaluation_package)).setText(
							gold + getString(R.string.evaluation_gold));
				}						
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Reached for request id 0; in the order-number mode commentData is null, so the
			// screen closes without setting a result.
			if (commentData != null) {
				getIntent().putExtra("star", commentData.star);
				getIntent().putExtra("estimate", commentData.estimate);
				setResult(RESULT_OK, getIntent());
			}
			finish();
		}
	}

	@Override
	public void dataError(int httpId, String errorStr, String result) {
		super.dataError(httpId, errorStr, result);
		// A rejected rating post only shows a toast and leaves the screen open, so the user can
		// press commit again.
		if (httpId == 0) {
			UtilsCommon.Toast(this, R.string.evaluation_error);
		} else {
			// A rejected gold request puts the load view into its failed state, whose button calls
			// castGold again.
			loadInfoView.changeStatus(loadInfoView.STATUS_LOAD_FAILED,getString(R.string.evaluation_evalu_error), getString(R.string.evaluation_evalu));
			textBtn.setText(R.string.evaluation_evalu);
		}
	}

	@Override
	public void httpError(int httpId) {
		super.httpError(httpId);
		// Network failures of the rating post (id 0) get only the base-class handling.
		if (httpId == 1) {
			textBtn.setText(R.string.evaluation_evalu);
			loadInfoView.changeStatus(loadInfoView.STATUS_LOAD_FAILED,getString(R.string.evaluation_evalu_error), getString(R.string.evaluation_evalu));
		}
	}

	/**
	 * Carries one order's display and rating fields between screens; FootDetail2Activity builds it
	 * and startIntent copies each field into an extra.
	 */
	public static class CommentData {
		public String orderId;
		public String translatiorId;
		public String headUrl;
		public String castType;
		public String second;
		public String estimate;
		public int star;
	}
}
