/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.ibm.rational.wvcm.stp.cq;

import java.util.Iterator;

/** The rows of a query run. */
public interface CqResultSet extends Iterator<CqRowData>, Iterable<CqRowData> {
	/** One entry per column. */
	CqQuery.DisplayField.FieldType[] getColumnTypes();
}
