package com.torlavex.integration.change.cqadapter.ui.client;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration of one synchronizer sent over GWT RPC. Every class here implements IsSerializable
 * and relies on the implicit no-argument constructor that GWT serialization needs.
 */
public class CQSyncAdapterTemplateTO implements IsSerializable
{
    protected CQserverTO cqserver;

    protected DefaultcqvaluesTO defaultcqvalues;

    protected LastModifiedDateAttrTO lastModifiedDateAttrValue;

    /**
     * cqversion and version are separate values with separate accessors.
     */
    protected String cqversion;

    protected String name;

    protected String version;

    /**
     * Accessed through getFile and setFile rather than a name matching the field. The delete
     * action passes this value as the file to remove.
     */
    protected String fileName;

    public String getFile()
    {
        return fileName;
    }

    public void setFile(String val)
    {
        fileName = val;
    }


    /**
     * Gets the value of the cqserver property.
     *
     * @return
     *     possible object is
     *     {@link CQserverTO }
     *
     */
    public CQserverTO getCQserver()
    {
        return cqserver;
    }

    /**
     * Sets the value of the cqserver property.
     *
     * @param value
     *     allowed object is
     *     {@link CQserverTO }
     *
     */
    public void setCQserver(CQserverTO value)
    {
        cqserver = value;
    }

    /**
     * Gets the value of the defaultcqvalues property.
     *
     * @return
     *     possible object is
     *     {@link DefaultcqvaluesTO }
     *
     */
    public DefaultcqvaluesTO getDefaultcqvalues()
    {
        return defaultcqvalues;
    }

    /**
     * Sets the value of the defaultcqvalues property.
     *
     * @param value
     *     allowed object is
     *     {@link DefaultcqvaluesTO }
     *
     */
    public void setDefaultchangevalues(DefaultcqvaluesTO value)
    {
        defaultcqvalues = value;
    }

    /**
     * Gets the value of the lastModifiedDateAttrValue property.
     *
     * @return
     *     possible object is
     *     {@link LastModifiedDateAttrTO }
     *
     */
    public LastModifiedDateAttrTO getLastModifiedDateAttrValue()
    {
        return lastModifiedDateAttrValue;
    }

    /**
     * Sets the value of the lastModifiedDateAttrValue property.
     *
     * @param value
     *     allowed object is
     *     {@link LastModifiedDateAttrTO }
     *
     */
    public void setLastModifiedDateAttrValue(LastModifiedDateAttrTO value)
    {
        lastModifiedDateAttrValue = value;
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
        cqversion = value;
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
        name = value;
    }

    /**
     * Gets the value of the version property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getVersion()
    {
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
    public void setVersion(String value)
    {
        version = value;
    }

    /**
     * Server connection settings. Several accessor names differ from their fields: getCqserverURL
     * reads serverURL, getCQserveruserid reads userid, and getCQserverpassword reads password.
     */
    public static class CQserverTO implements IsSerializable
    {
        protected String cqservertimezone;
        protected String cqservertimezoneid;
        protected String serverURL;
        protected String userid;
        /**
         * Held as a plain String and sent with the rest of this object in every RPC call that
         * carries it.
         */
        protected String password;
        protected String cqDbName;
        protected String cqRecordType;
        protected String cqModifyAction;
        protected String connectionName;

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
            cqservertimezone = value;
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
            cqservertimezoneid = value;
        }

        public String getCqDbName()
        {
            return cqDbName;
        }

        public void setCqDbName(String value)
        {
            cqDbName = value;
        }

        public String getConnectionName()
        {
            return connectionName;
        }

        public void setConnectionName(String value)
        {
            connectionName = value;
        }


        public String getCqRecordType()
        {
            return cqRecordType;
        }

        public void setCqRecordType(String value)
        {
            cqRecordType = value;
        }

        public String getCqModifyAction()
        {
            return cqModifyAction;
        }

        public void setCqModifyAction(String value)
        {
            cqModifyAction = value;
        }

        /**
         * Gets the value of the cqserverURL property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getCqserverURL()
        {
            return serverURL;
        }

        /**
         * Sets the value of the cqserverURL property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setCqserverURL(String value)
        {
            serverURL = value;
        }

        /**
         * Gets the value of the cqserveruserid property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getCQserveruserid()
        {
            return userid;
        }

        /**
         * Sets the value of the cqserveruserid property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setCQserveruserid(String value)
        {
            userid = value;
        }


        /**
         * Gets the value of the cqserverpassword property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getCQserverpassword()
        {
            return password;
        }

        /**
         * Sets the value of the cqserverpassword property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setCQserverpassword(String value)
        {
            password = value;
        }

    }



    public static class DefaultcqvaluesTO implements IsSerializable
    {
        protected AttrvaluesTO attrvalues;

        /**
         * Gets the value of the attrvalues property.
         *
         * @return
         *     possible object is
         *     {@link AttrvaluesTO }
         *
         */
        public AttrvaluesTO getAttrvalues()
        {
            return attrvalues;
        }

        /**
         * Sets the value of the attrvalues property.
         *
         * @param value
         *     allowed object is
         *     {@link AttrvaluesTO }
         *
         */
        public void setAttrvalues(AttrvaluesTO value)
        {
            attrvalues = value;
        }

        /**
         * This nested class shares its simple name with LastModifiedDateAttrTO.AttrvaluesTO. Code
         * using both must qualify them by their outer class.
         */
        public static class AttrvaluesTO implements IsSerializable
        {
            /**
             * A raw List with no setter. Its contents are changed only through the list that
             * getField returns.
             */
            protected List field;

            /**
             * Gets the value of the field property.
             *
             */
            public List getField()
            {
                // Created on first access, so getField never returns null and an empty
                // configuration gives an empty list. Callers share this same list.
                if (field == null)
                {
                    field = new ArrayList();
                }

                return field;
            }

            /**
             * Unlike the last-modified-date field, this one also carries a value.
             */
            public static class FieldTO implements IsSerializable
            {
                protected String attrid;
                protected String attrname;
                protected String value;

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
                    attrid = value;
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
                    attrname = value;
                }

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

            }

        }

    }

    public static class LastModifiedDateAttrTO implements IsSerializable
    {
        protected AttrvaluesTO attrvalues;

        /**
         * Gets the value of the attrvalues property.
         *
         * @return
         *     possible object is
         *     {@link AttrvaluesTO }
         *
         */
        public AttrvaluesTO getAttrvalues()
        {
            return attrvalues;
        }

        /**
         * Sets the value of the attrvalues property.
         *
         * @param value
         *     allowed object is
         *     {@link AttrvaluesTO }
         *
         */
        public void setAttrvalues(AttrvaluesTO value)
        {
            attrvalues = value;
        }

        /**
         * Same shape as DefaultcqvaluesTO.AttrvaluesTO but a separate type. Instances of one
         * cannot be assigned to the other.
         */
        public static class AttrvaluesTO implements IsSerializable
        {
            protected List field;

            /**
             * Gets the value of the field property.
             *
             */
            public List getField()
            {
                // Created on first access, so getField never returns null. The returned list is
                // the field itself.
                if (field == null)
                    field = new ArrayList();

                return field;
            }

            /**
             * Holds only an attribute id and name, with no value.
             */
            public static class FieldTO implements IsSerializable {

                protected String attrid;
                protected String attrname;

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
                    attrid = value;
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
                    attrname = value;
                }

            }


        }

    }

}
