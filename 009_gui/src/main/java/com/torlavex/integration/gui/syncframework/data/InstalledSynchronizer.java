package com.torlavex.integration.gui.syncframework.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binding for the installedSynchronizer root element. FIELD access binds the fields directly,
 * so the getters and setters are not consulted. propOrder fixes the output order as helpData, then
 * adminUiData.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "helpData",
    "adminUiData"
})
@XmlRootElement(name = "installedSynchronizer")
public class InstalledSynchronizer {

    // required only marks the element as mandatory in a generated schema. Unmarshalling without a
    // schema still accepts a missing element and leaves the field null.
    @XmlElement(required = true)
    protected InstalledSynchronizer.HelpData helpData;
    @XmlElement(required = true)
    protected InstalledSynchronizer.AdminUiData adminUiData;

    /**
     * Gets the value of the helpData property.
     * 
     */
    public InstalledSynchronizer.HelpData getHelpData() {
        return helpData;
    }

    /**
     * Sets the value of the helpData property.
     * 
     */
    public void setHelpData(InstalledSynchronizer.HelpData value) {
        this.helpData = value;
    }

    /**
     * Gets the value of the adminUiData property.
     * 
     */
    public InstalledSynchronizer.AdminUiData getAdminUiData() {
        return adminUiData;
    }

    /**
     * Sets the value of the adminUiData property.
     * 
     */
    public void setAdminUiData(InstalledSynchronizer.AdminUiData value) {
        this.adminUiData = value;
    }


    // Anonymous type (name = ""), nested inside installedSynchronizer; syncAdminURL is written
    // before syncAdminLinkText.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "syncAdminURL",
        "syncAdminLinkText"
    })
    public static class AdminUiData {

        @XmlElement(required = true)
        protected String syncAdminURL;
        @XmlElement(required = true)
        protected String syncAdminLinkText;

        /**
         * Gets the value of the syncAdminURL property.
         *
         */
        public String getSyncAdminURL() {
            return syncAdminURL;
        }

        /**
         * Sets the value of the syncAdminURL property.
         * 
         */
        public void setSyncAdminURL(String value) {
            this.syncAdminURL = value;
        }

        /**
         * Gets the value of the syncAdminLinkText property.
         * 
         */
        public String getSyncAdminLinkText() {
            return syncAdminLinkText;
        }

        /**
         * Sets the value of the syncAdminLinkText property.
         * 
         */
        public void setSyncAdminLinkText(String value) {
            this.syncAdminLinkText = value;
        }

    }


    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "helpFileName",
        "helpFileLinkText"
    })
    public static class HelpData {

        // Unlike AdminUiData, neither field is required, so both may be null after unmarshalling.
        protected String helpFileName;
        protected String helpFileLinkText;

        /**
         * Gets the value of the helpFileName property.
         *
         */
        public String getHelpFileName() {
            return helpFileName;
        }

        /**
         * Sets the value of the helpFileName property.
         * 
         */
        public void setHelpFileName(String value) {
            this.helpFileName = value;
        }

        /**
         * Gets the value of the helpFileLinkText property.
         * 
         */
        public String getHelpFileLinkText() {
            return helpFileLinkText;
        }

        /**
         * Sets the value of the helpFileLinkText property.
         * 
         */
        public void setHelpFileLinkText(String value) {
            this.helpFileLinkText = value;
        }

    }

}
