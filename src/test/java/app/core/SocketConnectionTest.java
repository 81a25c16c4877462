/*
 * Opens a SocketConnection to a loopback server on a system-chosen port and checks its state reads
 * 1 while open and 0 after close.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;
import org.junit.Test;

public class SocketConnectionTest {

    @Test
    public void closedSocketReportsClosed() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            SocketConnection connection = new SocketConnection("127.0.0.1", server.getLocalPort());
            assertEquals(1, connection.getState());

            connection.close();
            assertEquals(0, connection.getState());
        }
    }
}
