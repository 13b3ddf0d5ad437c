/*
 * Base for one selectable row in a payment list. Each constructor inflates the subclass's layout.
 * The check state lives in isChecked, and the subclass only shows it through setChecked. Once a
 * row is made non-selectable, checked() ignores every call and PayTypeView calls click() instead,
 * which shows an error toast.
 */
package com.ixdenex.tourtalkc.view.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixdenex.tourtalkc.R;

import io.agora.utils.ToastUtil;

public abstract class BasePayItemView extends LinearLayout {

    public String payType;
    public boolean isChecked = false;
    public View rootView;
    private boolean checkedEnable = true;

    public BasePayItemView(Context context) {
        super(context);
        init();
    }

    public BasePayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BasePayItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public abstract int getContentLayout();

    /**
     * Runs inside the LinearLayout constructor, before any subclass field initializers, so an
     * override cannot rely on subclass fields that have initializers.
     */
    public void init() {
        int layout = getContentLayout();
        setOrientation(VERTICAL);
        // With a layout id of zero or less, nothing is added and rootView stays null.
        if (layout > 0) {
            rootView = LayoutInflater.from(getContext()).inflate(layout, null, true);
            addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * setChecked runs only when the value changes, so repeating the same value leaves the view
     * untouched.
     */
    public void checked(boolean checked) {
        if (checkedEnable) {
            if (isChecked != checked) {
                setChecked(checked);
            }

            isChecked = checked;
        }
    }

    public abstract void setChecked(boolean checked);

    public void setCheckedEnable(boolean enable) {
        checkedEnable = enable;
    }

    public boolean getCheckedEnable() {
        return checkedEnable;
    }

    public void click() {
        ToastUtil.showMessage(getContext(), R.string.paytype_error);
    }

}
