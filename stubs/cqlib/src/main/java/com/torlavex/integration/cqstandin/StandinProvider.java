/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.torlavex.integration.cqstandin;

import com.ibm.rational.wvcm.stp.StpException;
import com.ibm.rational.wvcm.stp.StpLocation;
import com.ibm.rational.wvcm.stp.cq.CqAction;
import com.ibm.rational.wvcm.stp.cq.CqAttachment;
import com.ibm.rational.wvcm.stp.cq.CqAttachmentFolder;
import com.ibm.rational.wvcm.stp.cq.CqDbSet;
import com.ibm.rational.wvcm.stp.cq.CqFieldDefinition;
import com.ibm.rational.wvcm.stp.cq.CqFieldDefinition.Requiredness;
import com.ibm.rational.wvcm.stp.cq.CqFieldValue.ValueType;
import com.ibm.rational.wvcm.stp.cq.CqProvider;
import com.ibm.rational.wvcm.stp.cq.CqQuery;
import com.ibm.rational.wvcm.stp.cq.CqRecord;
import com.ibm.rational.wvcm.stp.cq.CqRecordType;
import com.ibm.rational.wvcm.stp.cq.CqResultSet;
import com.ibm.rational.wvcm.stp.cq.CqUserDb;
import com.ibm.rational.stp.cs.internal.util.Selector;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.wvcm.PropertyRequestItem.PropertyRequest;
import javax.wvcm.ProviderFactory;
import javax.wvcm.Resource;
import javax.wvcm.ResourceList;
import javax.wvcm.WvcmException;
import javax.wvcm.WvcmException.ReasonCode;

/**
 * A session on the stand-in's folder (see Store): logs in through the caller's callback, keeps
 * records created or written with HOLD in its own context until they are delivered, and commits
 * every other write to the files at once.
 */
public final class StandinProvider implements CqProvider {
	private static final int MAX_ATTEMPTS = 3;
	/** Ids handed out in this JVM and not yet on disk. */
	private static final Set<String> RESERVED = new HashSet<String>();

	final Store store;
	final String user;
	private final String password;
	private final Map<String, RecordData> held = new LinkedHashMap<String, RecordData>();
	private boolean terminated;

	public StandinProvider(ProviderFactory.Callback callback) throws InvocationTargetException {
		File dir = Store.configured();
		if (dir == null || !dir.isDirectory())
			throw refused("The stand-in's folder is not there: set the system property " + Store.DIR_PROPERTY
					+ " (now " + dir + ")", null);
		store = new Store(dir);
		if (callback == null)
			throw refused("No login callback given", null);
		String realm = "cq.standin:" + dir.getAbsolutePath();
		String name = null, pw = null;
		for (int attempt = 0;; attempt++) {
			ProviderFactory.Callback.Authentication a;
			try {
				a = callback.getAuthentication(realm, attempt);
			} catch (Throwable t) {
				throw refused(t.getMessage() != null ? t.getMessage() : t.toString(), t);
			}
			name = a == null ? null : a.loginName();
			pw = a == null ? null : a.password();
			if (name != null && loginOk(name, pw == null ? "" : pw))
				break;
			if (attempt + 1 >= MAX_ATTEMPTS)
				throw refused("Login refused for user " + name, null);
		}
		user = name;
		password = pw == null ? "" : pw;
	}

	private static InvocationTargetException refused(String message, Throwable cause) {
		return new InvocationTargetException(cause == null ? new StpException(message, ReasonCode.UNAUTHORIZED)
				: new StpException(message, ReasonCode.UNAUTHORIZED, cause));
	}

	private boolean loginOk(String name, String pw) {
		for (String set : store.dbSets())
			if (pw.equals(store.users(set).getProperty("user." + name + ".password")))
				return true;
		return false;
	}

	/** The logged-in user is a user of this db set, with this password. */
	boolean mayUse(String set) {
		return password.equals(store.users(set).getProperty("user." + user + ".password"));
	}

	/** … and may open this database of it (user.<login>.databases: names, or * or nothing for all). */
	boolean mayOpen(String set, String db) {
		if (!mayUse(set))
			return false;
		List<String> dbs = TypeDef.list(store.users(set).getProperty("user." + user + ".databases"));
		return dbs.isEmpty() || dbs.contains("*") || dbs.contains(db);
	}

