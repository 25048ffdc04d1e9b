// Stand-in for Samsung's Accessory SDK, which can't be had here: only what NewsWear calls.
package com.samsung.android.sdk.accessory;

import java.io.IOException;

/** A connection to one peer: send hands the bytes to it; the watch's side calls onReceive and onServiceConnectionLost. */
public abstract class SASocket {
    SAPeerAgent peer;

    protected SASocket(String name) {
    }

    public void send(int channelId, byte[] data) throws IOException {
        if (peer == null) {
            throw new IOException("Not connected");
        }
        peer.receive(channelId, data);
    }

    public abstract void onError(int channelId, String errorString, int error);

    public abstract void onReceive(int channelId, byte[] data);

    protected abstract void onServiceConnectionLost(int errorCode);
}
