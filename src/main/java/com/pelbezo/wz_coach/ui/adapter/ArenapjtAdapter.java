/*
 * Shows TimeSelect rows the user can pick, at most three at a time, and reports the picks as one
 * comma-joined string. hashMap maps each row position to its picked flag and num counts the true
 * flags. inSelect rebuilds both from selectedStrs, and AddData calls it after each append. getView
 * paints each row from the map and attaches a click handler that toggles the flag, while getStr
 * reads the same map, so inSelect has to run before clicks can change any pick.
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

public class ArenapjtAdapter extends BaseAdapter {
    private Context context;
    private List<TimeSelect> timeSelectList;
    /**
     * Maps each position to its picked flag; getView, the click handler and getStr all read it,
     * and removeall clears it together with the list.
     */
    private HashMap<Integer,Boolean> hashMap=new HashMap<>(); //isCheck
    private String[] selectedStrs;

    /**
     * Counts the picks, those named in selectedStrs included. Clicks stop adding picks once it
     * reaches 3.
     */
    int num=0;

    public ArenapjtAdapter(Context context, List<TimeSelect> timeSelectList, String[] selectedStrs) {
        this.context = context;
        this.timeSelectList = timeSelectList;
        this.selectedStrs = selectedStrs;
    }

    public void AddData(List<TimeSelect> list) {
        for (TimeSelect timeSelect : list) {
            this.timeSelectList.add(timeSelect);
        }
        // Resets every position, including ones picked before, so earlier picks are lost after
        // each append and only the rows named in selectedStrs are picked.
        this.inSelect();
        this.notifyDataSetChanged();
    }
    public  void removeall(){
        timeSelectList.clear();
        hashMap.clear();
        notifyDataSetChanged();
    }
    public HashMap<Integer, Boolean> getHashMap() {
        return hashMap;
    }

    /**
     * Swaps in another map for getView, clicks and getStr to read; num is left as it was.
     */
    public void setHashMap(HashMap<Integer, Boolean> hashMap) {
        this.hashMap = hashMap;
    }
    //初始化
    public  void  inSelect(){
        // Puts an entry for each position, 0 to size-1, true only where the text is in
        // selectedStrs. Clicks on a position without an entry do nothing.
        num=0;
        for (int i= 0; i < timeSelectList.size(); i++) {
            // Arrays.asList wraps selectedStrs and contains compares with equals, so only exact
            // text matches start picked; a duplicate in selectedStrs still gives one flag per row.
            hashMap.put(i,Arrays.asList(selectedStrs).contains(timeSelectList.get(i).getStr()));
            if (hashMap.get(i)) num++;
        }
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
        ViewHolder holder;
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.proj_arenanpjt_item,null);
            holder =new ViewHolder(convertView);
            convertView.setTag(holder);
        }else holder = (ViewHolder) convertView.getTag();

        holder.tv_date.setText(timeSelectList.get(position).getStr());
        //设置布局背景
        Iterator<Map.Entry<Integer, Boolean>> iter=hashMap.entrySet().iterator();
        // Scans for the entry whose key is this position; a position with no entry gets no
        // setSelected call, so a recycled row keeps its old state.
        while (iter.hasNext()) {
            Map.Entry<Integer, Boolean> entry = iter.next();
            int key = entry.getKey();
            if(key == position){
                if (entry.getValue()) {
                    holder.ll_timer.setSelected(true);
                } else {
                    holder.ll_timer.setSelected(false);
                }
            }
        }
        // A new listener is set on each bind so that it captures the current position and holder,
        // not those of the item the recycled view showed before.
        holder.ll_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(timeSelectList.get(position).is_isCheck())) {
                    Iterator<Map.Entry<Integer, Boolean>> iter=hashMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<Integer, Boolean> entry = iter.next();
                        int key = entry.getKey();
                        if(key== position){
                            if (entry.getValue()) {
                                // Putting a value on a key already in the map does not change the
                                // map's structure, so the surrounding iteration goes on without a
                                // ConcurrentModificationException.
                                hashMap.put(position,false);
                                num--;
                                holder.ll_timer.setSelected(false);
                            } else {
                                // Example: with three rows picked, a fourth click only shows a
                                // toast; unpicking one first drops num to 2, so the next pick is
                                // accepted.
                                if (num<3){
                                    hashMap.put(position,true);
                                    num++;
                                    holder.ll_timer.setSelected(true);
                                }else {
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
     * Joins the picked texts with commas in HashMap iteration order, which need not match position
     * order. Picks "A" and "B" build "A,B,", and the trailing comma is cut to give "A,B"; no picks
     * give an empty string.
     */
    public String getStr(){
        StringBuilder stringBuilder=new StringBuilder();
        Iterator<Map.Entry<Integer, Boolean>> iterator=hashMap.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<Integer, Boolean> entry=iterator.next();
            int key=entry.getKey();  //存储键
            boolean flag=entry.getValue(); //存储状态
            if(flag){
                stringBuilder.append(timeSelectList.get(key).getStr()+",");
            }
        }
        String result=stringBuilder.toString();
        if (result.isEmpty()) {
            return result;
        }
        return  result.substring(0,result.length()-1);
    }
    class ViewHolder {
        TextView tv_date;
        LinearLayout ll_timer;
        ViewHolder(View v) {
            tv_date = (TextView) v.findViewById(R.id.tv_date);
            ll_timer = (LinearLayout) v.findViewById(R.id.ll_timer);
        }
    }

}