	void checkDb(String set, String db) throws WvcmException {
		if (terminated)
			throw new WvcmException("The provider has been terminated", ReasonCode.FORBIDDEN);
		if (set == null || db == null || !store.databases(set).contains(db))
			throw new WvcmException("No user database " + set + "/" + db, ReasonCode.NOT_FOUND);
		if (!mayOpen(set, db))
			throw new WvcmException("User " + user + " may not open " + set + "/" + db, ReasonCode.FORBIDDEN);
	}

	TypeDef type(String set, String db, String name) throws WvcmException {
		checkDb(set, db);
		TypeDef t = store.type(set, db, name);
		if (t == null)
			throw new WvcmException("No record type " + name + " in " + set + "/" + db, ReasonCode.NOT_FOUND);
		return t;
	}

	private static String key(String set, String db, String type, String id) {
		return set + "/" + db + "/" + type + "/" + id;
	}

	/** The record as this provider sees it: held here, else committed. */
	RecordData record(Loc loc) throws WvcmException {
		TypeDef t = type(loc.set, loc.db, loc.segment(0));
		RecordData r = held.get(key(loc.set, loc.db, t.name, loc.segment(1)));
		if (r == null)
			r = store.loadRecord(loc.set, loc.db, t, loc.segment(1));
		if (r == null)
			throw new WvcmException("No record " + loc, ReasonCode.NOT_FOUND);
		return r;
	}

	// ---- writing

	/**
	 * Runs one write: the action (none: submit for a new record, a plain modify otherwise), then the
	 * field values, then the checks; all or nothing.
	 */
	void write(Loc loc, String actionName, Map<String, String> values, Delivery delivery) throws WvcmException {
		synchronized (store.lock(loc.set, loc.db)) {
			TypeDef t = type(loc.set, loc.db, loc.segment(0));
			RecordData r = record(loc).copy();
			TypeDef.ActionDef a = null;
			if (actionName != null) {
				a = t.action(actionName);
				if (a == null)
					throw new WvcmException("No action " + actionName + " in record type " + t.name, ReasonCode.NOT_FOUND);
			} else if (r.fresh) {
				a = t.submitAction();
			}
			String done = a != null ? a.name : r.fresh ? "Submit" : "Modify";
			if (a != null && (a.type == CqAction.Type.SUBMIT) != r.fresh)
				throw new WvcmException("Action " + a.name + " cannot run on " + (r.fresh ? "a new" : "an existing")
						+ " record", ReasonCode.WRITE_FAILED);
			if (a != null && !r.fresh && !t.states.isEmpty() && !a.sources.contains(r.state))
				throw new WvcmException("Action " + a.name + " is not allowed in state " + r.state + " of " + loc,
						ReasonCode.WRITE_FAILED);
			String oldState = r.fresh ? "" : r.state;
			String newState = a != null && !a.destination.isEmpty() ? a.destination : r.fresh ? t.initialState() : oldState;
			Map<String, String> errors = new LinkedHashMap<String, String>();
			for (Map.Entry<String, String> e : values.entrySet()) {
				TypeDef.FieldDef f = t.field(e.getKey());
				if (f == null) {
					errors.put(e.getKey(), "is not a field of record type " + t.name);
					continue;
				}
				if (f.system || f.type == ValueType.JOURNAL || f.type == ValueType.ATTACHMENT_LIST
						|| f.requiredness(newState) == Requiredness.READ_ONLY) {
					errors.put(f.name, "is read-only" + (t.states.isEmpty() ? "" : " in state " + newState));
					continue;
				}
				try {
					r.values.put(f.name, convert(loc, f, e.getValue()));
				} catch (IllegalArgumentException x) {
					errors.put(f.name, x.getMessage());
				}
			}
			for (TypeDef.FieldDef f : t.fields)
				if (f.requiredness(newState) == Requiredness.MANDATORY && r.get(f.name).isEmpty()
						&& !errors.containsKey(f.name))
					errors.put(f.name, "must have a value" + (t.states.isEmpty() ? "" : " in state " + newState));
			if (!errors.isEmpty()) {
				StringBuilder b = new StringBuilder(done + " of " + loc + " refused:");
				for (Map.Entry<String, String> e : errors.entrySet())
					b.append(" field 'CqRecord.").append(e.getKey()).append("' ").append(e.getValue()).append(';');
				throw new WvcmException(b.toString(), ReasonCode.WRITE_FAILED);
			}
			r.state = newState;
			commit(loc, t, r, done, oldState, delivery);
		}
	}

