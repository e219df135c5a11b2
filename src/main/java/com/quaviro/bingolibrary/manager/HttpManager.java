/*
 * Sends form POST requests with Volley for the SDK managers. commonParams gathers the app id and
 * key from BingoManager plus device and channel data. The post overloads merge those fields with
 * the caller's parameters and add a signature from VerificationUtil. The seven-argument post
 * decides per call whether to add the common fields, show a loading dialog and replace the
 * headers, and the shorter overloads fix some of those flags. All calls share one RequestQueue,
 * and results reach callers only through IHttpCallback.
 */
package com.quaviro.bingolibrary.manager;

import android.content.Context;
import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.quaviro.bingolibrary.api.BingoManager;
import com.quaviro.bingolibrary.callback.IHttpCallback;
import com.quaviro.bingolibrary.util.ApplicationHelper;
import com.quaviro.bingolibrary.util.DeviceUtil;
import com.quaviro.bingolibrary.util.DevicesUtil;
import com.quaviro.bingolibrary.util.DialogUtil;
import com.quaviro.bingolibrary.util.LogUtil;
import com.quaviro.bingolibrary.util.VerificationUtil;

import java.util.HashMap;
import java.util.Map;

public class HttpManager {
    private static HttpManager manager;
    private RequestQueue queue;

    private HttpManager() {

    }

    /**
     * Lazily created single instance; it holds only the shared request queue.
     */
    public static HttpManager getInstance() {
        if (null == manager) {
            manager = new HttpManager();
        }
        return manager;
    }

    private RequestQueue getQueue(Context mContext) {
        if (null == queue) {
            queue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        return queue;
    }

    /**
     * Builds a fresh map on every call, so callers may add to it freely.
     */
    public HashMap<String, String> commonParams(Context mContext) {
        HashMap<String, String> pars = new HashMap<>();
        String appid = BingoManager.getInstance().getAppid();
        String appSecret = BingoManager.getInstance().getAppKey();
        pars.put("appid", appid);
        pars.put("appsecret", appSecret);
        pars.put("mobile", "android");
        pars.put("timestamp", System.currentTimeMillis() + "");
        String phoneId = "";
        // phoneid defaults to the OAID, or to an empty string when none is known.
        if (DevicesUtil.getOaid() != null) {
            phoneId = DevicesUtil.getOaid();
        }
        pars.put("phoneid", phoneId);
        // Below Android 10 (API 29, Q) the OAID value is replaced by DeviceUtil's phone id, which
        // is also empty when that is null; from Q on, the OAID stays.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            phoneId = "";
            if (DeviceUtil.getPhoneId(mContext) != null) {
                phoneId = DeviceUtil.getPhoneId(mContext);
            }
            pars.put("phoneid", phoneId);
        }
        String version = DeviceUtil.getVersion(mContext);
        pars.put("systemversion", version);
        // Fixed protocol version sent with every common request.
        pars.put("sdkversion", "3");
        String brand = DeviceUtil.getBrand(mContext);
        pars.put("brand", brand);
        String model = DeviceUtil.getModel(mContext);
        pars.put("modelnumber", model);
        // The channel comes from the manifest meta-data entry com_quaviro_channel.
        String channel = ApplicationHelper.getMetaData(mContext).get("com_quaviro_channel").toString();
        pars.put("channel", channel);
        return pars;
    }

    /**
     * Fire-and-forget variant: responses are only logged and errors are dropped, so no caller
     * learns the outcome.
     */
    public void post(final Context mContext, String url, final HashMap<String, String> params) {
        RequestQueue mQueue = getQueue(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.logi("post:" + response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            // Volley calls this when it builds the body, so the common fields and timestamp are
            // taken at send time. Caller params are added after the common ones and win on a
            // clash; a caller "channel", for example, replaces the manifest value. The sign covers
            // the merged map before "sign" is added.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = commonParams(mContext);
                if (null != params && !params.isEmpty()) {
                    map.putAll(params);
                }
                String sign = VerificationUtil.sign(map);
                map.put("sign", sign);
                return map;
            }
        };
        mQueue.add(stringRequest);

    }

    public void post(final Context mContext, String url, final HashMap<String, String> params, final IHttpCallback callback, final boolean needCommon, final boolean needShowLoading, final boolean needHeader) {
        RequestQueue mQueue = getQueue(mContext);
        // The dialog is created even when it is not shown; both listeners dismiss it only if it is
        // showing.
        final DialogUtil dialogUtil = new DialogUtil(mContext);
        if (needShowLoading) {
            dialogUtil.show();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before the callback, so the game's handler runs with the
                        // dialog gone.
                        if (null != dialogUtil && dialogUtil.isShowing()) {
                            dialogUtil.dismiss();
                        }
                        if (null != callback) {
                            callback.onSuccess(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (null != dialogUtil && dialogUtil.isShowing()) {
                    dialogUtil.dismiss();
                }
                if (null != callback) {
                    callback.onFaild(error.getMessage());
                }
            }
        }) {
            // With needCommon true, the body holds the common fields, then the caller params, then
            // a signature over both. With needCommon false, the caller params are sent unsigned as
            // given, and with no params Volley's default is used, which supplies no parameters.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String , String> map;
                if (needCommon) {
                    map = commonParams(mContext);
                  if (null != params && !params.isEmpty()) {
                      map.putAll(params);
                  }
                    LogUtil.logi("map:" + map.keySet());

                    String sign = VerificationUtil.sign(map);
                    map.put("sign", sign);
                } else if (null != params && !params.isEmpty()) {
                    map = params;
                    LogUtil.logi("params:" + params);
                } else {
                    map = super.getParams();
                }


                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map;
                // needHeader true sends an empty header map in place of Volley's default headers.
                if (needHeader) {
                    map = new HashMap<>();
                } else {
                    map = super.getHeaders();
                }
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * The six-argument form never replaces the headers.
     */
    public void post(final Context mContext, String url, final HashMap<String, String> params, final IHttpCallback callback, final boolean needCommon, final boolean needShowLoading) {
        post(mContext, url, params, callback, needCommon, needShowLoading, false);
    }

    /**
     * Always adds the common fields and the signature.
     */
    public void post(Context mContext, String url, final HashMap<String, String> params, final IHttpCallback callback, boolean needShowLoading) {
        post(mContext, url, params, callback, true, needShowLoading, false);
    }

    /**
     * Default used by most calls: common fields, signature and loading dialog.
     */
    public void post(Context mContext, String url, final HashMap<String, String> params, final IHttpCallback callback) {
        post(mContext, url, params, callback, true, true, false);
    }

}
