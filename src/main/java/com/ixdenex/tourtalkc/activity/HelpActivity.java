/*
 * Shows the help screen as an expandable list whose group and child rows come from HelpAdapter, on
 * top of BaseActivity's shared setup.
 */
package com.ixdenex.tourtalkc.activity;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.adapter.HelpAdapter;

/**
 * 帮助界面
 */
public class HelpActivity extends BaseActivity {

	private ExpandableListView mElvHelp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		mElvHelp = (ExpandableListView) findViewById(R.id.elv_help);
		mElvHelp.setAdapter(new HelpAdapter(this));
	}
}