	private void commit(Loc loc, TypeDef t, RecordData r, String done, String oldState, Delivery delivery) {
		Date now = new Date(Math.max(System.currentTimeMillis(), r.lastModified.getTime() + 1));
		r.lastModified = now;
		r.history.add(new SimpleDateFormat("MM/dd/yy hh:mm:ss aaa", Locale.US).format(now) + "\t" + user + "\t"
				+ done + "\t" + oldState + "\t" + r.state);
		String k = key(loc.set, loc.db, t.name, r.id);
		if (delivery == HOLD) {
			held.put(k, r);
			return;
		}
		r.fresh = false;
		store.saveRecord(loc.set, loc.db, t, r);
		held.remove(k);
		release(k);
	}

	/** Frees an id handed out by create (held key); ids in the set are those of this store. */
	private void release(String heldKey) {
		synchronized (RESERVED) {
			RESERVED.remove(store.root.getAbsolutePath() + "|" + heldKey);
		}
	}

	/** The text kept for a value given as text; IllegalArgumentException says why it is refused. */
	private String convert(Loc loc, TypeDef.FieldDef f, String v) {
		if (v == null || v.isEmpty())
			return "";
		switch (f.type) {
		case INTEGER:
			try {
				return String.valueOf(Long.parseLong(v.trim()));
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("takes a whole number");
			}
		case DATE_TIME:
			Date d = Store.parseDate(v);
			if (d == null)
				throw new IllegalArgumentException("takes a date such as " + Store.SHOWN_DATE);
			return Store.formatStored(d);
		case RESOURCE:
			String name = new Selector(v.trim()).getName();
			TypeDef ref = store.type(loc.set, loc.db, f.reference);
			if (ref != null && store.loadRecord(loc.set, loc.db, ref, name) == null)
				throw new IllegalArgumentException("refers to no record of type " + ref.name);
			return name;
		default:
			if (f.maxLength > 0 && v.length() > f.maxLength)
				throw new IllegalArgumentException("takes at most " + f.maxLength + " characters");
			if (!f.choices.isEmpty()) {
				for (String c : f.choices)
					if (c.equalsIgnoreCase(v.trim()))
						return c;
				throw new IllegalArgumentException("takes one of " + f.choices);
			}
			return v;
		}
	}

	/** Creates a record of the type named by the location's first segment; its id is final at once. */
	Loc create(Loc loc, Delivery delivery) throws WvcmException {
		TypeDef t = type(loc.set, loc.db, loc.segment(0));
		RecordData r;
		synchronized (store.lock(loc.set, loc.db)) {
			String prefix = loc.db;
			long max = 0;
			List<String> ids = store.recordIds(loc.set, loc.db, t.name);
			synchronized (RESERVED) {
				String kp = store.root.getAbsolutePath() + "|" + key(loc.set, loc.db, t.name, "");
				for (String k : RESERVED)
					if (k.startsWith(kp))
						ids.add(k.substring(kp.length()));
				for (String id : ids)
					if (id.startsWith(prefix) && id.length() > prefix.length()
							&& id.substring(prefix.length()).matches("[0-9]{1,18}"))
						max = Math.max(max, Long.parseLong(id.substring(prefix.length())));
				r = new RecordData(t.name, prefix + String.format("%08d", max + 1));
				RESERVED.add(kp + r.id);
			}
			r.fresh = true;
			r.state = t.initialState();
			held.put(key(loc.set, loc.db, t.name, r.id), r);
		}
		Loc created = Loc.of(Loc.RECORD, loc.set, loc.db, t.name, r.id);
		if (delivery != HOLD)
			deliver(created);
		return created;
	}

	/** Commits the record if this provider holds it. */
	void deliver(Loc loc) throws WvcmException {
		TypeDef t = type(loc.set, loc.db, loc.segment(0));
		if (held.containsKey(key(loc.set, loc.db, t.name, loc.segment(1))))
			write(loc, null, new LinkedHashMap<String, String>(), DELIVER);
	}

