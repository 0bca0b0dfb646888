package com.torlavex.integration.changegeneric.syncadapter;

/**
 * Thrown by createSyncItem when the adapter item was created but could not be completed
 * (attributes or state not set). It carries the created item, so the engine can still map it.
 */
public class SyncAdapterPartialCreateFailureException extends SyncAdapterException {

    private static final long serialVersionUID = 1L;

    private ISyncAdapterItem syncAdapterItem;

    public SyncAdapterPartialCreateFailureException(Throwable cause, ISyncAdapterItem syncAdapterItem) {
        super(cause);
        this.syncAdapterItem = syncAdapterItem;
    }

    /**
     * @return the item that was created before the failure
     */
    public ISyncAdapterItem getSyncAdapterItem() {
        return syncAdapterItem;
    }
}
