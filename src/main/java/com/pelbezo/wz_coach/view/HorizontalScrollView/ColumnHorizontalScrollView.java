/*
 * A horizontal scroller that shows or hides two shade images to hint that more content lies to the
 * left or right. setParam hands over the content view and the shades; after that, each scroll
 * change and each layout pass calls shadeCheck, which compares the scroll offset plus the visible
 * width with the content width.
 */
package com.pelbezo.wz_coach.view.HorizontalScrollView;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 栏目滚动条: the left shade shows while the row can scroll left, the right shade while it can
 * scroll right.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
    private View ll_content;
    private View ll_more;
    private View rl_column;
    private ImageView leftImage;
    private ImageView rightImage;
    private int mScreenWitdh = 0;
    private Activity activity;

    public ColumnHorizontalScrollView(Context context) {
        super(context);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setParam(Activity activity, int mScreenWitdh, View content, ImageView shadeLeft,
                         ImageView shadeRight, View moreColumns, View column) {
        this.activity = activity;
        this.mScreenWitdh = mScreenWitdh;
        ll_content = content;
        leftImage = shadeLeft;
        rightImage = shadeRight;
        ll_more = moreColumns;
        rl_column = column;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        shadeCheck(l);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The content width can change without any scroll, so shades are rechecked after each
        // layout with the current offset.
        shadeCheck(getScrollX());
    }

    private void shadeCheck(int scrollX) {
        // Until setParam has supplied the content and both shades, scroll and layout events change
        // nothing.
        if (ll_content == null || leftImage == null || rightImage == null) {
            return;
        }
        // Before the first layout getWidth is 0, so the screen width passed to setParam is used
        // instead.
        int visible = getWidth() > 0 ? getWidth() : mScreenWitdh;
        int contentWidth = ll_content.getWidth();
        leftImage.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
        // E.g. width 360 and content 800: at scrollX 0 only the right shade shows; at 440, 440+360
        // is not below 800, so only the left one shows.
        rightImage.setVisibility(scrollX + visible < contentWidth ? View.VISIBLE : View.GONE);
    }
}
