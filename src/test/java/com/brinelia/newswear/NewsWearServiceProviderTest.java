package com.brinelia.newswear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.sun.net.httpserver.HttpServer;

import feedload.FeedLoadServer;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class NewsWearServiceProviderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    NewsWearServiceProvider service;
    SAPeerAgent watch = new SAPeerAgent("NewsWear watch");
    NewsWearServiceProvider.NewsWearServiceProviderConnection connection;
    ShadowApplication application;
    HttpServer feedLoad;

    /** Connects the watch to the service; returns its connection. */
    static NewsWearServiceProvider.NewsWearServiceProviderConnection connect(NewsWearServiceProvider service, SAPeerAgent watch) {
        NewsWearServiceProvider.connectionMap = null;
        service.onServiceConnectionRequested(watch);
        return NewsWearServiceProvider.connectionMap.values().iterator().next();
    }

    @Before
    public void setUp() throws Exception {
        service = Robolectric.buildService(NewsWearServiceProvider.class).create().get();
        connection = connect(service, watch);
        application = shadowOf(RuntimeEnvironment.getApplication());
        feedLoad = FeedLoadServer.start(0);
        System.setProperty("newswear.feedLoadUrl", "http://127.0.0.1:" + feedLoad.getAddress().getPort() + "/ajax/services/feed/load");
    }

    @After
    public void tearDown() {
        feedLoad.stop(0);
    }

    void watchSends(String message) {
        connection.onReceive(NewsWearServiceProvider.SAP_SERVICE_CHANNEL_ID, message.getBytes());
    }

    /** Runs the feed answers that reach the main looper until the watch has a message or the seconds pass. */
    void awaitWatch(int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (watch.received.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    String rss(String name, String title) throws Exception {
        File file = folder.newFile(name);
        Files.writeString(file.toPath(), "<rss version=\"2.0\"><channel><title>" + title + "</title>"
                + "<item><title>" + title + " 1</title></item><item><title>" + title + " 2</title></item></channel></rss>");
        return file.toURI().toString();
    }

    void assertSettingsStarted() {
        Intent started = application.getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void watchConnectsAndDisconnects() {
        assertSame(service, ((NewsWearServiceProvider.LocalBinder) service.onBind(null)).getService());
        assertTrue(NewsWearServiceProvider.connectionMap.containsValue(connection));
        connection.onServiceConnectionLost(0);
        assertFalse(NewsWearServiceProvider.connectionMap.containsValue(connection));
    }

    @Test
    public void watchAsksForSettings() {
        watchSends("settings");
        assertSettingsStarted();
    }

    @Test
    public void watchOpensOnlyWebLinks() {
        watchSends("https://news.example/world/1");
        Intent browser = application.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(Uri.parse("https://news.example/world/1"), browser.getData());
        watchSends("ftp://news.example/http/1");
        assertNull(application.getNextStartedActivity());
    }

    @Test
    public void watchGetsNewsOfEveryCategory() throws Exception {
        String world = rss("world.rss", "World"), sport = rss("sport.rss", "Sport");
        NewsWearServiceProvider.mydb.insert("[]", new JSONArray().put(world).put(sport).toString(), "[\"world.png\",\"sport.png\"]", 1);
        watchSends("news");
        awaitWatch(10);
        assertEquals(1, watch.received.size());
        assertEquals(123, (int) watch.received.get(0).getKey());
        JSONArray news = new JSONArray(new String(watch.received.get(0).getValue()));
        assertEquals(2, news.length());
        for (int i = 0; i < 2; i++) {
            JSONObject feed = news.getJSONObject(i).getJSONObject("feed");
            String image = feed.getString("title").equals("World") ? "world.png" : "sport.png";
            assertEquals(image, feed.getString("image"));
            assertEquals(1, feed.getJSONArray("entries").length());
        }
    }

    @Test
    public void settingsWithoutRowAndNewsDespiteAFailedCategory() throws Exception {
        watchSends("news");
        assertSettingsStarted();
        String missing = new File(folder.getRoot(), "missing.rss").toURI().toString();
        NewsWearServiceProvider.mydb.insert("[]", new JSONArray().put(missing).put(rss("world.rss", "World")).toString(), "[\"gone.png\",\"world.png\"]", 5);
        watchSends("news");
        awaitWatch(10);
        JSONArray news = new JSONArray(new String(watch.received.get(0).getValue()));
        assertEquals(1, news.length());
        assertEquals("world.png", news.getJSONObject(0).getJSONObject("feed").getString("image"));
    }
}
