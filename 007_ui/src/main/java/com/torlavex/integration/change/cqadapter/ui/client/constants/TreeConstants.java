/*
 * Groups the string constants of the configuration UI, in three kinds. There are display labels
 * with spaces and capitals, and folder names. The rest are lower-case keys that are mostly the
 * constant's name with underscores removed, so GET_LINK_OBJECT gives "getlinkobject". Apart from
 * the two folder constants that share "cqchangeadapter", no two values are equal, so string
 * comparison tells every other constant apart.
 */
package com.torlavex.integration.change.cqadapter.ui.client.constants;

public class TreeConstants {
	/**top level tree node labels*/
	public static final String GET_TEMPLATE_OBJECT_TIME_ZONES = "gettimezones";
	/**
	 * Display labels; unlike the keys further down, they contain spaces and capital letters.
	 */
	public static final String CHANGE_SERVER_LABEL = "Change Server";
	public static final String CHANGE_ADAPTER_SERVER_LABEL = "ClearQuest Server";
	public static final String GENERAL_SETTINGS_LABEL = "General Settings";
	public static final String DEFAULT_VALUES_LABEL = "Default Values";
	public static final String STATE_MAPPING_LABEL = "State Mapping";
	public static final String ATTRIBUTE_MAPPING_LABEL = "Attribute Mapping";
	public static final String LINK_SETTINGS_LABEL = "Link Settings";
	
	/** Link constants*/
	
	public static final String GET_LINK_FILES = "getlinkfiles";
	public static final String GET_LINK_OBJECT = "getlinkobject";
	public static final String GET_ADAPTER_LINK_FILES = "getadapterlinkfiles";
	public static final String GET_ADAPTER_LINK_OBJECT = "getadapterlinkobject";
	/** Template constants*/
	
	public static final String GET_TEMPLATE_FILES= "gettemplatefiles";
	public static final String GET_TEMPLATE_OBJECT = "gettemplateobject";
	public static final String GET_ADAPTER_TEMPLATE_FILES = "getadaptertemplatefiles";
	public static final String GET_ADAPTER_TEMPLATE_OBJECT = "getadaptertemplateobject";
	public static final String GET_ALL_STATES = "getallstates";
	public static final String GET_ALL_ATTRIBUTES = "getallattributes";
	public static final String GET_ALL_ROLES = "getallroles";
	
	/** Change constants*/
	public static final String GET_ALL_DATABASES = "getalldatabases";
	
	public static final String GET_LINK_OBJECT_WITH_TREE = "getlinkobjectwithtree";
	
	
	public static final String GET_TEMPLATE_OBJECT_USER_ROLES = "gettemplateobjectuserroles";
	public static final String GET_TEMPLATE_OBJECT_DATABASES = "gettemplateobjectdatabases";
	public static final String GET_TEMPLATE_OBJECT_QUERIES = "gettemplateobjectqueries";
	public static final String GET_TEMPLATE_OBJECT_RECORD_TYPES = "gettemplateobjectrecordtypes";
	public static final String GET_TEMPLATE_OBJECT_MODIFY_ACTION = "gettemplateobjectmodifyaction";
	public static final String GET_ADAPTER_TEMPLATE_OBJECT_DATABASES = "getadaptertemplateobjectdatabases";
	public static final String GET_TEMPLATE_OBJECT_ALL_ATTRIBUTES = "gettemplateobjectallattributes";
	public static final String GET_TEMPLATE_OBJECT_ALL_STATES = "gettemplateobjectallstates";
	public static final String UPDATE_LINK_OBJECT = "updatelinkobject";
	public static final String UPDATE_TEMPLATE_OBJECT = "updatetemplateobject";
	
	/**
	 * Link and template folders share the value "cqchangeadapter", so wherever only the value
	 * matters the two constants cannot be told apart. Both also equal
	 * Constants.SYNCHRONIZER_LOCATION_OFFSET.
	 */
	public static final String SYNC_ADAPTER_LINK_FOLDER = "cqchangeadapter";
	public static final String SYNC_ADAPTER_TEMPLATE_FOLDER = "cqchangeadapter";
	/**
	 * These subfolder names equal Constants.ADAPTER_LINK_LOCATION_OFFSET and
	 * Constants.ADAPTER_TEMPLATE_LOCATION_OFFSET but are separate literals.
	 */
	public static final String SYNC_ADAPTER_LINK_SUBFOLDER = "adapterlinks";
	public static final String SYNC_ADAPTER_TEMPLATE_SUBFOLDER = "adaptertemplates";
	public static final String UPDATE_ADAPTER_TEMPLATE_OBJECT = "updateadaptertemplateobject";
	public static final String GET_TEMPLATE_OBJECT_ATTR_OBJECT = "gettemplateobjectattrobject";
	/**Link Adapter*/
	public static final String UPDATE_ADAPTER_LINK_OBJECT = "updateadapterlinkobject";
	/** State Mapping*/
	public static final String GET_TEMPLATE_OBJECT_STATE_OBJECT = "gettemplateobjectstateobject";
	/** Create a new synchronizer*/
	public static final String CREATE_NEW_SYNCHRONIZER = "createnewsynchronizer";
	/**delete an existing synchronizer*/
	public static final String DELETE_SYNCHRONIZER = "deletesynchronizer";
	
	public static final String UPDATE_DATA_OBJECT = "updatedataobject";
	/**
	 * STATUS_BUSY and STATUS_IDLE hold distinct values, so a status stored as one of them can be
	 * tested with equals.
	 */
	public static final String STATUS_BUSY = "statusbusy";
	public static final String STATUS_IDLE = "statusidle";
}
