/*
 * Shows a three-page swipeable guide, where each page has a background drawable plus a title and
 * text taken from string arrays, and a row of three indicator dots marks the current page. The
 * pager is built only once the window first gains focus, so each page's text can be lifted above
 * the dot row using that row's bottom margin and, on the last page, its measured height. Skip and
 * login both save the launch tag from the intent, then open the main screen if saved user JSON
 * exists or login/register otherwise, and finish.
 */
package com.ixdenex.tourtalkc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.fragment.MainActivity;
import com.ixdenex.tourtalkc.model.User;
import com.ixdenex.tourtalkc.utils.SpManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页面，
 * 点击登录或跳过后，进入主页面或登录注册页面，并结束此Activity，再点返回不再回到此Activity
 */
public class GuideActivity extends Activity implements View.OnClickListener {
	
	private List<View> listViews;
	private ViewPager mPager;
	private View btnLogin;
	/**
	 * Three slots, one per dot; setSelectdPoint loops over every slot, so all must be filled in
	 * onCreate before it first runs.
	 */
	private ImageView[] imgsPoints = {null,null,null};
	/**
	 * Page backgrounds; this length sets the page count and the last-page index, and gruide_texts
	 * and gruide_titles are read at the same indexes.
	 */
	private int[] drawId = {R.drawable.guide_bg01, R.drawable.guide_bg02, R.drawable.guide_bg03};
	/**
	 * Bottom margin of the dot row, read once in onCreate and added to each page's text margin.
	 */
	private int mMarginBottom = 0;
	private LinearLayout mLlPoints,mLlImgPoints;
	private int mDistance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		
		btnLogin = findViewById(R.id.guide_login);
		mLlPoints = (LinearLayout) findViewById(R.id.ll_points);
		mLlImgPoints = (LinearLayout) findViewById(R.id.ll_img_point);
		
		// The cast requires ll_points to sit inside a RelativeLayout in the guide layout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLlPoints.getLayoutParams();
		mMarginBottom = params.bottomMargin;
		
		findViewById(R.id.guide_skip).setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		
		
		int[] ids = {R.id.guide_point1,R.id.guide_point2,R.id.guide_point3};
		int j = 0;
		for (int i : ids) {
			imgsPoints[j] = (ImageView) findViewById(i);
			j++;
		}
		
		// Matches the pager's starting item 0.
		setSelectdPoint(0);
		
	}
	
	private void setApptag() {
		int appTag = getIntent().getIntExtra("appTag", 0);
		// Stores 0 when the intent carries no appTag; commit writes synchronously before the
		// activity moves on.
		getSharedPreferences("appTag", MODE_PRIVATE).edit().putInt("appTag", appTag).commit();
	}
	
	private void setSelectdPoint(int position) {
		int j = 0;
		for (ImageView img : imgsPoints) {
			img.setImageResource(position == j ? R.drawable.selected_point : R.drawable.normal_point);
			j ++;
		}	
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus can be gained more than once, so the null check makes the pager get built only on
		// the first gain.
		if(hasFocus && mPager == null){
			initViewPager();
		}
	}
	
	private void initViewPager() {
		String[] texts = getResources().getStringArray(R.array.gruide_texts);
		String[] titles = getResources().getStringArray(R.array.gruide_titles);
		listViews = new ArrayList<View>();
		mPager = (ViewPager) findViewById(R.id.welcome_viewpager);
		int index = 0;
		for (int i : drawId) {
			final View view = View.inflate(this, R.layout.guide_item, null);
			final TextView tvText = (TextView) view.findViewById(R.id.guide_item_text);
			
			tvText.setText(texts[index]);
			TextView tvTitle = (TextView) view.findViewById(R.id.guide_item_title);
			tvTitle.setText(titles[index]);
			
			// Pages before the last need only the dot row's margin plus common_40 below their
			// text.
			if(index < drawId.length-1){
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvText.getLayoutParams();
				params.bottomMargin = mMarginBottom + getResources().getDimensionPixelOffset(R.dimen.common_40);
				tvText.setLayoutParams(params);
			}else{
				// 最后一页需等布局完成后才能拿到指示点区域的高度
				view.post(new Runnable() {
					
					@Override
					public void run() {
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvText.getLayoutParams();
						// For example, a 30 px dot row with a 20 px margin and a 40 px common_40
						// gives a 90 px text margin.
						params.bottomMargin = mLlPoints.getHeight() + mMarginBottom + getResources().getDimensionPixelOffset(R.dimen.common_40);
						tvText.setLayoutParams(params);
					}
				});
			}
			
			view.setBackgroundResource(i);
			listViews.add(view);
			index++;
		}
		
		mPager.setAdapter(new MyPagerAdapter());
		
		mPager.setCurrentItem(0);
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int position) {
				setSelectdPoint(position);
				// With three pages the last index is 2, so the login button shows only on position
				// 2 and is hidden on 0 and 1.
				btnLogin.setVisibility(position >= drawId.length-1 ? View.VISIBLE:View.INVISIBLE);
			}

		});

	}

	/**
	 * Hands out the views prebuilt in initViewPager instead of inflating per position.
	 */
	public class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(listViews.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return listViews.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(listViews.get(arg1), 0);
			// The page view itself is the key object, which is why isViewFromObject compares by
			// identity.
			return listViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, matching the empty restoreState.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

	@Override
	public void onClick(View v) {
		setApptag();
		// Saved user JSON under "data"; null or empty sends the user to login/register.
		String userData = SpManager.getUser(GuideActivity.this).getString("data", null);
		if(!TextUtils.isEmpty(userData)){
			// The parsed user is stored through User.setUser before MainActivity is started.
			User.setUser(JSON.parseObject(userData, User.class));
			startActivity(new Intent(this, MainActivity.class));
		}else{
			startActivity(new Intent(this, LoginAndRegisterActivity.class));
		}
		// Finishing removes the guide from the back stack, so Back does not return here.
		finish();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	
}
