/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.torlavex.integration.cqstandin;

import com.ibm.rational.wvcm.stp.cq.CqFieldDefinition;
import com.ibm.rational.wvcm.stp.cq.CqFieldValue;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.wvcm.WvcmException;

/** The definition of a field: field.<name>.* in its type's file. */
final class FieldDefRes extends Res implements CqFieldDefinition {
	FieldDefRes(StandinProvider provider, Loc loc) {
		super(provider, loc);
	}

	TypeDef type() throws WvcmException {
		return provider.type(loc.set, loc.db, loc.segment(0));
	}

	TypeDef.FieldDef def() throws WvcmException {
		TypeDef.FieldDef f = loc.segments.size() == 2 ? type().field(loc.segment(1)) : null;
		if (f == null)
			throw new WvcmException("No field " + loc, this, WvcmException.ReasonCode.NOT_FOUND);
		return f;
	}

	void check() throws WvcmException {
		def();
	}

	Res fresh() {
		return new FieldDefRes(provider, loc);
	}

	@Override
	public String getDisplayName() throws WvcmException {
		return def().name;
	}

	public CqFieldValue.ValueType getFieldType() throws WvcmException {
		return def().type;
	}

	public Map<String, Requiredness> getRequirednessByState() throws WvcmException {
		TypeDef t = type();
		TypeDef.FieldDef f = def();
		Map<String, Requiredness> m = new LinkedHashMap<String, Requiredness>();
		if (t.states.isEmpty())
			m.put("", f.requiredness(""));
		for (String s : t.states)
			m.put(s, f.requiredness(s));
		return m;
	}

	public long getMaximumStringLength() throws WvcmException {
		return def().maxLength;
	}

	@Override
	Object property(String name) throws WvcmException {
		if (name.equals(FIELD_TYPE.getName()))
			return getFieldType();
		return name.equals(REQUIREDNESS_BY_STATE.getName()) ? getRequirednessByState() : null;
	}
}
