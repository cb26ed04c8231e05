/*
 * Generic list of city or county rows, each showing getCity in tv_name; the type parameter lets
 * subclasses such as ProjectselectAdapter get typed items back from getCurrentItem. Items are kept
 * in the caller's list, which AddData appends to in place.
 */
package com.pelbezo.wz_coach.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.model.Reservationselect;

import java.util.List;

/**
 * 区县列表 (陪练场馆、场馆预定 through ProjectselectAdapter)
 */
public class ReservationselectAdapter<T extends Reservationselect> extends BaseAdapter {
    private Context context;
    private List<T> items;

    public ReservationselectAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Appends in place and refreshes once for the whole batch rather than once per item.
     */
    public void AddData(List<T> list) {
        for (T p : list) {
            items.add(p);
        }
        notifyDataSetChanged();
    }

    /**
     * Same item as getItem but typed as T; an out-of-range position throws
     * IndexOutOfBoundsException.
     */
    public T getCurrentItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_reservationselect_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, since a recycled row still holds its former text.
        viewHolder.tv_name.setText(items.get(position).getCity());
        return convertView;
    }

    static class ViewHolder {
        TextView tv_name;

        ViewHolder(View view) {
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
