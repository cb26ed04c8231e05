/*
 * Lists Projectselect1 entries by name for the project-selection screen, one text row per entry.
 * AddData appends to the list given to the constructor and redraws, and getCurrentItem hands back
 * the typed entry for a tapped position.
 */
package com.pelbezo.wz_coach.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.model.Projectselect1;

import java.util.List;

/**
 * 场馆预定的选择项目界面
 *
 *
 */
public class Projectselect1Adapter extends BaseAdapter {
    private Context context;
    private List<Projectselect1> projects;

    public Projectselect1Adapter(Context context, List<Projectselect1> projects){
        this.context = context;
        this.projects = projects;
    }

    /**
     * Adds the items to the end of the shared list in order, then calls notifyDataSetChanged once.
     */
    public void AddData(List<Projectselect1> list) {
        for (Projectselect1 project : list) {
            projects.add(project);
        }
        notifyDataSetChanged();
    }

    /**
     * Same as getItem but typed; the position must be within the list.
     */
    public Projectselect1 getCurrentItem(int position)
    {
        return projects.get(position);
    }
    @Override
    public int getCount() {
        return projects.size();
    }

    @Override
    public Object getItem(int position) {
        return projects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates a row and finds its name view only when nothing can be recycled. Otherwise the
        // stored holder is reused and only the text is set.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_projectselect1_item, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_name.setText(projects.get(position).getName());

        return convertView;
    }


    private static class ViewHolder {
        TextView tv_name;
    }
}
