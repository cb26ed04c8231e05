/*
 * Lets a coach edit a profile of name, sex, age, height, weight, seniority, a description, an
 * avatar and a grid of eight style photos. Initial values come from the JSON string kept in
 * preferences under "UserInfo". The save button posts every field, plus the grid's photo paths
 * joined by "|". On success it stores the returned data back under the same key. Avatar and grid
 * photos share one flow: a popup offers camera or gallery, the picture goes to a system crop
 * request, and the cropped bitmap is written to a cache file and uploaded. The field type chooses
 * the upload target, while mPosition and tappedImage, set through mhandler when a cell is tapped,
 * say which grid cell receives the returned path.
 */
package com.pelbezo.wz_coach.ui.activity.coach;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.net.HttpHelper;
import com.pelbezo.wz_coach.common.net.UrlConstants;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.model.Family;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;
import com.pelbezo.wz_coach.view.CustomProgress;
import com.pelbezo.wz_coach.view.MyGrideView.MyGrideView;
import com.pelbezo.wz_coach.wheel.TimePickerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * findById must run before inItData, because inItData and Userinfo write into the views it
 * assigns.
 */
public class WorkwallActivity extends BaseActivity implements OnClickListener {
    /* 头像文件 */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Request codes matched in onActivityResult; the name and sex screens use 10000 and 10001
     * inline, so new codes must avoid all five values.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    private RelativeLayout rl_header;
    private TextView header_title;
    private LinearLayout header_left_ll;
    private TextView header_right_btn;
    private ImageView iv_head;
    private TextView tv_name, tv_sex, tv_age;
    private LinearLayout ll_name, ll_sex, ll_age;

    private File tempFile;
    private MyGrideView gv_photo;

    private TimePickerView pvTime;

