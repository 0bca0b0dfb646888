/*
 * Holds the four attribute IDs used to match records: the ID and URL mapping attributes on the
 * Change side and on the sync adapter side. They are fixed when the object is built and returned
 * as given.
 */
package com.torlavex.integration.changegeneric.engine;

import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterKeyAttributeMap;

/**
 * The ID and URL mapping attributes of a template, as handed to the sync adapter.
 */
public class KeyAttributeMapImpl implements ISyncAdapterKeyAttributeMap {

	private final String changeIDMapAttributeID;
	private final String changeURLMapAttributeID;
	private final String syncAdapterIDMapAttributeID;
	private final String syncAdapterURLMapAttributeID;

	/**
	 * Any argument may be null; XMLDataHelper.getKeyAttributes passes null for each ID or URL
	 * mapping side that the template leaves out.
	 */
	public KeyAttributeMapImpl(String changeIDMapAttributeID,
			String changeURLMapAttributeID, String syncAdapterIDMapAttributeID,
			String syncAdapterURLMapAttributeID) {
		this.changeIDMapAttributeID = changeIDMapAttributeID;
		this.changeURLMapAttributeID = changeURLMapAttributeID;
		this.syncAdapterIDMapAttributeID = syncAdapterIDMapAttributeID;
		this.syncAdapterURLMapAttributeID = syncAdapterURLMapAttributeID;
	}

	public String getChangeIDMapAttributeID() {
		return changeIDMapAttributeID;
	}

	public String getChangeURLMapAttributeID() {
		return changeURLMapAttributeID;
	}

	public String getSyncAdapterIDMapAttributeID() {
		return syncAdapterIDMapAttributeID;
	}

	public String getSyncAdapterURLMapAttributeID() {
		return syncAdapterURLMapAttributeID;
	}
}
