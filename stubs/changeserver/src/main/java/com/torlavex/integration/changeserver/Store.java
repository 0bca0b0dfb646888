/*
 * Stand-in for the Change server (not the product): the plain-file records it serves.
 *
 * Folder layout (read on every request, written back on every change):
 *   users.txt                         user | password | role,role...
 *   <db>/database.properties          name (the database name clients log in to; default: folder name),
 *                                     dcm.enabled, dcm.id, dcm.delimiter (one character)
 *   <db>/attributes.txt               name | type (string, text, uptext, boolean, time) | webtype | label
 *   <db>/states.txt                   name | stateType | label | description
 *   <db>/transitions.txt              from -> to   (START_HERE -> x makes x a submit state)
 *   <db>/crs/<problem_number>/cr.properties     the attributes of one CR (times as yyyy-MM-dd HH:mm:ss)
 *   <db>/crs/<problem_number>/log.txt           time | transition or note | user | summary | text
 *   <db>/crs/<problem_number>/attachments.txt   number | time | label | description
 *   <db>/crs/<problem_number>/attachments/<number>_<label>   attachment contents
 *   <db>/crs/<problem_number>/tasks.txt         display names of the associated tasks
 *   <db>/tasks/<display name>.properties        the attributes of one task
 * Lines starting with # are comments. In log and attachment lines the last field may hold "|", and
 * "\n" stands for a line break.
 */
package com.torlavex.integration.changeserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

class Store {

	/** How times are kept in the files. */
	static final String FILE_TIME = "yyyy-MM-dd HH:mm:ss";
	/** Time formats read from files and from time('...') in queries. */
	private static final String[] TIME_FORMATS = { FILE_TIME, "MM/dd/yyyy HH:mm:ss", "MM/dd/yy hh:mm:ss aaa",
			"MM/dd/yyyy hh:mm:ss aaa", "MM/dd/yy HH:mm:ss", "yy/MM/dd HH:mm:ss", "yyyy-MM-dd hh:mm:ss aaa",
			"yy-MM-dd HH:mm:ss", "EEE MMM dd HH:mm:ss z yyyy", "yyyy-MM-dd HH:mm", "MM/dd/yyyy" };

	final File root;

	Store(File root) {
		this.root = root;
	}

	/** Each user as { name, password, roles... }. */
	List<String[]> users() throws IOException {
		List<String[]> users = new ArrayList<String[]>();
		for (String[] u : lines(new File(root, "users.txt"), 3)) {
			List<String> entry = new ArrayList<String>(Arrays.asList(u[0], u.length > 1 ? u[1] : ""));
			if (u.length > 2) {
				for (String role : u[2].split(",")) {
					if (role.trim().length() > 0) entry.add(role.trim());
				}
			}
			users.add(entry.toArray(new String[entry.size()]));
		}
		return users;
	}

	Set<String> roles() throws IOException {
		Set<String> roles = new LinkedHashSet<String>();
		for (String[] u : users()) {
			roles.addAll(Arrays.asList(u).subList(2, u.length));
		}
		return roles;
	}

	List<Database> databases() throws IOException {
		List<Database> dbs = new ArrayList<Database>();
		File[] dirs = root.listFiles();
		if (dirs != null) {
			Arrays.sort(dirs);
			for (File d : dirs) {
				if (new File(d, "database.properties").isFile()) dbs.add(new Database(d));
			}
		}
		return dbs;
	}

	Database database(String name) throws IOException {
		for (Database db : databases()) {
			if (db.name.equals(name)) return db;
		}
		return null;
	}

	/** One database folder: its definitions, CRs, logs, attachments and tasks. */
	static class Database {
		final File dir;
		final String name;
		final boolean dcm;
		final String dcmId, delimiter;
		/** name -> { type, webtype, label } in file order. */
		final Map<String, String[]> attributes = new LinkedHashMap<String, String[]>();
		/** Each state as { name, stateType, label, description }. */
		final List<String[]> states;
		final Set<String> transitions = new LinkedHashSet<String>();

