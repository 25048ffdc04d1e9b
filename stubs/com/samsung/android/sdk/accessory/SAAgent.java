// Stand-in for Samsung's Accessory SDK, which can't be had here: only what NewsWear calls.
package com.samsung.android.sdk.accessory;

import android.app.Service;

/** An accessory service; the watch's side calls onServiceConnectionRequested. */
public abstract class SAAgent extends Service {
    private final Class<? extends SASocket> socketClass;

    protected SAAgent(String name, Class<? extends SASocket> socketClass) {
        this.socketClass = socketClass;
    }

    /** Makes the agent's socket (an inner class of the agent), joins it to the peer and reports success. */
    protected void acceptServiceConnectionRequest(SAPeerAgent peerAgent) {
        SASocket socket;
        try {
            socket = socketClass.getDeclaredConstructor(socketClass.getEnclosingClass()).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        socket.peer = peerAgent;
        onServiceConnectionResponse(socket, 0);
    }

    protected abstract void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result);

    protected abstract void onServiceConnectionResponse(SASocket socket, int result);

    protected abstract void onServiceConnectionRequested(SAPeerAgent peerAgent);
}
