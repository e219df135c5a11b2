/*
 * Shows a payment page in a WebView, using the url and orderNo extras from the launching intent.
 * When the page navigates to a link whose scheme does not start with http, that link is handed to
 * another app through an ACTION_VIEW intent started for a result. When any result comes back, this
 * screen finishes, and for that request code it asks IAPManager to check the stored order.
 */
package com.quaviro.bingolibrary;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaviro.bingolibrary.callback.IUICallback;
import com.quaviro.bingolibrary.manager.IAPManager;
import com.quaviro.bingolibrary.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class IBayPayActivity extends BaseActivity { 
	
	WebView mWebView;	
	
	private static final int WXREQUEST = 3001;

	public String url,orderNo;
	
	@Override
	void init() {
		// Extras must carry both keys before init runs, since initWebView loads the url read here.
		Bundle bundle = getIntent().getExtras();
		url = bundle.getString("url");
		orderNo = bundle.getString("orderNo");
		LogUtil.logi("urlurl:"+url);
		LogUtil.logi("orderNo:"+orderNo);
		initWebView();  
	}

	@Override
	void setLayout() {
		setContentView(getLayoutResIDByName("bingo_ibay"));  
	}

	@Override
	void setListener() {
		
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(){
		mWebView = (WebView) findViewByName("webView");	
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
	 	mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new WebViewClient() {
	           @Override
	           public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        	   // Non-http schemes are handed over to the app that can open them
	        	   boolean isIntercept = false;
	        	   if (!TextUtils.isEmpty(url) && (!url.startsWith("http") && !url.startsWith("https"))) {
	        		   toLoadInnerApp(url);
	        		   isIntercept = true;
	        	   }
	        	   return isIntercept;
	           }
		});
		Map<String,String> extraHeaders = new HashMap<String,String>();       
		extraHeaders.put("Referer", "http://www.referer.example");       
		// The extra Referer header is passed with this initial load call only.
		mWebView.loadUrl(url,extraHeaders);
	}
	
	private void toLoadInnerApp(String url){
		Intent it;
		try
		{
			it = new Intent(Intent.ACTION_VIEW);
			it.setData(Uri.parse(url));
			// Any exception from starting the activity is caught and dropped, and the link still
			// counts as intercepted.
			startActivityForResult(it, WXREQUEST);
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The screen finishes for every result code. For WXREQUEST it also sends the stored order
		// number to checkOrder, and the callback ignores whatever it returns.
		finish();
		if (requestCode == WXREQUEST) {
			HashMap<String, String> parms = new HashMap<>();
			parms.put("orderNo", orderNo);
			IAPManager.getInstance().checkOrder(this, parms, new IUICallback() {
				
				@Override
				public void updateUI(HashMap<String, Object> result) {
				}
			});
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