	void clearContext(String set, String db) {
		String prefix = set + "/" + db + "/";
		for (Iterator<String> i = held.keySet().iterator(); i.hasNext();) {
			String k = i.next();
			if (k.startsWith(prefix)) {
				i.remove();
				release(k);
			}
		}
	}

	// ---- attachments

	/** Copies the file in as a new attachment of the folder that is the location's parent. */
	Loc attach(Loc loc, String source) throws WvcmException {
		Loc record = Loc.of(Loc.RECORD, loc.set, loc.db, loc.segment(0), loc.segment(1));
		TypeDef t = type(loc.set, loc.db, loc.segment(0));
		TypeDef.FieldDef f = t.field(loc.segment(2));
		if (f == null || f.type != ValueType.ATTACHMENT_LIST || loc.segments.size() != 4)
			throw new WvcmException("No attachment folder " + loc, ReasonCode.NOT_FOUND);
		File src = new File(source);
		if (!src.isFile())
			throw new WvcmException("No file " + source, ReasonCode.NOT_FOUND);
		synchronized (store.lock(loc.set, loc.db)) {
			RecordData r = record(record);
			File dir = store.attachmentDir(loc.set, loc.db, t.name, r.id, f.name);
			File ad = new File(dir, loc.segment(3));
			for (int n = 2; ad.exists(); n++)
				ad = new File(dir, loc.segment(3) + "-" + n);
			try {
				Files.createDirectories(ad.toPath());
				Files.copy(src.toPath(), new File(ad, src.getName()).toPath());
			} catch (IOException e) {
				throw new WvcmException("Cannot attach " + source + ": " + e, ReasonCode.WRITE_FAILED);
			}
			Map<String, String> meta = new LinkedHashMap<String, String>();
			meta.put("description", "");
			Store.write(new File(dir, ad.getName() + ".properties"), Store.HEADER + "description of attachment "
					+ ad.getName() + " (the file in the folder of that name).", meta);
			if (!r.fresh && !held.containsKey(key(loc.set, loc.db, t.name, r.id)))
				commit(record, t, r.copy(), "Attach " + src.getName(), r.state, DELIVER);
			return Loc.of(Loc.RECORD, loc.set, loc.db, t.name, r.id, f.name, ad.getName());
		}
	}

	// ---- queries

	/** Runs a query over the committed records of a type, in id order. */
	CqResultSet query(String set, String db, TypeDef t, CqQuery.DisplayField[] fields, CqQuery.Filter filter,
			long start, long count) throws WvcmException {
		checkDb(set, db);
		int n = fields == null ? 0 : fields.length;
		List<List<String>> paths = new ArrayList<List<String>>();
		CqQuery.DisplayField.FieldType[] types = new CqQuery.DisplayField.FieldType[n];
		for (int i = 0; i < n; i++) {
			List<String> p = QueryParts.names(((QueryParts.Column) fields[i]).path);
			paths.add(p);
			types[i] = p.isEmpty() ? CqQuery.DisplayField.FieldType.ID : columnType(set, db, t, p);
		}
		List<QueryParts.Row> rows = new ArrayList<QueryParts.Row>();
		long row = 0;
		for (String id : store.recordIds(set, db, t.name)) {
			RecordData r = store.loadRecord(set, db, t, id);
			if (r == null || (filter != null && !test(set, db, t, r, filter)))
				continue;
			row++;
			if (row < start || row - start >= count)
				continue;
			String[] strings = new String[n];
			for (int i = 0; i < n; i++) {
				if (paths.get(i).isEmpty()) {
					strings[i] = r.id;
					continue;
				}
				Object[] v = eval(set, db, t, r, paths.get(i));
				strings[i] = shown(set, db, (TypeDef.FieldDef) v[0], (String) v[1]);
			}
			rows.add(new QueryParts.Row(strings, new RecordRes(this, Loc.of(Loc.RECORD, set, db, t.name, r.id))));
		}
		return new QueryParts.Rows(rows, types);
	}

