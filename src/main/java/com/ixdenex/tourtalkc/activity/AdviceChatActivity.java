/*
 * Shows the message thread for one advice entry, identified by the adviseId intent extra, and lets
 * the user add messages. Requests go through the inherited http helper: flag 0 loads the thread
 * and flag 2 sends a message. httpDone, httpError and dataError branch on that flag. Loaded
 * messages are appended to listData. A sent message is added locally with userType "1" only after
 * the send succeeds. The adapter scrolls to the last row on every refresh. The isClose extra hides
 * the input bar, making the thread read-only.
 */
package com.ixdenex.tourtalkc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.http.Http;
import com.ixdenex.tourtalkc.model.ModelAdvice;
import com.ixdenex.tourtalkc.model.User;
import com.ixdenex.tourtalkc.view.LoadInfoView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdviceChatActivity extends BaseActivity implements OnClickListener{

	private List<ModelAdvice> listData = null;
	private BaseAdapter adapter;
	private ListView listView;
	private LoadInfoView loadInfoView;
	private String content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advice_chat);
		if(getIntent().getBooleanExtra("isClose", false)){
			findViewById(R.id.advice_chat_bottom).setVisibility(View.GONE);
		}

		loadInfoView = (LoadInfoView) findViewById(R.id.advice_chat_load);
		listData = new ArrayList<ModelAdvice>();
		listView = (ListView) findViewById(R.id.advice_chat_list);
		initAdapter();
		listView.setAdapter(adapter);
		findViewById(R.id.advice_chat_add).setOnClickListener(this);
		loadInfoView.setBtnOnclickListener(R.id.load_info_layout_btn_confim, new OnClickListener(){
			@Override
			public void onClick(View v) {
				getData();
			}
		});
		getData();
	}
	
	private void getData(){
		// Puts the load view into its loading state. Its retry button calls this method again.
		loadInfoView.changeStatus(loadInfoView.STATUS_LOADING, null);
		showDialog();
		// Parameters follow the listener as alternating name and value pairs.
		http.onHttp(0, "/getAdviseImList.", this,
				"openId",User.getInstance().openId,
				"adviseId",getIntent().getStringExtra("adviseId"));
	}
	
	private void initAdapter(){
		adapter = new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if(convertView == null){
					convertView = View.inflate(AdviceChatActivity.this, R.layout.advice_chat_item, null);
					holder = new ViewHolder();
					holder.textOther = (TextView) convertView.findViewById(R.id.advice_chat_item_other_text);
					holder.textMine = (TextView) convertView.findViewById(R.id.advice_chat_item_mine_text);	
					holder.layoutOther = convertView.findViewById(R.id.advice_chat_item_other);
					holder.layoutMine = convertView.findViewById(R.id.advice_chat_item_mine);
					// The head image is set only when a row is first inflated. Recycled rows keep
					// it, since every "mine" row shows the same user.
					Http.displayImage(User.getInstance().headUrl, (ImageView) convertView.findViewById(R.id.advice_chat_item_mine_head)); 
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				ModelAdvice item = listData.get(position);
				// userType "3" marks messages from the other side. Any other value is shown as the
				// user's own message.
				boolean isOther = item.userType.equals("3");
				
				holder.layoutMine.setVisibility(isOther ? View.GONE : View.VISIBLE);
				holder.layoutOther.setVisibility(isOther ? View.VISIBLE : View.GONE);
				// Clears the hidden side's text so that a recycled row does not keep old content.
				holder.textMine.setText(isOther ? null : item.content);
				holder.textOther.setText(isOther ? item.content : null);
				return convertView;
			}
			
			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return null;
			}
			
			@Override
			public int getCount() {
				return listData.size();
			}
			
			@Override
			public void notifyDataSetChanged() {
				super.notifyDataSetChanged();
				// Jumps to the newest message after each refresh; both load and send go through
				// this override.
				listView.setSelection(getCount() - 1);
			}
		};
	} 
	
	@Override
	public void httpDone(int httpFlag, String return_str) {
		super.httpDone(httpFlag, return_str);
		// Flag 2 means the send succeeded. The row is built from the content field saved at click
		// time, not from the now-cleared edit box.
		if(httpFlag == 2){
			((EditText) findViewById(R.id.advice_chat_edit)).setText(null);
			ModelAdvice m = new ModelAdvice();  
			m.content = content;
			m.userType = "1";
			listData.add(m);
			adapter.notifyDataSetChanged();
		}else{
			loadInfoView.changeStatus(loadInfoView.STATUS_LOADED, null);
			try {
				JSONObject json = new JSONObject(return_str);
				// The response's "data" field holds a JSON array string, which fastjson turns into
				// ModelAdvice objects.
				listData.addAll(JSON.parseObject(json.getString("data"),new TypeReference<List<ModelAdvice>>(){}));
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void httpError(int httpFlag) {
		super.httpError(httpFlag);
		// Only load failures switch the load view to its failed state. A failed send is left to
		// the base class handling.
		if(httpFlag == 0){
			loadInfoView.changeStatus(loadInfoView.STATUS_LOAD_FAILED, getString(R.string.load_info_faild));
		}
	}
	
	@Override
	public void dataError(int httpFlag, String error_str, String data) {
		super.dataError(httpFlag, error_str, data);
		if(httpFlag == 0){
			loadInfoView.changeStatus(loadInfoView.STATUS_LOAD_FAILED, getString(R.string.load_info_faild));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.advice_chat_add:
			content = ((EditText) findViewById(R.id.advice_chat_edit)).getText()
			.toString();
			// Empty input sends nothing. The text is kept in the content field so httpDone can
			// show it after the server confirms.
			if(!TextUtils.isEmpty(content)){
				showDialog();
				http.onHttp(2, "/addAdvises.", this,
						"adviseId",getIntent().getStringExtra("adviseId"),
						"openId",User.getInstance().openId,
						"content",content);
			}
			break;
		}
	}

	/**
	 * Caches the row's views in the convertView tag, so recycled rows skip the findViewById calls.
	 */
	private class ViewHolder{
		TextView textOther;
		TextView textMine;
		View layoutOther;
		View layoutMine;
	}
	
}
