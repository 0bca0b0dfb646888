/*
 * Shared string constants for the ClearQuest change adapter: change-service state names and field
 * names, a web-service path, a default date pattern, database type names, attribute names, and the
 * prefixes used to build ClearQuest resource locations.
 */
package com.torlavex.integration.change.cqadapter.constants;

public class Constants {
	// Change service states
	public static final String FORM_ENTERED_STATE = "START_HERE2entered";
	public static final String FORM_ASSIGNED = "START_HERE2assigned";
	// CS FIELD NAMES
	public static final String CS_CRSTATUS = "crstatus";
	public static final String CS_MODIFY_TIME = "modify_time";
	public static final String CS_PROBLEM_NUMBER = "problem_number";
	public static final String CS_COMMENTS = "_COMMENTS";
	public static final String CS_SERVER_OFFSET = "/webservices/ChangeService";
	public static final String DEFAULT_DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";

	public static final String DBTYPE_STRING = "string";
	public static final String DBTYPE_TEXT = "text";
	public static final String DBTYPE_BOOLEAN = "boolean";
	public static final String DBTYPE_UPTEXT = "uptext";
	public static final String DBTYPE_TIME = "time";
	
	
	public static final String COMMENTS_ATTR_NAME = "Notes_Log";
	public static final String STATE_ATTR_NAME = "State";
	public static final String ATTACHMENT_ATTR_NAME = "ATTACHMENT_LIST";
	
	public static final String PUBLIC_QUERY_PREFIX = "cq.query:Public Queries/";
	/**
	 * CQSyncAdapter prepends this to "recordType@connection/database" to form the record location
	 * it passes to its query and action calls.
	 */
	public static final String RECORD_PREFIX = "cq.record:";
}
