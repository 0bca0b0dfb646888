package com.torlavex.integration.change.cqadapter.link;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/** Represents <code>cqsyncadapterlink</code> element in the CQ adapter link file, holds the CQ database location and the CQ migrate query */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="", propOrder={ "cqDbLocation", "cqmigratequery" })
@XmlRootElement(name="cqsyncadapterlink")
public class Cqsyncadapterlink
{

    // Same binding as Cqsyncadaptertemplate: the fields are the XML names, and the version is
    // kept in an xmlversion attribute of the root.
    @XmlElement(required = true)
    protected String cqDbLocation;
    @XmlElement(required = true)
    protected Cqsyncadapterlink.Cqmigratequery cqmigratequery;
    @XmlAttribute(required = true)
    protected String xmlversion;

    public String getVersion()
    {
        return this.xmlversion;
    }
    public void setVersion(String version)
    {
        this.xmlversion = version;
    }

    /**
     * Gets the value of the cqDbLocation property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCqDbLocation()
    {
        return cqDbLocation;
    }

    /**
     * Sets the value of the cqDbLocation property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCqDbLocation(String value)
    {
        this.cqDbLocation = value;
    }

    /**
     * Gets the value of the cqmigratequery property.
     *
     * @return
     *     possible object is
     *     {@link Cqsyncadapterlink.Cqmigratequery }
     *
     */
    public Cqsyncadapterlink.Cqmigratequery getCqmigratequery()
    {
        return cqmigratequery;
    }

    /**
     * Sets the value of the cqmigratequery property.
     *
     * @param value
     *     allowed object is
     *     {@link Cqsyncadapterlink.Cqmigratequery }
     *
     */
    public void setCqmigratequery(Cqsyncadapterlink.Cqmigratequery value)
    {
        this.cqmigratequery = value;
    }

    /**
     * <p>Java class for anonymous complex type: the name of a public CQ query as text, with an
     * <code>enabled</code> attribute.
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name="", propOrder={ "value" })
    public static class Cqmigratequery
    {

        @XmlValue
        protected String value;
        // Primitive, so an absent attribute reads as false (migration off).
        @XmlAttribute(required = true)
        protected boolean enabled;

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
         * Gets the value of the enabled property.
         *
         */
        public boolean isEnabled()
        {
            return enabled;
        }

        /**
         * Sets the value of the enabled property.
         *
         */
        public void setEnabled(boolean value)
        {
            this.enabled = value;
        }
    }
}
