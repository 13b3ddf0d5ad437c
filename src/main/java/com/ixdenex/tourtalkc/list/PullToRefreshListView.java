/*
 * Supplies a ListView as the refreshable view and calls the base class's loadMore from its scroll
 * listener.
 */
package com.ixdenex.tourtalkc.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView; when the last row comes to rest on screen it loads more.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView listView = new ListView(context);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The check runs when scrolling becomes idle or a fling starts, not while the
                // finger is dragging. With 20 rows, the last row is on screen when the last
                // visible position is 19. An empty list gives -1 for both sides, so it also calls
                // loadMore.
                if (scrollState != SCROLL_STATE_TOUCH_SCROLL && view.getLastVisiblePosition() == view.getCount() - 1) {
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        return listView;
    }
}
