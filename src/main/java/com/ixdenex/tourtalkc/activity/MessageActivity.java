/*
 * Shows the user's messages in two tabs, mine and system, each paged from the same getMsg request
 * with a different type. A pull-down or load-more issues a request whose id encodes both the kind
 * (refresh or more) and the tab. httpDone decodes that id to update that tab's cache, page counter
 * and has-more flag, then copies the shown tab's cache into data, the list the adapter draws.
 * Switching tabs runs through AnimationMsg, whose start and end callbacks set the load-more state
 * and then either fetch the tab or show its cached rows. The mine tab allows swipe-to-delete,
 * which sends delMsg with type 1.
 */
package com.ixdenex.tourtalkc.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.list.PullToRefreshBase;
import com.ixdenex.tourtalkc.list.PullToRefreshListView;
import com.ixdenex.tourtalkc.listener.OnHttpListener;
import com.ixdenex.tourtalkc.listv.ListViewAdapter;
import com.ixdenex.tourtalkc.model.ModelMessage;
import com.ixdenex.tourtalkc.model.User;
import com.ixdenex.tourtalkc.utils.AnimationMsg;
import com.ixdenex.tourtalkc.view.MyLinelayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {
    /**
     * Request kinds: HTTP_UPDATE is a pull-down refresh and HTTP_MORE a load-more. Adding
     * HTTP_SYSTEM gives ids 0 to 3, so id % HTTP_SYSTEM recovers the kind and id < HTTP_SYSTEM
     * means the mine tab.
     */
    private final int HTTP_UPDATE = 0;
    private final int HTTP_MORE = 1;
    /**
     * Added to the id of a request for the system tab, so that its reply fills that tab even when
     * the user has switched tabs before it came.
     */
    private final int HTTP_SYSTEM = 2;
    private ListViewAdapter adapter;
    private AnimationMsg anima;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * The rows the adapter draws; each time it is refilled whole from dataMine or dataSystem,
     * which keep each tab's loaded pages across tab switches.
     */
    private List<ModelMessage> data = null;
    private List<ModelMessage> dataMine = null;
    private List<ModelMessage> dataSystem = null;
    /**
     * Pages already loaded for the mine and system tabs. A load-more asks for this value plus one;
     * a pull-down asks for page 1, and its reply resets the value to 0.
     */
    private int currentPage, currentPageS;
    /**
     * isMine is the tab shown now; isHasMine and isHasSystem say whether more pages remain for
     * each tab; the isInit flags turn true after a tab's first parsed reply, so a later switch to
     * that tab shows its cache instead of fetching.
     */
    private boolean isMine = true, isHasMine = true, isHasSystem = true, isInitMineData, isInitSystemData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message);
        MyLinelayout myLinelayout = (MyLinelayout) findViewById(R.id.message_line);
        // The listener reads adapter only when a touch comes, by which time init below has
        // assigned it.
        myLinelayout.setTouchListener(new MyLinelayout.TouchListener() {
            @Override
            public void touch() {
                adapter.closeSwipe();
            }
        });
        init();
        // The first fetch is for the mine tab, since isMine starts true.
        httpMsg();
    }

    private void init() {
        anima = new AnimationMsg(this, findViewById(R.id.message_animaview));
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.message_list);
        pullToRefreshListView.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.line)));
        pullToRefreshListView.getRefreshableView().setDividerHeight(1);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setPullLoadEnabled(false);
        // Loading more is triggered by scrolling to the end rather than by a pull-up gesture.
        pullToRefreshListView.setScrollLoadEnabled(true);
        findViewById(R.id.message_btn_system).setOnClickListener(this);
        findViewById(R.id.message_btn_mine).setOnClickListener(this);
        data = new ArrayList<>();
        dataMine = new ArrayList<>();
        dataSystem = new ArrayList<>();
        adapter = new ListViewAdapter(this, data);
        pullToRefreshListView.getRefreshableView().setAdapter(adapter);
        adapter.setDeleteOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's tag is the row position in data. Swipe is enabled only on the mine
                // tab, so that row is one of dataMine's, which is why it is removed there.
                int i = (int) v.getTag();
                httpDelete(data.get(i).messageId);
                dataMine.remove(data.get(i));
            }
        });
        pullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
        anima.setAnimationListener(new AnimationMsg.OnAnimationListener() {
            @Override
            public void end(boolean system) {
                // system is true when the system tab has become visible.
                MessageActivity.this.isMine = !system;
                TextView tvMine = (TextView) findViewById(R.id.message_btn_mine);
                TextView tvSystem = (TextView) findViewById(R.id.message_btn_system);
                tvMine.setTextColor(getResources().getColor(isMine ? R.color.main : R.color.normal_textcolor));
                tvSystem.setTextColor(getResources().getColor(isMine ? R.color.normal_textcolor : R.color.main));
                adapter.setSwipeEnabled(MessageActivity.this.isMine);
                // A tab with no parsed reply yet is fetched; otherwise its cache is shown at once
                // without a request.
                if ((MessageActivity.this.isMine && !isInitMineData) || (!MessageActivity.this.isMine && !isInitSystemData))
                    httpMsg();
                else {
                    MessageActivity.this.data.clear();
                    if (MessageActivity.this.isMine)
                        MessageActivity.this.data.addAll(MessageActivity.this.dataMine);
                    else
                        MessageActivity.this.data.addAll(MessageActivity.this.dataSystem);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void start(boolean system) {
                // Set when the animation starts, so the footer matches the tab being switched to
                // before its rows appear.
                pullToRefreshListView.setHasMoreData(system ? isHasSystem : isHasMine);
            }
        });
    }

    private void httpMsg() {
        // Starts a pull-down refresh from code, so the request itself is sent from
        // onPullDownToRefresh for the current tab.
        pullToRefreshListView.doPullRefreshing(true, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_btn_mine:
                // The tab state does not change here; it changes in the animation's end callback.
                anima.hidden();
                break;
            case R.id.message_btn_system:
                anima.show();
                break;
        }
    }

    @Override
    public void httpDone(int httpWhat, String result) {
        // The pull indicator is stopped before parsing, so it clears even when the reply fails to
        // parse.
        endPull(httpWhat);
        // The tab the request was made for; MessageActivity.this.isMine is the tab shown now.
        boolean isMine = httpWhat < HTTP_SYSTEM;
        try {
            JSONObject jsonObject = new JSONObject(result);
            int countPage = jsonObject.getJSONObject("data").getInt("countPage");
            List<ModelMessage> cacheData = JSON.parseObject(jsonObject.getJSONObject("data").getString("list"), new TypeReference<List<ModelMessage>>() {
            });
            // A pull-down reply was for page 1, so paging starts again from there.
            if (httpWhat % HTTP_SYSTEM == HTTP_UPDATE) {
                if (isMine)
                    currentPage = 0;
                else
                    currentPageS = 0;
            }
            if (!isInitMineData && isMine)
                isInitMineData = true;
            if (!isInitSystemData && !isMine)
                isInitSystemData = true;
            // The check runs before the counter is incremented, so the counter plus one is the
            // page just received. Example with countPage 3: the page-1 reply checks 1 < 3 and
            // keeps load-more on, the page-2 reply checks 2 < 3, and the page-3 reply checks 3 >=
            // 3 and turns it off.
            if (countPage == 0 || ((isMine ? currentPage : currentPageS) + 1) >= countPage) {
                if (isMine)
                    isHasMine = false;
                else
                    isHasSystem = false;
            } else {
                if (isMine)
                    isHasMine = true;
                else
                    isHasSystem = true;
            }
            // The load-more state follows the tab shown now.
            pullToRefreshListView.setHasMoreData(MessageActivity.this.isMine ? isHasMine : isHasSystem);
            // A refresh replaces the tab's cache, while a load-more appends to it.
            if (httpWhat % HTTP_SYSTEM == HTTP_UPDATE) {
                if (isMine)
                    dataMine.clear();
                else
                    dataSystem.clear();
            }
            // The counter advances once per parsed reply, so it counts the pages loaded.
            if (isMine) {
                dataMine.addAll(cacheData);
                currentPage++;
            } else {
                dataSystem.addAll(cacheData);
                currentPageS++;
            }
            // The shown tab's whole cache is copied into data, so the adapter always shows one
            // tab's list.
            data.clear();
            data.addAll(MessageActivity.this.isMine ? dataMine : dataSystem);
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            // A reply without data, countPage or list throws before any cache, counter or flag is
            // changed.
            e.printStackTrace();
        }
    }

    @Override
    public void dataError(int httpId, String errorStr, String result) {
        super.dataError(httpId, errorStr, result);
        // Failed requests must still stop their indicator, or the list would keep showing it.
        endPull(httpId);
    }

    @Override
    public void httpError(int httpId) {
        super.httpError(httpId);
        endPull(httpId);
    }

    /**
     * HTTP_UPDATE, for either tab, completes a pull-down. Any other id ends a pull-up.
     */
    private void endPull(int httpId) {
        if (httpId % HTTP_SYSTEM == HTTP_UPDATE)
            pullToRefreshListView.onPullDownRefreshComplete();
        else
            pullToRefreshListView.onPullUpRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down asks for page 1 of the active tab; its page counter is reset only when the
        // reply arrives, so after a failed refresh load-more still asks for the page after the
        // rows shown. type "1" selects mine and "2" selects system. Each page holds 10 rows.
        http.onHttp(HTTP_UPDATE + (isMine ? 0 : HTTP_SYSTEM), "/getMsg.", this, "type", isMine ? "1" : "2", "rows", "10", "page", "1", "openId", User.getInstance().openId);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the page after those loaded; for example, with two system pages loaded the id
        // is 3 and the page is "3".
        http.onHttp(HTTP_MORE + (isMine ? 0 : HTTP_SYSTEM), "/getMsg.", this, "type", isMine ? "1" : "2", "rows", "10", "page", ((isMine ? currentPage : currentPageS) + 1) + "", "openId", User.getInstance().openId);
    }

    private void httpDelete(String id) {
        // The reply goes to this listener, whose callbacks do nothing, so it never reaches this
        // activity's httpDone, where id 3 would be read as a system load-more.
        http.onHttp(3, "/delMsg.", new OnHttpListener() {
            @Override
            public void httpError(int whatHttp) {

            }

            @Override
            public void httpDone(int whatHttp, String result) {

            }

            @Override
            public void dataError(int whatHttp, String flag, String msg) {

            }
        }, "messageId", id, "type", "1", "openId", User.getInstance().openId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.closeSwipe();
        Intent it = new Intent(this, MessageDetailActivity.class);
        // MessageDetailActivity fetches the message by id and shows time as its date; no type
        // extra is set, so it takes the fetch path.
        it.putExtra("id", data.get(position).messageId);
        it.putExtra("time", data.get(position).createDate);
        startActivity(it);
    }
}
