/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.ibm.rational.wvcm.stp.cq;

import com.ibm.rational.wvcm.stp.StpResource;

import javax.wvcm.PropertyRequestItem.PropertyName;
import javax.wvcm.PropertyRequestItem.PropertyRequest;
import javax.wvcm.ResourceList;
import javax.wvcm.WvcmException;

/** A user database, at cq.userdb:<db set>/<database>. */
public interface CqUserDb extends StpResource {
	PropertyName<String> DATABASE_NAME = new PropertyName<String>("database-name");
	PropertyName<ResourceList<CqQuery>> PUBLIC_QUERIES = new PropertyName<ResourceList<CqQuery>>("public-queries");
	PropertyName<ResourceList<CqRecordType>> RECORD_TYPE_SET = new PropertyName<ResourceList<CqRecordType>>("record-type-set");

	ResourceList<CqRecordType> getRecordTypeSet() throws WvcmException;

	/** Saved public queries, each at cq.query:Public Queries/<name>@<db set>/<database>. */
	ResourceList<CqQuery> getPublicQueries() throws WvcmException;

	/** Drops what this provider holds uncommitted for this database. */
	void doClearContext(PropertyRequest request) throws WvcmException;
}
