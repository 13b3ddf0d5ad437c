/*
 * Invitation-sharing screen. On open and on retry it asks the server (request 0) for the user's
 * share count, earned gold and a share title and message in the device language, then fills the
 * reward texts from the reply. Each of the three share buttons builds an invitation link from the
 * current User and sends it through the Umeng ShareAction to WeChat chat, WeChat Moments or Sina
 * Weibo. strTitle and strText are set only by a successful reply, so a share started before one
 * arrives holds no title or text from the server. Failures show a message with a retry button.
 */
package com.ixdenex.tourtalkc.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.model.User;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

//分享
public class ShareActivity extends BaseActivity implements View.OnClickListener {
	private String strTitle;// 分享左下角标题
	private String strText;// 分享主体文字
	private String strUrl;// 分享跳转链接
	private String strImgPath;
	private String friendGold;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.share_btn_resget).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getInfo();
			}
		});
		findViewById(R.id.share_btn_wechat).setOnClickListener(this);
		findViewById(R.id.share_btn_wechat_f).setOnClickListener(this);
		findViewById(R.id.share_btn_weibo).setOnClickListener(this);
		getInfo();
	}

	private void getInfo() {
		// share_failed_line stays visible until a reply is parsed, while the failure text and
		// retry button are hidden during loading.
		findViewById(R.id.share_failed_line).setVisibility(View.VISIBLE);
		setFaidLayout(View.GONE);
		showDialog();
		Locale myLocale = getResources().getConfiguration().locale;
		// Sends language_country, for example "en_US". Hong Kong's "zh_HK" is sent as "zh_TW", so
		// it receives the traditional Chinese texts.
		String country = myLocale.getLanguage() + "_" + myLocale.getCountry();
    	if (country.equals("zh_HK")) {
			country = "zh_TW";
		}
		http.onHttp(0, "/customer/getShareCountAndGold.", this, "openId",
				User.getInstance().openId, "language", country);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_btn_wechat:
			startShare(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.share_btn_wechat_f:
			startShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.share_btn_weibo:
			startShare(SHARE_MEDIA.SINA);
			break;

		default:
			break;
		}
	}

	private void startShare(SHARE_MEDIA share_media) {
		strImgPath = User.getInstance().getHeadUrl();
		// The link's gold value is always "3" here, replacing any friend value that httpDone
		// stored in friendGold. The nickname and head URL are URI-encoded so that spaces or
		// ampersands don't break the query string.
		friendGold = "3";
		strUrl = "http://www.share.example/app/share1?gold=" + friendGold
				+ "&id=" + User.getInstance().customerId + "&name="
				+ Uri.encode(User.getInstance().nickname) + "&url="
				+ Uri.encode(User.getInstance().headUrl);
		// Weibo shares get an empty title; the other platforms use the server's title.
		if (share_media ==SHARE_MEDIA.SINA) {
			strTitle = "";
		}
		// The attached image is the bundled share drawable. The listener callbacks do nothing, so
		// the user gets no feedback on the share result.
		new ShareAction(this).setPlatform(share_media).withText(strText)
				.withTitle(strTitle).withTargetUrl(strUrl)
				.withMedia(new UMImage(this,R.drawable.tourtalk_share))
				.setListenerList(new UMShareListener() {
					@Override
					public void onResult(SHARE_MEDIA media) {
					}
					
					@Override
					public void onError(SHARE_MEDIA media, Throwable throwable) {
					}
					
					@Override
					public void onCancel(SHARE_MEDIA media) {
					}
				}).share();
	}

	@Override
	public void httpDone(int httpId, String result) {
		super.httpDone(httpId, result);
		try {
			JSONObject jsonObject = new JSONObject(result);

			String mygetInfo = getString(R.string.share_info2);
			mygetInfo.replace("*", jsonObject.getJSONObject("data")
					.getString("me"));

			String friendgetInfo = getString(R.string.share_info3);
			// Each "*" in share_info3 becomes the friend's reward; for example, friend "5" puts 5
			// in its place.
			friendGold = jsonObject.getJSONObject("data").getString("friend");
			friendgetInfo = friendgetInfo.replace("*", friendGold);
			((TextView) findViewById(R.id.share_friendget))
					.setText(friendgetInfo);
			((TextView) findViewById(R.id.share_myget)).setText(String
					.format(getString(R.string.share_info_new), jsonObject
							.getJSONObject("data").getString("friend"),
							jsonObject.getJSONObject("data").getString("me")));
			// share_data has two placeholders: "*" takes the share count and "@" the total, so
			// count "4" and sum "12" fill both in one string.
			String getInfo = getString(R.string.share_data);
			getInfo = getInfo.replace("*",
					jsonObject.getJSONObject("data").getString("count"));
			getInfo = getInfo.replace("@",
					jsonObject.getJSONObject("data").getString("sum"));
			((TextView) findViewById(R.id.share_get)).setText(getInfo);

			// Saved here for startShare. share_failed_line is hidden only after every key above
			// has been read.
			strTitle = jsonObject.getJSONObject("data").getString("title");
			strText = jsonObject.getJSONObject("data").getString("message");
			findViewById(R.id.share_failed_line).setVisibility(View.GONE);
		} catch (JSONException e) {
			findViewById(R.id.share_failed_line).setVisibility(View.VISIBLE);
			setFaidLayout(View.VISIBLE);
			e.printStackTrace();
		}
	}

	@Override
	public void httpError(int httpId) {
		super.httpError(httpId);
		findViewById(R.id.share_failed_line).setVisibility(View.VISIBLE);
		setFaidLayout(View.VISIBLE);
	}

	@Override
	public void dataError(int httpId, String errorStr, String result) {
		super.dataError(httpId, errorStr, result);
		// Error code "102" leaves the screen unchanged; every other data error shows the failure
		// UI.
		if ("102".equals(errorStr)) {
			
		} else {
			findViewById(R.id.share_failed_line).setVisibility(View.VISIBLE);
			setFaidLayout(View.VISIBLE);
		}
	}
	
	/**
	 * The failure text and the retry button always share the same visibility.
	 */
	private void setFaidLayout(int visible) {
		findViewById(R.id.share_info_failed).setVisibility(visible);
		findViewById(R.id.share_btn_resget).setVisibility(visible);
	}
}
