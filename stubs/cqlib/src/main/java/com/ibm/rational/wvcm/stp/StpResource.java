/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.ibm.rational.wvcm.stp;

import javax.wvcm.PropertyRequestItem.PropertyName;
import javax.wvcm.Resource;
import javax.wvcm.WvcmException;

/** A resource of the record server; toString() is its location. */
public interface StpResource extends Resource {
	PropertyName<StpLocation> USER_FRIENDLY_LOCATION = new PropertyName<StpLocation>("user-friendly-location");
	PropertyName<String> DISPLAY_NAME = new PropertyName<String>("display-name");

	StpLocation stpLocation();

	StpLocation getUserFriendlyLocation() throws WvcmException;

	/** Points this proxy at another location of the same resource. */
	void modifyLocation(StpLocation location);

	StpProvider stpProvider();

	/** Null when the resource can be used; otherwise why not. */
	StpException getResourceError() throws WvcmException;

	String getDisplayName() throws WvcmException;
}
