// Stand-in for CanRefresh's CanRefreshLayout: a pull-to-refresh frame around the child with id
// can_content_view. Pulling down while the content is at its top shows the can_refresh_header child
// and calls onRefresh; pulling up while it is at its bottom shows can_refresh_footer (if any) and
// calls onLoadMore. The header/footer stay hidden until then and again after refreshComplete /
// loadMoreComplete.
package com.canyinghao.canrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class CanRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING = 4;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private View header, content, footer;
    private int state = IDLE;
    private float downY;
    private final int touchSlop;
    private final int threshold;

    public CanRefreshLayout(Context context) {
        this(context, null);
    }

    public CanRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CanRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void refreshComplete() {
        if (state == REFRESHING) {
            reset();
        }
    }

    public void loadMoreComplete() {
        if (state == LOADING) {
            reset();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        header = child("can_refresh_header");
        content = child("can_content_view");
        footer = child("can_refresh_footer");
        if (content != null && content.getParent() == this && indexOfChild(content) != getChildCount() - 1) {
            content.bringToFront(); // drawn over the header and footer
        }
        reset();
    }

    private View child(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // the header sits at the top and the footer at the bottom, behind the content
        if (header != null) {
            header.layout(0, 0, right - left, header.getMeasuredHeight());
        }
        if (footer != null) {
            int h = bottom - top;
            footer.layout(0, h - footer.getMeasuredHeight(), right - left, h);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (content == null || state == REFRESHING || state == LOADING) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            state = IDLE;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startPull(ev.getY() - downY);
        }
        return state != IDLE;
    }

    /** Starts a pull when the move went past the slop in a direction the content cannot scroll. */
    private void startPull(float dy) {
        if (dy > touchSlop && refreshListener != null && !content.canScrollVertically(-1)) {
            state = PULL_DOWN;
        } else if (dy < -touchSlop && loadMoreListener != null && !content.canScrollVertically(1)) {
            state = PULL_UP;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (content == null) {
            return false;
        }
        if (state == REFRESHING || state == LOADING) {
            return true;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            state = IDLE;
            return true;
        }
        float dy = ev.getY() - downY;
        if (state == IDLE && action == MotionEvent.ACTION_MOVE) {
            startPull(dy);
        }
        if (state == IDLE) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                show(state == PULL_DOWN ? header : footer);
                content.setTranslationY(state == PULL_DOWN ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
                break;
            case MotionEvent.ACTION_UP:
                if (state == PULL_DOWN && dy / 2 >= threshold) {
                    state = REFRESHING;
                    content.setTranslationY(height(header));
                    refreshListener.onRefresh();
                } else if (state == PULL_UP && -dy / 2 >= threshold) {
                    state = LOADING;
                    content.setTranslationY(-height(footer));
                    loadMoreListener.onLoadMore();
                } else {
                    reset();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
        }
        return true;
    }

    private void show(View v) {
        if (v != null) {
            // Only the visibility changes here, where the library also passes pull distance and
            // state to a header or footer that implements its CanRefresh interface.
            v.setVisibility(VISIBLE);
        }
    }

    private int height(View v) {
        return v == null ? 0 : v.getHeight();
    }

    private void reset() {
        state = IDLE;
        if (header != null) {
            header.setVisibility(INVISIBLE);
        }
        if (footer != null) {
            footer.setVisibility(INVISIBLE);
        }
        if (content != null) {
            // The content snaps back to its place at once, where the library slides it back with
            // an animation.
            content.setTranslationY(0);
        }
    }
}
