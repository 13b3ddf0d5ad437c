/*
 * Shows the current user's advice requests in a list, each row with its content and a localized
 * state label. A tapped row opens AdviceChatActivity and the add button opens AdviceActivity.
 * onResume fetches "/getAdviseList." with the user's openId, and the LoadInfoView retry button
 * sends the same request. The reply reaches httpDone, which replaces listData, refreshes the
 * adapter and moves LoadInfoView to its loaded state, while httpError and dataError move it to the
 * failed state. listData is the one list that both the adapter and the row click handler read.
 */
package com.ixdenex.tourtalkc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.model.ModelAdvice;
import com.ixdenex.tourtalkc.model.User;
import com.ixdenex.tourtalkc.view.LoadInfoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdviceListActivity extends BaseActivity implements View.OnClickListener {
    private LoadInfoView loadInfoView;
    private BaseAdapter adapter;

    /**
     * Starts as null but is replaced with an empty list in onCreate before initAdapter runs, so
     * the adapter's getCount always has a list to measure.
     */
    private List<ModelAdvice> listData = null;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advice_list);
        loadInfoView = (LoadInfoView) findViewById(R.id.advice_list_load);
        listData = new ArrayList<>();
        listView = (ListView) findViewById(R.id.advice_list_list);
        findViewById(R.id.advice_list_add).setOnClickListener(this);
        initAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // isClose is true only for state "3", the same code the adapter's label map turns
                // into advice_state3.
                startActivity(new Intent(AdviceListActivity.this, AdviceChatActivity.class).
                        putExtra("adviseId", listData.get(position).id).
                        putExtra("isClose", listData.get(position).state.equals("3")));
            }
        });
        // Until the first response arrives, the view shows its loading status with the info text
        // hidden, and the getcode_again string becomes the retry button label.
        loadInfoView.setTextInfoVisible(View.GONE);
        loadInfoView.setBtnText(getString(R.string.getcode_again));
        loadInfoView.changeStatus(loadInfoView.STATUS_LOADING, null);
        loadInfoView.setBtnOnclickListener(
                R.id.load_info_layout_btn_confim, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        loadInfoView.changeStatus(loadInfoView.STATUS_LOADING, null);
                        showDialog();
                        // The retry uses request id 0, the same as onResume, so its reply goes
                        // through the same httpDone path.
                        http.onHttp(0, "/getAdviseList.", AdviceListActivity.this,
                                "openId", User.getInstance().openId);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first display and again on return from the chat or add screens, so the list is
        // refetched each time this screen comes back into view.
        showDialog();
        http.onHttp(0, "/getAdviseList.", AdviceListActivity.this,
                "openId", User.getInstance().openId);
    }

    private void initAdapter() {
        // Maps the server's state codes "1" to "3" to display text. A code outside the map gives
        // null from get, and setText(null) leaves the state label empty.
        final Map<String, String> stateTexts = new HashMap<>();
        stateTexts.put("1", getString(R.string.advice_state1));
        stateTexts.put("2", getString(R.string.advice_state2));
        stateTexts.put("3", getString(R.string.advice_state3));
        adapter = new BaseAdapter() {

            public int getCount() {
                return listData.size();
            }

            // getItem and getItemId return placeholders because the click listener and getView
            // read listData by position directly.
            public Object getItem(int position) {
                return null;
            }

            public long getItemId(int position) {
                return 0;
            }

            public View getView(int position, View convertView,
                                ViewGroup parent) {
                ViewHolder viewHolder = null;
                // A new row is inflated and its two TextViews are cached in a ViewHolder stored as
                // the view tag. A recycled row reads that tag back, which avoids repeated
                // findViewById calls.
                if (convertView == null) {
                    convertView = View.inflate(AdviceListActivity.this,
                            R.layout.advice_item, null);
                    viewHolder = new ViewHolder();
                    viewHolder.textContent = (TextView) convertView
                            .findViewById(R.id.advice_item_content);
                    viewHolder.textState = (TextView) convertView
                            .findViewById(R.id.advice_item_state);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                ModelAdvice modelAdvice = listData.get(position);
                viewHolder.textContent.setText(modelAdvice.content);
                viewHolder.textState.setText(stateTexts.get(modelAdvice.state));
                return convertView;
            }
        };
    }

    @Override
    public void httpDone(int httpId, String result) {
        super.httpDone(httpId, result);
        try {
            // Clearing first makes each response replace the list rather than append to it. If the
            // JSONObject parse then fails, the catch still notifies the adapter so the emptied
            // list is drawn.
            listData.clear();
            JSONObject jsonObject = new JSONObject(result);
            // The "data" field holds a JSON array that fastjson maps to ModelAdvice objects
            // through the anonymous TypeReference, which keeps the generic element type.
            listData.addAll(JSON.parseObject(jsonObject.getString("data"),
                    new TypeReference<List<ModelAdvice>>() {
                    }));
            adapter.notifyDataSetChanged();
            // STATUS_LOADED hides the loading view once the rows are on screen.
            loadInfoView.changeStatus(loadInfoView.STATUS_LOADED, null);
        } catch (JSONException e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
            loadInfoView.changeStatus(loadInfoView.STATUS_LOAD_FAILED, getString(R.string.load_info_faild));
        }
    }

    @Override
    public void httpError(int httpId) {
        super.httpError(httpId);
        // STATUS_LOAD_FAILED shows the failure text together with the retry button.
        loadInfoView.changeStatus(loadInfoView.STATUS_LOAD_FAILED,
                getString(R.string.load_info_faild));
    }

    @Override
    public void dataError(int httpId, String errorStr, String result) {
        super.dataError(httpId, errorStr, result);
        loadInfoView.changeStatus(loadInfoView.STATUS_LOAD_FAILED,
                getString(R.string.load_info_faild));
    }

    /**
     * Holds the row's two TextViews so getView can rebind a recycled row without looking its
     * children up again.
     */
    private class ViewHolder {
        TextView textState;
        TextView textContent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.advice_list_add:
                startActivity(new Intent(this,AdviceActivity.class));
                break;
        }
    }
}
