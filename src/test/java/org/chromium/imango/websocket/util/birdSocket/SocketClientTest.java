/*
 * Tests SocketClient's TCP link against a loopback ServerSocket. getTCPConnect connects and sends
 * the first message. The callback then reports connected, passes received text to Receive, and
 * after closeSocket reports ended without calling onErr. Every callback is appended to events in
 * order; the list is a CopyOnWriteArrayList because the callbacks arrive on another thread while
 * the test reads it. waitUntil polls up to 100 times at 50 ms, about 5 s.
 */
package org.chromium.imango.websocket.util.birdSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SocketClientTest {
    /** Every callback, in order: the message, "connected"/"ended", or the error's class name. */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final SocketClient.CallBackSocketTCP callback = new SocketClient.CallBackSocketTCP() {
        @Override
        public void Receive(String message) {
            events.add(message);
        }

        @Override
        public void isConnect(boolean isconnect) {
            events.add(isconnect ? "connected" : "ended");
        }

        @Override
        public void onErr(Exception e) {
            events.add(e.getClass().getSimpleName());
        }
    };

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void sendsReceivesAndClosesWithoutError() throws Exception {
        // Port 0 takes any free port, and the loopback address keeps the test on this machine.
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            SocketClient.getSingle().getTCPConnect("127.0.0.1", server.getLocalPort(), "hello", callback);
            Socket peer = server.accept();
            byte[] hello = new byte[5];
            // readFully waits for exactly the five bytes of "hello", so no terminator after the
            // message is expected.
            new DataInputStream(peer.getInputStream()).readFully(hello);
            assertEquals("hello", new String(hello, "UTF-8"));
            // Sent without a newline, yet the client delivers it as one message.
            peer.getOutputStream().write("user_service_expired".getBytes("UTF-8"));
            // Two events: connected and the received text.
            waitUntil(() -> events.size() == 2);
            SocketClient.getSingle().closeSocket();
            waitUntil(() -> events.size() == 3);
            // No exception class name in the list, so closing does not report an error.
            assertEquals("[connected, user_service_expired, ended]", events.toString());
            // -1 means the client has closed its end of the link.
            assertEquals(-1, peer.getInputStream().read());
        }
    }
}
