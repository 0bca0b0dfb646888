/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.ibm.rational.wvcm.stp.cq;

import com.ibm.rational.wvcm.stp.StpResource;

import java.util.List;

import javax.wvcm.PropertyRequestItem.PropertyName;
import javax.wvcm.WvcmException;

/** An action of a record type, at cq.action:<type>/<action>@<db set>/<database>. */
public interface CqAction extends StpResource {
	/** SUBMIT creates, MODIFY keeps the state, CHANGE_STATE moves the record to another state. */
	enum Type {
		SUBMIT, MODIFY, CHANGE_STATE
	}

	PropertyName<Type> TYPE = new PropertyName<Type>("type");
	PropertyName<List<String>> SOURCE_STATE_LIST = new PropertyName<List<String>>("source-state-list");
	PropertyName<String> DESTINATION_STATE = new PropertyName<String>("destination-state");

	Type getType() throws WvcmException;

	/** Never null: the states the action may start from. */
	List<String> getSourceStateList() throws WvcmException;

	/** Never null: "" when the action keeps the state. */
	String getDestinationState() throws WvcmException;
}
