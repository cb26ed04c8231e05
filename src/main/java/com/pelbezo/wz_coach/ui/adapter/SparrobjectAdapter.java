/*
 * Grid of sport items that can be toggled, with the picked state held in hashMap by position.
 * AddData appends items and calls inSelect, which seeds each new position from selectedStrs;
 * getView then paints each cell from the map and flips it on tap. show is the single place that
 * turns a state into selection, background and text color.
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
import com.pelbezo.wz_coach.model.Project2;

import java.util.HashMap;
import java.util.List;

/**
 * 陪练选择项目: tapping a cell picks or unpicks it. Cells whose text is in selectedStrs start
 * picked.
 */
public class SparrobjectAdapter extends BaseAdapter {
    private Context context;
    private List<Project2> list;
    /**
     * Texts to start as picked, matched exactly against each item's getStr.
     */
    private String[] selectedStrs;
    private HashMap<Integer, Boolean> hashMap = new HashMap<>();

    public SparrobjectAdapter(Context context, List<Project2> list, String[] selectedStrs) {
        this.context = context;
        this.list = list;
        this.selectedStrs = selectedStrs;
    }

    public void AddData(List<Project2> projects) {
        for (Project2 p : projects) {
            list.add(p);
        }
        // Must run before the refresh so every appended row has its starting state when getView
        // reads the map.
        inSelect();
        notifyDataSetChanged();
    }

    /**
     * Gives each row without an entry its starting state: picked when its text is in
     * selectedStrs.
     */
    private void inSelect() {
        for (int i = 0; i < list.size(); i++) {
            // Existing entries are left alone, so taps made before a later AddData survive it.
            if (!hashMap.containsKey(i)) {
                boolean selected = false;
                // Example: texts X and Y with selectedStrs {Y} give entries 0 false and 1 true;
                // the loop keeps going after a match, which changes nothing.
                for (String s : selectedStrs) {
                    if (list.get(i).getStr().equals(s)) {
                        selected = true;
                    }
                }
                hashMap.put(i, selected);
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.proj_sparrobject_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_date.setText(list.get(position).getStr());
        // Repainted on every bind because recycled cells keep the colors of their previous
        // position.
        show(holder, Boolean.TRUE.equals(hashMap.get(position)));
        // The listener is on ll_timer, not the whole row, and is replaced each bind so it flips
        // the position now shown.
        holder.ll_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = !Boolean.TRUE.equals(hashMap.get(position));
                hashMap.put(position, selected);
                show(holder, selected);
            }
        });
        return convertView;
    }

    /**
     * Sets selected state, background and text color together so the three agree: blue with white
     * text when picked, white with dark text otherwise.
     */
    private void show(ViewHolder holder, boolean selected) {
        holder.ll_timer.setSelected(selected);
        holder.ll_timer.setBackgroundResource(selected ? R.color.theme_blue : R.color.zhuce_white);
        holder.tv_date.setTextColor(context.getResources().getColor(selected ? R.color.white : R.color.text_dark));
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
