// Stand-in for a smart TV set on the LAN: the Samsung remote-control and LG webOS websockets, on 127.0.0.1.
package cz.mitador.martinmatousek.fdbcztvprogram.stubs;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * One server answers as either set, by the path and the messages: a connection on
 * /api/v2/channels/samsung.remote.control is the Samsung set (greets with ms.channel.connect, records
 * each DataOfCmd key); any other path is the LG set (answers register and getPointerInputSocket),
 * and /pointer is the LG pointer socket (records the name of each button). Keys of both kinds land
 * in one list, e.g. KEY_1 … KEY_ENTER or NUM_1 … ENTER.
 */
public class SmartTvStandIn {
    public static final String LG_CLIENT_KEY = "standin-client-key";
    private static final String SAMSUNG_PATH = "/api/v2/channels/samsung.remote.control";
    private static final String POINTER_PATH = "/pointer";
    private static final Pattern SAMSUNG_KEY = Pattern.compile("\"DataOfCmd\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern LG_BUTTON = Pattern.compile("(?m)^name:(.*)$");
    private static final Pattern LG_TYPE = Pattern.compile("\"type\"\\s*:\\s*\"(\\w+)\"");

    private final int port;
    private final List<String> keys = new ArrayList<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception startError;
    private final WebSocketServer server;

    public SmartTvStandIn(int port) {
        this.port = port;
        server = new WebSocketServer(new InetSocketAddress("127.0.0.1", port)) {
            @Override
            public void onStart() {
                started.countDown();
            }

            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                if (handshake.getResourceDescriptor().startsWith(SAMSUNG_PATH)) {
                    conn.send("{\"event\":\"ms.channel.connect\"}");
                }
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                String path = conn.getResourceDescriptor();
                if (path.startsWith(SAMSUNG_PATH)) {
                    record(SAMSUNG_KEY.matcher(message));
                } else if (path.startsWith(POINTER_PATH)) {
                    record(LG_BUTTON.matcher(message));
                } else {
                    // Replies carry fixed ids, where a real set echoes each request's id, and
                    // requests other than these two get no answer.
                    Matcher type = LG_TYPE.matcher(message);
                    if (type.find() && type.group(1).equals("register")) {
                        // A real set first answers register with a pairing prompt and sends
                        // registered only once the user accepts.
                        conn.send("{\"type\":\"registered\",\"id\":\"register_0\",\"payload\":{\"client-key\":\""
                                + LG_CLIENT_KEY + "\"}}");
                    } else if (message.contains("getPointerInputSocket")) {
                        conn.send("{\"type\":\"response\",\"id\":\"keymouse\",\"payload\":{\"socketPath\":\"ws://127.0.0.1:"
                                + SmartTvStandIn.this.port + POINTER_PATH + "\"}}");
                    }
                }
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
                if (conn == null) {
                    startError = ex;
                    started.countDown();
                }
            }
        };
        server.setReuseAddr(true);
    }

    /** Starts listening and returns once the port is bound. */
    public void start() {
        server.start();
        try {
            if (!started.await(10, TimeUnit.SECONDS) || startError != null) {
                throw new IllegalStateException("Smart TV stand-in did not start on port " + port, startError);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        try {
            server.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The keys received so far, in order. */
    public List<String> keys() {
        synchronized (keys) {
            return new ArrayList<>(keys);
        }
    }

    /** Waits until at least count keys have come or the time is up; true when they came. */
    public boolean awaitKeys(int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (keys) {
            for (long left = timeoutMillis; keys.size() < count && left > 0; left = end - System.currentTimeMillis()) {
                keys.wait(left);
            }
            return keys.size() >= count;
        }
    }

    private void record(Matcher matcher) {
        synchronized (keys) {
            while (matcher.find()) {
                keys.add(matcher.group(1).trim());
            }
            keys.notifyAll();
        }
    }
}
