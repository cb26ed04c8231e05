/*
 * Lists Ibuy options as text rows and marks a single checked row with blue text and a visible
 * image. Checked holds the marked index. setChecked only stores it and does not redraw, so the
 * mark moves on the next redraw. getChecked lets the caller read the choice back.
 */
package com.pelbezo.wz_coach.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.model.Ibuy;

import java.util.List;

public class PopbuyAdapter extends BaseAdapter {
    private Context context;
    private List<Ibuy> ibuys;
    /**
     * -1 marks no row; any index outside 0..count-1 likewise leaves every row unmarked.
     */
    private  int Checked=-1;

    public PopbuyAdapter(Context context, List<Ibuy> ibuys) {
        this.context = context;
        this.ibuys = ibuys;
    }
    /**
     * Typed form of getItem; a position outside the list throws IndexOutOfBoundsException.
     */
    public Ibuy getCurrentItem (int position) {
        return  ibuys.get(position);
    }

  public   int getChecked(){
        return  Checked;
  }
  /**
   * Stores the index without calling notifyDataSetChanged.
   */
  public  void setChecked(int check){
        this.Checked=check;
  }
    @Override
    public int getCount() {
        return ibuys.size();
    }

    @Override
    public Object getItem(int position) {
        return ibuys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_ibuy_item,null);
            viewHolder = new ViewHolder();
            viewHolder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
            viewHolder.iv_imageview = (ImageView) convertView.findViewById(R.id.iv_imageview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_month.setText(ibuys.get(position).getTv_month());
        // The checked row gets blue text and a visible image; every other row gets grey text and
        // a hidden image.
        if (position == Checked) {//判断Textbox是否被选中
            viewHolder.tv_month.setTextColor(Color.parseColor("#298dbf"));//此处通过JAVA设置字体颜色
            viewHolder.iv_imageview.setVisibility(View.VISIBLE);//设置Text后下的下划线出现
        }else{
            viewHolder.tv_month.setTextColor(Color.parseColor("#3a3a3a"));
            viewHolder.iv_imageview.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
    /**
     * Holds the row's text and image; created once per inflated view and kept as the view's tag.
     */
    static class ViewHolder {
        TextView tv_month;
        ImageView iv_imageview;
    }
}
