/*
 * Shows the about screen with the installed version name and routes its three buttons. Back
 * finishes the activity; the convention and help buttons each start their own activity on top of
 * this one.
 */
package com.ixdenex.tourtalkc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;

/**
 * This activity show about us
 */
public class AboutActivity extends BaseActivity implements OnClickListener
{
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		// All three buttons share this activity's onClick, which tells them apart by view id.
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.about_btn_convention).setOnClickListener(this);
		findViewById(R.id.tv_about_help).setOnClickListener(this);
		((TextView) findViewById(R.id.about_version)).setText("TourTalk Service " + getAppInfo());
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_back:
			finish();
			break;
		case R.id.about_btn_convention:
			startActivity(new Intent(this, ConventionActivity.class));
			break;
		case R.id.tv_about_help:
			startActivity(new Intent(this, HelpActivity.class));
			break;
		default:
			break;
		}
	}
	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	private String getAppInfo()
	{
		// Stays null if the package lookup throws; the caller then puts that null into the version
		// label.
		String versionName = null;
		try
		{
			String pkName = this.getPackageName();
			// Flags 0 asks for no extra package details. Only versionName is read from the result.
			versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
		}
		catch (Exception e)
		{
			e.printStackTrace();

		}
		return versionName;
	}
}
