/*
 * Stand-in for the app's backend, for tests and local runs (not the real services). Starts every
 * listener at the address the hosts file gives its host name:
 *   ws://socket-host.example/channel (port 80)   the JSON API (SocketApi)
 *   http  port 80 of api.obstacle-events.example  race list, race detail, video playlist, media (WebServer)
 *   https port 443 of media-cdn.example           S3 upload/delete and the media CDN (WebServer)
 * Race and video data come from races.json and playlist.json in stubs/server/ (property
 * backend.data.dir); chat accounts are written to the directory in property chat.accounts.dir.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class BackendServer {
    private static boolean started;

    private BackendServer() {
    }

    /** Runs until killed. */
    public static void main(String[] args) throws Exception {
        ensureStarted();
        System.out.println("backend stand-in running: ws://socket-host.example/channel, http and https on "
                + InetAddress.getByName("media-cdn.example").getHostAddress());
        Thread.currentThread().join();
    }

    /** Starts all listeners once; a port that is already bound counts as served by a running instance. */
    public static synchronized void ensureStarted() {
        if (started) return;
        started = true;
        try {
            String dir = System.getProperty("backend.data.dir", "stubs/server");
            String racesText = new String(Files.readAllBytes(Paths.get(dir, "races.json")), StandardCharsets.UTF_8);
            String videosText = new String(Files.readAllBytes(Paths.get(dir, "playlist.json")), StandardCharsets.UTF_8);
            JsonArray races = new JsonParser().parse(racesText).getAsJsonArray();
            JsonObject playlists = new JsonParser().parse(videosText).getAsJsonObject();
            WebServer web = new WebServer(races, playlists, racesText + videosText);
            InetAddress webHost = InetAddress.getByName("api.obstacle-events.example");
            InetAddress tlsHost = InetAddress.getByName("media-cdn.example");
            try {
                web.startHttp(new InetSocketAddress(webHost, 80));
            } catch (BindException running) {
                // served already
            }
            try {
                web.startHttps(new InetSocketAddress(tlsHost, 443), "stubs/tls/server.p12");
            } catch (BindException running) {
                // served already
            }
            InetSocketAddress wsAddress = new InetSocketAddress(InetAddress.getByName("socket-host.example"), 80);
            if (free(wsAddress)) {
                SocketApi api = new SocketApi(wsAddress, races);
                api.start();
                api.started.await();
                if (api.startError != null && !(api.startError instanceof BindException)) throw api.startError;
            }
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    private static boolean free(InetSocketAddress address) throws IOException {
        try (ServerSocket probe = new ServerSocket()) {
            probe.setReuseAddress(true);
            probe.bind(address);
            return true;
        } catch (BindException e) {
            return false;
        }
    }
}
