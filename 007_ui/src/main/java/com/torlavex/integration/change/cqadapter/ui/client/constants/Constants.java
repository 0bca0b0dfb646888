/*
 * Holds the fixed strings, defaults and one state list that the client UI reads: folder and
 * file-name parts for link and template files, identifiers and engine class names, property-file
 * keys and ClearQuest location prefixes. Every field except the array is a compile-time constant.
 * Java therefore copies its value into each class that uses it, and a changed value takes effect
 * there only after that class is recompiled.
 */
package com.torlavex.integration.change.cqadapter.ui.client.constants;

public class Constants {
	/**
	 * The value is the first entry of FILTERED_CHANGE_STATES with "2entered" appended. The two are
	 * written as separate literals, so editing one does not update the other.
	 */
	public static final String FORM_ENTERED_STATE = "START_HERE2entered";
	public static final String TLOGIC_INTEGRATION = "TlogicIntegration";
	public static final String WEB_INF = "WEB-INF";
	public static final String CONF = "conf";
	public static final String LINKS = "Links";
	public static final String TEMPLATES = "Templates";
	/**
	 * The same three folder strings appear in TreeConstants as SYNC_ADAPTER_LINK_FOLDER,
	 * SYNC_ADAPTER_LINK_SUBFOLDER and SYNC_ADAPTER_TEMPLATE_SUBFOLDER, but as independent
	 * literals.
	 */
	public static final String SYNCHRONIZER_LOCATION_OFFSET = "cqchangeadapter";
	public static final String ADAPTER_LINK_LOCATION_OFFSET = "adapterlinks";
	public static final String ADAPTER_TEMPLATE_LOCATION_OFFSET = "adaptertemplates";
	public static final String LINK_IDENTIFIER = "com.torlavex.integration.changegeneric.link";
	public static final String TEMPLATE_IDENTIFIER = "com.torlavex.integration.changegeneric.template";
	public static final String LINK_ADAPTER_IDENTIFIER = "com.torlavex.integration.change.cqadapter.link";
	public static final String TEMPLATE_ADAPTER_IDENTIFIER = "com.torlavex.integration.change.cqadapter.template";
	public static final String CS_SERVER_OFFSET = "/webservices/ChangeService";
	public static final String NEW_ADAPTER_NAME = "changeadapter";
	/**
	 * Concatenation of constants is folded at compile time, so this field is the constant
	 * "changeadapter_link_". The template, adapter link and adapter template prefixes below
	 * likewise all begin with "changeadapter_".
	 */
	public static final String NEW_LINK_FILE_NAME = NEW_ADAPTER_NAME + "_link_";
	public static final String NEW_TEMPLATE_FILE_NAME = NEW_ADAPTER_NAME + "_template_";
	public static final String NEW_ADALTER_LINK_FILE_NAME = NEW_ADAPTER_NAME + "_cqadapter_link_";
	public static final String NEW_ADAPTER_TEMPLATE_FILE_NAME = NEW_ADAPTER_NAME + "_cqadapter_template_";
	public static final String SYNCHRONIZER_CLASS = "com.torlavex.integration.changegeneric.engine.GenericChangeSyncInterfaceImpl";
	public static final String ADAPTER_CLASS = "com.torlavex.integration.change.cqadapter.engine.CQSyncAdapter";
	public static final String ADAPTER_PROVIDER = "Rational";
	public static final String ADAPTER_NAME = "Change-CQ Synchronizer";
	/** Common tag constants*/
	public static final String XML_VERSION = "1.0";
	public static final String OPTIONS_TAG = "Options";
	/** Default synchronizer settings*/
	public static final short DEFAULT_LAUNCH_METHOD = 0;
	public static final boolean DEFAULT_AUTOMIGRATE = true;
	public static final short DEFAULT_SYNC_TIME = 1;
	public static final String DEFAULT_SYNC_TIMEUNIT = "Hours";
	/** Change version*/
	public static final String CHANGE_VERSION = "4.7";
	/** Change attribute constants*/
	public static final String DBTYPE_CHILD = "child";
	public static final String DBTYPE_SIBLING = "sibling";
	public static final String WEBTYPE_SUBSCRIPTION = "CCM_SUBSCRIPTION";
	public static final String DBTYPE_TEXT = "text";
	/** properties file name and key constants*/
	public static final String PROPERTIES_FILE = "attributefilter.properties";
	public static final String PROPERTIES_ATTRIBUTES = "ccs.attributes";
	public static final String PROPERTIES_DBTYPES = "ccs.dbtypes";
	public static final String PROPERTIES_WEBTYPES = "ccs.webtypes";
	public static final String PROPERTIES_STARTSWITH = "ccs.startswith";
	public static final String PROPERTIES_ENDSWITH = "ccs.endswith";
	public static final String PROPERTIES_CONTAINS = "ccs.contains";
	public static final String ETC = "etc";
	/**Common ClearQuest location*/
	public static final String CQDB_LOCATION_PREFIX = "cq.userdb:";
	public static final String CQ_VERSION = "7.1";
	/**Common Public Queries location prefix*/
	public static final String PUBLIC_QUERY_PREFIX = "cq.query:Public Queries/";
	
	/**
	 * An array is not a compile-time constant, so unlike the fields above it is not copied into
	 * using classes and is read at run time from this one array object.
	 */
	public static final String[] FILTERED_CHANGE_STATES = {"START_HERE", "COPY"};
}
