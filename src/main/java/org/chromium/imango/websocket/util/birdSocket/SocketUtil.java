package org.chromium.imango.websocket.util.birdSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SocketUtil {
    Socket socket;
    NetDataTypeTransform mNetDataTypeTransform;
    public SocketUtil(Socket s){
        socket = s;
        mNetDataTypeTransform = new NetDataTypeTransform();
    }

    public void closeConnect(){
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True until this socket is closed locally; a peer disconnect does not change it.
     */
    public boolean isConnect(){
        return !socket.isClosed();
    }

    public void sendData(String data) throws IOException {
        OutputStream out = socket.getOutputStream();
        out.write(mNetDataTypeTransform.StringToByteArray(data));
    }

    public String receiveData() throws IOException {
        InputStream in = socket.getInputStream();
        byte[] buffer = new byte[1024];
        // One read of at most 1024 bytes; anything longer stays in the stream for later calls.
        // Only the bytes read are decoded; end of stream (-1) gives "".
        int len = in.read(buffer);
        return mNetDataTypeTransform.ByteArraytoString(buffer, Math.max(len, 0));
    }
}
