/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.torlavex.integration.cqstandin;

import com.ibm.rational.wvcm.stp.cq.CqAction;
import com.ibm.rational.wvcm.stp.cq.CqFieldDefinition;
import com.ibm.rational.wvcm.stp.cq.CqQuery;
import com.ibm.rational.wvcm.stp.cq.CqResultSet;
import com.ibm.rational.wvcm.stp.cq.CqUserDb;
import com.ibm.rational.wvcm.stp.cqex.CqExForm;
import com.ibm.rational.wvcm.stp.cqex.CqExRecordType;

import java.util.ArrayList;
import java.util.List;

import javax.wvcm.ResourceList;
import javax.wvcm.WvcmException;

/** A record type: types/<type>.properties of a user database. */
final class RecordTypeRes extends Res implements CqExRecordType {
	RecordTypeRes(StandinProvider provider, Loc loc) {
		super(provider, loc);
	}

	TypeDef def() throws WvcmException {
		if (!loc.scheme.equals(Loc.RECORD) || loc.segments.size() != 1)
			throw new WvcmException("Not a record type: " + loc, this, WvcmException.ReasonCode.NOT_FOUND);
		return provider.type(loc.set, loc.db, loc.segment(0));
	}

	void check() throws WvcmException {
		def();
	}

	Res fresh() {
		return new RecordTypeRes(provider, loc);
	}

	@Override
	public String getDisplayName() throws WvcmException {
		return def().name;
	}

	public ResourceList<CqFieldDefinition> getFieldDefinitions() throws WvcmException {
		TypeDef t = def();
		ResList<CqFieldDefinition> l = new ResList<CqFieldDefinition>();
		for (TypeDef.FieldDef f : t.fields)
			l.add(new FieldDefRes(provider, Loc.of(Loc.FIELD, loc.set, loc.db, t.name, f.name)));
		return l;
	}

	public List<String> getStateNameList() throws WvcmException {
		return new ArrayList<String>(def().states);
	}

	public ResourceList<CqAction> getActionList() throws WvcmException {
		TypeDef t = def();
		ResList<CqAction> l = new ResList<CqAction>();
		for (TypeDef.ActionDef a : t.actions)
			l.add(new ActionRes(provider, Loc.of(Loc.ACTION, loc.set, loc.db, t.name, a.name)));
		return l;
	}

	public CqUserDb getUserDb() throws WvcmException {
		check();
		return new UserDbRes(provider, Loc.of(Loc.USERDB, loc.set, loc.db, loc.set, loc.db));
	}

	public CqResultSet doQuery(CqQuery.DisplayField[] fields, CqQuery.Filter filter, long start, long count,
			CqQuery.ListOptions options) throws WvcmException {
		return provider.query(loc.set, loc.db, def(), fields, filter, start, count);
	}

	public CqExForm getSubmitForm() throws WvcmException {
		String xml = def().submitForm;
		return xml == null ? null : new FormImpl(xml);
	}

	public CqExForm getModifyForm() throws WvcmException {
		String xml = def().modifyForm;
		return xml == null ? null : new FormImpl(xml);
	}

	@Override
	Object property(String name) throws WvcmException {
		if (name.equals(FIELD_DEFINITIONS.getName()))
			return getFieldDefinitions();
		if (name.equals(STATE_NAME_LIST.getName()))
			return getStateNameList();
		if (name.equals(ACTION_LIST.getName()))
			return getActionList();
		if (name.equals(USER_DB.getName()))
			return getUserDb();
		if (name.equals(IS_SUBMITTABLE.getName()))
			return def().submitAction() != null;
		if (name.equals(SUBMIT_FORM.getName()))
			return getSubmitForm();
		return name.equals(MODIFY_FORM.getName()) ? getModifyForm() : null;
	}

	/** A form's XML, as written in types/<type>.submit-form.xml or .modify-form.xml. */
	static final class FormImpl implements CqExForm {
		private final String xml;

		FormImpl(String xml) {
			this.xml = xml;
		}

		public String getFormDataAsXml() {
			return xml;
		}
	}
}
