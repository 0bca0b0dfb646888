/*
 * Collects the string constants of the adapter's client UI: seven display labels for the settings
 * tree nodes, lowercase command keys for fetching and updating link, template and synchronizer
 * data, folder names for the synchronizer's files, and two status keys. The class holds no state
 * and has no methods. Every field is a static final String literal, so the compiler copies each
 * value into the code that uses it, and changing one means recompiling that code.
 */
package com.torlavex.integration.change.changeadapter.ui.client.constants;

/**
 * Constants class for Adapter UI
 * Put everything here
 */ 
public class TreeConstants {
	
	/**
	 * Command keys are whole names in lowercase with no separators, e.g. GET_ALL_STATES is
	 * "getallstates". Every key value differs from the others; the only repeated values are the
	 * two folder names further down.
	 */
	public final static String GET_TEMPLATE_OBJECT_TIME_ZONES = "gettimezones";
	/**
	 * Labels are display text with spaces and capitals. They are kept apart from the command keys,
	 * so changing a label's wording touches no key.
	 */
	public final static String CHANGE_SERVER_LABEL = "Change Server";
	public final static String CHANGE_ADAPTER_SERVER_LABEL = "Adapter Change Server";
	public final static String GENERAL_SETTINGS_LABEL = "General Settings";
	public final static String DEFAULT_VALUES_LABEL = "Default Values";
	public final static String STATE_MAPPING_LABEL = "State Mapping";
	public final static String ATTRIBUTE_MAPPING_LABEL = "Attribute Mapping";
	public final static String LINK_SETTINGS_LABEL = "Link Settings";
	public final static String GET_LINK_FILES = "getlinkfiles";
	public final static String GET_LINK_OBJECT = "getlinkobject";
	public final static String GET_ADAPTER_LINK_FILES = "getadapterlinkfiles";
	public final static String GET_ADAPTER_LINK_OBJECT = "getadapterlinkobject";
	public final static String GET_TEMPLATE_FILES = "gettemplatefiles";
	public final static String GET_TEMPLATE_OBJECT = "gettemplateobject";
	public final static String GET_ADAPTER_TEMPLATE_FILES = "getadaptertemplatefiles";
	public final static String GET_ADAPTER_TEMPLATE_OBJECT = "getadaptertemplateobject";
	public final static String GET_ALL_STATES = "getallstates";
	public final static String GET_ALL_ATTRIBUTES = "getallattributes";
	public final static String GET_ALL_ROLES = "getallroles";
	public final static String GET_ALL_DATABASES = "getalldatabases";
	public final static String GET_LINK_OBJECT_WITH_TREE = "getlinkobjectwithtree";
	public final static String GET_TEMPLATE_OBJECT_USER_ROLES = "gettemplateobjectuserroles";
	public final static String GET_TEMPLATE_OBJECT_DATABASES = "gettemplateobjectdatabases";
	public final static String GET_ADAPTER_TEMPLATE_OBJECT_DATABASES = "getadaptertemplateobjectdatabases";
	public final static String GET_TEMPLATE_OBJECT_ALL_ATTRIBUTES= "gettemplateobjectallattributes";
	public final static String GET_TEMPLATE_OBJECT_ALL_STATES= "gettemplateobjectallstates";
	public final static String UPDATE_LINK_OBJECT = "updatelinkobject";
	public final static String UPDATE_TEMPLATE_OBJECT = "updatetemplateobject";
	/**
	 * Both folder constants hold the same value, so links and templates share one synchronizer
	 * folder and are told apart only by the two subfolders below. The three values equal
	 * Constants.SYNCHRONIZER_LOCATION_OFFSET, ADAPTER_LINK_LOCATION_OFFSET and
	 * ADAPTER_TEMPLATE_LOCATION_OFFSET, so a change here must be matched there.
	 */
	public final static String SYNC_ADAPTER_LINK_FOLDER = "changechangeadapter";
	public final static String SYNC_ADAPTER_TEMPLATE_FOLDER = "changechangeadapter";
	public final static String SYNC_ADAPTER_LINK_SUBFOLDER = "adapterlinks";
	public final static String SYNC_ADAPTER_TEMPLATE_SUBFOLDER = "adaptertemplates";
	public final static String UPDATE_ADAPTER_TEMPLATE_OBJECT = "updateadaptertemplateobject";
	public final static String GET_TEMPLATE_OBJECT_ATTR_OBJECT = "gettemplateobjectattrobject";
	public final static String UPDATE_ADAPTER_LINK_OBJECT = "updateadapterlinkobject";
	public final static String GET_TEMPLATE_OBJECT_STATE_OBJECT = "gettemplateobjectstateobject";
	public final static String CREATE_NEW_SYNCHRONIZER = "createnewsynchronizer";
	public final static String DELETE_SYNCHRONIZER = "deletesynchronizer";
	public final static String UPDATE_DATA_OBJECT = "updatedataobject";
	/**
	 * Status keys name the busy and idle states as plain strings, and each differs from every
	 * command key.
	 */
	public final static String STATUS_BUSY = "statusbusy";
	public final static String STATUS_IDLE = "statusidle";
	
}
