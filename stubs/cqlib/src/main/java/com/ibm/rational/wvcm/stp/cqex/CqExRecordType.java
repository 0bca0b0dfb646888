/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.ibm.rational.wvcm.stp.cqex;

import com.ibm.rational.wvcm.stp.cq.CqRecordType;

import javax.wvcm.PropertyRequestItem.PropertyName;
import javax.wvcm.WvcmException;

/** A record type with its forms; every record-type proxy is one. */
public interface CqExRecordType extends CqRecordType {
	PropertyName<CqExForm> SUBMIT_FORM = new PropertyName<CqExForm>("submit-form");
	PropertyName<CqExForm> MODIFY_FORM = new PropertyName<CqExForm>("modify-form");

	/** Null when the type has none. */
	CqExForm getSubmitForm() throws WvcmException;

	/** Null when the type has none. */
	CqExForm getModifyForm() throws WvcmException;
}
