package com.torlavex.integration.change.cqadapter.engine;

import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterServerInfo;
import com.torlavex.integration.changegeneric.syncadapter.SyncAdapterException;

/**
 * This holds the settings for one ClearQuest connection. Only the connection name and database
 * name can change after construction.
 */
public class CQSyncAdapterServerInfo implements ISyncAdapterServerInfo {

    private String cqDbName;
    private String serverURL;
    private String connectionName;
    private String userid;
    private String password;
    /**
     * The time zone identifier is kept exactly as given and is not checked here.
     */
    private String timeZoneId;
    
    public String getConnectionName() {
    	
        return connectionName;
    }

    public void setConnectionName(String connectName) {    	
        this.connectionName = connectName;
    }

    public String getCqDbName() {
    	
        return cqDbName;
    }

    public void setCqDbName(String cqDbName) {
        this.cqDbName = cqDbName;
    }

    /**
     * The constructor for CQ Sync Adapter Server Information 
     * 
     * @param url					java.lang.String CQ server url
     * @param connectName			java.lang.String connection name
     * @param dbName				java.lang.String database name
     * @param uid					java.lang.String case sensitive user name
     * @param pass					java.lang.String case sensitive password
     * @param timeZoneId			java.lang.String identifier of the server time zone
     */
     public CQSyncAdapterServerInfo(String url, String connectName, String dbName, String uid, 
        						String pass, String timeZoneId) {
        this.cqDbName = dbName;
        this.serverURL = url;
        this.connectionName = connectName;
        this.userid = uid;
        this.password = pass;
        this.timeZoneId = timeZoneId;
    }//CQSyncAdapterServerInfo

  	/**
     * Returns the server port; always null here.
     * 
     * @return				null
     */
    public String getServerPort() throws SyncAdapterException {
        // No port is kept apart from the URL, so callers must accept null.
        return null;
    }//getServerPort

	/**
     * Returns the server URL.
     * 
     * @return				java.lang.String
     */
    public String getServerURL() throws SyncAdapterException {
        // The URL is returned exactly as passed to the constructor.
        return this.serverURL;
    }

    
    /**
     * Returns the password used to authenticate this adapter with the change system.
     * 
     * @return				java.lang.String
     */
    public String getPassword()
    {
    	// The password is returned as stored, with no transformation here.
    	return password;
    }
    
	/**
     * Returns the time zone identifier used by the server.
     * 
     * @return			java.lang.String
     */
    public String getTimeZoneID() throws SyncAdapterException {
    	return timeZoneId;
     }//getTimeZoneID

	/**
     * Returns the user identifier used to authenticate this adapter with the change system.
     * 
     * @return				java.lang.String
     */
    public String getUserID() throws SyncAdapterException {
		return userid;
	}

}//class
