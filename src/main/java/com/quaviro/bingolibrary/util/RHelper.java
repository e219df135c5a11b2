/*
 * Finds resource ids at runtime by name and type in the context's own package, through
 * Resources.getIdentifier. Each typed method only fixes the type string.
 */
package com.quaviro.bingolibrary.util;

import android.content.Context;

/**
 * 按名称查找资源id
 */
public class RHelper {

    public static int getLayoutResIDByName(Context mContext, String name) {
        return getResIDByName(mContext, name, "layout");
    }

    public static int getIdResIDByName(Context mContext, String name) {
        return getResIDByName(mContext, name, "id");
    }

    public static int getStringResIDByName(Context mContext, String name) {
        return getResIDByName(mContext, name, "string");
    }

    public static int getDrawableResIDByName(Context mContext, String name) {
        return getResIDByName(mContext, name, "drawable");
    }

    public static int getColorResIDByName(Context mContext, String name) {
        return getResIDByName(mContext, name, "color");
    }

    public static int getStyleResIDByName(Context mContext, String name) {
        return getResIDByName(mContext, name, "style");
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists, so callers get 0
     * rather than an exception.
     */
    private static int getResIDByName(Context mContext, String name, String type) {
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }
}
