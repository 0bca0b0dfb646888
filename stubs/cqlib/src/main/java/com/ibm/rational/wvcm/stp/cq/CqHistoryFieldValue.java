/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.ibm.rational.wvcm.stp.cq;

import javax.wvcm.PropertyRequestItem.PropertyName;

/** The history of a record: one line per commit. */
public interface CqHistoryFieldValue<T> extends CqFieldValue<T> {
	PropertyName<String[]> HISTORIES_FOR_EXPORT = new PropertyName<String[]>("histories-for-export");

	/**
	 * Oldest first, tab-separated: date (MM/dd/yy hh:mm:ss aaa), user, action, old state, new state.
	 */
	String[] getHistoriesForExport();
}
