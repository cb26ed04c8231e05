/*
 * Shows courts as rows with a name, a sport and an on/off switch icon, and lets the user open a
 * court for editing or flip its open state on the server. getView draws each row from the Pubone
 * entry's isOpen value. Tapping the switch calls toUpdate, which posts the court's fields with the
 * new state and, on a successful reply, sends message 1 to the Handler given to the constructor.
 * AddData and Remove change the shared list in place and redraw.
 */
package com.pelbezo.wz_coach.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.net.HttpHelper;
import com.pelbezo.wz_coach.common.net.UrlConstants;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.model.Pubone;
import com.pelbezo.wz_coach.ui.activity.arena.Pubsite1Activity;
import com.pelbezo.wz_coach.view.CustomProgress;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 场馆管理
 *
 */
public class PuboneAdapter extends BaseAdapter {
    private Context context;
    private List<Pubone> courts;
    /**
     * Receives message 1 after each successful update; what happens next is up to the
     * constructor's caller.
     */
    private Handler mHandler;
    /**
     * Progress dialog of the latest request. It is shown in toUpdate and dismissed on the error
     * path and on both reply paths.
     */
    private CustomProgress customProgress;

    public PuboneAdapter(Context context, List<Pubone> courts, Handler mHandler){
        this.context = context;
        this.courts = courts;
        this.mHandler = mHandler;
    }

    public Pubone getCurrentItem(final int position)
    {
        return courts.get(position);
    }
    @Override
    public int getCount() {
        return courts.size();
    }

    @Override
    public Object getItem(int position) {
        return courts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_siteone_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the string "0" counts as closed; any other value, null included, draws the switch
        // as on.
        if("0".equals(courts.get(position).getIsOpen())){
            viewHolder.ck_isopen.setBackgroundResource(R.mipmap.kaiguan_off);
        }else {
            viewHolder.ck_isopen.setBackgroundResource(R.mipmap.kaiguan_on);
        }
        viewHolder.tv_name.setText(courts.get(position).getCourtName());
        viewHolder.tv_type.setText(courts.get(position).getSportName());
        viewHolder.tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, Pubsite1Activity.class);
                intent.putExtra("project","1");
                intent.putExtra("courtId",courts.get(position).getCourtId());
                intent.putExtra("isOpen",courts.get(position).getIsOpen());
                intent.putExtra("position",position);
                context.startActivity(intent);
            }
        });
        viewHolder.ck_isopen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The requested state is the opposite of the stored one: a stored "0" sends 1, and
                // anything else sends 0. The icon is swapped at once, before the server replies,
                // and the entry's isOpen string is not changed here.
                if("0".equals(courts.get(position).getIsOpen())){
                    viewHolder.ck_isopen.setBackgroundResource(R.mipmap.kaiguan_on);
                    toUpdate(position,1);
                }else {
                    viewHolder.ck_isopen.setBackgroundResource(R.mipmap.kaiguan_off);
                    toUpdate(position,0);
                }
            }
        });
        return convertView;
    }
    /**
     * Posts the court at position, with isOpen set to ischeck, to the updateCourt URL; sportId and
     * courtId are turned into strings with +"".
     */
    private void toUpdate(final int position, final int ischeck) {
        customProgress = CustomProgress.show(context, "正在加载....", true, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("courtName",courts.get(position).getCourtName());
        map.put("sportId",courts.get(position).getSportId()+"");
        map.put("prices",courts.get(position).getPrices());
        map.put("courtId",courts.get(position).getCourtId()+"");
        map.put("isOpen",ischeck+"");
        HttpHelper.doPost("updateCourt", context, UrlConstants.updateCourt, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败"+e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject reader) {
                // Boolean.valueOf is true only for "true" in any letter case, so a missing success
                // field reads as false and the errMsg text is shown.
                boolean success = Boolean.valueOf(reader.optString("success"));
                if(success){
                    customProgress.dismiss();
                    mHandler.sendEmptyMessage(1);
                }else {
                    Tools.showToast(reader.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });
    }
    static class ViewHolder {
        TextView tv_name;
        TextView tv_type;
        TextView tv_update;
        ImageView ck_isopen;

        ViewHolder(View view) {
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            tv_update = (TextView) view.findViewById(R.id.tv_update);
            ck_isopen = (ImageView) view.findViewById(R.id.ck_isopen);
        }
    }
    /**
     * Appends the items to the shared list and redraws once; Remove below clears the list and
     * redraws.
     */
    public void AddData(List<Pubone> list) {
        for (Pubone court : list) {
            courts.add(court);
        }
        notifyDataSetChanged();
    }

    public void Remove() {
        courts.clear();
        notifyDataSetChanged();
    }
}
