/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.ibm.rational.wvcm.stp.cq;

import com.ibm.rational.wvcm.stp.StpResource;

import java.util.List;

import javax.wvcm.PropertyRequestItem.PropertyName;
import javax.wvcm.ResourceList;
import javax.wvcm.WvcmException;

/** A record type, at cq.record:<type>@<db set>/<database>. */
public interface CqRecordType extends StpResource {
	PropertyName<Boolean> IS_SUBMITTABLE = new PropertyName<Boolean>("is-submittable");
	PropertyName<ResourceList<CqFieldDefinition>> FIELD_DEFINITIONS = new PropertyName<ResourceList<CqFieldDefinition>>("field-definitions");
	PropertyName<List<String>> STATE_NAME_LIST = new PropertyName<List<String>>("state-name-list");
	PropertyName<ResourceList<CqAction>> ACTION_LIST = new PropertyName<ResourceList<CqAction>>("action-list");
	PropertyName<CqUserDb> USER_DB = new PropertyName<CqUserDb>("user-db");

	ResourceList<CqFieldDefinition> getFieldDefinitions() throws WvcmException;

	/** Never null; empty for a type without states. */
	List<String> getStateNameList() throws WvcmException;

	ResourceList<CqAction> getActionList() throws WvcmException;

	CqUserDb getUserDb() throws WvcmException;

	/**
	 * Runs a query over the committed records of this type, in id order: rows start (1-based) to
	 * start+count-1 of those that pass the filter (null: all).
	 */
	CqResultSet doQuery(CqQuery.DisplayField[] fields, CqQuery.Filter filter, long start, long count,
			CqQuery.ListOptions options) throws WvcmException;
}
