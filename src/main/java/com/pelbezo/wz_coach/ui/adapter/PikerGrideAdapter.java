/*
 * Backs a grid of time choices. Each cell shows the text of a TimerPiker, with a highlighted
 * background for the single chosen position and a normal background for all other cells.
 * setChoosePosition moves the highlight and redraws, while AddData and removeall change the
 * constructor's list in place.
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
import com.pelbezo.wz_coach.model.TimerPiker;

import java.util.List;

public class PikerGrideAdapter extends BaseAdapter{
    private Context context;
    private  List<TimerPiker> pikerList;
    /**
     * -1 matches no index, so no cell is highlighted until setChoosePosition is called; only one
     * position is held at a time.
     */
    private int choosePosition = -1;

    public PikerGrideAdapter(Context context, List<TimerPiker> lists) {
        this.context = context;
        this.pikerList=lists;
    }

    @Override
    public int getCount() {
        return pikerList.size();
    }

    @Override
    public Object getItem(int i) {
        return pikerList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.proj_project_item, null);
            viewHolder = new ViewHolder(view);
            // These lines repeat the holder constructor's lookups of the same two views.
            viewHolder.ll_timer = (LinearLayout) view.findViewById(R.id.ll_timer);
            viewHolder.tv_date=view.findViewById(R.id.tv_date);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tv_date.setText(pikerList.get(i).getStr());
        // Both branches set the background, so a recycled cell does not keep the highlight from
        // the position it showed before.
        if (choosePosition == i) {
            // 当前选中的position才给该item设置选中背景色；
            viewHolder.ll_timer.setBackgroundResource(R.color.theme_blue);
        }else {
            viewHolder.ll_timer.setBackgroundResource(R.color.theme_grey_normal);
        }
        return view;
    }

    /**
     * Accepts any int; a value outside 0..count-1, such as -1, leaves every cell with the normal
     * background.
     */
    public void setChoosePosition(int position) {
        choosePosition = position;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tv_date;
        LinearLayout ll_timer;

        ViewHolder(View view) {
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            ll_timer = (LinearLayout) view.findViewById(R.id.ll_timer);
        }
    }

    /**
     * Appends the items in order and redraws; the indexes of existing items do not change, so the
     * chosen cell stays the same.
     */
    public  void AddData(List<TimerPiker> list){
        for (TimerPiker p:list){
            pikerList.add(p);
        }
        notifyDataSetChanged();
    }
    /**
     * Clears the list and redraws; choosePosition keeps its current value.
     */
    public  void removeall(){
        pikerList.clear();
        notifyDataSetChanged();
    }
}
