/*
 * Shows a paged message list with pull-down refresh and scroll-to-load-more, both sent as
 * "/getMsg." requests. Replies return through httpDone, which reads "countPage" and "list" from
 * the reply's "data" object, replaces or extends the shared data list, and advances
 * currentPageSystem. Two header buttons drive an AnimationMsg, whose end callback recolours the
 * buttons. Tapping a row opens the message detail screen, and the adapter's delete button sends a
 * "/delMsg." request. init must run before httpMsg, because the first load needs the list, its
 * listener and the adapter in place.
 */
package com.ixdenex.tourtalkc.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.activity.MessageDetailActivity;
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

public class MessageFragment extends BaseFragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView>,AdapterView.OnItemClickListener{
    private ListViewAdapter adapter;
    private View fragView;
    private AnimationMsg anima;
    /**
     * Request codes that the HTTP layer passes back to httpDone, dataError and httpError, so a
     * reply can be matched to refresh or load-more; the delete request uses 3 and has its own
     * listener.
     */
    private final int HTTP_UPDATE = 0;
    private final int HTTP_MORE = 1;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * The same list instance is handed to the adapter in init, so changing it and then calling
     * notifyDataSetChanged is how rows on screen are updated.
     */
    private List<ModelMessage> data = null;
    /**
     * Number of pages already loaded. A load-more asks for page currentPageSystem+1, so paging is
     * 1-based. A pull-down asks for page 1, and its reply resets this to 0.
     */
    private int currentPageSystem;
    @Override
    public int getContentId() {
        return R.layout.message;
    }

    @Override
    public void onCreate() {
        init();
        initFrag();
        // Any touch on this layout closes an open swipe row, which relies on adapter already being
        // built by init.
        MyLinelayout myLinelayout= (MyLinelayout) findViewById(R.id.message_line);
        myLinelayout.setTouchListener(new MyLinelayout.TouchListener() {
            @Override
            public void touch() {
                adapter.closeSwipe();
            }
        });
        // The first load goes through the list's pull-down refresh, so it is sent as HTTP_UPDATE
        // and handled like a user refresh.
        httpMsg();
    }

    private void initFrag(){
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.commit();
    }

    public void init(){
        anima = new AnimationMsg(getActivity(), findViewById(R.id.message_animaview));
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.message_list);
        pullToRefreshListView.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.line)));
        pullToRefreshListView.getRefreshableView().setDividerHeight(1);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setScrollLoadEnabled(true);
        findViewById(R.id.message_btn_system).setOnClickListener(this);
        findViewById(R.id.message_btn_mine).setOnClickListener(this);

        data = new ArrayList<>();
        adapter = new ListViewAdapter(getActivity(), data);
        pullToRefreshListView.getRefreshableView().setAdapter(adapter);
        adapter.setDeleteOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter puts the row position on the delete view as its tag; it is unboxed
                // here and used to find that row's messageId in data.
                int position = (int) v.getTag();
                httpDelete(data.get(position).messageId);
            }
        });
        adapter.setSwipeEnabled(false);
        pullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
        anima.setAnimationListener(new AnimationMsg.OnAnimationListener() {
            @Override
            public void start(boolean system) {

            }

            @Override
            public void end(boolean system) {
                TextView textMine= (TextView) findViewById(R.id.message_btn_mine);
                TextView textSystem= (TextView) findViewById(R.id.message_btn_system);
                // system false highlights the mine button with the main colour and greys the
                // system one; true does the reverse, and also hides fragView when it is set.
                textMine.setTextColor(getResources().getColor(system==false?R.color.main:R.color.normal_textcolor));
                textSystem.setTextColor(getResources().getColor(system==false?R.color.normal_textcolor:R.color.main));
                if (fragView != null) {
                    fragView.setVisibility(system==true?View.GONE:View.VISIBLE);
                }
            }
        });
    }

    private void httpMsg()
    {
        pullToRefreshListView.doPullRefreshing(true, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // Only the animation changes here; the button colours follow later, in the end
            // callback, with the shown or hidden state passed as system.
            case R.id.message_btn_mine:
                anima.hidden();
                break;
            case R.id.message_btn_system:
                anima.show();
                break;
        }
    }

    @Override
    public void httpDone(int httpWhat, String result) {
        endPull(httpWhat);
        try {
            JSONObject jsonObject = new JSONObject(result);
            int countPage=jsonObject.getJSONObject("data").getInt("countPage");
           List<ModelMessage>  cacheData =JSON.parseObject(jsonObject.getJSONObject("data").getString("list"), new TypeReference<List<ModelMessage>>() {
            });
            // A pull-down reply was for page 1, so paging starts again from there.
            if (httpWhat == HTTP_UPDATE)
                currentPageSystem = 0;
            if(countPage !=0 && currentPageSystem+1<countPage)
            {
                pullToRefreshListView.setHasMoreData(true);
            }else {
                pullToRefreshListView.setHasMoreData(false);
            }
            // Only a refresh clears the old rows; a load-more reply appends after them.
            if (httpWhat == HTTP_UPDATE)
                data.clear();
            data.addAll(cacheData);
            currentPageSystem++;
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dataError(int httpId, String errorStr, String result) {
        super.dataError(httpId, errorStr, result);
        endPull(httpId);
    }
    @Override
    public void httpError(int httpId) {
        super.httpError(httpId);
        endPull(httpId);
    }

    /**
     * Any code other than HTTP_UPDATE is treated as a load-more and ends the pull-up indicator.
     */
    private void endPull(int httpId) {
        if (httpId == HTTP_UPDATE) {
            pullToRefreshListView.onPullDownRefreshComplete();
        } else {
            pullToRefreshListView.onPullUpRefreshComplete();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for page 1; currentPageSystem is reset only when the reply arrives, so after a
        // failed refresh load-more still asks for the page after the rows shown.
        http.onHttp(HTTP_UPDATE, "/getMsg.",this,
                "type","2",
                "rows", "10",
                "page", "1","openId", User.getInstance().openId);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is one past the pages loaded; for example, after one page it asks for "2".
        http.onHttp(HTTP_MORE, "/getMsg.",this,
                "type","2",
                "rows", "10",
                "page", ""+(currentPageSystem+1),"openId", User.getInstance().openId);
    }
    //http 删除消息
    private void httpDelete(String id) {
        // The reply goes to this inline listener rather than to the fragment's httpDone, so data,
        // paging and the list stay as they are after the request.
        http.onHttp(3 , "/delMsg.", new OnHttpListener() {
            @Override
            public void httpError(int httpId) {

            }
            @Override
            public void httpDone(int httpId, String result) {

            }

            @Override
            public void dataError(int httpId, String errorStr, String result) {

            }
        }, "messageId", id,
                "type","1",
                "openId", User.getInstance().openId
        );
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Closes any open swipe row before leaving, then passes the row's message id and creation
        // date to the detail activity.
        adapter.closeSwipe();
        Intent it=new Intent(getActivity(),MessageDetailActivity.class);
        it.putExtra("id",data.get(position).messageId);
        it.putExtra("time", data.get(position).createDate);
        startActivity(it);
    }
}
