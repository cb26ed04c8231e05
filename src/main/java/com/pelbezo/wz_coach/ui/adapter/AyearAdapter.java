/*
 * Binds a list of Ayear cards to list rows, each showing an image, a name, a formatted price and a
 * description. A tap opens AIntuctionSetActivity with the card's fields as extras. A long press
 * asks for confirmation, posts the cardId to ADDCARDDELETE and, on success, removes that row from
 * the list and redraws. AddData and remove change the same list object the constructor received,
 * so the caller's list changes too, and each of them calls notifyDataSetChanged. The
 * customProgress field holds the spinner for the latest delete request.
 */
package com.pelbezo.wz_coach.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.net.HttpHelper;
import com.pelbezo.wz_coach.common.net.UrlConstants;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.model.Ayear;
import com.pelbezo.wz_coach.ui.activity.arena.AIntuctionSetActivity;
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;
import com.pelbezo.wz_coach.view.CustomProgress;
import com.pelbezo.wz_coach.view.MyDialog;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class AyearAdapter extends BaseAdapter {
    /**
     * Kept by reference, not copied, so AddData, remove and a successful delete all change the
     * caller's list.
     */
    private List<Ayear> list;
    private Context context;
    /**
     * Assigned when a delete starts and dismissed by whichever callback of that request runs.
     */
    private CustomProgress customProgress;

    public AyearAdapter(List<Ayear> list, Context context) {
        this.list = list;
        this.context = context;
    }
     /**
      * Appends the items in order, keeping duplicates, then redraws once; an empty argument only
      * triggers the redraw, and a null argument throws NullPointerException in the loop.
      */
     public  void AddData(List<Ayear> ayears){
         for (Ayear ayear: ayears){
             list.add(ayear);
         }
        notifyDataSetChanged();
     }
    /**
     * Empties the shared list and redraws, which leaves the adapter with zero rows.
     */
    public  void  remove(){
        list.clear();
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_ayear_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each backslash in the stored path becomes a forward slash before the path is appended to
        // IMAGERUL; for example a\b.png loads IMAGERUL + a/b.png. A null avatar path throws
        // NullPointerException here.
        Glide.with(context).load(UrlConstants.IMAGERUL+list.get(position).getCardAvator().replaceAll("\\\\","/")).into(viewHolder.iv_cardavator);
        viewHolder.tv_cardname.setText(list.get(position).getCardName());
        viewHolder.tv_cardprice.setText(Tools.doStringToFloatToString(list.get(position).getCardPrice()));
        viewHolder.tv_carddesc.setText(list.get(position).getCardDesc());
        // Captured for the tap handler, so the extras come from the item bound at this time; the
        // delete handler instead reads list.get(position) when the user confirms.
        final Ayear ayear=list.get(position);
       // New listeners are set on every bind and replace the ones a recycled view had for its
       // earlier position.
       convertView.setOnLongClickListener(new View.OnLongClickListener() {
           @Override
           public boolean onLongClick(View view) {
               MyDialog.Builder builder = new MyDialog.Builder(context);
               builder.setMessage("是否确定删除此条年卡信息");
               builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       dialog.dismiss();
                       //静态方法创建一个 CustomProgress 对象
                       customProgress = CustomProgress.show(context, "正在删除....", true, null);
                       HashMap<String, String> map = new HashMap<>();
                       map.put("cardId", list.get(position).getCardId());
                       HttpHelper.doPost("ADDCARDDELETE", context, UrlConstants.ADDCARDDELETE, map, new RequestCallback() {
                           @Override
                           public void onError(Call call, Exception e) {
                               Tools.showToast("请求失败" + e.getMessage());
                               Log.e("删除年卡", e.getMessage());
                               customProgress.dismiss();
                           }

                           @Override
                           public void onResponse(JSONObject response) {
                               // optString returns an empty string for a missing key, and
                               // Boolean.valueOf is true only for "true" in any case, so every
                               // other value counts as failure.
                               boolean success = Boolean.valueOf(response.optString("success"));
                               Log.e("删除年卡", response.toString());
                               if (success) {
                                   customProgress.dismiss();
                                   // The row is removed by the index captured at bind time, and
                                   // the list is then redrawn.
                                   list.remove(position);
                                   notifyDataSetChanged();
                               } else {
                                   // An errCode of 1008 also opens RoleActivity; every failure
                                   // shows errMsg and dismisses the spinner.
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
               });
               builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       dialog.dismiss();
                   }
               });
               builder.create().show();
               // Returning true consumes the long press, so the row's click listener does not also
               // fire.
               return true;
           }
       });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, AIntuctionSetActivity.class);
                intent.putExtra("cardId",ayear.getCardId());
                intent.putExtra("cardName",ayear.getCardName());
                intent.putExtra("cardAvator",ayear.getCardAvator());
                intent.putExtra("cardPrice",ayear.getCardPrice());
                intent.putExtra("cardDesc",ayear.getCardDesc());
                intent.putExtra("cardCategory",ayear.getCardCategory());
                context.startActivity(intent);

            }
        });
        return convertView;
    }

    /**
     * Looks up the four child views once, so a recycled row can skip findViewById.
     */
    class ViewHolder {
        TextView tv_cardname, tv_cardprice, tv_carddesc;
        ImageView iv_cardavator;

        ViewHolder(View convertView) {
            tv_cardname = convertView.findViewById(R.id.tv_cardname);
            iv_cardavator = convertView.findViewById(R.id.iv_cardavator);
            tv_cardprice = convertView.findViewById(R.id.tv_cardprice);
            tv_carddesc = convertView.findViewById(R.id.tv_carddesc);
        }
    }
}
