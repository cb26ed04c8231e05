/*
 * Shows a list of Project entries, each with its sport and venue name and a button that opens
 * Sparrubsite1Activity for that entry. The list is the one passed to the constructor and is
 * changed in place: AddData appends to it and Remove empties it, and each then calls
 * notifyDataSetChanged so the list view redraws. The button's listener reads the entry for its row
 * when tapped and passes that entry's fields as intent extras.
 */
package com.pelbezo.wz_coach.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.model.Project;
import com.pelbezo.wz_coach.ui.activity.sparr.Sparrubsite1Activity;

import java.util.List;

public class ProjectAdapter extends BaseAdapter {
    private Context context;
    private Handler handler;

    private List<Project> projects;

    public ProjectAdapter(Context context, List<Project> projects){
        this.context = context;
        this.projects = projects;
    }

    /**
     * Appends each item of list, in order, to the shared list and then asks for one redraw; an
     * empty list still triggers the redraw.
     */
    public void AddData(List<Project> list) {
        for (Project project : list) {
            projects.add(project);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place, so any other holder of that same list object sees it cleared too.
     */
    public void Remove() {
        projects.clear();
        notifyDataSetChanged();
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
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_project_item, null);
            viewHolder.tv_project = (TextView) convertView.findViewById(R.id.tv_project);
            viewHolder.tv_venueName = (TextView) convertView.findViewById(R.id.tv_venueName);
            viewHolder.btn_ok = (Button) convertView.findViewById(R.id.btn_ok);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A new listener is attached on each call because row views are recycled. It captures this
        // call's position, so a tap uses the entry the row now shows.
        viewHolder.btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The extras carry the tapped entry's fields under fixed keys, with project set to
                // "1". Sparrubsite1Activity is started from the adapter's context.
                intent.putExtra("project", "1");
                intent.putExtra("sportName", projects.get(position).getSportName());
                intent.putExtra("venueName", projects.get(position).getVenueName());
                intent.putExtra("price", projects.get(position).getPrices());
                intent.putExtra("sportId", projects.get(position).get_sportId());
                intent.putExtra("arealds", projects.get(position).get_areaIds());
                intent.putExtra("venuelds", projects.get(position).get_venueIds());
                intent.putExtra("id", projects.get(position).getId());
                Log.e("id",projects.get(position).getId());
                intent.setClass(context, Sparrubsite1Activity.class);
                context.startActivity(intent);
            }
        });
        viewHolder.tv_venueName.setText(projects.get(position).getVenueName());
        viewHolder.tv_project.setText(projects.get(position).getSportName());
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_points;
        TextView tv_time;
        TextView tv_project;
        TextView tv_venueName;
        Button btn_ok;

    }
}
