/*
 * Shows the area name of each County as a single text row. The list passed in is kept by
 * reference: AddData appends to it and removeall empties it, each followed by a redraw.
 */
package com.pelbezo.wz_coach.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.model.County;

import java.util.List;

/**
 * 地区
 */
public class CountyAdapter extends BaseAdapter {
    private Context context;
    private List<County> lists;

    public CountyAdapter(Context context, List<County> lists) {
        this.context = context;
        this.lists = lists;
    }
    /**
     * Returns the same item as getItem but typed as County, so callers need no cast; a position
     * out of range throws IndexOutOfBoundsException.
     */
    public County getCurrentItem(int pos) {
        return lists.get(pos);
    }
    /**
     * Appends the items in order, keeping duplicates, then redraws once.
     */
    public  void  AddData(List<County> list){
        for (County p:list){
            lists.add(p);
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
        ViewHolder2 viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_county_item, null);
            viewHolder = new ViewHolder2(convertView);
            // The holder's constructor has already found this view, so this assigns the same view
            // again.
            viewHolder.tv_county=convertView.findViewById(R.id.tv_county);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
        }
        viewHolder.tv_county.setText(lists.get(pos).getArea());

        return convertView;
    }
    /**
     * Empties the shared list and redraws with zero rows.
     */
    public  void removeall(){
        lists.clear();
        notifyDataSetChanged();
    }
    static class ViewHolder2 {
        TextView tv_county;
        ViewHolder2(View convertview){
            tv_county=convertview.findViewById(R.id.tv_county);
        }
    }
}
