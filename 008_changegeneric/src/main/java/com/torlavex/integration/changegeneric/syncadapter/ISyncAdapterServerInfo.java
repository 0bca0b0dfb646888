package com.torlavex.integration.changegeneric.syncadapter;

/**
 * Connection settings of the adapter's server.
 */
public interface ISyncAdapterServerInfo {

    public String getServerURL() throws SyncAdapterException;

    public String getServerPort() throws SyncAdapterException;

    public String getUserID() throws SyncAdapterException;

    public String getPassword() throws SyncAdapterException;

    /**
     * @return the ID of the server's time zone; the engine shifts query times into it
     * @throws SyncAdapterException
     */
    public String getTimeZoneID() throws SyncAdapterException;
}
