/*
 * Bridges the host framework's lifecycle calls to the channel SDK held by BingoManager. init reads
 * app_id and app_secret from AppConfig and starts that SDK, and exit asks the SDK to close the
 * game. Each outcome is relayed to the matching init or exit notifier registered on QuickSDK.
 * Every result method checks that notifier for null first, so a result with no listener is only
 * logged. Exceptions thrown while calling the SDK are reported to ExCollector under the matching
 * node before the failure is relayed.
 */
package com.quicksdk.apiadapter.xiangwan;

import android.app.Activity;
import android.util.Log;

import com.quaviro.bingolibrary.api.BingoManager;
import com.quaviro.bingolibrary.callback.IExitCallback;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkAdapter implements ISdkAdapter {
	/**
	 * Holder idiom: the JVM initializes AdapterHolder on the first getInstance call, so the single
	 * instance is created lazily and only once, without explicit locking.
	 */
	private static class AdapterHolder {
		static SdkAdapter instance = new SdkAdapter();
	}

	public static SdkAdapter getInstance() {
		return AdapterHolder.instance;
	}

	/**
	 * Renders the whole stack trace into a string through a StringWriter so it is logged as one
	 * error entry between begin and end markers; t must not be null.
	 */
	public static void printThrowableInfo(Throwable t) {
		Log.e(TAG, "====printThrowableInfo begin====");
		StringWriter sw = new StringWriter();
		PrintWriter out = new PrintWriter(sw);
		t.printStackTrace(out);
		Log.e(TAG, sw.toString());
		Log.e(TAG, "====printThrowableInfo end====");
	}

	/**
	 * Shares ActivityAdapter's tag, so every log line from this class filters under the same tag.
	 */
	private static String TAG = ActivityAdapter.TAG;

	private boolean showExitDialog = true;

	@Override
	public void checkUpdate(final Activity activity) {
	}


	@Override
	public void exit(final Activity activity) {
		Log.d(TAG, "exit");
		try {
			// The outcome arrives later through the callback: onCancel is relayed as an exit
			// failure with a cancel message, and onExit as success. Only exceptions thrown
			// synchronously by exitGame reach the catch below.
			BingoManager.getInstance().exitGame(activity, new IExitCallback() {

				@Override
				public void onCancel() {
					exitFailed("取消");
				}

				@Override
				public void onExit() {
					exitSuccessed();
				}
				
			});
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.EXIT);
			exitFailed(e);
		}

	}

	/**
	 * 游戏退出回调
	 * 
	 * @param message
	 *            退出回调消息
	 */
	public void exitFailed(String message) {
		Log.e(TAG, "exit failed :" + message);
		// Null becomes an empty string, so the notifier is never handed a null message from this
		// overload.
		message = message == null ? "" : message;
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onFailed(message, "");
		}
	}

	/**
	 * 游戏退出回调
	 * 
	 * @param throwable
	 *            异常信息
	 */
	public void exitFailed(Throwable throwable) {
		Log.e(TAG, "exit failed");
		printThrowableInfo(throwable);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			// The exception message is passed as-is, so an exception created without a message
			// yields null here, unlike the String overload.
			QuickSDK.getInstance().getExitNotifier()
					.onFailed(throwable.getMessage(), "");
		}
	}

	/**
	 * 游戏退出回调
	 */
	public void exitSuccessed() {
		Log.d(TAG, "exit successed");
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onSuccess();
		}
	}

	@Override
	public String getChannelSdkVersion() {
		// Fixed version strings reported for this channel adapter; they are not read from the SDK.
		return "3.0";
	}

	@Override
	public String getSdkSubVersion() {
		return "7";
	}

	@Override
	public void init(final Activity activity) {
		Log.d(TAG, "init");
		try {
			
			String appId = AppConfig.getInstance().getConfigValue("app_id");
			String appSecret = AppConfig.getInstance().getConfigValue("app_secret");
			String appKey = AppConfig.getInstance().getConfigValue("app_key");
			//初始化--必接
			BingoManager.getInstance().initSDK(activity.getApplicationContext(), appId, appSecret);
			initSuccessed();
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.INIT);
			initFailed(e);
		}

	}

	/**
	 * SDK 初始化失败
	 * 
	 * @param message
	 *            初始化失败消息
	 */
	public void initFailed(String message) {
		Log.e(TAG, "init failed:" + message);
		message = message == null ? "" : message;
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onFailed(message, "");
		}
	}

	/**
	 * SDK 初始化失败
	 * 
	 * @param throwable
	 *            异常信息
	 */
	public void initFailed(Throwable throwable) {
		Log.e(TAG, "init failed");
		printThrowableInfo(throwable);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier()
					.onFailed(throwable.getMessage(), "");
		}
	}

	/**
	 * SDK 初始化完毕
	 */
	public void initSuccessed() {
		Log.d(TAG, "init successed");
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onSuccess();
		}
	}

	@Override
	public boolean isShowExitDialog() {
		return showExitDialog;
	}

}
