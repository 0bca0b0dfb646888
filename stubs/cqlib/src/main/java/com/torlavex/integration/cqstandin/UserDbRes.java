/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.torlavex.integration.cqstandin;

import com.ibm.rational.wvcm.stp.cq.CqQuery;
import com.ibm.rational.wvcm.stp.cq.CqRecordType;
import com.ibm.rational.wvcm.stp.cq.CqUserDb;

import javax.wvcm.PropertyRequestItem.PropertyRequest;
import javax.wvcm.ResourceList;
import javax.wvcm.WvcmException;

/** A user database: a folder of a db set with a types folder. */
final class UserDbRes extends Res implements CqUserDb {
	UserDbRes(StandinProvider provider, Loc loc) {
		super(provider, loc);
	}

	void check() throws WvcmException {
		if (!loc.scheme.equals(Loc.USERDB))
			throw new WvcmException("Not a user database: " + loc, this, WvcmException.ReasonCode.NOT_FOUND);
		provider.checkDb(loc.set, loc.db);
	}

	Res fresh() {
		return new UserDbRes(provider, loc);
	}

	public ResourceList<CqRecordType> getRecordTypeSet() throws WvcmException {
		check();
		ResList<CqRecordType> l = new ResList<CqRecordType>();
		for (String t : provider.store.typeNames(loc.set, loc.db))
			l.add(new RecordTypeRes(provider, Loc.of(Loc.RECORD, loc.set, loc.db, t)));
		return l;
	}

	public ResourceList<CqQuery> getPublicQueries() throws WvcmException {
		check();
		ResList<CqQuery> l = new ResList<CqQuery>();
		for (String q : provider.store.queryNames(loc.set, loc.db))
			l.add(new QueryRes(provider, Loc.of(Loc.QUERY, loc.set, loc.db, Loc.PUBLIC_QUERIES, q)));
		return l;
	}

	public void doClearContext(PropertyRequest request) {
		provider.clearContext(loc.set, loc.db);
	}

	@Override
	Object property(String name) throws WvcmException {
		if (name.equals(RECORD_TYPE_SET.getName()))
			return getRecordTypeSet();
		if (name.equals(PUBLIC_QUERIES.getName()))
			return getPublicQueries();
		return name.equals(DATABASE_NAME.getName()) ? loc.db : null;
	}
}
