/*
 * Data for one link that the server sends to the admin page over GWT RPC: the server fills it
 * through the setters and showLinks reads the getters. GWT RPC creates it through the public
 * no-argument constructor, so that constructor must stay.
 */
package com.torlavex.integration.gui.client;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * One link of the sync server as the admin page lists it.
 */
public class LinkObject implements IsSerializable {

	private String name;
	private String displayName;
	/**
	 * The admin page compares this as text: Not Started, Invalid Sync Time and an empty status
	 * leave the link's on/off box unchecked.
	 */
	private String status;
	private String lastSyncTime;
	private String nextSyncTime;
	private String delim;
	/**
	 * Derived from the link's sync time and unit; in the test, 2 Minutes gives 120.
	 */
	private int syncFrequency;
	private String logLocation;
	/**
	 * When null, the page shows the name in its place.
	 */
	private String label;

	public LinkObject() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(String lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public String getNextSyncTime() {
		return nextSyncTime;
	}

	public void setNextSyncTime(String nextSyncTime) {
		this.nextSyncTime = nextSyncTime;
	}

	public String getDelim() {
		return delim;
	}

	public void setDelim(String delim) {
		this.delim = delim;
	}

	/** The sync interval in seconds */
	public int getSyncFrequency() {
		return syncFrequency;
	}

	public void setSyncFrequency(int syncFrequency) {
		this.syncFrequency = syncFrequency;
	}

	/** Path of the log copy, relative to the admin page, or null */
	public String getLogLocation() {
		return logLocation;
	}

	public void setLogLocation(String logLocation) {
		this.logLocation = logLocation;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
