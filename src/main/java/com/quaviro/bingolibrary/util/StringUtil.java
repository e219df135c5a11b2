/*
 * Counts null and zero-length as empty, for strings and for JSON objects with no keys; a string of
 * spaces is not empty.
 */
package com.quaviro.bingolibrary.util;

import org.json.JSONObject;

public class StringUtil {
    public static boolean isEmpty(String params) {
        if(params == null || "".equals(params)) {
            return true;
        }
        return false;
    }

    public static boolean isEmpty(JSONObject params) {
        if(params == null || params.length() == 0) {
            return true;
        }
        return false;
    }
}