    /**
     * Holds 87 year labels filled in inItData: index 0 is "1930" and index 86 is "2016".
     */
    private String[] year = new String[87];
    /**
     * After Userinfo this always holds eight entries, one per grid cell, and an empty url marks an
     * empty slot. GridAdapter keeps this same list, so a url set in SavePhotoFile is seen both by
     * the adapter and by info().
     */
    private List<Family> picList;
    private GridAdapter Padapter;
    private CustomProgress customProgress;
    /**
     * Message code the grid adapter posts to mhandler when a cell is tapped.
     */
    public static final int IMAGE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sparrworkwall);
    }

    @Override
    protected void findById() {
        rl_header = ((RelativeLayout) findViewById(R.id.rl_header));
        header_title = (TextView) findViewById(R.id.header_title);
        header_right_btn = ((TextView) findViewById(R.id.header_right_btn));
        et_weight = (EditText) findViewById(R.id.et_weight);
        et_height = (EditText) findViewById(R.id.et_height);
        et_jobs = (EditText) findViewById(R.id.et_jobs);
        iv_head = ((ImageView) findViewById(R.id.iv_head));
        edt_experience = (EditText) findViewById(R.id.edt_experience);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        ll_subject = (LinearLayout) findViewById(R.id.ll_subject);
        header_left_ll.setOnClickListener(this);
        ll_subject.setOnClickListener(this);
        ll_name = (LinearLayout) findViewById(R.id.ll_name);
        ll_name.setOnClickListener(this);
        ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
        ll_sex.setOnClickListener(this);
        ll_age = (LinearLayout) findViewById(R.id.ll_age);
        ll_age.setOnClickListener(this);
        // A tap on the header area starts the photo flow for the avatar (type 0).
        rl_header.setOnClickListener(this);
        gv_photo = (MyGrideView) findViewById(R.id.gv_photo);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);

        header_right_btn.setOnClickListener(this);
    }

    @Override
    protected void inItData() {
        header_title.setText("我的工作墙");
        header_right_btn.setText("保存");
        Userinfo();
        // The bounds 0..86 match the 87 slots of year, giving one label per year from 1930 upward.
        for (int i = 0; i <= 86; i++) {
            year[i] = "" + (i + 1930);
        }
        pvTime = new TimePickerView(this, year);
        pvTime.setCyclic(true);
        pvTime.setCancelable(true);
        // The picker returns a date, but only the age that Tools.getAge derives from it is kept;
        // that text is later sent as "age".
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                tv_age.setText(Tools.getAge(date) + "");
            }
        });
    }

    private void Userinfo() {
        String User = assistTool.getPreferenceString("UserInfo");
        Log.d("UserInfo", User);
        try {
            // Only this constructor can throw here. If the stored string is not valid JSON,
            // nothing below runs: no view is filled, picList stays null and the grid gets no
            // adapter.
            JSONObject object = new JSONObject(User);
            tv_name.setText(object.optString("cuserName"));
            tv_age.setText(object.optString("age"));
            // "1" shows 男 and "0" shows 女; any other value leaves tv_sex with its layout text.
            if (object.optString("sex").equals("1")) {
                tv_sex.setText("男");
            } else if (object.optString("sex").equals("0")) {
                tv_sex.setText("女");
            }
            et_height.setText(object.optString("height"));
            et_weight.setText(object.optString("weight"));
            edt_experience.setText(object.optString("desc"));
            et_jobs.setText(object.optString("seniority"));
            if (!TextUtils.isEmpty(object.optString("avator"))) {
                // The regex "\\\\" matches one backslash, so a stored path such as a\b.jpg becomes
                // a/b.jpg before the image base URL is prefixed.
                Glide.with(this).load(UrlConstants.IMAGERUL + object.optString("avator").replaceAll("\\\\", "/"))
                        .into(iv_head);
            }
            picList = new ArrayList<>();
            // i runs from 1 to 8, so the grid always has eight cells. With selfStyles
            // "a.jpg|b.jpg", cells 1 and 2 get those paths and the other six stay empty. Paths
            // beyond the eighth are dropped.
            for (int i = 1; i < 9; i++) {
                if (!TextUtils.isEmpty(object.optString("selfStyles"))) {
                    String[] Url = object.optString("selfStyles").split("\\|");
                    if (i <= Url.length) {
                        Family family = new Family();
                        family.setUrl(Url[i - 1]);
                        picList.add(family);
                    } else {
                        Family family = new Family();
                        picList.add(family);
                    }
                } else {
                    Family family = new Family();
                    picList.add(family);
                }

            }
            // The adapter gets mhandler, so cell taps come back here as IMAGE messages instead of
            // being handled inside the adapter.
            Padapter = new GridAdapter(this, picList, mhandler);
            gv_photo.setAdapter(Padapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Read in onActivityResult after cropping to choose between SaveHeadFile (0) and SavePhotoFile
     * (1); set on every header tap or grid tap before the popup opens.
     */
    private int type = 0;//0代表头像，1代表图片

    @SuppressLint("HandlerLeak")
    Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IMAGE:
                    type = 1;
                    tappedImage = (ImageView) msg.obj;
                    mPosition = msg.arg1;
                    pop_image();
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };
    /**
     * tappedImage and mPosition hold the last tapped grid cell; SavePhotoFile reads them when its
     * upload response arrives.
     */
    private ImageView tappedImage;
    EditText et_weight, et_height, et_jobs, edt_experience;
    private LinearLayout ll_subject;
    private int mPosition;
    private String result_value;


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_header:
                type = 0;
                pop_image();
                hideSoftInput(v);
                break;
            case R.id.ll_name:
                hideSoftInput(v);
                // Request code 10000 opens the name screen; its reply is read from the "name"
                // extra.
                startActivityForResult(new Intent(this, NameActivity.class), 10000);
                break;
            case R.id.ll_sex:
                hideSoftInput(v);
                // Request code 10001 opens the sex screen; its reply is read from the "sex" extra
                // and shown as is.
                startActivityForResult(new Intent(this, SexActivity.class), 10001);
                break;
            case R.id.ll_age:
                hideSoftInput(v);
                pvTime.show();
                break;
            case R.id.header_left_ll:
                hideSoftInput(v);
                finish();
                break;
            // Saving sends the current view contents, not the stored preference string.
            case R.id.header_right_btn:
                hideSoftInput(v);
                info();
                break;
            default:
                break;
        }
    }


    private void pop_image() {

        // Builds a fresh full-screen popup each time it is called, with three actions: camera,
        // gallery or cancel.
        final PopupWindow popupWindow = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(
                R.layout.fragment_personal_menu, null);
        RelativeLayout LL_pop = (RelativeLayout) view
                .findViewById(R.id.rl_layout);

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // A background drawable combined with the focusable and outside-touchable flags lets
        // touches outside the content and the back key close the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setContentView(view);
        popupWindow.showAtLocation(LL_pop, Gravity.CENTER, 0, 0);
        TextView takePhoto = (TextView) view
                .findViewById(R.id.tv_personal_photograph);
        TextView fromAlbum = (TextView) view.findViewById(R.id.tv_personal_phone);

        TextView cancel = (TextView) view
                .findViewById(R.id.btn_personal_cancel);

        // Each action dismisses the popup before starting the next step, so no popup is left over
        // when the picker activity returns.
        takePhoto.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
                photos();
            }
        });
        fromAlbum.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
                picture();
            }
        });

        cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    private void picture() {
        // Asks any app that can pick images; the chosen Uri comes back under PHOTO_REQUEST_GALLERY
        // and goes to crop.
        Intent intent1 = new Intent(Intent.ACTION_PICK);
        intent1.setType("image/*");
        startActivityForResult(intent1, PHOTO_REQUEST_GALLERY);
    }

    private void photos() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The full-size photo is written to external storage only when a card is present;
        // onActivityResult reads it back from the same path.
        if (Tools.sdcardIsExist()) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    private void crop(Uri uri) {
        // Asks for a square 1:1 crop scaled to 250×250. Because return-data is true, the cropped
        // bitmap comes back in the result's "data" extra instead of a file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);// 输出图片大小
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * True only when external storage state is MEDIA_MOUNTED.
     */
    private boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Writes the bitmap as JPEG at quality 80 to cacheDir/temp_photo.jpg. createNewFile returns
     * false when the file exists, but FileOutputStream truncates it anyway. On an IO error the
     * trace is printed and the same File is still returned.
     */
    private File CreatFile(Bitmap bm) {
        File appDir = this.getCacheDir();

        File file = new File(appDir, PHOTO_FILE_NAME);
        try {
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    private StringBuilder sbUrl;

    private void info() {
        customProgress = CustomProgress.show(this, "正在保存....", true, null);
        sbUrl = new StringBuilder();
        // Joins the non-empty cell paths with a trailing "|". Cells "a", "" and "b" give "a|b|",
        // and the next step trims it to "a|b". With no paths, selfStyles stays "".
        for (int i = 0; i < picList.size(); i++) {
            if (!TextUtils.isEmpty(picList.get(i).getUrl()))
                sbUrl.append(picList.get(i).getUrl() + "|");
        }
        String selfStyles = "";
        if (!TextUtils.isEmpty(sbUrl)) {
            selfStyles = sbUrl.toString().substring(0, sbUrl.toString().length() - 1);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("name", tv_name.getText().toString().trim());
        // Any text other than 男, including a blank one, is sent as "0".
        if (tv_sex.getText().toString().trim().equals("男"))
            map.put("sex", "1");
        else
            map.put("sex", "0");
        map.put("age", "" + tv_age.getText().toString().trim());
        map.put("height", et_height.getText().toString().trim());
        map.put("weight", et_weight.getText().toString().trim());
        map.put("seniority", et_jobs.getText().toString().trim());
        map.put("selfStyles", selfStyles);
        map.put("desc", edt_experience.getText().toString());

        // All values are posted as strings; the progress dialog opened above is closed on every
        // outcome.
        HttpHelper.doPost("info", this, UrlConstants.INFO, map, new RequestCallback() {

            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("info", response.toString());
                // Boolean.valueOf is true only for the text "true" (any case); a missing field
                // gives "" and so false.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    customProgress.dismiss();
                    JSONObject object = response.optJSONObject("data");
                    // The returned data replaces the stored profile, which Userinfo reads the next
                    // time this screen opens.
                    assistTool.savePreferenceString("UserInfo", object.toString());
                    Tools.showToast("我的工作墙修改成功");
                    finish();
                } else {
                    // Error code "1008" additionally opens RoleActivity; the server's errMsg is
                    // shown in every failure case.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(WorkwallActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });
    }

    /**
     * Uploads the cropped avatar. On success the response body is not read, and photo must still
     * hold the bitmap set in onActivityResult before this call.
     */
    private void SaveHeadFile(File f) {
        customProgress = CustomProgress.show(this, "请稍候....", true, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("name", "avatar");
        // The file is sent under the form name "avatar" to the avatar endpoint. The header shows
        // the picture once the server has kept it.
        HttpHelper.doPostFile("avatorUpload", this, UrlConstants.FILE, map, f, new RequestCallback() {

            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("上传失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    iv_head.setImageBitmap(photo);
                    customProgress.dismiss();
                } else {
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(WorkwallActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });
    }

    /**
     * Uploads one grid photo to a separate endpoint. The server's data.imgPath is stored into
     * picList at mPosition, so it is included in the next save. The local bitmap is shown in
     * tappedImage, both read when the response arrives.
     */
    private void SavePhotoFile(File f) {
        customProgress = CustomProgress.show(this, "请稍候....", true, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("name", "selfStyles");
        HttpHelper.doPostFile("PhotoUpload", this, UrlConstants.SINGLFILE, map, f, new RequestCallback() {

            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("上传失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    JSONObject json = response.optJSONObject("data");
                    picList.get(mPosition).setUrl(json.optString("imgPath"));
                    tappedImage.setImageBitmap(photo);
                    customProgress.dismiss();
                } else {
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(WorkwallActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes each returned activity result by the request code it was started with.
        switch (requestCode) {
            case PHOTO_REQUEST_CAMERA:
                // A cancelled camera result is ignored before any file is read.
                if (resultCode != RESULT_OK) break;
                if (hasSdcard()) {
                    // Rebuilds the path the camera was told to write, then crops that file.
                    tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                    crop(Uri.fromFile(tempFile));
                } else {
                    Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                }
                break;
            case PHOTO_REQUEST_GALLERY:
                // Picking cancelled from the gallery returns null data, which is skipped here.
                if (data != null) {
                    Uri uri = data.getData();
                    crop(uri);
                }
                break;
            // 从剪切图片返回的数据
            case PHOTO_REQUEST_CUT:
                try {

                    // If cropping was cancelled, data is null and this line throws; the catch
                    // below swallows it, so nothing is uploaded.
                    photo = data.getParcelableExtra("data");
                    // type was set by the tap that opened the popup: 0 from the header, 1 from a
                    // grid cell.
                    if (type == 0) {
                        SaveHeadFile(CreatFile(photo));
                    } else {
                        SavePhotoFile(CreatFile(photo));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 10000:
                if (data != null) {
                    result_value = data.getStringExtra("name");
                    // An empty reply keeps the current name; the sex case below follows the same
                    // rule.
                    if (!TextUtils.isEmpty(result_value)) {
                        tv_name.setText(result_value);
                    }
                }
                break;
            case 10001:
                if (data != null) {
                    result_value = data.getStringExtra("sex");
                    if (!TextUtils.isEmpty(result_value)) {
                        tv_sex.setText(result_value);
                    }
                }

                break;
        }
    }

    /**
     * Last cropped bitmap, shown locally once its upload succeeds.
     */
    private Bitmap photo;


    /**
     * Binds each Family to an image cell and forwards taps to the activity's handler instead of
     * handling them here.
     */
    public class GridAdapter extends BaseAdapter {
        private Context context;
        private Handler handler;
        private List<Family> picList;

        public GridAdapter(Context context, List<Family> picList, Handler handler) {
            super();
            this.context = context;
            this.picList = picList;
            this.handler = handler;
        }

        /**
         * Appends an entry and refreshes the grid at once.
         */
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled convertView reuses the ViewHolder kept in its tag, which avoids repeating
            // findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_published_grida, null);
                viewHolder = new ViewHolder();
                viewHolder.item_grida_image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Cells with an empty url get no load call and show whatever the image view already
            // displays.
            if (!TextUtils.isEmpty(picList.get(position).getUrl())) {
                Glide.with(context).load(UrlConstants.IMAGERUL + picList.get(position).getUrl().replaceAll("\\\\", "/"))
                        .into(viewHolder.item_grida_image);
            }

            // A final copy is needed so the anonymous listener can reach the holder. The message
            // carries the cell's ImageView and position, which mhandler stores before opening the
            // popup.
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.item_grida_image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    msg.what = IMAGE;
                    msg.obj = finalViewHolder.item_grida_image;
                    msg.arg1 = position;
                    handler.sendMessage(msg);
                }
            });

            return convertView;
        }

        class ViewHolder {
            ImageView item_grida_image;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
