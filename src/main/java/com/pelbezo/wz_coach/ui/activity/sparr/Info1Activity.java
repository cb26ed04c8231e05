/*
 * A profile editing screen that fills its labels from the "UserInfo" JSON saved in preferences,
 * edits those fields, and posts them back, saving the returned data in the same preference. Name
 * and sex come back from other screens through request codes 10000 and 10001, and age comes from a
 * year picker. The avatar and eight photo slots each go through camera or gallery, then crop, then
 * an immediate upload. The fields type, view and mPosition record which target opened the picture
 * popup, so the crop result can find its destination. picList is shared by the grid adapter, the
 * photo upload callback, and info(), which joins its URLs into selfStyles.
 */
package com.pelbezo.wz_coach.ui.activity.sparr;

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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.pelbezo.wz_coach.model.Event;
import com.pelbezo.wz_coach.model.Family;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.activity.coach.NameActivity;
import com.pelbezo.wz_coach.ui.activity.coach.SexActivity;
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;
import com.pelbezo.wz_coach.view.CustomProgress;
import com.pelbezo.wz_coach.view.MyGrideView.MyGrideView;
import com.pelbezo.wz_coach.wheel.TimePickerView;
import com.tandong.sa.eventbus.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Info1Activity extends BaseActivity implements View.OnClickListener {
    private Button btn_commit;
    private LinearLayout header_left_ll;
    private TextView header_title;
    private RelativeLayout rl_header;
    private LinearLayout ll_name;
    private LinearLayout ll_age;
    private LinearLayout ll_sex;
    /**
     * Picker built in inItData over the year array, and shown when the age row is tapped.
     */
    TimePickerView pvTime;
    /**
     * Holds the 87 year labels that the picker offers, filled in inItData.
     */
    String[] year = new String[87];
    String sex="0";
    private TextView tv_name,et_height,et_weight,et_jobs,tv_sex,tv_age,tv_usersex;
    private EditText edt_experience;
    private MyGrideView gv_photo;
    public static final int IMAGE = 0;
    private StringBuilder sbUrl;
    private GridAdapter Padapter;
    private ImageView iv_head;
    private CustomProgress customProgress;
    /**
     * The same list object is handed to GridAdapter, so a URL written here by SavePhotoFile is
     * seen both by the grid and by info() without copying.
     */
    private List<Family> picList;
    /**
     * Grid slot index whose image is being replaced, set by mhandler from the tapped cell and read
     * when that slot's upload succeeds.
     */
    private int mPosition;
    /**
     * Selects where a cropped image goes: 0 for the avatar (header tap), 1 for a grid slot (cell
     * tap via mhandler).
     */
    private int type = 0;
    /**
     * The grid cell ImageView that was tapped, used to show the cropped bitmap before its upload
     * finishes.
     */
    private ImageView view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info1);
    }

    @Override
    protected void findById() {
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        rl_header = (RelativeLayout) findViewById(R.id.rl_header);
        ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
        header_title = (TextView) findViewById(R.id.header_title);
        ll_name = (LinearLayout) findViewById(R.id.ll_name);
        ll_age = (LinearLayout) findViewById(R.id.ll_age);
        tv_name = (TextView) findViewById(R.id.tv_name);
        gv_photo = (MyGrideView) findViewById(R.id.gv_photo);
        tv_age = (TextView) findViewById(R.id.tv_age);
        et_height = (TextView) findViewById(R.id.et_height);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        et_weight = (TextView) findViewById(R.id.et_weight);
        et_jobs = (TextView) findViewById(R.id.et_jobs);
        edt_experience = (EditText) findViewById(R.id.edt_experience);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        ll_name.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        ll_sex.setOnClickListener(this);
        rl_header.setOnClickListener(this);
        ll_age.setOnClickListener(this);
        header_left_ll.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void inItData() {
        header_title.setText("我的工作墙");
        Userinfo();
        // Indexes 0 through 86 give 87 entries: year[0] is "1930" and year[86] is "2016".
        for(int i=0;i<=86;i++){
            year[i] = (i+1930)+"";
        }
        pvTime = new TimePickerView(this, year);
        pvTime.setCyclic(true);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The picked date is turned into an age by Tools.getAge, and that text is also
                // posted on the event bus with code 300.
                tv_age.setText(Tools.getAge(date)+"");
                EventBus.getDefault().post(new Event(300,tv_age.getText().toString().trim(),""));
            }
        });
    }

    private void Userinfo() {

        // Reads the JSON that info() overwrites after a successful save, so reopening the screen
        // shows the last saved values.
        String User=assistTool.getPreferenceString("UserInfo");
        Log.e("1234",User);
        try {
            JSONObject object=new JSONObject(User);
            Log.e("xingming",object.optString("cuserName"));
            tv_name.setText(object.optString("cuserName"));
            tv_age.setText(object.optString("age"));
            // Sex code "1" shows 男 and "0" shows 女. Any other value leaves the label unchanged.
            if(object.optString("sex").equals("1")){
                tv_sex.setText("男");
            }else if(object.optString("sex").equals("0")){
                tv_sex.setText("女");
            }
            et_height.setText(object.optString("height"));
            et_weight.setText(object.optString("weight"));
            edt_experience.setText(object.optString("desc"));
            et_jobs.setText(object.optString("seniority"));
            if(!TextUtils.isEmpty(object.optString("avator"))) {
                // Backslashes in the stored path are turned into forward slashes before the path
                // is appended to the image base URL.
                Glide.with(this).load(UrlConstants.IMAGERUL + object.optString("avator").replaceAll("\\\\","/")).into(iv_head);
            }
            picList=new ArrayList<Family>();
            // Always builds exactly eight slots (i runs 1 to 8). The "|" must be escaped because
            // split takes a regex. For example, "a|b" fills slots one and two and leaves six empty
            // Family entries; any URLs past the eighth are dropped.
            for (int i = 1; i < 9; i++) {
                if(!TextUtils.isEmpty(object.optString("selfStyles"))) {
                    String[] Url = object.optString("selfStyles").split("\\|");
                    if (i <= Url.length) {
                        Family family = new Family();
                        family.setUrl(Url[i - 1]);
                        picList.add(family);
                    } else {
                        Family family = new Family();
                        picList.add(family);
                    }
                }else{
                    Family family = new Family();
                    picList.add(family);
                }
            }

            // Passing mhandler lets a tap inside the adapter reach the activity, which then
            // records the slot and opens the popup.
            Padapter = new GridAdapter(this,picList,mhandler);
            gv_photo.setAdapter(Padapter);


        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_header:
                // Resetting type to 0 makes the later crop result go to the avatar instead of a
                // grid slot.
                type = 0;
                pop_image();
                break;
            case R.id.ll_name:
                // The request codes 10000 and 10001 are matched in onActivityResult, which reads
                // the "name" and "sex" extras.
                startActivityForResult(new Intent(Info1Activity.this, NameActivity.class),10000);
                break;
            case R.id.ll_sex:
                startActivityForResult(new Intent(Info1Activity.this, SexActivity.class),10001);
                break;
            case R.id.ll_age:
                //时间选择器
                pvTime.show();
                break;
            case R.id.btn_commit:
                info();
                break;
            case R.id.header_left_ll:
                finish();
                break;
        }
    }

    private void info() {
        // Both callbacks dismiss this dialog, on success and on failure.
        customProgress = CustomProgress.show(this, "正在保存....", true, null);
        sbUrl = new StringBuilder();
        // Joins the non-empty slot URLs with "|" and then strips the trailing separator. For
        // example, slots "a", "", "b" become "a|b". With no URLs the builder stays empty,
        // selfStyles stays "", and substring is never called with -1.
        for (int i = 0; i < picList.size(); i++) {
            if (!TextUtils.isEmpty(picList.get(i).getUrl())) {
                sbUrl.append(picList.get(i).getUrl() + "|");
            }
        }
        String selfStyles="";
        if(!TextUtils.isEmpty(sbUrl)){
            selfStyles = sbUrl.toString().substring(0, sbUrl.toString().length()-1);
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name",tv_name.getText().toString().trim());
        // Sends "1" only when the label reads 男. Any other text, including an empty label, is sent
        // as "0".
        map.put("sex", tv_sex.getText().toString().trim().equals("男") ? "1" : "0");
        map.put("age",  "" + tv_age.getText().toString().trim());
        map.put("height", et_height.getText().toString().trim());
        map.put("weight", et_weight.getText().toString().trim());
        map.put("seniority", et_jobs.getText().toString().trim());
        map.put("selfStyles", selfStyles);
        map.put("desc",edt_experience.getText().toString().trim());
        // The map keys are the form fields for the info endpoint. The avatar is not sent here,
        // because SaveHeadFile uploads it on its own.
        HttpHelper.doPost("info", this, UrlConstants.INFO, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败"+e.getMessage());
                customProgress.dismiss();
            }
            @Override
            public void onResponse(JSONObject response) {
                // Boolean.valueOf yields true only for the text "true" in any case. A missing
                // field gives "" and so counts as failure.
                boolean success=Boolean.valueOf(response.optString("success"));
                if(success){
                    customProgress.dismiss();
                    JSONObject object=response.optJSONObject("data");
                    // Storing the returned data keeps the preference in step with the server for
                    // the next load by Userinfo.
                    assistTool.savePreferenceString("UserInfo",object.toString());
                    Tools.showToast("我的工作墙修改成功");
                    Log.e("123",response.toString());
                    finish();
                }else{
                    // Error code "1008" also opens RoleActivity. The server message is shown in
                    // either case.
                    if(response.optString("errCode").equals("1008")){
                        startActivity(new Intent(Info1Activity.this,RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });

    }

    /**
     * A full screen popup offering camera, gallery or cancel. It does not itself know the target;
     * type, view and mPosition must be set before it is called.
     */
    private void pop_image() {
        final PopupWindow popupWindow = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.fragment_personal_menu, null);
        RelativeLayout LL_pop = (RelativeLayout) view.findViewById(R.id.rl_layout);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Giving the popup a background drawable, together with focusable and outside touchable,
        // lets a touch outside it or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);
        popupWindow.showAtLocation(LL_pop,
                Gravity.CENTER, 0, 0);

        TextView takePhoto = (TextView) view.findViewById(R.id.tv_personal_photograph);
        TextView fromAlbum = (TextView) view.findViewById(R.id.tv_personal_phone);
        TextView cancel = (TextView) view.findViewById(R.id.btn_personal_cancel);
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                photos();
            }
        });
        fromAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                picture();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * These request codes are told apart in onActivityResult, alongside the 10000 and 10001 codes
     * for the name and sex screens.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    private File tempFile;
    /* 头像名称 */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private Bitmap photo;


    /**
     * A picked gallery image comes back under PHOTO_REQUEST_GALLERY and is sent straight to crop.
     */
    private void picture() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");// 相片类型
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    private void photos() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (Tools.sdcardIsExist()) {
            // When storage is present, the camera writes to a fixed file in external storage. The
            // camera branch of onActivityResult rebuilds that same path to find the photo.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }
    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);

        intent.putExtra("outputFormat", "JPEG");// 图片格式
        intent.putExtra("noFaceDetection", true);// 取消人脸识别
        intent.putExtra("return-data", true);
        // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
        Log.e("sssssss", "开始裁减");
    }

    /**
     * 判断sdcard是否被挂载
     */
    private boolean hasSdcard() {
        // Returns true only when the external storage state is exactly MEDIA_MOUNTED.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Writes the bitmap as JPEG at quality 80 into the app cache directory under one fixed name,
     * so each crop overwrites the last. I/O errors are only printed, and the file is returned
     * either way.
     */
    private File CreatFile(Bitmap bm) {
        File file = new File(getCacheDir(), PHOTO_FILE_NAME);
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
    public static String getTime(Date date) {
        // Formats the date as four digit year, two digit month and two digit day, separated by
        // hyphens.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    private void SaveHeadFile(File f) {
        // Uploads the avatar file under the form name "avatar". On success it only dismisses the
        // dialog; the avatar was already shown in iv_head before the upload.
        customProgress = CustomProgress.show(this, "请稍候....", true, null);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name", "avatar");
        HttpHelper.doPostFile("avatorUpload", this, UrlConstants.FILE, map, f, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("上传失败"+e.getMessage());
                customProgress.dismiss();
            }
            @Override
            public void onResponse(JSONObject response) {
                boolean success=Boolean.valueOf(response.optString("success"));
                if(success){
                    customProgress.dismiss();
                }else{
                    if(response.optString("errCode").equals("1008")){
                        startActivity(new Intent(Info1Activity.this,RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });
    }
    private void SavePhotoFile(File f) {
        customProgress = CustomProgress.show(this, "请稍候....", true, null);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name", "Photo");
        // On success the returned imgPath is stored in the slot at mPosition, so the next commit
        // from info() includes it in selfStyles.
        HttpHelper.doPostFile("PhotoUpload", this, UrlConstants.SINGLFILE, map, f, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("上传失败"+e.getMessage());
                customProgress.dismiss();
            }
            @Override
            public void onResponse(JSONObject response) {
                boolean success=Boolean.valueOf(response.optString("success"));
                if(success){
                    JSONObject json=response.optJSONObject("data");
                    picList.get(mPosition).setUrl(json.optString("imgPath"));
                    customProgress.dismiss();
                }else{
                    // As in the other requests, error code "1008" leads to RoleActivity.
                    if(response.optString("errCode").equals("1008")){
                        startActivity(new Intent(Info1Activity.this,RoleActivity.class));
                    }
                    customProgress.dismiss();
                }
            }
        });
    }
    /**
     * Temporary holder for the name or sex text returned by the picker screens.
     */
    private String result_value;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_REQUEST_CAMERA:// 当选择拍照时调用
                // A cancelled capture stops here, so no crop is started.
                if (resultCode != RESULT_OK) break;
                if (hasSdcard()) {
                    // Rebuilds the same external file that photos() passed as the capture output.
                    tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                    // 从文件中创建uri
                    Uri uri = Uri.fromFile(tempFile);
                    crop(uri);
                } else {
                    Toast.makeText(Info1Activity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                }
                break;
            case PHOTO_REQUEST_GALLERY:
                if (data != null) {
                    // 得到uri
                    Uri uri = data.getData();
                    crop(uri);
                }
                break;
            case PHOTO_REQUEST_CUT:
                try {
                    // The cropped bitmap comes from the "data" extra; type then picks the avatar
                    // path or the grid slot path. Any exception here, for example from missing
                    // data, is caught and printed.
                    photo = data.getParcelableExtra("data");
                    if(type==0){
                        iv_head.setImageBitmap(photo);
                        SaveHeadFile(CreatFile(photo));
                    }else{
                        view.setImageBitmap(photo);
                        SavePhotoFile(CreatFile(photo));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 10000:
                if (data == null) {
                    break;
                }
                // Empty or missing text leaves the current name label unchanged, and the same
                // holds for sex below.
                result_value = data.getStringExtra("name");
                if(!TextUtils.isEmpty(result_value)){
                    tv_name.setText(result_value);
                }
                break;
            case 10001:
                if (data == null) {
                    break;
                }
                result_value = data.getStringExtra("sex");
                if(!TextUtils.isEmpty(result_value)){
                    tv_sex.setText(result_value);
                }
                break;
        }
    }

    /**
     * Presents the shared slot list in the photo grid and sends each cell tap to the handler given
     * at construction, not acting on it itself.
     */
    public class GridAdapter extends BaseAdapter {
        private Context context;
        private List<Family> picList;
        private Handler handler;
        public GridAdapter(Context context,List<Family> picList,Handler handler) {
            this.context = context;
            this.picList = picList;
            this.handler=handler;
        }

        /**
         * Appends one slot to the shared list and refreshes the grid.
         */
        public void addData(Family family){
            this.picList.add(family);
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
            // Views are inflated once and reused through the tag holder, so each cell does only
            // one findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_published_grida, null);
                viewHolder = new ViewHolder();
                viewHolder.item_grida_image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Only slots that have a URL are loaded, with backslashes normalised as for the
            // avatar.
            if (!TextUtils.isEmpty(picList.get(position).getUrl())) {
                Glide.with(context).load(UrlConstants.IMAGERUL + picList.get(position).getUrl().replaceAll("\\\\","/")).into(viewHolder.item_grida_image);
            }
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.item_grida_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Packs the tapped cell into the message: what is IMAGE, obj is its ImageView
                    // and arg1 its position, which mhandler unpacks into view and mPosition.
                    Message msg= new Message();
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
    /**
     * Built during activity construction with no Looper argument, so it runs on the main thread.
     * On an IMAGE message it sets type to 1, records the cell and slot, and opens the same popup
     * the avatar uses.
     */
    private Handler mhandler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case IMAGE:
                    type = 1;
                    view = (ImageView) msg.obj;
                    mPosition = msg.arg1;
                    pop_image();
                    break;
                default:
                    break;
            }
        }
    };

}
