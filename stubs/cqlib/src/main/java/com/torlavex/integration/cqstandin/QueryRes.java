/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.torlavex.integration.cqstandin;

import com.ibm.rational.wvcm.stp.cq.CqFieldDefinition;
import com.ibm.rational.wvcm.stp.cq.CqQuery;
import com.ibm.rational.wvcm.stp.cq.CqRecordType;
import com.ibm.rational.wvcm.stp.cq.CqResultSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

import javax.wvcm.WvcmException;

/**
 * A public query: queries/<name>.properties of a user database, with recordType, display (fields,
 * comma-separated), join (AND or OR) and filter.<n> = <field> <operation> [<value>].
 */
final class QueryRes extends Res implements CqQuery {
	QueryRes(StandinProvider provider, Loc loc) {
		super(provider, loc);
	}

	/** {db set, database, contents}. */
	private Object[] found() throws WvcmException {
		if (!loc.scheme.equals(Loc.QUERY))
			throw new WvcmException("Not a query: " + loc, this, WvcmException.ReasonCode.NOT_FOUND);
		return provider.findQuery(loc);
	}

	void check() throws WvcmException {
		found();
	}

	Res fresh() {
		return new QueryRes(provider, loc);
	}

	public CqRecordType getPrimaryRecordType() throws WvcmException {
		Object[] q = found();
		String type = ((Properties) q[2]).getProperty("recordType", "").trim();
		String set = (String) q[0], db = (String) q[1];
		return new RecordTypeRes(provider, Loc.of(Loc.RECORD, set, db, provider.type(set, db, type).name));
	}

	private CqFieldDefinition[] path(Loc type, String dotted) {
		List<CqFieldDefinition> defs = new ArrayList<CqFieldDefinition>();
		for (String f : dotted.split("\\."))
			defs.add(new FieldDefRes(provider, Loc.of(Loc.FIELD, type.set, type.db, type.segment(0), f.trim())));
		return defs.toArray(new CqFieldDefinition[defs.size()]);
	}

	public Filter getFiltering() throws WvcmException {
		Properties p = (Properties) found()[2];
		Loc type = (Loc) getPrimaryRecordType().stpLocation();
		TreeMap<Integer, String> lines = new TreeMap<Integer, String>();
		for (String k : p.stringPropertyNames())
			if (k.matches("filter\\.[0-9]+"))
				lines.put(Integer.valueOf(k.substring(7)), p.getProperty(k).trim());
		if (lines.isEmpty())
			return null;
		List<Filter> leaves = new ArrayList<Filter>();
		for (String line : lines.values()) {
			String[] w = line.split("\\s+", 3);
			Filter.Operation op;
			try {
				op = Filter.Operation.valueOf(w.length > 1 ? w[1].toUpperCase() : "");
			} catch (IllegalArgumentException e) {
				throw new WvcmException("Query " + loc + ": no operation in '" + line + "'", this,
						WvcmException.ReasonCode.ILLEGAL_ARGUMENT);
			}
			leaves.add(provider.buildFilterLeaf(path(type, w[0]), op, w.length > 2 ? new Object[] { w[2] } : new Object[0]));
		}
		return provider.buildFilterNode("OR".equalsIgnoreCase(p.getProperty("join", "AND").trim())
				? Filter.Operation.DISJUNCTION : Filter.Operation.CONJUNCTION, leaves.toArray(new Filter[leaves.size()]));
	}

	/**
	 * This stub reads the saved query from a properties file in the local store and runs it
	 * through the primary record type's doQuery, while the real library runs the query on the
	 * record server.
	 */
	public CqResultSet doExecute(long start, long count, ListOptions options, FilterLeaf[] extra) throws WvcmException {
		Properties p = (Properties) found()[2];
		CqRecordType type = getPrimaryRecordType();
		List<DisplayField> fields = new ArrayList<DisplayField>();
		fields.add(provider.buildDisplayField(UNIQUE_KEY_FIELD_PATH));
		for (String f : TypeDef.list(p.getProperty("display")))
			fields.add(provider.buildDisplayField(path((Loc) type.stpLocation(), f)));
		List<Filter> all = new ArrayList<Filter>();
		all.add(getFiltering());
		if (extra != null)
			for (FilterLeaf l : extra)
				all.add(l);
		return type.doQuery(fields.toArray(new DisplayField[fields.size()]),
				provider.buildFilterNode(Filter.Operation.CONJUNCTION, all.toArray(new Filter[all.size()])), start, count, options);
	}

	@Override
	Object property(String name) throws WvcmException {
		if (name.equals(PRIMARY_RECORD_TYPE.getName()))
			return getPrimaryRecordType();
		if (name.equals(FILTERING.getName()))
			return getFiltering();
		return null;
	}
}
