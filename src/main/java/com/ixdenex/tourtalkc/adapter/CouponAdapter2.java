/*
 * Renders a selectable list of ModelCoupon entries. getView builds each card's title with a usage
 * count, a percent or currency price coloured by state, a validity line, and a check mark drawn
 * from the coupon's isChecked flag. changeSeleted moves that flag to one coupon and remembers its
 * index in lastSeletedPosition, which getCount clears when the list is empty; reset clears every
 * flag. Since selection lives in the model objects, it survives row recycling.
 */
package com.ixdenex.tourtalkc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.model.ModelCoupon;
import com.ixdenex.tourtalkc.model.PayType;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

public class CouponAdapter2 extends BaseAdapter {

    private Context mContext;
    public List<ModelCoupon> data;
    private SimpleDateFormat simpleDateFormat;//格式化
    /**
     * Index of the coupon last passed to changeSeleted, or -1 when none is recorded.
     */
    private int lastSeletedPosition = -1;
    /**
     * Two fixed decimals for cash prices, e.g. 5 becomes "5.00" and 12.5 becomes "12.50".
     */
    DecimalFormat df = new DecimalFormat("0.00");
    private String yuan;
    private String discount;
    private String date_start_end;
    private String date_start;
    private String date_end;

    public CouponAdapter2(Context context, List<ModelCoupon> data) {
        this.mContext = context;
        this.data = data;
        this.simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        yuan = mContext.getString(R.string.pay_yuan);
        discount = mContext.getString(R.string.pay_discount);
        date_start_end = mContext.getString(R.string.date_start_end);
        date_start = mContext.getString(R.string.date_start);
        date_end = mContext.getString(R.string.date_end);

    }

    @Override
    public int getCount() {
        int size = data.size();
        // An empty list can hold no selection, so the remembered index is dropped whenever the
        // count is read as zero.
        if (size == 0) {
            lastSeletedPosition = -1;
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coupon2, null);
            holder = new ViewHolder();
            holder.mRlCoupon = (LinearLayout) convertView.findViewById(R.id.rl_coupon);
            holder.mImgCouponChose = (ImageView) convertView.findViewById(R.id.img_choose);
            holder.mTvCouponTitle = (TextView) convertView.findViewById(R.id.tv_coupon_title);
            holder.mTvCouponPrice = (TextView) convertView.findViewById(R.id.tv_coupon_price);
            holder.mTvCouponSubTitle = (TextView) convertView.findViewById(R.id.tv_coupon_subtitle);
            holder.mTvCouponLimit = (TextView) convertView.findViewById(R.id.tv_coupon_tip_limit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ModelCoupon coupon = data.get(position);
        String title = coupon.title;
        // A limitCount of "0" appends the coupon_not_limit text; otherwise usage is shown as used
        // over limit, e.g. useCount 1 and limitCount "3" give the title plus "(1/3)". A null
        // limitCount throws here.
        if (coupon.limitCount.equals("0")) {
            title += mContext.getString(R.string.coupon_not_limit);
        } else {
            title += "(" + coupon.useCount + "/" + coupon.limitCount + ")";
        }
        holder.mTvCouponTitle.setText(title);
        holder.mTvCouponSubTitle.setText(coupon.subtitle);

        // Type 1 shows a whole percentage, e.g. 85.6 truncates to "85%"; other types get the sign
        // PayType.getSign returns for the currency, followed by the two-decimal value.
        holder.mTvCouponPrice.setText(coupon.type == 1 ? (int) coupon.value + "%" : PayType.getSign(coupon.currency) + df.format(coupon.value));
        holder.mTvCouponLimit.setVisibility(View.VISIBLE);
        // States 1 and 2 use the main colour and any other state the hint colour; every branch
        // sets a colour, so recycled rows don't carry a previous one.
        if(coupon.state == 1){
            holder.mTvCouponPrice.setTextColor(mContext.getResources().getColor(R.color.main));
        }else if(coupon.state == 2) {
            holder.mTvCouponPrice.setTextColor(mContext.getResources().getColor(R.color.main));
        } else {
            holder.mTvCouponPrice.setTextColor(mContext.getResources().getColor(R.color.hint));
        }
        // A start date without expiry, and no dates at all, both show date_forever; expiry-only
        // and both-date cases format millisecond timestamps as yyyy-MM-dd.
        if (!TextUtils.isEmpty(coupon.startDate) && TextUtils.isEmpty(coupon.expiryDate)) {
            holder.mTvCouponLimit.setText(R.string.date_forever);
        } else if (TextUtils.isEmpty(coupon.startDate) && !TextUtils.isEmpty(coupon.expiryDate)) {
            holder.mTvCouponLimit.setText(getDateEnd(simpleDateFormat.format(Long.parseLong(coupon.expiryDate))));
        } else if (!TextUtils.isEmpty(coupon.startDate) && !TextUtils.isEmpty(coupon.expiryDate)) {
            holder.mTvCouponLimit.setText(getDateStartEnd(simpleDateFormat.format(Long.parseLong(coupon.startDate)),
                    simpleDateFormat.format(Long.parseLong(coupon.expiryDate))));
        } else {
            holder.mTvCouponLimit.setText(R.string.date_forever);
        }
        if (coupon.isChecked) {
            holder.mImgCouponChose.setVisibility(View.VISIBLE);
        } else {
            holder.mImgCouponChose.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Checks the coupon at index and shows its mark on the given row directly, with no full
     * refresh. The previous coupon is unchecked, and the list is redrawn only when its index lies
     * within first..last; outside that range its row reads the cleared flag when next bound. view
     * must come from getView, as its tag is cast to ViewHolder.
     */
    public void changeSeleted(final int index, int first, int last,View view) {
        ModelCoupon coupon;
        coupon = (ModelCoupon) getItem(index);
        coupon.isChecked = true;
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.mImgCouponChose.setVisibility(View.VISIBLE);
        // 如果以前有选择，取消以前的
        if (lastSeletedPosition >= 0 && index != lastSeletedPosition) {
            coupon = (ModelCoupon) getItem(lastSeletedPosition);
            coupon.isChecked = false;
            if (lastSeletedPosition >= first && lastSeletedPosition <= last) {
                notifyDataSetChanged();
            }
        }
        lastSeletedPosition = index;
    }

    private class ViewHolder {
        LinearLayout mRlCoupon;
        ImageView mImgCouponChose;
        TextView mTvCouponTitle;
        TextView mTvCouponPrice;
        TextView mTvCouponSubTitle;
        TextView mTvCouponLimit;
    }

    public String getYuan(String value) {
        return yuan.replace("*", "" + value);
    }

    public String getDiscount(String value) {
        return discount.replace("*", "" + value);
    }

    public String getDateEnd(String end) {
        return date_end.replace("*", end);
    }

    public String getDateStartEnd(String start, String end) {
        return date_start_end.replace("*", start).replace("#", end);
    }

    /**
     * Unchecks every coupon in data and redraws all rows, so no check mark stays visible.
     */
    public void reset() {
        Iterator<ModelCoupon> iterator = data.iterator();
        while (iterator.hasNext()) {
            ModelCoupon modelCoupon = iterator.next();
            modelCoupon.isChecked = false;
        }
        notifyDataSetChanged();
    }

    public String getDateStart(String start) {
        return date_start.replace("*", start);
    }
}
