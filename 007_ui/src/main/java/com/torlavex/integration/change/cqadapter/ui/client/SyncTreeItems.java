/*
 * Plain tree node: label text, optional children (null when the one-argument constructor is used)
 * and a slot for the TreeItem later built for it.
 */
package com.torlavex.integration.change.cqadapter.ui.client;

import com.google.gwt.user.client.ui.TreeItem;

public class SyncTreeItems {
	
	public SyncTreeItems[] children;
	public String text;
	public TreeItem item;
	
	public SyncTreeItems(String text) {
		this.text = text;
	}
	
	public SyncTreeItems(String text, SyncTreeItems[] children) {
		this(text);
		this.children = children;
	}
}
