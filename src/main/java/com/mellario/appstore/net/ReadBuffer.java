package com.mellario.appstore.net;

/**
 * Reads numbers out of a byte array, the counterpart of download/WriteBuffer. The server sends
 * big-endian values, so the two-argument getInt reads big-endian.
 */
public class ReadBuffer {

	private ReadBuffer() {
	}

	public static int getInt(byte[] b, int offset) {
		return getInt(b, offset, true);
	}

	public static int getInt(byte[] b, int offset, boolean bigEndian) {
		return (int) get(b, offset, 4, bigEndian);
	}

	public static long getLong(byte[] b, int offset, boolean bigEndian) {
		return get(b, offset, 8, bigEndian);
	}

	public static short getShort(byte[] b, int offset, boolean bigEndian) {
		return (short) get(b, offset, 2, bigEndian);
	}

	public static char getChar(byte[] b, int offset, boolean bigEndian) {
		return (char) get(b, offset, 2, bigEndian);
	}

	private static long get(byte[] b, int offset, int width, boolean bigEndian) {
		long value = 0;
		for (int i = 0; i < width; i++) {
			int index = bigEndian ? offset + i : offset + width - 1 - i;
			value = (value << 8) | (b[index] & 0xff);
		}
		return value;
	}
}
