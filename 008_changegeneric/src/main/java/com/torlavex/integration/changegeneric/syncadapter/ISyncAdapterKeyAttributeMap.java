package com.torlavex.integration.changegeneric.syncadapter;

/**
 * The attributes that link a change request with its adapter item: on the Change side the
 * attributes holding the adapter item's ID and URL, on the adapter side those holding the
 * change request's ID and URL.
 */
public interface ISyncAdapterKeyAttributeMap {

    /** @return the Change attribute that stores the adapter item ID */
    public String getChangeIDMapAttributeID();

    /** @return the Change attribute that stores the adapter item URL */
    public String getChangeURLMapAttributeID();

    /** @return the adapter attribute that stores the change request ID */
    public String getSyncAdapterIDMapAttributeID();

    /** @return the adapter attribute that stores the change request URL */
    public String getSyncAdapterURLMapAttributeID();
}
