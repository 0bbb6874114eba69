// Stand-in for Autobahn|Android's de.tavendo.autobahn.WebSocketConnection (not served), with the
// members network/SocketConnection uses. The wire work is done by Java-WebSocket's WebSocketClient;
// frames are sent from the writer thread (mWriter) and the handler is called back on the main
// looper. Text frames go to onTextMessage, binary frames to onBinaryMessage. A connection that
// closes without disconnect() is opened again after the options' reconnect interval.
// Subprotocols and extra headers are not supported (the caller passes null for both).
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.List;

public class WebSocketConnection implements WebSocket {

    /** Handler on the writer thread; its looper quits when the connection closes. */
    public Handler mWriter;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private URI mUri;
    private ConnectionHandler mHandler;
    private WebSocketOptions mOptions;
    private volatile WebSocketClient mClient;
    private volatile boolean mDisconnecting;

    private final Runnable mReconnect = new Runnable() {
        @Override
        public void run() {
            reconnect();
        }
    };

    public void connect(String wsUri, String[] wsSubprotocols, ConnectionHandler wsHandler,
                        WebSocketOptions options, List<?> headers) throws WebSocketException {
        try {
            mUri = new URI(wsUri);
        } catch (URISyntaxException e) {
            throw new WebSocketException("invalid WebSockets URI: " + wsUri);
        }
        mHandler = wsHandler;
        mOptions = options != null ? options : new WebSocketOptions();
        open();
    }

    private void open() {
        mDisconnecting = false;
        HandlerThread writer = new HandlerThread("WebSocketWriter");
        writer.start();
        mWriter = new Handler(writer.getLooper());
        mClient = new WebSocketClient(mUri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.onOpen();
                    }
                });
            }

            @Override
            public void onMessage(final String message) {
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.onTextMessage(message);
                    }
                });
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                final byte[] payload = new byte[bytes.remaining()];
                bytes.get(payload);
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.onBinaryMessage(payload);
                    }
                });
            }

            @Override
            public void onClose(final int code, final String reason, boolean remote) {
                mWriter.getLooper().quitSafely();
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.onClose(code, reason);
                    }
                });
                if (!mDisconnecting && mOptions.getReconnectInterval() > 0) {
                    mMain.postDelayed(mReconnect, mOptions.getReconnectInterval());
                }
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
            }
        };
        mClient.connect();
    }

    public boolean isConnected() {
        return mClient != null && mClient.isOpen();
    }

    public void sendBinaryMessage(final byte[] payload) {
        mWriter.post(new Runnable() {
            @Override
            public void run() {
                mClient.send(payload);
            }
        });
    }

    /** Opens the connection again to the last URI when it is not connected; false when it is. */
    public boolean reconnect() {
        if (isConnected() || mUri == null) {
            return false;
        }
        stopTimerNotify();
        open();
        return true;
    }

    /** Cancels a pending automatic reconnect. */
    public void stopTimerNotify() {
        mMain.removeCallbacks(mReconnect);
    }

    /** Closes with code 1000; no automatic reconnect follows. */
    public void disconnect() {
        mDisconnecting = true;
        stopTimerNotify();
        if (mClient != null) {
            mClient.close(1000);
        }
    }
}
