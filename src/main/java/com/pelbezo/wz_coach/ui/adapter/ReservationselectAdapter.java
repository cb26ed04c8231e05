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
 * 陪练场馆的区县列表
 */
public class ReservationselectAdapter extends BaseAdapter {
    private Context context;
    private List<Reservationselect> mpoints;

    public ReservationselectAdapter(Context context, List<Reservationselect> points) {
        this.context = context;
        this.mpoints = points;
    }

    public void AddData(List<Reservationselect> list) {
        for (Reservationselect p : list) {
            mpoints.add(p);
        }
        notifyDataSetChanged();
    }

    public Reservationselect getCurrentItem(int position) {
        return mpoints.get(position);
    }

    @Override
    public int getCount() {
        return mpoints.size();
    }

    @Override
    public Object getItem(int position) {
        return mpoints.get(position);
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
        viewHolder.tv_name.setText(mpoints.get(position).getCity());
        return convertView;
    }

    static class ViewHolder {
        TextView tv_name;

        ViewHolder(View view) {
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
