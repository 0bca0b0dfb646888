/*
 * Checked exception the wrapper throws when an operation is called while no login token is held.
 */
package com.torlavex.integration.changeapi;

public class NotLoggedInException extends Exception {

	public NotLoggedInException() {
		super();
	}

	public NotLoggedInException(String message) {
		super(message);
	}

	public NotLoggedInException(Throwable cause) {
		super(cause);
	}

	public NotLoggedInException(String message, Throwable cause) {
		super(message, cause);
	}

}
