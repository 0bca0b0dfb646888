/*
 * Gives each method of IChangeAdapterService the same name and parameters plus a final
 * AsyncCallback, and a void return. A call returns at once, and the value the synchronous method
 * would return reaches the callback's onSuccess, or a failure reaches onFailure. GWT pairs the
 * methods by name and parameters, so their order here need not match the service interface.
 */
package com.torlavex.integration.change.changeadapter.ui.client;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.torlavex.integration.change.cqadapter.ui.client.ChangeGenericSyncTO;
import com.torlavex.integration.change.cqadapter.ui.client.TLogicLinkTO;

/**
 * The async counterpart of <code>IChangeAdapterService</code>.
 */
public interface IChangeAdapterServiceAsync {
    /**
     * The raw AsyncCallback lets one callback class such as ServletCaller serve any method;
     * callers cast the result themselves.
     */
    void getTimeZones (AsyncCallback callback);
    void getServerTimeZone (AsyncCallback callback);
	void getServerTimeZoneID(AsyncCallback callback);
    void getLinkFiles(AsyncCallback callback);
    void getLinkObject(String fileName, AsyncCallback callback);
    void getAdapterLinkFiles(AsyncCallback callback);
    void getAdapterLinkObject(String fileName, AsyncCallback callback);
    void getTemplateFiles (AsyncCallback callback);
    void getTemplateObject (String fileName, AsyncCallback callback);
    void getAdapterTemplateFiles (AsyncCallback callback);
    void getAdapterTemplateObject (String fileName, AsyncCallback callback);
    void getCommonDataObject (String fileName, AsyncCallback callback);
    void getAvailableDatabases(String serverName, AsyncCallback callback);
    void getAvailableRoles(String serverName, AsyncCallback callback);
    /**
     * DefaultValues passes a ServletCaller here twice per connection, once to fill a list box and
     * once to fill a list of definitions.
     */
    void getAllAttributes(String serverName, String database, String userId, String password, String role, AsyncCallback callback);
    void getAllStates(String serverName, String database, String userId, String password, String role, AsyncCallback callback);
    void updateLinkObject(TLogicLinkTO lnkObj, AsyncCallback callback);
    void updateAdapterLinkObject(ChangeSyncAdapterLinkTO lnkObj, AsyncCallback callback);
    void updateTemplateObject(ChangeGenericSyncTO tempObj, AsyncCallback callback);
    void updateAdapterTemplateObject(ChangeSyncAdapterTemplateTO tempObj, AsyncCallback callback);
    void createSynchronizer(String fileName, AsyncCallback callback);
    void deleteSynchronizer(String fileName, AsyncCallback callback);
}
