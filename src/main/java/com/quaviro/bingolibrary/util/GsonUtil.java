/*
 * Parses JSON into an instance of the given class with a new Gson each call; callers must cast the
 * returned Object.
 */
package com.quaviro.bingolibrary.util;

import com.google.gson.Gson;

public class GsonUtil {

    public static Object fromJson(String json, Class clazz) {
        return new Gson().fromJson(json, clazz);
    }
}
