package com.pelbezo.wz_coach.ui.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tandong.sa.tools.AssistTool;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * Base activity: once the subclass sets its layout, calls findById and inItData in that order,
 * as BaseFragment does after inflating.
 */
public abstract class BaseActivity extends FragmentActivity {
    public AssistTool assistTool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        assistTool = new AssistTool(this);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        findById();
        inItData();
    }

    /**
     * Returns a plain View, as the API this code was written for did, so that calls such as
     * showAtLocation(findViewById(..), ..) resolve to the View overload.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    protected abstract void findById();

    protected abstract void inItData();

    public void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests tagged with this activity, so their callbacks do not run after destroy.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
