/*
 * Shows Projecct rows the user can pick as hobbies, at most three, and returns the picks as a
 * comma-joined string. hashMap holds a picked flag for each position and num counts the true
 * flags. inSelect rebuilds both from selectedStrs, and AddData calls it after every append.
 * getView paints each row from the map and sets a click handler that toggles the flags, while
 * getStr reads the same map, so clicks have an effect only after inSelect has put entries in.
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
import com.pelbezo.wz_coach.model.Projecct;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AreobjectAdapter extends BaseAdapter {
    private Context context;
    private List<Projecct> objectList;
    /**
     * Keys are positions 0 to size-1 once inSelect has run; removeall clears the map together with
     * the list.
     */
    private HashMap<Integer, Boolean> hashMap = new HashMap<>();
    private String[] selectedStrs;

    /**
     * Counts the picks, those named in selectedStrs included. Clicks stop adding picks at 3.
     */
    int num = 0;

    public AreobjectAdapter(List<Projecct> objectList, Context context, String[] selectedStrs) {
        this.objectList = objectList;
        this.context = context;
        this.selectedStrs = selectedStrs;
    }

    /**
     * Sets an entry for every position 0 to size-1, which clears any earlier picks: true only
     * where the text is in selectedStrs.
     */
    public void inSelect() {
        num = 0;
        for (int i = 0; i < objectList.size(); i++) {
            // contains on the wrapped array compares with equals, so only exact text matches start
            // picked.
            hashMap.put(i, Arrays.asList(selectedStrs).contains(objectList.get(i).getStr()));
            if (hashMap.get(i)) num++;
        }
    }

    public void AddData(List<Projecct> list) {
        for (Projecct project : list) {
            this.objectList.add(project);
        }
        // Every flag is reset after an append, so picks made before the append are dropped and
        // only the rows named in selectedStrs are picked.
        this.inSelect();
        this.notifyDataSetChanged();
    }

    /**
     * num is not touched here and keeps its count until inSelect runs again.
     */
    public void removeall() {
        objectList.clear();
        hashMap.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return objectList.size();
    }

    /**
     * Returns the typed Projecct, narrowing the Object return type of BaseAdapter.
     */
    @Override
    public Projecct getItem(int position) {
        return objectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.listview_areo_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_date.setText(objectList.get(position).getStr());
        Iterator<Map.Entry<Integer, Boolean>> iterator = hashMap.entrySet().iterator();
        // A position with no entry gets no setSelected call, so a recycled row keeps the state of
        // the item it showed before.
        while (iterator.hasNext()) {
            Map.Entry<Integer, Boolean> entry = iterator.next();
            int key = entry.getKey();
            if (key == position) {
                if (entry.getValue()) {
                    viewHolder.ll_timer.setSelected(true);
                } else {
                    viewHolder.ll_timer.setSelected(false);
                }
            }
        }

        // The listener is set anew on each bind, so the handler captures this position and holder.
        viewHolder.ll_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows whose is_isCheck() is true ignore clicks.
                if (!(objectList.get(position).is_isCheck())) {
                    Iterator<Map.Entry<Integer, Boolean>> iter = hashMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<Integer, Boolean> entry = iter.next();
                        int key = entry.getKey();
                        if (key == position) {
                            if (entry.getValue()) {
                                // Replacing the value of an existing key is not a structural
                                // change, so the iteration continues without a
                                // ConcurrentModificationException.
                                hashMap.put(position, false);
                                num--;
                                viewHolder.ll_timer.setSelected(false);
                            } else {
                                // Example: with num at 3, a fourth pick only shows the toast;
                                // unpicking one first brings num to 2, and the next pick goes
                                // through.
                                if (num < 3) {
                                    hashMap.put(position, true);
                                    num++;
                                    viewHolder.ll_timer.setSelected(true);
                                } else {
                                    Tools.showToast("您最多可选3个爱好");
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
     * Joins the picked texts with commas in HashMap iteration order, which need not follow
     * position order. Picks "Run" and "Swim" build "Run,Swim,", and the trailing comma is cut to
     * give "Run,Swim"; no picks give an empty string.
     */
    public String getStr() {
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<Map.Entry<Integer, Boolean>> iterator = hashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Boolean> entry = iterator.next();
            int key = entry.getKey();  //存储键
            boolean flag = entry.getValue(); //存储状态
            if (flag) {
                stringBuilder.append(objectList.get(key).getStr() + ",");
            }
        }
        String result = stringBuilder.toString();
        if (result.isEmpty()) {
            return result;
        }
        return result.substring(0, result.length() - 1);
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
