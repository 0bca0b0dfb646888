/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.ibm.rational.wvcm.stp.cq;

import com.ibm.rational.wvcm.stp.StpProperty;

import javax.wvcm.PropertyRequestItem.PropertyName;
import javax.wvcm.WvcmException;

/** The value of one field of a record, with its meta-data. */
public interface CqFieldValue<T> extends StpProperty {
	/** The kinds of field. */
	enum ValueType {
		SHORT_STRING, MULTILINE_STRING, INTEGER, DATE_TIME, RESOURCE, JOURNAL, ATTACHMENT_LIST
	}

	PropertyName<String> NAME = new PropertyName<String>("name");
	PropertyName<CqFieldDefinition.Requiredness> REQUIREDNESS = new PropertyName<CqFieldDefinition.Requiredness>("requiredness");
	PropertyName<ValueType> TYPE = new PropertyName<ValueType>("type");

	String getName();

	CqRecord.FieldName<T> getFieldName();

	ValueType getFieldType();

	/**
	 * The value: text for string, integer and date fields (dates as MM/dd/yyyy HH:mm:ss), the
	 * referenced record's location for a reference, null when empty.
	 */
	T getValue();

	/** Requiredness in the record's current state. */
	CqFieldDefinition.Requiredness getRequiredness();

	CqFieldDefinition getFieldDefinition() throws WvcmException;
}