		Database(File dir) throws IOException {
			this.dir = dir;
			Properties p = properties(new File(dir, "database.properties"));
			name = p.getProperty("name", dir.getName()).trim();
			dcm = Boolean.parseBoolean(p.getProperty("dcm.enabled", "false").trim());
			dcmId = p.getProperty("dcm.id", dir.getName()).trim();
			delimiter = p.getProperty("dcm.delimiter", "#").trim();
			for (String[] a : lines(new File(dir, "attributes.txt"), 4)) {
				attributes.put(a[0], new String[] { field(a, 1, "string"), field(a, 2, "string"), field(a, 3, a[0]) });
			}
			states = lines(new File(dir, "states.txt"), 4);
			for (String[] t : lines(new File(dir, "transitions.txt"), 1)) {
				String[] ft = t[0].split("->");
				if (ft.length == 2) transitions.add(ft[0].trim() + "->" + ft[1].trim());
			}
		}

		boolean isState(String state) {
			for (String[] s : states) {
				if (s[0].equals(state)) return true;
			}
			return false;
		}

		/** The type of a defined attribute, or null. */
		String type(String attribute) {
			String[] def = attributes.get(attribute);
			return def == null ? null : def[0];
		}

		String crid(String problemNumber) {
			return dcm ? dcmId + delimiter + problemNumber : problemNumber;
		}

		/** The problem number of an existing CR named by its crid (with or without the DCM prefix), or null. */
		String problemNumber(String crid) {
			if (crid == null) return null;
			String pn = crid.trim();
			if (dcm && pn.startsWith(dcmId + delimiter)) pn = pn.substring(dcmId.length() + delimiter.length());
			return pn.matches("\\d+") && new File(crDir(pn), "cr.properties").isFile() ? pn : null;
		}

		File crDir(String problemNumber) {
			return new File(new File(dir, "crs"), problemNumber);
		}

		List<String> problemNumbers() {
			List<String> pns = new ArrayList<String>();
			String[] names = new File(dir, "crs").list();
			if (names != null) {
				for (String n : names) {
					if (n.matches("\\d+") && new File(crDir(n), "cr.properties").isFile()) pns.add(n);
				}
			}
			pns.sort((a, b) -> Long.compare(Long.parseLong(a), Long.parseLong(b)));
			return pns;
		}

		String nextProblemNumber() {
			long max = 0;
			String[] names = new File(dir, "crs").list();
			if (names != null) {
				for (String n : names) {
					if (n.matches("\\d+")) max = Math.max(max, Long.parseLong(n));
				}
			}
			return String.valueOf(max + 1);
		}

		/**
		 * The stored attributes of a CR. A create_time or modify_time the file lacks is taken from
		 * the file's own time, so CRs written by hand take part in time queries.
		 */
		Map<String, String> cr(String problemNumber) throws IOException {
			File f = new File(crDir(problemNumber), "cr.properties");
			Map<String, String> cr = new TreeMap<String, String>();
			Properties p = properties(f);
			for (String key : p.stringPropertyNames()) {
				cr.put(key, p.getProperty(key));
			}
			String fileTime = formatTime(new Date(f.lastModified() / 1000 * 1000));
			if (!cr.containsKey("create_time")) cr.put("create_time", fileTime);
			if (!cr.containsKey("modify_time")) cr.put("modify_time", fileTime);
			return cr;
		}

		void saveCr(String problemNumber, Map<String, String> cr) throws IOException {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : new TreeMap<String, String>(cr).entrySet()) {
				String v = escape(e.getValue());
				if (v.startsWith(" ") || v.startsWith("\t")) v = "\\" + v;
				sb.append(e.getKey()).append('=').append(v).append('\n');
			}
			write(new File(crDir(problemNumber), "cr.properties"), sb.toString(), false);
		}

		/** Each entry as { time, type, user, summary, text }. */
		List<String[]> log(String problemNumber) throws IOException {
			return lines(new File(crDir(problemNumber), "log.txt"), 5);
		}

		void appendLog(String problemNumber, Date time, String type, String user, String summary, String text)
				throws IOException {
			write(new File(crDir(problemNumber), "log.txt"), formatTime(time) + " | " + type + " | "
					+ clean(user) + " | " + clean(summary) + " | " + escape(text == null ? "" : text) + "\n", true);
		}

