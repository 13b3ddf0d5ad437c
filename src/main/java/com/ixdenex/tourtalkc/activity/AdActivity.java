/*
 * Displays the bitmap that the caller placed in the static field, fades it from full to 0.1
 * opacity over 1500 ms, then clears ImageLoader's disk cache, opens the login and register screen,
 * and finishes. The caller must set the static field before starting this activity.
 */
package com.ixdenex.tourtalkc.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;

import com.ixdenex.tourtalkc.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AdActivity extends Activity{

	/**
	 * Shared between the launching code and this screen; init clears it once the view has the
	 * image.
	 */
	public static Bitmap bitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad);
		init();
	}
	
	private void init(){
		final ImageView imageView = (ImageView) findViewById(R.id.ad_img);
		imageView.setImageBitmap(bitmap);
		AlphaAnimation aa = new AlphaAnimation(1f,0.1f);
		aa.setDuration(1500);
		// fillAfter holds the faded frame after the animation ends. setAlpha at the end keeps that
		// look once the animation is cleared.
		aa.setFillAfter(true);
		aa.setStartOffset(0);
		aa.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				imageView.clearAnimation();
				imageView.setAlpha(0.1f);
				// The disk cache is emptied only after the fade finishes, just before leaving this
				// screen.
				ImageLoader.getInstance().clearDiskCache();
				startActivity(new Intent(AdActivity.this, LoginAndRegisterActivity.class));
				AdActivity.this.finish();
			}
		});
		imageView.startAnimation(aa);
		// The ImageView still keeps the image after this, so the static field no longer needs to
		// hold the bitmap.
		bitmap = null;
	}
}
