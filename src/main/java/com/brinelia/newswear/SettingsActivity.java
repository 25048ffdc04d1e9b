/*
 * Hosts the Cordova settings web page and creates the static DBHelper that FeedPlugin uses for its
 * database actions.
 */
package com.brinelia.newswear;

import android.os.Bundle;
import android.webkit.WebView;

import org.apache.cordova.CordovaActivity;

public class SettingsActivity extends CordovaActivity
{
    public static WebView webViewActivity;
    public static DBHelper mydb;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	// Created before super.onCreate, so the database is there before the page's plugins can
    	// call FeedPlugin.
    	mydb = new DBHelper(this);
        super.onCreate(savedInstanceState);
        super.init();
        // launchUrl is the start page that Cordova reads from the app's configuration.
        loadUrl(launchUrl);
       
    }
    
    @Override
    public CordovaActivity getActivity()
    {
    	return this;
    }
    
    
}
