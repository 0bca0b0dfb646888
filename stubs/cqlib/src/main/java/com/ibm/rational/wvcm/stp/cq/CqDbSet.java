/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.ibm.rational.wvcm.stp.cq;

import com.ibm.rational.wvcm.stp.StpResource;

import javax.wvcm.PropertyRequestItem.PropertyName;
import javax.wvcm.WvcmException;

/** A db set (connection): a group of user databases sharing one list of users. */
public interface CqDbSet extends StpResource {
	PropertyName<CqUser> CURRENT_USER = new PropertyName<CqUser>("current-user");

	/** The logged-in user as a user of this db set. */
	CqUser getCurrentUser() throws WvcmException;
}
