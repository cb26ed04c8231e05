/*
 * Edits an existing card: its fields arrive as Intent extras, are shown in the form, and are
 * posted to UrlConstants.updateCard when the commit button passes its checks. inItData relies on
 * the views that findById looked up, and it seeds imgUrl with the current image path so a card can
 * be saved without picking a new picture. A new picture goes through the camera or the gallery,
 * then the system crop screen, then setHeadPic, whose upload replaces imgUrl with the server's
 * path. The category is picked in TypesActivity and comes back through EventBus, which is why the
 * activity registers in onCreate and unregisters in onDestroy.
 */
package com.pelbezo.wz_coach.ui.activity.arena;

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
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;
import com.pelbezo.wz_coach.view.CustomProgress;
import com.tandong.sa.eventbus.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

public class AIntuctionSetActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_image;
    private RelativeLayout ll_type,ll_header;
    private TextView header_title;
    private LinearLayout header_left_ll;
    private Button btn_commit;
    private EditText et_year;
    private TextView text_cate;
    private EditText et_money,edt_desc;
    /* 头像名称 */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Camera output file on external storage; it is set in onActivityResult after a successful
     * capture and then passed to crop.
     */
    private File tempFile;

    /**
     * Request codes that onActivityResult uses to tell the camera, gallery and crop results apart,
     * so they must stay distinct.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果

    /**
     * Last cropped bitmap, as returned in the crop result's data extra.
     */
    private Bitmap photo;
    /* 加载动画 */
    private CustomProgress customProgress;

    /**
     * Card values copied from the starting Intent; of these only cardId is sent back as it came,
     * while the others are refilled from the form in updateCard.
     */
    String cardId,cardName,cardAvator,cardPrice,cardDesc,cardCategory;
    /**
     * Server path of the card image that updateCard sends as cardAvator; the commit check treats
     * an empty value as no image.
     */
    private String imgUrl = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aintuction);
        // Registration is needed for onEventMainThread to receive the category picked in
        // TypesActivity.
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
        // These views share this activity's onClick, which dispatches on the view id.
        ll_type.setOnClickListener(this);
        ll_header.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        text_cate.setOnClickListener(this);
        header_left_ll.setOnClickListener(this);
    }

    @Override
    protected void inItData() {
        Intent intent = getIntent();
        cardId = intent.getStringExtra("cardId");
        cardName = intent.getStringExtra("cardName");
        cardAvator = intent.getStringExtra("cardAvator");
        cardPrice = intent.getStringExtra("cardPrice");
        cardDesc = intent.getStringExtra("cardDesc");
        cardCategory = intent.getStringExtra("cardCategory");
        et_year.setText(cardName);
        et_money.setText(Tools.doStringToFloatToString(cardPrice));
        text_cate.setText(cardCategory);
        edt_desc.setText(cardDesc);
        // Backslashes in the stored path become slashes before it is appended to
        // UrlConstants.IMAGERUL, so a path a\b.jpg loads as IMAGERUL + a/b.jpg; the Java literal
        // "\\\\" is the regex for one backslash.
        Glide.with(this)
                .load(UrlConstants.IMAGERUL+cardAvator.replaceAll("\\\\","/"))
                .into(iv_image);
        // Starting imgUrl from the existing path lets the commit check pass without a new upload,
        // and updateCard then resends that same path.
        imgUrl=cardAvator;
        header_title.setText("年卡修改");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_commit:
                // The checks run in this order: image, price, category, description. The first
                // empty one shows its toast and stops, and updateCard runs only when all four
                // pass; a price that is no number then gets the price toast.
                if (!TextUtils.isEmpty(imgUrl)) {
                    if (!TextUtils.isEmpty(et_money.getText().toString())) {
                        if(!TextUtils.isEmpty(text_cate.getText().toString())){
                            if (!TextUtils.isEmpty(edt_desc.getText().toString())) {
                                try {
                                    updateCard();
                                } catch (NumberFormatException e) {
                                    Tools.showToast("请输入年卡");
                                }
                            }else{
                                Tools.showToast("请输入年卡介绍");
                            }
                        }else{
                            Tools.showToast("请选择年卡类型");
                        }
                    }else{
                        Tools.showToast("请输入年卡");
                    }
                }else{
                    Tools.showToast("请上传年卡图片");
                }
                break;
            case R.id.ll_type:
                // The picked category returns as an EventBus event handled in onEventMainThread,
                // not as an activity result.
                startActivity(new Intent(AIntuctionSetActivity.this,TypesActivity.class));
                break;
            case R.id.ll_header:
                pop_image();
                break;
            case R.id.header_left_ll:
                finish();
                break;
        }
    }
    /**
     * 弹出选择图片界面
     */
    private void pop_image() {
        // The popup fills the screen; the background drawable is what lets the focusable popup
        // close on an outside touch or the back key.
        PopupWindow popupWindow = new PopupWindow(this);
        View view= LayoutInflater.from(this).inflate(R.layout.fragment_personal_menu,null);
        RelativeLayout LL_pop= (RelativeLayout) view.findViewById(R.id.rl_layout);
        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);
        popupWindow.showAtLocation(LL_pop, Gravity.CENTER,0,0);
        final TextView takePhoto= (TextView) view.findViewById(R.id.tv_personal_photograph);
        final TextView fromAlbum= (TextView) view.findViewById(R.id.tv_personal_phone);
        final TextView cancel= (TextView) view.findViewById(R.id.btn_personal_cancel);
        // Each choice dismisses the popup before launching its picker, so the popup is gone when
        // the result returns.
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
     * 照片 从相册中选择
     */
    private void picture() {
        // The pick result arrives as PHOTO_REQUEST_GALLERY, and its data Uri goes straight to
        // crop.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");// 选择图片
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * 拍照
     */
    private void photos() {
        // 调用系统的拍照功能
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定调用相机拍照后照片的储存路径
        if (Tools.sdcardIsExist()){
            // The camera writes to temp_photo.jpg on external storage; onActivityResult later
            // builds the same path to crop it, so both places must use the same name.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Environment
                    .getExternalStorageDirectory(), PHOTO_FILE_NAME)));
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    /**
     * Asks the system crop screen for a square 250 by 250 JPEG; return-data true makes the cropped
     * bitmap come back in the result's data extra, which the PHOTO_REQUEST_CUT branch reads.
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
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
        Log.e("sssssss","开始裁减");
    }

    /**
     * 判断sdcard是否被挂载
     */
    private boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 创建文件，返回该文件
     *
     * @param bm
     */
    private File CreatFile(Bitmap bm) {
        // Writes the bitmap as JPEG at quality 80 to temp_photo.jpg in the app cache, using one
        // file so each new crop overwrites the last: createNewFile leaves an existing file alone
        // and the stream then truncates it. On an I/O error the trace is printed and the file is
        // still returned, possibly empty or partial.
        File path=this.getCacheDir();
        File f = new File(path,PHOTO_FILE_NAME);
        try {
            f.createNewFile();
            FileOutputStream fOut = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
            fOut.flush();
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return f;
    }

    /**
     * 运行在UI线程
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by requestCode; a cancelled camera is ignored.
        if (requestCode == PHOTO_REQUEST_GALLERY) {// 读取相册缩放图片
            // A cancelled pick can deliver null data, so crop runs only when an Intent came back;
            // resultCode is not checked in this branch.
            if (data != null) {
                Uri uri = data.getData();
                crop(uri);
            }

        } else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {// 拍照缩放图片
            if (hasSdcard()) {
                tempFile = new File(Environment.getExternalStorageDirectory(),PHOTO_FILE_NAME);
                crop(Uri.fromFile(tempFile));
            } else {
                Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
                        .show();
            }

        } else if (requestCode == PHOTO_REQUEST_CUT) {
            // 用户保存信息到服务器
            try {
                // Any exception here, for example a null Intent when the crop is cancelled, is
                // caught and printed, so the image view and imgUrl keep their earlier values.
                photo = (Bitmap) data.getParcelableExtra("data");
                iv_image.setImageBitmap(photo);
                setHeadPic(CreatFile(photo));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 上传年卡图片
     *
     * @param img
     */
    private void setHeadPic(File img) {
        // The progress dialog is dismissed in every callback path, on error and on both kinds of
        // response.
        customProgress = CustomProgress.show(this, "请稍候....", true, null);
        final HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("name", "cardImage");
        HttpHelper.doPostFile("cardImage",this, UrlConstants.SINGLFILE, maps,img, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("上传失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                // Boolean.valueOf is true only for the text true in any letter case, so a missing
                // success field counts as a failure.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    JSONObject json = response.optJSONObject("data");
                    // Only after this success does imgUrl point at the new image; until then a
                    // commit would send the earlier path.
                    imgUrl = json.optString("imgPath");
                    customProgress.dismiss();
                } else {
                    // Error code 1008 also opens RoleActivity, and the errMsg toast is shown on
                    // every failure.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(AIntuctionSetActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });
    }

    /**
     * 修改年卡
     */
    private void updateCard() {
        // Called only from the commit branch after the checks pass; a price parse error escapes to
        // that caller's catch.
        final HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("cardId", cardId);
        maps.put("cardName", et_year.getText().toString());
        maps.put("cardAvator", imgUrl);
        // The price text must parse as a float, or Float.parseFloat throws NumberFormatException
        // before the dialog shows. The value then goes through Tools.doFloatToInt and is sent as a
        // string.
        maps.put("cardPrice", Tools.doFloatToInt(Float.parseFloat(et_money.getText().toString()))+"");
        maps.put("cardDesc", edt_desc.getText().toString());
        maps.put("cardCategory", text_cate.getText().toString());
        // The dialog is shown only after the map is built, so a bad price never leaves a dialog
        // open.
        customProgress = CustomProgress.show(this, "正在修改....", true, null);
        // Success closes the screen with finish; failure keeps the form open so the user can
        // retry.
        HttpHelper.doPost("GETINCOMEINFO", this, UrlConstants.updateCard, maps, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                customProgress.dismiss();
                Log.e("场馆", e.getMessage());
            }

            @Override
            public void onResponse(JSONObject response) {
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    customProgress.dismiss();
                    Log.d("updateCard",response.toString());
                    finish();
                } else {
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(AIntuctionSetActivity.this,RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });
    }
    /**
     * EventBus calls this on the main thread by its method-name convention; only opt 1000 is
     * handled, carrying the picked category text, and other opts are ignored.
     */
    public void onEventMainThread(Event event){
        switch(event.getOpt()){
            case 1000:
                text_cate.setText(event.getContent());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register in onCreate, so EventBus no longer holds this
        // finished activity.
        EventBus.getDefault().unregister(this);
    }
}
