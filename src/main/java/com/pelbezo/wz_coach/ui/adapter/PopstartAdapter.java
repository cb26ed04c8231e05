/*
 * Backs a list of Starttime items for choosing a start time, one row each, with at most one row
 * shown as picked. The picked row is whatever position was last passed to setChecked, and getView
 * tests each position against it. setChecked only stores the value, so the caller must ask the
 * list to redraw, for example with notifyDataSetChanged, before the change shows.
 */
package com.pelbezo.wz_coach.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.model.Starttime;

import java.util.List;

/**
 * 时间选择 开始时间
 *
 */
public class PopstartAdapter extends BaseAdapter {
    private Context context;

    private List<Starttime> starttimes;
    /**
     * Picked position. It starts at -1 so that no row matches and none is picked at first.
     */
    private int Checked = -1;

    public PopstartAdapter(Context context, List<Starttime> starttimes){
        this.context = context;
        this.starttimes = starttimes;
    }

    /**
     * Returns the item as a Starttime rather than an Object; the position must lie in 0 to
     * getCount() - 1.
     */
    public Starttime getCurrentItem(int position)
    {
        return starttimes.get(position);
    }
    public int getChecked() {
        return Checked;
    }

    public void setChecked(int checked) {
        Checked = checked;
    }
    @Override
    public int getCount() {
        return starttimes.size();
    }

    @Override
    public Object getItem(int position) {
        return starttimes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Rows are inflated from listview_start_item only when there is no view to recycle. The
        // holder stored in the tag lets later calls reuse the child views already found.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_start_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
            viewHolder.iv_imageview = (ImageView) convertView.findViewById(R.id.iv_imageview);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The checked row gets blue text and its icon made visible. Every other row has its text
        // set back to grey and its icon hidden.
        if (position == Checked) {
            //这里判断position是否等于选中的position,设置相应颜色
            viewHolder.tv_month.setTextColor(Color.parseColor("#298dbf"));
            viewHolder.iv_imageview.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_month.setTextColor(Color.parseColor("#3a3a3a"));
            viewHolder.iv_imageview.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView tv_month;
        ImageView iv_imageview;
    }
}
