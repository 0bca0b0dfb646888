/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.ibm.rational.wvcm.stp.cq;

/** One row of a query run; toString() gives [<record location>]. */
public interface CqRowData {
	/** A String[]: one text per column; a reference column holds the target's location. */
	Object[] getStrings();

	CqRecord getRecord();
}
