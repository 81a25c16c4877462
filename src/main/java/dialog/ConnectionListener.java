package dialog;

/**
 * Chua cac phuong thuc.
 * Không chua mã so thuc thi. Cac
 * class khac can ke thua tat ca
 * phuong thuc nay ve sau.
 */
public interface ConnectionListener {

	void onConnected();

	void onMessage(Packet packet);

	void onConnectDelayed();

	void onDisconnected();
}
