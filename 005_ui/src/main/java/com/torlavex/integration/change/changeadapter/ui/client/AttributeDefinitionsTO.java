/*
 * Carries a list of attribute definitions across GWT RPC, each definition being an id, a name and
 * a type held as plain strings. The list is created lazily, so readers and writers never see null.
 */
package com.torlavex.integration.change.changeadapter.ui.client;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.ArrayList;
import java.util.List;

public class AttributeDefinitionsTO implements IsSerializable
{
	protected List attributeDefinitions = null;
	
	/**
	 * Returns the same list on every call and creates an empty raw ArrayList on first access.
	 * AttributeMapping casts the elements to AttributeDefinitionTO when it reads them.
	 */
	public List getAttributeDefinitions()
	{
		if (attributeDefinitions == null)
		{
			attributeDefinitions = new ArrayList();
		}
		return attributeDefinitions;
	}

	public static class AttributeDefinitionTO implements IsSerializable
	{
	    private String attrid;
		private String attrname;
		private String attrtype;
		
		public String getAttrId()
		{
			return attrid;
		}

		public void setAttrId(String value)
		{
			this.attrid = value;
		}
		
		public String getAttrName()
		{
			return attrname;
		}

		public void setAttrName(String value)
		{
			this.attrname = value;
		}

		public String getAttrType()
		{
			return attrtype;
		}

		public void setAttrType(String value)
		{
			this.attrtype = value;
		}
	}
}
