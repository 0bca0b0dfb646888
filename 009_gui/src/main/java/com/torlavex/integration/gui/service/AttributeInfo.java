/*
 * Carries one attribute's name, type, value, sync method and sync-on setting as a GWT-RPC
 * serializable value object. The empty constructor lets serialization rebuild it.
 */
package com.torlavex.integration.gui.service;

import com.google.gwt.user.client.rpc.IsSerializable;

public class AttributeInfo implements IsSerializable {

	public String attr_name;
	public String attr_type;
	public String attr_value;
	public String sync_method;
	public String sync_on;	

	public AttributeInfo() {

	}
	
	public AttributeInfo(String name, String type, String value, String method, String sync_on) {
		this.attr_name = name;
		this.attr_type = type;
		this.attr_value = value;
		this.sync_method = method;
		this.sync_on = sync_on;
	}
}
