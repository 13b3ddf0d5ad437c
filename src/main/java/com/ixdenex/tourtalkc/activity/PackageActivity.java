/*
 * Lists the user's packages from getMyPackage, with a footer link that switches the same list to
 * history packages. Back from history switches it back. Current packages are kept in dataCache, so
 * leaving history restores them without a request, while history is fetched each time it is
 * opened. Rows offer activation, confirmed in a PromptActive window and sent to activatedPackage,
 * and a date change through ChangePackageActivity, whose result updates the row in place. The
 * first load and each swipe refresh both call onHttp, which asks for whichever list isHistory
 * selects.
 */
package com.ixdenex.tourtalkc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ixdenex.tourtalkc.Dialog.CustomDialog;
import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.adapter.PackageAdapter;
import com.ixdenex.tourtalkc.listener.OnHttpListener;
import com.ixdenex.tourtalkc.model.ModelPackage;
import com.ixdenex.tourtalkc.model.User;
import com.ixdenex.tourtalkc.utils.DateUtil;
import com.ixdenex.tourtalkc.utils.SpManager;
import com.ixdenex.tourtalkc.utils.UtilsCommon;
import com.ixdenex.tourtalkc.view.TitleView;
import com.ixdenex.tourtalkc.window.PromptActive;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageActivity extends BaseActivity {

    private ListView mLvPackage;
    private SwipeRefreshLayout mSrflRefresh;
    private BaseAdapter adapter;
    private PromptActive promptActive;
    private TextView textLook, textInfo;
    private View footerView;
    /**
     * data is the list the adapter draws; dataCache holds the last current-package reply, so
     * leaving history can refill data without a request.
     */
    private List<ModelPackage> data = null, dataCache = null;
    /**
     * True while history is shown; it picks the request in onHttp, decides in httpDone whether a
     * reply is shown, and decides what back does.
     */
    private boolean isHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package);
        boolean isHideRightBtn = getIntent().getBooleanExtra("isHideRightBtn", false);
        if (isHideRightBtn) findViewById(R.id.text_other).setVisibility(View.GONE);
        initView();
        initData();
        promptActive = new PromptActive(this);
    }

    private void initView() {
        mLvPackage = (ListView) findViewById(R.id.lv_package);
        mSrflRefresh = (SwipeRefreshLayout) findViewById(R.id.srfl_whole);
        mSrflRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        mSrflRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onHttp();
            }
        });
        ((TitleView) findViewById(R.id.package_title)).setOtherBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PackageActivity.this, PackageBuyActivity.class));
                // Finishing here means back from the purchase screen does not return to this list.
                finish();
            }
        });
    }

    private void initData() {
        dataCache = new ArrayList<>();
        data = new ArrayList<>();

        adapter = new PackageAdapter(this, data, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both row buttons carry the row's index in data as their tag; this one opens the
                // activation prompt for that package.
                showActiveRemind(data.get((Integer) view.getTag()));
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = (Integer) view.getTag();
                ModelPackage modelPackage = data.get(index);
                // The index travels with the request, so onActivityResult can find the same row in
                // data.
                ChangePackageActivity.startIntentForResult(PackageActivity.this, modelPackage, index);
            }
        });
        footerView = View.inflate(this, R.layout.package_coupon_footer, null);
        // The footer is added before setAdapter, which older ListView versions require.
        mLvPackage.addFooterView(footerView);
        mLvPackage.setAdapter(adapter);
        textLook = (TextView) footerView.findViewById(R.id.footer_look);
        textInfo = (TextView) footerView.findViewById(R.id.footer_info);
        textInfo.setText(R.string.package_no_more_package);
        textLook.setText(R.string.package_look_history_package);
        textLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changState(true);
            }
        });
        // Posted to the view's queue so the spinner is set once the layout is attached; the first
        // request starts with it.
        mSrflRefresh.post(new Runnable() {
            @Override
            public void run() {
                mSrflRefresh.setRefreshing(true);
                onHttp();
            }
        });
    }

    private void showActiveRemind(final ModelPackage modelPackage) {
        promptActive.show();
        promptActive.setDoneClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activePackage(modelPackage);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // -1 means the result carried no row index, and then no row is touched.
            int index = data.getIntExtra("index", -1);
            if (index != -1) {
                // The parameter named data shadows the field, so this.data is the package list.
                ModelPackage modelPackage = this.data.get(index);
                modelPackage.useDate = DateUtil.getChooseDayTime(data.getStringExtra("new_date"));
                // Setting a travel day for the first time also sets state 2 and uDate 1; changing
                // an existing day sets uDate 0.
                if (requestCode == ChangePackageActivity.IntentSetTravleDayCode) {
                    modelPackage.state = 2;
                    modelPackage.uDate = 1;
                } else if (requestCode == ChangePackageActivity.IntentChangeTravleDayCode)
                    modelPackage.uDate = 0;
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void changState(boolean isHistory) {
        // data is cleared in both directions: history refills it from its request, and the current
        // list refills it from dataCache.
        data.clear();
        this.isHistory = isHistory;
        if (isHistory) {
            ((TextView) findViewById(R.id.text_title)).setText(R.string.package_history_title);
            textLook.setVisibility(View.GONE);
            mSrflRefresh.post(new Runnable() {
                @Override
                public void run() {
                    mSrflRefresh.setRefreshing(true);
                    onHttp();
                }
            });
        } else {
            textLook.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.text_title)).setText(R.string.package_title);
            data.addAll(dataCache);
        }
        adapter.notifyDataSetChanged();
    }

    private void activePackage(final ModelPackage modelPackage) {
        showDialog();
        http.onHttp(0, "/package/activatedPackage.", new OnHttpListener() {
            @Override
            public void httpDone(int httpId, String result) {
                promptActive.dismiss();
                // The base httpDone is called directly, so this activity's own httpDone does not
                // reparse the list from this reply; the row is updated locally instead.
                PackageActivity.super.httpDone(httpId, result);
                modelPackage.state = 2;
                // useDate gets the device clock in milliseconds, not a value from the reply.
                modelPackage.useDate = System.currentTimeMillis();
                adapter.notifyDataSetChanged();
                showSuccessPop(ModelPackage.getSuccessInfo(PackageActivity.this, ModelPackage.Scenes.Active, "" + modelPackage.attribute));
                SpManager.resbackUpdateHousekeeperInfo(PackageActivity.this);
            }

            @Override
            public void httpError(int httpId) {
                PackageActivity.super.httpError(httpId);
            }

            @Override
            public void dataError(int httpId, String errorStr, String result) {
                PackageActivity.super.dataError(httpId, errorStr, result);
                // On a data error the prompt closes, while httpError leaves it open with Done
                // still wired to this package.
                promptActive.dismiss();
            }
        }, "orderId", modelPackage.orderId, "openId", User.getInstance().openId);
    }

    /**
     * 单个按钮弹窗
     */
    private void showSuccessPop(String s) {
        CustomDialog.Builder builder = new CustomDialog.Builder(PackageActivity.this)
                .setDescrption(s).setTvButtonText(getString(R.string.prompt_sure));
        // The button listener closes over customDialog, so the dialog is built before the listener
        // is made.
        final CustomDialog customDialog = builder.build();
        builder.setTvButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }

    private void onHttp() {
        // state "1" requests current packages and "2" requests history; the id is 1 for history.
        http.onHttp(isHistory ? 1 : 0, "/package/getMyPackage.", this, "state", isHistory ? "2" : "1", "openId", User.getInstance().openId, "language", UtilsCommon.getLocalLanguge(PackageActivity.this));
    }

    @Override
    public void onBackPressed() {
        // Back from history returns to current packages instead of closing the screen.
        if (isHistory)
            changState(false);
        else
            super.onBackPressed();
    }

    @Override
    public void httpDone(int httpId, String result) {
        super.httpDone(httpId, result);
        // The spinner stops before parsing, so a reply that fails to parse still clears it.
        mSrflRefresh.setRefreshing(false);
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A reply for the list that is no longer shown (the user switched before it came) is
            // not shown.
            List<ModelPackage> list = (httpId == 1) == isHistory ? data : new ArrayList<ModelPackage>();
            // When the reply is for the list not shown, list is a throwaway, so clearing it leaves
            // data untouched.
            list.clear();
            list.addAll(JSON.parseObject(jsonObject.getString("data"), new TypeReference<List<ModelPackage>>() {
            }));
            // Every current-list reply refills dataCache, even one that arrives while history is
            // shown, so leaving history shows its rows.
            if (httpId == 0) {
                dataCache.clear();
                dataCache.addAll(list);
            }
            if (list.size() > 0) {
                // Any non-empty reply, current or history and whether shown or not, calls
                // tryOutUserChangState.
                User.getInstance().tryOutUserChangState(PackageActivity.this);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void httpError(int httpId) {
        super.httpError(httpId);
        // A failed load stops the spinner, and data keeps whatever it already held.
        mSrflRefresh.setRefreshing(false);
    }

    @Override
    public void dataError(int httpId, String errorStr, String result) {
        super.dataError(httpId, errorStr, result);
        mSrflRefresh.setRefreshing(false);
    }
}
