/*
 * Plays the server side of ServerConnection over a loopback socket: it reads the plain handshake,
 * answers with a four-byte key, reads the queued login through the cipher, then sends three
 * packets back. The key is chained so each byte is XORed with the one before, and sendPos and
 * recvPos step through it once per ciphered byte, so both ends must count every byte in the same
 * order. The listener records each packet, and processQueue is polled until all three arrive.
 */
package dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;

/**
 * The wire as ServerConnection speaks it: plain handshake, chained XOR key, ciphered normal
 * packets, big packets with only the type ciphered, and an unknown type that the dispatcher skips.
 */
public class WireTest {

    /**
     * The key bytes the handshake reply carries; the ciphers use the chained copy held in key.
     */
    private static final byte[] RAW_KEY = {0x11, 0x22, 0x33, 0x44};
    /**
     * A type no MessageType field has, which the test checks before sending it.
     */
    private static final byte UNKNOWN = -50;

    /**
     * A thread-safe list, since the listener adds to it while the test reads its size.
     */
    private final List<Packet> received = new CopyOnWriteArrayList<Packet>();
    private ServerSocket server;
    private byte[] key;
    /**
     * Key positions for the next byte sent and the next byte read; each advances on its own, one
     * step per ciphered byte.
     */
    private int sendPos;
    private int recvPos;

    @After
    public void tearDown() throws Exception {
        ServerConnection.getInstance().disconnect(0);
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void packetsCrossTheCipheredWireBothWays() throws Exception {
        // A port above 32767, as a free port may well be.
        for (int port = 40250; server == null; port++) {
            try {
                server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
            } catch (java.io.IOException e) {
                // taken: try the next one
            }
        }
        server.setSoTimeout(5000);
        // The instance is shared, so any earlier connection is closed before the listener is set
        // and connect runs.
        ServerConnection.getInstance().disconnect(0);
        ServerConnection.getInstance().setListener(new MessageDispatcher() {
            @Override
            public void onMessage(Packet packet) {
                received.add(packet);
                // Only the unknown type goes on to MessageDispatcher's own handling, which must
                // skip it without ending the connection.
                if (packet.type == UNKNOWN) {
                    super.onMessage(packet);
                }
            }
        });
        ServerConnection.getInstance().connect("127.0.0.1", "" + server.getLocalPort());
        // Queued before the key exists, as ServerSelectScreen does; null goes out as "".
        Client.getInstance().login("user", null, 3);

        // The handshake, and then the login queued before the key existed, arrive on this accepted
        // socket.
        Socket socket = server.accept();
        socket.setSoTimeout(5000);
        DataInputStream in = new DataInputStream(socket.getInputStream());
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());

        byte[] hello = new byte[3];
        in.readFully(hello);
        // The handshake goes out plain: its type, then a two-byte length of 0.
        assertArrayEquals(new byte[] {MessageType.HANDSHAKE, 0, 0}, hello);
        // The reply is plain too: type, a length of 5, a key-length byte of 4 and the four key
        // bytes.
        out.write(new byte[] {MessageType.HANDSHAKE, 0, 5, 4, RAW_KEY[0], RAW_KEY[1], RAW_KEY[2], RAW_KEY[3]});
        out.flush();
        key = RAW_KEY.clone();
        // Each byte is XORed with the already chained byte before it, so {0x11, 0x22, 0x33, 0x44}
        // becomes {0x11, 0x33, 0x00, 0x44}.
        for (int i = 1; i < key.length; i++) {
            key[i] ^= key[i - 1];
        }

        // From here every byte the client sends is XORed with key[recvPos].
        assertEquals(MessageType.LOGIN, recv(in));
        // The length bytes come high then low; Java evaluates the operands left to right, so they
        // are deciphered in the order sent.
        byte[] payload = new byte[(recv(in) & 0xFF) << 8 | recv(in) & 0xFF];
        for (int i = 0; i < payload.length; i++) {
            payload[i] = recv(in);
        }
        DataInputStream login = new DataInputStream(new java.io.ByteArrayInputStream(payload));
        assertEquals("user", login.readUTF());
        // The null password was written as an empty string.
        assertEquals("", login.readUTF());
        assertEquals(3, login.readByte());

        ByteArrayOutputStream text = new ByteArrayOutputStream();
        new DataOutputStream(text).writeUTF("hello");
        // Confirms UNKNOWN matches no public MessageType field, so the dispatcher has no handler
        // for it.
        for (java.lang.reflect.Field f : MessageType.class.getFields()) {
            assertTrue(f.getByte(null) != UNKNOWN);
        }
        sendNormal(out, UNKNOWN, new byte[] {9});
        byte[] blob = {1, 2, 3, 4, 5};
        // A big packet: only its type byte is ciphered, so sendPos moves by one, and the four-byte
        // length and the data go plain.
        out.writeByte(cipher(MessageType.MAP_DATA));
        out.writeInt(blob.length);
        out.write(blob);
        // The ALERT is ciphered from the position after the MAP_DATA type byte, which checks the
        // client also advanced by only one for it.
        sendNormal(out, MessageType.ALERT, text.toByteArray());
        out.flush();

        // processQueue is called on this thread every 20 ms for up to 5 s, so the listener runs
        // here.
        long end = System.currentTimeMillis() + 5000;
        while (received.size() < 3 && System.currentTimeMillis() < end) {
            ServerConnection.processQueue();
            Thread.sleep(20);
        }
        assertEquals(3, received.size());
        assertEquals(UNKNOWN, received.get(0).type);
        assertEquals(MessageType.MAP_DATA, received.get(1).type);
        byte[] got = new byte[blob.length];
        received.get(1).getDataIn().readFully(got);
        assertArrayEquals(blob, got);
        assertEquals(MessageType.ALERT, received.get(2).type);
        // The unknown packet did not close the connection.
        assertTrue(ServerConnection.getInstance().isConnected());
        socket.close();
    }

    private byte recv(DataInputStream in) throws Exception {
        // Deciphers one byte; with a key of 4 the position runs 0, 1, 2, 3, 0.
        byte b = (byte) (in.readByte() ^ key[recvPos]);
        recvPos = (recvPos + 1) % key.length;
        return b;
    }

    /**
     * The byte cast keeps the low 8 bits, so payload.length >> 8 gives the high length byte and
     * payload.length the low one.
     */
    private byte cipher(int b) {
        byte c = (byte) (b ^ key[sendPos]);
        sendPos = (sendPos + 1) % key.length;
        return c;
    }

    /**
     * A normal packet: type, two-byte big-endian length and payload, every byte ciphered in turn.
     */
    private void sendNormal(DataOutputStream out, int type, byte[] payload) throws Exception {
        out.writeByte(cipher(type));
        out.writeByte(cipher(payload.length >> 8));
        out.writeByte(cipher(payload.length));
        for (byte b : payload) {
            out.writeByte(cipher(b));
        }
    }
}
