/*
 * Lists sport types as name cells for a one-choice picker. The chosen flag lives on the Types
 * objects themselves, inside the caller's list that the constructor holds; setChoose rewrites it
 * for every row and redraws, and getView colours each cell from it, blue with white text when
 * chosen.
 */
package com.pelbezo.wz_coach.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.model.Types;

import java.util.List;

/**
 * 运动类型 (single choice through setChoose)
 */
public class TypesAdapter extends BaseAdapter {
    private Context context;
    private List<Types> lists;

    public TypesAdapter(Context context, List<Types> lists) {
        this.context = context;
        this.lists = lists;
    }

    public void AddData(List<Types> list) {
        for (Types p : list) {
            lists.add(p);
        }
        notifyDataSetChanged();
    }

    /**
     * Same element as getItem but typed; an out-of-range pos throws.
     */
    public Types getCurrentItem(int pos) {
        return lists.get(pos);
    }

    /**
     * Marks only the row at position as chosen and redraws.
     */
    public void setChoose(int position) {
        for (int i = 0; i < lists.size(); i++) {
            // Every row is written, so a position outside the list, such as -1, leaves no row
            // chosen.
            lists.get(i).set_isCheck(i == position);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int pos) {
        return lists.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.proj_types_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Background and text colour are both set on every bind so a recycled cell never keeps the
        // look of the row it showed before.
        boolean checked = lists.get(pos).is_isCheck();
        viewHolder.tv_name.setText(lists.get(pos).getSportName());
        viewHolder.tv_name.setBackgroundResource(checked ? R.color.theme_blue : R.color.zhuce_white);
        viewHolder.tv_name.setTextColor(context.getResources().getColor(checked ? R.color.white : R.color.text_dark));
        return convertView;
    }

    static class ViewHolder {
        TextView tv_name;

        ViewHolder(View view) {
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
