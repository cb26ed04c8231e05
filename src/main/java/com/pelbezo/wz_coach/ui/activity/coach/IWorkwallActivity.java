/*
 * Shows the logged-in coach's own profile and photo wall, read from the "UserInfo" preference
 * string, with no network request. onResume calls Userinfo each time the screen becomes visible,
 * so the data is read again after returning from WorkwallActivity, which the header edit button
 * opens. Userinfo parses the JSON, fills the text fields and the avatar, and builds up to eight
 * Family entries from the '|'-separated selfStyles paths. It hands these entries to the inner
 * GridAdapter, which loads each image with Glide from UrlConstants.IMAGERUL.
 */
package com.pelbezo.wz_coach.ui.activity.coach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.net.UrlConstants;
import com.pelbezo.wz_coach.model.Family;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.view.MyGrideView.MyGrideView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文    档：教练查看自己工作墙
 */

public class IWorkwallActivity extends BaseActivity implements View.OnClickListener {

    private TextView header_title;
    private TextView header_right_btn;
    private LinearLayout header_left_ll;
    private MyGrideView gv_photo;
    private GridAdapter Padapter;

    /**
     * Rebuilt on each Userinfo call and passed to a new GridAdapter.
     */
    private List<Family> picList;

    private TextView tv_name, tv_sex, tv_age, tv_jobs, tv_height, tv_weight, tv_experience;
    private ImageView iv_head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workwall);
    }

    @Override
    protected void findById() {
        header_right_btn = (TextView) findViewById(R.id.header_right_btn);
        header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText("我的工作墙");
        header_right_btn.setText("编辑");

        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);

        header_left_ll.setOnClickListener(this);
        header_right_btn.setOnClickListener(this);

        gv_photo = (MyGrideView) findViewById(R.id.gv_photo);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_height = (TextView) findViewById(R.id.tv_height);
        tv_jobs = (TextView) findViewById(R.id.tv_jobs);
        tv_experience = (TextView) findViewById(R.id.tv_experience);
        iv_head = (ImageView) findViewById(R.id.iv_head);
    }

    /**
     * Empty; all data is loaded in onResume through Userinfo.
     */
    @Override
    protected void inItData() {

    }
    private void Userinfo() {

        // assistTool is inherited from BaseActivity. If parsing throws a JSONException, it is
        // caught and printed, and none of the views below are updated.
        String User = assistTool.getPreferenceString("UserInfo");
        JSONObject jsonObject;
        try {

            jsonObject = new JSONObject(User);
            tv_name.setText(jsonObject.optString("cuserName"));
            tv_age.setText(jsonObject.optString("age"));
            // A sex of "1" shows male and "0" shows female; any other value leaves the previous
            // text in place.
            if (jsonObject.optString("sex").equals("1")) {
                tv_sex.setText("男");
            } else if (jsonObject.optString("sex").equals("0")) {
                tv_sex.setText("女");
            }
            tv_height.setText(jsonObject.optString("height"));
            tv_weight.setText(jsonObject.optString("weight"));
            tv_experience.setText(jsonObject.optString("desc"));
            tv_jobs.setText(jsonObject.optString("seniority"));
            // With no avator path the bundled default head image is shown. Otherwise backslashes
            // become forward slashes and the path is appended to UrlConstants.IMAGERUL, so
            // "a\b.jpg" loads IMAGERUL + "a/b.jpg".
            if(TextUtils.isEmpty(jsonObject.optString("avator"))){
                iv_head.setImageResource(R.mipmap.ex_head);
            }else{
                Glide.with(this).load(UrlConstants.IMAGERUL + jsonObject.optString("avator").replaceAll("\\\\","/")).into(iv_head);

            }
            picList = new ArrayList<>();
            // i runs from 0 to 7, and on each pass selfStyles is split again and only the piece at
            // index i is added. The first eight paths are kept in order: five paths give five
            // entries and eleven give eight.
            for (int i = 0; i < 8; i++) {

                if(!TextUtils.isEmpty(jsonObject.optString("selfStyles"))){
                String[]  Url=jsonObject.optString("selfStyles").split("\\|");
                    for (int k = 0; k <Url.length ; k++) {
                        if(k==i){
                            Family family = new Family();
                            family.setUrl(Url[k]);
                            picList.add(family);
                        }
                    }
                    // Visibility is set on every pass; the grid is hidden when selfStyles is
                    // empty.
                    gv_photo.setVisibility(View.VISIBLE);
                }else{
                    gv_photo.setVisibility(View.GONE);
                }

            }

            Padapter = new GridAdapter(this, picList);
            gv_photo.setAdapter(Padapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Userinfo();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.header_left_ll:
                finish();
                break;
            case R.id.header_right_btn:
                // Opens the editor; when it closes, onResume reads the preference again.
                startActivity(new Intent(this, WorkwallActivity.class));
                break;

        }
    }


    /**
     * Adapter over the list passed in, which it keeps by reference; each cell shows one image.
     */
    public class GridAdapter extends BaseAdapter {

        private List<Family> picList;


        private Context context;

        public GridAdapter(Context context, List<Family> picList) {
            this.context = context;
            this.picList = picList;
        }

        /**
         * Appends to the shared list and redraws the grid.
         */
        public void addData(Family family) {//add
            picList.add(family);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return picList.size();
        }

        @Override
        public Object getItem(int position) {
            return picList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A cell is inflated only when no recycled view is supplied, and its ImageView is
            // cached in a ViewHolder tag for reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_published_grida, null);
                holder = new ViewHolder();
                holder.item_grida_image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // An empty URL skips the Glide load; other paths get the same backslash-to-slash
            // conversion as the avatar.
            if(!TextUtils.isEmpty(picList.get(position).getUrl())){
                Glide.with(context).load(UrlConstants.IMAGERUL + picList.get(position).getUrl().replaceAll("\\\\","/")).into(holder.item_grida_image);
            }




            return convertView;
        }

        class ViewHolder {
            ImageView item_grida_image;
        }
    }
}
