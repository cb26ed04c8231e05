/*
 * Lists venues with a checkbox each and tracks ticks in hashMap keyed by row position. AddData
 * appends venues and gives new positions an unticked entry; each tap flips the entry and the
 * checkbox, and getStr and getId read the map to join the ticked venues' names or ids in list
 * order. The venue list is kept by reference, shared with the caller.
 */
package com.pelbezo.wz_coach.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.model.Reservationselect1;

import java.util.HashMap;
import java.util.List;

/**
 * 场馆多选: tapping a row ticks or unticks it.
 */
public class Reservationselect1Adapter extends BaseAdapter {
    private Context context;
    private List<Reservationselect1> venues;
    /**
     * Row position to ticked flag; AddData gives each new row false.
     */
    private HashMap<Integer, Boolean> hashMap = new HashMap<>();

    public Reservationselect1Adapter(Context context, List<Reservationselect1> venues) {
        this.context = context;
        this.venues = venues;
    }

    /**
     * Positions index the combined list, so rows from the constructor list get entries too, at the
     * first AddData call.
     */
    public void AddData(List<Reservationselect1> list) {
        for (Reservationselect1 p : list) {
            venues.add(p);
        }
        for (int i = 0; i < venues.size(); i++) {
            if (!hashMap.containsKey(i)) {
                hashMap.put(i, false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live map, so changes made by the caller show on the next bind and in getStr and
     * getId.
     */
    public HashMap<Integer, Boolean> getHashMap() {
        return hashMap;
    }

    /**
     * Names of the ticked venues in list order, joined by ",", e.g. "A馆,B馆"; "" when none.
     */
    public String getStr() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < venues.size(); i++) {
            // Boolean.TRUE.equals treats a missing entry as unticked instead of failing on a null.
            // With venues A, B, C and ticks on 0 and 2, the result is "A,C".
            if (Boolean.TRUE.equals(hashMap.get(i))) {
                // The comma goes before every name but the first, so no leading or trailing comma
                // appears.
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(venues.get(i).getVenueName());
            }
        }
        return sb.toString();
    }

    /**
     * Ids of the ticked venues in list order, joined by ",", e.g. "3,7"; "" when none.
     */
    public String getId() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < venues.size(); i++) {
            if (Boolean.TRUE.equals(hashMap.get(i))) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(venues.get(i).getVenueId());
            }
        }
        return sb.toString();
    }

    @Override
    public int getCount() {
        return venues.size();
    }

    @Override
    public Object getItem(int position) {
        return venues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_reservationselect1_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_name.setText(venues.get(position).getVenueName());
        // Restored from the map on every bind, because a recycled row keeps the checkbox state of
        // the row it last showed.
        viewHolder.cb_check.setChecked(Boolean.TRUE.equals(hashMap.get(position)));
        // Set again on each bind so the listener's position matches the row now shown in this
        // recycled view.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map, not the checkbox, holds the state; the checkbox is only updated to
                // match it.
                boolean checked = !Boolean.TRUE.equals(hashMap.get(position));
                hashMap.put(position, checked);
                viewHolder.cb_check.setChecked(checked);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView tv_name;
        CheckBox cb_check;

        ViewHolder(View view) {
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            cb_check = (CheckBox) view.findViewById(R.id.cb_check);
        }
    }
}
