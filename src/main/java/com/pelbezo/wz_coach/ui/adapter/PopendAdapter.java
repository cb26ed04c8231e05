/*
 * Backs a list of Endtime items for picking an end time, drawing one row per item and highlighting
 * at most one row. The highlighted row is the position stored by setChecked, and getView compares
 * each row's position to it. setChecked only stores the value and does not call
 * notifyDataSetChanged, so a caller sets the position and then has the list redrawn.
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
import com.pelbezo.wz_coach.model.Endtime;

import java.util.List;

/**
 * 时间选择 结束时间
 *
 */
public class PopendAdapter extends BaseAdapter {
    private Context context;

    private List<Endtime> endtimes;
    /**
     * Highlighted row position. It starts at -1, which matches no row because positions start at
     * 0, so nothing is highlighted until setChecked is called.
     */
    private int Checked = -1;

    public PopendAdapter(Context context, List<Endtime> endtimes){
        this.context = context;
        this.endtimes = endtimes;
    }

    /**
     * Typed form of getItem; it throws for a position outside 0 to getCount() - 1.
     */
    public Endtime getCurrentItem(int position)
    {
        return endtimes.get(position);
    }
    public int getChecked() {
        return Checked;
    }

    public void setChecked(int checked) {
        Checked = checked;
    }
    @Override
    public int getCount() {
        return endtimes.size();
    }

    @Override
    public Object getItem(int position) {
        return endtimes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A new row is inflated only when no recycled view is given. Its child views are kept in a
        // ViewHolder set as the tag, so a reused row skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_end_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
            viewHolder.iv_imageview = (ImageView) convertView.findViewById(R.id.iv_imageview);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The checked row gets blue text and its icon shown. Every other row has its text reset to
        // grey and its icon hidden.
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
