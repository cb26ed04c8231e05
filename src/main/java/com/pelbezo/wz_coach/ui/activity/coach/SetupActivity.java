/*
 * Settings screen. findById sends the back header, the password, about-us and feedback rows, and
 * the logout button to one click handler, which either opens another activity or, for logout, asks
 * for confirmation in a yes/no dialog. Confirming calls logout, which posts to the logout URL. On
 * a successful reply it blanks the stored sessionId, opens RoleActivity and closes this screen.
 * customProgress is shared between logout and its asynchronous callbacks so that whichever
 * callback runs can close the spinner that logout opened.
 */
package com.pelbezo.wz_coach.ui.activity.coach;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.net.HttpHelper;
import com.pelbezo.wz_coach.common.net.UrlConstants;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;
import com.pelbezo.wz_coach.ui.activity.sparr.SparrpasswordActivity;
import com.pelbezo.wz_coach.view.CustomProgress;
import com.pelbezo.wz_coach.view.MyDialog;

import okhttp3.Call;

import org.json.JSONObject;

public class SetupActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_password;
    private Button btn_commit;
    private LinearLayout ll_aboutus;
    private LinearLayout ll_feedback;
    /**
     * Holds the spinner opened by the most recent logout call so the network callbacks can dismiss
     * it; each call to logout replaces it.
     */
    private CustomProgress customProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
    }

    @Override
    protected void findById() {
        btn_commit = (Button) findViewById(R.id.btn_commit);
        // The header container and title are kept as locals because they are only touched here, to
        // attach the listener and set the title once.
        LinearLayout header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        ll_password = (LinearLayout) findViewById(R.id.ll_password);
        ll_aboutus = (LinearLayout) findViewById(R.id.ll_aboutus);
        ll_feedback = (LinearLayout) findViewById(R.id.ll_feedback);
        TextView header_title = (TextView) findViewById(R.id.header_title);
        header_left_ll.setOnClickListener(this);
        ll_password.setOnClickListener(this);
        ll_aboutus.setOnClickListener(this);
        ll_feedback.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        header_title.setText("设置");
    }

    @Override
    protected void inItData() {

    }

    /**
     * Dispatches on view id; every listener attached in findById points here, and an id with no
     * case falls through the switch and does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                final MyDialog.Builder builder = new MyDialog.Builder(SetupActivity.this);
                builder.setMessage("退出登录");
                // The dialog is dismissed after logout() returns, but logout only starts the
                // request, so the spinner it shows stays up after the dialog closes.
                builder.setPositiveButton("是", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("否",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();


                break;
            case R.id.ll_password:
                // These three rows open another screen and leave this one on the stack, unlike the
                // back header, which finishes it.
                startActivity(new Intent(SetupActivity.this,SparrpasswordActivity.class));
                break;
            case R.id.ll_aboutus:
                startActivity(new Intent(SetupActivity.this,AboutusActivity.class));
                break;
            case R.id.ll_feedback:
                startActivity(new Intent(SetupActivity.this,FeedbackActivity.class));
                break;
            case R.id.header_left_ll:
                finish();
                break;
        }

    }
    /**
     * Shows a spinner, then posts to UrlConstants.LOGOUT with no parameters; the outcome is
     * handled later in the callback below.
     */
    private void logout() {
        customProgress = CustomProgress.show(this, "请稍候....", true, null);
        HttpHelper.doPost("Logout", SetupActivity.this, UrlConstants.LOGOUT, null, new
                RequestCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // On a transport error the stored session is left untouched and the screen
                        // stays open; only a toast is shown and the spinner closed.
                        Tools.showToast("请求失败" + e.getMessage());
                        customProgress.dismiss();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // Boolean.valueOf is true only for the text "true" in any case; a missing
                        // key makes optString return "", which counts as failure.
                        boolean success = Boolean.valueOf(response.optString("success"));
                        if (success) {
                            // On success the spinner closes first, then RoleActivity is opened,
                            // sessionId in preferences is overwritten with an empty string rather
                            // than removed, and this screen finishes.
                            customProgress.dismiss();
                            Log.e(SetupActivity.class.getSimpleName(), response.toString());
                            startActivity(new Intent(SetupActivity.this, RoleActivity.class));
                            Tools.showToast("退出成功");
                            assistTool.savePreferenceString("sessionId","");
                            finish();
                        } else {
                            // An errCode of "1008" also opens RoleActivity, but unlike the success
                            // path this screen is not finished and sessionId is kept; every
                            // failure toasts the server's errMsg.
                            if (response.optString("errCode").equals("1008")) {
                                startActivity(new Intent(SetupActivity.this, RoleActivity.class));
                            }
                            Tools.showToast(response.optString("errMsg"));
                            customProgress.dismiss();
                        }
                    }
                });
    }
}
