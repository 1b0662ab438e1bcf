/*
 * Stand-in for the Chromium host's org.chromium.net.ProxyChangeListener: the browser's network stack
 * creates one at start-up (create()), and the app hands it the proxy settings to use (a PAC URL
 * while the VPN is on). Here the last configuration is kept and can be read back with
 * getProxyConfig(); no traffic is routed by it.
 */
package org.chromium.net;

import android.util.Log;

import java.util.Arrays;

public class ProxyChangeListener {
    private static final String TAG = "ProxyChangeListener";

    /** The listener the network stack created, or null before that. */
    public static volatile ProxyChangeListener proxyChangeListener;

    private volatile ProxyConfig mProxyConfig;

    /** Proxy settings: host and port of a fixed proxy, or a PAC URL, and hosts that bypass it. */
    public static class ProxyConfig {
        public final String mHost;
        public final int mPort;
        public final String mPacUrl;
        public final String[] mExclusionList;

        public ProxyConfig(String host, int port, String pacUrl, String[] exclusionList) {
            mHost = host;
            mPort = port;
            mPacUrl = pacUrl;
            mExclusionList = exclusionList == null ? new String[0] : exclusionList.clone();
        }

        @Override
        public String toString() {
            return "ProxyConfig{host=" + mHost + ", port=" + mPort + ", pacUrl=" + mPacUrl
                    + ", exclusionList=" + Arrays.toString(mExclusionList) + "}";
        }
    }

    private ProxyChangeListener() {
    }

    /** Creates the listener and makes it the one in proxyChangeListener. */
    public static ProxyChangeListener create() {
        ProxyChangeListener listener = new ProxyChangeListener();
        proxyChangeListener = listener;
        return listener;
    }

    /** Takes new proxy settings; they replace the previous ones. */
    public void proxySettingsChanged2(ProxyConfig config) {
        mProxyConfig = config;
        Log.i(TAG, "proxy settings changed: " + config);
    }

    /** The settings last given to proxySettingsChanged2, or null. */
    public ProxyConfig getProxyConfig() {
        return mProxyConfig;
    }
}
