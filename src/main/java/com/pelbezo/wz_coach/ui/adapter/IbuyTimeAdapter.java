/*
 * Shows the chosen time slots as a list, one row per Grid with its text in tv_date. The list
 * passed in is kept by reference, so the caller and removeall act on the same list.
 */
package com.pelbezo.wz_coach.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.model.Grid;

import java.util.List;

/**
 * 团购已选时间段
 */
public class IbuyTimeAdapter extends BaseAdapter {
    private Context context;
    private List<Grid> grids;

    public IbuyTimeAdapter(Context context, List<Grid> grids) {
        this.context = context;
        this.grids = grids;
    }

    /**
     * Clears the shared list and refreshes, so both the view and the caller's list end up empty.
     */
    public void removeall() {
        grids.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return grids.size();
    }

    @Override
    public Object getItem(int position) {
        return grids.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates a row only when the list has no recycled view; recycled rows carry their
        // ViewHolder as a tag, saving a findViewById per bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_ibuytime_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, since a recycled row still shows the text of its former position.
        viewHolder.tv_date.setText(grids.get(position).getGrid());
        return convertView;
    }

    static class ViewHolder {
        TextView tv_date;

        ViewHolder(View view) {
            tv_date = (TextView) view.findViewById(R.id.tv_date);
        }
    }
}
