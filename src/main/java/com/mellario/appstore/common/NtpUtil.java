package com.mellario.appstore.common;

import android.util.Log;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;

public class NtpUtil {
	private static String[] candidateHosts = { "time.windows.com",
			"time.nist.gov", "chime.utoronto.ca", "ntp.pipex.net",
			"fartein.ifi.uio.no" };

	/**
	 * Two retries allow up to three attempts, since the loop runs while i <= aRetry.
	 */
	private static Integer DEFAULT_RETRY = 2;
	private static Integer DEFAULT_NTP_PORT = 123;
	private static Integer DEFAULT_TIMEOUT = 3000; // in millisecond

	/**
	 * @parameter aNtpServer specify the ntp server, such as: time.windows.com
	 * @parameter aRetry specify the request retry times, if exceed, return 0
	 * @parameter aPort specify the ntp server port, usually the port is 123
	 * @parameter aTimeOut specify the timeout, the unit is millisecond
	 * @return the double value: Local clock offset represents the time
	 *         difference, in seconds, between the local clock and server clock
	 */
	private static Double getLocalClockOffset(String aNtpServer, Integer aRetry,
			Integer aPort, Integer aTimeOut) {
		// A failed lookup is logged and zero is returned.
		InetAddress ipv4Addr = null;
		try {
			ipv4Addr = InetAddress.getByName(aNtpServer);

		} catch (UnknownHostException e1) {
			e1.printStackTrace();
			return 0.0;
		}

		// Zero is returned on any failure, which looks the same as an exact local clock.
		double localClockOffset = 0; // default is 0

		DatagramSocket socket = null;
		int serviceStatus = -1; // becomes 1 once a valid response arrives

		try {
			socket = new DatagramSocket();
			socket.setSoTimeout(aTimeOut);

			long pollEnd = 0;

			// Only timeouts (InterruptedIOException) move on to the next attempt; any other
			// IOException ends all attempts.
			for (int i = 0; i <= aRetry; i++) {
				if (serviceStatus == 1) {
					break;
				}

				try {
					NtpMessage msg = new NtpMessage();
					// The request buffer is reused for the response, so the reply is read into the
					// same length as the request.
					byte[] buf = msg.toByteArray();

					// Poll the server
					DatagramPacket out = new DatagramPacket(buf, buf.length,
							ipv4Addr, aPort);

					long pollStart = System.currentTimeMillis(); // set request
																	// timestamp
					socket.send(out);

					// Get the response
					DatagramPacket in = new DatagramPacket(buf, buf.length);
					socket.receive(in); // get response timestamp

					pollEnd = System.currentTimeMillis();
					long pollTotal = pollEnd - pollStart;

					// Process the response
					// Note this algorithm assumes symmetric network delays
					double destinationTimestamp = (System.currentTimeMillis() / 1000.0) + 2208988800.0;

					// Offset = ((receive - originate) + (transmit - destination)) / 2; with 100,
					// 105, 105, 102 it is (5 + 3) / 2 = 4 seconds.
					msg = new NtpMessage(in.getData()); // get response
														// messager
					localClockOffset = (msg.receiveTimestamp
							- msg.originateTimestamp + (msg.transmitTimestamp - destinationTimestamp)) / 2;

					Log.i(NtpUtil.class.getSimpleName(),
							"poll: valid NTP request received the local clock offset is "
									+ localClockOffset
									+ ", responseTime= "
									+ pollTotal
									+ "ms");
					Log.i(NtpUtil.class.getSimpleName(),
							"poll: NTP message : " + msg.toString());
					serviceStatus = 1;

				} catch (InterruptedIOException ioe) {
					// socket timed out, try again
				}
			}

		} catch (NoRouteToHostException e) {
			System.out.println("No route to host exception for address: "
					+ ipv4Addr);

		} catch (ConnectException e2) {
			e2.fillInStackTrace();
			System.out.println("Connection exception for address: " + ipv4Addr);

		} catch (IOException e) {
			e.fillInStackTrace();
			System.out.println("IOException while polling address: " + ipv4Addr);

		} finally {
			if (socket != null) {
				socket.close();
			}
		}

		return localClockOffset;
	}

	public static Double localClockOffset() {
		// Math.random() is below 1, so the index always lies within the host array.
		int randomIndex = (int) (Math.random() * candidateHosts.length);
		String ntpServerName = candidateHosts[randomIndex];
		return getLocalClockOffset(ntpServerName, DEFAULT_RETRY,
				DEFAULT_NTP_PORT, DEFAULT_TIMEOUT);
	}

	/**
	 * The listener is called on the new background thread, not on the caller's thread.
	 */
	public static void AsyncGetLocalClockOffset(
			final OnLocalClockOffsetListener aListener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Double aClock = localClockOffset();
				if (aListener != null) {
					aListener.onLocalClockOffset(aClock);
				}
			}
		}).start();
	}

	/**
	 * @param aOffset, ntp offset, such as getting from getLocalClockOffset(...)
	 * @return Returns the system current time in seconds, plus the seconds
	 *         between 1900 Jan (ntp base time) and 1970 Jan, then plus offset.
	 */
	public static Double getCurrentNtpTime(Double aOffset) {
		// aOffset must not be null; unboxing a null Double throws NullPointerException.
		return (System.currentTimeMillis() / 1000.0) + 2208988800.0 + aOffset;
	}

	public static interface OnLocalClockOffsetListener {
		public void onLocalClockOffset(Double aOffset);
	}
}
