/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.torlavex.integration.cqstandin;

import java.util.ArrayList;
import java.util.Collection;

import javax.wvcm.ResourceList;

/** A mutable resource list. */
class ResList<T> extends ArrayList<T> implements ResourceList<T> {
	private static final long serialVersionUID = 1L;

	ResList() {
	}

	ResList(Collection<? extends T> items) {
		super(items);
	}
}
