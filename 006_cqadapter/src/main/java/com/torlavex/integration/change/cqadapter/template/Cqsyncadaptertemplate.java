package com.torlavex.integration.change.cqadapter.template;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/** Represents <code>cqsyncadaptertemplate</code> element in [translatorName]syncadaptertemplate.xml file, holds mappings that are cq-specific */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="", propOrder={ "cqServer", "defaultcqvalues", "lastModifiedDateAttr" })
@XmlRootElement(name="cqsyncadaptertemplate")
public class Cqsyncadaptertemplate
{

    // FIELD access means JAXB reads and writes these protected fields directly, and the getters
    // and setters serve Java callers only. The XML names and the propOrder entries follow the
    // field names, so renaming a field changes the expected file. The required flag is not checked
    // when unmarshalling without a schema, as loadXML does, so an absent element leaves its field
    // null. SyncAdapterHelper dereferences all three child objects directly, so a template missing
    // one fails at first use rather than at load.
    @XmlElement(required = true)
    protected Cqsyncadaptertemplate.CqServer cqServer;
    @XmlElement(required = true)
    protected Cqsyncadaptertemplate.Defaultcqvalues defaultcqvalues;
    @XmlElement(required = true)
    protected Cqsyncadaptertemplate.LastModifiedDateAttr lastModifiedDateAttr;
    // With no name given, the root attributes are read as name, cqversion and xmlversion.
    @XmlAttribute(required = true)
    protected String name;
    @XmlAttribute(required = true)
    protected String cqversion;
    @XmlAttribute(required = true)
    protected String xmlversion;

    // Exposes the xmlversion attribute under a different name. No getXmlversion accessor exists.
    public String getVersion()
    {
        return this.xmlversion;
    }
    public void setVersion(String version)
    {
        this.xmlversion = version;
    }
    /**
     * Gets the value of the cqServer property.
     *
     * @return
     *     possible object is
     *     {@link Cqsyncadaptertemplate.CqServer }
     *
     */
    public Cqsyncadaptertemplate.CqServer getCqServer()
    {
        return cqServer;
    }

    /**
     * Sets the value of the cqServer property.
     *
     * @param value
     *     allowed object is
     *     {@link Cqsyncadaptertemplate.CqServer }
     *
     */
    public void setCqServer(Cqsyncadaptertemplate.CqServer value)
    {
        this.cqServer = value;
    }

    /**
     * Gets the value of the defaultcqvalues property.
     *
     * @return
     *     possible object is
     *     {@link Cqsyncadaptertemplate.Defaultcqvalues }
     *
     */
    public Cqsyncadaptertemplate.Defaultcqvalues getDefaultcqvalues()
    {
        return defaultcqvalues;
    }

    /**
     * Sets the value of the defaultcqvalues property.
     *
     * @param value
     *     allowed object is
     *     {@link Cqsyncadaptertemplate.Defaultcqvalues }
     *
     */
    public void setDefaultcqvalues(Cqsyncadaptertemplate.Defaultcqvalues value)
    {
        this.defaultcqvalues = value;
    }

    /**
     * Gets the value of the lastModifiedDateAttr property.
     *
     * @return
     *     possible object is
     *     {@link Cqsyncadaptertemplate.LastModifiedDateAttr }
     *
     */
    public Cqsyncadaptertemplate.LastModifiedDateAttr getLastModifiedDateAttr()
    {
        return lastModifiedDateAttr;
    }