		/** Each attachment as { number, time, label, description }. */
		List<String[]> attachments(String problemNumber) throws IOException {
			return lines(new File(crDir(problemNumber), "attachments.txt"), 4);
		}

		void saveAttachments(String problemNumber, List<String[]> attachments) throws IOException {
			StringBuilder sb = new StringBuilder();
			for (String[] a : attachments) {
				sb.append(a[0]).append(" | ").append(a[1]).append(" | ").append(a[2]).append(" | ")
						.append(escape(field(a, 3, ""))).append('\n');
			}
			write(new File(crDir(problemNumber), "attachments.txt"), sb.toString(), false);
		}

		File attachmentFile(String problemNumber, String number, String label) {
			return new File(new File(crDir(problemNumber), "attachments"), number + "_" + label);
		}

		List<String> tasks(String problemNumber) throws IOException {
			List<String> tasks = new ArrayList<String>();
			for (String[] t : lines(new File(crDir(problemNumber), "tasks.txt"), 1)) {
				tasks.add(t[0]);
			}
			return tasks;
		}

		void saveTasks(String problemNumber, List<String> tasks) throws IOException {
			write(new File(crDir(problemNumber), "tasks.txt"), String.join("\n", tasks) + "\n", false);
		}

		/** The stored attributes of a task, or null when there is no such task. */
		Map<String, String> task(String displayName) throws IOException {
			if (displayName == null || displayName.isEmpty() || displayName.matches(".*[/\\\\].*|\\.\\.?")) return null;
			File f = new File(new File(dir, "tasks"), displayName + ".properties");
			if (!f.isFile()) return null;
			Map<String, String> task = new TreeMap<String, String>();
			Properties p = properties(f);
			for (String key : p.stringPropertyNames()) {
				task.put(key, p.getProperty(key));
			}
			return task;
		}
	}

	// ------------------------------------------------------------------ file helpers

	static Properties properties(File f) throws IOException {
		Properties p = new Properties();
		if (f.isFile()) {
			try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
				p.load(r);
			}
		}
		return p;
	}

	/** The non-comment lines of a file, split at "|" into at most n trimmed fields ("\n" unescaped). */
	static List<String[]> lines(File f, int n) throws IOException {
		List<String[]> result = new ArrayList<String[]>();
		if (!f.isFile()) return result;
		for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.trim().startsWith("#")) continue;
			String[] fields = line.split("\\|", n);
			for (int i = 0; i < fields.length; i++) {
				fields[i] = unescape(fields[i].trim());
			}
			result.add(fields);
		}
		return result;
	}

	static void write(File f, String text, boolean append) throws IOException {
		f.getParentFile().mkdirs();
		if (append) {
			Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8), java.nio.file.StandardOpenOption.CREATE,
					java.nio.file.StandardOpenOption.APPEND);
		} else {
			Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		}
	}

	static String field(String[] fields, int i, String dflt) {
		return fields.length > i && !fields[i].isEmpty() ? fields[i] : dflt;
	}

	/** A value fit for a "|"-separated field that is not the last one. */
	static String clean(String s) {
		return s == null ? "" : escape(s.replace('|', '/'));
	}

	static String escape(String s) {
		return s.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n");
	}

	static String unescape(String s) {
		if (s.indexOf('\\') < 0) return s;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				char d = s.charAt(++i);
				sb.append(d == 'n' ? '\n' : d == 'r' ? '\r' : d);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	static String formatTime(Date d) {
		return new SimpleDateFormat(FILE_TIME).format(d);
	}

	/** A time in any of the known formats (server-local wall time), or null. */
	static Date parseTime(String s) {
		if (s == null) return null;
		s = s.trim();
		for (String format : TIME_FORMATS) {
			SimpleDateFormat sdf = new SimpleDateFormat(format, java.util.Locale.US);
			sdf.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = sdf.parse(s, pos);
			if (d != null && pos.getIndex() == s.length()) return d;
		}
		return null;
	}
}
