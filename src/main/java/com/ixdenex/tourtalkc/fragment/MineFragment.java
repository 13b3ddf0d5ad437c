/*
 * Shows the user's profile page and acts as a menu that opens other screens. onCreate binds the
 * views and click listeners once, and each onResume refreshes the name, avatar and coupon marker
 * from the User singleton, so edits made on other screens show when the page comes back. The
 * avatar is loaded again only when its URL differs from the one kept in imgHead's tag. A finished
 * load sets both the avatar and a blurred copy as the page background.
 */
package com.ixdenex.tourtalkc.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.activity.AboutActivity;
import com.ixdenex.tourtalkc.activity.ActivityHistory;
import com.ixdenex.tourtalkc.activity.CouponActivity;
import com.ixdenex.tourtalkc.activity.ExchangeActivity;
import com.ixdenex.tourtalkc.activity.MessageActivity;
import com.ixdenex.tourtalkc.activity.PackageActivity;
import com.ixdenex.tourtalkc.activity.PackageBuyActivity;
import com.ixdenex.tourtalkc.activity.PersonActvity;
import com.ixdenex.tourtalkc.activity.ServeActvity;
import com.ixdenex.tourtalkc.http.Http;
import com.ixdenex.tourtalkc.model.User;
import com.ixdenex.tourtalkc.utils.ScreenUtils;
import com.ixdenex.tourtalkc.view.RoundImageView;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.qiujuer.genius.blur.StackBlur;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    private TextView textName;
    private RoundImageView imgHead;
    private View mVCouponTip;

    @Override
    public int getContentId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onCreate() {
        textName= (TextView) findViewById(R.id.menu_personal_name);
        imgHead= (RoundImageView) findViewById(R.id.menu_personal_head);
        mVCouponTip = findViewById(R.id.v_coupon_tip);

        // From Lollipop on, the spacer view is given the status bar's height. Its layout params
        // are cast to LinearLayout.LayoutParams, so the spacer must sit inside a LinearLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View view = findViewById(R.id.v_status_bar);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.height = ScreenUtils.getStatusHeight(getActivity());
            view.setLayoutParams(params);
        }

        findViewById(R.id.mine_buy_package).setOnClickListener(this);
        findViewById(R.id.mine_exchange).setOnClickListener(this);
        findViewById(R.id.rl_mine_coupon).setOnClickListener(this);
        findViewById(R.id.mine_footprint).setOnClickListener(this);
        findViewById(R.id.mine_server).setOnClickListener(this);
        findViewById(R.id.mine_about).setOnClickListener(this);
        findViewById(R.id.mine_package).setOnClickListener(this);
        findViewById(R.id.mine_msg).setOnClickListener(this);
        findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PersonActvity.class));
            }
        });
    }

    private void initData(){
        // Any coupon count above zero shows the marker; zero or less hides it.
        if(User.getInstance().coupon>0){
            mVCouponTip.setVisibility(View.VISIBLE);
        }else {
            mVCouponTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void initHttp() {
    }

    private void setUiData(){
        textName.setText(User.getInstance().getNickname());
        // The tag is set only after a load succeeds, so a failed load is tried again on the next
        // resume. A matching URL skips the reload.
        if(imgHead==null||imgHead.getTag()==null||!imgHead.getTag().toString().equals(User.getInstance().getHeadUrl()))
        {
            setUserAvatar();
        }
    }

    private void setUserAvatar(){
        // Inside the callback the tag is set to the URL current at completion, which is what the
        // next resume compares against.
        Http.loadImage(User.getInstance().getHeadUrl(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                imgHead.setImageBitmap(loadedImage);
                imgHead.setTag(User.getInstance().getHeadUrl());
                try {
                    // Blurs with radius 20. Any exception is caught, so a failed blur leaves the
                    // avatar set and the background unchanged.
                    Bitmap newBitmap = StackBlur.blur(loadedImage, 20, false);
                    ((ImageView) findViewById(R.id.mine_person_bg)).setImageBitmap(newBitmap);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both steps read User fresh on each resume; the order between them does not matter.
        setUiData();
        initData();
    }


    @Override
    public void onClick(View v) {
        // it stays null for any id not listed, so nothing starts; the edit button has its own
        // listener.
        Intent it=null;
        switch (v.getId())
        {
            case R.id.mine_buy_package:
                it=new Intent(getActivity(), PackageBuyActivity.class);
                break;
            case R.id.mine_package:
                it=new Intent(getActivity(),PackageActivity.class);
                break;
            case R.id.rl_mine_coupon:
                it = new Intent(getActivity(), CouponActivity.class);
                break;
            case R.id.mine_exchange:
                it=new Intent(getActivity(),ExchangeActivity.class);
                break;
            case R.id.mine_footprint:
                it=new Intent(getActivity(),ActivityHistory.class);
                break;
            case R.id.mine_server:
                it=new Intent(getActivity(),ServeActvity.class);
                break;
            case R.id.mine_msg:
                it=new Intent(getActivity(),MessageActivity.class);
                break;
            case R.id.mine_about:
                it=new Intent(getActivity(), AboutActivity.class);
                break;
        }
       if(it!=null)
           startActivity(it);
    }

}
