/*
 * Carries the data the configuration UI shares with the server: the link and template objects,
 * their adapter counterparts, the file names behind them, the file separator and time-zone data.
 * It implements GWT's IsSerializable so it can travel over GWT RPC, which also needs the
 * no-argument constructor. Fields are public as well as reachable through accessors; ChangeServer
 * reads timeZones directly and the rest through getters.
 */
package com.torlavex.integration.change.cqadapter.ui.client;

import com.google.gwt.user.client.rpc.IsSerializable;

public class CommonDataTO implements IsSerializable {
	public TLogicLinkTO linkObject;
	public ChangeGenericSyncTO templateObject;
	public CQSyncAdapterLinkTO adapterLinkObject;
	public CQSyncAdapterTemplateTO adapterTemplateObject;

	/**
	 * Names and separator default to empty strings, so they are non-null unless a setter stores
	 * null.
	 */
	public String linkName = "";
	public String templateName = "";
	public String adapterLinkName = "";
	public String adapterTemplateName = "";
	public String fileSeparator = "";
	/**
	 * ChangeServer reads each entry as a zone name, the marker ZONE_ID, then the zone id. While
	 * this is null, ChangeServer lists only the configured zone.
	 */
	public String[] timeZones = null;
	public String serverTimeZone = "";
	public String serverTimeZoneID = "";

	public CommonDataTO() {
		
	}
	
	/**
	 * Sets only the link object; the other objects stay null and the strings stay empty.
	 */
	public CommonDataTO(TLogicLinkTO linkObject) {
		this.linkObject = linkObject;
	}

	public String[] getTimeZones() {
		return timeZones;
	}

	public void setTimeZones(String[] timeZones) {
		this.timeZones = timeZones;
	}

	public String getServerTimeZone() {
		return serverTimeZone;
	}

	public void setServerTimeZone(String serverTimeZone) {
		this.serverTimeZone = serverTimeZone;
	}

	public String getServerTimeZoneID() {
		return serverTimeZoneID;
	}

	public void setServerTimeZoneID(String serverTimeZoneID) {
		this.serverTimeZoneID = serverTimeZoneID;
	}

	public TLogicLinkTO getLinkObject() {
		return linkObject;
	}

	public ChangeGenericSyncTO getTemplateObject() {
		return templateObject;
	}

	public CQSyncAdapterLinkTO getAdapterLinkObject() {
		return adapterLinkObject;
	}

	public CQSyncAdapterTemplateTO getAdapterTemplateObject() {
		return adapterTemplateObject;
	}
	
	public void setLinkObject(TLogicLinkTO linkObject) {
		this.linkObject = linkObject;
	}

	public void setTemplateObject(ChangeGenericSyncTO templateObject) {
		this.templateObject = templateObject;
	}

	public void setAdapterLinkObject(CQSyncAdapterLinkTO adapterLinkObject) {
		this.adapterLinkObject = adapterLinkObject;
	}

	public void setAdapterTemplateObject(
			CQSyncAdapterTemplateTO adapterTemplateObject) {
		this.adapterTemplateObject = adapterTemplateObject;
	}
	
	/**
	 * The file-name setters store into the shorter-named fields declared above, such as linkName.
	 */
	public void setLinkFileName(String linkName) {
		this.linkName = linkName;
	}
	
	public void setTemplateFileName(String templateName) {
		this.templateName = templateName;
	}
	
	public void setAdapterLinkFileName(String adapterLinkName) {
		this.adapterLinkName = adapterLinkName;
	}
	
	public void setAdapterTemplateFileName(String adapterTemplateName) {
		this.adapterTemplateName = adapterTemplateName;
	}
	
	public void setFileSeparator(String fileSeparator) {
		this.fileSeparator = fileSeparator;
	}
}
