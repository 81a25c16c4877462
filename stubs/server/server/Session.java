// Game-server stand-in: one client connection (handshake, XOR cipher and framing as
// dialog.ServerConnection expects them). Not the real game server.
package server;

import dialog.Client;
import dialog.MessageType;
import dialog.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Random;

/** A connection: reads the client's packets on its own thread and writes answers to it. */
public class Session implements Runnable {

    private final GameServer server;
    private final Socket socket;
    private DataInputStream in;
    private DataOutputStream out;
    private byte[] key;
    private int readPos;
    private int writePos;

    /** The logged-in account, or null. */
    Account account;
    /** The room this session sits in, or null. */
    Room room;
    /** Seat in the room. */
    int seat = -1;
    /** The gift boxes laid out after a match (kind, item, amount), or null. */
    int[][] gifts;
    /** The stack item waiting for the player's confirmation, or -1. */
    int pendingUse = -1;
    /** The bag items waiting for the player's confirmation to be sold, or null. */
    int[] pendingSell;
    /** A nickname asked for before login, applied at login. */
    String pendingNick;
    /**
     * The server edition: the one of the port the client connected to, or the one its login names
     * (Client.login's third argument); any but 1 numbers the maps as 2 does.
     */
    byte edition = 2;

    Session(GameServer server, Socket socket) {
        this.server = server;
        this.socket = socket;
    }

    /** A seat-holder without a connection (the stand-in's own player). */
    Session(GameServer server) {
        this.server = server;
        this.socket = null;
    }

    boolean isBot() {
        return socket == null;
    }

    /**
     * A map's id as this session's edition numbers it: the boss maps from 30 on edition 1, from 100
     * on edition 2 (the stand-in's own ids).
     */
    byte mapId(int id) {
        return (byte) (id >= GameData.BOSS_MAP_ID ? id - GameData.BOSS_MAP_ID + bossMapId() : id);
    }

    /** The stand-in's own id of the map this session's edition numbers id. */
    int ownMapId(int id) {
        return id >= bossMapId() ? id - bossMapId() + GameData.BOSS_MAP_ID : id;
    }

    private int bossMapId() {
        return edition == 1 ? GameData.EDITION_1_BOSS_MAP_ID : GameData.BOSS_MAP_ID;
    }

    @Override
    public void run() {
        try {
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            handshake();
            while (true) {
                byte type = decrypt(in.readByte());
                int len = (decrypt(in.readByte()) & 0xFF) << 8 | (decrypt(in.readByte()) & 0xFF);
                byte[] payload = new byte[len];
                in.readFully(payload);
                for (int i = 0; i < len; i++) {
                    payload[i] = decrypt(payload[i]);
                }
                server.dispatch(this, type, payload);
            }
        } catch (IOException e) {
            // connection ended
        } finally {
            close();
            server.closed(this);
        }
    }

    /** Reads the plain HANDSHAKE request and answers with a fresh key; the client chains it. */
    private void handshake() throws IOException {
        byte type = in.readByte();
        int len = in.readUnsignedShort();
        in.readFully(new byte[len]);
        if (type != MessageType.HANDSHAKE) {
            throw new IOException("expected handshake, got " + type);
        }
        byte[] raw = new byte[8];
        new Random().nextBytes(raw);
        key = raw.clone();
        for (int i = 0; i < key.length - 1; i++) {
            key[i + 1] ^= key[i];
        }
        synchronized (this) {
            out.writeByte(MessageType.HANDSHAKE);
            out.writeShort(1 + raw.length);
            out.writeByte(raw.length);
            out.write(raw);
            out.flush();
        }
    }

    private byte decrypt(byte b) {
        byte r = (byte) (b ^ key[readPos]);
        readPos = (readPos + 1) % key.length;
        return r;
    }

    private byte encrypt(byte b) {
        byte r = (byte) (b ^ key[writePos]);
        writePos = (writePos + 1) % key.length;
        return r;
    }

    /** Sends a message with the fields in order, encoded as dialog.Client writes them. */
    void send(byte type, Object... fields) {
        Packet p = new Packet(type);
        try {
            Client.writeFields(p.getDataOut(), fields);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        send(p);
    }

    /** Sends a payload as it is (the data messages). */
    void sendRaw(byte type, byte[] payload) {
        Packet p = new Packet(type);
        try {
            p.getDataOut().write(payload);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        send(p);
    }

    /** Sends a packet; the long-length types carry a plain 4-byte length and a plain payload. */
    synchronized void send(Packet p) {
        if (out == null) {
            return;
        }
        byte[] body = p.toBytes();
        try {
            out.writeByte(encrypt(p.type));
            if (p.type == MessageType.MAP_DATA || p.type == MessageType.EQUIP_DATA || p.type == MessageType.ICON_ARCHIVE
                    || p.type == MessageType.PLAYER_ARCHIVE) {
                out.writeInt(body.length);
                out.write(body);
            } else {
                if (body.length > 0xFFFF) {
                    throw new IOException("payload too long for type " + p.type);
                }
                out.writeByte(encrypt((byte) (body.length >> 8)));
                out.writeByte(encrypt((byte) body.length));
                for (int i = 0; i < body.length; i++) {
                    body[i] = encrypt(body[i]);
                }
                out.write(body);
            }
            out.flush();
        } catch (IOException e) {
            close();
        }
    }

    void close() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }
}
