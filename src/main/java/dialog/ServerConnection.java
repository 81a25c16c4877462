/*
 * Runs one shared client link to a game server, with separate threads to connect, read and write.
 * connect starts ConnectTask, which opens the socket, starts WriteLoop and ReadLoop, and sends a
 * plain handshake. The server's handshake reply carries a key that turns on XOR encryption in both
 * directions. ReadLoop decodes frames into the static sendQueue, and each processQueue call hands
 * at most one of them to the listener. Outgoing packets go from send into WriteLoop's own queue,
 * and reset tears the whole link down.
 */
package dialog;

import app.core.Platform;
import app.core.PacketQueue;
import app.core.SocketConnection;
import app.ui.GameCanvas;
import game.ui.MathUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.SocketException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Class xư lý giao dịch Server - Client
 */
public class ServerConnection implements PacketSender {

	public static int serverPort;
	public static boolean timedOut ;
	/**
	 * Set by processQueue the first time it finds the socket gone during a session, so only that
	 * one call skips delivery.
	 */
	private static boolean reconnectPending;
	public static ConnectionListener listener;
	private static SocketConnection socket;

	protected static ServerConnection instance = new ServerConnection();
	/**
	 * Holds packets received from the server until processQueue passes them to the listener; offer
	 * drops new packets once 1000 are waiting.
	 */
	public static BlockingQueue<Packet> sendQueue = new ArrayBlockingQueue<Packet>(1000);
	public static int sendDelay = 0;
	public static int readCount = 0;
	public static String serverHost = "";
	private DataOutputStream output;
	public DataInputStream input;
	public boolean running;
	public boolean connected;
	/** Set while the player logs out. */
	public boolean closing;

	public Thread connectThread;
	public Thread readThread;
	public Thread pingThread;

	public int bytesSent;
	public int bytesReceived;

	private boolean encrypted;
	/**
	 * Each index moves forward on its own and wraps at the key length, so both ends must handle
	 * bytes in the same order.
	 */
	private byte readKeyPos;
	private byte writeKeyPos;
	private long connectTime;

	private final WriteLoop writer = new WriteLoop();

	public boolean awaitingHandshake = true;
	public byte[] key = null;
	public String message = "";
	private int debugStep = 0;
	private int state = 0;
	int cipherStep = 0;

