/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.torlavex.integration.cqstandin;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One record's data as kept in records/<type>/<id>.properties. */
final class RecordData {
	final String type, id;
	/** Field name (as the type spells it) to stored text; id, State and LastModified are not kept here. */
	final Map<String, String> values = new LinkedHashMap<String, String>();
	final List<String> history = new ArrayList<String>();
	String state = "";
	Date lastModified = new Date();
	/** Created in a provider and never committed. */
	boolean fresh;

	RecordData(String type, String id) {
		this.type = type;
		this.id = id;
	}

	RecordData copy() {
		RecordData c = new RecordData(type, id);
		c.values.putAll(values);
		c.history.addAll(history);
		c.state = state;
		c.lastModified = lastModified;
		c.fresh = fresh;
		return c;
	}

	/** The stored text of a field; system fields included. */
	String get(String field) {
		if (field.equals(TypeDef.ID))
			return id;
		if (field.equals(TypeDef.STATE))
			return state;
		if (field.equals(TypeDef.LAST_MODIFIED))
			return Store.formatStored(lastModified);
		String v = values.get(field);
		return v == null ? "" : v;
	}
}
