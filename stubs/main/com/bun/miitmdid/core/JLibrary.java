/* Stand-in for the device OAID library (com.bun.miitmdid / com.bun.supplier), a device service: only what MiitHelper and BingoManager call. */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    /** Loads the library's native part on a device; the stand-in has none to load. */
    public static void InitEntry(Context context) {
    }
}
