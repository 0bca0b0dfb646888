/*
 * Holds a label, optional child nodes and a TreeItem slot, so a tree of labels can be nested as
 * plain objects.
 */
package com.torlavex.integration.change.changeadapter.ui.client;

import com.google.gwt.user.client.ui.TreeItem;

public class SyncTreeItems{ 
    public SyncTreeItems[] children; 
    public String text; 
    public TreeItem item;
    public SyncTreeItems(String text, SyncTreeItems[] children){ 
        this(text);
    	this.children = children; 
    }
    public SyncTreeItems(String text){ 
        this.text = text; 
    }
}
