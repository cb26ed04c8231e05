// Stand-in for SmartAndroid's AutoReFreshListView: a ListView where pulling down at the top refreshes
// and scrolling to the end loads more (no header animation).
package com.tandong.sa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

public class AutoReFreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loading;
    private int scrollState = SCROLL_STATE_IDLE;
    private boolean loadAsked;
    private float downY = -1;
    private boolean pulled;
    private final int threshold;

    public AutoReFreshListView(Context context) {
        this(context, null);
    }

    public AutoReFreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public AutoReFreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        super.setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    public void onLoadMoreComplete() {
        loading = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = canScrollVertically(-1) ? -1 : ev.getY();
                pulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0 && !canScrollVertically(-1)) {
                    downY = ev.getY();
                }
                pulled = downY >= 0 && ev.getY() - downY > threshold;
                break;
            case MotionEvent.ACTION_UP:
                if (pulled && !refreshing && refreshListener != null) {
                    refreshing = true;
                    refreshListener.onRefresh();
                }
                downY = -1;
                pulled = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                pulled = false;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        if (state == SCROLL_STATE_TOUCH_SCROLL) {
            loadAsked = false; // a new gesture may ask for one more page
        }
        scrollState = state;
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        if (scrollState != SCROLL_STATE_IDLE && !loadAsked && total > 0 && first + visible >= total) {
            loadAsked = true;
            loadMore();
        }
    }

    private void loadMore() {
        if (!loading && loadMoreListener != null) {
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }
}
