/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.ibm.rational.wvcm.stp.cq;

import com.ibm.rational.wvcm.stp.StpResource;

import java.util.Map;

import javax.wvcm.PropertyRequestItem.PropertyName;
import javax.wvcm.WvcmException;

/** The definition of a field of a record type, at cq.field:<type>/<field>@<db set>/<database>. */
public interface CqFieldDefinition extends StpResource {
	enum Requiredness {
		MANDATORY, OPTIONAL, READ_ONLY
	}

	PropertyName<CqFieldValue.ValueType> FIELD_TYPE = new PropertyName<CqFieldValue.ValueType>("field-type");
	PropertyName<Map<String, Requiredness>> REQUIREDNESS_BY_STATE = new PropertyName<Map<String, Requiredness>>("requiredness-by-state");

	CqFieldValue.ValueType getFieldType() throws WvcmException;

	/** State name to requiredness; a type without states gives one entry under "". */
	Map<String, Requiredness> getRequirednessByState() throws WvcmException;

	/** -1 when the length is not limited. */
	long getMaximumStringLength() throws WvcmException;
}
