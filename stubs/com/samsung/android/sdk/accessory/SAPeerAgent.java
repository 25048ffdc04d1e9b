// Stand-in for Samsung's Accessory SDK, which can't be had here: only what NewsWear calls.
package com.samsung.android.sdk.accessory;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stands for the watch app: its name, and each message the phone sent it (channel id, bytes). */
public class SAPeerAgent {
    private final String appName;
    public final List<Map.Entry<Integer, byte[]>> received = new ArrayList<>();

    public SAPeerAgent(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    void receive(int channelId, byte[] data) {
        received.add(new SimpleEntry<>(channelId, data));
    }
}
