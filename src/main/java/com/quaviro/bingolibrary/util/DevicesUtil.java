/*
 * Returns BingoManager's OAID when it reports support; otherwise returns a failure text carrying
 * its error code, so not every result is an id.
 */
package com.quaviro.bingolibrary.util;

import com.quaviro.bingolibrary.api.BingoManager;

public class DevicesUtil {

    /**
     * 获取oaid
     */
    public static String getOaid(){
        String oaid;
        if (BingoManager.isSupportOaid()) {
            oaid = BingoManager.getOaid();
        } else {
            oaid = "获取失败，ErrorCode: " + BingoManager.getErrorCode();
        }
        return oaid;
    }
}