	/**
	 * reset data lai trang thai xac thuc
	 */
	private void reset() {
		// Dropping the key and rewinding both positions means the next session needs a fresh
		// handshake before anything is encrypted.
		key = null;
		readKeyPos = 0;
		writeKeyPos = 0;
		try {
			// Clear packet with out message
			sendQueue.clear();

			running = false;
			connected = false;

			// Close socket connection
			if (socket != null) {
				socket.close();
				socket = null;
			}
			// Close write stream
			if (output != null) {
				output.close();
				output = null;
			}
			if (input != null) {
				input.close();
				input = null;
			}

			pingThread = null;
			readThread = null;

			// Only a live connect thread is interrupted; the read and write threads leave their
			// loops once running is false or the closed socket makes a read fail.
			if (connectThread != null && connectThread.isAlive()) {
				connectThread.interrupt();
				connectThread = null;
			}
			System.gc();
		} catch (SocketException e) {
			socket = null;
			sendQueue.clear();
			System.gc();
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gui mot goi tin
	 * 
	 * @param packet
	 */
	private synchronized void sendPacket(Packet packet) {
		// A frame is one type byte, a two-byte big-endian payload length, then the payload. When
		// encrypted, each byte is XORed with the next key byte, in that order, type first.
		// Example: a 300-byte payload gives length bytes 0x01 and 0x2C.
		byte[] toBytes = packet.toBytes();
		try {

			if (encrypted) {
				byte encryptByte = encryptByte(packet.type);
				output.writeByte(encryptByte);
				if (packet.type != MessageType.KEEP_ALIVE) {
					MathUtil
					.logError(getClass().getName() + " send " + packet.type);
				}

			} else {
				output.writeByte(packet.type);
			}

			if (toBytes != null) {
				int length = toBytes.length;
				if (encrypted) {
					byte encryptByte = encryptByte((byte) (length >> 8));
					output.writeByte(encryptByte);
					encryptByte = encryptByte((byte) (length & 0xFF));
					output.writeByte(encryptByte);
				} else {
					output.writeShort(length);
				}
				if (encrypted) {
					for (int i = 0; i < toBytes.length; ++i) {
						toBytes[i] = encryptByte(toBytes[i]);
					}
				}
				output.write(toBytes);
				bytesSent += toBytes.length + 5;
			} else {
				output.writeShort(0);
				bytesSent += 5;
			}
			output.flush();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Lay instance ket noi.
	 */
	public static ServerConnection getInstance() {
		return instance;
	}

	/**
	 * Giai ma mot byte bang khoa XOR.
	 */
	private byte decryptByte(byte aByte) {
		cipherStep = 2;
		// The wrap below keeps the index inside the key, so a 4-byte key cycles through positions
		// 0, 1, 2, 3, 0.
		byte decryptByte = (byte) ((aByte & 0xFF) ^ (key[this.readKeyPos] & 0xFF));
		this.readKeyPos += 1;
		cipherStep = 4;
		if (this.readKeyPos >= this.key.length) {
			this.readKeyPos = (byte) (this.readKeyPos % this.key.length);
		}
		return decryptByte;
	}

	/**
	 * Reads the body of a large archive type: a four-byte length, then that many raw bytes, never
	 * decrypted. Chunks of at most 8192 bytes let the buffer grow with what actually arrives. A
	 * non-positive length or an exception yields null, which ends ReadLoop.
	 */
	private Packet readPacket(byte type) {
		try {
			int toInt;
			byte[] toBytes;
			toInt = input.readInt();
			if (toInt > 0) {
				// Buffer grows with the bytes actually received rather than the announced length
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] chunk = new byte[Math.min(toInt, 8192)];
				int i = 0, tmp = 0;
				while (i != -1 && tmp < toInt) {
					i = input.read(chunk, 0, Math.min(chunk.length, toInt - tmp));
					if (i > 0) {
						buffer.write(chunk, 0, i);
						tmp += i;
						bytesReceived += tmp + 5;
					}
				}
				toBytes = buffer.toByteArray();
				Packet packet = new Packet(type, toBytes);
				return packet;
			}
			return null;
		} catch (Exception ex) {
			ex.printStackTrace();
			MathUtil.logWarning("" + ex.getCause());
		}
		return null;
	}

	/**
	 * Delivers at most one received packet per call, and only while sendDelay is zero or less.
	 */
	public static void processQueue() {
		// Mat socket khi dang ket noi: danh dau mot lan va bo qua lan xu ly nay
		if (getInstance().connected && !getInstance().awaitingHandshake && socket == null) {
			if (!reconnectPending) {
				reconnectPending = true;
				return;
			}
		}
		if (sendDelay <= 0 && sendQueue.size() > 0) {
			Packet packet = sendQueue.poll();
			if (packet == null) {
				return;
			}
			listener.onMessage(packet);
		}
	}

	/**
	 * Ma hoa mot byte bang khoa XOR.
	 */
	private byte encryptByte(byte aByte) {
		cipherStep = 2;
		byte encryptByte = (byte) ((aByte & 0xFF) ^ (key[this.writeKeyPos] & 0xFF));
		this.writeKeyPos += 1;
		cipherStep = 5;
		if (this.writeKeyPos >= this.key.length) {
			this.writeKeyPos = (byte) (this.writeKeyPos % this.key.length);
		}
		return encryptByte;
	}

	/**
	 * Dua goi tin vao hang doi gui.
	 * 
	 * @param packet
	 */
	@Override
	public void send(Packet packet) {
		// Only queues the packet; WriteLoop sends it once the handshake key has set encrypted.
		writer.enqueue(packet);
	}

	/**
	 * Dong ket noi.
	 * 
	 * @param reason
	 */
	public void disconnect(int reason) {
		reset();

	}

	/**
	 * Khoi tao ket noi
	 * 
	 * @param ip
	 * @param port
	 */
	public void connect(String ip, String port) {
		// Host and port are stored even while a session is active, in which case nothing else
		// happens; a non-numeric port throws after serverHost is already updated.
		serverHost = ip;
		serverPort = Integer.parseInt(port);
		MathUtil.logInfo("connect to server:" + ip + ":" + port);

		if (!running && !connected) {
			if (socket != null && socket.getState() == 1) {
				disconnect(0);
			}
			writer.clearQueue();
			encrypted = false;
			closing = false;
			socket = null;
			connectThread = new Thread(new ConnectTask(serverHost, serverPort));
			connectThread.start();
		}
	}

	/**
	 * Kiem tra trang thai truy cap.
	 * 
	 * @return
	 */
	public boolean isConnected() {
		return running;
	}

	/**
	 * Dua tin vao queue.
	 * 
	 * @param packet
	 */
	public void enqueue(Packet packet) {
		sendQueue.offer(packet);
	}

	/**
	 * Dat listener nhan su kien ket noi.
	 * 
	 * @param listener
	 */
	public void setListener(ConnectionListener listener) {
		ServerConnection.listener = listener;
	}

	/**
	 * Khoi tao luong ket noi Server - Client
	 */
	private class ConnectTask implements Runnable {

		int step = 0;

		ConnectTask(String ip, int port) {
			serverHost = ip;
			serverPort = port;
		}

		/**
		 * The writer and reader start before the handshake so its reply can be read. The handshake
		 * goes straight to sendPacket because WriteLoop sends nothing until encrypted is set.
		 * Clearing connected at the end tells the watchdog that the socket opened in time.
		 */
		public void openSocket(String host, int port) {
			socket = new SocketConnection(host, port);
			if (socket != null) {
				socket.setKeepAlive(true);
				output = socket.openOutput();
				input = socket.openInput();

				new Thread(writer).start();
				readThread = new Thread(new ReadLoop());
				readThread.start();
				connectTime = Platform.currentTimeMillis();
				sendPacket(new Packet(MessageType.HANDSHAKE));

				connected = false;
				awaitingHandshake = false;
			}
		}

		@Override
		public void run() {
			try {
				step = 0;

				ServerConnection.timedOut = false;
				step = 1;
				// Het thoi gian cho ket noi thi dong socket
				new Thread(new Runnable() {

					// After 20 seconds, closes the socket and reports a disconnect only if
					// connected is still true, which holds only while openSocket has not finished
					// and no reset has run.
					@Override
					public void run() {
						step = 3;
						try {
							step = 4;
							Thread.sleep(20000L);
						} catch (InterruptedException e) {
							step = 5;
						}
						if (connected) {
							step = 6;
							try {
								step = 7;
								socket.close();
							} catch (Exception e) {
								step = 8;
							}

							step = 9;
							timedOut = true;
							connected = false;
							running = false;
							step = 10;
							listener.onDisconnected();
							step = 11;
						}
					}
				}).start();
				step = 12;
				connected = true;

				Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
				
				step = 13;
				running = true;
				
				try {
					step = 15;
					openSocket(serverHost, serverPort);
					step = 16;
					listener.onConnected();
					GameCanvas.closeDialog();
					step = 17;
					MathUtil.logInfo("Connected to " + serverHost + "."
							+ serverPort);
				} catch (Exception ex) {
					ex.printStackTrace();
					try {
						step = 19;
						Thread.sleep(500L);
						step = 20;
					} catch (InterruptedException ex1) {
						step = 21;
					}
					step = 22;
					// If the watchdog already reported the timeout, returning here avoids a second
					// onDisconnected call.
					if (timedOut) {
						return;
					}
					step = 23;
					if (listener != null) {
						step = 24;
						disconnect(2);
						step = 25;
						listener.onDisconnected();
						step = 26;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Ham thao tac nhan goi tin
	 */
	private class ReadLoop implements Runnable {

		/**
		 * Doc khoa ma hoa tu goi tin bat tay.
		 */
		private void readHandshake(Packet packet) throws IOException {
			// The key length is read as a signed byte, so only lengths 0 to 127 can be allocated.
			byte keyLength = packet.getDataIn().readByte();
			key = new byte[keyLength];
			for (int i = 0; i < keyLength; i++) {
				key[i] = packet.getDataIn().readByte();
			}

			// Derives the real key by XORing each byte with the derived byte before it. Example:
			// received 0x01, 0x02, 0x04 become 0x01, 0x03, 0x07.
			int len = key.length - 1;
			int k = 0;
			int i;
			for (i = 0; i < len; i++) {
				k = i + 1;
				key[k] = (byte) (key[k] ^ key[i]);
			}
			encrypted = true;
		}

		/**
		 * Doc mot goi tin tu Server.
		 */
		private Packet readMessage() {
			int toInt;
			byte[] toBytes;
			try {
				ServerConnection.readCount++;
				byte type = input.readByte();
				if (encrypted) {
					type = decryptByte(type);
				}
				// These four types use readPacket's four-byte length and an unencrypted body.
				// Every other type uses a two-byte length, decrypted byte by byte once the key is
				// set.
				if (type == MessageType.MAP_DATA
						|| type == MessageType.EQUIP_DATA
						|| type == MessageType.ICON_ARCHIVE
						|| type == MessageType.PLAYER_ARCHIVE) {
					return readPacket(type);
				} else {
					if (encrypted) {
						byte tmp1 = input.readByte();
						byte tmp2 = input.readByte();

						int v1 = decryptByte(tmp1) & 0xFF;
						int v2 = decryptByte(tmp2) & 0xFF;

						toInt = (v1 << 8 | v2);
					} else {
						toInt = input.readUnsignedShort();
					}
					toBytes = new byte[toInt];
					int i = 0, tmp = 0;
					while ((i != -1) && tmp < toInt) {
						i = input.read(toBytes, tmp, toInt - tmp);
						if (i > 0) {
							tmp += i;
							bytesReceived += tmp + 5;
						}
					}
					if (encrypted) {
						for (i = 0; i < toInt; i++) {
							toBytes[i] = decryptByte(toBytes[i]);
						}
					}
					return new Packet(type, toBytes);

				}
			} catch (EOFException ex) {
				MathUtil.logError("====> EOFException Session readMessage() method  EOF exception " + ex.getCause());
				ex.printStackTrace();
			} catch (Exception ee) {
				MathUtil.logError(" ===> Exception eee " + ee.getCause());
				ee.printStackTrace();
			}
			return null;
		}

		// Dung lai theo doi danh doi tin tu Server va thuc hien cac loai lenh tu
		// Server
		@Override
		public void run() {
			debugStep = 0;
			try {
				debugStep = 1;
				Packet packet;
				debugStep = 2;
				while (true) {
					try {
						if (!isConnected()) {
							debugStep = 13;
							break;
						}
						debugStep = 3;
						packet = readMessage();
						if (packet == null) {
							debugStep = 1200 + packet.type;
							debugStep = 13;
							break;
						}
						if (packet.type != MessageType.KEEP_ALIVE) {
							MathUtil.logInfo(getClass().getName()
									+ " receive message " + packet.type);
						}
						debugStep = 4;
						try {
							debugStep = 500 + packet.type;
							// Handshake packets are used here to set up the key and never reach
							// the listener.
							if (packet.type == MessageType.HANDSHAKE) {
								debugStep = 600 + packet.type;
								readHandshake(packet);
								debugStep = 700 + packet.type;
							} else {
								debugStep = 800 + packet.type;
								enqueue(packet);
								debugStep = 900 + packet.type;
							}
						} catch (Exception ex1) {
							debugStep = 1000 + packet.type;
							ex1.printStackTrace();
							debugStep = 1100 + packet.type;
						}
						try {
							debugStep = 6;
							// A 100 ms pause after each packet limits this thread to about ten
							// packets a second.
							Thread.sleep(10L * 10);
							debugStep = 7;
						} catch (InterruptedException e) {
							debugStep = 8;
						}
					} catch (Exception ex) {
						debugStep = 14;
						break;
					}
				}
				debugStep = 15;
				// After the player's own logout, which has gone back to the server list, the link
				// just closes.
				if (closing) {
					// disconnect clears running, so after a logout the listener calls below are
					// skipped.
					disconnect(1);
				}
				if (running) {
					debugStep = 16;
					if (listener != null) {
						debugStep = 17;
						// A drop more than 500 ms after the socket opened reports
						// onConnectDelayed; an earlier one reports onDisconnected.
						if (Platform.currentTimeMillis() - connectTime > 500L) {
							listener.onConnectDelayed();
						} else {
							listener.onDisconnected();
						}
						debugStep = 18;
					}
					debugStep = 19;
					if (socket != null) {
						disconnect(1);
					}
					debugStep = 20;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Sends queued outgoing packets in order on its own thread, checking every 10 ms while
	 * running. Nothing leaves before the handshake key sets encrypted, so early packets wait in
	 * the queue.
	 */
	private class WriteLoop implements Runnable {

		int step = 0;
		public final PacketQueue queue = new PacketQueue();

		public WriteLoop() {
		}

		public void enqueue(Packet packet) {
			this.queue.add(packet);
		}

		public void clearQueue() {
			if (this.queue != null) {
				this.queue.clear();
			}
		}

		/**
		 * do Gui packet tu Client->Server
		 */
		@Override
		public void run() {
			Packet packet;
			step = 0;
			while (running) {
				step = 1;
				if (encrypted) {
					while (this.queue.size() > 0) {
						step = 2;
						packet = (Packet) this.queue.get(0);
						step = 300 + packet.type;
						this.queue.removeAt(0);
						step = 400 + packet.type;
						sendPacket(packet);
						step = 500 + packet.type;
					}
				}
				try {
					step = 6;
					Thread.sleep(10L);
					step = 7;
				} catch (InterruptedException e) {
					step = 8;
				}
			}
			step = 9;
		}
	}

}
