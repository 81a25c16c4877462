/*
 * Writes a UTF string and an int through a Packet of type 7, rebuilds a Packet from its type and
 * bytes, and reads the same values back in order.
 */
package dialog;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;

import org.junit.Test;

public class PacketTest {

    @Test
    public void payloadWrittenIsReadBack() throws Exception {
        Packet out = new Packet(7);
        out.getDataOut().writeUTF("player");
        out.getDataOut().writeInt(1234);

        Packet in = new Packet(out.type, out.toBytes());
        DataInputStream data = in.getDataIn();
        assertEquals(7, in.type);
        assertEquals("player", data.readUTF());
        assertEquals(1234, data.readInt());
    }
}
