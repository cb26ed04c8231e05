/*
 * Feeds a list view with Alist rows, each showing card name, name, mobile and pay code. The
 * adapter keeps the list passed to its constructor rather than a copy, so AddData and Remove
 * change the caller's list too, and each then asks the view to redraw.
 */
package com.pelbezo.wz_coach.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.model.Alist;

import java.util.List;

public class AlistAdapter extends BaseAdapter {
    private Context context;
    private List<Alist> alists;

    public AlistAdapter(Context context, List<Alist> alists){
        this.context=context;
        this.alists=alists;
    }
    /**
     * Empties the shared list, so getCount returns 0 and the view shows no rows.
     */
    public void Remove(){
        alists.clear();
        notifyDataSetChanged();
    }
    /**
     * Returns the same item as getItem but typed as Alist; an index outside 0 to size-1 throws
     * from List.get.
     */
    public Alist  getCurrentItem(int index){
        return  alists.get(index);
    }
    public int getCount() {
        return alists.size();
    }

    public Object getItem(int position) {
        return alists.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row is inflated and its holder is stored as the tag, so recycled rows skip the
        // findViewById lookups.
        if (convertView==null){
            convertView=LayoutInflater.from(this.context).inflate(R.layout.listview_alist_item,null);
            viewHolder=new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_cardname.setText(alists.get(position).getCardName());
        viewHolder.tv_name.setText(alists.get(position).getName());
        viewHolder.tv_phone.setText(alists.get(position).getMobile());
        viewHolder.tv_code.setText(alists.get(position).getPayCode());
        return convertView;
    }
    /**
     * Appends in order after the current rows, then redraws once for the whole batch.
     */
    public void AddData(List<Alist> list) {
        for (Alist alist : list) {
            this.alists.add(alist);
        }
        this.notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView tv_name;
        TextView  tv_phone;
        TextView  tv_cardname;
        TextView  tv_code;

        ViewHolder(View convertView) {
            tv_cardname=(TextView) convertView.findViewById(R.id.tv_cardname);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            tv_code = (TextView) convertView.findViewById(R.id.tv_code);
        }
    }
}
