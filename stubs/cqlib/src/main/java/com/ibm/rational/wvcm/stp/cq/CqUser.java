/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.ibm.rational.wvcm.stp.cq;

import com.ibm.rational.wvcm.stp.StpResource;

import javax.wvcm.PropertyRequestItem.PropertyName;
import javax.wvcm.ResourceList;
import javax.wvcm.WvcmException;

/** A user of a db set. */
public interface CqUser extends StpResource {
	PropertyName<ResourceList<CqUserDb>> SUBSCRIBED_DATABASES = new PropertyName<ResourceList<CqUserDb>>("subscribed-databases");

	/** The user databases of the db set this user may open. */
	ResourceList<CqUserDb> getSubscribedDatabases() throws WvcmException;
}
