package com.torlavex.integration.changegeneric.syncadapter;

import java.util.Calendar;

/**
 * One comment (note) of an item, as exchanged through getCommentHistory and addCommentHistory.
 */
public interface ISyncAdapterCommentHistory {

    /**
     * @return the text of the comment
     * @throws SyncAdapterException
     */
    public String getBody() throws SyncAdapterException;

    /**
     * @return the time the comment was made
     * @throws SyncAdapterException
     */
    public Calendar getTimeStamp() throws SyncAdapterException;

    /**
     * @return the display name of the user who made the comment
     * @throws SyncAdapterException
     */
    public String getUserDisplayName() throws SyncAdapterException;
}
