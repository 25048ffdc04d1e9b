package com.brinelia.newswear;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.samsung.android.sdk.accessory.SAPeerAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsWearServiceProviderTest {

    NewsWearServiceProvider service;
    SAPeerAgent watch = new SAPeerAgent("NewsWear watch");

    /** Starts the service and connects the watch; returns its connection. */
    static NewsWearServiceProvider.NewsWearServiceProviderConnection connect(NewsWearServiceProvider service, SAPeerAgent watch) {
        NewsWearServiceProvider.connectionMap = null;
        service.onServiceConnectionRequested(watch);
        return NewsWearServiceProvider.connectionMap.values().iterator().next();
    }

    @Before
    public void setUp() {
        service = Robolectric.buildService(NewsWearServiceProvider.class).create().get();
    }

    @Test
    public void watchConnectsAndDisconnects() {
        NewsWearServiceProvider.NewsWearServiceProviderConnection connection = connect(service, watch);
        assertSame(service, ((NewsWearServiceProvider.LocalBinder) service.onBind(null)).getService());
        connection.onServiceConnectionLost(0);
        assertFalse(NewsWearServiceProvider.connectionMap.containsValue(connection));
    }
}
