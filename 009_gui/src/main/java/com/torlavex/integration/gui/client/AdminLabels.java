package com.torlavex.integration.gui.client;

import com.google.gwt.i18n.client.Messages;

/**
 * Button labels of the admin page that SFMessageStrings has no key for.
 */
public interface AdminLabels extends Messages {

	@DefaultMessage("Start all")
	public String startAll();

	@DefaultMessage("Stop all")
	public String stopAll();

	@DefaultMessage("Restart")
	public String restart();

	@DefaultMessage("Refresh")
	public String refresh();
}
