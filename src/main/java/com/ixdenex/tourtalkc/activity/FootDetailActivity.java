/*
 * Shows one translation order's history from the "orderId" extra. onCreate binds the views and
 * makes one orderHistoryInfo request. httpDone writes each field of the response "data" object
 * into those views. The language pair becomes display text, and a flag image is shown, through
 * KeyValue. Any click finishes the screen.
 */
package com.ixdenex.tourtalkc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.model.User;
import com.ixdenex.tourtalkc.utils.KeyValue;
import com.ixdenex.tourtalkc.utils.UtilsCommon;
import com.ixdenex.tourtalkc.view.Star;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 翻译足迹详情
 *
 */
public class FootDetailActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView textTransId,textEndTime,textStartTime,textEstimate,textTransServe,textGold,textDuration,textTime; 
	private Star star;
	private ImageView imgLanguage;//国旗
	private String orderId;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foot_detail);
		textTransServe=(TextView) findViewById(R.id.foot_details_trans_serve);
		textTransId=(TextView) findViewById(R.id.foot_details_trans_id);
		textEstimate=(TextView) findViewById(R.id.foot_details_emate);
		textGold=(TextView) findViewById(R.id.foot_details_gold);
		textDuration=(TextView) findViewById(R.id.foot_details_duration);
		textStartTime=(TextView) findViewById(R.id.foot_details_start_time);
		textEndTime=(TextView) findViewById(R.id.foot_details_end_time);
		textTime=(TextView) findViewById(R.id.foot_details_time);
		star=(Star)findViewById(R.id.foot_details_star);
		imgLanguage=(ImageView)findViewById(R.id.foot_details_img);
		orderId=getIntent().getStringExtra("orderId");
		
		findViewById(R.id.btn_back).setOnClickListener(this);
		
		httpOrderDetails();
	}
	
	
	/**
	 * Request id 0 is the only request here, so httpDone and dataError do not check the id.
	 */
	private void httpOrderDetails(){
		showDialog();
		http.onHttp(0, "/translateOrder/orderHistoryInfo.", this,"orderId",orderId,"openId",User.getInstance().openId);
	}

	@Override
	public void httpDone(int httpId, String result) {
		super.httpDone(httpId, result);
		try {
			JSONObject jsonObject=new JSONObject(result);
			JSONObject data=jsonObject.getJSONObject("data");
			textStartTime.setText(data.getString("startTime"));
			textEndTime.setText(data.getString("endTime"));
			textDuration.setText(data.getString("translateTime"));
			textTime.setText(data.getString("createDate"));
			textTransId.setText(getString(R.string.footprint_item_translation_ID)+data.getString("translatorId"));
			// Wraps source and target language names in brackets ahead of the translation label,
			// e.g. "【A-B】" plus that label.
			String strServe="【"+KeyValue.getLanguageText(this, data.getString("sourceLanguage"))+"-"+
			          KeyValue.getLanguageText(this, data.getString("translateLanguage"))+"】"+getString(R.string.footprint_item_translation);
			textTransServe.setText(strServe);
			textGold.setText(data.getString("gold")+getString(R.string.home_gag));
			textEstimate.setText(data.getString("estimate"));
			int drawId=KeyValue.getLanguageDrawable(data.getString("translateLanguage"));
			// A lookup result of 0 means no flag image, so the view keeps its layout default.
			if(drawId!=0)imgLanguage.setImageResource(drawId);
			int starCount=0;
			// Star is read as a string and parsed; a value that does not parse leaves the count at
			// 0 and the other fields stay filled.
			try {
				starCount=Integer.parseInt(data.getString("star"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			star.setSelectedStarCount(starCount);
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
		// Only btn_back is given this listener, so any click that reaches it closes the screen.
		finish();
	}
}
