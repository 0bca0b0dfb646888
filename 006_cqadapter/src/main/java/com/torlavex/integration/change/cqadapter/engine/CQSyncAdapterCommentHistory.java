/*
 * Plain holder for one comment entry: a timestamp, heading, body and user name, supplied through
 * the constructor or the setters. The interface getters return the stored fields unchanged.
 * getDate and getTimeStamp return the same Calendar object, and getUserName and getUserDisplayName
 * return the same string.
 */
package com.torlavex.integration.change.cqadapter.engine;

import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterCommentHistory;
import com.torlavex.integration.changegeneric.syncadapter.SyncAdapterException;

import java.util.Calendar;

public class CQSyncAdapterCommentHistory implements ISyncAdapterCommentHistory {

	
	private Calendar date;
	private String heading;
	private String body;
	private String userName;
	
	/**
	 * Leaves every field null until the setters are called.
	 */
	public CQSyncAdapterCommentHistory()
	{
		
	}
	
	/**
	 * The Calendar is stored by reference, so later changes the caller makes to it show up here.
	 */
	public CQSyncAdapterCommentHistory(Calendar datetime,String heading, String body, String user) {
		this.date = datetime;
		this.heading = heading;
		this.body = body;
		this.userName = user;
	}
	
	@Override
	public String getBody() throws SyncAdapterException {
		return body;
	}

	public String getHeading() throws SyncAdapterException {
		return heading;
	}

	public Calendar getTimeStamp() throws SyncAdapterException {
		return date;
	}

	public String getUserDisplayName() throws SyncAdapterException {
		return userName;
	}
	
	public Calendar getDate() {
		return date;
	}

	public void setDate(Calendar date) {
		this.date = date;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setHeading(String heading) {
		this.heading = heading;
	}

	public void setBody(String body) {
		this.body = body;
	}

	
	

}
