/*
 * Supplies rows for an AdapterView from a list of AreaCodeModel entries, each row showing an area
 * name beside its code. getView inflates item_area_code only when no recycled row is offered, and
 * caches the row's two TextViews in a ViewHolder stored as the view's tag, so later binds only
 * reset the text.
 */
package com.ixdenex.tourtalkc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.model.AreaCodeModel;

import java.util.List;

public class AreaCodeAdapter extends BaseAdapter {

    private Context mContext;
    private List<AreaCodeModel> mAreaCodeModels;

    public AreaCodeAdapter(Context context, List<AreaCodeModel> areas) {
        this.mContext = context;
        this.mAreaCodeModels = areas;
    }

    @Override
    public int getCount() {
        return mAreaCodeModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mAreaCodeModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available; otherwise the tag set below
        // already holds the cached views, so findViewById runs once per created row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_area_code, null);
            holder = new ViewHolder();
            holder.mTvArea = (TextView) convertView.findViewById(R.id.tv_area);
            holder.mTvAreaCode = (TextView) convertView.findViewById(R.id.tv_area_code);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The text is always taken from the current position, so a recycled row never keeps the
        // previous entry's name or code.
        AreaCodeModel areaCodeModel = mAreaCodeModels.get(position);
        holder.mTvArea.setText(areaCodeModel.getAreaName());
        holder.mTvAreaCode.setText(areaCodeModel.getAreaCode());
        return convertView;
    }

    private class ViewHolder {
        TextView mTvArea;
        TextView mTvAreaCode;
    }
}
