/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.torlavex.integration.cqstandin;

import com.ibm.rational.wvcm.stp.cq.CqFieldDefinition;
import com.ibm.rational.wvcm.stp.cq.CqHistoryFieldValue;
import com.ibm.rational.wvcm.stp.cq.CqRecord;

import javax.wvcm.WvcmException;

/** A field's value read from a record (also the history, which has no definition). */
final class FieldValueImpl implements CqHistoryFieldValue<Object> {
	private final String name;
	private final ValueType type;
	private final Object value;
	private final CqFieldDefinition.Requiredness requiredness;
	private final FieldDefRes definition;
	private final String[] history;

	FieldValueImpl(String name, ValueType type, Object value, CqFieldDefinition.Requiredness requiredness,
			FieldDefRes definition, String[] history) {
		this.name = name;
		this.type = type;
		this.value = value;
		this.requiredness = requiredness;
		this.definition = definition;
		this.history = history;
	}

	public String getName() {
		return name;
	}

	public CqRecord.FieldName<Object> getFieldName() {
		return new CqRecord.FieldName<Object>(name);
	}

	public ValueType getFieldType() {
		return type;
	}

	public Object getValue() {
		return value;
	}

	public CqFieldDefinition.Requiredness getRequiredness() {
		return requiredness;
	}

	public CqFieldDefinition getFieldDefinition() throws WvcmException {
		if (definition == null)
			throw new WvcmException("The field " + name + " has no definition", WvcmException.ReasonCode.NOT_FOUND);
		return definition;
	}

	public String[] getHistoriesForExport() {
		return history == null ? new String[0] : history.clone();
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
