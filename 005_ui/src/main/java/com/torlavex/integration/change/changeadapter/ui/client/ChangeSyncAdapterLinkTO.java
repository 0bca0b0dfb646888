package com.torlavex.integration.change.changeadapter.ui.client;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * GWT-serializable transfer object for the adapter link. It relies on the implicit no-argument
 * constructor that GWT serialization needs.
 */
public class ChangeSyncAdapterLinkTO implements IsSerializable
{
	protected String synergyDB;
	/**
	 * Null until set. The getter creates no default object.
	 */
	protected ChangemigratequeryTO changemigratequery;
	protected String version;
	/**
	 * Exposed as getFile/setFile, not getFileName/setFileName.
	 */
	protected String fileName;

	/**
	 * Gets the value of the fileName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFile() {
		return fileName;
	}

	/**
	 * Sets the value of the fileName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFile(String value) {
		this.fileName = value;
	}
	
	/**
	 * Gets the value of the synergyDB property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSynergyDB() {
		return synergyDB;
	}

	/**
	 * Sets the value of the synergyDB property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSynergyDB(String value) {
		this.synergyDB = value;
	}

	/**
	 * Gets the value of the version property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * Sets the value of the version property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setVersion(String value) {
		this.version = value;
	}

	/**
	 * Gets the value of the changemigratequery property.
	 * 
	 * @return possible object is {@link ChangemigratequeryTO }
	 * 
	 */
	public ChangemigratequeryTO getChangemigratequery() {
		return changemigratequery;
	}

	/**
	 * Sets the value of the changemigratequery property.
	 * 
	 * @param value
	 *            allowed object is {@link ChangemigratequeryTO }
	 * 
	 */
	public void setChangemigratequery(ChangemigratequeryTO value) {
		this.changemigratequery = value;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * 
	 * &lt;complexType>
	 *   &lt;simpleContent>
	 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
	 *       &lt;attribute name="enabled" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
	 *     &lt;/extension>
	 *   &lt;/simpleContent>
	 * &lt;/complexType>
	 * 
	 * </pre>
	 * 
	 * 
	 */
	public static class ChangemigratequeryTO implements IsSerializable
	{
		/**
		 * The value holds the element text and enabled holds the attribute. Java's default of
		 * false matches the schema default.
		 */
		protected String value;
		protected boolean enabled;

		/**
		 * Gets the value of the value property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getValue() {
			return value;
		}

		/**
		 * Sets the value of the value property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setValue(String value) {
			this.value = value;
		}

		/**
		 * Gets the value of the enabled property.
		 * 
		 * @return possible object is {@link Boolean }
		 * 
		 */
		public boolean isEnabled() {
			return enabled;
		}

		/**
		 * Sets the value of the enabled property.
		 * 
		 * @param value
		 *            allowed object is {@link Boolean }
		 * 
		 */
		public void setEnabled(boolean value) {
			this.enabled = value;
		}
	}
}
