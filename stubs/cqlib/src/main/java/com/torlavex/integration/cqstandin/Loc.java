/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.torlavex.integration.cqstandin;

import com.ibm.rational.wvcm.stp.StpLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.wvcm.WvcmException;

/**
 * A location: <scheme>:<segment>/<segment>…[@<db set>/<database>]. A user database is
 * cq.userdb:<db set>/<database>; a db set is cq.dbset:<db set>.
 */
final class Loc implements StpLocation {
	static final String USERDB = "cq.userdb", DBSET = "cq.dbset", RECORD = "cq.record", FIELD = "cq.field",
			ACTION = "cq.action", QUERY = "cq.query", USER = "cq.user";
	static final String PUBLIC_QUERIES = "Public Queries";

	final String scheme;
	final List<String> segments;
	final String set, db;

	Loc(String scheme, List<String> segments, String set, String db) {
		this.scheme = scheme;
		this.segments = Collections.unmodifiableList(new ArrayList<String>(segments));
		this.set = set;
		this.db = db;
	}

	static Loc of(String scheme, String set, String db, String... segments) {
		return new Loc(scheme, Arrays.asList(segments), set, db);
	}

	static Loc parse(String text) throws WvcmException {
		if (text == null)
			throw new WvcmException("No location given", WvcmException.ReasonCode.ILLEGAL_ARGUMENT);
		String s = text.trim();
		int colon = s.indexOf(':');
		String scheme = colon < 0 ? "" : s.substring(0, colon);
		String path = s.substring(colon + 1);
		if (scheme.equals(USERDB) || scheme.equals(DBSET)) {
			List<String> segs = split(path);
			if (scheme.equals(USERDB) ? segs.size() != 2 : segs.size() != 1)
				throw bad(text);
			return new Loc(scheme, segs, segs.get(0), segs.size() > 1 ? segs.get(1) : null);
		}
		if (!Arrays.asList(RECORD, FIELD, ACTION, QUERY, USER).contains(scheme))
			throw bad(text);
		String set = null, db = null;
		int at = path.lastIndexOf('@');
		if (at >= 0) {
			List<String> repo = split(path.substring(at + 1));
			if (repo.isEmpty() || repo.size() > 2)
				throw bad(text);
			set = repo.get(0);
			db = repo.size() > 1 ? repo.get(1) : null;
			path = path.substring(0, at);
		}
		List<String> segs = split(path);
		if (segs.isEmpty() || (db == null && !scheme.equals(QUERY) && !scheme.equals(USER)))
			throw bad(text);
		return new Loc(scheme, segs, set, db);
	}

	private static WvcmException bad(String text) {
		return new WvcmException("Not a location: " + text, WvcmException.ReasonCode.ILLEGAL_ARGUMENT);
	}

	private static List<String> split(String path) {
		List<String> out = new ArrayList<String>();
		for (String s : path.split("/"))
			if (s.length() > 0)
				out.add(s);
		return out;
	}

	String segment(int i) {
		return i < segments.size() ? segments.get(i) : null;
	}

	public String string() {
		return toString();
	}

	public String lastSegment() {
		return segments.get(segments.size() - 1);
	}

	public Loc child(String segment) {
		List<String> segs = new ArrayList<String>(segments);
		segs.add(segment);
		return new Loc(scheme, segs, set, db);
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder(scheme).append(':').append(String.join("/", segments));
		if (!scheme.equals(USERDB) && !scheme.equals(DBSET) && set != null) {
			b.append('@').append(set);
			if (db != null)
				b.append('/').append(db);
		}
		return b.toString();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Loc && o.toString().equals(toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}
}
