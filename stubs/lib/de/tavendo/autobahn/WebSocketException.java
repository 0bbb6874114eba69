// Stand-in for Autobahn|Android's de.tavendo.autobahn.WebSocketException (not served).
package de.tavendo.autobahn;

public class WebSocketException extends Exception {

    public WebSocketException(String message) {
        super(message);
    }
}
