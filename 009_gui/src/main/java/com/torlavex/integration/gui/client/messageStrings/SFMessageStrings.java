/*
 * Declares the user-interface text for the GWT client as a GWT Messages interface, so the GWT
 * compiler generates the implementation, which is obtained through GWT.create. With no annotations
 * present, each method's name is the key looked up in the interface's properties files, and the
 * compiler needs a value for every key. Methods without parameters return fixed labels, prompts
 * and status text. Methods with parameters return a pattern whose {0}, {1} placeholders are filled
 * from the arguments by position. The interface holds no state, so its methods can be called in
 * any order.
 */
package com.torlavex.integration.gui.client.messageStrings;

import com.google.gwt.i18n.client.Messages;

/**
 * Renaming a method changes the key it reads, so the matching properties entry must be renamed
 * with it. A key that is absent from a locale's file falls back to the default properties file.
 */
public interface SFMessageStrings extends Messages{

	/**
	 * Label accessors take no arguments, but their values are still read as MessageFormat
	 * patterns. A literal apostrophe must therefore be written as two apostrophes in the
	 * properties file.
	 */
	public String labelServerUrl();
	public String labelTo();
	public String labelFrom();
	public String labelNew();
    public String labelOpen();

    public String labelSave();
    public String labelAdmin();
    
    public String labelApply();
    public String labelAdd();
    public String labelAddMapping();
    public String labelMap();
    public String labelDelete();
    public String labelClear();
    
    
    public String labelBrowse();
    
    public String labelCancel();
    
    /**
     * The Title keys, such as labelMultiSeperatorTitle, are entries separate from the plain labels
     * next to them. Each one must exist in the properties files on its own.
     */
    public String labelMultiSeperator();
    public String labelMultiSeperatorTitle();
    
    public String labelSyncDirection();

    public String labelOnOff();
    
    public String labelPassword();
    public String labelPasswordTitle();
    /**
     * The ForDoors variant is its own key and does not fall back to labelPasswordTitle when its
     * entry is missing.
     */
    public String labelPasswordTitleForDoors();

    public String labelUserId();
    public String labelUserIdTitle();
    public String labelUserIdTitleForDoors();
    public String labelChangeUserId();
    public String labelChangePassword();
    public String labelChangeServerUrl();
    
    public String labelConnectToChange();
    public String labelStartStop();
    public String labelSyncOptions();
    public String labelSyncAttrMapping();
    public String labelSyncAttrMappingTitle();
    public String labelAddAttrMappingForDoorsFP();
    
    public String labelDeleteMapping();

    
    public String labelSelectWorkspace();
    public String labelSelectView();
    public String labelSelectUserRole();

    public String labelStatus();
    public String labelStatusMsg();
    
    public String labelUrlMapping();
    public String labelUrlMappingTitle();

    public String labelIdMapping();
    public String labelIdMappingTitle();
    
    public String labelSyncName();
    public String labelStartOnStartup();
    public String labelAutoMigrateToChange();
    
    /** Doors Fields **/
    public String labelDoorsSettings();
    public String labelValidateConnection();
    public String labelValidateDoorsSetting();
	public String labelDoorsModuleName();
	public String labelSelectDoorsModuleToSync();
	public String labelDoorsView();
	public String labelSelectDoorsViewToSync();
	public String labelDoorsAttrs();
	public String labelSelectDoorsAttr();
	public String labelSyncAttr();
	public String labelChangeAttrs();
	public String labelChangeAttr();
	public String labelSelectChangeAttr();

	public String labelFileAndAttachment();
	public String labelFileAndAttachmentTitle();	
	public String labelDoorsIdMapping();
	
	/** CQ Fields **/
	public String labelFileUploadSettings();
    
    public String labelLastSyncTime();
    public String labelNextSyncTime();
    public String labelDoorsAttr();
    public String labelChangeQuery();

    public String labelDbName();
    public String labelSelectDbToSync();
    public String labelChangeQueryTitle();

    public String labelChangeState();
    public String labelChangeSubmitState();
    public String labelChangeSubmitStateTitle();
    
    public String labelSyncInterval();
    public String labelSyncUnit();
    
    public String labelTemplates();
    public String labelSaveTemplate();
    public String labelCancelTemplate();
    public String labelTemplateName();
    public String labelTemplateFileName();
    public String labelCreateNewTemplate();
    public String labelDeleteTemplate();

