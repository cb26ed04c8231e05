/*
 * Shows a list of comments, each with the author's name, text, creation time and an avatar loaded
 * by Glide. The constructor keeps the caller's list, AddData appends to it and removeall clears
 * it, each followed by a redraw, and getView reuses row views through a ViewHolder kept in the
 * view's tag.
 */
package com.pelbezo.wz_coach.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.net.UrlConstants;
import com.pelbezo.wz_coach.model.Comment;

import java.util.List;

/**
 * 评价列表
 */
public class VenuedetailsAdapter extends BaseAdapter {
    private Context context;
    private List<Comment> lists;

    public VenuedetailsAdapter(Context context, List<Comment> lists) {
        this.context = context;
        this.lists = lists;
    }

    /**
     * A null argument throws before any element is added; the redraw happens once, after all are
     * in.
     */
    public void AddData(List<Comment> list) {
        for (Comment c : list) {
            lists.add(c);
        }
        notifyDataSetChanged();
    }

    public void removeall() {
        lists.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_venuedetails_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Comment comment = lists.get(position);
        viewHolder.tv_name.setText(comment.getName());
        viewHolder.tv_content.setText(comment.getContent());
        // After the text fields, the avatar path is appended straight to the UrlConstants.IMAGERUL
        // base with no separator added, so the stored path must fit onto that base as is; loading
        // into the recycled ImageView makes Glide drop any request the row started for an earlier
        // comment.
        viewHolder.tv_time.setText(comment.getCreateTime());
        // The avatar path already has its backslashes turned into slashes by EvaluationActivity.
        Glide.with(context).load(UrlConstants.IMAGERUL + comment.getAvatar()).into(viewHolder.iv_avatar);
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_avatar;
        TextView tv_name, tv_content, tv_time;

        ViewHolder(View view) {
            iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
        }
    }
}
