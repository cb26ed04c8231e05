/*
 * Sends form POST requests through OkHttpUtils, or, when AppContext reports simulation mode,
 * answers the callback at once with JSON read from a bundled asset named after the request path.
 * Each of the three post methods checks the simulation flag, then NetStateReceiver.IS_ENABLE, then
 * adds a "sign" entry to the caller's map and attaches the same four headers. genAppSign makes the
 * sign by joining "key=" and API_KEY with the pairs from mapToString, then passing that text
 * through MD5.encrypt.
 */
package com.pelbezo.wz_coach.common.net;

import android.content.Context;
import android.util.Log;

import com.pelbezo.wz_coach.common.utils.MD5;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.config.AppContext;
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.receiver.NetStateReceiver;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {

    /**
     * @param path          请求接口
     * @param context       上下文
     * @param url           请求url
     * @param map           请求键值对
     * @param requestCallback 请求回调
     */
    public static void doPost(String path, Context context, String url, HashMap<String, String> map, final RequestCallback requestCallback) {

        // Simulation skips the network check, the signing and the headers. The callback gets
        // whatever getDataFromUrl returns, which is null when the asset is missing or is not valid
        // JSON.
        if (AppContext.isIsUseSimulateData()) { // 为true时，使用本地模拟数据
            requestCallback.onResponse(getDataFromUrl(path));
        } else { // 为false时，从服务器获取数据
            // With the network flag off, only a toast is shown and the callback is never invoked,
            // so callers get no response of any kind.
            if (!NetStateReceiver.IS_ENABLE) {
                Tools.showToast("网络连接失败，无法执行请求操作！");
                return;
            }

            // A null map is replaced and signed over "key=" plus API_KEY alone, the same text
            // genAppSign builds for an empty map. A non-null map gets "sign" put into it in place,
            // so the caller's map holds the entry afterwards.
            if (map == null) {
                map = new HashMap<>();
                map.put("sign", MD5.encrypt("key=" + UrlConstants.API_KEY));
            } else {
                map.put("sign", genAppSign(map));
            }

            System.out.println(map.get("sign"));
            OkHttpUtils.post().url(url)
                    .addHeader("platform","android")
                    .addHeader("versionCode",String.valueOf(AppContext.getVersionCode()))
                    .addHeader("clientType",AppContext.getClientType())
                    .addHeader("sessionId",AppContext.getSessionId())
                    .tag(context).params(map).build
                    ().execute(requestCallback);
        }
    }

    /**
     * Joins entries in the map's own iteration order as key=value, with "&" between them and
     * toString applied to each key and value. For example, {a=1, b=2} first builds "&a=1&b=2", and
     * the leading "&" is then cut to give "a=1&b=2". An empty map yields "".
     */
    public static String mapToString(Map map) {
        String str = "";
        Set set = map.entrySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry mapEntry = (Map.Entry) iterator.next();
            String key = mapEntry.getKey().toString();
            String value = mapEntry.getValue().toString();
            str = str + "&" + key + "=" + value;
        }
        if (str.startsWith("&")) {
            str = str.substring(1);
        }
        return str;
    }

    /**
     * Reads assets/simulation/<path>.txt byte by byte, decodes the bytes read so far as UTF-8, and
     * parses the final text as a JSONObject. Read or parse failures are printed and null is
     * returned.
     */
    private static JSONObject getDataFromUrl(String path) {
        String json = null;
        JSONObject jsonObject = null;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            is = AppContext.getContext().getResources().getAssets().open("simulation/" + path + ".txt");
            baos = new ByteArrayOutputStream();
            int len = -1;
            while ((len = is.read()) != -1) {
                baos.write(len);
                byte[] buffer = baos.toByteArray();
                json = new String(buffer, "UTF-8");
            }
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * For a map {a=1}, the signed text is "key=" + API_KEY + "&a=1", joined from the map that
     * Tools.sortMapByKey returns. The result of MD5.encrypt on that text is the sign that callers
     * put into the request.
     */
    public static String genAppSign(Map params) {
        Map p = Tools.sortMapByKey(params);
        Log.e("Logger", p.keySet().toString());

        String result = null;
        if (params == null || params.size() == 0) {
            result = UrlConstants.API_KEY;
            result = "key=" + result;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("key=").append(UrlConstants.API_KEY)
                    .append("&").append(mapToString(p));
            result = sb.toString();
        }
        result = MD5.encrypt(result);
        return result;
    }

    /**
     * Sends the single file as multipart field "imgFile" under the fixed name "file.jpg", whatever
     * the file is really called. The simulation and network checks are the same as in doPost.
     */
    public static void doPostFile(String path,Context context, String url,
                                  HashMap<String, String> map,
                                  File mFile,
                                  final RequestCallback httpCallBack) {
        if (AppContext.isIsUseSimulateData()) { // 为true时，使用本地模拟数据
            httpCallBack.onResponse(getDataFromUrl(path));
        } else {
            if (!NetStateReceiver.IS_ENABLE) {
                Tools.showToast("网络连接失败，无法执行请求操作！");
                return;
            }
            // Unlike doPost, an empty map is sent with no "sign" entry.
            if (map.size() > 0) {
                map.put("sign", genAppSign(map));
            }
 OkHttpUtils.post().url(url).tag(context)
        .addHeader("platform","android")
        .addHeader("versionCode", AppContext.getVersionCode()+"")
        .addHeader("clientType", AppContext.getClientType())
        .addHeader("sessionId",AppContext.getSessionId())
        .params(map)
        .addFile("imgFile","file.jpg",mFile)
        .build().execute(httpCallBack);
        }
    }


    /**
     * Hands mFiles unchanged to addFiles under the field name "imgFiles". The signing rule is the
     * same as in doPostFile.
     */
    public static void doPostFiles(String path,Context context, String url,
                                  HashMap<String, String> map,
                                  HashMap<String,File> mFiles,
                                  final RequestCallback httpCallBack) {
        if (AppContext.isIsUseSimulateData()) { // 为true时，使用本地模拟数据
            httpCallBack.onResponse(getDataFromUrl(path));
        } else {
            if (!NetStateReceiver.IS_ENABLE) {
                Tools.showToast("网络连接失败，无法执行请求操作！");
                return;
            }
            if (map.size() > 0) {
                map.put("sign", genAppSign(map));
            }
            OkHttpUtils.post().url(url).tag(context)
                    .addHeader("platform","android")
                    .addHeader("versionCode", AppContext.getVersionCode()+"")
                    .addHeader("clientType", AppContext.getClientType())
                    .addHeader("sessionId",AppContext.getSessionId())
                    .params(map)
                    .addFiles("imgFiles",mFiles)
                    .build().execute(httpCallBack);
        }
    }
}
