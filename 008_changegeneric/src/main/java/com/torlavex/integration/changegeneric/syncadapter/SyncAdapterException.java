package com.torlavex.integration.changegeneric.syncadapter;

/**
 * Checked exception through which a sync adapter reports any failure to the engine.
 */
public class SyncAdapterException extends Exception {

    private static final long serialVersionUID = 1L;

    public SyncAdapterException() {
        super();
    }

    public SyncAdapterException(String message) {
        super(message);
    }

    public SyncAdapterException(Throwable cause) {
        super(cause);
    }

    public SyncAdapterException(String message, Throwable cause) {
        super(message, cause);
    }
}
