/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.ibm.rational.wvcm.stp;

/**
 * A location, written <scheme>:<segment>/<segment>…[@<db set>/<user db>], for example
 * cq.record:Defect/SAMPL00000001@local/SAMPL. toString() and string() give that text.
 */
public interface StpLocation {
	String string();

	String lastSegment();

	/** This location with one more segment. */
	StpLocation child(String segment);
}
