/*
 * Serializable GWT RPC data object for one link configuration: its name, synchronizer, template
 * and adapter file names, the matching absolute paths, and nested objects for the sync adapter,
 * the migrate query and a timing section. Each member is a plain field with a getter and setter
 * and no checks, so values pass between client and service unchanged; ServletCaller reads
 * getLinkName to label tree nodes.
 */
package com.torlavex.integration.change.cqadapter.ui.client;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * GWT RPC builds instances through the implicit no-argument constructor, so adding a constructor
 * with arguments means an explicit empty one is needed too.
 */
public class TLogicLinkTO implements IsSerializable {
	
	protected String linkName;
	protected String synchronizer;
	/**
	 * Kept as a short; no range is checked here.
	 */
	protected short launchMethod;
	protected String template;
	/**
	 * Names of the adapter link and adapter template files; their absolute paths are held
	 * separately in the absPath fields below.
	 */
	protected String syncadapterlinkfile;
	protected String syncadaptertemplatefile;
	protected SyncadapterTO syncadapter;
	protected String synergyDB;
	protected ChangemigratequeryTO changemigratequery;
	protected SectionTO section;
	
	protected String version;
	/**
	 * Exposed through getFile and setFile, whose names differ from the field's.
	 */
	protected String fileName;
	/**
	 * Absolute paths, set and read only through the getAbs and setAbs methods at the end of the
	 * class.
	 */
	protected String absPath_adapterLinkFile;
	protected String absPath_adapterTemplateFile;
	protected String absPath_templateFile;
	
	public String getFile() {
		return fileName;
	}

	public void setFile(String value) {
		fileName = value;
	}

	public String getLinkName() {
		return linkName;
	}

	public void setLinkName(String value) {
		linkName = value;
	}
	
	public String getSynchronizer() {
		return synchronizer;
	}

	public void setSynchronizer(String value) {
		synchronizer = value;
	}

	public short getLaunchMethod() {
		return launchMethod;
	}

	public void setLaunchMethod(short value) {
		launchMethod = value;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String value) {
		template = value;
	}

	public String getSyncadapterlinkfile() {
		return syncadapterlinkfile;
	}

	public void setSyncadapterlinkfile(String value) {
		syncadapterlinkfile = value;
	}

	public String getSyncadaptertemplatefile() {
		return syncadaptertemplatefile;
	}

	public void setSyncadaptertemplatefile(String value) {
		syncadaptertemplatefile = value;
	}

	public SyncadapterTO getSyncadapter() {
		return syncadapter;
	}

	public void setSyncadapter(SyncadapterTO value) {
		syncadapter = value;
	}

	public String getSynergyDB() {
		return synergyDB;
	}

	public void setSynergyDB(String value) {
		synergyDB = value;
	}

	public ChangemigratequeryTO getChangemigratequery() {
		return changemigratequery;
	}

	public void setChangemigratequery(ChangemigratequeryTO value) {
		changemigratequery = value;
	}

	public SectionTO getSection() {
		return section;
	}

	public void setSection(SectionTO value) {
		section = value;
	}
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String value) {
		version = value;
	}

	/**
	 * Query text paired with a flag; nothing here ties one to the other, so a disabled query may
	 * still carry a value.
	 */
	public static class ChangemigratequeryTO implements IsSerializable {
		protected String value;
		protected boolean enabled;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public boolean isEnabled() {
			return enabled;
		}

		public void setEnabled(boolean value) {
			this.enabled = value;
		}
		
	}
	
	/**
	 * Timing settings: syncTime is a bare short count whose unit is given by the separate
	 * syncTimeUnit string, plus an auto-migrate flag and a name.
	 */
	public static class SectionTO implements IsSerializable {
		protected short syncTime;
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

	/**
	 * Sync adapter reference held as three independent strings: value, provider and name.
	 */
	public static class SyncadapterTO implements IsSerializable {
		protected String value;
		protected String provider;
		protected String name;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getProvider() {
			return provider;
		}

		public void setProvider(String value) {
			this.provider = value;
		}

		public String getName() {
			return name;
		}

		public void setName(String value) {
			this.name = value;
		}

	}
	
	public String getAbsAdapterLinkFile() {
		return absPath_adapterLinkFile;
	}

	public String getAbsAdapterTemplateFile() {
		return absPath_adapterTemplateFile;
	}

	public String getAbsTemplateFile() {
		return absPath_templateFile;
	}
	
	public void setAbsAdapterLinkFile(String value) {
		absPath_adapterLinkFile = value;
	}
	public void setAbsAdapterTemplateFile(String value) {
		absPath_adapterTemplateFile = value;
	}
	public void setAbsTemplateFile(String value) {
		absPath_templateFile = value;
	}
}
