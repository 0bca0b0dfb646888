/*
 * Holds one editing session's state for GWT serialization: the link and template objects, their
 * adapter counterparts, file names, a file separator, the list of time zones and the server's
 * default zone. The fields are public and also have accessors, so callers can use either. Every
 * setter stores the given reference without copying it.
 */
package com.torlavex.integration.change.changeadapter.ui.client;

import com.google.gwt.user.client.rpc.IsSerializable;
import com.torlavex.integration.change.cqadapter.ui.client.ChangeGenericSyncTO;
import com.torlavex.integration.change.cqadapter.ui.client.TLogicLinkTO;

public class CommonDataTO implements IsSerializable
{	

	public TLogicLinkTO linkObject;							//This is where the creation request info is stored
	public ChangeGenericSyncTO templateObject; 				//This is where the config info is stored
	/**
	 * Adapter-specific link and template; ChangeServer reads and writes only linkObject and
	 * templateObject.
	 */
	public ChangeSyncAdapterLinkTO adapterLinkObject;
	public ChangeSyncAdapterTemplateTO adapterTemplateObject;
	public String linkName = "";
	public String templateName = "";
	public String adapterLinkName = "";
	public String adapterTemplateName = "";
	public String fileSeparator = "";
	/**
	 * Each entry is expected as a zone name, the marker ZONE_ID and a zone id, as
	 * ChangeServer.fillFields parses it; null makes that panel list only the chosen zone.
	 */
	public String[] timeZones = null;
	/**
	 * Fallback zone name and id, used when the template stores no zone name.
	 */
	public String serverTimeZone = "";
	public String serverTimeZoneID = "";
	
	public CommonDataTO()
	{
		
	}
	
	/**
	 * Sets only the link; the template and adapter objects stay null until their setters run.
	 */
	public CommonDataTO(TLogicLinkTO pLink)
	{
		linkObject = pLink;
	}
	
	public String[] getTimeZones()
	{
		return timeZones;
	}
	
	public void setTimeZones(String[] tz)
	{
		timeZones = tz;
	}

	public String getServerTimeZone()
	{
		return serverTimeZone;
	}
	public void setServerTimeZone(String tz)
	{
		serverTimeZone = tz;
	}
	
	public String getServerTimeZoneID()
	{
		return serverTimeZoneID;
	}
	public void setServerTimeZoneID(String id)
	{
		serverTimeZoneID = id;
	}
	
	public TLogicLinkTO getLinkObject()
	{
		return linkObject;
	}
	
	public ChangeGenericSyncTO getTemplateObject()
	{
		return templateObject;
	}

	public ChangeSyncAdapterLinkTO getAdapterLinkObject()
	{
		return adapterLinkObject;
	}
	
	public ChangeSyncAdapterTemplateTO getAdapterTemplateObject()
	{
		return adapterTemplateObject;
	}

	public void setLinkObject(TLogicLinkTO pLink)
	{
		linkObject = pLink;
	}
	
	public void setTemplateObject(ChangeGenericSyncTO pTemplate)
	{
		templateObject = pTemplate;
	}

	public void setAdapterLinkObject(ChangeSyncAdapterLinkTO pLink)
	{
		adapterLinkObject = pLink;
	}
	
	public void setAdapterTemplateObject(ChangeSyncAdapterTemplateTO pTemplate)
	{
		adapterTemplateObject = pTemplate;
	}
	
	public void setLinkFileName(String pName)
	{
		linkName = pName;
	}
	
	public void setTemplateFileName(String pName)
	{
		templateName = pName;
	}
	
	public void setAdapterLinkFileName(String pName)
	{
		adapterLinkName = pName;
	}
	
	public void setAdapterTemplateFileName(String pName)
	{
		adapterTemplateName = pName;
	}

	public void setFileSeparator(String pSep)
	{
		fileSeparator = pSep;
	}
}