    public String labelLinks();
    public String labelCreateNewLink();
    public String labelDeleteLink();
    public String labelSaveLink();
    public String labelCancelLink();
    public String labelLinkName();
    public String labelLinkPath();

    public String labelLibFileSrcDir();
    public String labelLibFileDestDir();
    public String labelConfigFileSrcDir();
    public String labelConfigFileDestDir();

    public String labelChooseFPFileAttr();
    public String labelFPFileAttr();

    public String labelGeneralSettings();
    public String labelEnableStateSync();
    public String labelStateSync();
    public String labelStateSyncTitle();
    
    public String labelSelectFPAttr();
    public String labelFPAttr();
    public String labelFPAttrs();

    public String labelChangeStates();
    
    
    public String labelFPStates();
    
    public String labelFPState();
    public String labelFPUrlMapping();
    public String labelFPUrlMappingTitle();
    
    public String labelSMTP();
    public String labelEnableEmailNotification();
    
    public String labelStateMappingChangeToFP();
    public String labelStateMappingFPToChange();

    public String labelUserRole();
    public String labelTimeZone();
    
    public String labelFPView();
    public String labelFPViewName();
    public String labelFPWorkspace();
    
    public String labelValidateFPSetting();

    public String labelFPDoorsIDMapping();
    public String labelFPDoorsUrlAttr();
    public String labelFPDoorsUrlTitle();
    
    public String labelFPSettings();
    public String labelFPChoiceAttr();
    
    public String labelSyncAttrMappingTitleForDoorsFP();
    public String labelFPAttrForDeletedDoorsObj();
    public String labelFPAttrForDeletedDoorsObjTitle();
    
    public String labelFPIdMapping();
    public String labelFPIdMappingTitle();

    public String labelEnterFPUrl();
    public String labelChangeSettings();
    public String labelLog();
    public String labelLogDebugMsgs();
    public String labelInstalledSync();
    
    /** end ***/

    
   public String labelProvideDateFormat();
   public String labelDateFormat();
   
   /**
    * From here on the methods return prompts, confirmations, errors and status text rather than
    * field labels, and several of them take arguments.
    */
   public String indicateSynDirection();
   
   public String timeIntervalToRunSync();
   public String timeUnitToRunSync();
   public String invalidSyncTime();
   /**
    * unit fills {0}. For example, a pattern "Unit {0} is invalid" called with "hours" yields "Unit
    * hours is invalid".
    */
   public String invalidSyncTimeUnit(String unit);
   public String timeUnitToRunDoorFPSync();
   public String timeIntervalToRunDoorsFPSync();
   /**
    * operation fills {0}, so one pattern reports success for whatever operation name the caller
    * passes in.
    */
   public String operationSuccess(String operation);
   
   public String pleaseWait();
   public String returnFromOp();

   public String mustEnterEmailNotificationInfo();
   
   
   public String setDebugLogFailed();

   public String tableHasOneOrMoreAttrMapping();

   public String tableHasOneOrMoreAttrMappingForDoorsFP();
   
   public String errSettingIdMapping();

   public String errSettingUrlMapping();
   public String enterValidChangeInfo();

   public String enterValidFPInfo();
   public String enterPosValueOnly();
   
   public String enterNumOnly();
   public String confirmCancelUnsaved();
   public String confirmChangingView();
   public String confirmChangingFPChoiceAttr();
   
   public String confirmCancelUnsavedTemplate();

   /**
    * templateName fills {0} and usedBy fills {1}. Placeholders follow parameter position, not
    * name, so swapping the arguments at a call site swaps them in the resulting text.
    */
   public String confirmDeleteUsedTemplate(String templateName, String usedBy);

   /**
    * templateName is {0}, and the pattern may use {0} more than once to show the name in several
    * places.
    */
   public String confirmDeleteTemplate(String templateName);
   
   /**
    * configName here, and configTitle and templateName in the next few methods, each fill {0} of
    * their own pattern.
    */
   public String deletingConfig(String configName);
   public String loadingConfig(String configName);
   public String enterTemplateName();
   public String enterTemplateFile();
   public String enterTemplateToSave();
   public String cancellingModifiedConfig(String configTitle);
   public String errLoadingTemplate(String templateName);
   public String errLoading();
   public String loadingDoorsFPHelp();
   public String couldNotFindChangeDbs();
   public String enterDoorsServerAddr();
   public String couldNotFindFPWorkspaces();
   
