package com.torlavex.integration.changegeneric.syncadapter;

import java.util.Calendar;

/**
 * One attribute of an adapter item, as returned by ISyncAdapterItem.getAllAttributes.
 */
public interface ISyncAdapterItemAttribute {

    /**
     * @return the unique ID of the attribute; the engine maps attributes by this ID
     * @throws SyncAdapterException
     */
    public String getAttributeUniqueID() throws SyncAdapterException;

    /**
     * @return the human-readable name of the attribute
     * @throws SyncAdapterException
     */
    public String getAttributeName() throws SyncAdapterException;

    /**
     * @return the value of the attribute as a string
     * @throws SyncAdapterException
     */
    public String getAttributeValue() throws SyncAdapterException;

    /**
     * @return the type of the attribute
     * @throws SyncAdapterException
     */
    public String getAttributeType() throws SyncAdapterException;

    /**
     * @return the last modification time of the attribute, or null when unknown
     * @throws SyncAdapterException
     */
    public Calendar getLastModifiedTime() throws SyncAdapterException;

    /**
     * @return the maximum length of the value, or a value below 1 when unlimited
     */
    public int getAttributeSizeLimit();
}
