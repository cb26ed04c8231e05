/*
 * Screen for adding a card. The user picks an image, a category, a name, a price and a
 * description, then submits them to the server. The image goes from the photo popup to the camera
 * or gallery, through the system crop activity, into a JPEG in the cache directory, and is then
 * uploaded; the returned path is kept in imgUrl. The category arrives as an EventBus event after
 * TypesActivity is opened, so registering in onCreate and unregistering in onDestroy bracket the
 * screen's life. Submitting requires imgUrl to be non-empty, so the upload must succeed first.
 */
package com.pelbezo.wz_coach.ui.activity.arena;

import android.content.DialogInterface;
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
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.model.Event;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;
import com.pelbezo.wz_coach.view.CustomProgress;
import com.pelbezo.wz_coach.view.MyDialog;
import com.tandong.sa.eventbus.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

public class AIntuctionActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_year;
    private EditText et_money;
    private Button btn_commit;
    private LinearLayout header_left_ll;
    private TextView header_title;
    private RelativeLayout ll_header;
    private EditText edt_desc;
    private RelativeLayout ll_type;
    private TextView text_cate;
    private ImageView iv_image;
    /**
     * Shared by both requests: each request stores a new dialog here, and each of its callback
     * paths dismisses it.
     */
    private CustomProgress customProgress;

    /**
     * Set only after the camera returns, to the same external-storage file the capture intent was
     * asked to write.
     */
    private File tempFile;
    /**
     * Holds the cropped bitmap returned inline by the crop activity; it is drawn into iv_image and
     * written to the cache file for upload.
     */
    private Bitmap photo;
    /**
     * Request codes let onActivityResult tell the three results apart; camera and gallery results
     * both lead into crop, whose result comes back under PHOTO_REQUEST_CUT.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    /* 头像名称 */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";

    /**
     * Empty until an upload succeeds, and the commit check reads it, so a failed or pending upload
     * blocks saving; each later successful upload replaces it.
     */
    private String imgUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aintuction);
        // Registration lets onEventMainThread receive the category chosen in TypesActivity; it is
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findById() {
        iv_image = (ImageView) findViewById(R.id.iv_image);
        ll_type = (RelativeLayout) findViewById(R.id.ll_type);
        header_title = (TextView) findViewById(R.id.header_title);
        ll_header = (RelativeLayout) findViewById(R.id.ll_header);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        et_year = (EditText) findViewById(R.id.et_year);
        et_money = (EditText) findViewById(R.id.et_money);
        edt_desc = (EditText) findViewById(R.id.edt_desc);
        text_cate = (TextView) findViewById(R.id.text_cate);
        ll_type.setOnClickListener(this);
        ll_header.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        text_cate.setOnClickListener(this);
        header_left_ll.setOnClickListener(this);
    }

    @Override
    protected void inItData() {
        header_title.setText("年卡添加");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header's back area asks for confirmation; only the positive button finishes the
            // activity, while the negative one just closes the dialog.
            case R.id.header_left_ll:
                MyDialog.Builder builder = new MyDialog.Builder(this);
                builder.setMessage("是否放弃添加");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            case R.id.btn_commit:
                // Checks run in this order: image, price, category, then description. The first
                // one that fails decides the toast; a price that is no number gets the price toast
                // last. The name from et_year is sent as typed, even when empty.
                if (!TextUtils.isEmpty(imgUrl)) {
                    if (!TextUtils.isEmpty(et_money.getText().toString())) {
                        if (!TextUtils.isEmpty(text_cate.getText().toString())) {
                            if (!TextUtils.isEmpty(edt_desc.getText().toString())) {
                                // For example, "abc" in et_money passes the emptiness check above,
                                // then fails Float.parseFloat inside saveCard and lands in this
                                // catch, so no request is sent.
                                try {
                                    saveCard();
                                } catch (NumberFormatException e) {
                                    Tools.showToast("请输入年卡");
                                }
                            } else {
                                Tools.showToast("请输入年卡介绍");
                            }
                        } else {
                            Tools.showToast("请选择年卡类型");
                        }
                    } else {
                        Tools.showToast("请输入年卡");
                    }
                } else {
                    Tools.showToast("请上传年卡图片");
                }
                break;
            case R.id.ll_header:
                pop_image();
                break;
            case R.id.ll_type:
                // Started without requesting a result, so the choice comes back as an event;
                // onEventMainThread fills text_cate from events with opt 1000.
                startActivity(new Intent(this, TypesActivity.class));
                break;
        }
    }

    // 选择照片pop
    private void pop_image() {
        // A full-screen, focusable popup; giving it a background drawable together with outside
        // touch lets a touch outside its content dismiss it.
        final PopupWindow popupWindow = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.fragment_personal_menu, null);
        RelativeLayout LL_pop = (RelativeLayout) view.findViewById(R.id.rl_layout);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);
        popupWindow.showAtLocation(LL_pop, Gravity.CENTER, 0, 0);
        TextView takePhoto = (TextView) view.findViewById(R.id.tv_personal_photograph);
        TextView fromAlbum = (TextView) view
                .findViewById(R.id.tv_personal_phone);
        TextView cancel = (TextView) view
                .findViewById(R.id.btn_personal_cancel);
        // takePhoto starts camera capture and fromAlbum opens the gallery.
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
                photos();
            }
        });
        fromAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
                picture();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
            }
        });
    }

    // 从相册中选择
    private void picture() {
        // The picked image returns as the data Uri under PHOTO_REQUEST_GALLERY, and
        // onActivityResult passes it straight to crop.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    // 调用系统的拍照功能
    private void photos() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可用，存储照片文件
        if (Tools.sdcardIsExist()) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    /*
     * 剪切图片
     */
    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        // With return-data set to true, the cropped bitmap comes back in the result's "data" extra
        // rather than in a file; onActivityResult reads it under PHOTO_REQUEST_CUT.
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

    // 判断sdcard是否被挂载
    private boolean hasSdcard() {
        // Only the MEDIA_MOUNTED state counts, so read-only or removed storage returns false and
        // the camera branch shows the no-storage toast.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    //创建文件到缓存中
    private File CreatFile(Bitmap bm) {
        // Writes the bitmap as a JPEG at quality 80 under a fixed name in the app cache directory,
        // so each new crop overwrites the previous file. On an IO error the stack trace is printed
        // and the File is still returned.
        File imageFile = getCacheDir();
        try {
            imageFile = new File(imageFile, PHOTO_FILE_NAME);//文件名
            imageFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(imageFile);
            bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageFile;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery branch tests data for null rather than resultCode. The camera branch needs
        // RESULT_OK, because its image is in the file set up by photos and not in data.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            // 从相册返回的数据
            if (data != null) {
                // 得到图片的全路径
                Uri uri = data.getData();
                crop(uri);
            }
        } else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
            // 从相机返回的数据
            if (hasSdcard()) {
                tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                crop(Uri.fromFile(tempFile));
            } else {
                Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            // 从剪切图片返回的数据
            try {
                // Any failure in this block, such as null data from a cancelled crop or a null
                // bitmap reaching compress, is caught and printed, so no upload starts and imgUrl
                // keeps its old value.
                photo = (Bitmap) data.getParcelableExtra("data");
                iv_image.setImageBitmap(photo);
                File file = CreatFile(photo);
                // The upload starts right after cropping; imgUrl changes only when the server
                // answers with success.
                setHeadPic(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 上传头像到服务器
     */
    private void setHeadPic(File file) {
        // Sends the cached file through HttpHelper.doPostFile to UrlConstants.SINGLFILE with a
        // name parameter; on success, data.imgPath from the response becomes imgUrl.
        customProgress = CustomProgress.show(this, "请稍候....", true, null);
        HashMap<String, String> maps = new HashMap<>();
        maps.put("name", "cardImage");
        HttpHelper.doPostFile("cardImage", this, UrlConstants.SINGLFILE, maps, file, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("上传失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                // The flag is read as a string and parsed, so only "true" in any letter case
                // counts; a missing key gives an empty string and therefore false.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    JSONObject json = response.optJSONObject("data");
                    imgUrl = json.optString("imgPath");
                    customProgress.dismiss();
                } else {
                    // Error code 1008 also opens RoleActivity before the server's errMsg is
                    // toasted; the progress dialog is dismissed on both branches.
                    if(response.optString("errCode").equals("1008")){
                        startActivity(new Intent(AIntuctionActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });
    }


    /**
     * EventBus calls this on the main thread for each posted Event while the activity is
     * registered. Only opt 1000 is handled: its content becomes the category text, which the
     * commit check requires to be non-empty.
     */
    public void onEventMainThread(Event event) {
        switch (event.getOpt()) {
            case 1000:
                text_cate.setText(event.getContent());
                break;
        }
    }


    /**
     * 保存年卡信息到服务器
     */
    private void saveCard() {
        // Builds the form from the current field values, posts it to UrlConstants.ADDCARD, and
        // finishes the activity only on success. On any failure the screen stays open with its
        // input, so the user can submit again.
        HashMap<String, String> maps = new HashMap<>();
        maps.put("cardName", et_year.getText().toString());
        maps.put("cardAvator", imgUrl);
        // The price text is parsed as a float, passed through Tools.doFloatToInt, and sent as a
        // string by appending "". Text that is no number throws here, before the dialog shows.
        maps.put("cardPrice", Tools.doFloatToInt(Float.parseFloat(et_money.getText().toString())) + "");
        maps.put("cardDesc", edt_desc.getText().toString());
        maps.put("cardCategory", text_cate.getText().toString());
        customProgress = CustomProgress.show(this, "正在添加....", true, null);
        HttpHelper.doPost("GETINCOMEINFO", this, UrlConstants.ADDCARD, maps, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                customProgress.dismiss();
                Log.e("场馆", e.getMessage());
            }

            @Override
            public void onResponse(JSONObject response) {
                // This uses the same string-to-boolean check as the upload, so a missing or
                // non-"true" success value is treated as a failure.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    customProgress.dismiss();
                    Log.d("saveCard", response.toString());
                    finish();
                } else {
                    if(response.optString("errCode").equals("1008")){
                        startActivity(new Intent(AIntuctionActivity.this, RoleActivity.class));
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
        // Unregistering stops events from reaching this destroyed activity and releases EventBus's
        // reference to it.
        EventBus.getDefault().unregister(this);
    }
}
