/*
 * Calls the SDK backend for order creation, callGreenMa, the Alipay request and order-status
 * checks, all through HttpManager with a loading dialog. JSON replies use code 2000 for success:
 * the "data" field goes to the IUICallback as a string, and any other code shows the server's
 * message as a toast. Network failures and malformed JSON are only logged, so in those cases no
 * callback fires. checkOrder ends the payment flow by reporting to the IPaymentCallback that
 * BingoManager kept from the last pay call.
 */
package com.quaviro.bingolibrary.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.quaviro.bingolibrary.api.BingoManager;
import com.quaviro.bingolibrary.callback.IHttpCallback;
import com.quaviro.bingolibrary.callback.IPaymentCallback;
import com.quaviro.bingolibrary.callback.IUICallback;
import com.quaviro.bingolibrary.util.Constant;
import com.quaviro.bingolibrary.util.LogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPManager {
    private static IAPManager manager;

    private IAPManager() {

    }

    public static IAPManager getInstance() {
        if (null == manager) {
            manager = new IAPManager();
        }
        return manager;
    }

    public void getOrderInfo(final Context mContext, HashMap<String, String> params, final IUICallback callback) {
        String url = "https://admin.gamesdk.example/index.php?g=MobleApi&m=order&a=Orderadd";
        // Four-argument post: common fields are added, the body is signed and the loading dialog
        // shows.
        HttpManager.getInstance().post(mContext, url, params, new IHttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // A missing code reads as -1, which falls to the toast branch.
                        int code = json.optInt("code", -1);
                        if (Constant.SERVER_OK == code) {
                            HashMap<String, Object> map = new HashMap<>();
                            // data is passed on as a string, even when the server sends an object.
                            map.put("data", json.optString("data"));
                            callback.updateUI(map);

                        } else {
                            Toast.makeText(mContext, json.optString("message"), Toast.LENGTH_LONG).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFaild(String erroInfo) {
                LogUtil.logi("onFaild: " + erroInfo);
            }
        });
    }


    public void callGreenMa(final Context mContext, HashMap<String, String> params, final IUICallback callback) {
        String url = "https://admin.gamesdk.example/index.php?g=MobleApi&m=GreenMa&a=callGreenMa";
        LogUtil.logi("urlL" + url);
        // needCommon false: params are sent exactly as given, with no common fields or sign.
        HttpManager.getInstance().post(mContext, url, params, new IHttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)){
                    try {
                        JSONObject json = new JSONObject(result);
                        int code = json.optInt("code", -1);
                        if (Constant.SERVER_OK == code) {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("data", json.optString("data"));
                            callback.updateUI(map);
                        } else {
                            Toast.makeText(mContext, json.optString("message"), Toast.LENGTH_LONG).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFaild(String erroInfo) {
                LogUtil.logi("onFaild: " + erroInfo);
            }
        }, false, true);
    }

    public void alipay(final Context mContext, HashMap<String, String> pays, final IUICallback callback) {
        String url = "https://admin.gamesdk.example/index.php?g=MobleApi&m=Pay&a=doalipay";
        LogUtil.logi("urlL" + url);
        // The raw body is handed on unparsed; an empty body is ignored and the callback is not
        // called.
        HttpManager.getInstance().post(mContext, url, pays, new IHttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)){
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("data", result);
                    callback.updateUI(map);
                }

            }

            @Override
            public void onFaild(String erroInfo) {
                LogUtil.logi("onFaild: " + erroInfo);
            }
        }, false, true);
    }






    public void checkOrder(final Context mContext, HashMap<String, String> params, final IUICallback callback) {
        String url = "https://admin.gamesdk.example/index.php?g=MobleApi&m=Test&a=checkOrderStatus";


        // Signed request with common fields; the outcome goes to the payment callback stored in
        // BingoManager.
        HttpManager.getInstance().post(mContext, url, params, new IHttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        LogUtil.logi("checkOrder:" + json.toString());
                        int code = json.optInt("code", -1);
                        if (Constant.SERVER_OK == code) {
                            // getJSONObject throws when data is missing or is not an object, and
                            // the catch below then drops the response.
                            JSONObject data = json.getJSONObject("data");
                            if (!TextUtils.isEmpty(data.toString())){
                                // order_status 1 means paid and calls onSuccess; any other value,
                                // including a missing field read as 0, calls onFail.
                                int order_status = data.optInt("order_status");
                                // Taken from the latest pay call; it is null after the
                                // four-argument pay, and then nothing is reported.
                                IPaymentCallback iPaymentCallback= BingoManager.getInstance().getiPaymentCallback();
                                if (order_status== 1){
                                    if(iPaymentCallback!=null){
                                        iPaymentCallback.onSuccess();
                                    }
                                }else if(iPaymentCallback!=null){
                                    iPaymentCallback.onFail();
                                }
                            }
                        } else {
                            Toast.makeText(mContext, json.optString("message"), Toast.LENGTH_LONG).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }

            @Override
            public void onFaild(String erroInfo) {
                LogUtil.logi("onFaild: " + erroInfo);
            }
        }, true, true);
    }
}
