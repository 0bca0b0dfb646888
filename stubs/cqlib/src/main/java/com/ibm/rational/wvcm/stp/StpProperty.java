/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.ibm.rational.wvcm.stp;

import javax.wvcm.PropertyRequestItem.PropertyName;

/** A property value together with its meta-data. */
public interface StpProperty {
	PropertyName<Object> VALUE = new PropertyName<Object>("value");
}
