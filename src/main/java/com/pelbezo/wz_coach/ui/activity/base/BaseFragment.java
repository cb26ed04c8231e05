/*
 * Base for fragments that inflate a layout chosen through setResourseID and then call the subclass
 * hooks findById and inItData in that order, with request cleanup when the fragment is destroyed.
 */
package com.pelbezo.wz_coach.ui.activity.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tandong.sa.tools.AssistTool;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;

public abstract class BaseFragment extends Fragment {
    public AssistTool assistTool;
    int ResourseId = 0;

    public void setResourseID(int resourseID) {
        ResourseId = resourseID;
    }

    public int getResourseId() {
        return ResourseId;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ResourseId defaults to 0, so a subclass must call setResourseID before the view is
        // created.
        View v = inflater.inflate(getResourseId(), null);
        assistTool = new AssistTool(getActivity());
        PushAgent.getInstance(getActivity()).onAppStart();
        // findById runs before inItData so data setup can use the views it binds.
        findById(v);
        inItData();
        return v;
    }

    public abstract void findById(View v);

    public abstract void inItData();


    @Override
    public void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);//取消本Fragment的请求

    }


}
