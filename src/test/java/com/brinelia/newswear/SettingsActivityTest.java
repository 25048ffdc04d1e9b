package com.brinelia.newswear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    static CordovaWebView start() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        return (CordovaWebView) activity.findViewById(100);
    }

    @Test
    public void opensSettingsPageWithBothPlugins() {
        CordovaWebView appView = start();
        assertEquals("file:///android_asset/www/index.html", shadowOf(appView).getLastLoadedUrl());
        assertTrue(appView.pluginManager.getPlugin("FeedPlugin") instanceof FeedPlugin);
        assertTrue(appView.pluginManager.getPlugin("RefreshFeedsPlugin") instanceof RefreshFeedsPlugin);
    }
}
