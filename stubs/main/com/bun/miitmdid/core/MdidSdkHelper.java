/* Stand-in for the device OAID library (com.bun.miitmdid / com.bun.supplier), a device service: only what MiitHelper and BingoManager call. */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    /** This device's OAID: made once per run. */
    private static final String OAID = UUID.randomUUID().toString();

    /** Answers through the listener on a thread of its own, as the library does. */
    public static int InitSdk(Context context, boolean isGetOAID, final IIdentifierListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.OnSupport(true, new IdSupplier() {
                    @Override
                    public String getOAID() {
                        return OAID;
                    }
                });
            }
        }, "oaid-lookup").start();
        return ErrorCode.INIT_ERROR_RESULT_DELAY;
    }
}
