/* Stand-in for the host aggregator framework (com.quicksdk), which loads the channel adapter: only what the adapter and the host example call. */
package com.quicksdk.apiadapter;

import android.app.Activity;

public interface ISdkAdapter {
    void init(Activity activity);
    void checkUpdate(Activity activity);
    void exit(Activity activity);
    String getChannelSdkVersion();
    String getSdkSubVersion();
    boolean isShowExitDialog();
}
