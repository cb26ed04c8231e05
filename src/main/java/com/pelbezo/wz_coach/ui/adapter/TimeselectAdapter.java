/*
 * Backs a list of hour slots the user can pick. Picked state lives in hashMap keyed by row
 * position; AddData appends rows and seeds that map once for each position not yet in it, from the
 * selected texts and the noClick numbers, and a row tap flips it unless the slot is taken. show
 * paints each row from that state, grey for taken, blue for picked and white otherwise, while
 * getPickedCount and getStr read the state back for the caller.
 */
package com.pelbezo.wz_coach.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.model.TimeSelect;

import java.util.HashMap;
import java.util.List;

/**
 * 团购选择时间段: row i is slot number i+1. Slots whose text is in selected start picked;
 * slots whose number is in noClick are taken and cannot be picked.
 */
public class TimeselectAdapter extends BaseAdapter {
    private Context context;
    private List<TimeSelect> timeSelectList;
    /**
     * Slot texts compared with each row's getStr() when AddData seeds the map; it must not be null
     * by then.
     */
    private String[] selected;
    /**
     * Slot-number entries, each possibly "|"-joined; null entries are skipped, but the array
     * itself must not be null.
     */
    private String[] noClick;
    /**
     * Position to picked flag. A missing position reads as not picked, which holds for every row
     * until AddData runs, since the constructor seeds nothing.
     */
    private HashMap<Integer, Boolean> hashMap = new HashMap<>();

    public TimeselectAdapter(Context context, List<TimeSelect> timeSelectList, String[] selected, String[] noClick) {
        this.context = context;
        this.timeSelectList = timeSelectList;
        this.selected = selected;
        this.noClick = noClick;
    }

    public void AddData(List<TimeSelect> list) {
        for (TimeSelect timeSelect : list) {
            timeSelectList.add(timeSelect);
        }
        // Positions already in the map keep their state, so a later AddData does not undo the
        // user's taps on earlier rows.
        for (int i = 0; i < timeSelectList.size(); i++) {
            if (!hashMap.containsKey(i)) {
                boolean picked = false;
                // A taken slot is never seeded as picked, even when its text appears in selected.
                if (!isTaken(i)) {
                    for (String s : selected) {
                        if (timeSelectList.get(i).getStr().equals(s)) {
                            picked = true;
                        }
                    }
                }
                hashMap.put(i, picked);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * True when slot number position+1 is listed in noClick (an entry may itself be "1|2").
     */
    private boolean isTaken(int position) {
        for (String s : noClick) {
            if (s == null) {
                continue;
            }
            for (String id : s.split("\\|")) {
                // Whole numbers are compared as strings after trimming, so with noClick {"1|12"}
                // positions 0 and 11 are taken but position 1 (slot 2) is not, although "12"
                // contains "2".
                if (id.trim().equals(String.valueOf(position + 1))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Number of picked slots.
     */
    public int getPickedCount() {
        int num = 0;
        for (Boolean b : hashMap.values()) {
            if (b) {
                num++;
            }
        }
        return num;
    }

    /**
     * The picked slot numbers (1-based), ascending and joined by "|", e.g. "1|3"; "" when none.
     */
    public String getStr() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < timeSelectList.size(); i++) {
            // A missing key counts as false here, so rows never seeded are left out of the result.
            if (Boolean.TRUE.equals(hashMap.get(i))) {
                if (sb.length() > 0) {
                    sb.append("|");
                }
                sb.append(i + 1);
            }
        }
        return sb.toString();
    }

    @Override
    public int getCount() {
        return timeSelectList.size();
    }

    @Override
    public Object getItem(int position) {
        return timeSelectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.proj_timeselect_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_date.setText(timeSelectList.get(position).getStr());
        show(holder, position);
        // The listener is set again on every bind because a recycled row view may now show another
        // position; it captures this call's position and holder.
        holder.ll_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isTaken(position)) {
                    // Flips the stored flag, with a missing one counting as false, and repaints
                    // only this row instead of redrawing the whole list.
                    hashMap.put(position, !Boolean.TRUE.equals(hashMap.get(position)));
                    show(holder, position);
                }
            }
        });
        return convertView;
    }

    private void show(ViewHolder holder, int position) {
        boolean picked = Boolean.TRUE.equals(hashMap.get(position));
        holder.ll_timer.setSelected(picked);
        // Taken wins over picked for the colours, though setSelected above still follows the
        // stored flag.
        if (isTaken(position)) {
            holder.ll_timer.setBackgroundResource(R.color.theme_grey_normal);
            holder.tv_date.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.ll_timer.setBackgroundResource(picked ? R.color.theme_blue : R.color.zhuce_white);
            holder.tv_date.setTextColor(context.getResources().getColor(picked ? R.color.white : R.color.text_dark));
        }
    }

    static class ViewHolder {
        TextView tv_date;
        LinearLayout ll_timer;

        ViewHolder(View view) {
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            ll_timer = (LinearLayout) view.findViewById(R.id.ll_timer);
        }
    }
}
