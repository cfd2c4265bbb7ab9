package com.mellario.appstore.net.http;

/**
 * The server's reply could not be used: missing, too short or unreadable.
 */
public class DataException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataException(String message) {
		super(message);
	}
}
