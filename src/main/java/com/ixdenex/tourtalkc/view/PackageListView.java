/*
 * RadioGroup that lists ModelPackage entries as styled radio buttons, one per package, each
 * storing its package as the tag. setData always appends a hidden button last. reset() checks that
 * button, which clears the visible selection because a RadioGroup keeps one checked child, and
 * getSeletedPackage never reports it.
 */
package com.ixdenex.tourtalkc.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.model.ModelPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐列表显示
 */

public class PackageListView extends RadioGroup {
    private List<ModelPackage> datas = null;

    private int lineSpacing = 10;

    private RadioButton unvisibleRadioButton;

    public PackageListView(Context context) {
        super(context);
        init();
    }

    public PackageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        datas = new ArrayList<>();
    }


    /**
     * The entries are copied into datas, so later changes to the caller's list don't alter the
     * buttons. Rebuilding removes all buttons and any selection; an empty list leaves only the
     * hidden button. Each button gets a 10-pixel top margin from lineSpacing.
     */
    public void setData(List<ModelPackage> data) {
        datas.clear();
        datas.addAll(data);
        removeAllViews();
        for (ModelPackage modelPackage : datas) {
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setButtonDrawable(null);
            radioButton.setTag(modelPackage);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setText(modelPackage.title);
            radioButton.setButtonDrawable(null);
            radioButton.setTextSize(14);
            ColorStateList csl = getResources().getColorStateList(R.drawable.selector_color_orange_black);
            radioButton.setTextColor(csl);
            radioButton.setPadding(10, 10, 10, 10);
            radioButton.setBackgroundResource(R.drawable.selector_package);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = lineSpacing;
            addView(radioButton, layoutParams);
        }
        unvisibleRadioButton = null;
        unvisibleRadioButton = new RadioButton(getContext());
        unvisibleRadioButton.setVisibility(View.GONE);
        addView(unvisibleRadioButton);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Stops before the hidden last child, so the result is null while it is checked, for example
     * after reset(). With 3 packages there are 4 children; indexes 0–2 are checked and 3 is
     * skipped.
     */
    public ModelPackage getSeletedPackage() {
        for (int i = 0; i < getChildCount(); i++) {
            if (i == getChildCount() - 1) return null;
            View childView = getChildAt(i);
            if (childView instanceof RadioButton && ((RadioButton) childView).isChecked()) {
                return (ModelPackage) childView.getTag();
            }
        }
        return null;
    }

    public void reset() {
        if (unvisibleRadioButton != null) {
            unvisibleRadioButton.setChecked(true);
        }

    }

    /**
     * The index counts children, hidden button included, so setSelect(n), where n is the package
     * count, checks the hidden button like reset().
     */
    public void setSelect(int index) {
        if (getChildCount() > index) {
            ((RadioButton) getChildAt(index)).setChecked(true);
        }
    }
}
