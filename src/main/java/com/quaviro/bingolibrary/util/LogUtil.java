/*
 * Info logs are written only after setDebugModel(true) sets the static debugModel flag, which is
 * off by default. Error logs are always written. Calls without a tag use "com.quaviro.bingosdk".
 */
package com.quaviro.bingolibrary.util;

import android.util.Log;

public class LogUtil {
    
    private static final String TAG = "com.quaviro.bingosdk";

    private static boolean debugModel = false;
    
    /**
     * This instance method reads the static flag, so it needs a LogUtil object.
     */
    public boolean debugModel(){
        return debugModel;
    }

    public static void setDebugModel(boolean debug) {
        LogUtil.debugModel = debug;
    }

    /** 一般日志打印 */
    public static void logi(String msg) {
        if (debugModel)
            Log.i(TAG, msg);
    }
    
    public static void logi(String tag, String msg) {
        if (debugModel)
            Log.i(tag, msg);
    }
    
    /** 异常的打印 */
    public static void loge(String msg) {
        Log.e(TAG, msg);
    }
    
    public static void loge(String tag, String msg) {
        Log.e(tag, msg);
    }
    
    public static void loge(String msg, Throwable err) {
        Log.e(TAG, msg, err);
    }
    
}
