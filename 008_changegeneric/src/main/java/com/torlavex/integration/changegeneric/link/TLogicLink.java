package com.torlavex.integration.changegeneric.link;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for the root element TLogicLink: one link of the sync server. The sync server
 * reads linkName, synchronizer, launchMethod and section/syncTime, section/syncTimeUnit by tag
 * name, so they stay elements.
 * 
 * <pre>
 * &lt;TLogicLink version="1.0">
 *   &lt;linkName>...&lt;/linkName>
 *   &lt;synchronizer>com.torlavex.integration.changegeneric.engine.GenericChangeSyncInterfaceImpl&lt;/synchronizer>
 *   &lt;launchMethod>0|1&lt;/launchMethod>
 *   &lt;template>changechangeadapter/x_template.xml&lt;/template>
 *   &lt;syncadapterlinkfile>...&lt;/syncadapterlinkfile>
 *   &lt;syncadaptertemplatefile>...&lt;/syncadaptertemplatefile>
 *   &lt;syncadapter name="..." provider="...">adapter class&lt;/syncadapter>
 *   &lt;synergyDB>...&lt;/synergyDB>
 *   &lt;changemigratequery enabled="true">query&lt;/changemigratequery>
 *   &lt;section>&lt;syncTime>1&lt;/syncTime>&lt;syncTimeUnit>Hours&lt;/syncTimeUnit>&lt;autoMigrate>true&lt;/autoMigrate>&lt;name>...&lt;/name>&lt;/section>
 * &lt;/TLogicLink>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "linkName",
    "synchronizer",
    "launchMethod",
    "template",
    "syncadapterlinkfile",
    "syncadaptertemplatefile",
    "syncadapter",
    "synergyDB",
    "changemigratequery",
    "section"
})
@XmlRootElement(name = "TLogicLink")
public class TLogicLink {

    @XmlElement(required = true)
    protected String linkName;
    @XmlElement(required = true)
    protected String synchronizer;
    protected short launchMethod;
    @XmlElement(required = true)
    protected String template;
    protected String syncadapterlinkfile;
    protected String syncadaptertemplatefile;
    @XmlElement(required = true)
    protected Syncadapter syncadapter;
    protected String synergyDB;
    protected Changemigratequery changemigratequery;
    protected Section section;
    @XmlAttribute
    protected String version;

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String value) {
        this.linkName = value;
    }

    public String getSynchronizer() {
        return synchronizer;
    }

    public void setSynchronizer(String value) {
        this.synchronizer = value;
    }

    /**
     * @return 1 when the link starts with the sync server, 0 when it is started by hand
     */
    public short getLaunchMethod() {
        return launchMethod;
    }

    public void setLaunchMethod(short value) {
        this.launchMethod = value;
    }

    /**
     * @return the template file, relative to the Templates folder
     */
    public String getTemplate() {
        return template;
    }

    public void setTemplate(String value) {
        this.template = value;
    }

    /**
     * @return the adapter link file, relative to the Templates folder
     */
    public String getSyncadapterlinkfile() {
        return syncadapterlinkfile;
    }

    public void setSyncadapterlinkfile(String value) {
        this.syncadapterlinkfile = value;
    }

    /**
     * @return the adapter template file, relative to the Templates folder
     */
    public String getSyncadaptertemplatefile() {
        return syncadaptertemplatefile;
    }

    public void setSyncadaptertemplatefile(String value) {
        this.syncadaptertemplatefile = value;
    }

    public Syncadapter getSyncadapter() {
        return syncadapter;
    }

    public void setSyncadapter(Syncadapter value) {
        this.syncadapter = value;
    }

    /**
     * @return the Change database the engine logs in to
     */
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

    public Section getSection() {
        return section;
    }

    public void setSection(Section value) {
        this.section = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }


    /**
     * <p>Java class for the syncadapter element: its text is the class of the sync adapter, its
     * attributes the adapter's name and provider.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    public static class Syncadapter {

        @XmlValue
        protected String value;
        @XmlAttribute
        protected String name;
        @XmlAttribute
        protected String provider;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String value) {
            this.name = value;
        }

        public String getProvider() {
            return provider;
        }

        public void setProvider(String value) {
            this.provider = value;
        }
    }


    /**
     * <p>Java class for the changemigratequery element: its text is an extra query condition for
     * the change requests to migrate; the attribute enabled (default false) turns the migration of
     * change requests on.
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


    /**
     * <p>Java class for the section element: the run interval (syncTime in syncTimeUnit, one of
     * Hours, Minutes, Seconds).
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "syncTime",
        "syncTimeUnit",
        "autoMigrate",
        "name"
    })
    public static class Section {

        protected short syncTime;
        @XmlElement(required = true)
        protected String syncTimeUnit;
        protected boolean autoMigrate;
        protected String name;

        public short getSyncTime() {
            return syncTime;
        }

        public void setSyncTime(short value) {
            this.syncTime = value;
        }

        public String getSyncTimeUnit() {
            return syncTimeUnit;
        }

        public void setSyncTimeUnit(String value) {
            this.syncTimeUnit = value;
        }

        public boolean isAutoMigrate() {
            return autoMigrate;
        }

        public void setAutoMigrate(boolean value) {
            this.autoMigrate = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String value) {
            this.name = value;
        }
    }
}
