/*
 * Server-filled description of one installed synchronizer, sent over GWT RPC, which needs the
 * public no-argument constructor. The admin page links adminLinkText to adminUrl and adds a help
 * link only when helpFile is non-empty.
 */
package com.torlavex.integration.gui.client;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * An installed synchronizer: the link to its configuration page and to its help.
 */
public class SynchronizerInfo implements IsSerializable {

	private String adminLinkText;
	private String adminUrl;
	private String helpFile;
	private String helpLinkText;

	public SynchronizerInfo() {
	}

	public String getAdminLinkText() {
		return adminLinkText;
	}

	public void setAdminLinkText(String adminLinkText) {
		this.adminLinkText = adminLinkText;
	}

	public String getAdminUrl() {
		return adminUrl;
	}

	public void setAdminUrl(String adminUrl) {
		this.adminUrl = adminUrl;
	}

	public String getHelpFile() {
		return helpFile;
	}

	public void setHelpFile(String helpFile) {
		this.helpFile = helpFile;
	}

	public String getHelpLinkText() {
		return helpLinkText;
	}

	public void setHelpLinkText(String helpLinkText) {
		this.helpLinkText = helpLinkText;
	}
}
