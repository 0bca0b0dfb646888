/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.torlavex.integration.cqstandin;

import com.ibm.rational.wvcm.stp.cq.CqAction;
import com.ibm.rational.wvcm.stp.cq.CqAttachmentFolder;
import com.ibm.rational.wvcm.stp.cq.CqFieldValue;
import com.ibm.rational.wvcm.stp.cq.CqHistoryFieldValue;
import com.ibm.rational.wvcm.stp.cq.CqProvider;
import com.ibm.rational.wvcm.stp.cq.CqRecord;
import com.ibm.rational.wvcm.stp.cq.CqRecordType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.wvcm.PropertyRequestItem.PropertyName;
import javax.wvcm.PropertyRequestItem.PropertyRequest;
import javax.wvcm.ResourceList;
import javax.wvcm.WvcmException;

/** A record: records/<type>/<id>.properties, or held in the provider after a HOLD. */
final class RecordRes extends Res implements CqRecord {
	private String pendingAction;
	private final Map<String, String> pendingValues = new LinkedHashMap<String, String>();

	RecordRes(StandinProvider provider, Loc loc) {
		super(provider, loc);
	}

	private void checkShape() throws WvcmException {
		if (!loc.scheme.equals(Loc.RECORD) || loc.segments.size() != 2)
			throw new WvcmException("Not a record: " + loc, this, WvcmException.ReasonCode.NOT_FOUND);
	}

	RecordData data() throws WvcmException {
		checkShape();
		return provider.record(loc);
	}

	TypeDef type() throws WvcmException {
		checkShape();
		return provider.type(loc.set, loc.db, loc.segment(0));
	}

	void check() throws WvcmException {
		data();
	}

	Res fresh() {
		return new RecordRes(provider, loc);
	}

	private FieldValueImpl value(TypeDef t, RecordData r, TypeDef.FieldDef f) {
		return new FieldValueImpl(f.name, f.type, provider.shown(loc.set, loc.db, f, r.get(f.name)),
				f.requiredness(r.state), new FieldDefRes(provider, Loc.of(Loc.FIELD, loc.set, loc.db, t.name, f.name)), null);
	}

	public List<CqFieldValue<?>> getAllFieldValues() throws WvcmException {
		TypeDef t = type();
		RecordData r = data();
		List<CqFieldValue<?>> l = new ArrayList<CqFieldValue<?>>();
		for (TypeDef.FieldDef f : t.fields)
			l.add(value(t, r, f));
		return l;
	}

	public List<CqHistoryFieldValue<?>> getHistoryFields() throws WvcmException {
		RecordData r = data();
		String[] lines = r.history.toArray(new String[r.history.size()]);
		return Collections.<CqHistoryFieldValue<?>>singletonList(new FieldValueImpl("history",
				CqFieldValue.ValueType.JOURNAL, String.join("\n", lines), null, null, lines));
	}

	public CqRecordType getRecordType() throws WvcmException {
		return new RecordTypeRes(provider, Loc.of(Loc.RECORD, loc.set, loc.db, type().name));
	}

	public Date getLastModified() throws WvcmException {
		return data().lastModified;
	}

	public String getStateName() throws WvcmException {
		return data().state;
	}

	@SuppressWarnings("unchecked")
	public <T> CqFieldValue<T> getFieldInfo(FieldName<T> name) throws WvcmException {
		TypeDef t = type();
		TypeDef.FieldDef f = t.field(name.getName());
		if (f == null)
			throw new WvcmException("No field 'CqRecord." + name.getName() + "' in record type " + t.name, this,
					WvcmException.ReasonCode.NOT_FOUND);
		return (CqFieldValue<T>) (CqFieldValue<?>) value(t, data(), f);
	}

	public ResourceList<CqAttachmentFolder> getAttachmentFolders() throws WvcmException {
		TypeDef t = type();
		RecordData r = data();
		ResList<CqAttachmentFolder> l = new ResList<CqAttachmentFolder>();
		for (TypeDef.FieldDef f : t.fields)
			if (f.type == CqFieldValue.ValueType.ATTACHMENT_LIST)
				l.add(new FolderRes(provider, Loc.of(Loc.RECORD, loc.set, loc.db, t.name, r.id, f.name)));
		return l;
	}

	public CqProvider cqProvider() {
		return provider;
	}

	public CqRecord setAction(CqAction action) {
		pendingAction = action == null ? null : ((Res) action).loc.lastSegment();
		return this;
	}

	/**
	 * This stub keeps only the value's toString() text (null stays null) for the next
	 * doWriteProperties, while the real proxy keeps the typed value that was set.
	 */
	@Override
	public <T> void setProperty(PropertyName<T> name, T value) {
		pendingValues.put(name.getName(), value == null ? null : value.toString());
	}

	public void doWriteProperties(PropertyRequest request) throws WvcmException {
		doWriteProperties(request, CqProvider.DELIVER);
	}

	public void doWriteProperties(PropertyRequest request, CqProvider.Delivery delivery) throws WvcmException {
		try {
			checkShape();
			provider.write(loc, pendingAction, new LinkedHashMap<String, String>(pendingValues), delivery);
		} finally {
			pendingAction = null;
			pendingValues.clear();
		}
	}

	public CqRecord doCreateRecord(PropertyRequest request, CqProvider.Delivery delivery) throws WvcmException {
		if (!loc.scheme.equals(Loc.RECORD) || loc.segments.isEmpty() || loc.db == null)
			throw new WvcmException("Not a place for a new record: " + loc, this, WvcmException.ReasonCode.ILLEGAL_ARGUMENT);
		return new RecordRes(provider, provider.create(loc, delivery));
	}

	public void doDeliver(PropertyRequest request) throws WvcmException {
		checkShape();
		provider.deliver(loc);
	}

	@Override
	Object property(String name) throws WvcmException {
		if (name.equals(ALL_FIELD_VALUES.getName()))
			return getAllFieldValues();
		if (name.equals(HISTORY_FIELDS.getName()))
			return getHistoryFields();
		if (name.equals(RECORD_TYPE.getName()))
			return getRecordType();
		if (name.equals(LAST_MODIFIED.getName()))
			return getLastModified();
		if (name.equals(STATE_NAME.getName()))
			return getStateName();
		if (name.equals(ATTACHMENT_FOLDERS.getName()))
			return getAttachmentFolders();
		TypeDef.FieldDef f = type().field(name);
		return f == null ? null : value(type(), data(), f).getValue();
	}
}
