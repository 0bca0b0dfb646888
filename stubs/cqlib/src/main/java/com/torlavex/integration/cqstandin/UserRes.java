/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.torlavex.integration.cqstandin;

import com.ibm.rational.wvcm.stp.cq.CqUser;
import com.ibm.rational.wvcm.stp.cq.CqUserDb;

import javax.wvcm.ResourceList;
import javax.wvcm.WvcmException;

/** A user of a db set, as written in its users.properties. */
final class UserRes extends Res implements CqUser {
	UserRes(StandinProvider provider, Loc loc) {
		super(provider, loc);
	}

	void check() throws WvcmException {
		if (provider.store.users(loc.set).getProperty("user." + loc.lastSegment() + ".password") == null)
			throw new WvcmException("No user " + loc, this, WvcmException.ReasonCode.NOT_FOUND);
	}

	Res fresh() {
		return new UserRes(provider, loc);
	}

	/** The databases this user may open; for another user than the logged-in one, none. */
	public ResourceList<CqUserDb> getSubscribedDatabases() throws WvcmException {
		check();
		ResList<CqUserDb> l = new ResList<CqUserDb>();
		if (loc.lastSegment().equals(provider.user))
			for (String db : provider.store.databases(loc.set))
				if (provider.mayOpen(loc.set, db))
					l.add(new UserDbRes(provider, Loc.of(Loc.USERDB, loc.set, db, loc.set, db)));
		return l;
	}

	@Override
	Object property(String name) throws WvcmException {
		return name.equals(SUBSCRIBED_DATABASES.getName()) ? getSubscribedDatabases() : null;
	}
}
