/*
 * Wraps a subclass-made scrolling view between two hidden status TextViews and turns touch and
 * scroll events into refresh callbacks. Touch interception catches a downward drag while the inner
 * view is at its top. onTouchEvent then moves the header through the pull and release states, and
 * a lift past pullDistance lets doPullRefreshing post the REFRESHING state and call
 * onPullDownToRefresh. Subclasses call loadMore when their view reaches its end, which sets the
 * footer to REFRESHING and calls onPullUpToRefresh. The owner must later call
 * onPullDownRefreshComplete, onPullUpRefreshComplete or setHasMoreData, because a REFRESHING
 * header or footer blocks further refreshes.
 */
package com.ixdenex.tourtalkc.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;

/**
 * A header line, the refreshable view and a footer line, stacked vertically. Pulling down at the
 * top refreshes; with scroll loading on, reaching the end loads more while there is more data.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView headerView, footerView;
    private final int pullDistance, touchSlop;
    private OnRefreshListener<T> refreshListener;
    private ILoadingLayout.State headerState = ILoadingLayout.State.RESET;
    private ILoadingLayout.State footerState = ILoadingLayout.State.RESET;
    private boolean scrollLoadEnabled, hasMoreData = true;
    private float downY;

    /**
     * The order of the adds fixes the vertical stack: the header first, then the refreshable view,
     * whose weight of 1 takes the remaining height, then the footer. createRefreshableView runs
     * inside this constructor, before any subclass field initializers have run.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerView = createStateView(context);
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        footerView = createStateView(context);
        // This is 60 dp in pixels; at density 2.0 a pull must pass 120 px to reach
        // RELEASE_TO_REFRESH.
        pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    protected abstract T createRefreshableView(Context context);

    /**
     * Each call appends a hidden, centered TextView with 10 dp padding at the current end of the
     * layout, so the call order in the constructor decides which one is the header and which the
     * footer.
     */
    private TextView createStateView(Context context) {
        TextView textView = new TextView(context);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setVisibility(GONE);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return textView;
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        // Loading more comes from scrolling only (setScrollLoadEnabled); there is no pull-up gesture.
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        this.scrollLoadEnabled = scrollLoadEnabled;
    }

    /**
     * The footer is updated at once unless a load is still running; in that case the new flag
     * takes effect when onPullUpRefreshComplete is called.
     */
    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        if (footerState != ILoadingLayout.State.REFRESHING) {
            onPullUpRefreshComplete();
        }
    }

    /**
     * Shows the refreshing header and calls onPullDownToRefresh after the delay.
     */
    public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
        // The state change and the callback run on the UI thread after delayMillis; a delay of 0
        // still defers them to a later message.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setHeaderState(ILoadingLayout.State.REFRESHING);
                if (refreshListener != null) {
                    refreshListener.onPullDownToRefresh(PullToRefreshBase.this);
                }
            }
        }, delayMillis);
    }

    public void onPullDownRefreshComplete() {
        setHeaderState(ILoadingLayout.State.RESET);
    }

    /**
     * The footer shows NO_MORE_DATA only when scroll loading is on and hasMoreData is false;
     * otherwise it is hidden.
     */
    public void onPullUpRefreshComplete() {
        setFooterState(hasMoreData || !scrollLoadEnabled ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
    }

    /**
     * Called by subclasses when the refreshable view has been scrolled to its end.
     */
    protected void loadMore() {
        // Each guard stops a duplicate or unwanted load: a running footer or header refresh, a
        // missing listener, or no more data all skip the callback.
        if (scrollLoadEnabled && hasMoreData && refreshListener != null
                && footerState != ILoadingLayout.State.REFRESHING && headerState != ILoadingLayout.State.REFRESHING) {
            setFooterState(ILoadingLayout.State.REFRESHING);
            refreshListener.onPullUpToRefresh(this);
        }
    }

    private void setHeaderState(ILoadingLayout.State state) {
        headerState = state;
        headerView.setVisibility(state == ILoadingLayout.State.RESET ? GONE : VISIBLE);
        // Any state other than the two pull states, including NO_MORE_DATA, shows the refreshing
        // text; RESET hides the view anyway.
        headerView.setText(state == ILoadingLayout.State.PULL_TO_REFRESH ? R.string.ptr_pull_to_refresh
                : state == ILoadingLayout.State.RELEASE_TO_REFRESH ? R.string.ptr_release_to_refresh : R.string.ptr_refreshing);
    }

    private void setFooterState(ILoadingLayout.State state) {
        footerState = state;
        footerView.setVisibility(state == ILoadingLayout.State.RESET ? GONE : VISIBLE);
        footerView.setText(state == ILoadingLayout.State.NO_MORE_DATA ? R.string.ptr_no_more_data : R.string.ptr_refreshing);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The start point must be taken here, because this view's onTouchEvent only receives the
        // moves after it intercepts.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        // A downward move while the refreshable view is at its top becomes a pull.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && headerState != ILoadingLayout.State.REFRESHING
                && ev.getY() - downY > touchSlop && !refreshableView.canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The distance is measured from the y of the last ACTION_DOWN, whichever method recorded
        // it; with pullDistance at 120, a drag of 50 px shows PULL_TO_REFRESH and one of 130 px
        // shows RELEASE_TO_REFRESH.
        float distance = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (headerState != ILoadingLayout.State.REFRESHING) {
                    setHeaderState(distance > pullDistance ? ILoadingLayout.State.RELEASE_TO_REFRESH
                            : distance > 0 ? ILoadingLayout.State.PULL_TO_REFRESH : ILoadingLayout.State.RESET);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a lift while past pullDistance starts a refresh; a cancel or a shorter lift
                // resets the header, but a refresh that is already running stays shown.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && headerState == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                    doPullRefreshing(true, 0);
                } else if (headerState != ILoadingLayout.State.REFRESHING) {
                    setHeaderState(ILoadingLayout.State.RESET);
                }
                break;
        }
        // Returning true keeps the rest of the gesture coming here once the pull has been
        // intercepted.
        return true;
    }
}
