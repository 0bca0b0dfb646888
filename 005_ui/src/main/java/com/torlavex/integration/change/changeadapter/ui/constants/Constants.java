/*
 * Gathers the server-side constants of the adapter UI. They cover folder names used to locate
 * configuration files, package names of the link and template types, file-name prefixes for new
 * files, class names of the synchronizer and adapter, default option values, and the file name and
 * keys of the attribute filter properties. Every member is a static final literal, and the class
 * has no logic.
 */
package com.torlavex.integration.change.changeadapter.ui.constants;

public class Constants {
	// form entered state
	public static final String FORM_ENTERED_STATE = "START_HERE2entered";
	/**
	 * Single path segments, each written without a separator.
	 */
	public static final String TLOGIC_INTEGRATION = "TlogicIntegration";
	public static final String WEB_INF = "WEB-INF";
	public static final String CONF = "conf";
	public static final String LINKS = "Links";
	public static final String TEMPLATES = "Templates";
	/**
	 * These three equal the folder constants in TreeConstants, so client and server name the same
	 * folders.
	 */
	public static final String SYNCHRONIZER_LOCATION_OFFSET = "changechangeadapter";
	public static final String ADAPTER_LINK_LOCATION_OFFSET = "adapterlinks";
	public static final String ADAPTER_TEMPLATE_LOCATION_OFFSET = "adaptertemplates";
	/**
	 * The two adapter identifiers equal the packages of Changesyncadapterlink and
	 * Changesyncadaptertemplate, the classes the copiers import.
	 */
	public static final String LINK_IDENTIFIER = "com.torlavex.integration.changegeneric.link";
	public static final String TEMPLATE_IDENTIFIER = "com.torlavex.integration.changegeneric.template";
	public static final String LINK_ADAPTER_IDENTIFIER = "com.torlavex.integration.change.changeadapter.link";
	public static final String TEMPLATE_ADAPTER_IDENTIFIER = "com.torlavex.integration.change.changeadapter.template";
	public static final String CS_SERVER_OFFSET = "/webservices/ChangeService";
	public static final String NEW_ADAPTER_NAME = "changeadapter";
	/**
	 * Each prefix ends in an underscore so a suffix can follow directly, e.g.
	 * "changeadapter_link_" plus "abc" gives "changeadapter_link_abc".
	 */
	public static final String NEW_LINK_FILE_NAME = "changeadapter_link_";
	public static final String NEW_TEMPLATE_FILE_NAME = "changeadapter_template_";
	public static final String NEW_ADALTER_LINK_FILE_NAME = "changeadapter_adapter_link_";
	public static final String NEW_ADAPTER_TEMPLATE_FILE_NAME = "changeadapter_adapter_template_";
	/**
	 * These class names are plain strings, so the compiler doesn't check them; renaming either
	 * class needs a matching change here.
	 */
	public static final String SYNCHRONIZER_CLASS = "com.torlavex.integration.changegeneric.engine.GenericChangeSyncInterfaceImpl";
	public static final String ADAPTER_CLASS = "com.torlavex.integration.change.changeadapter.engine.ChangeSyncAdapter";
	public static final String ADAPTER_PROVIDER = "IBM";
	public static final String ADAPTER_NAME = "Rational Change for Change Interface";
	public static final String XML_VERSION = "1.0";
	
	// XML related constants
	public static final String OPTIONS_TAG = "Options";
	/**
	 * With DEFAULT_SYNC_TIME at 1 and the unit "Hours", the default sync interval is one hour.
	 */
	public static final short DEFAULT_LAUNCH_METHOD = 0;
	public static final boolean DEFAULT_AUTOMIGRATE = true;
	public static final short DEFAULT_SYNC_TIME = 1;
	public static final String DEFAULT_SYNC_TIMEUNIT = "Hours";
	public static final String CHANGE_VERSION = "4.7";
	
	public static final String DBTYPE_CHILD = "child";
	public static final String DBTYPE_SIBLING = "sibling";
	public static final String WEBTYPE_SUBSCRIPTION = "CCM_SUBSCRIPTION";
	public static final String DBTYPE_TEXT = "text";
	/**
	 * The attribute filter properties file and the keys read from it; every key starts with
	 * "ccs.".
	 */
	public static final String PROPERTIES_FILE = "attributefilter.properties";
	public static final String PROPERTIES_ATTRIBUTES = "ccs.attributes";
	public static final String PROPERTIES_DBTYPES = "ccs.dbtypes";
	public static final String PROPERTIES_WEBTYPES = "ccs.webtypes";
	public static final String PROPERTIES_STARTSWITH = "ccs.startswith";
	public static final String PROPERTIES_ENDSWITH = "ccs.endswith";
	public static final String PROPERTIES_CONTAINS = "ccs.contains";
	public static final String ETC = "etc";
}
