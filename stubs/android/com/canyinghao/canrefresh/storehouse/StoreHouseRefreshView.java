// Stand-in for CanRefresh's StoreHouseRefreshView: a refresh header that shows the text given to
// initWithString, drawn plainly (no line animation).
package com.canyinghao.canrefresh.storehouse;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class StoreHouseRefreshView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int padding;
    private String text = "";

    public StoreHouseRefreshView(Context context) {
        this(context, null);
    }

    public StoreHouseRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreHouseRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        paint.setColor(Color.GRAY);
        paint.setTextSize(18 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        padding = (int) (16 * density);
    }

    /**
     * Any text is kept and drawn here, where the library turns each character into line segments
     * from a fixed table and skips characters that are not in it.
     */
    public void initWithString(String str) {
        text = str == null ? "" : str;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int w = (int) Math.ceil(paint.measureText(text)) + 2 * padding;
        int h = (int) Math.ceil(fm.descent - fm.ascent) + 2 * padding;
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, getWidth() / 2f, baseline, paint);
    }
}
