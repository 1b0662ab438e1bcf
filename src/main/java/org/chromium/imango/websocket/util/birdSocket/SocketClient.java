package org.chromium.imango.websocket.util.birdSocket;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Single TCP link to ss-local's control port. getTCPConnect opens it on its own thread, sends msg
 * and hands every message read to the callback until the link ends. Only one link is kept: a new
 * getTCPConnect or closeSocket closes the previous one, and a link closed that way reports no
 * error.
 */
public class SocketClient {
    private static final String TAG = "SocketClient";
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private static volatile SocketClient single;

    public static SocketClient getSingle() {
        if (single == null) {
            synchronized (SocketClient.class) {
                if (single == null) {
                    single = new SocketClient();
                }
            }
        }
        return single;
    }

    private SocketUtil current;

    private SocketClient() {}

    public interface CallBackSocketTCP {
        /** One message read from the link (one read of at most 1024 bytes). */
        void Receive(String message);

        /** true once connected, false when the link has ended. */
        void isConnect(boolean isconnect);

        /**
         * The link failed: a ConnectException when nothing listens on the port, another
         * IOException when an open link breaks. Not called for links closed by this client.
         */
        void onErr(Exception e);
    }

    public void getTCPConnect(final String host, final int port, final String msg,
            final CallBackSocketTCP callBack) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                connect(host, port, msg, callBack);
            }
        }, "SocketClient-" + port);
        thread.setDaemon(true);
        thread.start();
    }

    /** Closes the current link, if any. */
    public void closeSocket() {
        replaceCurrent(null);
    }

    /** Makes next the current link and closes the one it replaces. */
    private void replaceCurrent(SocketUtil next) {
        SocketUtil previous;
        synchronized (this) {
            previous = current;
            current = next;
        }
        if (previous != null) {
            previous.closeConnect();
        }
    }

    private void connect(String host, int port, String msg, CallBackSocketTCP callBack) {
        Socket socket = new Socket();
        SocketUtil util = new SocketUtil(socket);
        replaceCurrent(util);

        try {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
        } catch (IOException e) {
            // A socket already closed here was closed by closeSocket or a newer link.
            boolean closedByUs = !util.isConnect();
            finish(util);
            if (!closedByUs) {
                callBack.onErr(e);
            }
            return;
        }

        callBack.isConnect(true);
        try {
            if (msg != null && msg.length() > 0) {
                util.sendData(msg);
            }
            while (util.isConnect()) {
                String message = util.receiveData();
                // receiveData gives "" when the peer has closed the link.
                if (message.length() == 0) {
                    break;
                }
                callBack.Receive(message);
            }
        } catch (IOException e) {
            if (util.isConnect()) {
                finish(util);
                callBack.isConnect(false);
                callBack.onErr(e);
                return;
            }
            Log.i(TAG, "link closed: " + e.getMessage());
        }
        finish(util);
        callBack.isConnect(false);
    }

    private void finish(SocketUtil util) {
        synchronized (this) {
            if (current == util) {
                current = null;
            }
        }
        util.closeConnect();
    }
}
