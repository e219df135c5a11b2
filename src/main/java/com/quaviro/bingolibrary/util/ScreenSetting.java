/*
 * Swaps ViewSize.W and ViewSize.H so that W is 720 in portrait and 1280 in landscape, the same
 * swap ViewSize.screenStatus makes. For example, W=1280 and H=720 in portrait become W=720 and
 * H=1280; other orientations leave both unchanged.
 */
package com.quaviro.bingolibrary.util;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenSetting
{
    public static void init(Context mContext)
    {
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            // 竖屏
            if (ViewSize.W != 720)
            {
                float temp = ViewSize.W;
                ViewSize.W = ViewSize.H;
                ViewSize.H = temp;
            }
        }
        else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            // 横屏
            if (ViewSize.W != 1280)
            {
                float temp = ViewSize.W;
                ViewSize.W = ViewSize.H;
                ViewSize.H = temp;
            }
        }
    }
}
