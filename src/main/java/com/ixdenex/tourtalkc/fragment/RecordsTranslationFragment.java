/*
 * Shows the user's translation-order history as a paged list with pull-to-refresh. A pull-down
 * asks the server for page 1 and replaces the rows, while scrolling to the end asks for the page
 * after currentPage and appends to them. Each reply goes back to httpDone, httpError or dataError
 * with its request id. These close the matching refresh indicator, and on success they update
 * countPage, currentPage and whether more pages remain. The adapter and the row-click handler both
 * read the shared data list, so a tapped position maps straight onto the record it shows.
 */
package com.ixdenex.tourtalkc.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浏览足迹
 */
public class RecordsTranslationFragment extends BaseFragment implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private PullToRefreshListView pullToRefreshListView;
    private ListView list;
    private RecordAdapter adapter;
    private List<ModelRecord> data;
    /**
     * Request ids passed to http.onHttp and handed back to the reply callbacks, so each reply can
     * tell a full reload from an appended page.
     */
    private final int HTTP_UPDATE = 0, HTTP_MORE = 1;
    /**
     * currentPage is the number of the last page received, and countPage is the total page count
     * from the latest reply.
     */
    private int currentPage, countPage;

    public RecordsTranslationFragment() {
    }

    public void updateRecords() {
        // Asks the list to start its pull-down refresh; init calls this for the first load, and it
        // is public so other code can reload the list.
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
        // Loading more is done by scrolling to the end, not by a pull-up gesture.
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setScrollLoadEnabled(true);
        pullToRefreshListView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        pullToRefreshListView.setOnRefreshListener(this);
        // Created before the adapter because getCount reads it.
        data = new ArrayList<ModelRecord>();
        adapter = new RecordAdapter();
        // Replaces the transparent selector set just above with the pressed drawable; this later
        // call is the one in effect.
        list.setSelector(R.drawable.pressed_white_gray);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes data directly, the same list the adapter draws each row
                // from.
                ModelRecord modelRecord = data.get(position);
                // The label is built in the same "【source-target】" form that getView shows in the
                // row.
                FootDetail2Activity.startAcitity(getActivity(), true,
                        modelRecord.orderId,
                        modelRecord.translatorId,
                        modelRecord.headUrl,
                        "【" + KeyValue.getLanguageText(getActivity(), modelRecord.sourceLanguage) + "-"
                        + KeyValue.getLanguageText(getActivity(), modelRecord.language) + "】");
            }
        });
        // Runs after the listener is set, so the first reply has a handler.
        updateRecords();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Every reply path calls this, so the list leaves its refreshing state; the request id picks
     * the top or bottom indicator.
     */
    private void endPull(int httpId) {
        if (httpId == HTTP_UPDATE)
            pullToRefreshListView.onPullDownRefreshComplete();
        else
            pullToRefreshListView.onPullUpRefreshComplete();
    }

    @Override
    public void httpDone(int httpId, String result) {
        // Called before parsing, so the indicator still stops when the reply is malformed.
        endPull(httpId);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
            // A missing "data" or "countPage" key throws JSONException, which skips all updates
            // below and keeps the current rows.
            countPage = jsonObject.getJSONObject("data").getInt("countPage");
            List<ModelRecord> cacheData = JSON.parseObject(jsonObject.getJSONObject("data").getString("list"), new TypeReference<List<ModelRecord>>() {
            });
            // A pull-down reply was for page 1, so paging starts again from there.
            if (httpId == HTTP_UPDATE)
                currentPage = 0;
            // Example with countPage 3: after a refresh currentPage is 0, and 0+1>=3 is false, so
            // more remain. After the page-2 reply, 1+1>=3 is still false. After the page-3 reply,
            // 2+1>=3 is true, so loading stops.
            if (countPage == 0 || ((currentPage + 1) >= countPage)) {
                pullToRefreshListView.setHasMoreData(false);
            } else
                pullToRefreshListView.setHasMoreData(true);
            // Only a refresh clears the rows; a load-more reply appends to them.
            if (httpId == HTTP_UPDATE)
                data.clear();
            // Incremented after the check, so it now equals the number of the page just added.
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
    public void dataError(int httpId, String errorStr, String msg) {
        endPull(httpId);
        super.dataError(httpId, errorStr, msg);
    }

    /**
     * Reads rows straight from data. getItem returns null and getItemId returns 0, so callers must
     * use data.get(position), as the click listener does.
     */
    private class RecordAdapter extends BaseAdapter {
        private String transId;
        private String trans;

        public RecordAdapter() {
            // The label prefix is read once and placed before each row's translator id.
            transId = getString(R.string.footprint_item_translation_ID);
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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row view is inflated only when none is recycled; its child views are cached in a
            // ViewHolder kept as the view's tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.record_item, null);
                viewHolder.img = (ImageView) convertView
                        .findViewById(R.id.recored_item_img_);
                viewHolder.textLanguage = (TextView) convertView
                        .findViewById(R.id.recored_item_language);
                viewHolder.textTranslatorId = (TextView) convertView
                        .findViewById(R.id.recored_item_translator_id);
                viewHolder.textTime = (TextView) convertView
                        .findViewById(R.id.recored_item_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ModelRecord modelRecord = data.get(position);
            viewHolder.textTranslatorId.setText(transId + modelRecord.translatorId);
            Http.displayImage(modelRecord.headUrl, viewHolder.img);
            viewHolder.textLanguage.setText("【" + KeyValue.getLanguageText(getActivity(), modelRecord.sourceLanguage) + "-"
                    + KeyValue.getLanguageText(getActivity(), modelRecord.language) + "】");
            viewHolder.textTime.setText(modelRecord.createDate);
            return convertView;
        }

        private class ViewHolder {
            ImageView img;
            TextView textTranslatorId;
            TextView textLanguage;
            TextView textTime;
        }

    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // currentPage is reset only when the reply arrives, so a failed refresh keeps load-more on
        // the page after the rows shown.
        http.onHttp(HTTP_UPDATE, "/translateOrder/history.", this,
                "openId", User.getInstance().openId,
                "page", "1",
                "rows", "10",
                "orderType", "1");
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // Requests 10 rows of page currentPage+1; for example, with pages 1 and 2 loaded it sends
        // "3". The user's openId and orderType "1" match the refresh request.
        http.onHttp(HTTP_MORE, "/translateOrder/history.", this,
                "openId", User.getInstance().openId,
                "page", "" + (currentPage + 1),
                "rows", "10",
                "orderType", "1");
    }
}
