package com.torlavex.integration.change.changeadapter.template;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}changeserver"/>
 *         &lt;element ref="{}defaultchangevalues"/>
 *       &lt;/sequence>
 *       &lt;attribute name="changeversion" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="version" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "changeserver",
    "defaultchangevalues"
})
@XmlRootElement(name = "changesyncadaptertemplate")
public class Changesyncadaptertemplate {

    // Root of a template document and the only class here with @XmlRootElement, so the nested
    // types are read and written only inside it. With FIELD access JAXB reads and writes these
    // fields directly and skips the accessors, so logic added to a getter or setter is bypassed
    // during unmarshalling.
    @XmlElement(required = true)
    protected Changeserver changeserver;
    // propOrder places this element after changeserver when marshalled; every element field must
    // be listed there, or building the JAXB context fails.
    @XmlElement(required = true)
    protected Defaultchangevalues defaultchangevalues;
    // The schema types this attribute as xs:integer but it is held as text, so no numeric check
    // happens here; e.g. "7" and "07" stay distinct strings.
    @XmlAttribute(required = true)
    protected String changeversion;
    // As with every required flag in this file, the requirement is checked only when a Schema is
    // set on the Unmarshaller; otherwise a missing attribute leaves this field null.
    @XmlAttribute(required = true)
    protected String name;
    // Same as changeversion: an integer in the schema, kept as a String.
    @XmlAttribute(required = true)
    protected String version;

    /**
     * Gets the value of the changeserver property.
     * 
     * @return
     *     possible object is
     *     {@link Changeserver }
     *     
     */
    public Changeserver getChangeserver() {
        // Returns the bound object itself, so changes made to it show up in this template; null if
        // the element was absent.
        return changeserver;
    }

    /**
     * Sets the value of the changeserver property.
     * 
     * @param value
     *     allowed object is
     *     {@link Changeserver }
     *     
     */
    public void setChangeserver(Changeserver value) {
        // Null is accepted and stored; marshalling then omits the element even though the schema
        // requires it.
        this.changeserver = value;
    }

    /**
     * Gets the value of the defaultchangevalues property.
     * 
     * @return
     *     possible object is
     *     {@link Defaultchangevalues }
     *     
     */
    public Defaultchangevalues getDefaultchangevalues() {
        return defaultchangevalues;
    }

    /**
     * Sets the value of the defaultchangevalues property.
     * 
     * @param value
     *     allowed object is
     *     {@link Defaultchangevalues }
     *     
     */
    public void setDefaultchangevalues(Defaultchangevalues value) {
        this.defaultchangevalues = value;
    }

    /**
     * Gets the value of the changeversion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getChangeversion() {
        return changeversion;
    }

    /**
     * Sets the value of the changeversion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setChangeversion(String value) {
        // Accepts any text; a value such as "abc" is stored and written out as given.
        this.changeversion = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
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
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVersion(String value) {
        this.version = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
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
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "changeservertimezone",
        "changeservertimezoneid",
        "changeservername",
        "changeserveruserid",
        "changeserverrole",
        "changeserverpassword",
        "changeserverclearpassword"
    })
    public static class Changeserver {

        // Server settings, written as seven child elements in propOrder sequence; reordering
        // propOrder changes the order of the output elements.
        @XmlElement(required = true)
        protected String changeservertimezone;
        // timezone and timezoneid are two separate strings; nothing here parses either one or
        // keeps them consistent with each other.
        @XmlElement(required = true)
        protected String changeservertimezoneid;
        @XmlElement(required = true)
        protected String changeservername;
        @XmlElement(required = true)
        protected String changeserveruserid;
        @XmlElement(required = true)
        protected String changeserverrole;
        // changeserverpassword and changeserverclearpassword are both held as ordinary strings and
        // copied to and from XML unchanged; this class applies no encoding to either and derives
        // neither from the other.
        @XmlElement(required = true)
        protected String changeserverpassword;
        @XmlElement(required = true)
        protected String changeserverclearpassword;

        /**
         * Gets the value of the changeservertimezone property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getChangeservertimezone() {
            return changeservertimezone;
        }

        /**
         * Sets the value of the changeservertimezone property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setChangeservertimezone(String value) {
            this.changeservertimezone = value;
        }

        /**
         * Gets the value of the changeservertimezoneid property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getChangeservertimezoneid() {
            return changeservertimezoneid;
        }

        /**
         * Sets the value of the changeservertimezoneid property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setChangeservertimezoneid(String value) {
            this.changeservertimezoneid = value;
        }

        /**
         * Gets the value of the changeservername property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getChangeservername() {
            return changeservername;
        }

        /**
         * Sets the value of the changeservername property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setChangeservername(String value) {
            this.changeservername = value;
        }

        /**
         * Gets the value of the changeserveruserid property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getChangeserveruserid() {
            return changeserveruserid;
        }

        /**
         * Sets the value of the changeserveruserid property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setChangeserveruserid(String value) {
            this.changeserveruserid = value;
        }

        /**
         * Gets the value of the changeserverrole property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getChangeserverrole() {
            return changeserverrole;
        }

        /**
         * Sets the value of the changeserverrole property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setChangeserverrole(String value) {
            this.changeserverrole = value;
        }

        /**
         * Gets the value of the changeserverpassword property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getChangeserverpassword() {
            return changeserverpassword;
        }

        /**
         * Sets the value of the changeserverpassword property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setChangeserverpassword(String value) {
            this.changeserverpassword = value;
        }

        /**
         * Gets the value of the changeserverclearpassword property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getChangeserverclearpassword() {
            return changeserverclearpassword;
        }

        /**
         * Sets the value of the changeserverclearpassword property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setChangeserverclearpassword(String value) {
            this.changeserverclearpassword = value;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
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
    @XmlType(name = "", propOrder = {
        "attrvalues"
    })
    public static class Defaultchangevalues {

        // Wrapper holding a single attrvalues element; its only role is that extra nesting level
        // in the XML.
        @XmlElement(required = true)
        protected Attrvalues attrvalues;

        /**
         * Gets the value of the attrvalues property.
         * 
         * @return
         *     possible object is
         *     {@link Attrvalues }
         *     
         */
        public Attrvalues getAttrvalues() {
            // Null when the attrvalues element was absent and validation was off, so callers
            // reaching getField through it must check first.
            return attrvalues;
        }

