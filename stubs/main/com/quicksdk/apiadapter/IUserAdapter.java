/* Stand-in for the host aggregator framework (com.quicksdk), which loads the channel adapter: only what the adapter and the host example call. */
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

public interface IUserAdapter {
    UserInfo getUserInfo(Activity activity);
    void login(Activity activity);
    void logout(Activity activity);
    void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isLogin);
}
