package com.torlavex.integration.change.changeadapter.ui.client;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.ArrayList;
import java.util.List;

/**
 * GWT-serializable transfer object for the adapter template, mirroring the template schema. Nested
 * objects are null until set, and no getter in this class creates them except
 * AttrvaluesTO.getField.
 */
public class ChangeSyncAdapterTemplateTO implements IsSerializable
{
    protected ChangeserverTO changeserver;
    protected DefaultchangevaluesTO defaultchangevalues;
    /**
     * changeversion and version are separate values, and setting one leaves the other unchanged.
     */
    protected String changeversion;
    protected String name;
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
     * Gets the value of the changeserver property.
     * 
     * @return possible object is {@link ChangeserverTO }
     * 
     */
    public ChangeserverTO getChangeserver() {
        // May return null. Callers must check before reading server settings.
        return changeserver;
    }

    /**
     * Sets the value of the changeserver property.
     * 
     * @param value
     *            allowed object is {@link ChangeserverTO }
     * 
     */
    public void setChangeserver(ChangeserverTO value) {
        this.changeserver = value;
    }

    /**
     * Gets the value of the defaultchangevalues property.
     * 
     * @return possible object is {@link DefaultchangevaluesTO }
     * 
     */
    public DefaultchangevaluesTO getDefaultchangevalues() {
        // May return null. Callers must check before reading default values.
        return defaultchangevalues;
    }

    /**
     * Sets the value of the defaultchangevalues property.
     * 
     * @param value
     *            allowed object is {@link DefaultchangevaluesTO }
     * 
     */
    public void setDefaultchangevalues(DefaultchangevaluesTO value) {
        this.defaultchangevalues = value;
    }

    /**
     * Gets the value of the changeversion property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getChangeversion() {
        return changeversion;
    }

    /**
     * Sets the value of the changeversion property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setChangeversion(String value) {
        this.changeversion = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setName(String value) {
        this.name = value;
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
     *   &lt;complexContent>
     *     &lt;restriction base="&lt;http://www.w3.org/2001/XMLSchema>anyType">
     *       &lt;sequence>
     *         &lt;element name="changeservertimezone" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="changeservertimezoneid" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="changeservername" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="changeserveruserid" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="changeserverrole" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="changeserverpassword" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="changeserverclearpassword" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * 
     * </pre>
     * 
     * 
     */
    public static class ChangeserverTO implements IsSerializable
    {
        /**
         * The fields follow the element order of the schema sequence above. Every field is null
         * until set.
         */
        protected String changeservertimezone;
        protected String changeservertimezoneid;
        protected String changeservername;
        protected String changeserveruserid;
        protected String changeserverrole;
        /**
         * changeserverpassword and changeserverclearpassword are stored independently. Nothing
         * here derives one from the other, so each must be set on its own.
         */
        protected String changeserverpassword;
        protected String changeserverclearpassword;

        /**
         * Gets the value of the changeservertimezone property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getChangeservertimezone() {
            return changeservertimezone;
        }

        /**
         * Sets the value of the changeservertimezone property.
         * 
         * @param value
         *            allowed object is {@link String }
         * 
         */
        public void setChangeservertimezone(String value) {
            this.changeservertimezone = value;
        }

        /**
         * Gets the value of the changeservertimezoneid property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getChangeservertimezoneid() {
            return changeservertimezoneid;
        }

        /**
         * Sets the value of the changeservertimezoneid property.
         * 
         * @param value
         *            allowed object is {@link String }
         * 
         */
        public void setChangeservertimezoneid(String value) {
            this.changeservertimezoneid = value;
        }

        /**
         * Gets the value of the changeservername property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getChangeservername() {
            return changeservername;
        }

        /**
         * Sets the value of the changeservername property.
         * 
         * @param value
         *            allowed object is {@link String }
         * 
         */
        public void setChangeservername(String value) {
            this.changeservername = value;
        }

        /**
         * Gets the value of the changeserveruserid property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getChangeserveruserid() {
            return changeserveruserid;
        }

        /**
         * Sets the value of the changeserveruserid property.
         * 
         * @param value
         *            allowed object is {@link String }
         * 
         */
        public void setChangeserveruserid(String value) {
            this.changeserveruserid = value;
        }

        /**
         * Gets the value of the changeserverrole property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getChangeserverrole() {
            return changeserverrole;
        }

        /**
         * Sets the value of the changeserverrole property.
         * 
         * @param value
         *            allowed object is {@link String }
         * 
         */
        public void setChangeserverrole(String value) {
            this.changeserverrole = value;
        }

        /**
         * Gets the value of the changeserverpassword property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getChangeserverpassword() {
            return changeserverpassword;
        }

        /**
         * Sets the value of the changeserverpassword property.
         * 
         * @param value
         *            allowed object is {@link String }
         * 
         */
        public void setChangeserverpassword(String value) {
            this.changeserverpassword = value;
        }

