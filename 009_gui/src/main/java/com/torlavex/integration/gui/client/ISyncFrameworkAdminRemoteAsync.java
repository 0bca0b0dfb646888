/*
 * Callback form of ISyncFrameworkAdminRemote, which the browser code calls. Each method has the
 * same name and leading parameters, returns nothing and hands its result to the AsyncCallback
 * later, with primitive results boxed (boolean as Boolean). GWT requires the two interfaces to
 * match method for method, so a change to one must be repeated in the other.
 */
package com.torlavex.integration.gui.client;

import com.google.gwt.user.client.rpc.AsyncCallback;

public interface ISyncFrameworkAdminRemoteAsync {

	public void getInstalledSynchronizerInfo(AsyncCallback<SynchronizerInfo[]> callback);

	public void CallSyncFrameworktoStart(AsyncCallback<Boolean> callback);

	public void CallSyncFrameworktoStart(String linkName, AsyncCallback<Boolean> callback);

	public void CallSyncFrameworktoStop(AsyncCallback<Boolean> callback);

	/**
	 * String, not Boolean, because the synchronous stop of one link returns its message text.
	 */
	public void CallSyncFrameworktoStop(String linkName, AsyncCallback<String> callback);

	public void CallSyncFrameworktoRestart(AsyncCallback<Boolean> callback);

	public void getLinkFileList(AsyncCallback<LinkObject[]> callback);

	public void getStatus(String linkname, AsyncCallback<String> callback);

	public void getLastSyncTime(String linkname, AsyncCallback<String> callback);

	public void getLogContentsAsString(String logLocation, AsyncCallback<String> callback);

	public void createTempLog(String name, AsyncCallback<String> callback);

	public void clearTempLogs(AsyncCallback<Boolean> callback);

	public void clearLogContents(String logLocation, AsyncCallback<String> callback);

	public void saveEmailNotificationInfo(String enableEmail, String host, String from, String to,
			AsyncCallback<Boolean> callback);

	public void getEmailEnabled(AsyncCallback<String> callback);

	public void getEmailServer(AsyncCallback<String> callback);

	public void getFromEmail(AsyncCallback<String> callback);

	public void getToEmails(AsyncCallback<String> callback);

	public void getDebugLogging(AsyncCallback<String> callback);

	public void setDebugLogging(boolean logLevel, AsyncCallback<Boolean> callback);

	public void initAppenders(String host, String from, String to, AsyncCallback<Boolean> callback);
}
