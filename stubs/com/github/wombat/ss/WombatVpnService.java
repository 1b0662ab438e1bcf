/*
 * Stand-in for the VPN library's background VPN service (the Android VpnService behind
 * IWombatService). A VPN tunnel is a device, so no tunnel is made: use(config) goes through the
 * states 1 -> 2 and serves the ss-local control port of the config, use(null) closes it and goes
 * to state 4. State callbacks are delivered in order on one background thread.
 *
 * Control port protocol (what org.chromium.imango.websocket.OnBeDisconnectListener reads): a TCP
 * server on 127.0.0.1:config.controlPort. The client sends nothing (or text that is ignored). The
 * server sends each command as its plain UTF-8 text in one write, with no terminator; the client
 * takes one read (up to 1024 bytes) as one message. Commands the client acts on:
 * token_handshake_failed, http_tls_handshake_failed, user_level_not_match_server,
 * user_service_expired, vpn_service_restart. Stopping the tunnel closes the connections.
 */
package com.github.wombat.ss;

import android.os.RemoteException;
import android.util.Log;

import com.github.wombat.aidl.Config;
import com.github.wombat.aidl.IWombatService;
import com.github.wombat.aidl.IWombatServiceCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class WombatVpnService implements IWombatService {
    private static final String TAG = "WombatVpnService";

    private static WombatVpnService instance;

    /** The one service of the process (what ServiceBoundContext binds to). */
    public static synchronized WombatVpnService getInstance() {
        if (instance == null) {
            instance = new WombatVpnService();
        }
        return instance;
    }

    private final List<IWombatServiceCallback> callbacks = new CopyOnWriteArrayList<>();
    private final List<Socket> controlClients = new CopyOnWriteArrayList<>();
    private final ExecutorService callbackExecutor =
            Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "WombatVpnService-callback");
                    t.setDaemon(true);
                    return t;
                }
            });

    private volatile int state = STATE_STOPPED;
    private volatile long startTime;
    private volatile Config config;
    private ServerSocket controlServer;

    @Override
    public int getState() {
        return state;
    }

    /** The config of the running (or last started) tunnel, null if none was started. */
    public Config getConfig() {
        return config;
    }

    @Override
    public synchronized void use(Config config) throws RemoteException {
        if (config == null) {
            stop("stopped");
            return;
        }
        if (state != STATE_STOPPED) {
            stop("restart");
        }
        this.config = config;
        setState(STATE_CONNECTING, "connecting " + config.profileName);
        try {
            openControlServer(config.controlPort);
        } catch (IOException e) {
            Log.e(TAG, "control port " + config.controlPort + " failed: " + e.getMessage());
            setState(STATE_STOPPED, "control port failed: " + e.getMessage());
            return;
        }
        startTime = System.currentTimeMillis();
        setState(STATE_CONNECTED, "connected");
    }

    @Override
    public synchronized void check() {
        if (state == STATE_CONNECTED && (controlServer == null || controlServer.isClosed())) {
            stop("control port closed");
        }
    }

    @Override
    public long getStartTime() {
        return state == STATE_CONNECTED ? startTime : 0;
    }

    @Override
    public void registerCallback(IWombatServiceCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void unregisterCallback(IWombatServiceCallback callback) {
        callbacks.remove(callback);
    }

    /** Number of clients connected to the control port. */
    public int getControlClientCount() {
        return controlClients.size();
    }

    /**
     * Sends one command (e.g. "user_service_expired") to every connected control client, as its
     * UTF-8 text in one write. Returns how many clients it was written to.
     */
    public int sendControlCommand(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int sent = 0;
        for (Socket client : controlClients) {
            try {
                OutputStream out = client.getOutputStream();
                out.write(bytes);
                out.flush();
                sent++;
            } catch (IOException e) {
                Log.e(TAG, "send to control client failed: " + e.getMessage());
                closeClient(client);
            }
        }
        Log.i(TAG, "control command '" + text + "' sent to " + sent + " client(s)");
        return sent;
    }

    private void stop(String msg) {
        if (state == STATE_STOPPED) {
            return;
        }
        setState(STATE_STOPPING, "stopping");
        closeControlServer();
        startTime = 0;
        setState(STATE_STOPPED, msg);
    }

    private void setState(final int newState, final String msg) {
        state = newState;
        Log.i(TAG, "state " + newState + " " + msg);
        final List<IWombatServiceCallback> targets = new ArrayList<>(callbacks);
        callbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (IWombatServiceCallback callback : targets) {
                    try {
                        callback.stateChanged(newState, msg);
                    } catch (Throwable t) {
                        Log.e(TAG, "stateChanged callback failed", t);
                    }
                }
            }
        });
    }

    private void openControlServer(int port) throws IOException {
        final ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        controlServer = server;
        Thread acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop(server);
            }
        }, "WombatVpnService-control");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    private void acceptLoop(ServerSocket server) {
        while (!server.isClosed()) {
            final Socket client;
            try {
                client = server.accept();
            } catch (IOException e) {
                break;
            }
            controlClients.add(client);
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    readClient(client);
                }
            }, "WombatVpnService-control-client");
            reader.setDaemon(true);
            reader.start();
        }
    }

    /** Reads (and logs) what a client sends until it disconnects. */
    private void readClient(Socket client) {
        byte[] buffer = new byte[1024];
        try {
            InputStream in = client.getInputStream();
            int n;
            while ((n = in.read(buffer)) != -1) {
                Log.i(TAG, "control client sent: " + new String(buffer, 0, n, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // closed
        }
        closeClient(client);
    }

    private void closeClient(Socket client) {
        controlClients.remove(client);
        try {
            client.close();
        } catch (IOException e) {
            // ignore
        }
    }

    private void closeControlServer() {
        if (controlServer != null) {
            try {
                controlServer.close();
            } catch (IOException e) {
                // ignore
            }
            controlServer = null;
        }
        for (Socket client : controlClients) {
            closeClient(client);
        }
    }
}
