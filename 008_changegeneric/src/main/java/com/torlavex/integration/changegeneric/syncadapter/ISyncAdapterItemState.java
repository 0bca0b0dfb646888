package com.torlavex.integration.changegeneric.syncadapter;

/**
 * The state of an adapter item.
 */
public interface ISyncAdapterItemState {

    /**
     * @return the human-readable name of the state
     * @throws SyncAdapterException
     */
    public String getStateName() throws SyncAdapterException;

    /**
     * @return the unique ID of the state attribute
     * @throws SyncAdapterException
     */
    public String getStateUniqueID() throws SyncAdapterException;

    /**
     * @return the state value; the engine maps states by this value
     * @throws SyncAdapterException
     */
    public String getStateValue() throws SyncAdapterException;
}
