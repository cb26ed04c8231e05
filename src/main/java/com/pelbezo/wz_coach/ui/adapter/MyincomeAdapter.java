/*
 * Shows income records as rows of type, creation time and formatted amount, and colours each
 * amount by its sign: positive amounts in one colour, negative amounts in another. The record list
 * is kept by reference and is changed in place by AddData and Remove, each followed by a redraw.
 */
package com.pelbezo.wz_coach.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.model.Myincome;

import java.math.BigDecimal;
import java.util.List;

/**
 * 收入明细
 */

public class MyincomeAdapter extends BaseAdapter {
    private Context context;
    private List<Myincome> incomes;
     /**
      * Holds only the sign of the amount parsed by the latest getView call and is overwritten for
      * each row.
      */
     private  int num=0;
    public MyincomeAdapter(Context context, List<Myincome> incomes) {
        this.context = context;
        this.incomes = incomes;
    }

    /**
     * Appends each record in order, then redraws once.
     */
    public void AddData(List<Myincome> list) {
        for (Myincome p : list) {
            incomes.add(p);
        }
        notifyDataSetChanged();
    }
 /**
  * Empties the shared list and redraws with zero rows.
  */
 public  void Remove(){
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_myncome, null);
            viewHolder.tv_incometype = convertView.findViewById(R.id.tv_incometype);
            viewHolder.tv_createtime = convertView.findViewById(R.id.tv_createtime);
            viewHolder.tv_incomenum = convertView.findViewById(R.id.tv_incomenum);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_incometype.setText(incomes.get(position).getIncomeType());
        viewHolder.tv_createtime.setText(incomes.get(position).getCreateTime());
        viewHolder.tv_incomenum.setText(Tools.doStringToFloatToString(incomes.get(position).getIncomeNum()));
        // The amount is read as the formatting above reads it: "12.5" gives 1, "-100" gives -1 and
        // "" gives 0.
        String incomeNum = incomes.get(position).getIncomeNum();
        // new BigDecimal throws NumberFormatException for text that is not a decimal number, such
        // as "abc", and the exception propagates out of getView.
        num = TextUtils.isEmpty(incomeNum) ? 0 : new BigDecimal(incomeNum.trim()).signum();
        // A zero amount sets no colour, so the text colour is left unchanged.
        if (num > 0) {
            viewHolder.tv_incomenum.setTextColor(Color.parseColor("#df600a"));
        } else if (num < 0) {
            viewHolder.tv_incomenum.setTextColor(Color.parseColor("#298dbf"));
        }
        return convertView;
    }

    /**
     * Created when a row is first inflated and stored as the view's tag, so recycled rows reuse
     * the views already found.
     */
    private static class ViewHolder {
        TextView tv_incometype;
        TextView tv_createtime;
        TextView tv_incomenum;
    }
}
