package com.mellario.appstore.common;

/**
 * One SNTP message (RFC 4330): the 48-byte packet that NtpUtil sends and receives. Timestamps
 * are seconds since 1 January 1900 as doubles; 0 means not set.
 */
public class NtpMessage {

	/** Seconds between 1900-01-01 (NTP era) and 1970-01-01 (Java time). */
	private static final double SECONDS_1900_TO_1970 = 2208988800.0;

	public byte leapIndicator = 0;
	public byte version = 3;
	/** 3 client, 4 server. */
	public byte mode = 0;
	public short stratum = 0;
	public byte pollInterval = 0;
	public byte precision = 0;
	/** Seconds. */
	public double rootDelay = 0;
	/** Seconds. */
	public double rootDispersion = 0;
	public byte[] referenceIdentifier = { 0, 0, 0, 0 };
	public double referenceTimestamp = 0;
	/** Time the request left the client, echoed by the server. */
	public double originateTimestamp = 0;
	/** Time the request reached the server. */
	public double receiveTimestamp = 0;
	/** Time the message left its sender. */
	public double transmitTimestamp = 0;

	/**
	 * A client request stamped with the current time.
	 */
	public NtpMessage() {
		this.mode = 3;
		this.transmitTimestamp = System.currentTimeMillis() / 1000.0 + SECONDS_1900_TO_1970;
	}

	/**
	 * Decodes a received packet (at least 48 bytes).
	 */
	public NtpMessage(byte[] array) {
		leapIndicator = (byte) ((array[0] >> 6) & 0x3);
		version = (byte) ((array[0] >> 3) & 0x7);
		mode = (byte) (array[0] & 0x7);
		stratum = (short) (array[1] & 0xff);
		pollInterval = array[2];
		precision = array[3];
		rootDelay = array[4] * 256.0 + (array[5] & 0xff) + (array[6] & 0xff) / 256.0
				+ (array[7] & 0xff) / 65536.0;
		rootDispersion = (array[8] & 0xff) * 256.0 + (array[9] & 0xff) + (array[10] & 0xff) / 256.0
				+ (array[11] & 0xff) / 65536.0;
		referenceIdentifier = new byte[] { array[12], array[13], array[14], array[15] };
		referenceTimestamp = decodeTimestamp(array, 16);
		originateTimestamp = decodeTimestamp(array, 24);
		receiveTimestamp = decodeTimestamp(array, 32);
		transmitTimestamp = decodeTimestamp(array, 40);
	}

	/**
	 * The 48-byte packet of this message.
	 */
	public byte[] toByteArray() {
		byte[] p = new byte[48];
		p[0] = (byte) (leapIndicator << 6 | version << 3 | mode);
		p[1] = (byte) stratum;
		p[2] = pollInterval;
		p[3] = precision;
		int delay = (int) (rootDelay * 65536.0);
		p[4] = (byte) (delay >> 24);
		p[5] = (byte) (delay >> 16);
		p[6] = (byte) (delay >> 8);
		p[7] = (byte) delay;
		long dispersion = (long) (rootDispersion * 65536.0);
		p[8] = (byte) (dispersion >> 24);
		p[9] = (byte) (dispersion >> 16);
		p[10] = (byte) (dispersion >> 8);
		p[11] = (byte) dispersion;
		System.arraycopy(referenceIdentifier, 0, p, 12, 4);
		encodeTimestamp(p, 16, referenceTimestamp);
		encodeTimestamp(p, 24, originateTimestamp);
		encodeTimestamp(p, 32, receiveTimestamp);
		encodeTimestamp(p, 40, transmitTimestamp);
		return p;
	}

	/**
	 * A 64-bit NTP timestamp: 32 bits of whole seconds, then 32 bits of fraction.
	 */
	private static double decodeTimestamp(byte[] array, int pointer) {
		double r = 0.0;
		for (int i = 0; i < 8; i++) {
			r += (array[pointer + i] & 0xff) * Math.pow(2, (3 - i) * 8);
		}
		return r;
	}

	private static void encodeTimestamp(byte[] array, int pointer, double timestamp) {
		for (int i = 0; i < 8; i++) {
			double base = Math.pow(2, (3 - i) * 8);
			int b = (int) (timestamp / base);
			array[pointer + i] = (byte) b;
			timestamp -= (b & 0xff) * base;
		}
	}

	private static String timestampToString(double timestamp) {
		if (timestamp == 0) {
			return "0";
		}
		long ms = (long) ((timestamp - SECONDS_1900_TO_1970) * 1000.0);
		return DateUtils.convertDate2String(new java.util.Date(ms), DateUtils.LONG_DATE_FORMAT_MILLI);
	}

	@Override
	public String toString() {
		return "Leap indicator: " + leapIndicator + "\nVersion: " + version + "\nMode: " + mode
				+ "\nStratum: " + stratum + "\nPoll: " + pollInterval + "\nPrecision: " + precision
				+ "\nRoot delay: " + rootDelay * 1000 + " ms\nRoot dispersion: " + rootDispersion * 1000
				+ " ms\nReference timestamp: " + timestampToString(referenceTimestamp)
				+ "\nOriginate timestamp: " + timestampToString(originateTimestamp)
				+ "\nReceive timestamp: " + timestampToString(receiveTimestamp)
				+ "\nTransmit timestamp: " + timestampToString(transmitTimestamp);
	}
}
