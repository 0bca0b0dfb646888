package com.torlavex.integration.change.cqadapter.engine;

import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItemState;
import com.torlavex.integration.changegeneric.syncadapter.SyncAdapterException;

/**
 * Adapter state information.
 */
public class CQSyncAdapterItemState 
    implements ISyncAdapterItemState 
{

    /**
     * These values are fixed at construction and never re-read, so an instance keeps the state it
     * was built with after a transition.
     */
    private String attributeId;
    private String attributeLabel;
    private String attributeValue;

	
	/**
	 * Constructor for CQSyncAdapterItemState.
	 * @param attrId			java.lang.String id
	 * @param attrLabel			java.lang.String label
	 * @param attrValue			java.lang.String value
	 */
	public CQSyncAdapterItemState(String attrId, String attrLabel, String attrValue ){
		super();
		this.attributeId = attrId;
		this.attributeLabel = attrLabel;
		this.attributeValue = attrValue;
	}

	
    /**
     * Returns the human-readable name of the state assigned by the change system
     * 
     * @return the human-readable name of the state assigned by ClearQuest
     */
    @Override
    public String getStateName() throws SyncAdapterException {
        // The label, not the ID, serves as the name. setStateValue(ISyncAdapterItemState) passes
        // it on as the target state.
        return attributeLabel;
    }

    /**
     * Returns the unique ID of the state.
     * 
     * @return			<code>java.lang.String</code>
     */
    public String getStateUniqueID() throws SyncAdapterException {    	
        return attributeId;
    }
    
    /**
     * Returns the value of the state.
     * 
     * @return			java.lang.String
     */
    public String getStateValue() throws SyncAdapterException {
        return attributeValue;
    }
}
