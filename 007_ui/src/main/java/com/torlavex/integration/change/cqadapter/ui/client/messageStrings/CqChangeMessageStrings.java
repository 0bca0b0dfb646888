/*
 * Declares the localized UI texts as a GWT Messages interface. GWT generates the implementation,
 * and each method name serves as the lookup key in the interface's properties resources. Each call
 * returns the text for the current locale. No method carries a default-message annotation, so
 * every text comes from those resources, and renaming a method changes its key.
 */
package com.torlavex.integration.change.cqadapter.ui.client.messageStrings;

import com.google.gwt.i18n.client.Messages;

/**
 * Instances come from GWT.create on this interface, not from a constructor.
 */
public interface CqChangeMessageStrings extends Messages {

	/**
	 * The argument fills placeholder {0} of the message pattern, and the same holds for the other
	 * one-argument methods here. As with MessageFormat, a single quote in such a pattern must be
	 * doubled to appear literally.
	 */
	String confirmDelete(String synchronizerName);
	
	String clickNewToCreateNewSync();

	String enterCqConfigSettings();

	String enterChangeConfigSettings();

	String enterGeneralSettings();

	String enterValidSyncName();

	String enterDifferentSyncName(String syncName);

	String enterDifferentLinkName(String linkName);

	String labelChangeAdapterLinkFileName();

	String labelChangeAdapterTemplateFileName();

	String labelLinkFileName();

	String labelLinkName();

	String labelTemplateFileName();
	
	String labelServerUrl();
	
	String labelUserId();
	
	String labelPassword();
	
	String labelMigrateQuery();
	
	String labelConnect();
	
	String labelSyncAttachments();
	
	String labelSyncOptions();
	
	String labelChangeState();
	
	String labelCqState();
	
	String labelChangeAttrDefaultValues();
	
	String labelCqAttrDefaultValues();

	String labelChangeToCq();
	
	String labelCqToChange();
	
	String labelStartOnStartup();
	
	String labelOnOff();
	
	String labelSyncTimeInterval();
	
	String labelTimeUnit();
	
	String labelTimeZone();
	
	String labelSyncStatus();
	
	String labelAttrMapping();
	
	String labelStateMapping();
	
	String labelIdMapping();
	
	String unableToAddStateMapping(String newState);
	
	String selectChangeAttr();
	
	String selectCQAttr();
	
	String confirmRemoveAttr(String attr);
	
	String confirmRemoveAttrMapping();
	
	String confirmRemoveStateMapping();
	
	String enterAttrMappingConfig();
	
	String enterStateMappingConfig();
	
	String enterDefaultValuesConfig();
	
	String enterLinkSettingsConfig();
	
	String enterNumOnly();
	
	String enterPosValueOnly();
	
	String labelDelete();
	
	String labelSave();
	
	String labelChangeSettings();
	
	String labelCqSettings();
	
	String labelUrlMapping();
	
	String labelCqLastModifiedDateAttr();
	
	String labelLastModifiedDateAttr();
		
	String labelMap();
	
	String labelGeneralSettings();
	
	String labelSyncRecordType();
	
	String labelSyncState();
	
	/**
	 * The key is this exact spelling, lableChangeSubmitState, so the resource entry must match it
	 * letter for letter.
	 */
	String lableChangeSubmitState();
	
	String labelDefaultSubmitStates();
	
	String labelModifyAction();
	
	String labelAdd();
	
	String labelNew();
	
	String labelUserRole();
	
	String labelCqDb();
	
	String labelChangeDb();
	
	String labelEnterNewSyncName();
	
	String labelGeneral();
	
	String labelCQAttr();
	
	String labelAttrName();
	
	String labelChangeAttr();
	
	String labelAutoMigrateCr();
	
	String labelAutoMigrateCqRecord();
	
	String enterValidCqDb();
	
	String enterValidChangeUrl();
	
	String mustEnterUrl();
	
	String mustEnterUserId();
	
	String linkFile();
	
	String templateFile();
	
	String syncAdapterLinkFile();
	
	String syncAdapterTemplateFile();
	
	/**
	 * note1, note2 and note are three separate keys, each with its own text.
	 */
	String note1();
	
	String note2();
	
	String note();
	
	String unableToConnectCq();
	
	String unableToLoginCq();
	
	String unableToReadAdapterTemplate();
	
	String unableToReadAdapterLink();
	
	String selectChangeAndCQAttr();
	
	String pleaseWait();
	
	String unableToReadTemplate();
	
	String unableToCreateSync();
	
	String loading();
	
	String savingConfig();
	
	String saveSuccessful();
	
	String connectingToChange();
	
	String unableToLoginChange();
	
	String sessionTimeOut();
	
	String callFailed();
	
	String retrieveQueriesAndRecordTypes();
	
	String retrieveCqDbs();
	
	String retrieveModifyActions();
}
