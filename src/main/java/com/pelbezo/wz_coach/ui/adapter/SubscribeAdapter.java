/*
 * Feeds a ListView with reservation rows, one inflated item layout per row. The list given to the
 * constructor is held as is, so AddData appends to it and removeall empties it, each then asking
 * the list to redraw. For every row getView turns the reservation's "|"-separated slot numbers
 * into hour labels through timeSlots for the tag cloud, formats the amount with a 元 suffix and
 * maps the pay status code to its label.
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
import com.pelbezo.wz_coach.model.Reservation;

import java.util.ArrayList;
import java.util.List;

import me.next.tagview.TagCloudView;

/**
 * 教练/陪练的预约列表. Each row shows its booked hour slots as tags.
 */
public class SubscribeAdapter extends BaseAdapter {
    /**
     * Used only to get a LayoutInflater when a new row view has to be inflated.
     */
    private Context context;
    /**
     * The caller's own list, not a copy; it must not be null, since getCount reads its size.
     */
    private List<Reservation> lists;
    /**
     * Slot number n (1-based) is timeSlots[n-1].
     */
    String[] timeSlots = {"09:00-10:00", "10:00-11:00", "11:00-12:00", "12:00-13:00",
            "13:00-14:00", "14:00-15:00", "15:00-16:00", "16:00-17:00",
            "17:00-18:00", "18:00-19:00", "19:00-20:00", "20:00-21:00", "21:00-22:00"};

    public SubscribeAdapter(Context context, List<Reservation> lists) {
        this.context = context;
        this.lists = lists;
    }

    /**
     * Appends in the given order after the current rows, then redraws once; a null argument throws
     * before anything is added.
     */
    public void AddData(List<Reservation> list) {
        for (Reservation reservation : list) {
            lists.add(reservation);
        }
        notifyDataSetChanged();
    }

    public void removeall() {
        lists.clear();
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled views carry their ViewHolder as tag, so the findViewById lookups run only when
        // a row view is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_arenasubscribe_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Reservation reservation = lists.get(position);
        // "2|3" gives the tags 10:00-11:00 and 11:00-12:00.
        List<String> tags = new ArrayList<String>();
        // String.split drops trailing empty pieces but keeps a leading one, so "|4|" yields "" and
        // "4"; the blank check skips the first and 4 maps to 12:00-13:00. The tag string itself
        // must not be null.
        for (String time : reservation.getTag_cloudview().split("\\|")) {
            if (!time.trim().isEmpty()) {
                // Each non-blank piece must be a whole number from 1 to 13, or parseInt or the
                // array index throws and the row cannot be drawn; "13" gives 21:00-22:00.
                tags.add(timeSlots[Integer.parseInt(time.trim()) - 1]);
            }
        }
        holder.tag_cloud_view.setTags(tags);
        holder.tv_project.setText(reservation.getTv_projcet());
        holder.tv_money.setText(Tools.doStringToFloatToString(reservation.getTv_money()) + "元");
        holder.tv_payit.setText(reservation.getTv_payit());
        holder.tv_address.setText(reservation.getTv_address());
        holder.tv_name.setText(reservation.getTv_name());
        holder.tv_phone.setText(reservation.getTv_phone());
        holder.tv_time.setText(reservation.getTv_time());
        // Status "1" paid, "2" completed, "3" refunded, as for venue bookings.
        String status = reservation.getTv_pay();
        // Constant-first equals keeps a null status from throwing; null or any other code sets an
        // empty label, which also clears text left over from a recycled row.
        if ("3".equals(status)) {
            holder.tv_pay.setText("已退款");
        } else if ("1".equals(status)) {
            holder.tv_pay.setText("已支付");
        } else if ("2".equals(status)) {
            holder.tv_pay.setText("已完成");
        } else {
            holder.tv_pay.setText("");
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tv_project, tv_money, tv_payit, tv_address, tv_name, tv_phone, tv_time, tv_pay;
        TagCloudView tag_cloud_view;

        ViewHolder(View convertView) {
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
