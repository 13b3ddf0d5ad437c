/*
 * Overlay for loading state that inflates load_info and shows its progress bar, message text and
 * confirm button in combinations chosen by changeStatus. It starts GONE and is clickable, so
 * touches that reach it while visible are consumed rather than passed to views behind it. The
 * progress bar's visibility is changed only after setProgressBarEnable(true); otherwise it stays
 * as the layout defines it.
 */
package com.ixdenex.tourtalkc.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;

/**
 * 用于显示软件加载状态的layout 进度条 出错信息 按钮等状态
 */

public class LoadInfoView extends LinearLayout {


    /**
     * Instance fields, but final with constant initializers, which lets changeStatus use them as
     * switch labels.
     */
    public final int STATUS_LOADING = 0;
    public final int STATUS_LOADED = 1;
    public final int STATUS_LOAD_FAILED = 2;

    private boolean progressBarEnable;
    private ProgressBar progressBar;
    private TextView textInfo;
    private TextView textBtnConfim;
    private View rootView;


    public LoadInfoView(Context context) {
        super(context);
        init(context);
    }

    public LoadInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setClickable(true);
        // Inflated without a parent, then added with MATCH_PARENT margin params so the content
        // fills this view.
        rootView = inflate(context, R.layout.load_info,null);
        progressBar = (ProgressBar) rootView.findViewById(R.id.load_info_progessbar);
        ViewGroup.MarginLayoutParams marginLayoutParams = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        addView(rootView,marginLayoutParams);
        textInfo = (TextView) rootView.findViewById(R.id.load_info_layout_text);
        textBtnConfim = (TextView) rootView.findViewById(R.id.load_info_layout_btn_confim);
        setVisibility(GONE);
    }

    public void setBackgroudColor(int color){
        rootView.setBackgroundColor(color);
    }


    /**
     * LOADING hides the text and button and shows the view. LOADED with text shows only the
     * message, while null or empty text hides the whole view. LOAD_FAILED shows the message and
     * button, and keeps the previous message when info is empty. Any other status changes nothing.
     */
    public void changeStatus(int status, String info) {
        switch (status) {
            case STATUS_LOADING:
                if (progressBarEnable){
                    progressBar.setVisibility(VISIBLE);
                }
                textInfo.setVisibility(GONE);
                textBtnConfim.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;
            case STATUS_LOADED:
                if (!TextUtils.isEmpty(info)) {
                    if (progressBarEnable){
                        progressBar.setVisibility(GONE);
                    }
                    textBtnConfim.setVisibility(GONE);
                    textInfo.setVisibility(VISIBLE);
                    textInfo.setText(info);
                }else {
                    setVisibility(GONE);
                }
                break;
            case STATUS_LOAD_FAILED:
                if (!TextUtils.isEmpty(info)) {
                    textInfo.setText(info);
                }
                setVisibility(VISIBLE);
                textInfo.setVisibility(VISIBLE);
                textBtnConfim.setVisibility(VISIBLE);
                if (progressBarEnable){
                    progressBar.setVisibility(GONE);
                }
                break;
        }
    }

    public void changeStatus(int status, String info, String btnText) {
        // Statuses above LOAD_FAILED return before the button is touched. Negative values pass,
        // change nothing in the switch, and still set the button text.
        if (status >STATUS_LOAD_FAILED) return;
        changeStatus(status, info);
        // A null or empty btnText keeps the current button label.
        if (!TextUtils.isEmpty(btnText)) {
            textBtnConfim.setText(btnText);
        }
    }


    public void setProgressBarEnable(boolean enable){
        this.progressBarEnable = enable;
    }


    public void setBtnText(CharSequence btnText){
        textBtnConfim.setText(btnText);
    }

    /**
     * Takes a View visibility constant: VISIBLE, INVISIBLE or GONE.
     */
    public void setTextInfoVisible(int visible){
        textInfo.setVisibility(visible);
    }


    /**
     * The confirm button is matched by its id. Any other id is looked up inside the inflated
     * load_info layout, so it must belong to a view there.
     */
    public void setBtnOnclickListener(int id, OnClickListener onClickListener) {
        if (textBtnConfim.getId() == id) {
            textBtnConfim.setOnClickListener(onClickListener);
        } else {
            rootView.findViewById(id).setOnClickListener(onClickListener);
        }
    }

    public void setBtnOnclickListener(OnClickListener onClickListener) {
        textBtnConfim.setOnClickListener(onClickListener);
    }


}
