/*
 * Asks the OAID library for the device's OAID. getDeviceIds starts the library with this object as
 * its listener. Any return code other than the delayed-result code is passed to BingoManager as
 * "not supported", and no callback is expected. With the delayed code, the library later calls
 * OnSupport, which either marks OAID unsupported or hands the OAID to the AppIdsUpdater given at
 * construction.
 */
package com.quaviro.bingolibrary.util;

import android.content.Context;

import com.bun.miitmdid.core.ErrorCode;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.quaviro.bingolibrary.api.BingoManager;

/**
 * 通过移动安全联盟OAID库获取设备id，结果经AppIdsUpdater回调
 */
public class MiitHelper implements IIdentifierListener {

    private AppIdsUpdater appIdsUpdater;

    public MiitHelper(AppIdsUpdater callback) {
        appIdsUpdater = callback;
    }

    public void getDeviceIds(Context cxt) {
        int code = MdidSdkHelper.InitSdk(cxt, true, this);
        // 结果延迟返回时由OnSupport回调，其他返回码表示不支持或出错
        if (code != ErrorCode.INIT_ERROR_RESULT_DELAY) {
            BingoManager.setIsSupportOaid(false, code);
        }
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        if (!isSupport) {
            BingoManager.setIsSupportOaid(false);
            return;
        }
        // The OAID only reaches BingoManager through the updater's OnIdsAvalid, not directly from
        // this class.
        appIdsUpdater.OnIdsAvalid(supplier.getOAID());
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }
}
