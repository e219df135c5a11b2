/*
 * Wraps one progress dialog built with the style named "egsloadingdialog". show and dismiss act
 * only when the Context is an Activity that is not finishing. Each skips when the dialog is
 * already in the wanted state, so repeated calls do nothing extra.
 */
package com.quaviro.bingolibrary.util;

import android.app.Activity;
import android.content.Context;

import com.quaviro.bingolibrary.view.EGSProgressDialog;

public class DialogUtil {
    
    private Context mContext;
    
    private EGSProgressDialog mProgressDialog;
    
    public DialogUtil(Context context) {
        mContext = context;
        mProgressDialog = new EGSProgressDialog(mContext, RHelper.getStyleResIDByName(context, "egsloadingdialog"));
    }
    
    public void show() {
        if (null != mContext && (mContext instanceof Activity) && !((Activity) mContext).isFinishing()) {
            if(mProgressDialog != null && !mProgressDialog.isShowing()){
                mProgressDialog.show();
            }
        }
    }
    
    public void dismiss() {
        if (null != mContext && (mContext instanceof Activity) && !((Activity) mContext).isFinishing()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }
    
    public boolean isShowing() {
        // Reports false for a null or non-Activity Context, or for a finishing Activity, before
        // the dialog itself is checked.
        if (null == mContext) {
            return false;
        }
        
        if ((mContext instanceof Activity) && !((Activity) mContext).isFinishing()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                return true;
            }
        }
        return false;
    }
    
}
