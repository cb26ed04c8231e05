/*
 * Shows bookable time slots as rows the user can select, up to three at a time, and joins the
 * selected slots' text into one string. Selection lives in hashMap, keyed by row position, and num
 * counts its true entries. inSelect rebuilds both from selectedStrs, getView reads the map to mark
 * rows, a row click flips an entry within the limit, and getStr reads the map back. AddData runs
 * inSelect after appending, so afterwards each row has an entry.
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
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.model.TimeSelect;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 点击预定的时间  到选择项目的时间 *
 */
public class ReservationpjtAdapter extends BaseAdapter {
    private Context context;
    private List<TimeSelect> timeSelectList;

    /**
     * Rows whose text equals an entry of selectedStrs are shown as selected.
     */
    public ReservationpjtAdapter(Context context, List<TimeSelect> timeSelectList, String[] selectedStrs){
        this.context = context;
        this.timeSelectList = timeSelectList;
        this.selectedStrs = selectedStrs;
    }


    /**
     * Appends the items and then calls inSelect, which resets every row to its selectedStrs match.
     * Selections made by tapping before this call are dropped and num is recounted; for example, a
     * tapped 10:00 that is not in selectedStrs is unselected after AddData.
     */
    public void AddData(List<TimeSelect> list) {
        for (TimeSelect timeSelect : list) {
            timeSelectList.add(timeSelect);
        }
        inSelect();
        notifyDataSetChanged();
    }
    /**
     * Clears both the rows and their selection map before redrawing.
     */
    public void removeall(){
        timeSelectList.clear();
        hashMap.clear();
        notifyDataSetChanged();
    }
    public HashMap<Integer, Boolean> getHashMap() {
        return hashMap;
    }

    public void setHashMap(HashMap<Integer, Boolean> hashMap) {
        this.hashMap = hashMap;
    }

    private HashMap<Integer, Boolean> hashMap = new HashMap<>();

    private String[] selectedStrs;
    /**
     * 重置已选map: only the rows whose text equals an entry of selectedStrs stay selected, and num counts
     * them.
     */
    public void inSelect() {
        num = 0;
        for (int i = 0; i < timeSelectList.size(); i++) {
            // Each row index gets true or false by exact string match of its text. With
            // selectedStrs {"9:00"} and rows "8:00" and "9:00", the map becomes {0=false, 1=true}
            // and num is 1.
            hashMap.put(i, Arrays.asList(selectedStrs).contains(timeSelectList.get(i).getStr()));
            if (hashMap.get(i)) num++;
        }
    }

    /**
     * Counts the selected rows, those marked from selectedStrs included. Taps select no more than 3.
     */
    int num = 0;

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
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.proj_reservationpjt_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_date.setText(timeSelectList.get(position).getStr());
        // The row's selected state is taken from its entry in hashMap, found by walking the
        // entries for the key equal to position.
        Iterator<Map.Entry<Integer, Boolean>> iter = hashMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, Boolean> entry = iter.next();
            int key = entry.getKey();
            if (key == position) {
                if (entry.getValue()){
                    holder.ll_timer.setSelected(true);
                }else {
                    holder.ll_timer.setSelected(false);
                }
            }
        }

        holder.ll_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows whose item reports is_isCheck() true ignore taps. Otherwise only a position
                // present in hashMap responds: a true entry turns false and num drops, and a false
                // entry turns true only while num is below 3. For example, with num at 3 a fourth
                // tap leaves the row unselected and shows a toast.
                if(!timeSelectList.get(position).is_isCheck()){
                    Iterator<Map.Entry<Integer, Boolean>> iter = hashMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<Integer, Boolean> entry = iter.next();
                        int key = entry.getKey();
                        if (key == position) {
                            //取反
                            if (entry.getValue()){
                                hashMap.put(position, false);
                                num--;
                                holder.ll_timer.setSelected(false);
                            }else{
                                if(num < 3){
                                    hashMap.put(position, true);
                                    num++;
                                    holder.ll_timer.setSelected(true);
                                } else{
                                    Tools.showToast("您只可选择3个项目");
                                }
                            }
                        }
                    }
                }
            }
        });
        return convertView;
    }
    /**
     * Joins the text of each selected row with commas, in the map's iteration order, and cuts the
     * trailing comma. Rows "8:00" and "9:00" selected give "8:00,9:00", and no selected row gives
     * an empty string.
     */
    public String getStr() {
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<Integer, Boolean>> iter = hashMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, Boolean> entry = iter.next();
            int key = entry.getKey();
            boolean val = entry.getValue();
            if (val) {
                sb.append(timeSelectList.get(key).getStr() + ",");
            }
        }
        String str = sb.toString();
        if (str.isEmpty()) {
            return str;
        }
        return str.substring(0, str.length() - 1);
    }

    class ViewHolder {
        TextView tv_date;
        LinearLayout ll_timer;
        ViewHolder(View view) {
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            ll_timer = (LinearLayout) view.findViewById(R.id.ll_timer);
        }
    }
}
