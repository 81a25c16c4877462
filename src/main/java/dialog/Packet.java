/*
 * Holds one message as a type byte plus a payload stream. The type-only constructors open a
 * growable buffer that callers fill through getDataOut. The type-and-bytes constructor wraps
 * received bytes for reading through getDataIn. Only one side is set, so the other getter returns
 * null.
 */
package dialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Noi dung các goi tin.
 */
public class Packet {

	private ByteArrayOutputStream outBuffer = null;
	private DataOutputStream dataOut = null;

	private ByteArrayInputStream inBuffer = null;
	private DataInputStream dataIn = null;

	/** Loai goi tin */
	public byte type;

	public Packet() {
	}

	public Packet(byte type) {
		this.type = type;
		outBuffer = new ByteArrayOutputStream();
		dataOut = new DataOutputStream(outBuffer);
	}

	public Packet(byte type, byte[] data) {
		this.type = type;
		inBuffer = new ByteArrayInputStream(data);
		dataIn = new DataInputStream(inBuffer);
	}

	public Packet(int type) {
		this.type = (byte)type;
		outBuffer = new ByteArrayOutputStream();
		dataOut = new DataOutputStream(outBuffer);
	}

	/**
	 * Dong cac luong du lieu.
	 */
	public void close() {
		try {
			if (dataIn != null) {
				dataIn.close();
			}
			if (dataOut != null) {
				dataOut.close();
			}
		} catch (IOException e) {
			// ignore exception
		}
	}

	/**
	 * Lay goi tin theo kieu Bytes
	 */
	public byte[] toBytes() {
		// Returns a copy of the bytes written so far. Only packets built by a type-only
		// constructor have this buffer.
		return outBuffer.toByteArray();
	}

	public DataInputStream getDataIn() {
		return dataIn;
	}

	public DataOutputStream getDataOut() {
		return dataOut;
	}
}
