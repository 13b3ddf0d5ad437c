/*
 * Shows one translation order's details. The order id from the launching intent is sent as request
 * 1 together with the current user's openId. The response fills in the translator id, the start
 * and end times and the translator's head image. LoadInfoView shows a loading state while the
 * request runs. A network error, a data error or a malformed reply switches it to a failed state,
 * whose button repeats the same request.
 */
package com.ixdenex.tourtalkc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.http.Http;
import com.ixdenex.tourtalkc.model.User;
import com.ixdenex.tourtalkc.view.LoadInfoView;
import com.ixdenex.tourtalkc.view.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class ReserveDetailsActivity extends BaseActivity{
	
	
	private LoadInfoView loadInfoView;
	private TextView textId,textStartTime,textEndTime;
	private RoundImageView headImg;
	private String order,orderNo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reserve_details);
		loadInfoView = (LoadInfoView)findViewById(R.id.reserve_details_load);
		textId = (TextView)findViewById(R.id.housework_details_trans_id);
		textStartTime =(TextView)findViewById(R.id.housework_details_start_time);
		textEndTime = (TextView)findViewById(R.id.housework_details_end_time);
		headImg = (RoundImageView)findViewById(R.id.housework_details_img);
		order = getIntent().getStringExtra("orderId");
		orderNo  = getIntent().getStringExtra("orderNo");
		loadInfoView.setBtnOnclickListener(R.id.load_info_layout_btn_confim, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击失败刷新按钮
				httpOrderDetails(order);
			}
		});
		//加载
		httpOrderDetails(order);
	}
	/**
	 * Called from onCreate and from the retry button; both use the order id read once in onCreate.
	 */
	private void httpOrderDetails(String order) {
		// 加载中
		loadInfoView.changeStatus(loadInfoView.STATUS_LOADING, null);
		showDialog();
		http.onHttp(1, "/translateOrder/getServersOrderInfo.",this,
				"orderId",order,"openId",User.getInstance().openId);
		
	}
	@Override
	public void httpDone(int httpId, String result) {
		super.httpDone(httpId, result);
		try {
			JSONObject jsonObject=new JSONObject(result).getJSONObject("data");
			// append adds the translator id after any text already in the view, whereas the two
			// times replace their views' text.
			textId.append(jsonObject.getString("translator_id"));
			textStartTime.setText(jsonObject.getString("start_time"));
			textEndTime.setText(jsonObject.getString("end_time"));
			String httpUrl = jsonObject.getString("head_url");
			Http.displayImage(httpUrl,headImg);
		} catch (JSONException e) {
			e.printStackTrace();
			loadInfoView.changeStatus(loadInfoView.STATUS_LOAD_FAILED, null);
		}
	}
	@Override
	public void httpError(int httpId) {
		super.httpError(httpId);
		// 加载失败，可重新加载
		loadInfoView.changeStatus(loadInfoView.STATUS_LOAD_FAILED, null);
	}
	@Override
	public void dataError(int httpId, String errorStr, String result) {
		super.dataError(httpId, errorStr, result);
		loadInfoView.changeStatus(loadInfoView.STATUS_LOAD_FAILED, null);
	}
}