    /**
     * Sets the value of the lastModifiedDateAttr property.
     *
     * @param value
     *     allowed object is
     *     {@link Cqsyncadaptertemplate.LastModifiedDateAttr }
     *
     */
    public void setLastModifiedDateAttr(Cqsyncadaptertemplate.LastModifiedDateAttr value)
    {
        this.lastModifiedDateAttr = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setName(String value)
    {
        this.name = value;
    }

    /**
     * Gets the value of the cqversion property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCqversion()
    {
        return cqversion;
    }

    /**
     * Sets the value of the cqversion property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCqversion(String value)
    {
        this.cqversion = value;
    }

    /**
     * <p>Java class for anonymous complex type
     *
     * <p>The following schema fragment specifies the expected content contained within this class.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="{}cqservertimezone"/>
     *         &lt;element ref="{}cqservertimezoneid"/>
     *         &lt;element ref="{}automigratetochange"/>
     *         &lt;element ref="{}cqConnectionName"/>
     *         &lt;element ref="{}cqDbName"/>
     *         &lt;element ref="{}cqDbUsername"/>
     *         &lt;element ref="{}cqDbPassword"/>
     *         &lt;element ref="{}cqRecordType"/>
     *         &lt;element ref="{}cqModifyAction"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name="", propOrder={ "cqservertimezone", "cqservertimezoneid", "automigratetochange", "cqConnectionName", "cqDbName", "cqDbUsername", "cqDbPassword", "cqRecordType", "cqModifyAction" })
    public static class CqServer
    {

        // All nine children are plain text elements bound by field name. propOrder keeps them in
        // the schema sequence shown above when written out.
        @XmlElement(required = true)
        protected String cqservertimezone;
        // fetchServerInfo reads this id and falls back to the JVM default when it is empty. The
        // cqservertimezone value is not read there.
        @XmlElement(required = true)
        protected String cqservertimezoneid;
        // The field is primitive, so an absent element leaves it false rather than null.
        @XmlElement(required = true)
        protected boolean automigratetochange;
        // fetchServerInfo rejects a null or empty connection name, database name or user name.
        @XmlElement(required = true)
        protected String cqConnectionName;
        @XmlElement(required = true)
        protected String cqDbName;
        @XmlElement(required = true)
        protected String cqDbUsername;
        // May be absent, because fetchServerInfo treats null as an empty string.
        @XmlElement(required = true)
        protected String cqDbPassword;
        // Returned as is by getRecordType and getModifyAction, with no empty check.
        @XmlElement(required = true)
        protected String cqRecordType;
        @XmlElement(required = true)
        protected String cqModifyAction;

        /**
         * Gets the value of the cqModifyAction property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getCqModifyAction()
        {
            return cqModifyAction;
        }

        /**
         * Sets the value of the cqModifyAction property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setCqModifyAction(String value)
        {
            this.cqModifyAction = value;
        }

        /**
         * Gets the value of the cqRecordType property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getCqRecordType()
        {
            return cqRecordType;
        }

        /**
         * Sets the value of the cqRecordType property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setCqRecordType(String value)
        {
            this.cqRecordType = value;
        }

        /**
         * Gets the value of the cqservertimezone property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getCqservertimezone()
        {
            return cqservertimezone;
        }

        /**
         * Sets the value of the cqservertimezone property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setCqservertimezone(String value)
        {
            this.cqservertimezone = value;
        }

        /**
         * Gets the value of the cqservertimezoneid property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getCqservertimezoneid()
        {
            return cqservertimezoneid;
        }

        /**
         * Sets the value of the cqservertimezoneid property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setCqservertimezoneid(String value)
        {
            this.cqservertimezoneid = value;
        }

        /**
         * Gets the value of the automigratetochange property.
         *
         * @return
         *     possible object is
         *     boolean
         *
         */
        public boolean isAutomigratetochange()
        {
            return automigratetochange;
        }

        /**
         * Sets the value of the automigratetochange property.
         *
         * @param value
         *     allowed object is
         *     boolean
         *
         */
        public void setAutomigratetochange(boolean value)
        {
            this.automigratetochange = value;
        }

        /**
         * Gets the value of the cqConnectionName property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getCqConnectionName()
        {
            return cqConnectionName;
        }

        /**
         * Sets the value of the cqConnectionName property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setCqConnectionName(String value)
        {
            this.cqConnectionName = value;
        }

        /**
         * Gets the value of the cqDbName property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getCqDbName()
        {
            return cqDbName;
        }

        /**
         * Sets the value of the cqDbName property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setCqDbName(String value)
        {
            this.cqDbName = value;
        }

        /**
         * Gets the value of the cqDbUsername property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getCqDbUsername()
        {
            return cqDbUsername;
        }

        /**
         * Sets the value of the cqDbUsername property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setCqDbUsername(String value)
        {
            this.cqDbUsername = value;
        }

        /**
         * Gets the value of the cqDbPassword property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getCqDbPassword()
        {
            return cqDbPassword;
        }

        /**
         * Sets the value of the cqDbPassword property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setCqDbPassword(String value)
        {
            this.cqDbPassword = value;
        }

    }


    /**
     * <p>Java class for anonymous complex type
     *
     * <p>The following schema fragment specifies the expected content contained within this class.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="{}attrvalues"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name="", propOrder={ "attrvalues" })
    public static class Defaultcqvalues
    {

        // Wraps one attrvalues element, whose field list SyncAdapterHelper returns from
        // getDefaultAttributeValues.
        @XmlElement(required = true)
        protected Cqsyncadaptertemplate.Defaultcqvalues.Attrvalues attrvalues;

        /**
         * Gets the value of the attrvalues property.
         *
         * @return
         *     possible object is
         *     {@link Cqsyncadaptertemplate.Defaultcqvalues.Attrvalues }
         *
         */
        public Cqsyncadaptertemplate.Defaultcqvalues.Attrvalues getAttrvalues()
        {
            return attrvalues;
        }

        /**
         * Sets the value of the attrvalues property.
         *
         * @param value
         *     allowed object is
         *     {@link Cqsyncadaptertemplate.Defaultcqvalues.Attrvalues }
         *
         */
        public void setAttrvalues(Cqsyncadaptertemplate.Defaultcqvalues.Attrvalues value)
        {
            this.attrvalues = value;
        }

        /**
         * <p>Java class for anonymous complex type
         *
         * <p>The following schema fragment specifies the expected content contained within this class.
         *
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element ref="{}field" maxOccurs="unbounded"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         *
         *
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name="", propOrder={ "field" })
        public static class Attrvalues
        {

            // Each repeated field element is appended in document order, since maxOccurs is
            // unbounded.
            @XmlElement(required = true)
            protected List<Cqsyncadaptertemplate.Defaultcqvalues.Attrvalues.Field> field;

            /**
             * Gets the value of the field property.
             *
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the field property.
             *
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getField().add(newItem);
             * </pre>
             *
             *
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link Cqsyncadaptertemplate.Defaultcqvalues.Attrvalues.Field }
             *
             *
             */
            public List<Cqsyncadaptertemplate.Defaultcqvalues.Attrvalues.Field> getField()
            {
                // The list is created on first call, so callers never receive null. An attrvalues
                // element with no field children yields an empty list.
                if (field == null)
                {
                    field = new ArrayList<Cqsyncadaptertemplate.Defaultcqvalues.Attrvalues.Field>();
                }
                return this.field;
            }


            /**
             * <p>Java class for anonymous complex type
             *
             * <p>The following schema fragment specifies the expected content contained within this class.
             *
             * <pre>
             * &lt;complexType>
             *   &lt;complexContent>
             *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
             *       &lt;attribute ref="{}value use="required""/>
             *       &lt;attribute ref="{}attrname use="required""/>
             *       &lt;attribute ref="{}attrid use="required""/>
             *     &lt;/restriction>
             *   &lt;/complexContent>
             * &lt;/complexType>
             * </pre>
             *
             *
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name="")
            public static class Field
            {

                /**
                 * All three attributes are read by field name. An absent one stays null, because
                 * required is not enforced at unmarshal.
                 */
                @XmlAttribute(required = true)
                protected String value;
                @XmlAttribute(required = true)
                protected String attrname;
                @XmlAttribute(required = true)
                protected String attrid;

                /**
                 * Gets the value of the value property.
                 *
                 * @return
                 *     possible object is
                 *     {@link String }
                 *
                 */
                public String getValue()
                {
                    return value;
                }

                /**
                 * Sets the value of the value property.
                 *
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *
                 */
                public void setValue(String value)
                {
                    this.value = value;
                }

                /**
                 * Gets the value of the attrname property.
                 *
                 * @return
                 *     possible object is
                 *     {@link String }
                 *
                 */
                public String getAttrname()
                {
                    return attrname;
                }

                /**
                 * Sets the value of the attrname property.
                 *
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *
                 */
                public void setAttrname(String value)
                {
                    this.attrname = value;
                }

                /**
                 * Gets the value of the attrid property.
                 *
                 * @return
                 *     possible object is
                 *     {@link String }
                 *
                 */
                public String getAttrid()
                {
                    return attrid;
                }

                /**
                 * Sets the value of the attrid property.
                 *
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *
                 */
                public void setAttrid(String value)
                {
                    this.attrid = value;
                }

            }

        }

    }


    /**
     * <p>Java class for anonymous complex type
     *
     * <p>The following schema fragment specifies the expected content contained within this class.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="{}attrvalues"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name="", propOrder={ "attrvalues" })
    public static class LastModifiedDateAttr
    {

        // Same shape as Defaultcqvalues, but its field carries no value attribute. Separate nested
        // classes give each element its own Field type.
        @XmlElement(required = true)
        protected Cqsyncadaptertemplate.LastModifiedDateAttr.Attrvalues attrvalues;

        /**
         * Gets the value of the attrvalues property.
         *
         * @return
         *     possible object is
         *     {@link Cqsyncadaptertemplate.LastModifiedDateAttr.Attrvalues }
         *
         */
        public Cqsyncadaptertemplate.LastModifiedDateAttr.Attrvalues getAttrvalues()
        {
            return attrvalues;
        }

        /**
         * Sets the value of the attrvalues property.
         *
         * @param value
         *     allowed object is
         *     {@link Cqsyncadaptertemplate.LastModifiedDateAttr.Attrvalues }
         *
         */
        public void setAttrvalues(Cqsyncadaptertemplate.LastModifiedDateAttr.Attrvalues value)
        {
            this.attrvalues = value;
        }

        /**
         * <p>Java class for anonymous complex type
         *
         * <p>The following schema fragment specifies the expected content contained within this class.
         *
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element ref="{}field" maxOccurs="unbounded"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         *
         *
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name="", propOrder={ "field" })
        public static class Attrvalues
        {

            @XmlElement(required = true)
            protected List<Cqsyncadaptertemplate.LastModifiedDateAttr.Attrvalues.Field> field;

            /**
             * Gets the value of the field property.
             *
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the field property.
             *
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getField().add(newItem);
             * </pre>
             *
             *
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link Cqsyncadaptertemplate.LastModifiedDateAttr.Attrvalues.Field }
             *
             *
             */
            public List<Cqsyncadaptertemplate.LastModifiedDateAttr.Attrvalues.Field> getField()
            {
                // Same lazy creation. getLastModifiedDateAttrId relies on the empty list to return
                // an empty string.
                if (field == null)
                {
                    field = new ArrayList<Cqsyncadaptertemplate.LastModifiedDateAttr.Attrvalues.Field>();
                }
                return this.field;
            }


            /**
             * <p>Java class for anonymous complex type
             *
             * <p>The following schema fragment specifies the expected content contained within this class.
             *
             * <pre>
             * &lt;complexType>
             *   &lt;complexContent>
             *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
             *       &lt;attribute ref="{}attrname use="required""/>
             *       &lt;attribute ref="{}attrid use="required""/>
             *     &lt;/restriction>
             *   &lt;/complexContent>
             * &lt;/complexType>
             * </pre>
             *
             *
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name="")
            public static class Field
            {

                /**
                 * SyncAdapterHelper reads only the attrid of the first field. attrname is bound
                 * but not read there.
                 */
                @XmlAttribute(required = true)
                protected String attrname;
                @XmlAttribute(required = true)
                protected String attrid;

                /**
                 * Gets the value of the attrname property.
                 *
                 * @return
                 *     possible object is
                 *     {@link String }
                 *
                 */
                public String getAttrname()
                {
                    return attrname;
                }

                /**
                 * Sets the value of the attrname property.
                 *
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *
                 */
                public void setAttrname(String value)
                {
                    this.attrname = value;
                }

                /**
                 * Gets the value of the attrid property.
                 *
                 * @return
                 *     possible object is
                 *     {@link String }
                 *
                 */
                public String getAttrid()
                {
                    return attrid;
                }

                /**
                 * Sets the value of the attrid property.
                 *
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *
                 */
                public void setAttrid(String value)
                {
                    this.attrid = value;
                }

            }

        }

    }

}
