/*
 * Holds mutable static layout numbers: a base screen size W by H of 1280 by 720, plus sizes and
 * offsets for the login, register, find-password and binding screens, named by screen and element.
 * screenStatus swaps W and H to match orientation, the same swap ScreenSetting.init makes. px2sp
 * converts a pixel size to sp. Every field is public and non-final, so any class can change a
 * value for all later readers.
 */
package com.quaviro.bingolibrary.util;

import android.content.Context;
import android.content.res.Configuration;

public class ViewSize {
    public static boolean isChange = false;
    /**
     * W and H start in landscape order; screenStatus or ScreenSetting.init swaps the pair in
     * portrait.
     */
    public static float W = 1280;
    public static float H = 720;
    public static int ZORE = 0;
    // start/////////////////////////////////////////////////
    public static float W_login = 560;
    public static float H_login = 480;
    public static float H_FPS_login = 480;
    public static float H_RBP_login = 307.5f;
    public static float H_Top = 75.5f;
    public static float W_logo = 218;
    public static float H_logo = 42;
    /**
     * T_logo copies ZORE's value when the class loads; later changes to ZORE do not reach T_logo.
     */
    public static int T_logo = ZORE;
    public static float W_login_username_bg = 280.25f;
    public static float H_login_username_bg = 46.25f;
    public static int T_login_username_bg = 138;
    public static float W_login_usericon = 27;
    public static float H_login_usericon = 27;
    
    public static float W_login_username_line = 2.25f;
    public static float H_login_username_line = 18;
    public static float S_login_username = 24;
    public static int T_login_password_bg = 190;
    public static float W_login_pswicon = 27;
    public static float H_login_pswicon = 27;
    public static float W_login_forget_button = 128.5f;
    public static float H_login_forget_button = 29.5f;
    public static int T_login_forget_button = 285;
    public static int L_login_forget_button = 310;
    public static int L_login_register_button = 150;
    public static float S_login_forget_button = 23f;
    public static float W_long_button = 135.25f;
    public static float H_long_button = 45.25f;
    public static float S_long_button = 23;
    public static int T_login_button_login = 248;
    public static int T_login_button_register = 285;
    public static int T_login_button_quickplay = 150;
    public static int T_login_button_custom = 310;
    
    public static float W_register_edit_username = 265.25f;
    public static float H_register_edit_username = 46.25f;
    public static int T_register_username_bg = 138;
    public static float W_register_button_getcode = 120.25f;
    public static float H_register_button_getcode = 42.25f;
    public static int T_register_edit_code = 190;
    public static int T_register_edit_psw = 242;
    /**
     * Evaluates to 278 at compile time.
     */
    public static int T_register_button_confirm = 290 - 12;
    public static int T_register_button_autorgs = 408;
    // end/////////////////////////////////////////////////
    
    // findpass start///////////////////////////////////////////
    public static float H_findpass_text_tips = 36.5f;
    public static int T_findpass_text_tips = 265;
    public static int T_findpass_edit_newpsw = 242;
    public static int T_findpass_edit_confirmpsw = 294;
    /**
     * Evaluates to 294, the same value as T_findpass_edit_confirmpsw, but it is a separate field.
     */
    public static int T_findpass_button_confirmp = 346 - 52;
    // findpass end/////////////////////////////////////////////
    
    // bingding account start///////////////////////////////////
    
    public static float W_bingding_text_title = 380.25f;
    public static float H_bingding_text_title = 46.25f;
    public static int T_bingding_text_title = 80;
    /**
     * This field is separate from T_bingding_text_title, though both hold 80; changing one leaves
     * the other unchanged.
     */
    public static int T_binding_text_title = 80;
    
    public static float W_binding_text_right1 = 463.75f;
    public static float H_binding_text_right1 = 40.25f;
    public static float S_binding_text_right1 = 20;
    public static int T_binding_text_right1 = 120;
    
    public static int T_binding_username_bg = 180;
    
    public static int T_binding_edit_code = 250;
    
    public static int T_binding_button_binding = 350;
    // bingding account end///////////////////////////////////
    // latter start///////////////////////////////////
    
    public static int T_binding_button_latter = 425;
    
    public static int px2sp(Context context, float pxValue){
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Divides by scaledDensity and adds 0.5 before truncating, which rounds half up for
        // positive input. At a scaledDensity of 2.0, 48 px gives 24, and 47 px gives 23.5 + 0.5,
        // which truncates to 24.
        return (int) (pxValue / fontScale + 0.5f);
    }
    
    public static void screenStatus(Context mContext) {
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            if (W != 720) {
                float temp = W;
                W = H;
                H = temp;
            }
        } else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            if (W != 1280) {
                float temp = W;
                W = H;
                H = temp;
            }
        }
        
    }
}
