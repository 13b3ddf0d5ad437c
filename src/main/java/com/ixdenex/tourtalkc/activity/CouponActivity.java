/*
 * Shows the user's coupons in a pull-to-refresh list. When opened with canChoose set, a tapped
 * coupon is returned to the caller. The list loads once after setup, again on each swipe, and
 * again on return from the exchange screen. Every load goes through onHttp and ends in httpDone,
 * httpError or dataError, and each of these stops the refresh spinner. A response reaching
 * httpDone also resets the user's coupon count to zero, in memory and in preferences, before the
 * list contents are replaced.
 */
package com.ixdenex.tourtalkc.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.adapter.CouponAdapter2;
import com.ixdenex.tourtalkc.model.ModelCoupon;
import com.ixdenex.tourtalkc.model.User;
import com.ixdenex.tourtalkc.utils.SpManager;
import com.ixdenex.tourtalkc.utils.UtilsCommon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponActivity extends BaseActivity {


    private BaseAdapter adapter;
    private List<ModelCoupon> data = null;
    private View footerView;
    private TextView textInfo, textLook;
    private ListView listView;
    /**
     * While true, taps on the list do not return a coupon.
     */
    private boolean isHistory;
    private SwipeRefreshLayout mSrflRefresh;
    /**
     * Set when the exchange screen is opened, so that onResume reloads the list on return and
     * clears the flag.
     */
    private boolean needUpdate;
    /**
     * Read from the launching intent; when false, the list is view-only.
     */
    private boolean canChoose;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        canChoose = getIntent().getBooleanExtra("canChoose",false);
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needUpdate) {
            needUpdate = false;
            mSrflRefresh.setRefreshing(true);
            onHttp();
        }
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.lv_coupon);
        mSrflRefresh = (SwipeRefreshLayout) findViewById(R.id.coupon_swipe);
        mSrflRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSrflRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onHttp();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               //选择优惠券
                if(canChoose && !isHistory && position < data.size()){

                    ModelCoupon coupon = data.get(position);
                    // The coupon fields are written into the launching intent itself, which is
                    // then returned as the result, so the caller also gets its own extras back.
                    CouponActivity.this.getIntent().putExtra("value", coupon.value);
                    CouponActivity.this.getIntent().putExtra("currency", coupon.currency);
                    CouponActivity.this.getIntent().putExtra("ccId",coupon.ccId);
                    CouponActivity.this.getIntent().putExtra("type",coupon.type);
                    CouponActivity.this.setResult(RESULT_OK, getIntent());
                    finish();


                }

            }
        });

        findViewById(R.id.text_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needUpdate = true;
                ExchangeActivity.start(v.getContext(), true);
            }
        });

    }


    private void initData() {
        data = new ArrayList<>();
        adapter = new CouponAdapter2(this, data);
        listView.setAdapter(adapter);

        // The footer shows a no-more message with the look link hidden. It is added between the
        // two setAdapter calls.
        footerView = View.inflate(this, R.layout.package_coupon_footer, null);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        textLook = (TextView) footerView.findViewById(R.id.footer_look);
        textInfo = (TextView) footerView.findViewById(R.id.footer_info);
        textLook.setVisibility(View.GONE);
        textInfo.setText(R.string.coupon_no_more_package);
        textLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Posted, so the spinner and the first request start only once the layout is attached, not
        // during onCreate.
        mSrflRefresh.post(new Runnable() {
            @Override
            public void run() {
                mSrflRefresh.setRefreshing(true);
                onHttp();
            }
        });
    }

    private void changState(boolean isHistory) {
        data.clear();
        this.isHistory = isHistory;
        if (isHistory) {
            ((TextView) findViewById(R.id.text_title)).setText(R.string.coupon_history_title);
            textLook.setVisibility(View.GONE);
            mSrflRefresh.post(new Runnable() {
                @Override
                public void run() {
                    mSrflRefresh.setRefreshing(true);
                }
            });
        } else {
            textLook.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.text_title)).setText(R.string.coupon_title);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The same request serves the first load, swipe refresh and resume. It sends the openId and
     * the language from UtilsCommon.
     */
    private void onHttp() {
        http.onHttp(0, "/coupon/getMyCoupon.", this, "openId", User.getInstance().openId, "language", UtilsCommon.getLocalLanguge(this));
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void httpDone(int httpId, String result) {
        super.httpDone(httpId, result);
        mSrflRefresh.setRefreshing(false);
        try {
            // The count is zeroed before parsing, so it is reset even when the response then fails
            // to parse.
            changeCouponState();
            JSONObject jsonObject = new JSONObject(result);
            // The list is replaced, not appended to. If the result is not valid JSON, the
            // exception is logged and the old list stays on screen.
            data.clear();
            data.addAll(JSON.parseObject(jsonObject.getString("data"), new TypeReference<List<ModelCoupon>>() {
            }));
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void changeCouponState() {
        User.getInstance().coupon = 0;
        SpManager.changeUser("coupon", "0", this);
    }

    @Override
    public void httpError(int httpId) {
        super.httpError(httpId);
        // Stops the spinner on a network failure, which delivers no new data.
        mSrflRefresh.setRefreshing(false);
    }

    @Override
    public void dataError(int httpId, String errorStr, String result) {
        super.dataError(httpId, errorStr, result);
        // Also stops the spinner when the server reports a data error, leaving the current list
        // unchanged.
        mSrflRefresh.setRefreshing(false);
    }

}
