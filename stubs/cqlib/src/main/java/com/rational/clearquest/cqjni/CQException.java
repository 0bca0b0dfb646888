/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.rational.clearquest.cqjni;

/** A failure of the native layer. */
public class CQException extends Exception {
	private static final long serialVersionUID = 1L;

	public CQException(String message) {
		super(message);
	}
}
