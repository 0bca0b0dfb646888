/*
 * Holds the settings of one link as a GWT RPC-serializable bean. The settings are its name,
 * synchronizer, template and adapter file names, launch method, database, an optional migrate
 * query, a section with sync timing, and adapter details. Nested classes carry the grouped values,
 * and three absolute-path fields sit beside the plain file names. Every method is a plain getter
 * or setter with no checks, so nulls pass through, numbers stay 0 and flags stay false until they
 * are set.
 */
package com.torlavex.integration.change.changeadapter.ui.client;

import com.google.gwt.user.client.rpc.IsSerializable;

public class TLogicLinkTO implements IsSerializable {

    /**
     * The file property is stored in fileName; no field is named file.
     */
    public String getFile()
    {
        return this.fileName;
    }
    public void setFile(String name)
    {
	this.fileName = name;
    }
    public String getLinkName()
    {
        return this.linkName;
    }
    
    public void setLinkName(String value)
    {
        this.linkName = value;
    }
    
    public String getSynchronizer()
    {
        return this.synchronizer;
    }
    
    public void setSynchronizer(String value)
    {
        this.synchronizer = value;
    }
    
    /**
     * The value is a short that is 0 until set, and nothing here checks its range.
     */
    public short getLaunchMethod()
    {
        return this.launchMethod;
    }
    
    public void setLaunchMethod(short value)
    {
        this.launchMethod = value;
    }
    
    public String getTemplate()
    {
        return this.template;
    }
    
    public void setTemplate(String value)
    {
        this.template = value;
    }
    
    public String getSyncadapterlinkfile()
    {
        return this.syncadapterlinkfile;
    }
    
    public void setSyncadapterlinkfile(String value)
    {
        this.syncadapterlinkfile = value;
    }
    
    public String getSyncadaptertemplatefile()
    {
        return this.syncadaptertemplatefile;
    }
    
    public void setSyncadaptertemplatefile(String value)
    {
        this.syncadaptertemplatefile = value;
    }
    
    public SyncadapterTO getSyncadapter()
    {
        return this.syncadapter;
    }
    
    public void setSyncadapter(SyncadapterTO syncadapter)
    {
        this.syncadapter = syncadapter;
    }
    
    public String getSynergyDB()
    {
        return this.synergyDB;
    }
    
    public void setSynergyDB(String value)
    {
        this.synergyDB = value;
    }
    
    public ChangemigratequeryTO getChangemigratequery()
    {
        return this.changemigratequery;
    }
    
    public void setChangemigratequery(ChangemigratequeryTO changemigratequery)
    {
        this.changemigratequery = changemigratequery;
    }
    
    public SectionTO getSection()
    {
        return this.section;
    }
    
    public void setSection(SectionTO section)
    {
        this.section = section;
    }
    
    public String getVersion()
    {
        return this.version;
    }
    
    public void setVersion(String value)
    {
        this.version = value;
    }
    
    protected String linkName;
    
    protected String synchronizer;
    
    protected short launchMethod;
    
    protected String template;
    
    protected String syncadapterlinkfile;
    
    protected String syncadaptertemplatefile;
    
    protected SyncadapterTO syncadapter;
    
    protected String synergyDB;
    
    protected ChangemigratequeryTO changemigratequery;
    
    protected SectionTO section;
    
    protected String version;

    protected String fileName;
   
    /**
     * These absolute paths sit beside the plain file names and are read and written only through
     * the getAbs and setAbs methods at the end of the class.
     */
    protected String absPath_adapterLinkFile;
    protected String absPath_adapterTemplateFile;
    protected String absPath_templateFile;
    
    /**
     * Pairs a query text with an enabled flag; the flag is false until it is set.
     */
    public static class ChangemigratequeryTO implements IsSerializable {
        
        public String getValue()
        {
            return this.value;
        }
        
        public void setValue(String value)
        {
            this.value = value;
        }
        
        public boolean isEnabled()
        {
            return this.enabled;
        }
        
        public void setEnabled(boolean value)
        {
            this.enabled = value;
        }
        
        protected String value;
        
        protected boolean enabled;
        
    }
    
    /**
     * Holds sync timing as a short count with a separate unit string, neither checked against the
     * other, plus an auto-migrate flag and a name.
     */
    public static class SectionTO implements IsSerializable {
        
        public short getSyncTime()
        {
            return this.syncTime;
        }
        
        public void setSyncTime(short value)
        {
            this.syncTime = value;
        }
        
        public String getSyncTimeUnit()
        {
            return this.syncTimeUnit;
        }
        
        public void setSyncTimeUnit(String value)
        {
            this.syncTimeUnit = value;
        }
        
        public boolean isAutoMigrate()
        {
            return this.autoMigrate;
        }
        
        public void setAutoMigrate(boolean value)
        {
            this.autoMigrate = value;
        }
        
        public String getName()
        {
            return this.name;
        }
        
        public void setName(String value)
        {
            this.name = value;
        }
    
        protected short syncTime;
        
        protected String syncTimeUnit;
        
        protected boolean autoMigrate;
        
        protected String name;
        
    }
    
    /**
     * Holds the adapter's value, provider and name, all plain strings that may be null.
     */
    public static class SyncadapterTO implements IsSerializable {
        
        public String getValue()
        {
            return this.value;
        }
        
        public void setValue(String value)
        {
            this.value = value;
        }
        
        public String getProvider()
        {
            return this.provider;
        }
        
        public void setProvider(String value)
        {
            this.provider = value;
        }
        
        public String getName()
        {
            return this.name;
        }
        
        public void setName(String value)
        {
            this.name = value;
        }
    
        protected String value;
        
        protected String provider;
        
        protected String name;
        
    }

    /**
     * The method names drop the Path part of the field names: getAbsAdapterLinkFile reads
     * absPath_adapterLinkFile, and the other two pairs follow the same pattern.
     */
    public String getAbsAdapterLinkFile () {
	return this.absPath_adapterLinkFile;
    }
    public String getAbsAdapterTemplateFile () {
	return this.absPath_adapterTemplateFile;
    }
    public String getAbsTemplateFile () {
	return this.absPath_templateFile;
    }
    public void setAbsAdapterLinkFile (String linkfile) {
	this.absPath_adapterLinkFile = linkfile;
    }
    public void setAbsAdapterTemplateFile (String templatefile) {
	this.absPath_adapterTemplateFile= templatefile;
    }
    public void setAbsTemplateFile (String templatefile){
	this.absPath_templateFile= templatefile;
    }
}
