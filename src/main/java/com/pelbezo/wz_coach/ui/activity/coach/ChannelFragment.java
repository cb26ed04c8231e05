/*
 * Shows one day's hourly time slots in a grid and lets the user open or close each slot for
 * booking against the server. When the page becomes visible, setUserVisibleHint builds a
 * TimerPiker per slot from the locally stored ImmDate rows for the date argument and posts UPDATE,
 * so the handler refills the adapter. A tap on a cell flips its value in the adapter's position
 * map and posts 2002 or 2003 with slot number position+1. The handler then calls Order or unOrder,
 * whose successful replies delete or save the matching ImmDate row, so the local table follows the
 * slots made unavailable. getSelectData reads the same position map back as slot strings.
 */
package com.pelbezo.wz_coach.ui.activity.coach;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.net.HttpHelper;
import com.pelbezo.wz_coach.common.net.UrlConstants;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.model.ImmDate;
import com.pelbezo.wz_coach.model.TimerPiker;
import com.pelbezo.wz_coach.ui.activity.base.BaseFragment;
import com.pelbezo.wz_coach.view.CustomProgress;
import com.pelbezo.wz_coach.view.MyGrideView.MyGrideView;
import com.tandong.sa.sql.query.Delete;
import com.tandong.sa.sql.query.Select;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class ChannelFragment extends BaseFragment {
    private MyGrideView gv_project;
    private TimerPikerGrideAdapter adapter;
    private List<TimerPiker> list;
    private  List<TimerPiker> adapterList;
    /**
     * Message code for refilling the adapter from list; the click codes 2002 and 2003 appear as
     * literals in the handler and the adapter.
     */
    private static final int UPDATE=1;
    private CustomProgress customProgress;
    /**
     * Thirteen one-hour slots from 09:00 to 22:00. Index i is slot number i+1 in the times column
     * and in requests, e.g. index 0, "09:00-10:00", is times 1.
     */
    static String[]  mtime={"09:00-10:00","10:00-11:00","11:00-12:00","12:00-13:00","13:00-14:00","14:00-15:00","15:00-16:00","16:00-17:00","17:00-18:00","18:00-19:00","19:00-20:00","20:00-21:00","21:00-22:00"};
    /**
     * Date of the shown day, set on each visibility change and used as the date key for local
     * lookups and for requests.
     */
    private String mdate;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. Grid
     * taps only post messages here, and the network calls and grid refills all start from this
     * method.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Slot switched off: a venue client sends its stored courtId as specId to the
                // venue endpoint, and any other client sends only date and slot to the self
                // endpoint.
                case 2003:
                    if (assistTool.getPreferenceString("clientType").equals("venue")) {
                        unOrder((Integer) msg.obj,assistTool.getPreferenceString("courtId"));
                    } else {
                        unOrder((Integer) msg.obj);
                    }
                    break;
                // Slot switched on: the server needs a timeId, which only the locally saved row
                // from an earlier unOrder holds; without a row for this date and slot no request
                // is sent.
                case 2002:
                    final ImmDate immDate = new Select().from(ImmDate.class).where(" date = ?",mdate).where("times = ?",msg.obj).executeSingle();
                    if(immDate!=null)
                        Order(immDate.timeId+"");
                    break;
                case UPDATE:
                    // Clearing first matters because AddData appends; without it each visibility
                    // change would stack another 13 cells.
                    adapter.removeall();
                    Log.e("timerpiker",list.toString());
                    adapter.AddData(list);
                    break;
            }
        }
    };

    /**
     * Posts timeId to the set-available endpoint. On a successful reply the local row with that
     * timeId is deleted, so the slot has no row the next time the page is built; otherwise the
     * server's errMsg is shown. The progress dialog is dismissed on every path.
     */
    private void Order(final String id){
        customProgress= CustomProgress.show(getActivity(),"正在加载....",true,null);
        HashMap<String,String> map = new HashMap<>();
        map.put("timeId",id);
        HttpHelper.doPost("updateCourt",getActivity(), UrlConstants.setAvailable, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败"+e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                // Boolean.valueOf treats only the text "true", in any case, as true; a missing
                // field gives "" and so false.
                boolean success=Boolean.valueOf(response.optString("success"));
                if(success) {
                    new Delete().from(ImmDate.class).where("timeId = ?",id).execute();
                    customProgress.dismiss();
                }else {
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });
    }

    /**
     * Closes slot number times on mdate through the self endpoint. On success the reply's "data"
     * object is copied field by field into a new ImmDate and saved. That is the row
     * setUserVisibleHint and the 2002 branch later find by date and times.
     */
    private void unOrder(int times){
        customProgress= CustomProgress.show(getActivity(),"正在加载....",true,null);
        HashMap<String,String> map = new HashMap<>();
        map.put("date", mdate);
        map.put("times",times+"");
        HttpHelper.doPost("setUnAvailable",getActivity(), UrlConstants.setUnAvailableSelf, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败"+e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                boolean success=Boolean.valueOf(response.optString("success"));
                if(success) {
                    JSONObject object = response.optJSONObject("data");
                    ImmDate immdate = new ImmDate();
                    immdate.createTime = object.optString("createTime");
                    immdate.date = object.optString("date");
                    immdate.isAvailable = object.optString("isAvailable");
                    immdate.isTemplate = object.optString("isTemplate");
                    immdate.specId = object.optInt("specId");
                    immdate.specType = object.optString("specType");
                    immdate.timeId = object.optInt("timeId");
                    immdate.times = object.optString("times");
                    immdate.save();
                    customProgress.dismiss();
                }else {
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });
    }

    /**
     * Same flow as unOrder(int), but also sends specId and posts to the venue endpoint; the saved
     * row takes its specId from the reply, not from the argument.
     */
    private void unOrder(int times,String specId){
        customProgress= CustomProgress.show(getActivity(),"正在加载....",true,null);
        HashMap<String,String> map = new HashMap<>();
        map.put("date", mdate);
        map.put("times",times+"");
        map.put("specId",specId);
        HttpHelper.doPost("setUnAvailable",getActivity(), UrlConstants.setUnAvailable, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败"+e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                boolean success=Boolean.valueOf(response.optString("success"));
                if(success) {
                    JSONObject object = response.optJSONObject("data");
                    ImmDate immdate = new ImmDate();
                    immdate.createTime = object.optString("createTime");
                    immdate.date = object.optString("date");
                    immdate.isAvailable = object.optString("isAvailable");
                    immdate.isTemplate = object.optString("isTemplate");
                    immdate.specId = object.optInt("specId");
                    immdate.specType = object.optString("specType");
                    immdate.timeId = object.optInt("timeId");
                    immdate.times = object.optString("times");
                    immdate.save();
                    customProgress.dismiss();
                }else {
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });
    }

    /**
     * Rebuilds the slot list every time the page becomes visible. The date comes from the "date"
     * argument, or "" without arguments. Each slot gets one cell: a row with isAvailable "0" is
     * booked, any other row is closed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            Bundle args = getArguments();
            mdate = args != null ? args.getString("date") : "";
            list = new ArrayList<>();
            for (int i=0;i<mtime.length;i++){
                // One query per slot, e.g. i = 4 looks up times 5 for mdate and builds the cell
                // for "13:00-14:00".
                ImmDate immDate = new Select().from(ImmDate.class).where(" date = ?",mdate).
                        where("times = ?",i+1).executeSingle();
                if (immDate!=null){
                    if ("0".equals(immDate.isAvailable)){
                        list.add(new TimerPiker(mtime[i],true,true));
                    }else {
                        list.add(new TimerPiker(mtime[i],false,false));
                    }
                }else {
                    list.add(new TimerPiker(mtime[i],true,false));
                }
            }
           // The adapter is refilled through the handler rather than here, so the change runs on a
           // later pass of the handler's looper.
           mHandler.sendEmptyMessage(UPDATE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResourseID(R.layout.fragment_channel);
    }

    @Override
    public void findById(View v) {
        gv_project = (MyGrideView) v.findViewById(R.id.gv_project);
    }

    @Override
    public void inItData() {
        // The adapter owns adapterList. AddData copies the entries of list into it, so positions in
        // both lists match, which getSelectData relies on.
        adapterList=new ArrayList<>();
        adapter = new TimerPikerGrideAdapter(getActivity(), adapterList);
        gv_project.setAdapter(adapter);
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        super.onDetach();

        try {

            // Clearing the support library's private child fragment manager field lets the next
            // access create a new manager instead of reusing the one bound to the detached host.
            // Any reflection failure is printed and ignored.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");

            childFragmentManager.setAccessible(true);

            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {

            e.printStackTrace();

        } catch (IllegalAccessException e) {

            e.printStackTrace();

        } catch (IllegalArgumentException e) {

            e.printStackTrace();

        }
    }

    /**
     * Returns the slot string of every position whose map value is true, in the map's iteration
     * order. Booked cells, and cells not drawn since the last refill, keep the true that inSelect
     * gave them.
     */
    public List<String> getSelectData(){

        List<String> stringList = new ArrayList<>();
              HashMap<Integer,Boolean> hashMap =adapter.getHashMap();
        Iterator iter = hashMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            boolean value= (boolean) entry.getValue();
            if (value){
                // The key is a grid position, used directly as an index into list.
                stringList.add(list.get((Integer) entry.getKey()).getStr());
            }
        }
        return stringList;
    }



    /**
     * Grid adapter over the fragment's adapterList. hashMap maps each position to whether the slot
     * is open for booking; taps and getView write it, and getSelectData reads it.
     */
    class TimerPikerGrideAdapter extends BaseAdapter {
        private List<TimerPiker> pikerList;
        private Context context;
        private HashMap<Integer,Boolean> hashMap = new HashMap<>();
        public TimerPikerGrideAdapter(Context context,List<TimerPiker> lists) {
            this.context=context;
            this.pikerList=lists;
        }

        /**
         * 初始化 集合数据
         */
        public void inSelect(){
            // Marks every current position true. AddData calls this after copying, so all slots
            // count as open until getView applies each entry's check flag.
            for (int i=0;i<pikerList.size();i++){
                hashMap.put(i,true);
            }
        }

        @Override
        public int getCount() {
            return pikerList.size();
        }

        @Override
        public Object getItem(int position) {
            return pikerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Standard holder reuse: a recycled view keeps its ViewHolder in the tag, so the three
            // child lookups run once per inflated view.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.time_gride_lable_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ViewHolder finalHolder = holder;
          // A new listener is attached on every bind so it captures this position and holder. It
          // must be set before the clickable flag below, because setOnClickListener makes the view
          // clickable again.
          holder.ll_timer.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // Only the entry for this position changes. E.g. tapping position 2 while its
                  // value is true sets it false, shows the not-bookable label at once and posts
                  // 2003 with slot 3.
                  Iterator iter = hashMap.entrySet().iterator();
                  while (iter.hasNext()) {
                      Map.Entry entry = (Map.Entry) iter.next();
                      int key = (int) entry.getKey();
                      boolean value= (boolean) entry.getValue();
                      if (key==position){
                          if (value){
                           value=false;
                              Log.d("position",key+"--------------》"+value);
                              finalHolder.ll_timer.setSelected(false);
                              finalHolder.tv_statue.setText("不可预约");
                              Message message=Message.obtain();
                              message.what=2003;
                              message.obj=position+1;
                              mHandler.sendMessage(message);
                          }else {
                              value=true;
                              Log.d("position",key+"--------------》"+value);
                              finalHolder.ll_timer.setSelected(true);
                              finalHolder.tv_statue.setText("可预约");
                              Message message=Message.obtain();
                              message.what=2002;
                              message.obj=position+1;
                              mHandler.sendMessage(message);
                          }
                          // Writing the new value to both the entry and the map keeps the next
                          // getView and getSelectData in line with the tap.
                          pikerList.get(position).set_isCheck(value);
                          hashMap.put(position,value);
                      }
                  }
              }
          });
                            // Booked slots are drawn grey, labelled as booked and made
                            // unclickable; their map entry is left as it was.
                            if (pikerList.get(position).is_isOrder()) {
                                holder.ll_timer.setClickable(false);
                                holder.ll_timer.setBackgroundResource(R.drawable.timer_order);
                                holder.tv_date.setTextColor(Color.parseColor("#7e7d7d"));
                                holder.tv_statue.setTextColor(Color.parseColor("#7e7d7d"));
                                holder.tv_date.setText(pikerList.get(position).getStr());
                                holder.tv_statue.setText("已预约");
                            } else {
                                    holder.ll_timer.setClickable(true);
                                    holder.ll_timer.setBackgroundResource(R.drawable.btn_grey_blue);
                                    // Open and closed slots share the same background and white
                                    // text and differ only in label, map value and selected state.
                                    if (pikerList.get(position).is_isCheck()) {
                                        holder.tv_date.setTextColor(Color.parseColor("#FFFFFF"));
                                        holder.tv_statue.setTextColor(Color.parseColor("#FFFFFF"));
                                        holder.tv_date.setText(pikerList.get(position).getStr());
                                        holder.tv_statue.setText("可预约");
                                        hashMap.put(position, true);
                                    } else {
                                        holder.tv_date.setTextColor(Color.parseColor("#FFFFFF"));
                                        holder.tv_statue.setTextColor(Color.parseColor("#FFFFFF"));
                                        holder.tv_date.setText(pikerList.get(position).getStr());
                                        holder.tv_statue.setText("不可预约");
                                        hashMap.put(position, false);
                                    }
                            }
            // Sets the selected state from this position's map entry, so a recycled view does not
            // keep the state of the position it showed before.
            Iterator iter = hashMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer,Boolean> entry = (Map.Entry) iter.next();
                int key = entry.getKey();
                if (key==position){
                    if (entry.getValue()){
                        holder.ll_timer.setSelected(true);
                    }else {
                        holder.ll_timer.setSelected(false);
                    }
                }
            }

            return convertView;
        }
        /**
         * Appends the given entries to pikerList, resets the map to all true through inSelect and
         * redraws.
         */
        public void  AddData(List<TimerPiker>list){
           for (TimerPiker p:list){
                pikerList.add(p);
            }
            inSelect();
            notifyDataSetChanged();
        }

        /**
         * Empties the list but leaves hashMap as it is until inSelect rewrites positions 0 to
         * size-1.
         */
        public void removeall(){
            pikerList.clear();
            notifyDataSetChanged();
        }
        /**
         * Returns the live map, so callers see later taps.
         */
        public HashMap<Integer,Boolean> getHashMap(){
            return hashMap;
        }


        class ViewHolder {
            TextView tv_date,tv_statue;
            LinearLayout ll_timer;

            ViewHolder(View view) {
                tv_date = (TextView) view.findViewById(R.id.tv_date);
                tv_statue = (TextView) view.findViewById(R.id.tv_statue);
                ll_timer = (LinearLayout) view.findViewById(R.id.ll_timer);
            }
        }
    }
}
