/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.torlavex.integration.cqstandin;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The stand-in's folder, named by the system property cq.standin.dir (or the environment variable
 * CQ_STANDIN_DIR):
 * <pre>
 * &lt;dir&gt;/&lt;db set&gt;/users.properties                         users, passwords, databases they may open
 * &lt;dir&gt;/&lt;db set&gt;/&lt;db&gt;/types/&lt;type&gt;.properties             fields, states, actions
 * &lt;dir&gt;/&lt;db set&gt;/&lt;db&gt;/types/&lt;type&gt;.submit-form.xml       optional form XML (also .modify-form.xml)
 * &lt;dir&gt;/&lt;db set&gt;/&lt;db&gt;/records/&lt;type&gt;/&lt;id&gt;.properties     field values, state, history
 * &lt;dir&gt;/&lt;db set&gt;/&lt;db&gt;/attachments/&lt;type&gt;/&lt;id&gt;/&lt;field&gt;/&lt;attachment id&gt;/&lt;file&gt;
 *                                  (+ &lt;attachment id&gt;.properties beside it: description)
 * &lt;dir&gt;/&lt;db set&gt;/&lt;db&gt;/queries/&lt;name&gt;.properties           public queries
 * </pre>
 * Every file is plain text; what this class writes says at its top that it is the stand-in's.
 */
final class Store {
	static final String DIR_PROPERTY = "cq.standin.dir", DIR_ENV = "CQ_STANDIN_DIR";
	static final String STORED_DATE = "yyyy-MM-dd HH:mm:ss.SSS", SHOWN_DATE = "MM/dd/yyyy HH:mm:ss";
	private static final String[] INPUT_DATES = { STORED_DATE, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
			"yyyy-MM-dd", SHOWN_DATE, "MM/dd/yyyy HH:mm", "MM/dd/yyyy hh:mm:ss aaa", "MM/dd/yy hh:mm:ss aaa",
			"MM/dd/yyyy" };
	static final String HEADER = "Stand-in for the record-server client library (not the real server): ";
	private static final Map<String, Object> LOCKS = new HashMap<String, Object>();
	private static final Map<File, Object[]> TYPE_CACHE = new HashMap<File, Object[]>();

	final File root;

	Store(File root) {
		this.root = root;
	}

	/** The folder the properties name, or null. */
	static File configured() {
		String d = System.getProperty(DIR_PROPERTY);
		if (d == null || d.trim().isEmpty())
			d = System.getenv(DIR_ENV);
		return d == null || d.trim().isEmpty() ? null : new File(d.trim());
	}

	/** One lock per user database, shared by all providers of this JVM. */
	Object lock(String set, String db) {
		String key;
		try {
			key = new File(root, set + "/" + db).getCanonicalPath();
		} catch (IOException e) {
			key = new File(root, set + "/" + db).getAbsolutePath();
		}
		synchronized (LOCKS) {
			Object l = LOCKS.get(key);
			if (l == null)
				LOCKS.put(key, l = new Object());
			return l;
		}
	}

	// ---- db sets, users, databases

	List<String> dbSets() {
		List<String> out = new ArrayList<String>();
		for (File f : sorted(root))
			if (new File(f, "users.properties").isFile())
				out.add(f.getName());
		return out;
	}

	Properties users(String set) {
		return read(new File(root, set + "/users.properties"));
	}

	List<String> databases(String set) {
		List<String> out = new ArrayList<String>();
		for (File f : sorted(new File(root, set)))
			if (new File(f, "types").isDirectory())
				out.add(f.getName());
		return out;
	}

	File dbDir(String set, String db) {
		return new File(root, set + "/" + db);
	}

	// ---- record types

	List<String> typeNames(String set, String db) {
		List<String> out = new ArrayList<String>();
		for (File f : sorted(new File(dbDir(set, db), "types")))
			if (f.getName().endsWith(".properties"))
				out.add(f.getName().substring(0, f.getName().length() - ".properties".length()));
		return out;
	}

	/** The type, its name matched without regard to case; null if there is none. */
	TypeDef type(String set, String db, String name) {
		if (name == null)
			return null;
		for (String t : typeNames(set, db))
			if (t.equalsIgnoreCase(name))
				return loadType(new File(dbDir(set, db), "types/" + t + ".properties"), t);
		return null;
	}

	private TypeDef loadType(File f, String name) {
		File sub = new File(f.getParentFile(), name + ".submit-form.xml");
		File mod = new File(f.getParentFile(), name + ".modify-form.xml");
		String stamp = f.lastModified() + "/" + sub.lastModified() + "/" + mod.lastModified();
		synchronized (TYPE_CACHE) {
			Object[] c = TYPE_CACHE.get(f);
			if (c != null && c[0].equals(stamp))
				return (TypeDef) c[1];
			TypeDef t = new TypeDef(name, read(f));
			t.submitForm = sub.isFile() ? text(sub) : null;
			t.modifyForm = mod.isFile() ? text(mod) : null;
			TYPE_CACHE.put(f, new Object[] { stamp, t });
			return t;
		}
	}

	// ---- records

	private File recordFile(String set, String db, String type, String id) {
		return new File(dbDir(set, db), "records/" + type + "/" + id + ".properties");
	}