	private CqQuery.DisplayField.FieldType columnType(String set, String db, TypeDef t, List<String> path) {
		TypeDef.FieldDef f = null;
		for (int i = 0; i < path.size() && t != null; i++) {
			f = t.field(path.get(i));
			if (f == null)
				break;
			if (i < path.size() - 1)
				t = store.type(set, db, f.reference);
		}
		if (f == null)
			return CqQuery.DisplayField.FieldType.SHORT_STRING;
		return f.type == ValueType.RESOURCE ? CqQuery.DisplayField.FieldType.REFERENCE
				: CqQuery.DisplayField.FieldType.valueOf(f.type.name());
	}

	/** The field at the path (references followed by name) and its stored text: {FieldDef, String}. */
	private Object[] eval(String set, String db, TypeDef t, RecordData r, List<String> path) {
		TypeDef.FieldDef f = null;
		String v = null;
		for (int i = 0; i < path.size(); i++) {
			f = t == null || r == null ? null : t.field(path.get(i));
			if (f == null)
				return new Object[] { null, null };
			v = r.get(f.name);
			if (i < path.size() - 1) {
				t = store.type(set, db, f.reference);
				r = t == null || v.isEmpty() ? null : store.loadRecord(set, db, t, v);
			}
		}
		return new Object[] { f, v == null || v.isEmpty() ? null : v };
	}

	/** A stored text as callers see it: dates as MM/dd/yyyy HH:mm:ss, references as locations. */
	String shown(String set, String db, TypeDef.FieldDef f, String v) {
		if (f == null || v == null || v.isEmpty())
			return null;
		if (f.type == ValueType.DATE_TIME) {
			Date d = Store.parseDate(v);
			return d == null ? v : Store.formatShown(d);
		}
		if (f.type == ValueType.RESOURCE)
			return Loc.of(Loc.RECORD, set, db, f.reference.isEmpty() ? f.name : f.reference, v).toString();
		return v;
	}

	private boolean test(String set, String db, TypeDef t, RecordData r, CqQuery.Filter filter) {
		if (filter instanceof QueryParts.Node) {
			QueryParts.Node node = (QueryParts.Node) filter;
			boolean any = node.operation == CqQuery.Filter.Operation.DISJUNCTION;
			if (node.operands.isEmpty())
				return true;
			for (CqQuery.Filter f : node.operands)
				if (test(set, db, t, r, f) == any)
					return any;
			return !any;
		}
		QueryParts.Leaf leaf = (QueryParts.Leaf) filter;
		Object[] ev = eval(set, db, t, r, QueryParts.names(leaf.path));
		TypeDef.FieldDef f = (TypeDef.FieldDef) ev[0];
		String v = (String) ev[1];
		Object target = leaf.target();
		switch (leaf.operation) {
		case IS_NULL:
			return v == null;
		case IS_NOT_NULL:
			return v != null;
		case IS_NOT_EQUAL:
			return v == null || target == null || compare(f, v, target) != 0;
		case HAS_SUBSTRING:
			return v != null && target != null && v.toLowerCase().contains(target.toString().toLowerCase());
		default:
			if (v == null || target == null)
				return false;
			int c = compare(f, v, target);
			switch (leaf.operation) {
			case IS_EQUAL:
				return c == 0;
			case IS_GREATER_THAN:
				return c > 0;
			case IS_LESS_THAN:
				return c < 0;
			default:
				throw new IllegalArgumentException("Operation " + leaf.operation + " is not a condition on a field");
			}
		}
	}

	private static int compare(TypeDef.FieldDef f, String v, Object target) {
		if (f.type == ValueType.DATE_TIME) {
			Date a = Store.parseDate(v);
			Date b = target instanceof Date ? (Date) target : Store.parseDate(target.toString());
			if (a != null && b != null)
				return a.compareTo(b);
		}
		if (f.type == ValueType.INTEGER) {
			try {
				return Long.compare(Long.parseLong(v), Long.parseLong(target.toString().trim()));
			} catch (NumberFormatException e) {
				// compared as text below
			}
		}
		String s = target instanceof Date ? Store.formatStored((Date) target) : target.toString();
		if (f.type == ValueType.RESOURCE)
			s = new Selector(s).getName();
		return v.compareToIgnoreCase(s.trim());
	}

