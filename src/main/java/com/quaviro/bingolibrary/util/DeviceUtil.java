/*
 * Reads device facts: the Android release, brand and model from Build, a device id from telephony
 * with a Wi-Fi MAC fallback, the network operator code, and the first non-loopback IP address. It
 * also opens a URL in a browser. The Context argument of getVersion, getBrand and getModel is not
 * read. getPhoneType and getSystemNum return the same Build values as getModel and getVersion.
 */
package com.quaviro.bingolibrary.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceUtil {
    public static String getVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand(Context context) {
        return Build.BRAND;
    }

    public static String getModel(Context context) {
        return Build.MODEL;
    }

    /**
     * 获取优先的ID
     */
    public static String getPhoneId(Context context) {
        String phoneId = null;
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                phoneId = tm.getDeviceId();
            } catch (SecurityException e) {
                // Not allowed for this app: the MAC below stands in.
            }
        }

        // Also reached when the telephony service is absent; the fallback can itself return null,
        // so callers may still get null.
        if (phoneId == null) {
            phoneId = getMacByWifi(context);
        }

        return phoneId;
    }

    static String getMacByWifi(Context context) {
        String mac = null;
        WifiManager WifiMgr = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        if (WifiMgr != null) {
            WifiInfo connectionInfo = WifiMgr.getConnectionInfo();
            if (connectionInfo != null) {
                mac = connectionInfo.getMacAddress();
            }
        }
        return mac;
    }

    public static String getPhoneType() {
        return Build.MODEL;
    }

    public static String getSystemNum() {
        return Build.VERSION.RELEASE;
    }

    public static String getSIMOperator(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telManager.getNetworkOperator();
        // A null or empty operator becomes "-1", so callers never receive an empty string.
        if (operator == null || "".equals(operator)) {
            operator = "-1";
        }
        return operator;
    }

    public static void openUrlByBrowser(Context mContext, String url) {
        Uri content_url = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.addCategory(Intent.CATEGORY_BROWSABLE);
        // setDataAndType sets both fields together; calling setData and then setType would clear
        // the data, because each setter resets the other.
        it.setDataAndType(content_url, "text/html");
        mContext.startActivity(it);
    }

    /**
     * 获取本地ip地址
     */
    public String getLocalIpAddress() {
        // This is an instance method, unlike the rest of the class, so it needs a DeviceUtil
        // object.
        try {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns the first non-loopback address in interface enumeration order, which
                    // may be IPv6 or link-local rather than an IPv4 address.
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("WifiPreference IpAddress", ex.toString());
        }
        // Null when no such address exists or the enumeration throws.
        return null;
    }

}
