/*
 * Looks up the package manager, this package's ApplicationInfo with meta-data, and that meta-data
 * Bundle, and caches each in a static field on first use. getMetaData goes through getAppInfo,
 * which goes through getPackageManager, so one call fills all three. Later calls return the cached
 * objects whatever Context is passed.
 */
package com.quaviro.bingolibrary.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ApplicationHelper
{
    private static ApplicationInfo appInfo;

    private static Bundle metaInfo;

    private static PackageManager manager;

    public static PackageManager getPackageManager(Context mContext)
    {
        if (null == manager)
        {
            manager = mContext.getPackageManager();
        }

        return manager;
    }

    public static ApplicationInfo getAppInfo(Context mContext)
    {
        if (null == appInfo)
        {
            try
            {
                /** 拿到meta-data内容 */
                appInfo = getPackageManager(mContext).getApplicationInfo(mContext.getPackageName(),
                        PackageManager.GET_META_DATA);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                // On lookup failure the trace is printed and null is returned; appInfo stays null,
                // so the next call tries the lookup again.
                e.printStackTrace();
            }
        }

        return appInfo;
    }

    public static Bundle getMetaData(Context mContext)
    {
        if (null == metaInfo)
        {
            metaInfo = getAppInfo(mContext).metaData;
        }

        return metaInfo;
    }

    public static String getApplicationName(Context mContext)
    {
        String applicationName = getPackageManager(mContext).getApplicationLabel(getAppInfo(mContext)).toString();
        return applicationName;
    }

    public static String getPackageName(Context mContext)
    {
        return mContext.getPackageName();
    }
}
