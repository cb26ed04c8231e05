/*
 * Collects a business license number, an ID card number and four photos (handheld ID, ID front, ID
 * back, license), then submits them for audit. Tapping a photo slot sets the shared field type and
 * opens a chooser popup. The camera or gallery result goes to the system crop action, and the
 * cropped bitmap is shown in that slot, written to a cache file and uploaded. The server path
 * returned by the upload is stored in img to img3 according to type. The commit button runs
 * ischeck before Commit. Commit posts all values, and on success opens RoleActivity and clears the
 * activities registered with ActivityManager.
 */
package com.pelbezo.wz_coach.ui.activity.person;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.pelbezo.wz_coach.view.CustomProgress;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 认证营业执照
 */
public class AlicenseActivity extends BaseActivity implements View.OnClickListener {
    private TextView header_title, header_title1;
    private EditText tv_number;//身份证号码
    private LinearLayout ll_image;
    private ImageView iv_image,iv_image1,iv_image2,iv_license;
    private Button btn_commit;
    private String clientType;
    /**
     * Slot selector that routes both the crop result and the upload response: "1" is the handheld
     * ID (ll_image/iv_image), "2" is the ID front (iv_image1), "3" is the ID back (iv_image2) and
     * "4" is the license (iv_license). While it is still empty, no branch matches and a result is
     * dropped.
     */
    String type="";//照片类型
    private EditText et_number;
    /**
     * Server image paths for slots 1 to 4, in that order. An empty string means that slot has not
     * been uploaded yet, and ischeck rejects that.
     */
    String img="",img1="",img2="",img3="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alicense);
    }

    @Override
    protected void findById() {
        tv_number = (EditText) findViewById(R.id.tv_number);
        et_number = (EditText) findViewById(R.id.et_number);
        ll_image = (LinearLayout) findViewById(R.id.ll_image);
        ll_image.setOnClickListener(this);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        iv_image1 = (ImageView) findViewById(R.id.iv_image1);
        iv_image1.setOnClickListener(this);
        iv_image2 = (ImageView) findViewById(R.id.iv_image2);
        iv_image2.setOnClickListener(this);
        iv_license = (ImageView) findViewById(R.id.iv_license);
        iv_license.setOnClickListener(this);
        header_title1 = (TextView) findViewById(R.id.header_title);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
        header_title1.setText("完善资料");

    }

    @Override
    protected void inItData() {
        // clientType is only logged in the shown code.
        clientType = AppContext.getClientType();
        //加入检测的activity
        ActivityManager.getInstance().pushActivity(this);
        Log.w("clientType", clientType.toString());
    }

    //弹窗
    private void pop_image() {

        // Full-screen chooser with three actions: take photo calls photos(), album calls
        // picture(), and cancel only dismisses. Each action dismisses the popup first.
        final PopupWindow popupWindow = new PopupWindow(AlicenseActivity.this);
        View view = LayoutInflater.from(AlicenseActivity.this).inflate(R.layout.fragment_personal_menu, null);
        RelativeLayout LL_pop = (RelativeLayout) view.findViewById(R.id.rl_layout);
        // MATCH_PARENT makes the popup cover the whole screen.
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background drawable together with outside-touchable is what lets a touch
        // outside the content or the Back key dismiss the popup on older Android releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);
        popupWindow.showAtLocation(LL_pop, Gravity.CENTER, 0, 0);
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
     * These request codes tell onActivityResult which step of the pick, shoot and crop chain has
     * returned.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CAMERA = 1;// 从相机中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    /**
     * Shared by photos(), which asks the camera to write here, and by the camera branch of
     * onActivityResult, which rebuilds the same path to crop it.
     */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private File tempFile;
    private Bitmap photo;

    //从相册选择
    private void picture() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    //拍照
    private void photos() {
        // When storage is available, the full-size photo goes to external storage under
        // PHOTO_FILE_NAME instead of being returned in the result intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (Tools.sdcardIsExist()) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory(), PHOTO_FILE_NAME)));
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    private void crop(Uri uri) {
        // Sends the image to the system crop action with a 1:1 aspect ratio and a 250 by 250
        // output. Because return-data is true, the cropped bitmap comes back in the result
        // intent's "data" extra rather than in a file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX , outputY : 裁剪图片宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
        Log.e("sssssss", "开始裁减");
    }

    //判断SD是否已经装载
    private boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts as available, so storage mounted read-only returns false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    //通过bitmap生成一个文件
    private File CreatFile(Bitmap bm) {
        // Compresses the bitmap as JPEG at quality 80 into a fixed name in the app cache
        // directory, overwriting the previous file on each call. IO errors are only printed, and
        // the File is returned anyway.
        File cacheDir = AlicenseActivity.this.getCacheDir();
        String fileName = "temp_photo.jpg";
        File file = new File(cacheDir, fileName);// 将要保存图片的路径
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
    /**
     * 上传单个文件
     */
    private void SavePhotoFile(final String name, File f) {
        // Posts the file under the form field given by name, and keeps the progress dialog open
        // until the response arrives. Every response path dismisses it. On success the returned
        // data.imgPath is stored in the slot chosen by type as it is when the response arrives,
        // not when the upload started. errCode "1008" opens RoleActivity without finishing this
        // activity.
        customProgress = CustomProgress.show(this, "请稍候....",
                true, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("name", name);
        HttpHelper.doPostFile("PhotoUpload", this, UrlConstants.SINGLFILE, map, f, new RequestCallback() {

            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("上传失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                // Boolean.valueOf is true only for "true" in any letter case. A missing field
                // gives "" from optString, and so false.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    JSONObject json = response.optJSONObject("data");
                    if (type.equals("1")){
                        img=json.optString("imgPath");
                    }else if (type.equals("2")){
                        img1=json.optString("imgPath");
                    }else if (type.equals("3")){
                        img2=json.optString("imgPath");
                    }else if (type.equals("4")){
                        img3=json.optString("imgPath");
                    }

                    customProgress.dismiss();
                } else {
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(AlicenseActivity.this, RoleActivity.class));
                    }
                    customProgress.dismiss();
                }
            }
        });

    }
    /**
     * 上传头像
     */
    private void doFile(File f) {
        // Uploads the file under the field name "avatar" to UrlConstants.FILE. The result is only
        // shown as a toast and is not stored in any field.
        HashMap<String, String> map = new HashMap<>();
        map.put("name", "avatar");
        HttpHelper.doPostFile("avatorUpload", this, UrlConstants.FILE, map, f, new RequestCallback() {

            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("上传失败" + e.getMessage());
            }

            @Override
            public void onResponse(JSONObject response) {
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    Tools.showToast("图片上传成功");
                } else {
                    Tools.showToast(response.optString("errMsg"));
                }
            }
        });

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Chains the steps: a gallery or camera result goes to crop, and the crop result is
        // displayed and uploaded.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            // Only the intent is checked here, not resultCode. A cancelled pick normally returns
            // no intent, so this null check is what skips cropping.
            if (data != null) {
                // 得到图片的全路径
                Uri uri = data.getData();
                crop(uri);
            }
        } else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
            // The camera result is read from the fixed external path set in photos(), because an
            // intent with EXTRA_OUTPUT does not carry the image back.
            if (hasSdcard()) {
                tempFile = new File(Environment.getExternalStorageDirectory(),
                        PHOTO_FILE_NAME);
                crop(Uri.fromFile(tempFile));
            } else {
                Toast.makeText(AlicenseActivity.this, "未找到存储卡，无法存储照片！",
                        Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            try {
                // The cropped bitmap arrives in "data" because crop() set return-data. Any
                // exception here, such as from a null result intent, is caught below and only
                // printed.
                photo = data.getParcelableExtra("data");
                if (type.equals("1")){
                    iv_image.setImageBitmap(photo);
                    // Each branch shows the bitmap in its slot, writes it to the cache file and
                    // uploads it under the field name the audit request expects for that slot.
                    SavePhotoFile("idcardPerson", CreatFile(photo));
                }else if (type.equals("2")){
                    iv_image1.setImageBitmap(photo);
                    SavePhotoFile("idcardPositive", CreatFile(photo));
                }else if (type.equals("3")){
                    iv_image2.setImageBitmap(photo);
                    SavePhotoFile("idcardNegative", CreatFile(photo));
                }else if (type.equals("4")){
                    iv_license.setImageBitmap(photo);
                    SavePhotoFile("license", CreatFile(photo));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private HashMap<Integer, String> hashMap = new HashMap<>();
    @Override
    public void onClick(View v) {
        // The popup call returns at once, so setting type right after it is still early enough.
        // type is only read later, in onActivityResult and in the upload response.
        switch (v.getId()) {
            case R.id.btn_commit:
                if (ischeck()){
                    Commit();//提交信息审核
                }

                break;
            case R.id.iv_license:
                pop_image();
                type="4";
                break;
            case R.id.ll_image:
                pop_image();
                type="1";
                break;
            case R.id.iv_image1:
                pop_image();
                type="2";
                break;
            case R.id.iv_image2:
                pop_image();
                type="3";
                break;
        }
    }

    private CustomProgress customProgress;
    private void Commit() {
        // Sends the trimmed ID and license numbers plus the four server paths gathered by
        // SavePhotoFile. ischeck has already ensured that none of them is empty.
        customProgress = CustomProgress.show(this, "请稍候....",
                true, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("idCard",tv_number.getText().toString().trim() );
        map.put("licenseId", et_number.getText().toString().trim());
        map.put("idcardPerson", ""+img);
        map.put("idcardPositive", ""+img1);
        map.put("idcardNegative", ""+img2);
        map.put("license", ""+img3);
        HttpHelper.doPost("Audit", this, UrlConstants.venueAudit, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("提交审核", response.toString());
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    customProgress.dismiss();
                    Tools.showToast("信息提交成功，请耐心等待信息审核");

                    // On success this opens RoleActivity, clears the registered activities (this
                    // one included), and finishes. The user has to sign in again by role while the
                    // audit is pending.
                    startActivity(new Intent(AlicenseActivity.this, RoleActivity.class));
                    ActivityManager.getInstance().popAllActivity();//移除所有activity
                    finish();
                } else {
                    // errCode "1008" also opens RoleActivity, but this activity stays open and the
                    // error message is still shown.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(AlicenseActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });
    }

    /**
     * 验证编辑框中的数据正确性
     */
    private Boolean ischeck() {
        // Checks run in a fixed order: license number, license photo, ID number, handheld photo,
        // ID front, ID back. The chain stops at the first failure, so only one toast is shown. For
        // example, with the license number filled but img3 empty, it shows the license photo
        // prompt and returns false without checking the ID fields.
        Boolean valid = true;
        if (TextUtils.isEmpty(et_number.getText().toString().trim())) {
            Tools.showToast("请输入您的营业执照号");
            valid = false;
        } else if (img3.isEmpty()) {
            Tools.showToast("请上传营业执照照片");
            valid = false;
        }
        else if (TextUtils.isEmpty(tv_number.getText().toString().trim())) {
            Tools.showToast("请输入您的身份证号");
            valid = false;
        }
        else if (img.isEmpty()) {
            Tools.showToast("请上传手持身份证照片");
            valid = false;
        }
        else if (img1.isEmpty()) {
            Tools.showToast("请上传身份证正反面照片");
            valid = false;
        }
        else if (img2.isEmpty()) {
            Tools.showToast("请上传身份证正反面照片");
            valid = false;
        }
        return valid;
    }

}
