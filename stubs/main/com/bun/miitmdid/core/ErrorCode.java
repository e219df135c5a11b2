/* Stand-in for the device OAID library (com.bun.miitmdid / com.bun.supplier), a device service: only what MiitHelper and BingoManager call. */
package com.bun.miitmdid.core;

public class ErrorCode {
    /** InitSdk's answer when the ids come later through the listener. */
    public static final int INIT_ERROR_RESULT_DELAY = 1008614;
}
