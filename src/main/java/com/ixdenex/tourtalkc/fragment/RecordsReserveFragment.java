/*
 * Shows a paged list of the user's translation order history (orderType 4) from
 * "/translateOrder/history.", with pull-down refresh and scroll-to-load-more. Replies return
 * through httpDone, which reads "countPage" and "list" from the reply's "data" object, replaces or
 * extends data, and advances currentPage. RecordAdapter draws rows straight from data. A row tap
 * opens FootDetail2Activity for that order. updateRecords is public, so other code can ask for a
 * reload.
 */
package com.ixdenex.tourtalkc.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.activity.FootDetail2Activity;
import com.ixdenex.tourtalkc.http.Http;
import com.ixdenex.tourtalkc.list.PullToRefreshBase;
import com.ixdenex.tourtalkc.list.PullToRefreshListView;
import com.ixdenex.tourtalkc.model.ModelRecord;
import com.ixdenex.tourtalkc.model.User;
import com.ixdenex.tourtalkc.utils.KeyValue;
import com.ixdenex.tourtalkc.utils.UtilsCommon;
import com.ixdenex.tourtalkc.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordsReserveFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Total page count from the most recent successful reply.
     */
    private int countPage;
    private List<ModelRecord> data;
    private RecordAdapter adapter;
    private ListView list;
    /**
     * Count of pages added so far; a refresh reply puts it back to 0 and then increments it to 1.
     */
    private int currentPage;
    private final int HTTP_UPDATE = 0;
    private final int HTTP_MORE = 1;
    private PullToRefreshListView pullToRefreshListView;


    /**
     * Goes through the list's pull-down refresh, so the reply arrives as HTTP_UPDATE and replaces
     * the rows.
     */
    public void updateRecords() {
        pullToRefreshListView.doPullRefreshing(true, 0);
    }

    @Override
    public int getContentId() {
        return R.layout.footprint;
    }

    @Override
    public void onCreate() {
        init();
    }

    public void init() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.footprint_list);
        list = pullToRefreshListView.getRefreshableView();
        list.setDividerHeight(0);
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setScrollLoadEnabled(true);
        // Both selector calls target the same ListView, so the drawable set below replaces this
        // transparent one.
        pullToRefreshListView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        pullToRefreshListView.setOnRefreshListener(this);
        data = new ArrayList<>();
        adapter = new RecordAdapter();
        list.setSelector(R.drawable.pressed_white_gray);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as an index into data.
                ModelRecord modelRecord = data.get(position);
                // The bracketed country label is built the same way as the row's area text in
                // getView.
                FootDetail2Activity.startAcitity(getActivity(), false, modelRecord.orderId, modelRecord.translatorId, modelRecord.headUrl, "【" + KeyValue.getCoutry(getActivity(), modelRecord.language) + "】");
            }
        });
        // Runs last, after the adapter and listeners are set, so the first reply has somewhere to
        // go.
        updateRecords();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Row count follows data.size(), and each row is drawn from data at its position.
     */
    private class RecordAdapter extends BaseAdapter {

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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row view is inflated only when none is recycled; its ViewHolder is kept in the
            // view's tag and reused later.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.record_reserve_item, null);
                viewHolder.img = (RoundImageView) convertView.findViewById(R.id.recored_reserve_item_head);
                viewHolder.textName = (TextView) convertView.findViewById(R.id.recored_reserve_item_name);
                viewHolder.textTime = (TextView) convertView.findViewById(R.id.recored_reserve_item_time);
                viewHolder.mTvArea = (TextView) convertView.findViewById(R.id.recored_reserve_item_language);
                viewHolder.textState = (TextView) convertView.findViewById(R.id.recored_reserve_item_sate);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ModelRecord modelRecord = data.get(position);
            // The name line is the housekeeper ID label followed by the translator id.
            viewHolder.textName.setText(getString(R.string.footprint_item_housekeeper_ID) + modelRecord.translatorId);
            Http.displayImage(modelRecord.headUrl, viewHolder.img);
            viewHolder.textTime.setText(modelRecord.createDate);
            // The numeric order state is turned into display text by UtilsCommon.getOrderState.
            viewHolder.textState.setText(UtilsCommon.getOrderState(modelRecord.state));
            viewHolder.mTvArea.setText("【" + KeyValue.getCoutry(getActivity(), modelRecord.language) + "】");
            return convertView;
        }

        private class ViewHolder {
            RoundImageView img;
            TextView textName, textTime, textState, mTvArea;
        }
    }

    private void endPull(int httpId) {
        if (httpId == HTTP_UPDATE) {
            pullToRefreshListView.onPullDownRefreshComplete();
        } else {
            pullToRefreshListView.onPullUpRefreshComplete();
        }
    }

    @Override
    public void httpDone(int httpWhat, String result) {
        endPull(httpWhat);
        try {
            JSONObject jsonObject = new JSONObject(result);
            countPage = jsonObject.getJSONObject("data").getInt("countPage");
            List<ModelRecord> cacheData = JSON.parseObject(jsonObject.getJSONObject("data").getString("list"), new TypeReference<List<ModelRecord>>() {
            });
            // A pull-down reply was for page 1, so paging starts again from there.
            if (httpWhat == HTTP_UPDATE)
                currentPage = 0;
            if (countPage != 0 && currentPage + 1 < countPage) {
                pullToRefreshListView.setHasMoreData(true);
            } else {
                pullToRefreshListView.setHasMoreData(false);
            }
            // Only a refresh drops the old rows; incrementing before addAll has the same effect as
            // after, since nothing reads currentPage in between.
            if (httpWhat == HTTP_UPDATE)
                data.clear();
            currentPage++;
            data.addAll(cacheData);
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void httpError(int httpId) {
        endPull(httpId);
        super.httpError(httpId);
    }

    @Override
    public void dataError(int httpWhat, String errorStr, String result) {
        endPull(httpWhat);
        super.dataError(httpWhat, errorStr, result);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for page 1; currentPage is reset only when the reply arrives, so after a failed
        // refresh load-more still asks for the page after the rows shown.
        http.onHttp(HTTP_UPDATE, "/translateOrder/history.", this,
                "openId", User.getInstance().openId,
                "page", "1",
                "rows", "10",
                "orderType", "4");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        http.onHttp(HTTP_MORE, "/translateOrder/history.", this,
                "openId", User.getInstance().openId,
                "page", "" + (currentPage + 1),
                "rows", "10",
                "orderType", "4");
    }
}
