package com.brinelia.newswear;

import android.webkit.WebView;
import android.widget.LinearLayout;

import org.apache.cordova.CordovaPlugin;

/**
 * Plugin that asks the page script fetchFeeds() to run again.
 */
public class RefreshFeedsPlugin extends CordovaPlugin {

WebView customeWebView;
	
	public void refreshFeeds()
	{
		final Runnable runnable=new Runnable() {
            @Override
            public void run() {
            	// WebView work must run on the UI thread; the new view is attached to a layout
            	// that is never shown.
            	LinearLayout main = new LinearLayout(cordova.getActivity());
            	customeWebView = new WebView(cordova.getActivity());
            	customeWebView.loadUrl("javascript:fetchFeeds()");
        		main.addView(customeWebView);
            }
        };
        cordova.getActivity().runOnUiThread(runnable);
	}
	
}
