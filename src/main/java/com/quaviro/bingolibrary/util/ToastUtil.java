package com.quaviro.bingolibrary.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    
    /**
     * 显示Toast
     * 
     * @param mContext 上下文
     * @param text 文本
     */
    public static void showToast(Context mContext,String text){
        Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
    }
    
}
