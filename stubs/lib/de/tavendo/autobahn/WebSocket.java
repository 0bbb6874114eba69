// Stand-in for Autobahn|Android's de.tavendo.autobahn.WebSocket (not served): the callback interface
// network/SocketConnection implements. WebSocketConnection calls it on the main looper.
package de.tavendo.autobahn;

public interface WebSocket {

    interface ConnectionHandler {
        void onOpen();

        /** code and reason are the close code and reason Java-WebSocket reports (-1 when it never connected). */
        void onClose(int code, String reason);

        void onTextMessage(String payload);

        void onRawTextMessage(byte[] payload);

        void onBinaryMessage(byte[] payload);
    }
}
