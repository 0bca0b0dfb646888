/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.ibm.rational.wvcm.stp.cq;

import com.ibm.rational.wvcm.stp.StpResource;

import java.util.Date;
import java.util.List;

import javax.wvcm.PropertyRequestItem.PropertyName;
import javax.wvcm.PropertyRequestItem.PropertyRequest;
import javax.wvcm.ResourceList;
import javax.wvcm.WvcmException;

/**
 * A record, at cq.record:<type>/<id>@<db set>/<database>. Edits (setAction, setProperty) stay on
 * the proxy until a write sends them in one go.
 */
public interface CqRecord extends StpResource {

	/** The name of a field, usable as a property name. */
	class FieldName<T> extends PropertyName<T> {
		public FieldName(String name) {
			super(name);
		}
	}

	PropertyName<List<CqHistoryFieldValue<?>>> HISTORY_FIELDS = new PropertyName<List<CqHistoryFieldValue<?>>>("history-fields");
	PropertyName<List<CqFieldValue<?>>> ALL_FIELD_VALUES = new PropertyName<List<CqFieldValue<?>>>("all-field-values");
	PropertyName<CqRecordType> RECORD_TYPE = new PropertyName<CqRecordType>("record-type");
	PropertyName<java.util.Date> LAST_MODIFIED = new PropertyName<java.util.Date>("last-modified");
	PropertyName<String> STATE_NAME = new PropertyName<String>("state-name");
	PropertyName<ResourceList<CqAttachmentFolder>> ATTACHMENT_FOLDERS = new PropertyName<ResourceList<CqAttachmentFolder>>("attachment-folders");

	/** Every field but the history, in the order of the type's definition. */
	List<CqFieldValue<?>> getAllFieldValues() throws WvcmException;

	/** One history value. */
	List<CqHistoryFieldValue<?>> getHistoryFields() throws WvcmException;

	CqRecordType getRecordType() throws WvcmException;

	/** Never null: the time of the last commit. */
	Date getLastModified() throws WvcmException;

	/** Never null: "" for a type without states. */
	String getStateName() throws WvcmException;

	/**
	 * The field, found by name without regard to case; an unknown field gives a WvcmException whose
	 * text names it as 'CqRecord.<name>'.
	 */
	<T> CqFieldValue<T> getFieldInfo(FieldName<T> name) throws WvcmException;

	/** One folder per attachment-list field. */
	ResourceList<CqAttachmentFolder> getAttachmentFolders() throws WvcmException;

	CqProvider cqProvider();

	/** Sets the action the next write runs; returns this proxy. */
	CqRecord setAction(CqAction action);

	/**
	 * Sends the pending action and field values in one write and commits the record. Each field the
	 * write refuses is named 'CqRecord.<field>' in the exception's text; a failed write leaves the
	 * record as it was and the proxy without pending edits.
	 */
	void doWriteProperties(PropertyRequest request) throws WvcmException;

	/** As doWriteProperties(request); HOLD keeps the change in this provider's context. */
	void doWriteProperties(PropertyRequest request, CqProvider.Delivery delivery) throws WvcmException;

	/**
	 * Creates a record of the type this location's parent names (the last segment is ignored),
	 * with its id given at once and the state the type's submit action leads to. With HOLD it stays
	 * in this provider's context until delivered.
	 */
	CqRecord doCreateRecord(PropertyRequest request, CqProvider.Delivery delivery) throws WvcmException;

	/** Commits this record if it is held; does nothing to a committed one. */
	void doDeliver(PropertyRequest request) throws WvcmException;
}
