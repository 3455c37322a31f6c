// Stand-in for the live player SDK's PLNetworkManager (DNS cache for playback hosts): does nothing,
// so no host is looked up.
package com.pili.pldroid.player;

import android.content.Context;

import java.net.UnknownHostException;

public class PLNetworkManager {
    private static final PLNetworkManager INSTANCE = new PLNetworkManager();

    public static PLNetworkManager getInstance() {
        return INSTANCE;
    }

    public void startDnsCacheService(Context context, String[] domains) throws UnknownHostException {
    }

    public void stopDnsCacheService(Context context) {
    }
}
