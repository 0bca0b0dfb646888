package com.torlavex.integration.changegeneric.constants;

import com.torlavex.integration.service.AppPathService;

import java.io.File;

/**
 * This class is a holder for Generic Change Synchronizer related constants.
 */
public final class Resources {
    /** The name of the Change-Adapter Synchronizer. */
    public static final String SYNCHRONIZER_NAME = "Rational Generic Change Synchronizer";
    
    /** Names of the entered and assigned states. */
    public static final String FORM_ENTERED = "START_HERE2entered";
    /**
     * Both form states share the same prefix ahead of the state name.
     */
    public static final String FORM_ASSIGNED = "START_HERE2assigned";
    
    /** Change attributes. */
    public static final String CS_MODIFY_TIME = "modify_time";
    public static final String CS_MODIFIABLE_IN = "modifiable_in";
    public static final String CS_CRSTATUS = "crstatus";
    public static final String CS_PROBLEM_NUMBER = "problem_number";
    public static final String CS_DISPLAYNAME = "displayname";
    public static final String CS_OSLC_URL = "oslc_url";
    public static final String CS_COMMENTS = "_COMMENTS";
    /**
     * This is a service path that starts with a slash, not a change attribute like the names
     * above.
     */
    public static final String CS_SERVER_OFFSET = "/webservices/ChangeService";
    
    /**
     * The folder name where the link xml's are stored.
     */
    public static final String LINK_FOLDER = "Links";
    
    /**
     * The folder name where the template xml's are stored.
     */
    public static final String TEMPLATE_FOLDER = "Templates";
    
    /** Directory Location offsets used for making paths */
    public static final String SYNCHRONIZER_LOCATION_OFFSET = "changechangeadapter";
    /**
     * These offsets are folder names only, with no separators in them.
     */
    public static final String ADAPTER_LINKFILES_OFFSET = "adapterlinkfiles";
    public static final String ADAPTER_TEMPLATEFILES_OFFSET = "adaptertemplatefiles";
	
    /** The possible date formats. */
    public static final String DATE_FORMATS[] =
    {
    	// US formats
        "MM/dd/yyyy HH:mm:ss",
        
        "MM/dd/yy hh:mm:ss aaa",
        "MM/dd/yyyy hh:mm:ss aaa",
        "MM/dd/yy hh:mm:ss",
        "MM/dd/yyyy hh:mm:ss",
        
        // Japan formats
        "yy/MM/dd hh:mm:ss aaa",
        "yy/MM/dd hh:mm:ss",
        "yyyy-MM-dd hh:mm:ss aaa",
        "yyyy-MM-dd hh:mm:ss",
        
        "yy-MM-dd hh:mm:ss aaa",
        "yy-MM-dd hh:mm:ss",
        
        "EEE MMM dd hh:mm:ss z yyyy",
    };
    
    /** The default date format. */
    public static final String DEFAULT_DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";
    

    /** The different type of data fields stored in the adapter repository. */
	public static final String DBTYPE_STRING = "string";
	public static final String DBTYPE_UPSTRING = "upstring";
	public static final String DBTYPE_TEXT = "text";
	public static final String DBTYPE_BOOLEAN = "boolean";
	public static final String DBTYPE_UPTEXT = "uptext";
	public static final String DBTYPE_TIME = "time";
	
	/** The synchronization modes. */
	public static final String CHANGETOADAPTER = "changetoadapter";
	public static final String ADAPTERTOCHANGE = "adaptertochange";
    /**
     * BOTHWAY and STATESYNCSTATE are both "on", so a string comparison against one also matches
     * the other.
     */
    public static final String BOTHWAY = "on";
	
        /** 
         * The value for enabled state synchronization.
         */
	public static final String STATESYNCSTATE = "on";
    
    	/** Directory for pending synchronization items. */
    	public static final String PENDING_SYNC_DIR = AppPathService.getWebAppPath() 
    	            + File.separator 
                    + "WEB-INF" 
                    + File.separator 
                    + "conf" 
                    + File.separator 
                    + "SyncServer"; 
    					
	/**
	 * Restrictive private constructor to prevent instantiation of Resources class.
	 */
	private Resources() {}
}
