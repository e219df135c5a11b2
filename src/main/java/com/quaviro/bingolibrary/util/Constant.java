/*
 * Holds the shared constants: the config file name, request URL prefixes that each end in an open
 * "a=" query parameter, request parameter key names, payment-type codes and server result codes.
 * All fields are compile-time constants, so other classes get the values inlined and must be
 * recompiled when one changes.
 */
package com.quaviro.bingolibrary.util;

public class Constant {

    public static final String MKEY = "YOUR_MKEY";

    public static final String EGCONFIG = "egconfig.txt";

    /**
     * 账号登录
     */
    public static final String URL_EGS_USER_HEAD = "https://admin.gamesdk.example/index.php?g=MobleApi&m=API&a=";
    /**
     * 订单相关
     */
    public static final String URL_EGS_ORDER_HEAD = "https://admin.gamesdk.example/index.php?g=MobleApi&m=order&a=";
    /**
     * IAP支付相关
     */
    public static final String URL_EGS_IAP_HEAD = "https://admin.gamesdk.example/index.php?g=MobleApi&m=Pay&a=";
    /**
     * 绿色相关
     */
    public static final String URL_EGS_GREENMA_HEAD = "https://admin.gamesdk.example/index.php?g=MobleApi&m=GreenMa&a=";
    /**
     * 支付宝回调地址
     */
    public static final String URL_EGS_ALIPAY_NOTIFY = "https://admin.gamesdk.example/notifyurl.html";

    /**
     * The strings from here to BRAND are parameter key names, not values; VERSION maps to the key
     * "systemversion", not "version".
     */
    public static final String SIGN = "sign";

    public static final String LOGINTYPE = "loginType";

    public static final String AUTO = "auto";

    public static final String USERNAME = "username";

    public static final String MOBILE = "mobile";

    public static final String MODELNUMBER = "modelnumber";

    public static final String REGISTERTYPE = "registertype";

    public static final String PHONE = "phone";

    public static final String OLDPHONEID = "oldphoneid";

    public static final String PHONEID = "phoneid";

    public static final String CODE = "code";

    public static final String CHANNEL = "channel";

    public static final String APPID = "appid";

    public static final String KEY = "key";

    public static final String APPSECRET = "appsecret";

    public static final String TIMESTAMP = "timestamp";

    public static final String SDKVERSION = "sdkversion";

    public static final String MESSAGE = "message";

    public static final String VERSION = "systemversion";

    public static final String BRAND = "brand";

    /**
     * The four payment-type codes are not consecutive (4, 5, 12, 13), so no range check covers
     * them; compare against each constant.
     */
    public static final int ALIPAY = 4;

    public static final int WECHATPAY = 13;

    public static final int UNIONPAY = 5;

    public static final int OTHERPAY = 12;

    public static final String ANDROID = "android";

    public static final String DFP = "******123******";

    /**
     * The three server result codes step by 1000; comparisons must use these exact values.
     */
    public static final int SERVER_OK = 2000;

    public static final int SERVER_FAILD = 3000;

    public static final int SERVER_OTHER_ERR = 4000;
}
