/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.ibm.rational.wvcm.stp;

import com.ibm.rational.wvcm.stp.cq.CqProvider;

import javax.wvcm.Provider;

/** A provider; cqProvider gives its record-server view. */
public interface StpProvider extends Provider {
	CqProvider cqProvider();
}
