/*
 * Synchronous form of the admin RPC service. The server implements these methods, and GWT routes
 * calls made through ISyncFrameworkAdminRemoteAsync to them at syncadmin, relative to the module's
 * base URL. Start and stop each come in two forms: without an argument for all links and with a
 * link name for one.
 */
package com.torlavex.integration.gui.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

/**
 * Admin service of the sync server, served at admin/syncadmin.
 */
@RemoteServiceRelativePath("syncadmin")
public interface ISyncFrameworkAdminRemote extends RemoteService {

	public SynchronizerInfo[] getInstalledSynchronizerInfo();

	public boolean CallSyncFrameworktoStart();

	public boolean CallSyncFrameworktoStart(String linkName);

	public boolean CallSyncFrameworktoStop();

	/**
	 * Unlike the other start and stop forms, stopping one link returns a message, which the admin
	 * page shows as it is.
	 */
	public String CallSyncFrameworktoStop(String linkName);

	public boolean CallSyncFrameworktoRestart();

	public LinkObject[] getLinkFileList();

	public String getStatus(String linkname);

	public String getLastSyncTime(String linkname);

	public String getLogContentsAsString(String logLocation);

	public String createTempLog(String name);

	public boolean clearTempLogs();

	public String clearLogContents(String logLocation);

	public boolean saveEmailNotificationInfo(String enableEmail, String host, String from, String to);

	public String getEmailEnabled();

	public String getEmailServer();

	public String getFromEmail();

	public String getToEmails();

	public String getDebugLogging();

	public boolean setDebugLogging(boolean logLevel);

	public boolean initAppenders(String host, String from, String to);
}
