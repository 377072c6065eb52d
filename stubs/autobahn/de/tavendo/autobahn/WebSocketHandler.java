/*
 * Stand-in for the Autobahn Android websocket library (see WebSocketConnection): the callbacks
 * that the app overrides, each doing nothing here.
 */
package de.tavendo.autobahn;

public class WebSocketHandler {
    public void onOpen() {
    }

    public void onTextMessage(String payload) {
    }

    public void onClose(int code, String reason) {
    }
}
