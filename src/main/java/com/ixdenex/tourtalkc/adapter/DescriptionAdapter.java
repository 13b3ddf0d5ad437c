/*
 * Feeds a RecyclerView with text labels, each drawn above an icon chosen by its position and sized
 * so six items span the screen width. The screen width is read once in the constructor and reused
 * on every bind.
 */
package com.ixdenex.tourtalkc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.utils.ScreenUtils;

import java.util.List;

public class DescriptionAdapter extends RecyclerView.Adapter<DescriptionAdapter.ViewHolder> {

    private Context mContext;

    private List<String> mData;

    private int mScreenWidth;

    public DescriptionAdapter(Context context, List<String> data) {
        this.mContext = context;
        this.mData = data;
        mScreenWidth = ScreenUtils.getScreenWidth(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_description, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int res = 0;
        // Positions 0 to 5 map to fixed icons; any later position leaves res at 0, which
        // setCompoundDrawablesWithIntrinsicBounds takes as no drawable, so that label shows text
        // only.
        switch (position) {
            case 0:
                res = R.drawable.steward_steward;
                break;
            case 1:
                res = R.drawable.steward_translate;
                break;
            case 2:
                res = R.drawable.steward_play;
                break;
            case 3:
                res = R.drawable.steward_recommend;
                break;
            case 4:
                res = R.drawable.steward_ask;
                break;
            case 5:
                res = R.drawable.steward_emergency;
                break;
        }
        // Each label gets one sixth of the screen width, e.g. a 1080 px screen gives 180 px, so
        // six labels fill one row across.
        holder.mTvDescription.setWidth(mScreenWidth / 6);
        holder.mTvDescription.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelOffset(R.dimen.common_10));
        holder.mTvDescription.setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0);
        // The label comes from mData at the same position, so mData's order must match the icon
        // order in the switch above.
        holder.mTvDescription.setText(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTvDescription;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mTvDescription = (TextView) itemView.findViewById(R.id.tv_description);
        }
    }
}
