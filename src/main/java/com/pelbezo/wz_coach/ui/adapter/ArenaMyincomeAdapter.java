/*
 * Lists income records with type, time and amount, and colors the amount by its sign. AddData
 * appends to the list given to the constructor and Remove clears it, each followed by a redraw.
 * num only holds the last parsed amount between getView calls.
 */
package com.pelbezo.wz_coach.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.model.Myincome;

import java.util.List;

/**
 * 我的收益明细
 */
public class ArenaMyincomeAdapter extends BaseAdapter {
    private Context context;
    private List<Myincome> incomes;
    /**
     * Written by getView each time a row is bound; nothing else reads it.
     */
    private  int num=0;

    public ArenaMyincomeAdapter(Context context, List<Myincome> incomes){
        this.context=context;
        this.incomes=incomes;
    }

    public void AddData(List<Myincome> list) {
        for (Myincome myincome : list) {
            this.incomes.add(myincome);
        }
        this.notifyDataSetChanged();
    }

    public void Remove(){
        incomes.clear();
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return incomes.size();
    }

    @Override
    public Object getItem(int position) {
        return incomes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The first use of a row inflates it and caches its three text views in a holder kept as
        // the view's tag.
        if (convertView==null){
            viewHolder=new ViewHolder();
            convertView=LayoutInflater.from(this.context).inflate(R.layout.listview_arenamyncome,null);
            viewHolder.tv_incometype = (TextView) convertView.findViewById(R.id.tv_incometype);
            viewHolder.tv_createtime = (TextView) convertView.findViewById(R.id.tv_createtime);
            viewHolder.tv_incomenum = (TextView) convertView.findViewById(R.id.tv_incomenum);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_incometype.setText(incomes.get(position).getIncomeType());
        viewHolder.tv_createtime.setText(incomes.get(position).getCreateTime());
        viewHolder.tv_incomenum.setText(incomes.get(position).getIncomeNum());
        // The amount text must be a plain integer string: "15" gives 15 and "-3" gives -3, while
        // "1.5" or an empty string throws NumberFormatException.
        num=Integer.valueOf(incomes.get(position).getIncomeNum()).intValue();
        // Positive amounts get one color and negative ones another; a zero amount sets no color,
        // so a recycled row keeps the color of the item it showed before.
        if (num>0){
            viewHolder.tv_incomenum.setTextColor(Color.parseColor("#df600a"));
        }else if (num<0){
            viewHolder.tv_incomenum.setTextColor(Color.parseColor("#298dbf"));
        }
        return convertView;
    }
    private static class ViewHolder{
        TextView tv_incometype;
        TextView tv_createtime;
        TextView  tv_incomenum;
    }
}
