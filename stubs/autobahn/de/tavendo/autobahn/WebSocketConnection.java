/*
 * Stand-in for the Autobahn Android websocket library, which no registry serves: only the members
 * that the app calls. The socket work is handed on to Java-WebSocket; the handler's callbacks run
 * on the main thread, as the app expects them.
 */
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;

public class WebSocketConnection {
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private WebSocketClient client;

    /**
     * Starts connecting and returns at once; onOpen follows, or onClose when the connection can't
     * be opened.
     */
    public void connect(String wsUri, final WebSocketHandler handler) throws WebSocketException {
        try {
            client = new WebSocketClient(new URI(wsUri)) {
                @Override
                public void onOpen(ServerHandshake handshake) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onOpen();
                        }
                    });
                }

                @Override
                public void onMessage(final String payload) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onTextMessage(payload);
                        }
                    });
                }

                @Override
                public void onClose(final int code, final String reason, boolean remote) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            // The code passed on is Java-WebSocket's own close code, unchanged,
                            // and not one of the CLOSE_ constants that Autobahn passes to its
                            // handler.
                            handler.onClose(code, reason);
                        }
                    });
                }

                @Override
                public void onError(Exception ex) {
                    // onClose follows every error that ends the connection
                }
            };
        } catch (URISyntaxException e) {
            throw new WebSocketException(e.toString());
        }
        client.connect();
    }

    public boolean isConnected() {
        return client != null && client.isOpen();
    }

    public void sendTextMessage(String payload) {
        client.send(payload);
    }

    public void disconnect() {
        client.close();
    }
}
