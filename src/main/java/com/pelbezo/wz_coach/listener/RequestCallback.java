/*
 * Turns an HTTP response body into a JSONObject for the okhttputils callback chain; subclasses
 * supply the remaining Callback methods.
 */
package com.pelbezo.wz_coach.listener;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class RequestCallback extends Callback<JSONObject> {
    @Override
    public JSONObject parseNetworkResponse(Response response) throws Exception {
        // A null response yields null, and an unparseable body makes JSONObject throw out of this
        // method.
        JSONObject jsonObject = null;
        if(response != null){
            jsonObject = new JSONObject(response.body().string());
        }
        return jsonObject;
    }
}
