/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.torlavex.integration.cqstandin;

import com.ibm.rational.wvcm.stp.StpException;
import com.ibm.rational.wvcm.stp.cq.CqDbSet;
import com.ibm.rational.wvcm.stp.cq.CqUser;

import javax.wvcm.WvcmException;

/** A db set: a folder of the store with a users.properties. */
final class DbSetRes extends Res implements CqDbSet {
	DbSetRes(StandinProvider provider, Loc loc) {
		super(provider, loc);
	}

	String set() {
		return loc.segment(0);
	}

	void check() throws WvcmException {
		if (!provider.store.dbSets().contains(set()))
			throw new WvcmException("No db set " + set(), this, WvcmException.ReasonCode.NOT_FOUND);
	}

	Res fresh() {
		return new DbSetRes(provider, loc);
	}

	@Override
	public StpException getResourceError() throws WvcmException {
		check();
		return provider.mayUse(set()) ? null
				: new StpException("User " + provider.user + " is no user of db set " + set(), WvcmException.ReasonCode.FORBIDDEN);
	}

	public CqUser getCurrentUser() throws WvcmException {
		StpException e = getResourceError();
		if (e != null)
			throw e;
		return new UserRes(provider, Loc.of(Loc.USER, set(), null, provider.user));
	}

	@Override
	Object property(String name) throws WvcmException {
		return name.equals(CURRENT_USER.getName()) ? getCurrentUser() : null;
	}
}
