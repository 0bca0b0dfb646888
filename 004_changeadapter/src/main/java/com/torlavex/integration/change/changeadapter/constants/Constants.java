package com.torlavex.integration.change.changeadapter.constants;

/**
 * Shared attribute names, state names and formats. CS_MODIFY_TIME and CS_PROBLEM_NUMBER are
 * written verbatim into Change query text, so any change to them changes every query sent.
 */
public class Constants 
{
	// CAUTION: Following change attributes are FIXED. You shall not change them
	// corresponding attribute db name in the database
	public static final String FORM_ENTERED_STATE = "START_HERE2entered"; 
	public static final String FORM_ASSIGNED = "START_HERE2assigned"; 
	
	/**
	 * crstatus and modify_time are skipped whenever mapped attributes are copied onto a CR,
	 * because they arrive already in Change form.
	 */
	public static final String CS_CRSTATUS                  = "crstatus" ;
	public static final String CS_MODIFY_TIME               = "modify_time" ;
	public static final String CS_PROBLEM_NUMBER            = "problem_number" ;
	public static final String CS_COMMENTS                  = "_COMMENTS" ; 
	public static final String CS_SERVER_OFFSET             = "/webservices/ChangeService" ;

	// date time formatting string
	public static final String DEFAULT_DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";
	
	// Change attribute data types
	public static final String DBTYPE_STRING           = "string";
	public static final String DBTYPE_TEXT             = "text";
	public static final String DBTYPE_BOOLEAN          = "boolean";
	public static final String DBTYPE_UPTEXT           = "uptext";
	public static final String DBTYPE_TIME             = "time";
}