	/** The saved query's db set, database and contents: located, or searched in the databases the user may open. */
	Object[] findQuery(Loc loc) throws WvcmException {
		String name = loc.lastSegment();
		if (loc.db != null) {
			checkDb(loc.set, loc.db);
			Properties p = store.query(loc.set, loc.db, name);
			if (p != null)
				return new Object[] { loc.set, loc.db, p };
		} else {
			for (String set : store.dbSets())
				for (String db : store.databases(set))
					if (mayOpen(set, db) && store.query(set, db, name) != null)
						return new Object[] { set, db, store.query(set, db, name) };
		}
		throw new WvcmException("No public query " + loc, ReasonCode.NOT_FOUND);
	}

	// ---- CqProvider

	public CqProvider cqProvider() {
		return this;
	}

	public void terminate() {
		for (String k : held.keySet())
			release(k);
		held.clear();
		terminated = true;
	}

	public StpLocation stpLocation(String location) throws WvcmException {
		return Loc.parse(location);
	}

	private static Loc loc(StpLocation l) {
		return (Loc) l;
	}

	public CqUserDb cqUserDb(StpLocation location) {
		return new UserDbRes(this, loc(location));
	}

	public CqRecord cqRecord(StpLocation location) {
		return new RecordRes(this, loc(location));
	}

	public CqRecordType cqRecordType(StpLocation location) {
		return new RecordTypeRes(this, loc(location));
	}

	public CqAttachmentFolder cqAttachmentFolder(StpLocation location) {
		return new FolderRes(this, loc(location));
	}

	public CqAttachment cqAttachment(StpLocation location) {
		return new AttachmentRes(this, loc(location));
	}

	/**
	 * Only these eight kinds get a proxy here; any other kind, such as a user or group, fails with
	 * ILLEGAL_ARGUMENT. The library's buildProxy also builds proxies for its other resource kinds.
	 */
	public <T> T buildProxy(Class<T> kind, String location) throws WvcmException {
		Loc l = Loc.parse(location);
		Object proxy;
		if (kind == CqQuery.class)
			proxy = new QueryRes(this, l);
		else if (kind == CqRecord.class)
			proxy = new RecordRes(this, l);
		else if (kind == CqRecordType.class)
			proxy = new RecordTypeRes(this, l);
		else if (kind == CqUserDb.class)
			proxy = new UserDbRes(this, l);
		else if (kind == CqAttachment.class)
			proxy = new AttachmentRes(this, l);
		else if (kind == CqAttachmentFolder.class)
			proxy = new FolderRes(this, l);
		else if (kind == CqFieldDefinition.class)
			proxy = new FieldDefRes(this, l);
		else if (kind == CqAction.class)
			proxy = new ActionRes(this, l);
		else
			throw new WvcmException("No proxies of kind " + kind.getName(), ReasonCode.ILLEGAL_ARGUMENT);
		return kind.cast(proxy);
	}

	@SafeVarargs
	public final <T extends Resource> ResourceList<T> resourceList(T... resources) {
		ResList<T> l = new ResList<T>();
		if (resources != null)
			for (T r : resources)
				l.add(r);
		return l;
	}

	/**
	 * The request argument is ignored here: the db-set proxies come back empty, and each getter
	 * reads the files when it is called. In the library, a doXxx method fills in the requested
	 * properties on the proxies it returns.
	 */
	public ResourceList<CqDbSet> doGetDbSetList(PropertyRequest request) throws WvcmException {
		if (terminated)
			throw new WvcmException("The provider has been terminated", ReasonCode.FORBIDDEN);
		ResList<CqDbSet> l = new ResList<CqDbSet>();
		for (String set : store.dbSets())
			l.add(new DbSetRes(this, Loc.of(Loc.DBSET, set, null, set)));
		return l;
	}

	public CqQuery.DisplayField buildDisplayField(CqFieldDefinition[] path) {
		return new QueryParts.Column(path);
	}

	public CqQuery.FilterLeaf buildFilterLeaf(CqFieldDefinition[] path, CqQuery.Filter.Operation operation,
			Object... targets) {
		return new QueryParts.Leaf(path, operation, targets);
	}

	public CqQuery.Filter buildFilterNode(CqQuery.Filter.Operation operation, CqQuery.Filter... operands) {
		return new QueryParts.Node(operation, operands);
	}
}