        /**
         * Gets the value of the changeserverclearpassword property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getChangeserverclearpassword() {
            return changeserverclearpassword;
        }

        /**
         * Sets the value of the changeserverclearpassword property.
         * 
         * @param value
         *            allowed object is {@link String }
         * 
         */
        public void setChangeserverclearpassword(String value) {
            this.changeserverclearpassword = value;
        }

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
     *   &lt;complexContent>
     *     &lt;restriction base="&lt;http://www.w3.org/2001/XMLSchema>anyType">
     *       &lt;sequence>
     *         &lt;element ref="{}attrvalues" minOccurs="0"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * 
     * </pre>
     * 
     * 
     */
    public static class DefaultchangevaluesTO implements IsSerializable
    {
        /**
         * The schema marks attrvalues as optional (minOccurs 0), so this may stay null and callers
         * must check it.
         */
        protected DefaultchangevaluesTO.AttrvaluesTO attrvalues;

        /**
         * Gets the value of the attrvalues property.
         * 
         * @return possible object is {@link DefaultchangevaluesTO.AttrvaluesTO }
         * 
         */
        public DefaultchangevaluesTO.AttrvaluesTO getAttrvalues() {
            // Returns null when no attribute values were given.
            return attrvalues;
        }

        /**
         * Sets the value of the attrvalues property.
         * 
         * @param value
         *            allowed object is
         *            {@link DefaultchangevaluesTO.AttrvaluesTO }
         * 
         */
        public void setAttrvalues(DefaultchangevaluesTO.AttrvaluesTO value) {
            this.attrvalues = value;
        }

        /**
         * <p>
         * Java class for anonymous complex type.
         * 
         * <p>
         * The following schema fragment specifies the expected content
         * contained within this class.
         * 
         * <pre>
         * 
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="&lt;http://www.w3.org/2001/XMLSchema>anyType">
         *       &lt;sequence>
         *         &lt;element ref="{}field" maxOccurs="unbounded"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * 
         * </pre>
         * 
         * 
         */
        public static class AttrvaluesTO implements IsSerializable
        {
            /**
             * Left null until first read. Use getField rather than this field directly.
             */
            protected List<DefaultchangevaluesTO.AttrvaluesTO.FieldTO> field;

            /**
             * Gets the value of the field property.
             * 
             * <p>
             * This accessor method returns a reference to the live list, not a
             * snapshot. Therefore any modification you make to the returned
             * list will be present inside the JAXB object. This is why there is
             * not a <CODE>set</CODE> method for the field property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * 
             * <pre>
             * getField().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link DefaultchangevaluesTO.AttrvaluesTO.FieldTO }
             * 
             * 
             */
            public List<DefaultchangevaluesTO.AttrvaluesTO.FieldTO> getField() {
                // A null list, on a new object or one received null, becomes an empty list that is
                // kept. Repeated calls therefore return the same list, never null.
                if (field == null) {
                    field = new ArrayList<DefaultchangevaluesTO.AttrvaluesTO.FieldTO>();
                }
                return this.field;
            }

            /**
             * <p>
             * Java class for anonymous complex type.
             * 
             * <p>
             * The following schema fragment specifies the expected content
             * contained within this class.
             * 
             * <pre>
             * 
             * &lt;complexType>
             *   &lt;simpleContent>
             *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
             *       &lt;attribute name="attrid" type="{http://www.w3.org/2001/XMLSchema}string" />
             *       &lt;attribute name="attrname" type="{http://www.w3.org/2001/XMLSchema}string" />
             *     &lt;/extension>
             *   &lt;/simpleContent>
             * &lt;/complexType>
             * 
             * </pre>
             * 
             * 
             */
            public static class FieldTO implements IsSerializable
            {
                /**
                 * attrid and attrname hold the two schema attributes of a field element.
                 */
                protected String attrid;
                protected String attrname;
                /**
                 * Holds the element text, the base string of the simple content.
                 */
                protected String value;

                /**
                 * Gets the value of the attrid property.
                 * 
                 * @return possible object is {@link String }
                 * 
                 */
                public String getAttrid() {
                    return attrid;
                }

                /**
                 * Sets the value of the attrid property.
                 * 
                 * @param value
                 *            allowed object is {@link String }
                 * 
                 */
                public void setAttrid(String value) {
                    this.attrid = value;
                }

                /**
                 * Gets the value of the attrname property.
                 * 
                 * @return possible object is {@link String }
                 * 
                 */
                public String getAttrname() {
                    return attrname;
                }

                /**
                 * Sets the value of the attrname property.
                 * 
                 * @param value
                 *            allowed object is {@link String }
                 * 
                 */
                public void setAttrname(String value) {
                    this.attrname = value;
                }
                
                /**
                 * Gets the value of the base value.
                 * 
                 * @return possible object is {@link String }
                 * 
                 */
                public String getValue() {
                    return this.value;
                }
                
                /**
                 * Sets the value of the base value.
                 * 
                 * @param value
                 *          allowed object is {@link String }
                 *          
                 */
                public void setValue(String value) {
                    this.value = value;
                }

            }

        }

    }

}
