/*
 * Entry point the host game calls to initialize the SDK, log in, report server and role, pay and
 * exit. A single lazily created instance keeps the app id, key and context from initSDK, and
 * HttpManager reads them later. OAID state and the isExecute flag live in static fields. initSDK
 * clears isExecute, starts the MIIT device-id lookup and also posts a one-second fallback; the
 * fallback and the OAID path each run UserManager.initSDK only if isExecute is still false, and
 * set it when they do. Login and payment pass their callbacks to LoginActivity and
 * PaymentActivity through static fields before starting those screens, so a later call replaces
 * an earlier callback.
 */
package com.quaviro.bingolibrary.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quaviro.bingolibrary.LoginActivity;
import com.quaviro.bingolibrary.PaymentActivity;
import com.quaviro.bingolibrary.callback.IExitCallback;
import com.quaviro.bingolibrary.callback.ILoginCallback;
import com.quaviro.bingolibrary.callback.IPaymentCallback;
import com.quaviro.bingolibrary.manager.UserManager;
import com.quaviro.bingolibrary.util.LogUtil;
import com.quaviro.bingolibrary.util.MiitHelper;
import com.quaviro.bingolibrary.util.ToastUtil;
import com.bun.miitmdid.core.JLibrary;

import java.util.HashMap;

public class BingoManager {
    private static final String TAG = "BingoManager";
    private static BingoManager manager;

    private  String appid;
    private  String appKey;
    private Context mCxt;
    /**
     * Set when the OAID path or the delayed fallback runs UserManager.initSDK; each checks it so
     * one initSDK call initializes only once.
     */
    private static boolean isExecute = false;
    /**
     * Null until the MIIT lookup reports ids through appIdsUpdater.
     */
    private static String oaid;
    /**
     * Starts true and is changed only through the setIsSupportOaid setters.
     */
    private static boolean isSupportOaid = true;
    /**
     * Stays 0 until the two-argument setIsSupportOaid stores a code; getErrorCode returns it as
     * text, so the unset value reads as "0".
     */
    private static int errorCode;
    private String contactStr;
    private String notepadStr;
    /**
     * Callback from the latest pay call, which IAPManager.checkOrder reads back; it is null after
     * the four-argument pay.
     */
    private IPaymentCallback iPaymentCallback;

    public IPaymentCallback getiPaymentCallback() {
        return iPaymentCallback;
    }



    public String getNotepadStr() {
        return notepadStr;
    }

    public void setNotepadStr(String notepadStr) {
        this.notepadStr = notepadStr;
    }

    /**
     * Created on the first call and reused afterwards, so the appid, key and context set in
     * initSDK are seen by every later caller.
     */
    public static BingoManager getInstance() {
        if (manager == null) {
            manager = new BingoManager();
        }
        return manager;
    }


    public String getContactStr() {
        return contactStr;
    }

    public void setContactStr(String contactStr) {
        this.contactStr = contactStr;
    }

    public String getAppid() {
        return appid;
    }

    public String getAppKey() {
        return appKey;
    }

    public static String getOaid() {
        return oaid;
    }

    public static String getErrorCode() {
        return String.valueOf(errorCode);
    }

    public static boolean isSupportOaid() {
        return isSupportOaid;
    }

    public static void setIsSupportOaid(boolean isSupportOaid) {
        BingoManager.isSupportOaid = isSupportOaid;
    }

    public static void setIsSupportOaid(boolean isSupportOaid, int ErrorCode) {
        BingoManager.isSupportOaid = isSupportOaid;
        errorCode = ErrorCode;
    }
    private BingoManager() {

    }

    /**
     * Receives the ids from MiitHelper, stores them as the static oaid, then tries the main-thread
     * initialization.
     */
    private MiitHelper.AppIdsUpdater appIdsUpdater = new MiitHelper.AppIdsUpdater() {
        @Override
        public void OnIdsAvalid(String ids) {
            LogUtil.logi("Enjoygame initSDK:" + ids);
            oaid =ids;
            executeInit();
        }
    };

