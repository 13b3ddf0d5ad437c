/*
 * Wraps an Android Dialog built from a theme and a layout, and fixes the setup order for
 * subclasses. The constructor sets the content view first, then calls initView, initData and
 * initListener in that order, so views looked up in initView are ready for the later two hooks.
 * Showing, dismissing, view lookup and the dismiss listener all go straight to the wrapped dialog.
 */
package com.ixdenex.tourtalkc.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.ixdenex.tourtalkc.R;

public abstract class BaseDialog {

    public Dialog mDialog;
    public Context mContext;

    public BaseDialog(Context context, int layoutId) {
        // Dialogs built with this constructor use the loading_dialog style.
        this(context, R.style.loading_dialog, layoutId);
    }

    public BaseDialog(Context context, int theme, int layoutId) {
        mDialog = new Dialog(context, theme);
        mContext = context;
        mDialog.setContentView(layoutId);
        // These hooks run inside the superclass constructor, before any subclass field
        // initializers, so a subclass field with an explicit initializer would overwrite what a
        // hook assigned to it.
        initView();
        initData();
        initListener();
    }


    public void setWidth(int width) {
    }

    public void setHeight(int height){}

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();

    public View findViewById(int id) {
        return mDialog.findViewById(id);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
    }

    public Context getContext() {
        return mContext;
    }
}
