/*
 * Payment row made of a label with a leading icon and a radio button. setData fills the label and
 * payType and returns the row so it can be added to a list in one expression. setChecked copies
 * the base check state onto the radio button.
 */
package com.ixdenex.tourtalkc.view.pay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;

/**
 * 正常支付类型的控件
 */

public class NormalPayItemView extends BasePayItemView {

    /**
     * These fields have no initializers because init() assigns them during the base constructor.
     * An initializer would run afterwards and overwrite them.
     */
    private TextView textView;
    private RadioButton radioButton;

    public NormalPayItemView(Context context) {
        super(context);
    }

    public NormalPayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NormalPayItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        super.init();
        textView = (TextView) findViewById(R.id.normal_pay_item_text);
        radioButton = (RadioButton) findViewById(R.id.normal_pay_item_radio);
        this.setBackgroundResource(R.drawable.pressed_white_gray);
    }


    @Override
    public int getContentLayout() {
        return R.layout.normal_pay_item;
    }


    @Override
    public void setChecked(boolean checked) {
        radioButton.setChecked(checked);
    }

    /**
     * super runs first, so checkedEnable is already false and checked(false) would be ignored. The
     * radio button and isChecked are therefore cleared directly.
     */
    @Override
    public void setCheckedEnable(boolean enable) {
        super.setCheckedEnable(enable);
        if (!enable) {
            radioButton.setChecked(false);
            isChecked = false;
        }
    }

    public BasePayItemView setData(String text, String payType, int resour) {
        textView.setText(text);
        Drawable drawable = getResources().getDrawable(resour);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size here. Without this, the bounds stay empty.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
        this.payType = payType;
        return this;
    }


}
