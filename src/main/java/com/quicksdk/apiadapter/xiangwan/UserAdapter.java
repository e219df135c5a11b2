/*
 * Handles the account flow for the channel. login hands a callback to BingoManager, and its
 * success reply supplies a user id that loginSuccessed wraps in a UserInfo and passes, with the
 * login notifier, to Connect.login. The cached userInfo is what getUserInfo returns: it is
 * replaced on login or account switch and cleared on logout. setGameRoleInfo forwards role data
 * both to CheckGameRoleInfo and, as a string map, to the SDK. Failure, cancel and logout results
 * go straight to the matching QuickSDK notifier, each guarded against a null notifier.
 */
package com.quicksdk.apiadapter.xiangwan;

import android.app.Activity;
import android.util.Log;

import com.quaviro.bingolibrary.api.BingoManager;
import com.quaviro.bingolibrary.callback.ILoginCallback;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;

import java.util.HashMap;

/**
 * SDK用户相关实现类
 * 
 */
public class UserAdapter implements IUserAdapter {
	/**
	 * Holder idiom: the instance is created lazily on the first getInstance call and only once,
	 * with class initialization giving thread safety.
	 */
	private static class AdapterHolder {
		static UserAdapter instance = new UserAdapter();
	}

	public static UserAdapter getInstance() {
		return AdapterHolder.instance;
	}

	/**
	 * Null until a login or account switch succeeds, and null again after logout, so getUserInfo
	 * returns null for a signed-out user.
	 */
	private UserInfo userInfo = null;
	private String TAG = ActivityAdapter.TAG;
	/**
	 * Becomes true the first time role info is set with isLogin true and stays true for this
	 * instance.
	 */
	private boolean roleInfoSet = false;

	@Override
	public UserInfo getUserInfo(Activity activity) {
		return userInfo;
	}

	@Override
	public void login(final Activity activity) {
		Log.d(TAG, "login");
		try {
			
			BingoManager.getInstance().login(activity, new ILoginCallback() {
				
				@Override
				public void onSuccess(HashMap<String, Object> param) {
					// The SDK reply carries the id under the key userid. It is used as both UID
					// and user name, and the token is left empty. A missing key gives null, and a
					// non-String value would throw here inside the callback, outside the try
					// below.
					String userId = (String) param.get("userid");
					loginSuccessed(activity, userId, userId, "");
				}
				
				@Override
				public void onFailed(String message) {
					loginFailed(message);
				}
			});
			

		} catch (Exception e) {
			// Only exceptions thrown while starting the login reach here; later failures arrive
			// through onFailed.
			ExCollector.reportError(e, ExNode.LOGIN);
			loginFailed(e);
		}

	}

