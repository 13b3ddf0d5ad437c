/*
 * Plays the same role for tabs that BaseActivity plays for screens. It holds one Http client and
 * one lazily built Loading. Its three OnHttpListener callbacks dismiss the dialog and report
 * errors through a toast or StateUtil.
 */
package com.ixdenex.tourtalkc.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.http.Http;
import com.ixdenex.tourtalkc.listener.OnHttpListener;
import com.ixdenex.tourtalkc.utils.StateUtil;
import com.ixdenex.tourtalkc.utils.UtilsCommon;
import com.ixdenex.tourtalkc.window.Loading;

/**
 * Base tab: inflates getContentId(), sets up http, then runs onCreate() on the new view.
 */
public abstract class BaseFragment extends Fragment implements OnHttpListener {
    protected Http http;
    private View rootView;
    private Loading loading;

    public abstract int getContentId();

    /**
     * This is not Fragment.onCreate(Bundle). It runs from onCreateView after rootView and http are
     * set, so subclasses can look up views and send requests in it.
     */
    public abstract void onCreate();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getContentId(), container, false);
        initHttp();
        onCreate();
        return rootView;
    }

    public void initHttp() {
        http = new Http(getActivity());
    }

    /**
     * Searches only the inflated root, so it works only after onCreateView has run.
     */
    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public void showDialog() {
        if (loading == null) {
            loading = new Loading(getActivity());
        }
        loading.show();
    }

    public void dismissDialog() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    @Override
    public void httpDone(int httpId, String result) {
        dismissDialog();
    }

    @Override
    public void dataError(int httpId, String statusCode, String result) {
        dismissDialog();
        StateUtil.getStateInfo(getActivity(), statusCode, true);
    }

    @Override
    public void httpError(int httpId) {
        dismissDialog();
        UtilsCommon.Toast(getActivity(), R.string.network_error);
    }
}
