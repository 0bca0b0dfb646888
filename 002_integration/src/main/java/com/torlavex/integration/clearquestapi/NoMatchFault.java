/*
 * Checked exception offering the four standard Exception constructors for message and cause.
 */
package com.torlavex.integration.clearquestapi;

public class NoMatchFault extends Exception {
	public NoMatchFault() {
		super();
	}

	public NoMatchFault(String message) {
		super(message);
	}

	public NoMatchFault(Throwable cause) {
		super(cause);
	}

	public NoMatchFault(String message, Throwable cause) {
		super(message, cause);
	}
}
