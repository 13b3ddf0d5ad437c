/*
 * Extends the plain Activity rather than BaseActivity and calls finish right after super.onCreate,
 * setting no layout.
 */
package com.ixdenex.tourtalkc.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 创建后立即关闭自身
 *
 */
public class ExitActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		finish();
	}
}