	/**
	 * 登录取消回调
	 */
	public void loginCanceled() {
		Log.d(TAG, "login canceled");
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onCancel();
		}

	}

	/**
	 * 登录失败回调
	 * 
	 * @param message
	 *            登录失败消息
	 */
	public void loginFailed(String message) {
		Log.e(TAG, "login failed content：" + message);
		// Null becomes an empty string before it reaches the notifier.
		message = message == null ? "" : message;
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onFailed(message, "");
		}
	}

	/**
	 * 登录失败回调
	 * 
	 * @param throwable
	 *            异常信息
	 */
	public void loginFailed(Throwable throwable) {
		Log.e(TAG, "login failed");
		SdkAdapter.printThrowableInfo(throwable);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier()
					.onFailed(throwable.getMessage(), "");
		}
	}

	/**
	 * 登录成功回调
	 * 
	 * @param uid
	 *            用户ID
	 * @param userName
	 *            用户名称
	 * @param token
	 *            用户登录凭证
	 */
	public void loginSuccessed(final Activity activity, String uid,
			String userName, String token) {
		Log.d(TAG, "login successed");
		// A fresh UserInfo replaces any previous one before Connect.login runs, so getUserInfo
		// already reflects the new account even if that later step fails.
		userInfo = new UserInfo();
		userInfo.setUID(uid);
		userInfo.setUserName(userName);
		userInfo.setToken(token);

		// This method sends no success notification itself; the login notifier is handed to
		// Connect.login instead.
		Connect.getInstance().login(activity, userInfo,
				QuickSDK.getInstance().getLoginNotifier());
	}

	@Override
	public void logout(final Activity activity) {
		Log.d(TAG, "logout");
		try {
			// Logout only clears local state and reports success; the channel SDK is not called.
			logoutSuccessed();

		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGOUT);
			logoutFailed(e);
		}

	}

	/**
	 * 登出失败回调
	 * 
	 * @param message
	 *            登出失败消息
	 */
	public void logoutFailed(String message) {
		Log.e(TAG, "logout failed content：" + message);
		message = message == null ? "" : message;
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onFailed(message, "");
		}
	}

	/**
	 * 登出失败回调
	 * 
	 * @param throwable
	 *            异常信息
	 */
	public void logoutFailed(Throwable throwable) {
		Log.e(TAG, "logout failed");
		SdkAdapter.printThrowableInfo(throwable);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier()
					.onFailed(throwable.getMessage(), "");
		}
	}

	/**
	 * 登出成功回调
	 */
	public void logoutSuccessed() {
		Log.d(TAG, "logout successed");
		// Clearing the cached user makes getUserInfo return null until the next login or account
		// switch.
		userInfo = null;
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onSuccess();
		}
	}

	@Override
	public void setGameRoleInfo(final Activity activity, GameRoleInfo gameRoleInfo,
			boolean isLogin) {
		Log.d(TAG, "setGameRoleInfo");
		// The role object is handed to CheckGameRoleInfo first, then mapped below for the channel
		// SDK.
		CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);
		if (isLogin) {
			roleInfoSet = true;
		}
		
		// Each field goes in under the key name given to setRoleInfo. Level and power are stored
		// as strings, as the map's value type requires.
		HashMap<String, String> roleInfo = new HashMap<>();
		roleInfo.put("serverId", gameRoleInfo.getServerID());
		roleInfo.put("serverName", gameRoleInfo.getServerName());
		roleInfo.put("roleId", gameRoleInfo.getGameRoleID());
		roleInfo.put("roleName", gameRoleInfo.getGameRoleName());
		roleInfo.put("level", gameRoleInfo.getGameRoleLevel());
		roleInfo.put("power", gameRoleInfo.getGameRolePower());
		
		// Sent on every call, whether isLogin is true or false.
		BingoManager.getInstance().setRoleInfo(activity, roleInfo);

	}

	/**
	 * 游戏切换账号取消回调
	 */
	public void switchAccountCanceled() {
		Log.d(TAG, "switchAccount canceled");
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
		}
	}

	/**
	 * 游戏切换帐号失败回调。这只是切换失败的回调，不是切换后登录失败的回调。
	 * 
	 * 
	 * @param message
	 *            切换账号失败回调消息
	 */
	public void switchAccountFailed(String message) {
		Log.e(TAG, "switchAccount failed content：" + message);
		// Null becomes an empty string before it reaches the switch-account notifier.
		message = message == null ? "" : message;
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier()
					.onFailed(message, "");
		}
	}

	/**
	 * 游戏切换账号成功回调。
	 * 
	 * 
	 * @param uid
	 *            用户ID
	 * @param userName
	 *            用户名称
	 * @param token
	 *            用户登录凭证
	 */
	public void switchAccountSuccessed(Activity activity, String uid,
			String userName, String token) {
		Log.d(TAG, "switchAccount successed");
		
		// Mirrors loginSuccessed, but passes the switch-account notifier to Connect.login instead
		// of the login notifier.
		userInfo = new UserInfo();
		userInfo.setUID(uid);
		userInfo.setUserName(userName);
		userInfo.setToken(token);
		Connect.getInstance().login(activity, userInfo,
				QuickSDK.getInstance().getSwitchAccountNotifier());
		
		
	}

}
