package com.tibco.tibbr;

/**
 * A failed call: the HTTP status and the server's "error" text, or -1 and the exception text when
 * the request could not be made or its answer not read.
 */
public class SDKError {

	private final int errorCode;
	private final String errorMessage;

	public SDKError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage == null ? "" : errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return errorCode + " " + errorMessage;
	}
}
