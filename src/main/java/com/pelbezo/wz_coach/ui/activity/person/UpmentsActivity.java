/*
 * Collects identity-verification data: an ID number typed in, three ID photos and, for the coach
 * role, up to four certificate photos, then submits them for audit. Tapping a photo slot records a
 * slot code in type and opens a popup to choose camera or gallery. The chosen image goes to a
 * square crop, and the cropped bitmap is shown in its slot, written to a cache JPEG and uploaded.
 * Each upload response stores the returned server path in the img field matching type, and
 * certificate slots also go into certificatePaths. The commit button validates these paths and
 * posts them with the ID number.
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
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class UpmentsActivity extends BaseActivity implements View.OnClickListener {
    private TextView header_title, header_title1;

    private ImageView iv_image, iv_image1, iv_image2, iv_image4, iv_image5, iv_image6, iv_image7;
    private LinearLayout ll_image;
    private EditText tv_number;
    /**
     * Slot code "1" to "7" of the photo being picked; set in onClick and read both when the crop
     * result arrives and again when the upload response returns, so its value at that moment
     * decides which field receives the path.
     */
    String type = "";
    /**
     * Server paths returned by the uploads: img to img2 for the three ID photos, img3 to img6 for
     * certificate slots 4 to 7; an empty string means not yet uploaded, which ischeck tests.
     */
    String img = "";
    String img1 = "";
    String img2 = "";
    String img3 = "";
    String img4 = "";
    String img5 = "";
    String img6 = "";
    /**
     * Maps certificate index 0 to 3 (slot codes 4 to 7) to its uploaded path; uploading a slot
     * again overwrites its entry instead of adding one.
     */
    private HashMap<Integer, String> certificatePaths = new HashMap<>();//教练证书
    private Button btn_commit;
    private Bitmap photo;
    private CustomProgress customProgress;

    /**
     * Request codes that onActivityResult dispatches on; camera and gallery results both feed
     * crop, whose own result comes back under PHOTO_REQUEST_CUT.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    private String clientType;//角色类型
    LinearLayout ll_zhengshu;
    /**
     * One name serves both the camera's external output file and the cache JPEG that CreatFile
     * writes, so each capture or upload overwrites the previous file.
     */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";// 图片名称
    private File tempFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upments);
    }

    /**
     * Binds views and routes every photo slot and the commit button to onClick; the handheld-ID
     * slot listens on ll_image, while iv_image only displays its result.
     */
    @Override
    protected void findById() {
        tv_number = (EditText) findViewById(R.id.tv_number);
        ll_image = (LinearLayout) findViewById(R.id.ll_image);
        ll_image.setOnClickListener(this);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        iv_image1 = (ImageView) findViewById(R.id.iv_image1);
        iv_image1.setOnClickListener(this);

        iv_image2 = (ImageView) findViewById(R.id.iv_image2);
        iv_image2.setOnClickListener(this);
        iv_image4 = (ImageView) findViewById(R.id.iv_image4);
        iv_image4.setOnClickListener(this);
        iv_image5 = (ImageView) findViewById(R.id.iv_image5);
        iv_image5.setOnClickListener(this);
        iv_image6 = (ImageView) findViewById(R.id.iv_image6);
        iv_image6.setOnClickListener(this);
        iv_image7 = (ImageView) findViewById(R.id.iv_image7);
        iv_image7.setOnClickListener(this);
        ll_zhengshu = (LinearLayout) findViewById(R.id.ll_zhengshu);
        header_title1 = (TextView) findViewById(R.id.header_title);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);

        header_title1.setText("完善资料");
    }

    /**
     * Shows the certificate section only for the coach role, relying on ll_zhengshu already bound
     * by findById, and registers this activity with ActivityManager so the popAllActivity call
     * after a successful commit covers it.
     */
    @Override
    protected void inItData() {
        clientType = AppContext.getClientType();
        ActivityManager.getInstance().pushActivity(this);
        if (clientType.equals("coach"))//教练
        {
            ll_zhengshu.setVisibility(View.VISIBLE);
        } else {
            ll_zhengshu.setVisibility(View.GONE);
        }
    }

    /**
     * 选择图片来源的弹框
     */
    private void pop_image() {
        // Full-screen focusable popup; a background drawable together with outside-touchable lets
        // a tap outside the menu dismiss it, and each of the three buttons dismisses it before
        // acting.
        final PopupWindow popupWindow = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.fragment_personal_menu, null);
        RelativeLayout LL_pop = (RelativeLayout) view.findViewById(R.id.rl_layout);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹框背景全透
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
     * Opens an image picker; the returned URI goes through onActivityResult straight to crop.
     */
    private void picture() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        //设置文件类型
        intent.setType("image/*");
        //开启一个带有返回值的Activity
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * When the storage check passes, the camera is told to write the full image to PHOTO_FILE_NAME
     * in external storage, the same path onActivityResult later opens for cropping.
     */
    private void photos() {
        // 激活相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (Tools.sdcardIsExist()) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }


    /**
     * Requests a 1:1 region scaled to 250 by 250 as JPEG; return-data makes the bitmap arrive
     * inline in the result's "data" extra, which the PHOTO_REQUEST_CUT branch reads.
     */
    private void crop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 输出是X方向的比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);// 输出X方向的像素
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");// 返回格式
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
        Log.e("sssssss", "开始裁减");

    }


    /**
     * True only while external storage reports MEDIA_MOUNTED; checked again when the camera result
     * arrives.
     */
    private boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 得到文件
     *
     * @param bm 选中的图片
     * @return 文件
     */
    private File CreatFile(Bitmap bm) {
        // Writes into the app cache dir under the fixed name at JPEG quality 80, so the same file
        // is reused for every upload.
        File path = this.getCacheDir();
        File file = new File(path, PHOTO_FILE_NAME);
        // On an I/O failure the stack trace is printed and the file is still returned, possibly
        // empty or partial.
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /***
     * 上传单张图像
     */
    private void SavePhotoFile(String name, File f) {
        // Shows a progress dialog that each callback branch dismisses.
        customProgress = CustomProgress.show(this, "请稍候....", true, null);
        HashMap<String, String> map = new HashMap<>();
        // The name field tells the server which document the image is; onActivityResult passes
        // idcardPerson, idcardPositive, idcardNegative or certificates.
        map.put("name", name);
        HttpHelper.doPostFile("PhotoUpload", this, UrlConstants.SINGLFILE, map, f, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("上传失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                // Boolean.valueOf is true only for the text "true" in any letter case; a missing
                // key yields "" and therefore false.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    JSONObject json = response.optJSONObject("data");
                    // Stores the returned path for the current slot code; for example type "5"
                    // fills img4 and certificatePaths key 1.
                    if (type.equals("1")) {//手持身份证
                        img = json.optString("imgPath");
                    } else if (type.equals("2")) {//认证正面
                        img1 = json.optString("imgPath");

                    } else if (type.equals("3")) {//认证反面
                        img2 = json.optString("imgPath");
                    } else if (type.equals("4")) {//教练
                        img3 = json.optString("imgPath");
                        certificatePaths.put(0, img3);
                    } else if (type.equals("5")) {
                        img4 = json.optString("imgPath");
                        certificatePaths.put(1, img4);

                    } else if (type.equals("6")) {
                        img5 = json.optString("imgPath");
                        certificatePaths.put(2, img5);

                    } else if (type.equals("7")) {
                        img6 = json.optString("imgPath");
                        certificatePaths.put(3, img6);
                    }
                    customProgress.dismiss();
                } else {
                    // Error code 1008 opens RoleActivity; the progress dialog is closed either
                    // way.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(UpmentsActivity.this, RoleActivity.class));
                    }
                    customProgress.dismiss();
                }
            }
        });
    }

    /**
     * 文件上传
     */
    private void doFile(File f) {
        // Uploads under the name avatar and only reports the outcome by toast; no path field is
        // updated and no progress dialog is shown.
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
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled gallery pick gives null data and is ignored here; a cancelled camera is ignored too.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null) {
                // 得到图片的全路径
                Uri uri = data.getData();
                // The picked URI is cropped as soon as data is present; resultCode is not checked
                // in this branch.
                crop(uri);
            }
        } else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
            // Storage is checked again and the photo is read from the fixed external path rather
            // than from data, because the capture intent was given that path as EXTRA_OUTPUT.
            if (hasSdcard()) {
                tempFile = new File(Environment.getExternalStorageDirectory(),
                        PHOTO_FILE_NAME);
                crop(Uri.fromFile(tempFile));
            } else {
                Toast.makeText(UpmentsActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            try {
                // If data is null, as after a cancelled crop, this throws and the catch below
                // swallows it, so nothing is shown or uploaded.
                photo = data.getParcelableExtra("data");
                // The slot code picks the image view and the server name; codes 4 to 7 all upload
                // as certificates and are told apart only by type when the response is stored.
                if (type.equals("1")) {
                    iv_image.setImageBitmap(photo);

                    SavePhotoFile("idcardPerson", CreatFile(photo));
                } else if (type.equals("2")) {
                    iv_image1.setImageBitmap(photo);
                    SavePhotoFile("idcardPositive", CreatFile(photo));
                } else if (type.equals("3")) {
                    iv_image2.setImageBitmap(photo);
                    SavePhotoFile("idcardNegative", CreatFile(photo));
                } else if (type.equals("4")) {
                    iv_image4.setImageBitmap(photo);
                    SavePhotoFile("certificates", CreatFile(photo));

                } else if (type.equals("5")) {
                    iv_image5.setImageBitmap(photo);
                    SavePhotoFile("certificates", CreatFile(photo));

                } else if (type.equals("6")) {
                    iv_image6.setImageBitmap(photo);
                    SavePhotoFile("certificates", CreatFile(photo));

                } else if (type.equals("7")) {
                    iv_image7.setImageBitmap(photo);
                    SavePhotoFile("certificates", CreatFile(photo));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /***
     * 返回教练证书，以"|"分隔
     */
    public String getStr() {
        // Appends each path followed by "|" in the map's iteration order, then drops the last
        // character; for example paths a and b give "a|b". An empty map would make the end index
        // -1 and throw, so at least one entry is needed, which ischeck ensures for coaches before
        // Commit calls this.
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<Map.Entry<Integer, String>> iterator = certificatePaths.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = iterator.next();
            stringBuilder.append(entry.getValue() + "|");
        }
        String str = stringBuilder.toString();
        return str.substring(0, str.length() - 1);
    }

    @Override
    public void onClick(View v) {
        // Each slot opens the popup and then records its code; showing the popup does not block,
        // so type is set before any picker result can arrive.
        switch (v.getId()) {
            case R.id.ll_image://手持身份证
                pop_image();
                type = "1";
                // Only the handheld-ID slot hides the keyboard of the ID number field.
                hideSoftInput(tv_number);
                break;
            case R.id.iv_image1://身份证正面
                pop_image();
                type = "2";
                break;
            case R.id.iv_image2://反面
                pop_image();
                type = "3";
                break;
            case R.id.iv_image4:
                pop_image();
                type = "4";

                break;
            case R.id.iv_image5:
                pop_image();
                type = "5";
                break;
            case R.id.iv_image6:
                pop_image();
                type = "6";

                break;
            case R.id.iv_image7:
                pop_image();
                type = "7";
                break;
            case R.id.btn_commit:
                // Submits only when ischeck passes; on failure ischeck has already shown the toast
                // for the first missing item.
                if (ischeck()) {
                    Commit();
                }
                break;
        }
    }

    /**
     * 提交认证
     */
    private void Commit() {
        // Posts the trimmed ID number and the three ID image paths; certificates carries the
        // joined paths for coaches and an empty string for other roles.
        customProgress = CustomProgress.show(this, "请稍候....", true, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("idCard", tv_number.getText().toString().trim());//身份证号
        map.put("idcardPerson", "" + img);//手持身份证
        map.put("idcardPositive", "" + img1);//正面
        map.put("idcardNegative", "" + img2);//反面
        if (clientType.equals("coach")) {
            map.put("certificates", getStr());
        } else {
            map.put("certificates", "");
        }
        HttpHelper.doPost("Audit", this, UrlConstants.Audit, map, new RequestCallback() {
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
                    // On success the role screen is started, ActivityManager's popAllActivity
                    // runs, and this activity finishes.
                    customProgress.dismiss();
                    Tools.showToast("信息提交成功，请耐心等待信息审核");
                    startActivity(new Intent(UpmentsActivity.this, RoleActivity.class));
                    ActivityManager.getInstance().popAllActivity();
                    finish();
                } else {
                    // Error code 1008 also opens RoleActivity here, before the server's errMsg is
                    // shown.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(UpmentsActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });
    }

    /**
     * Checks in order and stops at the first gap: ID number, handheld photo, front, back, then for
     * coaches at least one of the four certificate paths; the front and back checks share one
     * message.
     */
    private Boolean ischeck() {
        if (TextUtils.isEmpty(tv_number.getText().toString().trim())) {
            Tools.showToast("请输入您的身份证号");
            return false;
        }
        if (img.isEmpty()) {
            Tools.showToast("请上传手持身份证照片");
            return false;
        }
        if (img1.isEmpty()) {
            Tools.showToast("请上传身份证正反面照片");
            return false;
        }
        if (img2.isEmpty()) {
            Tools.showToast("请上传身份证正反面照片");
            return false;
        }
        if (clientType.equals("coach")) {
            if (img3.isEmpty() && img4.isEmpty() && img5.isEmpty() && img6.isEmpty()) {
                Tools.showToast("请上传至少一张相关证书");
                return false;
            }
        }


        return true;
    }


}
