/*
 * Carries the change service connection settings that SyncAdapterHelper.fetchServerInfo builds
 * after validating them. Each value is stored as given; only the port is derived, and it is parsed
 * from the URL on every call.
 */
package com.torlavex.integration.change.changeadapter.engine;

import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterServerInfo;
import com.torlavex.integration.changegeneric.syncadapter.SyncAdapterException;

/**
 * 
 * Class that contains the server info corresponding to the change service.
 * 
 */
public class ChangeSyncAdapterServerInfo implements ISyncAdapterServerInfo {

	private String serverURL = null;
	private String userid = null;
	private String password = null;
	private String userrole = null;
	private String database = null;
	private String timeZoneId = null;

	public ChangeSyncAdapterServerInfo(String serverURL, String userid,
			String password, String userrole, String database,
			String timeZoneId) {
		super();
		this.serverURL = serverURL;
		this.userid = userid;
		this.password = password;
		this.userrole = userrole;
		this.database = database;
		this.timeZoneId = timeZoneId;
	}

	/**
	 * Takes the text between the first ':' and the next '/' after it, so "server:8080/webservices"
	 * gives "8080". The result is empty when the colon is missing or first, or when no '/' follows
	 * the colon, or when the '/' comes right after it.
	 */
	public String getServerPort() throws SyncAdapterException {
		String port = "";

		int pos1 = this.serverURL.indexOf(":");
		if (pos1 < 1)
			return port;

		port = serverURL.substring(pos1 + 1);

		int pos2 = port.indexOf("/");
		if (pos2 < 1)
			return "";

		port = port.substring(0, pos2);

		return port;

	}

	public String getServerURL() throws SyncAdapterException {
		return serverURL;
	}

	public String getUserID() throws SyncAdapterException {
		return userid;
	}

	public String getUserRole() {
		return userrole;
	}

	public String getPassword() {
		return password;
	}

	public String getDatabase() {
		return database;
	}

	public String getTimeZoneID() {
		return timeZoneId;
	}

}
