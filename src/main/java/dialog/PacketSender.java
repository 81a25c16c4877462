package dialog;

/**
 * Takes outgoing packets (ServerConnection queues them for its write loop).
 */
public interface PacketSender {

    void send(Packet packet);
}
