/*
 * Declares the remote operations the configuration pages call on the server. These cover time-zone
 * lookups and listing and loading link and template files. They also list databases, roles,
 * attributes, states, queries and actions on the change and CQ servers, save each object type, and
 * create or delete a synchronizer. Extending RemoteService makes this a GWT RPC service.
 * DefaultValues calls it through ChangeAdapterServiceLocator, adding a callback as the last
 * argument.
 */
package com.torlavex.integration.change.cqadapter.ui.client;

import com.google.gwt.user.client.rpc.RemoteService;

import java.util.List;

public interface IChangeAdapterService extends RemoteService
{
    public String getServerTimeZoneID();
    public String[] getTimeZones();
    public String getServerTimeZone();

    /**
     * Each file-listing method pairs with the loader that takes one of those file names.
     */
    public String[] getLinkFiles();
    public TLogicLinkTO getLinkObject(String file);
    public String[] getAdapterLinkFiles();
    public CQSyncAdapterLinkTO getAdapterLinkObject(String file);

    public String[] getTemplateFiles();
    public ChangeGenericSyncTO getTemplateObject(String file);
    public String[] getAdapterTemplateFiles();
    public CQSyncAdapterTemplateTO getAdapterTemplateObject(String file);
    public CommonDataTO getCommonDataObject(String file);

    /**
     * Attribute and state lookups take the full connection settings on every call; DefaultValues
     * supplies them from the loaded templates.
     */
    public String[] getAvailableDatabases(String synergyServer);
    public String[] getAvailableRoles(String synergyServer);
    public AttributeDefinitionsTO getAllChangeAttributes(String synergyServer, String synergyDB, String userName, String passWord, String role);
    public StateDefinitionsTO getAllChangeStates(String synergyServer, String synergyDB, String userName, String passWord, String role);

    /**
     * Each update method returns a String result.
     */
    public String updateLinkObject(TLogicLinkTO linkTo);
    public String updateAdapterLinkObject(CQSyncAdapterLinkTO linkTo);
    public String updateTemplateObject(ChangeGenericSyncTO linkTo);
    public String updateAdapterTemplateObject(CQSyncAdapterTemplateTO linkTo);

    public String createSynchronizer(String syncObject);
    public String deleteSynchronizer(String syncObject);

    public List getAvailableCqUserDatabases(String cqServer, String cqUserAccount);
    public AttributeDefinitionsTO getAllCqAttributes(String cqServer, String cqDbPath, String cqUserAccount, String cqPassword, String cqRecordType) ;
    public StateDefinitionsTO getAllCqStates(String changeServer, String changeDb, String changeUserAccount, String changePassword);
    public List getAllQueries(String changeServer, String changeDB, String changePassword);
    public List getRecordTypes(String changeServer, String changeDB, String changePassword);
    public List getModifyActions(String changeServer, String changeDB, String changeUserAccount, String changePassword);

}
