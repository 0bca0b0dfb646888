package com.torlavex.integration.change.changeadapter.link;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for the root element changesyncadapterlink: the adapter side of a Change-to-Change
 * link (the database of the second Change server, and its migration query).
 * 
 * <pre>
 * &lt;changesyncadapterlink version="1.0">
 *   &lt;synergyDB>db&lt;/synergyDB>
 *   &lt;changemigratequery enabled="true">(query)&lt;/changemigratequery>
 * &lt;/changesyncadapterlink>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "synergyDB",
    "changemigratequery"
})
@XmlRootElement(name = "changesyncadapterlink")
public class Changesyncadapterlink {

    @XmlElement(required = true)
    protected String synergyDB;
    @XmlElement(required = true)
    protected Changemigratequery changemigratequery;
    @XmlAttribute
    protected String version;

    public String getSynergyDB() {
        return synergyDB;
    }

    public void setSynergyDB(String value) {
        this.synergyDB = value;
    }

    public Changemigratequery getChangemigratequery() {
        return changemigratequery;
    }

    public void setChangemigratequery(Changemigratequery value) {
        this.changemigratequery = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }


    /**
     * <p>Java class for the changemigratequery element: simple content of type xs:string (an
     * extra condition for the change requests to migrate) with the attribute enabled
     * (xs:boolean, default false).
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    public static class Changemigratequery {

        @XmlValue
        protected String value;
        @XmlAttribute
        protected Boolean enabled;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public boolean isEnabled() {
            if (enabled == null) {
                return false;
            } else {
                return enabled;
            }
        }

        public void setEnabled(Boolean value) {
            this.enabled = value;
        }
    }
}
