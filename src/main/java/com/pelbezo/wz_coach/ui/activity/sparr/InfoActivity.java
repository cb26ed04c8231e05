/*
 * Shows the logged-in user's profile read-only. On every resume it parses the cached "UserInfo"
 * JSON string from preferences and copies name, age, sex, height, weight, seniority and
 * description into text views. It also loads the avatar and fills a photo grid from the
 * "|"-separated "selfStyles" field. Because the data is reread in onResume rather than once,
 * changes written to the cached UserInfo while another screen is on top show when the user comes
 * back. The header's right button, labelled "编辑", opens Info1Activity, and the left area closes
 * the screen.
 */
package com.pelbezo.wz_coach.ui.activity.sparr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.net.UrlConstants;
import com.pelbezo.wz_coach.model.Family;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.view.MyGrideView.MyGrideView;
import com.pelbezo.wz_coach.wheel.TimePickerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 陪练工作墙
 */
public class InfoActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_age,ll_sex,ll_name;
    private LinearLayout header_left_ll;
    private TextView header_right_btn;
    private TextView header_title;
    private ImageView iv_image;
    private TextView tv_name;
    private TextView tv_sex;
    private MyGrideView gv_photo;
    private TextView tv_age;
    private TextView tv_height;
    private TextView tv_weight;
    private ImageView iv_head;
    private TextView tv_jobs;
    private TextView et_experience;
    /**
     * Rebuilt from scratch on every resume, so photos never pile up across visits; the GridAdapter
     * built from it keeps a reference to this same list.
     */
    private List<Family> picList;
    private GridAdapter Padapter;
    TimePickerView pvTime;
    private RelativeLayout rl_header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
    }

    @Override
    protected void findById() {

        header_title = (TextView) findViewById(R.id.header_title);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        header_right_btn = (TextView) findViewById(R.id.header_right_btn);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        gv_photo = (MyGrideView) findViewById(R.id.gv_photo);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_height = (TextView) findViewById(R.id.tv_height);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_jobs = (TextView) findViewById(R.id.tv_jobs);
        et_experience = (TextView) findViewById(R.id.et_experience);


        header_right_btn.setText("编辑");

        header_right_btn.setOnClickListener(this);
        header_left_ll.setOnClickListener(this);
        header_title.setText("我的工作墙");
    }

    @Override
    protected void inItData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        Userinfo();
    }

    /**
     * Reads everything from the preference cache, not the network. If the cached string is not
     * valid JSON, the JSONException is caught and logged, so all views keep what they showed
     * before and no new adapter is set.
     */
    private void Userinfo() {
        String User = assistTool.getPreferenceString("UserInfo");
        try {
            JSONObject object = new JSONObject(User);
            tv_name.setText(object.optString("cuserName"));
            tv_age.setText(object.optString("age"));
            // Only "1" (男) and "0" (女) are mapped. Any other value leaves tv_sex's previous
            // text unchanged.
            if (object.optString("sex").equals("1")){
                tv_sex.setText("男");
            }else if (object.optString("sex").equals("0")){
                tv_sex.setText("女");
            }
            tv_height.setText(object.optString("height"));
            tv_weight.setText(object.optString("weight"));
            et_experience.setText(object.optString("desc"));
            tv_jobs.setText(object.optString("seniority"));
            // An empty or missing "avator" falls back to the bundled default head image. Otherwise
            // the path is appended to UrlConstants.IMAGERUL after every backslash becomes a
            // forward slash, so a stored "u\1.jpg" is requested as "u/1.jpg".
            if(TextUtils.isEmpty(object.optString("avator"))){
                iv_image.setImageResource(R.mipmap.ex_head);
            }else {
                Glide.with(this).load(UrlConstants.IMAGERUL + object.optString("avator").replaceAll("\\\\", "/")).into(iv_image);
            }
            picList = new ArrayList<Family>();
            // Takes at most the first eight selfStyles entries, in order: for each slot i the
            // string is split again on a literal "|" and entry i is added if it exists. For
            // "a|b|c", slots 0 to 2 add a, b and c, and slots 3 to 7 add nothing; a string with
            // ten entries yields only the first eight. An empty selfStyles hides the grid and
            // leaves the list empty.
            for (int i = 0; i < 8; i++) {
                if (!TextUtils.isEmpty(object.optString("selfStyles"))){
                    String[] Url = object.optString("selfStyles").split("\\|");
                    for (int k=0;k<Url.length;k++){
                        if (k==i){
                            Family family = new Family();
                            family.setUrl(Url[k]);
                            picList.add(family);
                        }
                    }
                    gv_photo.setVisibility(View.VISIBLE);
                }else {
                    gv_photo.setVisibility(View.GONE);
                }
            }
            // A new adapter is attached on each resume so the grid shows the freshly built
            // picList.
            Padapter = new GridAdapter(this, picList);
            gv_photo.setAdapter(Padapter);
            Log.e("faf", object.optString("avatar"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_ll:
                finish();
                break;
            case R.id.header_right_btn:
                startActivity(new Intent(InfoActivity.this,Info1Activity.class));
                break;
        }
    }

    /**
     * Backs the photo grid by drawing from the list passed in; addData appends to that same list
     * and asks the grid to redraw.
     */
    public class GridAdapter extends BaseAdapter {
        private Context context;
        private List<Family> picList;

        public GridAdapter(Context context, List<Family> picList) {
            this.context = context;
            this.picList = picList;
        }

        public void addData(Family family) {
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
            return position;
        }

        /**
         * Reuses a recycled cell and its cached ImageView through the ViewHolder tag. A non-empty
         * path is loaded from UrlConstants.IMAGERUL with backslashes turned into forward slashes,
         * the same way as the avatar.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // 如果为空就重新加载
                convertView = LayoutInflater.from(context).inflate(R.layout.item_published_grida, null);
                viewHolder = new ViewHolder();
                viewHolder.item_grida_image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
               if (!TextUtils.isEmpty(picList.get(position).getUrl())){
                   Glide.with(context).load(UrlConstants.IMAGERUL + picList.get(position).getUrl().replaceAll("\\\\", "/")).into(viewHolder.item_grida_image);
               }
            return convertView;
        }

        class ViewHolder {
            ImageView item_grida_image;
        }

    }


}
