/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.ibm.rational.wvcm.stp.cqex;

import javax.wvcm.PropertyRequestItem.PropertyName;
import javax.wvcm.WvcmException;

/** A record form (submit or modify) of a record type. */
public interface CqExForm {
	PropertyName<String> FORM_DATA_AS_XML = new PropertyName<String>("form-data-as-xml");

	/** The form's layout as XML; fields that depend on others are named in webDependentFields. */
	String getFormDataAsXml() throws WvcmException;
}
