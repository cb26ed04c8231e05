/*
 * Collects a venue's name, sports, service area, detailed address and photo, and submits them to
 * the server. The sports and area fields are filled from Event objects received on the EventBus.
 * The photo comes from the camera or the gallery, goes through a square crop, is saved as a JPEG
 * in the cache directory and is uploaded. The upload's returned path is kept in img. The commit
 * button posts the form only after ischeck passes, which includes a non-empty img, so the image
 * upload must succeed before submission.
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
import android.view.View.OnClickListener;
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
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.model.Event;
import com.pelbezo.wz_coach.ui.activity.arena.ArenacityActivity;
import com.pelbezo.wz_coach.ui.activity.arena.TypesActivity;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.view.CustomProgress;
import com.tandong.sa.eventbus.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers with the EventBus in onCreate and unregisters in onDestroy, so Event delivery is tied
 * to the activity's lifetime.
 */
public class ArenaActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_sports, ll_area;
    private TextView tv_sports, tv_area;
    private ImageView iv_pic;
    private Button btn_commit;
    private EditText edt_name, edt_addr;
    private TextView header_left_btn, header_title;
    /**
     * Last bitmap returned by the crop step, also shown in iv_pic.
     */
    private Bitmap photo;
    /**
     * Also passed as the request code to requestPermissions for the CAMERA permission.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 裁剪
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";// 临时文件名称
    private CustomProgress customProgress;
    /**
     * Set only when a camera result arrives; it points at the same external-storage path that
     * photos() hands the camera as EXTRA_OUTPUT.
     */
    private File tempFile;
    /**
     * Server-side path of the uploaded photo, taken from the upload response's "avatar" field; it
     * stays empty until an upload succeeds, and ischeck refuses to commit while it is empty.
     */
    String img = "";
    /**
     * Area id from the most recent Event with opt 200; it is sent as areaId and remains null until
     * such an event arrives.
     */
    private String arenaid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amine);
        // Registration happens after setContentView so this activity can receive Event posts while
        // it lives.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findById() {
        header_left_btn = (TextView) findViewById(R.id.header_left_btn);
        header_title = (TextView) findViewById(R.id.header_title);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_addr = (EditText) findViewById(R.id.edt_addr);
        tv_sports = (TextView) findViewById(R.id.tv_sports);
        tv_area = (TextView) findViewById(R.id.tv_area);
        ll_sports = (LinearLayout) findViewById(R.id.ll_sports);
        ll_area = (LinearLayout) findViewById(R.id.ll_area);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        btn_commit.setOnClickListener(this);
        ll_sports.setOnClickListener(this);
        ll_area.setOnClickListener(this);
        iv_pic.setOnClickListener(this);
    }

    @Override
    protected void inItData() {
        header_title.setText("完善资料");
        // Hides the header's left button so the title bar offers no back action on this screen.
        header_left_btn.setVisibility(View.GONE);
        ActivityManager.getInstance().pushActivity(this);
    }

    /**
     * Shows a full-screen menu offering camera, album or cancel, and each choice dismisses the
     * popup before acting.
     */
    private void pop_image() {

        final android.widget.PopupWindow popupWindow = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(
                R.layout.fragment_personal_menu, null);
        RelativeLayout LL_pop = (RelativeLayout) view
                .findViewById(R.id.rl_layout);

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable is set together with focusable and outside-touchable so that
        // touching outside the content or pressing back can dismiss the window.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);

        popupWindow.showAtLocation(LL_pop, Gravity.CENTER, 0, 0);

        TextView takePhoto = (TextView) view.findViewById(R.id.tv_personal_photograph);
        TextView fromAlbum = (TextView) view.findViewById(R.id.tv_personal_phone);
        TextView cancel = (TextView) view.findViewById(R.id.btn_personal_cancel);

        // 拍照
        takePhoto.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                photos();
            }
        });
        // 从相册选取
        fromAlbum.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                picture();

            }
        });

        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Opens any app that can pick an image; the result arrives in onActivityResult with
     * PHOTO_REQUEST_GALLERY and is forwarded to crop.
     */
    private void picture() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");// 相片类型
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);

    }

    private void photos() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without the CAMERA grant this call only requests the permission and does not start the
        // camera.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA}, PHOTO_REQUEST_CAMERA);

        } else {
            // The output path is set only when Tools.sdcardIsExist() reports storage; otherwise
            // the capture intent carries no EXTRA_OUTPUT.
            if (Tools.sdcardIsExist()) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment
                                .getExternalStorageDirectory(), PHOTO_FILE_NAME)));
            }
            startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
        }
    }

    // 裁剪
    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Requests a 1:1 crop scaled to 250x250 JPEG with the bitmap returned inline
        // ("return-data"), which onActivityResult reads from the "data" extra.
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪宽高比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪宽高值
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        // 裁剪格式、不启用人脸识别
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        // true：将裁剪的图片以bitmap形式返回 ，false：不以bitmap形式返回。
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
        Log.e("sssssss", "开始裁减");
    }

    /*
     * 判断sdcard是否被挂载
     */
    private boolean hasSdcard() {
        // Returns true only for the exact MEDIA_MOUNTED state, so storage mounted read-only counts
        // as absent.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }


    /**
     * Writes the bitmap as a JPEG at quality 80 to cacheDir/temp_photo.jpg, overwriting the
     * previous photo each time; the file is returned even when writing threw, because exceptions
     * are only printed.
     */
    private File CreatFile(Bitmap bm) {
        File targetFile;
        FileOutputStream fos;
        File storagePath = getCacheDir();// 缓存目录
        targetFile = new File(storagePath, "temp_photo.jpg");
        // createNewFile does nothing when the file already exists, and FileOutputStream then
        // truncates it before the new bytes are written.
        try {
            targetFile.createNewFile();
            fos = new FileOutputStream(targetFile);
            /**
             * 第一个参数为压缩的格式，第二个参数为压缩的质量，第三个参数为输出流
             */
            bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return targetFile;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                // The request is sent only when every field passes ischeck, including a completed
                // image upload.
                if (ischeck()) {
                    initMsg();
                }

                break;
            case R.id.ll_sports: //跳转项目选择
                startActivity(new Intent(ArenaActivity.this, TypesActivity.class));
                break;
            case R.id.ll_area:
                startActivity(new Intent(ArenaActivity.this, ArenacityActivity.class));
                break;
            case R.id.iv_pic:
                pop_image();
                break;

            default:
                break;
        }
    }

    /**
     * Checks the fields in a fixed order and shows a toast for the first one that fails: name,
     * sports, area, address, then the uploaded image path; it returns true only when all are
     * non-blank after trimming.
     */
    private boolean ischeck() {
        boolean flag = false;
        if (TextUtils.isEmpty(edt_name.getText().toString().trim())) {
            Tools.showToast("场馆名称不能为空");
        } else if (TextUtils.isEmpty(tv_sports.getText().toString().trim())) {
            Tools.showToast("承接项目不能为空");
        } else if (TextUtils.isEmpty(tv_area.getText().toString().trim())) {
            Tools.showToast("服务区域不能为空");
        } else if (TextUtils.isEmpty(edt_addr.getText().toString().trim())) {
            Tools.showToast("详细地点不能为空");
        } else if (img.isEmpty()) {
            Tools.showToast("请上传场馆图片");
        } else {
            flag = true;
        }
        return flag;


    }

    /**
     * Shows a progress dialog that every response branch and the error callback dismiss.
     */
    private void initMsg() {

        customProgress = CustomProgress.show(this, "加载中....", true, null);
        JSONArray array = new JSONArray();
        HashMap<String, String> map = new HashMap<>();
        map.put("name", edt_name.getText().toString().trim());
        map.put("areaId", arenaid);
        map.put("sports", tv_sports.getText().toString().trim());
        map.put("detailAddr", edt_addr.getText().toString().trim());
        // details is always sent as an empty JSON array, which serialises to "[]".
        map.put("details", array.toString());
        HttpHelper.doPost("updateVenueInfo", this, UrlConstants.UPDATEVENUEINFO, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("updateVenueInfo", response.toString());
                // Boolean.valueOf is true only for "true" in any letter case, so a missing
                // "success" field (optString gives "") counts as failure.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    customProgress.dismiss();
                    JSONObject object = response.optJSONObject("data");
                    // On success the response's data object replaces the stored sessionId and the
                    // whole object is saved as UserInfo before AlicenseActivity opens.
                    assistTool.savePreferenceString("sessionId", object
                            .optString("sessionId"));
                    assistTool.savePreferenceString("UserInfo", object
                            .toString());
                    startActivity(new Intent(ArenaActivity.this, AlicenseActivity.class));

                } else {
                    // Error code "1008" also opens RoleActivity, and the server's errMsg is shown
                    // in every failure case.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(ArenaActivity.this, RoleActivity.class));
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
        // Routes each result by request code: gallery and camera results feed crop, and the crop
        // result is saved and uploaded.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            // resultCode is not checked here, so a gallery result is handled whenever it carries a
            // data Intent.
            if (data != null) {
                // 得到图片的全路径
                Uri uri = data.getData();
                crop(uri);
            }

        } else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {

            // The camera wrote to the external-storage file passed as EXTRA_OUTPUT, so that file
            // is reopened by path and cropped.
            if (hasSdcard()) {
                tempFile = new File(Environment.getExternalStorageDirectory(),
                        PHOTO_FILE_NAME);

                crop(Uri.fromFile(tempFile));

            } else {
                Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
                        .show();
            }

        } else if (requestCode == PHOTO_REQUEST_CUT) {
            try {
                // A null data Intent or a missing bitmap raises inside this try, and the exception
                // is only printed, so no upload happens.
                photo = data.getParcelableExtra("data");
                iv_pic.setImageBitmap(photo);
                File f = CreatFile(photo);
                doFile(f);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Uploads the cropped file under a progress dialog; on success img takes the returned "avatar"
     * path, which unblocks ischeck.
     */
    private void doFile(File f) {
        customProgress = CustomProgress.show(this,
                "保存中....", true, null);
        HashMap<String, String> map = new HashMap<>();
        // The form field is always "avatar", even though the image is a venue picture.
        map.put("name", "avatar");
        HttpHelper.doPostFile("avatorUpload", this, UrlConstants.FILE, map, f, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("上传失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                boolean success = Boolean.valueOf(response.optString("success"));
                Log.e("111", response.toString());
                if (success) {
                    Tools.showToast("图片保存成功");
                    JSONObject object = response.optJSONObject("data");
                    img = object.optString("avatar");
                    customProgress.dismiss();

                } else {
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(ArenaActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });
    }

    public void onEventMainThread(Event event) {
        switch (event.getOpt()) {
            // opt 1000 carries the chosen sports text; opt 200 carries the area text plus its id,
            // which is kept for submission; other opt values are ignored.
            case 1000:
                tv_sports.setText(event.getContent());
                break;
            case 200:
                tv_area.setText(event.getContent());
                arenaid = event.getId();
                Log.e("arenaid", arenaid);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
