/*
 * Stand-in for the Autobahn Android websocket library (see WebSocketConnection): a connection
 * that can't be started.
 */
package de.tavendo.autobahn;

public class WebSocketException extends Exception {
    public WebSocketException(String message) {
        super(message);
    }
}
