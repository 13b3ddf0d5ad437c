/*
 * Shows a horizontal list built from the "description" string array, a detail text set through
 * HttpTextView, and two buttons. One button opens MainActivity's area change. The other requests a
 * housekeeper, but only after MainActivity's basic permission check reports that permission is
 * granted.
 */
package com.ixdenex.tourtalkc.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.adapter.DescriptionAdapter;
import com.ixdenex.tourtalkc.view.text.HttpTextView;
import com.netease.nim.uikit.permission.MPermission;

import java.util.Arrays;

public class HousekeeperFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView mRvDescription;
    private DescriptionAdapter mAdapter;

    private HttpTextView httpTextView;

    @Override
    public int getContentId() {
        return R.layout.fragment_housekeeping;
    }

    @Override
    public void onCreate() {
        // The adapter is built here, before setAdapter. Running this later would hand the
        // RecyclerView a null adapter and make notifyDataSetChanged fail.
        initData();
        mRvDescription = (RecyclerView) findViewById(R.id.rv_description);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvDescription.setLayoutManager(linearLayoutManager);
        mRvDescription.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        findViewById(R.id.tv_change_zone).setOnClickListener(this);
        findViewById(R.id.housekeeping_request).setOnClickListener(this);
        httpTextView = (HttpTextView) findViewById(R.id.tv_detail);
        httpTextView.setUrlText(getString(R.string.housekeep_detail));
    }

    private void initData() {
        String[] datas = getResources().getStringArray(R.array.description);
        // Arrays.asList gives a fixed-size list backed by the resource array. Adding or removing
        // items through the adapter's list would throw.
        mAdapter = new DescriptionAdapter(getActivity(), Arrays.asList(datas));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_zone:
                ((MainActivity) getActivity()).getHousekeeperServe().showChangeArea();
                break;
            case R.id.housekeeping_request:
                ((MainActivity) getActivity()).requestBasicPermission(new MPermission.OnPermissionResult() {
                    @Override
                    public void ok(boolean hasPermission) {
                        // When permission is denied, the click does nothing and shows no message.
                        if (hasPermission) {
                            requestHousekeeper();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Unlike HomeFragment, this calls the no-argument request, so no service text or entrance is
     * passed.
     */
    private void requestHousekeeper() {
        ((MainActivity) getActivity()).getHousekeeperServe().requestHousekeeper();
    }
}
