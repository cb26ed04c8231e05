/*
 * Shows court reservation rows with order id, total, pay code, court, name, mobile, date, a status
 * label and a tag cloud of booked hour slots. AddData appends to the list given to the constructor
 * and removeall clears it, each followed by a redraw. getView turns each record's encoded times
 * into slot labels through the timeSlots table.
 */
package com.pelbezo.wz_coach.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.model.AreaReservation;

import java.util.ArrayList;
import java.util.List;

import me.next.tagview.TagCloudView;

/**
 * 场地预订适配器
 */
public class ArenasubscribeAdapter extends BaseAdapter {
    private Context context;
    private List<AreaReservation> lists;
    private List<String>tags;
    /**
     * Thirteen one-hour slots; a time code n picks entry n-1, so code 1 is the first slot and code
     * 13 the last.
     */
    String[] timeSlots = {"09:00-10:00", "10:00-11:00", "11:00-12:00", "12:00-13:00",
            "13:00-14:00", "14:00-15:00", "15:00-16:00", "16:00-17:00",
            "17:00-18:00", "18:00-19:00", "19:00-20:00", "20:00-21:00", "21:00-22:00"};


    public ArenasubscribeAdapter(Context context, List<AreaReservation> lists) {
        this.context = context;
        this.lists = lists;
    }

    public void AddData(List<AreaReservation> list) {
        for (AreaReservation reservation : list) {
            this.lists.add(reservation);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder2;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_arenasubscribe_list_item, null);

            holder2 = new ViewHolder2(convertView);
            convertView.setTag(holder2);

        } else {
            holder2 = (ViewHolder2) convertView.getTag();

        }
        // getTimes() holds slot codes separated by "|". The bar is escaped because split takes a
        // regex, and a bare "|" would match the empty string. For "1|3" the tags are "09:00-10:00"
        // and "11:00-12:00". A code outside 1 to 13 throws ArrayIndexOutOfBoundsException, and a
        // non-number throws NumberFormatException.
        String[] times = lists.get(position).getTimes().split("\\|");
        // The field is replaced with a fresh list on every bind, so it only holds the tags of the
        // last row bound.
        tags = new ArrayList<String>();
        for (int j = 0; j < times.length; j++) {
            tags.add(timeSlots[Integer.parseInt(times[j])-1]);
        }
        holder2.tag_cloud_view.setTags(tags);
        holder2.tv_project.setText(lists.get(position).getOrderId());
        // The pay total goes through Tools.doStringToFloatToString, and then the 元 suffix is
        // appended.
        holder2.tv_money.setText(Tools.doStringToFloatToString(lists.get(position).getPayTotal()) + "元");
        holder2.tv_payit.setText(lists.get(position).getPayCode());
        holder2.tv_address.setText(lists.get(position).getCourtName());
        holder2.tv_name.setText(lists.get(position).getName());
        holder2.tv_phone.setText(lists.get(position).getMobile());
        holder2.tv_time.setText(lists.get(position).getDate());
        // Status "3" shows refunded, "1" shows paid and "2" shows finished, all on the same
        // background. Any other value sets neither text nor background, so a recycled row keeps
        // its earlier label. A null status throws here.
        if (lists.get(position).getStatus().equals("3")) {
            holder2.tv_pay.setText("已退款");
            holder2.tv_pay.setBackgroundResource(R.color.yellow);
        } else if (lists.get(position).getStatus().equals("1")) {
            holder2.tv_pay.setText("已支付");
            holder2.tv_pay.setBackgroundResource(R.color.yellow);
        } else if (lists.get(position).getStatus().equals("2")) {
            holder2.tv_pay.setText("已完成");
            holder2.tv_pay.setBackgroundResource(R.color.yellow);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position > 0) {
                }
            }
        });
        return convertView;
    }

    //清空适配器
    public void removeall() {
        // This also empties the caller's list, since the adapter holds that list itself.
        lists.clear();
        notifyDataSetChanged();
    }

    static class ViewHolder2 {
        TextView tv_project, tv_money, tv_payit, tv_address, tv_name, tv_phone, tv_time, tv_pay;
        TagCloudView tag_cloud_view;

        ViewHolder2(View convertView) {
            tag_cloud_view = (TagCloudView) convertView.findViewById(R.id.tag_cloud_view);
            tv_project = (TextView) convertView.findViewById(R.id.tv_project);
            tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            tv_payit = (TextView) convertView.findViewById(R.id.tv_payit);
            tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
        }
    }

}
