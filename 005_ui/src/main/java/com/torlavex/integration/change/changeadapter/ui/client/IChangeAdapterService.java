/*
 * Declares the synchronous GWT RPC contract the panels call through its async twin. It covers
 * listing and loading link, adapter link, template, adapter template and common-data files,
 * looking up databases, roles, attributes and states on a server, saving changed objects, and
 * creating or deleting a synchronizer.
 */
package com.torlavex.integration.change.changeadapter.ui.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.torlavex.integration.change.cqadapter.ui.client.ChangeGenericSyncTO;
import com.torlavex.integration.change.cqadapter.ui.client.TLogicLinkTO;

/**
 * The client side stub for the RPC service.
 */
public interface IChangeAdapterService extends RemoteService {
	String getServerTimeZoneID();
	String[] getTimeZones ();
	String getServerTimeZone();
    String[] getLinkFiles();
    TLogicLinkTO getLinkObject(String fileName);
    String[] getAdapterLinkFiles();
    ChangeSyncAdapterLinkTO  getAdapterLinkObject(String fileName);
    String[] getTemplateFiles();
    ChangeGenericSyncTO getTemplateObject(String fileName);
    String[] getAdapterTemplateFiles();
    ChangeSyncAdapterTemplateTO getAdapterTemplateObject(String fileName);
    CommonDataTO getCommonDataObject(String fileName);
    String[] getAvailableDatabases(String serverName);
    String[] getAvailableRoles(String serverName);
    /**
     * Takes the server name, database, user id, password and role; DefaultValues calls this for
     * both the pick lists and the attribute definitions.
     */
    AttributeDefinitionsTO getAllAttributes(String serverName, String database, String userId, String password, String role);
    StateDefinitionsTO getAllStates(String serverName, String database, String userId, String password, String role);
    /**
     * The update and synchronizer methods return a String.
     */
    String updateLinkObject(TLogicLinkTO lnkObj);
    String updateAdapterLinkObject(ChangeSyncAdapterLinkTO lnkObj);
    String updateTemplateObject(ChangeGenericSyncTO tempObj);
    String updateAdapterTemplateObject(ChangeSyncAdapterTemplateTO tempObj);
    String createSynchronizer(String fileName);
    String deleteSynchronizer(String fileName);
}
