package com.mellario.appstore.net.http;

/**
 * The server answered with an HTTP status other than 200. getErrorCode gives that status.
 */
public class ErrorCodeException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public ErrorCodeException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
