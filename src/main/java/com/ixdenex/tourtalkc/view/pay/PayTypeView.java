/*
 * Builds a vertical list of payment rows whose set and order depend on the local language and
 * VersionManager.isGoogleChanel, with a one-pixel divider between neighbouring rows. A shared
 * click listener does the selection by payType, and getSelectedPayType reads the result back.
 * views and dividerViews are kept in step so that removePayType can take out a row together with
 * the divider beside it. setSelectEnable turns one row into a non-selectable item that only shows
 * an error toast.
 */
package com.ixdenex.tourtalkc.view.pay;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.utils.UtilsCommon;
import com.ixdenex.tourtalkc.utils.VersionManager;

import java.util.ArrayList;
import java.util.List;

public class PayTypeView extends LinearLayout {

    private List<BasePayItemView> views = null;

    /**
     * Divider i sits between rows i and i+1, so while rows exist there is one divider fewer than
     * rows.
     */
    private List<View> dividerViews = null;

    public PayTypeView(Context context) {
        super(context);
        init();
    }

    public PayTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PayTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);

        dividerViews = new ArrayList<>();
        views = new ArrayList<>();

        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a row that is already checked changes nothing, so tapping cannot clear
                // the selection. Tapping another row checks every row with the same payType and
                // unchecks the rest.
                BasePayItemView newView = (BasePayItemView) v;
                //如果是特殊支持类型，就不做选中反选中的处理
                if (!newView.getCheckedEnable()) {
                    newView.click();
                    return;
                }
                if ((!newView.isChecked)) {
                    for (BasePayItemView payItemView : views) {
                        if (payItemView.payType.equals(newView.payType)) {
                            payItemView.checked(true);
                        } else {
                            payItemView.checked(false);
                        }
                    }
                }
            }
        };

        // Outside zh_CN the card row comes first and Alipay second, while zh_CN reverses that
        // order. In both cases the Alipay row is added only when isGoogleChanel returns false.
        if (!UtilsCommon.getLocalLanguge(getContext()).equals("zh_CN")) {
            /*
            * 非中文版
            * */
            views.add(new NormalPayItemView(getContext()).setData(getResources().getString(R.string.topup_card), "stripe", R.drawable.credit));

            if (!VersionManager.isGoogleChanel(getContext())) {
                views.add(new NormalPayItemView(getContext()).setData(getResources().getString(R.string.topup_ali_pay), "alipay", R.drawable.alipay1));
            }
        } else {
            /*
            * 中文版
            * */
            if (!VersionManager.isGoogleChanel(getContext())) { // 如果不是google渠道
                views.add(new NormalPayItemView(getContext()).setData(getResources().getString(R.string.topup_ali_pay), "alipay", R.drawable.alipay1));
            }

            views.add(new NormalPayItemView(getContext()).setData(getResources().getString(R.string.topup_card), "stripe", R.drawable.credit));

        }

        int i = 0;
        for (View v : views) {
            v.setOnClickListener(onClickListener);
            addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // A divider follows every row except the last, so two rows get one divider and a
            // single row gets none.
            if (i != views.size() - 1) {
                addViewDivider();
            }
            i++;
        }
    }

    private void addViewDivider() {
        View view = new View(getContext());
        view.setBackgroundResource(R.color.bg);

        dividerViews.add(view);
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

    }

    /**
     * Returns the payType of the first checked row with a non-empty type, or null when no row
     * qualifies.
     */
    public String getSelectedPayType() {
        for (BasePayItemView view : views) {
            if (view.isChecked && !TextUtils.isEmpty(view.payType)) {
                return view.payType;
            }
        }
        return null;
    }

    /**
     * payType must not be null, because equals is called on it.
     */
    public void removePayType(String payType, boolean isSeletedDefalut) {
        int index = 0;
        for (BasePayItemView view : views) {
            if (payType.equals(view.payType)) {
                // With rows [alipay, stripe] and dividers [d0], removing stripe (the last row,
                // index 1) removes d0 at index 0, and removing alipay (index 0) removes d0, the
                // divider below it. With three rows, removing the middle row at index 1 removes
                // d1.
                if (views.size() - 1 == index && dividerViews.size() > 0) {
                    removeView(dividerViews.get(index - 1));
                    dividerViews.remove(index - 1);
                } else {
                    if (dividerViews.size() > 0) {
                        removeView(dividerViews.get(index));
                        dividerViews.remove(index);
                    }
                }


                // The loop breaks right after changing views, so the iterator never moves over the
                // changed list. Only the first matching row is removed.
                removeView(view);
                views.remove(view);
                break;
            }
            index++;
        }

        // checked(true) on the first row does not uncheck the other rows, and does nothing if that
        // row has been disabled.
        if (isSeletedDefalut && views.size() > 0) {
            BasePayItemView view = views.get(0);
            view.checked(true);
        }
    }

    /**
     * Despite the name, this disables checking for the first row with the given payType. Tapping
     * that row afterwards only shows the base error toast. payType must not be null.
     */
    public void setSelectEnable(String payType) {
        for (BasePayItemView view : views) {
            if (payType.equals(view.payType)) {
                view.setCheckedEnable(false);
                break;
            }
        }
    }
}
