/*
 * Shows the user's billing records in a pull-to-refresh list, loaded ten rows per page from
 * "/customer/getBill.". Pulling down resets the page and sends HTTP_UPDATE, while
 * onPullUpToRefresh sends HTTP_MORE. That id decides two things: in httpDone, whether parsed rows
 * replace or extend data, and in endPull, which refresh indicator to stop. init starts a refresh
 * so rows load when the screen opens. Each row shows a purchase type, an amount with a currency
 * symbol and the pay date.
 */
package com.ixdenex.tourtalkc.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.list.PullToRefreshBase;
import com.ixdenex.tourtalkc.list.PullToRefreshListView;
import com.ixdenex.tourtalkc.model.ModelBill;
import com.ixdenex.tourtalkc.model.User;

import io.agora.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * Each constant is both the request id and the key that httpDone and endPull switch on.
     */
    private final int HTTP_UPDATE = 0, HTTP_MORE = 1;
    private PullToRefreshListView pullToRefreshListView;
    private ListView list;
    private List<ModelBill> data;
    /**
     * The page sent to the server is currentPage + 1, so the value 0 requests page 1.
     */
    private int countPage, currentPage;
    private RecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill);
        init();
    }

    public void updateRecords() {
        pullToRefreshListView.doPullRefreshing(true, 0);
    }

    public void init() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.footprint_list);
        list = pullToRefreshListView.getRefreshableView();
        list.setDividerHeight(0);
        // Turns off pull-up and scroll-triggered loading, which leaves pull-down refresh as the
        // gesture this screen enables.
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setScrollLoadEnabled(false);
        pullToRefreshListView.getRefreshableView().setSelector(
                new ColorDrawable(Color.TRANSPARENT));
        findViewById(R.id.btn_back).setOnClickListener(this);
        pullToRefreshListView.setOnRefreshListener(this);
        data = new ArrayList<ModelBill>();
        adapter = new RecordAdapter();
        list.setAdapter(adapter);
        // Called at the end of init so the first page loads with no gesture from the user.
        updateRecords();
    }

    private class RecordAdapter extends BaseAdapter {
        private String strGold, strPackage;

        public RecordAdapter() {
            strGold = getString(R.string.bill_gold);
            strPackage = getString(R.string.bill_package);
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
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(BillActivity.this).inflate(
                        R.layout.bill_item, null);
                viewHolder.textCount = (TextView) convertView
                        .findViewById(R.id.bill_item_count);
                viewHolder.textType = (TextView) convertView
                        .findViewById(R.id.bill_item_bill_type);
                viewHolder.textTime = (TextView) convertView
                        .findViewById(R.id.bill_item_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ModelBill modelBill = data.get(position);
            // buyType 1 shows the gold template with every "*" replaced by buyGold. Any other type
            // shows the package text.
            viewHolder.textType.setText(modelBill.buyType == 1 ? strGold
                    .replace("*", modelBill.buyGold) : strPackage);
            // With currency "TWD" and money 300 the text reads "NT$300元".
            viewHolder.textCount.setText(getCurrency(modelBill.currency)
                    + modelBill.money + "元");
            viewHolder.textTime.setText(modelBill.payDate);
            return convertView;
        }

        private class ViewHolder {
            TextView textType;
            TextView textTime;
            TextView textCount;
        }
    }

    /**
     * TWD maps to "NT$", USD maps to "$", and any other code keeps "¥". currency must not be null,
     * because a switch on a null String throws NullPointerException.
     */
    private String getCurrency(String currency) {
        String cs = "¥";
        switch (currency) {
            case "TWD":
                cs = "NT$";
                break;
            case "USD":
                cs = "$";
                break;
            default:
                break;
        }
        return cs;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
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
        // Stopping the indicator first means it still stops when parsing then fails.
        endPull(httpWhat);
        try {
            JSONObject jsonObject = new JSONObject(result);
            List<ModelBill> cacheData = JSON.parseObject(
                    jsonObject.getString("data"),
                    new TypeReference<List<ModelBill>>() {
                    });
            // Only a pull-down reply clears the list, so a load-more reply appends to the rows
            // already shown.
            if (httpWhat == HTTP_UPDATE) {
                data.clear();
            }
            data.addAll(cacheData);
            adapter.notifyDataSetChanged();
            // The toast fires only when no rows exist after the merge, not whenever a page comes
            // back empty.
            if (data.size() <= 0) {
                ToastUtil.showMessage(this, R.string.bill_empty);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void httpError(int httpId) {
        super.httpError(httpId);
        // Error callbacks must also stop the indicator, or the list would stay in its refreshing
        // state.
        endPull(httpId);
    }

    @Override
    public void dataError(int httpWhat, String errorStr, String result) {
        super.dataError(httpWhat, errorStr, result);
        endPull(httpWhat);
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // Resetting to 0 makes a pull-down always ask for page 1.
        currentPage = 0;
        http.onHttp(HTTP_UPDATE, "/customer/getBill.", BillActivity.this,
                "openId", User.getInstance().openId, "page", "" + (currentPage + 1),
                "rows", "10");
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        http.onHttp(HTTP_MORE, "/customer/getBill.", BillActivity.this,
                "openId", User.getInstance().openId, "page", "" + (currentPage + 1),
                "rows", "10");
    }
}
