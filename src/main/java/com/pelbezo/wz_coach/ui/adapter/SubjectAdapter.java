/*
 * List of coaching subjects toggled by tapping; the picked state lives in hashMap keyed by
 * position and is exposed through getHashMap. AddData appends subjects and adds a false entry per
 * new position; getView paints each row from the map and flips the entry on tap.
 */
package com.pelbezo.wz_coach.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.model.Subject;

import java.util.HashMap;
import java.util.List;

/**
 * 执教科目: tapping a subject picks or unpicks it.
 */
public class SubjectAdapter extends BaseAdapter {
    private Context context;
    private List<Subject> list;
    /**
     * Row position to picked flag; AddData gives every new row false, so each row has an entry.
     */
    private HashMap<Integer, Boolean> hashMap = new HashMap<>();

    public SubjectAdapter(Context context, List<Subject> list) {
        this.context = context;
        this.list = list;
    }

    public void AddData(List<Subject> subjects) {
        for (Subject s : subjects) {
            list.add(s);
        }
        // Runs over the whole list so rows from the constructor list also get entries; existing
        // entries, and so earlier picks, are kept.
        for (int i = 0; i < list.size(); i++) {
            if (!hashMap.containsKey(i)) {
                hashMap.put(i, false);
            }
        }
        notifyDataSetChanged();
    }

    public HashMap<Integer, Boolean> getHashMap() {
        return hashMap;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.proj_subject_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(list.get(position).getTv_name());
        // Painted from the map on every bind, as recycled rows keep their old colors.
        show(holder, Boolean.TRUE.equals(hashMap.get(position)));
        // Replaced on each bind so the captured position is the row now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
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
     * Only tv_name changes: blue with white text when picked, white with dark text otherwise.
     */
    private void show(ViewHolder holder, boolean selected) {
        holder.tv_name.setBackgroundResource(selected ? R.color.theme_blue : R.color.zhuce_white);
        holder.tv_name.setTextColor(context.getResources().getColor(selected ? R.color.white : R.color.text_dark));
    }

    static class ViewHolder {
        TextView tv_name;

        ViewHolder(View view) {
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
