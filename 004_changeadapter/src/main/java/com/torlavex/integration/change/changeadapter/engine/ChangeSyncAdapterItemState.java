/*
 * Holds the state of one change service issue as four plain strings: ID, label, value and
 * transition comment. Getters return exactly what the constructor or the setters stored, with no
 * checks, and only the value and the comment can change after construction.
 */
package com.torlavex.integration.change.changeadapter.engine;

import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItemState2;
import com.torlavex.integration.changegeneric.syncadapter.SyncAdapterException;

/**
 * 
 * Class to represent a change service issue state.
 * 
 */
public class ChangeSyncAdapterItemState implements ISyncAdapterItemState2 {

	private String attributeId = null;
	private String attributeLabel = null;
	private String attributeValue = null;
	private String stateTransitionComment = null;

	public ChangeSyncAdapterItemState(String attributeId,
			String attributeLabel, String attributeValue, String comment) {
		super();
		this.attributeId = attributeId;
		this.attributeLabel = attributeLabel;
		this.attributeValue = attributeValue;
		this.stateTransitionComment = comment;
	}

	/**
	 * The state name is the label, not the ID, which is returned by getStateUniqueID.
	 */
	public String getStateName() throws SyncAdapterException {
		return attributeLabel;
	}

	public String getStateUniqueID() throws SyncAdapterException {
		return attributeId;
	}

	public String getStateValue() throws SyncAdapterException {
		return attributeValue;
	}

	public String getStateTransitionComment() throws SyncAdapterException {
		return stateTransitionComment;
	}

	public void setStateValue(String value) throws SyncAdapterException {
		this.attributeValue = value;
	}

	public void setStateTransitionComment(String comment)
			throws SyncAdapterException {
		this.stateTransitionComment = comment;
	}

}
