/*
 * Phone number check and MD5 helpers. sign sorts the parameters by key, joins them, appends
 * Constant.KEY=Constant.MKEY and hashes the result, so both sides must build the string in exactly
 * this form.
 */
package com.quaviro.bingolibrary.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class VerificationUtil {

    /**
     * 大陆手机号：1开头的11位数字
     */
    public static boolean isMobileNO(String mobiles) {
        // matches needs the whole string to fit, so only 11 digits starting with 1 pass. For
        // example, "13812345678" passes, while "2381234567" fails (JobsTest relies on both).
        return mobiles != null && mobiles.matches("1\\d{10}");
    }

    /**
     * 加盐后的MD5（小写十六进制）
     */
    public static String getMD5(String text, String salt) {
        return md5(text + salt);
    }

    /**
     * 签名：按key排序拼接 key=value&，末尾加 key=MKEY，再取MD5
     */
    public static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap sorts the keys, so the input map's order doesn't change the signature. For
        // example, {b=2, a=1} becomes "a=1&b=2&" before the key part. A null value is appended as
        // "null", and a null key throws NullPointerException.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append(Constant.KEY).append('=').append(Constant.MKEY);
        return md5(sb.toString());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes to two hex digits, so the result is
                // always 32 lowercase characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