   public String confirmchangingDoorsModule();
   public String confirmChangingDoorsView();
   
   public String confirmChangingDb();
   
   public String selectValidChangeState();
   public String selectOneAttrFromChangeList();
   public String selectOneAttrFromFPList();
   public String selectOneAttrFromEachList();
   public String selectFromDoorsList();
   public String selectFromFPList();
   public String selectFromEachList();
   public String selectValidFPState();
   public String selectedChangeStateAlreadyMapped();
   public String selectedFPStateAlreadyMapped();
   /**
    * objName fills {0}, letting one pattern name whichever object the caller passes.
    */
   public String checkFPInfo(String objName);
   public String unableToGetLinkFiles();
   /**
    * wsName fills {0}.
    */
   public String workspaceId(String wsName);
   public String loadingDoorsFPTemplateFiles();
   public String enterLinkName();
   public String selectTemplateFile();
   public String enterLinkToSave();
   public String selectTemplateConfig();
   public String inputTemplateConfig();
   public String inputLinkConfig();
   public String selectTemplateToDelete();
   /**
    * logName fills {0}.
    */
   public String confirmDeleteLog(String logName);
   public String loadingDoorsFPLinkFiles();
   public String selectLinkToDelete();
   public String confirmDeleteLink(String linkName);
   /**
    * templateName here and linkName in the next two methods fill {0}, so the message names the
    * clashing or modified entry.
    */
   public String templateAlreadyExist(String templateName);
   public String linkAlreadyExist(String linkName);
   public String confirmModfiyLink(String linkName);

   public String emailNotificationSaved();
   
   /**
    * The caller supplies the varying word as {0}, so one key covers saving either a template or a
    * link.
    */
   public String saving(String templateOrLink);
   
   public String emailNotificationNotSaved();
   public String noChangesMadeToEmailNotication();
   
   public String selectYesNoOnStartup();
   
   public String confirmChangingViewForDoorsFP();
   public String confirmChangingWorkspace();
   public String confirmChangingWorkspaceForDoorsFP();
   public String errGetFPViews();
   /**
    * wsName fills {0}, naming the workspace whose views are being loaded.
    */
   public String loadingAvailableFPViews(String wsName);
   public String failedToGetAvailableChangeDbs();
   public String failedToGetChangeAttrs();
   public String errAtUpdateFPView();
   public String failedToGetavailableChangeRoles();
   public String errAtUpdateDbUserRole();
   public String couldNotGetChangeRoles();
   public String failedToUpdateTemplateObj();
   public String failedToInstantiateChangeFPService();
   
   public String nullChangeFPService();
   public String errGetLinkFile();
   
   public String loadingAvailableDoorsModules();
   
   public String loadingAvailableDoorsViews();
   /**
    * loadingAvailableDoorsViews2 is a key distinct from loadingAvailableDoorsViews, and each needs
    * its own entry.
    */
   public String loadingAvailableDoorsViews2();
   
   
   public String loadingAvailableChangeAttrs();
   
   public String selectRowInAttrMappingTable();
   public String selectRowInDoorsFPAttrMappingTable();
   
   public String clearAllAttrMappingIfUrlChanged();
   
   public String loadingAvailableFPWorkspaces();
   public String loadingAvailableFPAttrs();
   public String loadingAvailableDoorsAttrs();
   public String loadingChangeFPSyncTemplate();
   
   public String addingAttrMapping();
   public String addingDoorsFPAttrMapping();
   
   public String problemCommunicatingDoors();
   
   public String communicatingWithSyncServerToStart();
   public String communicatingWithSyncServerToStop();
   public String restartSyncSuccessfully();
   public String doneLoading();
   public String tomcatSyncServerErr();
   
   public String synchronizing();
   public String syncCompleted();
   public String syncNotCompleted();
   
   public String sessionTimedOut();
   
   /**
    * connectingChange and connectingFP take no arguments, so any system name in their text is
    * fixed in the properties value rather than passed in.
    */
   public String connectingChange();
   public String connectingFP();

}
