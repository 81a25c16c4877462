/*
 * Opens a blocking TCP socket in the constructor and exposes data streams, keep-alive and a small
 * status code. A failed connect is printed and leaves socket null. With a null socket, openInput
 * and openOutput throw NullPointerException, so callers should check getState first.
 */
package app.core;

import game.ui.MathUtil;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;

public class SocketConnection {

    Socket socket;

    public SocketConnection(String ip, int port) {
        try {
            socket = new Socket(ip, port);
        } catch (ConnectException e) {
            e.printStackTrace();
            MathUtil.logError("====> ConnectException ");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    public void close() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    /**
     * Each call wraps the socket stream in a new DataInputStream and returns null on IOException.
     */
    public DataInputStream openInput() {
        try {
            return new DataInputStream(socket.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public DataOutputStream openOutput() {
        try {
            return new DataOutputStream(socket.getOutputStream());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns -1 for no socket, 2 when input is shut down, 3 when output is shut down, 1 when
     * connected and open, and 0 when closed. The shutdown checks run first, so a half-closed
     * connected socket reports 2 or 3, not 1.
     */
    public byte getState() {
        if (socket == null) {
            return -1;
        }
        if (socket.isInputShutdown()) {
            return 2;
        }
        if (socket.isOutputShutdown()) {
            return 3;
        }
        if (socket.isConnected() && !socket.isClosed()) {
            return 1;
        }

        if (socket.isClosed()) {
            return 0;
        }
        return -1;
    }


    public void setKeepAlive(boolean value) {
        try {
            if (socket != null) {
                socket.setKeepAlive(value);
            }
        } catch (ConnectException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

}
