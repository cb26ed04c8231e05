/*
 * Lists group-buy courses, each row showing the sport, price, start date, creation time, place and
 * join progress, plus a button that cancels that group buy on the server. The button calls
 * cancelGroupbuy, which shows a spinner and posts the gpId to REMOVEGB. On success it removes the
 * row from the shared list and sends message 1001 to the Handler passed in, and that handler owns
 * the redraw. The list is kept by reference, so AddData, removeall and a cancel all change the
 * caller's list.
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
import com.pelbezo.wz_coach.common.net.HttpHelper;
import com.pelbezo.wz_coach.common.net.UrlConstants;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.model.Groupbuy;
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;
import com.pelbezo.wz_coach.view.CustomProgress;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 团购课程
 */

public class GroupbuyAdapter extends BaseAdapter {
    private Context context;
    private List<Groupbuy> groupbuys;
    /**
     * Spinner for the latest cancel request; each callback branch dismisses it.
     */
    private CustomProgress customProgress;
    private Button btn_commit;
    /**
     * Receives 1001 after a successful cancel, so it must be non-null by the time any cancel
     * succeeds.
     */
    private Handler mhandle;

    public GroupbuyAdapter(Context context, List<Groupbuy> groupbuys, Handler mhandle) {
        this.context = context;
        this.groupbuys = groupbuys;
        this.mhandle = mhandle;
    }

    /**
     * Appends each item in order, keeping duplicates, then redraws once.
     */
    public void AddData(List<Groupbuy> list) {
        for (Groupbuy p : list) {
            groupbuys.add(p);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groupbuys.size();
    }

    @Override
    public Object getItem(int pos) {
        return groupbuys.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_groupbuy, null);
            viewHolder.tv_sportname = convertView.findViewById(R.id.tv_sportname);
            viewHolder.tv_price = convertView.findViewById(R.id.tv_price);
            viewHolder.tv_startdate = convertView.findViewById(R.id.tv_startdate);
            viewHolder.tv_createtime = convertView.findViewById(R.id.tv_createtime);
            viewHolder.tv_gptotalnum = convertView.findViewById(R.id.tv_gptotalnum);
            viewHolder.tv_gpnum = convertView.findViewById(R.id.tv_gpnum);
            viewHolder.btn_commit = convertView.findViewById(R.id.btn_commit);
            viewHolder.tv_place = convertView.findViewById(R.id.tv_place);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_sportname.setText(groupbuys.get(pos).getSportName());
        viewHolder.tv_price.setText(Tools.doStringToFloatToString(groupbuys.get(pos).getPrice()));
        viewHolder.tv_startdate.setText(groupbuys.get(pos).getStartDate());
        viewHolder.tv_createtime.setText(groupbuys.get(pos).getCreateTime());
        // The total count is shown as stored with 人 appended; for example 10 becomes 10人.
        viewHolder.tv_gptotalnum.setText(groupbuys.get(pos).getGpTotalNum()+"人");
        // Both counts go through Integer.parseInt as format arguments for person_people. A blank
        // or non-integer count throws NumberFormatException, which propagates out of getView.
        CharSequence charSequence = context.getString(R.string.person_people, Integer.parseInt(groupbuys.get(pos).getGpNum()), Integer.parseInt(groupbuys.get(pos).getGpTotalNum()));
        viewHolder.tv_gpnum.setText(charSequence+"人");
        viewHolder.tv_place.setText(groupbuys.get(pos).getPlace());
        // Each bind sets a new listener that captures this pos, so a recycled view cancels the
        // group buy at the row it currently shows.
        viewHolder.btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelGroupbuy(groupbuys.get(pos).getGpId(),pos);
            }
        });
        return convertView;
    }
    /**
     * Posts the group-buy id to REMOVEGB. On success it removes the row at pos and sends 1001 to
     * the handler. This method never calls notifyDataSetChanged, so the redraw happens wherever
     * 1001 is handled.
     */
    private void cancelGroupbuy(String id, final int pos) {
        //静态方法创建一个 CustomProgress 对象
        customProgress = CustomProgress.show(context, "请稍候....", true, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        HttpHelper.doPost("GroupInfo", context, UrlConstants.REMOVEGB, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("GroupInfo", response.toString());
                // A missing success value, or any value other than "true", counts as failure,
                // because optString returns an empty string and Boolean.valueOf is true only for
                // "true".
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                        // pos is the index captured at bind time; the row is removed before 1001
                        // is sent, so the handler sees the shorter list.
                        groupbuys.remove(pos);
                        mhandle.sendEmptyMessage(1001);
                        customProgress.dismiss();
                        Tools.showToast("取消成功");
                  
                } else {
                    // An errCode of 1008 also opens RoleActivity; every failure shows errMsg and
                    // dismisses the spinner.
                    if (response.optString("errCode").equals("1008")) {
                        context.startActivity(new Intent(context,
                                RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });
    }
    /**
     * Filled by getView when a row is first inflated and kept as the view's tag for recycled rows.
     */
    private static class ViewHolder {
        TextView tv_sportname;
        TextView tv_price;//价格
        TextView tv_place;//地址
        TextView tv_startdate;
        TextView tv_createtime;
        TextView tv_gptotalnum;//需要发起拼团的总人数
        TextView tv_gpnum;//拼团进度
         Button btn_commit;
    }

    /**
     * Clears the shared list and redraws directly, whereas a cancel leaves the redraw to the
     * handler.
     */
    public void removeall() {
        groupbuys.clear();
        notifyDataSetChanged();
    }
}
