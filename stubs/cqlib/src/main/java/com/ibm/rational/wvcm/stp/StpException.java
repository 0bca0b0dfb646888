/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.ibm.rational.wvcm.stp;

import javax.wvcm.WvcmException;

/** A failure with the failures that caused it. */
public class StpException extends WvcmException {
	private static final long serialVersionUID = 1L;

	private final Throwable[] nested;

	public StpException(String message, ReasonCode reasonCode, Throwable... nested) {
		super(message, reasonCode);
		this.nested = nested == null ? new Throwable[0] : nested.clone();
		if (this.nested.length > 0)
			initCause(this.nested[0]);
	}

	/** Never null. */
	public Throwable[] getNestedExceptions() {
		return nested.clone();
	}
}