	/** The committed ids of a type, in order. */
	List<String> recordIds(String set, String db, String type) {
		List<String> out = new ArrayList<String>();
		for (File f : sorted(new File(dbDir(set, db), "records/" + type)))
			if (f.getName().endsWith(".properties"))
				out.add(f.getName().substring(0, f.getName().length() - ".properties".length()));
		return out;
	}

	/** The committed record, or null. */
	RecordData loadRecord(String set, String db, TypeDef t, String id) {
		File f = recordFile(set, db, t.name, id);
		if (id == null || !f.isFile())
			return null;
		Properties p = read(f);
		RecordData r = new RecordData(t.name, id);
		r.state = p.getProperty(TypeDef.STATE, t.states.isEmpty() ? "" : t.initialState()).trim();
		Date lm = parseDate(p.getProperty(TypeDef.LAST_MODIFIED, ""));
		r.lastModified = lm != null ? lm : new Date(f.lastModified());
		Map<Integer, String> hist = new TreeMap<Integer, String>();
		for (String k : p.stringPropertyNames()) {
			if (k.startsWith("history.")) {
				try {
					hist.put(Integer.valueOf(k.substring(8)), p.getProperty(k));
				} catch (NumberFormatException e) {
					// not a history line
				}
				continue;
			}
			TypeDef.FieldDef d = t.field(k);
			if (d != null && !d.system)
				r.values.put(d.name, p.getProperty(k));
		}
		r.history.addAll(hist.values());
		return r;
	}

	void saveRecord(String set, String db, TypeDef t, RecordData r) {
		Map<String, String> out = new java.util.LinkedHashMap<String, String>();
		if (!t.states.isEmpty())
			out.put(TypeDef.STATE, r.state);
		out.put(TypeDef.LAST_MODIFIED, formatStored(r.lastModified));
		for (TypeDef.FieldDef d : t.fields)
			if (!d.system && r.values.get(d.name) != null && !r.values.get(d.name).isEmpty())
				out.put(d.name, r.values.get(d.name));
		for (int i = 0; i < r.history.size(); i++)
			out.put("history." + (i + 1), r.history.get(i));
		write(recordFile(set, db, t.name, r.id), HEADER + "record " + r.id + " of type " + t.name
				+ " in user database " + db + ". Keys: field names, State, LastModified (" + STORED_DATE
				+ "), history.<n>.", out);
	}

	// ---- attachments

	File attachmentDir(String set, String db, String type, String id, String field) {
		return new File(dbDir(set, db), "attachments/" + type + "/" + id + "/" + field);
	}

	// ---- queries

	List<String> queryNames(String set, String db) {
		List<String> out = new ArrayList<String>();
		for (File f : sorted(new File(dbDir(set, db), "queries")))
			if (f.getName().endsWith(".properties"))
				out.add(f.getName().substring(0, f.getName().length() - ".properties".length()));
		return out;
	}

	/** The query's file contents, or null. */
	Properties query(String set, String db, String name) {
		File f = new File(dbDir(set, db), "queries/" + name + ".properties");
		return f.isFile() ? read(f) : null;
	}

	// ---- files

	static File[] sorted(File dir) {
		File[] fs = dir.listFiles();
		if (fs == null)
			return new File[0];
		java.util.Arrays.sort(fs);
		return fs;
	}

	static Properties read(File f) {
		Properties p = new Properties();
		if (f.isFile()) {
			try (Reader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
				p.load(r);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return p;
	}

	static String text(File f) {
		try {
			return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Writes a properties file (UTF-8, keys in the given order) through a temporary file. */
	static void write(File f, String comment, Map<String, String> values) {
		StringBuilder b = new StringBuilder("# ").append(comment).append('\n');
		for (Map.Entry<String, String> e : values.entrySet())
			b.append(escape(e.getKey(), true)).append('=').append(escape(e.getValue(), false)).append('\n');
		try {
			f.getParentFile().mkdirs();
			File tmp = new File(f.getParentFile(), f.getName() + ".tmp");
			Files.write(tmp.toPath(), b.toString().getBytes(StandardCharsets.UTF_8));
			Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static String escape(String s, boolean key) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': b.append("\\\\"); break;
			case '\n': b.append("\\n"); break;
			case '\r': b.append("\\r"); break;
			case '\t': b.append("\\t"); break;
			case '\f': b.append("\\f"); break;
			case '=': case ':': b.append(key ? "\\" + c : String.valueOf(c)); break;
			case '#': case '!': b.append(i == 0 ? "\\" + c : String.valueOf(c)); break;
			case ' ': b.append(key || i == 0 ? "\\ " : " "); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}

	// ---- dates

	static String formatStored(Date d) {
		return new SimpleDateFormat(STORED_DATE).format(d);
	}

	static String formatShown(Date d) {
		return new SimpleDateFormat(SHOWN_DATE).format(d);
	}

	/** Reads a date in any of the accepted forms; null if none fits. */
	static Date parseDate(String s) {
		if (s == null || s.trim().isEmpty())
			return null;
		for (String f : INPUT_DATES) {
			SimpleDateFormat sdf = new SimpleDateFormat(f, Locale.US);
			sdf.setLenient(false);
			java.text.ParsePosition pos = new java.text.ParsePosition(0);
			Date d = sdf.parse(s.trim(), pos);
			if (d != null && pos.getIndex() == s.trim().length())
				return d;
		}
		return null;
	}
}
