/*
 * Holds the timestamp, heading, body and user display name of one note, set once in the
 * constructor and returned unchanged. getTimeStamp hands back the same Calendar that was passed
 * in, not a copy.
 */
package com.torlavex.integration.changegeneric.engine;

import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterCommentHistory;

import java.util.Calendar;

/**
 * A note of a change request, as handed to ISyncAdapterItem.addCommentHistory.
 */
public class ChangeCommentHistory implements ISyncAdapterCommentHistory {

	private final Calendar date;
	private final String heading;
	private final String body;
	private final String userName;

	public ChangeCommentHistory(Calendar date, String heading, String body,
			String userName) {
		this.date = date;
		this.heading = heading;
		this.body = body;
		this.userName = userName;
	}

	public String getBody() {
		return body;
	}

	public String getHeading() {
		return heading;
	}

	public Calendar getTimeStamp() {
		return date;
	}

	public String getUserDisplayName() {
		return userName;
	}
}
