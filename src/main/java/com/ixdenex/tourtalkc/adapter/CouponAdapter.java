/*
 * Renders a list of ModelCoupon entries as coupon cards in an AdapterView. The constructor reads
 * five string templates once from resources. getView then picks a background by coupon state,
 * fills title and subtitle, and builds the price and validity texts by substituting values into
 * those templates. Dates arrive as millisecond timestamps held in strings and are shown as
 * yyyy-MM-dd through one shared SimpleDateFormat.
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

import java.text.SimpleDateFormat;
import java.util.List;

public class CouponAdapter extends BaseAdapter {

    private Context mContext;
    private List<ModelCoupon> data;
    /**
     * SimpleDateFormat is not thread-safe, and this one instance formats the dates of every row
     * bound in getView.
     */
    private SimpleDateFormat simpleDateFormat;//格式化

    private String yuan;
    private String discount;
    private String date_start_end;
    private String date_start;
    private String date_end;

    public CouponAdapter(Context context, List<ModelCoupon> data) {
        this.mContext = context;
        this.data = data;
        this.simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The helpers below replace "*" in each template with a value, and also "#" in
        // date_start_end with the end date.
        yuan = mContext.getString(R.string.pay_yuan);
        discount = mContext.getString(R.string.pay_discount);
        date_start_end = mContext.getString(R.string.date_start_end);
        date_start = mContext.getString(R.string.date_start);
        date_end = mContext.getString(R.string.date_end);

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coupon, null);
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
        // State 1 gets coupon_bg1 and every other state coupon_bg2; both branches set a
        // background, so a recycled card never keeps the previous row's one.
        if (coupon.state == 1) {
            holder.mRlCoupon.setBackgroundResource(R.drawable.coupon_bg1);
        } else {
            holder.mRlCoupon.setBackgroundResource(R.drawable.coupon_bg2);
        }
        holder.mTvCouponTitle.setText(coupon.title);
        holder.mTvCouponSubTitle.setText(coupon.subtitle);

        // Type 1 goes through the discount template and any other type through the yuan template;
        // the value is first concatenated into a string, so its Java string form is what replaces
        // "*".
        holder.mTvCouponPrice.setText(coupon.type == 1 ? getDiscount("" + coupon.value) : getYuan("" + coupon.value));

        // Four cases by which timestamps are present: start only, expiry only, both, or neither,
        // which clears the text so a recycled row drops old dates. Each present value must be a
        // decimal count of milliseconds, or Long.parseLong throws NumberFormatException.
        if (!TextUtils.isEmpty(coupon.startDate) && TextUtils.isEmpty(coupon.expiryDate)) {
            holder.mTvCouponLimit.setText(getDateStart(simpleDateFormat.format(Long.parseLong(coupon.startDate))));
        } else if (TextUtils.isEmpty(coupon.startDate) && !TextUtils.isEmpty(coupon.expiryDate)) {
            holder.mTvCouponLimit.setText(getDateEnd(simpleDateFormat.format(Long.parseLong(coupon.expiryDate))));
        } else if (!TextUtils.isEmpty(coupon.startDate) && !TextUtils.isEmpty(coupon.expiryDate)) {
            holder.mTvCouponLimit.setText(getDateStartEnd(simpleDateFormat.format(Long.parseLong(coupon.startDate)),
                    simpleDateFormat.format(Long.parseLong(coupon.expiryDate))));
        } else {
            holder.mTvCouponLimit.setText(null);
        }
        return convertView;
    }

    private String getYuan(String value) {
        return yuan.replace("*", "" + value);
    }

    private String getDiscount(String value) {
        return discount.replace("*", "" + value);
    }

    public String getDateEnd(String end) {
        return date_end.replace("*", end);
    }

    /**
     * Formatted yyyy-MM-dd dates hold only digits and hyphens, so the "#" replace cannot touch
     * text inserted by the "*" replace.
     */
    public String getDateStartEnd(String start, String end) {
        return date_start_end.replace("*", start).replace("#", end);
    }

    public String getDateStart(String start) {
        return date_start.replace("*", start);
    }

    private class ViewHolder {
        LinearLayout mRlCoupon;
        ImageView mImgCouponChose;
        TextView mTvCouponTitle;
        TextView mTvCouponPrice;
        TextView mTvCouponSubTitle;
        TextView mTvCouponLimit;
    }
}
