/*
 * Collects a new user's profile (name, gender, age, height, weight) and an avatar, then posts them
 * to the server. The gender row, the avatar row and the commit button all route through onClick.
 * Gender comes back from GenderActivity through onActivityResult with result code 200. The avatar
 * flows from a popup menu to the camera or gallery, then into the system crop screen, is written
 * to a cache JPEG by CreatFile and is uploaded by doFile. Commit runs ischeck and then Userinfo,
 * and both uploads share the sex code and the customProgress dialog field.
 */
package com.pelbezo.wz_coach.ui.activity.person;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.net.HttpHelper;
import com.pelbezo.wz_coach.common.net.UrlConstants;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.config.ActivityManager;
import com.pelbezo.wz_coach.config.AppContext;
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.view.CircleImageView.CircleImageView;
import com.pelbezo.wz_coach.view.CustomProgress;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

public class PmineActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout ll_jobs;
    private LinearLayout ll_income;
    private LinearLayout ll_gender;
    private TextView header_left_btn;
    private TextView header_title;
    private LinearLayout ll_reservation;
    private LinearLayout ll_evaluation;
    private LinearLayout ll_image;
    private LinearLayout ll_status;
    private LinearLayout ll_set;
    private LinearLayout ll_group;
    private LinearLayout ll_setup;
    private EditText et_height,et_age,et_weight,et_name;
    private Button btn_commit;
    private TextView tv_sex,tv_address;
    private CustomProgress customProgress;
    /**
     * Gender code sent as the sex parameter: "1" for 男 and "0" for 女, set in onActivityResult. It
     * starts at "1" and is passed to GenderActivity as extra "a".
     */
    String sex="1";
    /* 请求识别码 */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    /* 头像名称 */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private CircleImageView iv_pic;
    /**
     * External-storage location the camera writes to; onActivityResult rebuilds it before
     * cropping.
     */
    private File tempFile;
    /**
     * The 250x250 bitmap returned by the crop screen, which is shown in iv_pic and then saved and
     * uploaded.
     */
    private Bitmap photo;
    /**
     * Read once in inItData; Userinfo's success branch switches on it to pick the next screen.
     */
    private String clientType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pmine);
        // Registering here lets popAllActivity in Userinfo act on this screen along with the rest
        // of the registered stack after a successful submit.
        ActivityManager.getInstance().pushActivity(this);
    }

    @Override
    protected void findById() {
        ll_image = (LinearLayout) findViewById(R.id.ll_image);
        iv_pic = (CircleImageView) findViewById(R.id.iv_pic);//头像
        et_name = (EditText) findViewById(R.id.et_name);//名字
        // Used only locally so it can be hidden together with header_left_btn, leaving the form
        // with no back control in the header.
        LinearLayout header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);

        et_age = (EditText) findViewById(R.id.et_age);//年龄
        et_height = (EditText) findViewById(R.id.et_height);//身高
        btn_commit = (Button) findViewById(R.id.btn_commit);//提交按钮
        et_weight = (EditText) findViewById(R.id.et_weight);//体重
        tv_sex = (TextView) findViewById(R.id.tv_sex);//性别
        tv_address = (TextView) findViewById(R.id.tv_address);//地址
        header_left_btn = (TextView) findViewById(R.id.header_left_btn);//返回
        header_title = (TextView) findViewById(R.id.header_title);//title
        ll_reservation = (LinearLayout) findViewById(R.id.ll_reservation);//预约
        ll_gender = (LinearLayout) findViewById(R.id.ll_gender);
        // Only the gender row, the commit button and the avatar row get listeners, matching the
        // three ids onClick handles.
        ll_gender.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        header_title.setText("完善资料");
        header_left_btn.setVisibility(View.GONE);
        header_left_ll.setVisibility(View.GONE);

        ll_image.setOnClickListener(this);
    }

    @Override
    protected void inItData() {
        clientType=AppContext.getClientType();
    }



    /**
     * Posts the trimmed field texts plus the sex code to UrlConstants.INFO. onClick calls it only
     * after ischeck passes, so no field is empty. On failure, errCode 1008 also opens RoleActivity
     * before the errMsg toast.
     */
    private void Userinfo() {
        // Shown before the request. Both callbacks dismiss it.
        customProgress = CustomProgress.show(PmineActivity.this, "请稍候....", true, null);//加载框
        final HashMap<String, String> map = new HashMap<>();
        map.put("name",et_name.getText().toString().trim());//真实姓名
        map.put("sex",""+sex);//	性别
        map.put("age",""+et_age.getText().toString().trim());//年龄
        map.put("height",et_height.getText().toString().trim());//身高
        map.put("weight",et_weight.getText().toString().trim());//体重
        HttpHelper.doPost("info", this, UrlConstants.INFO, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("完善信息", response.toString());
                // Only the text "true", in any letter case, counts as success; a missing or other
                // value takes the failure branch.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                        customProgress.dismiss();
                        JSONObject data = response.optJSONObject("data");
                    // The whole data object is stored as a JSON string under the preference key
                    // UserInfo.
                    assistTool.savePreferenceString("UserInfo",data.toString());
                    // The coach and partner cases do the same thing: open UpmentsActivity, pop the
                    // registered stack and finish. Any other clientType starts nothing, and the
                    // finish() after the switch still closes this screen.
                    switch (clientType) {
                        case "coach":
                            startActivity(new Intent(PmineActivity.this, UpmentsActivity.class));//教练端
                            // Called after startActivity, so the next screen is launched before
                            // the registered stack is popped.
                            ActivityManager.getInstance().popAllActivity();
                            finish();
                            break;
                        case "partner":
                            startActivity(new Intent(PmineActivity.this, UpmentsActivity.class));//搭档端
                            ActivityManager.getInstance().popAllActivity();
                            finish();
                            break;
                    }
                    finish();

                } else {
                    // errCode 1008 sends the user to RoleActivity, and the error message toast and
                    // dialog dismissal still follow.
                    if (response.optString("errCode").equals("1008")){
                        startActivity(new Intent(PmineActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_commit:
                // If a field is empty, ischeck has already shown a toast naming it and nothing is
                // sent.
                if (ischeck()){
                    Userinfo();
                }

                break;
            case R.id.ll_image:
                    pop_image();
                break;
            case R.id.ll_gender:
                // The request code is 200, but onActivityResult detects the gender reply by
                // resultCode 200. GenderActivity must therefore reply with that result code and a
                // "bundle" extra holding usersex.
                intent = new Intent(this, GenderActivity.class);
                intent.putExtra("a",sex);
                startActivityForResult(intent,200);
                break;
        }
    }

    /**
     * 检查信息
     * @return
     */
    private Boolean ischeck() {
        // Checks name, gender, age, height and weight in that fixed order and stops at the first
        // one that is empty after trimming, so only one toast appears. For example, an empty name
        // and an empty age show only the name message. Gender is checked by tv_sex's visible text,
        // not by the sex field.
        Boolean valid=false;
        if (TextUtils.isEmpty(et_name.getText().toString().trim())){
            Tools.showToast("名称不能为空");
            valid=false;
        }else if (TextUtils.isEmpty(tv_sex.getText().toString().trim())){
            Tools.showToast("性别不能为空");
            valid=false;
        }else if (TextUtils.isEmpty(et_age.getText().toString().trim())){
            Tools.showToast("年龄不能为空");
            valid=false;
        }else if (TextUtils.isEmpty(et_height.getText().toString().trim())){
            Tools.showToast("身高不能为空");
            valid=false;
        }else if (TextUtils.isEmpty(et_weight.getText().toString().trim())){
            Tools.showToast("体重不能为空");
            valid=false;
        }else {
            valid=true;
        }
        return valid;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // A gallery result goes to crop whenever an Intent comes back, using the picked
            // image's Uri.
            if (requestCode == PHOTO_REQUEST_GALLERY) {
                if (data != null) {
                    // 选中图片的Uri
                    Uri uri = data.getData();
                    crop(uri);
                }
            } else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
                // photos() told the camera to write to this same path through EXTRA_OUTPUT, so the
                // path is rebuilt and handed to crop as a file Uri.
                if (hasSdcard()) {
                    tempFile = new File(Environment.getExternalStorageDirectory(),
                            PHOTO_FILE_NAME);
                    crop(Uri.fromFile(tempFile));
                } else {
                    Toast.makeText(PmineActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
                            .show();
                }
            } else if (requestCode == PHOTO_REQUEST_CUT) {
                // Because crop() set return-data, the cropped bitmap comes back inline as the data
                // extra. Any exception while reading, showing, saving or uploading it is only
                // printed.
                try {
                    photo = data.getParcelableExtra("data");
                    iv_pic.setImageBitmap(photo);
                    // CreatFile writes the bitmap into the cache directory, and doFile uploads
                    // that file.
                    doFile(CreatFile(photo));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        // Runs after the request-code branches and keys on resultCode alone, which is how the
        // GenderActivity reply is recognised.
        switch (resultCode){
            case 200:
                Bundle bundle = data.getBundleExtra("bundle");
                String usersex = bundle.getString("usersex");
                Log.e("sex",usersex);
                tv_sex.setText(usersex);
                // Maps the label back to the server code: 男 gives "1" and 女 gives "0". Any other
                // text is still displayed but leaves sex unchanged.
                if (usersex.equals("男")){
                    sex="1";
                }else {
                    if (usersex.equals("女")){
                        sex="0";
                    }
                }
                break;
        }
    }

    /**
     * 弹出头像修改框
     */
    private void pop_image() {
        // Shows a full-screen popup from fragment_personal_menu with camera, gallery and cancel
        // choices. Each choice dismisses the popup before acting.
        final PopupWindow popupWindow = new PopupWindow(PmineActivity.this);
        View layout = LayoutInflater.from(PmineActivity.this).inflate(R.layout.fragment_personal_menu,null);
        RelativeLayout LL_pop = (RelativeLayout) layout
                .findViewById(R.id.rl_layout);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable is set so that touches outside the content can dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置弹出框可以点击
        popupWindow.setFocusable(true);
        // 设置点外边可以点击关闭弹出窗口
        popupWindow.setOutsideTouchable(true);
        // 添加弹出布局
        popupWindow.setContentView(layout);
        // 在中间的位置上弹出
        popupWindow.showAtLocation(LL_pop, Gravity.CENTER, 0, 0);
        final TextView tv_photo = (TextView) layout
                .findViewById(R.id.tv_personal_photograph);
        final TextView tv_phone = (TextView) layout
                .findViewById(R.id.tv_personal_phone);
        final TextView btn_cancel_photo = (TextView) layout
                .findViewById(R.id.btn_personal_cancel);
        // 监听popwindow的内容
        tv_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
                photos();// 调用拍照功能
            }
        });
        tv_phone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
                picture();// 调用相册功能
            }
        });
        btn_cancel_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 相册
     */
    private void picture() {
        // Lets the user pick any image; the result returns as PHOTO_REQUEST_GALLERY and its Uri
        // goes to crop.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * 拍照
     */
    private void photos() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用照相机
        // Without camera permission this only requests it, reusing PHOTO_REQUEST_CAMERA as the
        // permission code. The camera does not start in this call.
        if (ContextCompat.checkSelfPermission(PmineActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(PmineActivity.this, new String[]{Manifest.permission.CAMERA}, PHOTO_REQUEST_CAMERA);
        } else {
            if (Tools.sdcardIsExist()) {
                // Asks the camera to save the full image as PHOTO_FILE_NAME on external storage,
                // the path that onActivityResult reads back.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
            }
            startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
        }
    }

    /**
     * 剪切图片
     */
    private void crop(Uri uri) {
        // 启动裁剪activity
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Asks the system crop screen for a 1:1 selection scaled to 250x250 JPEG, returned inline
        // as a bitmap rather than a file. The result arrives with PHOTO_REQUEST_CUT.
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
        Log.e("sssssss", "开始裁减");
    }

    /**
     * 判断sdcard
     *
     * @return
     */
    private boolean hasSdcard() {
        // Storage counts as available only when the external state is MEDIA_MOUNTED; any other
        // state, such as read-only, returns false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {// 判断是否有内存卡
            return true;
        } else {
            return false;
        }
    }

    /**
     * 创建文件
     */
    private File CreatFile(Bitmap bm) {
        // Always writes the same cache file. createNewFile leaves an existing file in place, and
        // the output stream then truncates it, so each crop replaces the previous one.
        File dir = getCacheDir();
        File file = new File(dir, "temp_photo.jpg");
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            // Compressed as JPEG at quality 80 before upload.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The File is returned even if writing failed, because IO errors are only printed.
        return file;
    }

    /**
     * Uploads the file to UrlConstants.FILE with the form value name=avatar, and shows a saving
     * dialog that either callback dismisses. Response handling mirrors Userinfo: success shows a
     * toast, and errCode 1008 also opens RoleActivity.
     */
    private void doFile(File f) {
        customProgress = CustomProgress.show(PmineActivity.this, "正在保存....", true, null);//加载框
        final HashMap<String, String> map = new HashMap<>();
        map.put("name",   "avatar");
        HttpHelper.doPostFile("avatorUpload", this, UrlConstants.FILE, map,f, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("保存失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("头像上传", response.toString());
                // The same success parsing as in Userinfo: only "true", in any case, counts.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    Tools.showToast("头像保存成功");
                    customProgress.dismiss();
                } else {
                    if (response.optString("errCode").equals("1008")){
                        startActivity(new Intent(PmineActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
