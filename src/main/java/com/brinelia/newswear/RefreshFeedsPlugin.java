package com.brinelia.newswear;

import org.apache.cordova.CordovaPlugin;

/**
 * Plugin that asks the page script fetchFeeds() to run again.
 */
public class RefreshFeedsPlugin extends CordovaPlugin {

	public void refreshFeeds()
	{
		final Runnable runnable=new Runnable() {
            @Override
            public void run() {
            	// WebView work must run on the UI thread; the settings page's own view runs it.
            	webView.loadUrl("javascript:fetchFeeds()");
            }
        };
        cordova.getActivity().runOnUiThread(runnable);
	}
	
}
