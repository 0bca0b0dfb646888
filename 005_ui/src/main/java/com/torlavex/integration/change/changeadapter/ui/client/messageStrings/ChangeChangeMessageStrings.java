/*
 * Declares the UI's localized text as a GWT Messages interface. GWT generates the implementation,
 * and each method returns the message stored under a key named after that method in the
 * interface's properties files, one file per locale. Methods that take a String insert that
 * argument at the {0} placeholder, so the message text decides where the argument appears.
 */
package com.torlavex.integration.change.changeadapter.ui.client.messageStrings;

import com.google.gwt.i18n.client.Messages;

public interface ChangeChangeMessageStrings extends Messages {
	
	/**
	 * Field and button captions. Renaming a method renames its key, so every properties file must
	 * be updated along with it.
	 */
	String labelGeneral();
	String labelTimeUnit();
	String labelSyncInterval();
	String labelDefaultSubmitStates();
	String labelAutoMigrationCr();
	String labelTimeZone();
	String labelDateFormat();
	String labelSyncComment();
	String labelSyncState();
	String labelSyncAttachments();
	String labelTemplateFileName();
	String labelLinkFileName();
	String labelAdapterTemplateFileName();
	String labelAdapterLinkFileName();
	String labelAdapterToChange();
	String labelChangeToAdapter();
	String labelChangeState();
	String labelChangeSubmitState();
	String labelAdapterState();
	String labelAdapterSubmitState();
	String labelIdMapping();
	String labelAttrName();
	String labelChangeAttr();
	String labelAdapterAttr();
	String labelChangeAttrDefaultValues();
	String labelAdapterAttrDefaultValues();
    String labelAttrMapping();
    String labelSyncStatus();
    String labelMigrateQuery();
    String labelChangeSettings();
    String labelOnOff();
    String labelChangeDb();
    String labelUserRole();
    String labelAdapterAttr2();
    String labelUrlMapping();
    String labelLinkName();
    String labelSyncOptions();
    String labelServerUrl();
    String labelStartOnStartup();
    String labelUserId();
    String labelPassword();
    String labelAdapterSettings();
    String labelGeneralSettings();
    String labelNew();
    String labelDelete();
    String labelStateMapping();
    String labelMap();
    String labelAdd();
    String labelConnect();
    String labelSave();
    
	/**
	 * Prompts that ask the user to create an entry or to pick attributes before mapping them.
	 */
	String clickNewToCreate();
	String selectAdapterAttr();
	String selectChangeAttr();
	String selectChangeAndAdapterAttr();
	
	/**
	 * Progress texts shown while saving or loading.
	 */
	String pleaseWait();
	String savingConfig();
	String loading();
	
	String unableToReadTemplateFile();
	String unableToReadAdapterTemplateFile();
	String unableToReadAdapterLinkFile();
	
	String mustEnterUrl();
	
	String connectingChange();
	String connectingAdapter();
	String unableToLoginChange();
	String unableToLoginAdapter();
	/**
	 * The argument is inserted at {0} in the stored text. The other one-parameter messages below
	 * work the same way.
	 */
	String unableToAddMapping(String param);
	
	String confirmRemoveStateMapping();
	String confirmRemoveAttrMapping();
	String confirmRemoveAttr(String param);
	String saveSuccessful();
	String sessionTimeOut();
	String callFailed();
	
	/**
	 * Instruction texts, one for each settings section.
	 */
	String enterAdapterConfigSettings();
	String enterDefaultValuesConfigSettings();
	String enterChangeConfigSettings();
	String enterLinkSettingsConfig();
	String enterAttrMappingConfig();
	String enterGeneralSettingConfig();
	String enterStateConfig();
	
	String enterNewSync();
	String enterValidSyncName();
	String syncNameAlreadyExist(String param);
	String anotherSyncAlreadyExist(String param);
	String unableToCreateSync();
	
	String confirmDelete(String param);
	
	/**
	 * Validation texts for numeric input and for the two server URLs.
	 */
	String enterNumOnly();
	String enterPosValueOnly();
	
	String enterValidAdapterUrl();
	String enterValidChangeUrl();
	
	/**
	 * Names for the four kinds of configuration file: link, template, adapter link and adapter
	 * template.
	 */
	String linkFile();
	String templateFile();
	String adapterLinkFile();
	String adapterTemplateFile();
	
	String note();
	String note1();
	String note2();
}
