package app.core;

import java.util.Vector;

/** The write loop's queue of packets waiting to go out, oldest first. */
public class PacketQueue extends Vector<Object> {

    public void removeAt(int index) {
        removeElementAt(index);
    }
}