    /**
     * 初始化
     *
     * @param mContext
     * @param appid
     */
    public void initSDK(Context mContext, String appid, String appKey) {
        // Stored before the lookups start because the fallback runnable and executeInit both read
        // mCxt, and HttpManager.commonParams reads appid and appKey.
        mCxt = mContext;
        this.appid = appid;
        this.appKey = appKey;
        isExecute = false;
        // A failure to set up the MIIT library is only printed; init goes on so the fallback below
        // can still run.
        try {
            JLibrary.InitEntry(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MiitHelper miitHelper = new MiitHelper(appIdsUpdater);
        miitHelper.getDeviceIds(mContext);


        // new Handler() binds to the calling thread's Looper, so initSDK needs a thread with a
        // Looper, normally the main thread. After 1000 ms it initializes without waiting for the
        // OAID, unless isExecute shows that the OAID path already ran.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.logi("Enjoygame initSDKsss"+ oaid);
                if (!isExecute) {
                    isExecute = true;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("systemversion", "" + Build.VERSION.RELEASE);
                    map.put("brand", "" + Build.BRAND);
                    map.put("modelnumber", "" + Build.MODEL);
                    UserManager.getInstance().initSDK(mCxt, map);
                }
            }
        }, 1000);
    }

    /**
     * 获取到 OAID 后，若不在主线程，则切到主线程执行初始化
     */
    private void executeInit() {
        // Initialization is triggered here only when the ids arrive off the main thread; on the
        // main thread nothing is posted, and the delayed fallback in initSDK does the work.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler mainThread = new Handler(Looper.getMainLooper());
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (isExecute) {
                        return;
                    }
                    // Set before the call so a fallback still pending in initSDK sees it and skips
                    // its own UserManager.initSDK.
                    isExecute = true;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("systemversion", "" + Build.VERSION.RELEASE);
                    map.put("brand", "" + Build.BRAND);
                    map.put("modelnumber", "" + Build.MODEL);
                    UserManager.getInstance().initSDK(mCxt, map);
                }
            });
        }
    }

    /**
     * 登录
     *
     * @param mContext
     * @param callback
     */
    public void login(Context mContext, ILoginCallback callback) {
        LogUtil.logi("Enjoygame login");
        // Static hand-off: LoginActivity reads the callback after it starts, so it must be set
        // before startActivity.
        LoginActivity.iLogin = callback;
        Intent intent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 设置区服与角色信息
     *
     * @param mContext
     * @param params
     */
    public void setRoleInfo(final Context mContext, final HashMap<String, String> params) {
        // Each required key is checked and stored one at a time. A missing later key shows a toast
        // and returns after the earlier values are already written to the user, and
        // setServerAndRole is not reached.
        LogUtil.logi("bingo setServerAndRole");
        String serverId = params.get("serverId");
        if (TextUtils.isEmpty(serverId)) {
            ToastUtil.showToast(mContext, "serverId参数不能为空");
            return;
        }

        UserManager.getInstance().getUser(mContext).setServerid(serverId);
        String serverName = params.get("serverName");
        if (TextUtils.isEmpty(serverName)) {
            ToastUtil.showToast(mContext, "serverName参数不能为空");
            return;
        }
        UserManager.getInstance().getUser(mContext).setServerName(serverName);
        String roleId = params.get("roleId");
        if (TextUtils.isEmpty(roleId)) {
            ToastUtil.showToast(mContext, "roleId参数不能为空");
            return;
        }
        UserManager.getInstance().getUser(mContext).setRoleid(roleId);
        String roleName = params.get("roleName");
        if (TextUtils.isEmpty(roleName)) {
            ToastUtil.showToast(mContext, "roleName参数不能为空");
            return;
        }
        UserManager.getInstance().getUser(mContext).setRoleName(roleName);
        // level and power are optional; a missing key becomes an empty string rather than null.
        String level = null==params.get("level") ? "" : params.get("level");
        String power = null==params.get("power") ? "": params.get("power");
        UserManager.getInstance().getUser(mContext).setLevel(level);
        UserManager.getInstance().getUser(mContext).setPower(power);
        // The whole params map, including any extra keys, is passed on.
        UserManager.getInstance().setServerAndRole(mContext, params);
    }

    /**
     * 支付
     *
     * @param mContext
     * @param price
     * @param subject
     * @param ext
     */
    public void pay(Context mContext, float price, String subject, String ext) {
        // Passing null means checkOrder later finds no payment callback and reports nothing.
        pay(mContext, price, subject, ext, null);
    }

    public void pay(Context mContext, float price, String subject, String ext, IPaymentCallback iPayment) {
        Intent intent = new Intent(mContext, PaymentActivity.class);
        // Order details go through PaymentActivity's static fields and are set before the screen
        // starts so it can read them.
        PaymentActivity.price = price;
        PaymentActivity.subject = subject;
        PaymentActivity.ext = ext;
        PaymentActivity.iPayment = iPayment;
        // Also kept here so IAPManager.checkOrder can report the result after the payment screen
        // is running.
        this.iPaymentCallback = iPayment;
        mContext.startActivity(intent);
    }


    /**
     * 退出游戏
     *
     * @param mContext
     * @param callback
     */
    public void exitGame(final Context mContext, final IExitCallback callback) {
        LogUtil.loge("bingo exitGame");
        // The negative button exits and the positive one cancels.
        new AlertDialog.Builder(mContext)
                .setMessage("退出游戏")
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HashMap<String, String> params = new HashMap<>();
                        // Reads the identity, plus the server and role stored by setRoleInfo, from
                        // UserManager's current user.
                        params.put("userid", UserManager.getInstance().getUser().getUserid());
                        params.put("username", UserManager.getInstance().getUser().getUsername());

                        params.put("serverid", UserManager.getInstance().getUser().getServerid());
                        params.put("servername", UserManager.getInstance().getUser().getServerName());

                        params.put("roleid", UserManager.getInstance().getUser().getRoleid());
                        params.put("rolename", UserManager.getInstance().getUser().getRoleName());
                        // The exit is reported to UserManager before the game's onExit callback
                        // runs.
                        UserManager.getInstance().exitGame(mContext, params);
                        callback.onExit();
                    }

                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                }).show();
    }
}