        /**
         * Sets the value of the attrvalues property.
         * 
         * @param value
         *     allowed object is
         *     {@link Attrvalues }
         *     
         */
        public void setAttrvalues(Attrvalues value) {
            // Replacing attrvalues drops the old object, and the Field list it owns, from this
            // template.
            this.attrvalues = value;
        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         * <p>The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element name="field" maxOccurs="unbounded">
         *           &lt;complexType>
         *             &lt;complexContent>
         *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *                 &lt;attribute name="attrid" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
         *                 &lt;attribute name="attrname" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
         *                 &lt;attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
         *               &lt;/restriction>
         *             &lt;/complexContent>
         *           &lt;/complexType>
         *         &lt;/element>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "field"
        })
        public static class Attrvalues {

            // One entry per field element, in document order; duplicates, including repeated
            // attrid values, are kept as separate entries. No setter exists: JAXB fills this list
            // through the field, and callers change it through getField.
            @XmlElement(required = true)
            protected List<Field> field;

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
             * {@link Field }
             * 
             * 
             */
            public List<Field> getField() {
                // Created on first access so callers never see null; a template with no field
                // elements yields an empty list.
                if (field == null) {
                    field = new ArrayList<Field>();
                }
                return this.field;
            }


            /**
             * <p>Java class for anonymous complex type.
             * 
             * <p>The following schema fragment specifies the expected content contained within this class.
             * 
             * <pre>
             * &lt;complexType>
             *   &lt;complexContent>
             *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
             *       &lt;attribute name="attrid" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
             *       &lt;attribute name="attrname" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
             *       &lt;attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
             *     &lt;/restriction>
             *   &lt;/complexContent>
             * &lt;/complexType>
             * </pre>
             * 
             * 
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Field {

                /**
                 * Only attributes, so the type has no propOrder; attribute order carries no
                 * meaning in XML. All three are required by the schema but may be null here when
                 * read without validation.
                 */
                @XmlAttribute(required = true)
                protected String attrid;
                /**
                 * attrid and attrname are independent; nothing here checks that they refer to the
                 * same attribute.
                 */
                @XmlAttribute(required = true)
                protected String attrname;
                @XmlAttribute(required = true)
                protected String value;

                /**
                 * Gets the value of the attrid property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getAttrid() {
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
                public void setAttrid(String value) {
                    this.attrid = value;
                }

                /**
                 * Gets the value of the attrname property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getAttrname() {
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
                public void setAttrname(String value) {
                    this.attrname = value;
                }

                /**
                 * Gets the value of the value property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getValue() {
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
                public void setValue(String value) {
                    // The this. prefix is needed: the parameter value shadows the field, and a
                    // bare value = value would assign the parameter to itself and leave the field
                    // unchanged.
                    this.value = value;
                }

            }

        }

    }

}
