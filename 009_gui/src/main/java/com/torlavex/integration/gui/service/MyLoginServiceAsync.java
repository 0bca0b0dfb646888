/*
 * getAboutInfo returns at once, and GWT-RPC later hands the result or the failure to the callback.
 */
package com.torlavex.integration.gui.service;

import com.google.gwt.user.client.rpc.AsyncCallback;

public interface MyLoginServiceAsync{
	public void getAboutInfo(AsyncCallback callback);
}
