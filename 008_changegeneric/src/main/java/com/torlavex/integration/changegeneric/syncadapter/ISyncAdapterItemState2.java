package com.torlavex.integration.changegeneric.syncadapter;

/**
 * A state that also carries the comment of the transition into it, and can be changed, so the
 * engine can pass a state with its comment to ISyncAdapterItem.setStateValue(ISyncAdapterItemState).
 */
public interface ISyncAdapterItemState2 extends ISyncAdapterItemState {

    /**
     * @return the comment of the latest transition into this state
     * @throws SyncAdapterException
     */
    public String getStateTransitionComment() throws SyncAdapterException;

    public void setStateValue(String value) throws SyncAdapterException;

    public void setStateTransitionComment(String comment) throws SyncAdapterException;
}
