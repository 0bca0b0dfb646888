/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.ibm.rational.stp.cs.internal.util;

/**
 * Reads the name out of a location, e.g. cq.record:users/jdoe@local/SAMPL gives jdoe; a text that
 * is not a location is a name already.
 */
public class Selector {
	private final String name;

	public Selector(String text) {
		int colon = text.indexOf(':');
		if (!text.startsWith("cq.") || colon < 0) {
			name = text;
			return;
		}
		String path = text.substring(colon + 1);
		int at = path.lastIndexOf('@');
		if (at >= 0)
			path = path.substring(0, at);
		name = path.substring(path.lastIndexOf('/') + 1);
	}

	public String getName() {
		return name;
	}
}
