/*
 * Shows the home screen: a four-column grid of service types, an ad carousel run by AdManager, and
 * an info panel with an avatar image and a tip text. Tapping a grid item passes its text and
 * entrance to MainActivity's housekeeper service. The info panel is read from a JSON cache in
 * SpManager. When that cache is empty or older than 30,000,000 ms, it is fetched again from
 * "/customer/hint.", stamped with the fetch time, saved and redrawn. AdManager follows the
 * fragment's resume, pause, show and destroy events, so it must exist before any of them fire.
 */
package com.ixdenex.tourtalkc.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.adapter.ServiceTypeAdapter;
import com.ixdenex.tourtalkc.banner.CircleFlowIndicator;
import com.ixdenex.tourtalkc.banner.ViewFlow;
import com.ixdenex.tourtalkc.custom.AdManager;
import com.ixdenex.tourtalkc.http.Http;
import com.ixdenex.tourtalkc.listener.OnHttpListener;
import com.ixdenex.tourtalkc.model.User;
import com.ixdenex.tourtalkc.utils.SpManager;
import com.ixdenex.tourtalkc.utils.UtilsCommon;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView mRvServiceType;
    private TextView mTvEnterTranslation;

    /**
     * This is created in initView, which onCreate calls. onResume, onPause, onHiddenChanged and
     * onDestroy all dereference it.
     */
    private AdManager adManager;
    /**
     * This flag is shared by every httpInfo call and is only ever set to false. Over the
     * fragment's whole life at most one retry is made.
     */
    private boolean canRetry = true;

    @Override
    public int getContentId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onCreate() {
        // initView must run first, because initListener and setInfo use the views it looks up.
        initView();
        initListener();
        setInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        adManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        adManager.onPause();
    }

    private void initView() {
        mRvServiceType = (RecyclerView) findViewById(R.id.rv_home_content);
        mTvEnterTranslation = (TextView) findViewById(R.id.tv_enter_service);

        // Items are laid out four per row, and further rows are added vertically.
        GridLayoutManager layout = new GridLayoutManager(getActivity(), 4);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        mRvServiceType.setLayoutManager(layout);
        ServiceTypeAdapter serviceTypeAdapter = new ServiceTypeAdapter(getActivity());
        mRvServiceType.setAdapter(serviceTypeAdapter);
        serviceTypeAdapter.setOnItemClickListener(new ServiceTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String text, String entrance) {
                requestHousekeeper(text, entrance);
            }
        });
        adManager = new AdManager(getActivity(), (ViewFlow) findViewById(R.id.viewflow), (CircleFlowIndicator) findViewById(R.id.viewflowindic));
        adManager.start();
    }

    private void requestHousekeeper(String text, String entrance) {
        ((MainActivity) getActivity()).getHousekeeperServe().requestHousekeeper(text, entrance);
    }

    private void initListener() {
        mTvEnterTranslation.setOnClickListener(this);
    }

    private void httpInfo() {

        // The request sends openId and the locale language reported by UtilsCommon. The response
        // is handled on the listener below.
        http.onHttp(0, "/customer/hint.", new OnHttpListener() {
                    @Override
                    public void httpDone(int httpId, String result) {
                        // The response can arrive after the fragment has lost its activity.
                        // Without this check, SpManager and setInfo would be given a null context.
                        if (getActivity() != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // setInfo reads "time" to judge staleness. If a cached entry
                                // lacked it, getLong would throw, and the panel would never be
                                // filled.
                                jsonObject.put("time", System.currentTimeMillis());
                                SpManager.saveHousekeeperInfo(jsonObject.toString(), getActivity());
                                // After a fresh save, the entry is no longer stale, so this redraw
                                // does not request again.
                                setInfo();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void httpError(int httpId) {
                        // retry once
                        if (canRetry) {
                            canRetry = false;
                            httpInfo();
                        }
                    }

                    @Override
                    public void dataError(int httpId, String errorStr, String result) {

                    }
                },
                "openId", User.getInstance().openId,
                "language", UtilsCommon.getLocalLanguge(getActivity()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_enter_service:
                ((MainActivity) getActivity()).selectRadioButtonId(R.id.main_labe5);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each time the fragment is shown, the banner restarts and the cache age is checked again.
        if (!hidden) {
            adManager.start();

            setInfo();
        }
    }

    private void setInfo() {
        try {
            String info = SpManager.getHousekeeperInfo(getActivity());

            if (TextUtils.isEmpty(info)) {
                httpInfo();
            } else {
                JSONObject jsonObject = new JSONObject(info);
                // refresh cached info when it is stale
                if (System.currentTimeMillis() - jsonObject.getLong("time") > 30000000) {
                    httpInfo();
                }
                // The "message" field is used as the avatar image URL, and "data" is used as the
                // tip text.
                Http.displayImage(jsonObject.getString("message"), (ImageView) findViewById(R.id.rimg_avatar));

                TextView textView = (TextView) findViewById(R.id.tv_service_tip);
                textView.setText(jsonObject.getString("data"));
                // The panel is made visible only after both fields were read. A JSONException
                // above leaves it in its layout default.
                findViewById(R.id.fragment_home_info).setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adManager.destroy();
    }
}
