/* Stand-in for the host aggregator framework (com.quicksdk), which loads the channel adapter: only what the adapter and the host example call. */
package com.quicksdk.ex;

import android.util.Log;

public class ExCollector {
    public static void reportError(Throwable throwable, ExNode node) {
        Log.e("QuickSDK", "error at " + node, throwable);
    }
}
