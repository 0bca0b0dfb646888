/*
 * Holds one entry of a comment history, a timestamp, heading, body and user name set once in the
 * constructor, and returns them through the sync adapter comment-history getters.
 */
package com.torlavex.integration.change.changeadapter.engine;

import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterCommentHistory;
import com.torlavex.integration.changegeneric.syncadapter.SyncAdapterException;

import java.util.Calendar;

public class ChangeSyncAdapterCommentHistory implements ISyncAdapterCommentHistory {
    private Calendar date;
    private String heading;
    private String body;
    private String userName;
    
    /**
     * Stores each argument as given with no null check or copy, so the caller's own Calendar
     * object is what getTimeStamp later returns.
     */
    public ChangeSyncAdapterCommentHistory (Calendar date, String heading, String body, String userName){
        this.date = date;
        this.heading = heading;
        this.body = body;
        this.userName = userName;
    }
    
    /**
     * Like the other getters, this only returns a stored field and never actually throws the
     * SyncAdapterException it declares.
     */
    @Override
    public String getBody() throws SyncAdapterException {
        return body;
    }

    public String getHeading() throws SyncAdapterException {
        return this.heading;
    }

    @Override
    public Calendar getTimeStamp() throws SyncAdapterException {
        return date;
    }

    @Override
    public String getUserDisplayName() throws SyncAdapterException {
        return userName;
    }

}
