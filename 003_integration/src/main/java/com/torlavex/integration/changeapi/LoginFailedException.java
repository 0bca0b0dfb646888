/*
 * Checked exception for a failed login; its four constructors pass message and cause straight to
 * Exception.
 */
package com.torlavex.integration.changeapi;

public class LoginFailedException extends Exception {

	public LoginFailedException() {
		super();
	}

	public LoginFailedException(String message) {
		super(message);
	}

	public LoginFailedException(Throwable cause) {
		super(cause);
	}

	public LoginFailedException(String message, Throwable cause) {
		super(message, cause);
	}

}
