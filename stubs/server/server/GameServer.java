// Game-server stand-in: a plain loopback server that speaks the client's wire protocol
// (dialog.ServerConnection) and keeps the game's state in memory. Not the real game server.
package server;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Accepts connections on 127.0.0.1, one thread per connection, and dispatches messages by type. */
public class GameServer {

    /** Handles one incoming message of a type. */
    interface Handler {
        void handle(Session s, DataInputStream in) throws IOException;
    }

    public final Accounts accounts = new Accounts(this);
    public final Rooms rooms = new Rooms(this);
    public final Shop shop = new Shop(this);
    public final Social social = new Social(this);
    final GameData data = new GameData();
    final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final Map<Byte, Handler> handlers = new HashMap<>();
    private final List<ServerSocket> sockets = new CopyOnWriteArrayList<>();
    /** How long each answer to a keep-alive is held back, in ms: 0 answers at once, more is a slow link. */
    public volatile int keepAliveDelay;

    public GameServer() {
        accounts.register(handlers);
        rooms.register(handlers);
        shop.register(handlers);
        social.register(handlers);
    }

    /**
     * Listens on 127.0.0.1 at port for server edition 2 and returns the bound port. Port 0 picks a
     * free one.
     */
    public int start(int port) throws IOException {
        return listen(port, (byte) 2);
    }

    /**
     * Listens on port for server edition 1 as well, as that edition's servers are apart from edition
     * 2's: a session opened there is edition 1 from its start. Returns the bound port.
     */
    public int startEditionOne(int port) throws IOException {
        return listen(port, (byte) 1);
    }

    private int listen(int port, byte edition) throws IOException {
        ServerSocket socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        sockets.add(socket);
        Thread t = new Thread(() -> acceptLoop(socket, edition), "game-server-accept");
        t.setDaemon(true);
        t.start();
        return socket.getLocalPort();
    }

    public void stop() {
        for (ServerSocket socket : sockets) {
            try {
                socket.close();
            } catch (IOException e) {
                // closing anyway
            }
        }
        for (Session s : sessions) {
            s.close();
        }
        rooms.stop();
    }

    private void acceptLoop(ServerSocket socket, byte edition) {
        while (!socket.isClosed()) {
            try {
                Socket c = socket.accept();
                Session s = new Session(this, c);
                s.edition = edition;
                sessions.add(s);
                Thread t = new Thread(s, "game-server-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Runs the handler of the message's type; a type with no handler is logged and skipped. */
    void dispatch(Session s, byte type, byte[] payload) {
        Handler h = handlers.get(type);
        if (h == null) {
            log("no handler for type " + type + " (" + payload.length + " bytes)");
            return;
        }
        try {
            h.handle(s, new DataInputStream(new ByteArrayInputStream(payload)));
        } catch (IOException | RuntimeException e) {
            log("type " + type + ": " + e);
        }
    }

    void closed(Session s) {
        sessions.remove(s);
        rooms.leave(s);
        accounts.loggedOut(s);
    }

    /** The online session of an account name, or null. */
    public Session online(String user) {
        for (Session s : sessions) {
            if (s.account != null && s.account.user.equals(user)) {
                return s;
            }
        }
        return null;
    }

    static void log(String msg) {
        System.out.println("[server] " + msg);
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("army2.port", 19149);
        int editionOnePort = Integer.getInteger("army2.edition1port", 19150);
        GameServer server = new GameServer();
        server.start(port);
        server.startEditionOne(editionOnePort);
        log("listening on 127.0.0.1:" + port + ", edition 1 on 127.0.0.1:" + editionOnePort);
        Thread.currentThread().join();
    }
}
