package com.brinelia.newswear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.samsung.android.sdk.accessory.SAPeerAgent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    CordovaWebView appView;
    FeedPlugin feedPlugin;

    @Before
    public void setUp() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        appView = (CordovaWebView) activity.findViewById(100);
        feedPlugin = (FeedPlugin) appView.pluginManager.getPlugin("FeedPlugin");
    }

    void send(String action, Object value) throws Exception {
        assertTrue(feedPlugin.execute(action, new JSONArray().put(value), null));
    }

    @Test
    public void opensSettingsPageWithBothPlugins() {
        assertEquals("file:///android_asset/www/index.html", shadowOf(appView).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(feedPlugin);
        assertTrue(appView.pluginManager.getPlugin("RefreshFeedsPlugin") instanceof RefreshFeedsPlugin);
    }

    @Test
    public void savesOneSettingsRowThenItsFeedCount() throws Exception {
        send("feedCount", 3);
        assertEquals(0, SettingsActivity.mydb.numberOfRows());
        JSONArray feeds = new JSONArray("[{\"feed\":{\"title\":\"World\"}}]");
        for (String image : new String[] {"old.png", "world.png"}) {
            send("categoryUrls", new JSONArray().put("http://news.example/world.rss"));
            send("feeds", feeds);
            send("categoryImage", new JSONArray().put(image));
        }
        send("feedCount", 7);
        assertEquals(1, SettingsActivity.mydb.numberOfRows());
        Cursor rs = SettingsActivity.mydb.getData(1);
        assertTrue(rs.moveToFirst());
        assertEquals(feeds.toString(), rs.getString(rs.getColumnIndex(DBHelper.FEEDS_COLUMN_CONTENT)));
        assertEquals("[\"http:\\/\\/news.example\\/world.rss\"]", rs.getString(rs.getColumnIndex(DBHelper.FEEDS_COLUMN_URLS)));
        assertEquals("[\"world.png\"]", rs.getString(rs.getColumnIndex(DBHelper.FEEDS_COLUMN_IMAGES)));
        assertEquals(7, rs.getInt(rs.getColumnIndex(DBHelper.FEEDS_COLUMN_FEEDCOUNT)));
        rs.close();
    }

    @Test
    public void pageFeedsReachTheConnectedWatch() throws Exception {
        NewsWearServiceProvider service = Robolectric.buildService(NewsWearServiceProvider.class).create().get();
        SAPeerAgent watch = new SAPeerAgent("NewsWear watch");
        NewsWearServiceProvider.NewsWearServiceProviderConnection connection =
                NewsWearServiceProviderTest.connect(service, watch);
        // ids are the clock & 255: 0 is one of them
        NewsWearServiceProvider.connectionMap.clear();
        NewsWearServiceProvider.connectionMap.put(0, connection);
        JSONArray feeds = new JSONArray("[{\"feed\":{\"title\":\"World\"}}]");
        send("feeds", feeds);
        assertEquals(1, watch.received.size());
        assertEquals(123, (int) watch.received.get(0).getKey());
        assertEquals(feeds.toString(4), new String(watch.received.get(0).getValue()));
        NewsWearServiceProvider.connectionMap.clear();
        send("feeds", feeds);
        assertEquals(1, watch.received.size());
    }

    @Test
    public void refreshRunsThePageFetchFeeds() {
        ((RefreshFeedsPlugin) appView.pluginManager.getPlugin("RefreshFeedsPlugin")).refreshFeeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:fetchFeeds()", shadowOf(appView).getLastLoadedUrl());
    }

    @Test
    public void nullActionReportsError() throws Exception {
        final PluginResult[] result = new PluginResult[1];
        CallbackContext callback = new CallbackContext("1", appView) {
            @Override
            public void sendPluginResult(PluginResult pluginResult) {
                result[0] = pluginResult;
            }
        };
        assertFalse(feedPlugin.execute(null, new JSONArray(), callback));
        assertEquals("Error", result[0].getStrMessage());
    }
}
