/*
 * Hosts two history tabs, translation records and service reservation records, in a ViewPager
 * bound to a TabLayout. onCreate sets up the translucent tinted status bar before super.onCreate,
 * then registers with SysApplication's activity list; onDestroy removes the activity from that
 * list. Next it inflates the layout and runs initView, initData and initListener in that order,
 * because data setup needs the views. The inner adapter serves fragments and page titles from two
 * parallel lists filled in initData.
 */
package com.ixdenex.tourtalkc.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.application.SysApplication;
import com.ixdenex.tourtalkc.fragment.RecordsReserveFragment;
import com.ixdenex.tourtalkc.fragment.RecordsTranslationFragment;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 历史记录
 */
public class ActivityHistory extends FragmentActivity implements View.OnClickListener {
    private ImageView mImgBack;
    private TabLayout mTlTitle;
    private ViewPager mVpContent;
    // Tab 标题
    private ArrayList<String> mTitles = new ArrayList<>();
    // Tab 对应的Fragment
    private List<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 设置状态栏透明
        Window window = getWindow();
        // The translucent flag and tint are applied only on Lollipop and later. They are set
        // before the content view is inflated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.drawable.tint);
        }

        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy, so the application-wide list only holds live
        // instances.
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_history);
        initView();
        initData();
        initListener();
    }


    private void initView() {
        mImgBack = (ImageView) findViewById(R.id.img_back);
        mTlTitle = (TabLayout) findViewById(R.id.tl_title);
        mVpContent = (ViewPager) findViewById(R.id.vp_content);
    }



    private void initData() {
        // Fragment order must match title order: index 0 is translation and index 1 is service.
        mFragments.add(new RecordsTranslationFragment());
        mFragments.add(new RecordsReserveFragment());
        mTitles.add(getString(R.string.history_translation));
        mTitles.add(getString(R.string.history_service));

        mTlTitle.setTabMode(TabLayout.MODE_FIXED);
        mTlTitle.addTab(mTlTitle.newTab().setText(mTitles.get(0)));
        mTlTitle.addTab(mTlTitle.newTab().setText(mTitles.get(1)));

        HistoryFragmentAdapter adapter = new HistoryFragmentAdapter(getSupportFragmentManager());

        mVpContent.setAdapter(adapter);

        // Binding keeps tab selection and pager position in step. Tab labels come from the
        // adapter's getPageTitle.
        mTlTitle.setupWithViewPager(mVpContent);
    }

    private void initListener() {
        mImgBack.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SysApplication.getInstance().removeActivity(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }


    private class HistoryFragmentAdapter extends FragmentPagerAdapter {

        public HistoryFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for an item only when no fragment for that position exists
            // in the manager yet. It then receives the instance stored in mFragments.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the titles list. With two titles and two pages,
            // position 1 gives 1 % 2 = 1.
            return mTitles.get(position % mTitles.size());
        }
    }
}
