/*
 * Connects the generic sync framework to one ClearQuest user database and hands out
 * CQSyncAdapterItem wrappers around its records. Calls must come in order: initialize builds the
 * helper and empty caches, login loads the XML mappings and then opens the connection, and only
 * after that can records be created, listed or fetched; logout releases the provider.
 * getModifiedSyncItems and getNewSyncItems fill attribute caches that getSyncItem checks before
 * asking the server. Every record location is built as "cq.record:" + record type + "@" +
 * connection + "/" + database.
 */
package com.torlavex.integration.change.cqadapter.engine;

import com.ibm.rational.wvcm.stp.cq.CqAction;
import com.ibm.rational.wvcm.stp.cq.CqRecord;
import com.ibm.rational.wvcm.stp.cq.CqUserDb;
import com.torlavex.integration.CQRecordAttribute;
import com.torlavex.integration.CQStateAction;
import com.torlavex.integration.change.cqadapter.constants.Constants;
import com.torlavex.integration.change.cqadapter.messages.CqChangeMessages;
import com.torlavex.integration.change.cqadapter.template.Cqsyncadaptertemplate;
import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItem;
import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterKeyAttributeMap;
import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterServerInfo;
import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterSynchronizer;
import com.torlavex.integration.changegeneric.syncadapter.SyncAdapterException;
import com.torlavex.integration.changegeneric.syncadapter.SyncAdapterPartialCreateFailureException;
import com.torlavex.integration.clearquestapi.util.CQApiUtils;
import com.torlavex.integration.log.AppLogService;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.wvcm.ResourceList;
import javax.wvcm.WvcmException;

public class CQSyncAdapter implements ISyncAdapterSynchronizer {

	/**
	 * Inserted into the error messages that login raises.
	 */
	private String cqChangeAdapterName = "Torlavex ClearQuest Change Adapter";
	// connection details read from the link file
	private CQSyncAdapterServerInfo serverInfo;
	
	/**
	 * initializeCq joins this with the connection and database names into connectionName, e.g.
	 * connection "conn" and database "DB1" give "cq.userdb:conn/DB1".
	 */
	private String CQDB_LOCATION_PREFIX = "cq.userdb:";
	
	/**
	 * userDbList and stateActionsList are set by initializeCq; the two maps cache attribute lists
	 * keyed by the record id that getSyncItem later looks up.
	 */
	ResourceList<CqUserDb> userDbList;
	List<CQStateAction> stateActionsList;
	HashMap<String, List<CQRecordAttribute>> modifiedRecordsMap;
	HashMap<String, List<CQRecordAttribute>> newRecordsMap;
	private String connectionName;
	private SyncAdapterHelper dataHelper;

	/**
	 * Created by initializeCq and set back to null by a successful logout.
	 */
	public CQApiUtils utils;

	/**
	 * Builds the ID, URL and default attributes, finds the configured user database, creates the
	 * record with the template's modify action, then wraps it and applies the mapped values and
	 * the initial state.
	 */
	public ISyncAdapterItem createSyncItem(String changeId, String changeToolURL,
			HashMap<String, String> attMap_Name_CQEnumSelValue, String initialState)
			throws SyncAdapterException,
			SyncAdapterPartialCreateFailureException {
		List<CQRecordAttribute> myCQVector = new ArrayList<CQRecordAttribute>();
		try {
			addIDMappingAndDefaultAttributes(changeId, changeToolURL,
					myCQVector);
		} catch (Exception ex) {
			throw new SyncAdapterException(ex);
		}
		AppLogService.debug("Creating adapter CQ Record for CR " + changeId);
		CqUserDb userDb = null;
		// pick the user database matching the configured connection
		for (int i = 0;i < userDbList.size();i++) {
			CqUserDb curRecord = userDbList.get(i);
			// compareTo returning 0 means an exact, case-sensitive string match.
			if(curRecord.stpLocation().toString().compareTo(connectionName) == 0) {
				userDb = curRecord;
				break;
			}
		}
		CqRecord record = null;
		String recordType = dataHelper.getRecordType();
		String actionName = dataHelper.getModifyAction();
		try {
			record = utils.createRecord(userDb, recordType, actionName, myCQVector, attMap_Name_CQEnumSelValue);
			AppLogService.info(CqChangeMessages.getString("createAdapterItem", changeId));
			AppLogService.info(CqChangeMessages.getString("createItemId", record.stpLocation().toString()));
		} catch (Exception ex) {
			throw new SyncAdapterException(ex);
		}
		// A newly created record has no cached attribute list, so null is passed.
		CQSyncAdapterItem adapterItem = new CQSyncAdapterItem(record, utils,
				dataHelper, stateActionsList, null);
		try {
			adapterItem.setAttributeValue(attMap_Name_CQEnumSelValue);
			adapterItem.setStateValue(initialState);
		} catch (Exception ex) {
			// The record already exists at this point, so the wrapper travels with the exception
			// and the caller can still reach it.
			throw new SyncAdapterPartialCreateFailureException(ex, adapterItem);
		}
		return adapterItem;
	}

	/**
	 * Throws an unchecked exception instead of a SyncAdapterException.
	 */
	public void deleteSyncItem(ISyncAdapterItem changeSyncItem)
			throws SyncAdapterException {
		throw new UnsupportedOperationException(CqChangeMessages
				.getString("deleteSyncItemNotSupported"));
	}

	/**
	 * Only beginDate is used; toDate and isScheduledRun have no effect. Calendar.setTime throws
	 * NullPointerException if beginDate is null.
	 */
	public List<ISyncAdapterItem> getModifiedAdapterItems(Date beginDate,
			Date toDate, boolean isScheduledRun) throws SyncAdapterException {
		Calendar fromCal = Calendar.getInstance();
		fromCal.setTime(beginDate);
		return getModifiedSyncItems(fromCal);
	}

	/**
	 * Queries records whose date attribute changed since the start time, with no lower bound when
	 * it is null. Each result is paired with a record proxy loaded without properties and with its
	 * cached attributes.
	 */
	public List<ISyncAdapterItem> getModifiedSyncItems(
			Calendar adapterSyncStartTime) throws SyncAdapterException {
		String searchIDFieldID = dataHelper.getKeyAttributeMap().getSyncAdapterIDMapAttributeID();
		String recordType =  dataHelper.getRecordType();
		String recordLocation = Constants.RECORD_PREFIX + recordType
			+ "@" + serverInfo.getConnectionName() + "/" + serverInfo.getCqDbName();
		String syncAdapterDateAttribute = dataHelper.getLastModifiedDateAttrId();
		// Emptied first so that if the query throws, getSyncItem cannot pick up entries from an
		// earlier run.
		modifiedRecordsMap.clear();
		try {
			if(adapterSyncStartTime == null) {
				modifiedRecordsMap = utils.getModifiedRecords(recordLocation,
						searchIDFieldID, syncAdapterDateAttribute, null, dataHelper.getMappedSyncAdapterAttributeList());
			}
			else {
				modifiedRecordsMap = utils.getModifiedRecords(recordLocation,
						searchIDFieldID, syncAdapterDateAttribute, adapterSyncStartTime.getTime(), dataHelper.getMappedSyncAdapterAttributeList());
			}
		} catch (Exception ex) {
			throw new SyncAdapterException(ex);
		}
		List<ISyncAdapterItem> responseList = new ArrayList<ISyncAdapterItem>();
		Set<String> keys = modifiedRecordsMap.keySet();
		Iterator<String> iter = keys.iterator();
		// The map is a HashMap, so the order of the returned items is unspecified.
		while(iter.hasNext()) {
			String key = iter.next().toString();
			
			CqRecord record = utils.getRecordFromIdNoProperties(key);
			responseList.add(new CQSyncAdapterItem(record, utils,
					dataHelper, stateActionsList, modifiedRecordsMap.get(key)));
		}
		return responseList;
	}

	/**
	 * Returns null rather than an empty list when migration is disabled; syncStartTime is not
	 * used.
	 */
	public List<ISyncAdapterItem> getNewSyncItems(Date syncStartTime)
			throws SyncAdapterException {
		if(!dataHelper.isMigrateEnabled()) {
			AppLogService.info(CqChangeMessages.getString("migrateIsDisabledForCq"));
			return null;
		}
		String migrationQueryName = dataHelper.getMigrateQuery();
		List attributesForListDisplay = dataHelper.getMappedSyncAdapterAttributeList();
		ISyncAdapterKeyAttributeMap mapper = dataHelper.getKeyAttributeMap();
		String idFieldName = mapper.getSyncAdapterIDMapAttributeID();
		// The migration query receives a field name, so the mapped attribute id is converted
		// first.
		idFieldName = dataHelper.getFieldNameFromId(idFieldName);
		newRecordsMap.clear();
		String recordType =  dataHelper.getRecordType();
		String recordLocation = Constants.RECORD_PREFIX + recordType
			+ "@" + serverInfo.getConnectionName() + "/" + serverInfo.getCqDbName();
		newRecordsMap = utils.getNewRecords(recordLocation, 
				migrationQueryName, idFieldName, attributesForListDisplay);
		List<ISyncAdapterItem> responseList = new ArrayList<ISyncAdapterItem>();
		Set<String> keys = newRecordsMap.keySet();
		Iterator<String> iter = keys.iterator();
		while(iter.hasNext()) {
			String key = iter.next().toString();
			CqRecord record = utils.getRecordFromIdNoProperties(key);
			responseList.add(new CQSyncAdapterItem(record, utils,
					dataHelper, stateActionsList, newRecordsMap.get(key)));
		}	
		return responseList;
	}

	public ISyncAdapterServerInfo getServerInfo() throws SyncAdapterException {
		return serverInfo;
	}

	/**
	 * Looks first in the modified cache, then in the new-record cache, and last asks the server
	 * for every attribute; then it loads the full record through getRecordFromId.
	 */
	public ISyncAdapterItem getSyncItem(String changeId)
			throws SyncAdapterException {
		List<CQRecordAttribute> attributeList = null;
		attributeList = modifiedRecordsMap.get(changeId);
		if(attributeList == null) {
			attributeList = newRecordsMap.get(changeId);
		}
		if(attributeList == null) {
			try {
				attributeList = utils.getAllAttributes(changeId);
			} catch (Exception ex) {
				throw new SyncAdapterException(ex);
			}
		}
		// Reached only when getAllAttributes itself returned null.
		if(attributeList == null) {
			throw new SyncAdapterException(
					CqChangeMessages.getString("unableToRetrieveAttr", changeId));
		}
		CqRecord record = null;
		
		try {
			record = utils.getRecordFromId(changeId);
		} catch (Exception ex) {
			throw new SyncAdapterException(ex);
		}
		if (record != null) {
			return new CQSyncAdapterItem(record, utils, dataHelper, stateActionsList, attributeList);
		} else {
			throw new SyncAdapterException(
					CqChangeMessages.getString("unableToRetrieveRecordProxy", changeId));
		}
	}

	/**
	 * Checks its arguments and that both files exist, then creates empty caches and a helper.
	 * serverInfo is reset, so login must run before any method that reads the server.
	 */
	public void initialize(ISyncAdapterKeyAttributeMap keyAttrMap,
			String linkXmlFile, String templateXmlFile,
			List<String> mappedSyncAttrList, String dateFormat)
			throws SyncAdapterException {
		String classFileName = getClass().getName();
		AppLogService.debug("Initializing CqSyncAdapter." + classFileName + "->initializeSyncAdapter()");
		// mappedSyncAttrList is not checked here; invalid arguments raise an unchecked exception,
		// while a missing file raises SyncAdapterException.
		if(keyAttrMap == null || linkXmlFile == null || linkXmlFile.length() < 1
				|| templateXmlFile == null || templateXmlFile.length() < 1
				|| dateFormat == null || dateFormat.length() < 1) {
			throw new UnsupportedOperationException(
					CqChangeMessages.getString("nullOrInvalidParamsSupplied", classFileName));
		}
		// Only existence is checked, not whether the files can be read.
		File f1 = new File(templateXmlFile);
		File f2 = new File(linkXmlFile);
		if(!f1.exists() || !f2.exists()) {
			throw new SyncAdapterException(CqChangeMessages.getString("unableToLocateLinkOrTemplateFile"));
		}
		AppLogService.debug("ClearQuest ID mapped attribute- "
				+ keyAttrMap.getChangeIDMapAttributeID()
				+ ", ClearQuest URL mapped attribute- "
				+ keyAttrMap.getChangeURLMapAttributeID()
				+ ", Sync adapter ID mapped attribute- "
				+ keyAttrMap.getSyncAdapterIDMapAttributeID()
				+ ", Sync adapter URL mapped attribute- "
				+ keyAttrMap.getSyncAdapterURLMapAttributeID());
		AppLogService.debug("Sync adapter link file - " + linkXmlFile);
		AppLogService.debug("Sync adapter template file - " + templateXmlFile);
		AppLogService.debug("Date format to be used by Sync adapter - "
				+ dateFormat);
		modifiedRecordsMap = new HashMap<String, List<CQRecordAttribute>>();
		newRecordsMap = new HashMap<String, List<CQRecordAttribute>>();
		dataHelper = new SyncAdapterHelper(linkXmlFile, templateXmlFile, keyAttrMap, dateFormat,
				mappedSyncAttrList, this);
		serverInfo = null;
	}

	/*
	 * Loads the XML mappings and connects to ClearQuest
	 */
	public void login() throws SyncAdapterException {
		// XML must load first because initializeCq reads the record type and server info from the
		// helper. Each failure is rethrown as a new message that ends with the cause's text,
		// without chaining the cause.
		String classFileName = getClass().getName();
		AppLogService.debug("Invoking " + classFileName + "->login()");
		boolean status = true;
		try {
			// First load XML mappings - Before attempting change service. 
			dataHelper.loadXML();
		} catch (SyncAdapterException ex) {
			AppLogService.error(CqChangeMessages.getString("cannotLoadXmlForSyncAdapter",
					cqChangeAdapterName) + ex.toString());
			throw new SyncAdapterException(CqChangeMessages.getString(
					"cannotLoadXmlForSyncAdapter", cqChangeAdapterName)
					+ ex.toString());
		}
		try {
			status = initializeCq();
		} catch (SyncAdapterException ex) {
			AppLogService.error(CqChangeMessages.getString("cannotInitializeCq",
					cqChangeAdapterName)
					+ ex.toString());
			throw new SyncAdapterException(CqChangeMessages.getString(
					"cannotInitializeCq", cqChangeAdapterName) + ex.toString());
		}
		if (!status) {
			throw new SyncAdapterException(CqChangeMessages
					.getString("cannotInitializeChange"));
		}
		AppLogService.debug("Exiting " + classFileName + "->login()");
	}

	/*
	 * Returns change service status(true or false)
	 */
	private boolean initializeCq() throws SyncAdapterException {
		AppLogService.debug("Invoking "
				+ getClass().getName() + "->initializeCS()");
		AppLogService.info(CqChangeMessages.getString("connectingToAdapter"));
		boolean status = true;
		try {
			serverInfo = fetchServerInfo();
		} catch (SyncAdapterException ex) {
			// Clears any serverInfo left over from an earlier login.
			serverInfo = null;
			throw ex;
		}
		String user = serverInfo.getUserID();
		String recordType = dataHelper.getRecordType();
		String recordLocation = Constants.RECORD_PREFIX + recordType
			+ "@" + serverInfo.getConnectionName() + "/" + serverInfo.getCqDbName();
		connectionName = CQDB_LOCATION_PREFIX + serverInfo.getConnectionName()
			+ "/" + serverInfo.getCqDbName();
		String password = serverInfo.getPassword();
		try {
			utils = new CQApiUtils(user, password);
			if (utils == null) {
				throw new SyncAdapterException(CqChangeMessages.getString("unableToCreateCqProviderInstance"));
			}
			userDbList = utils.getUserDbList();
			// Fetched once per login and shared by every item this adapter creates.
			stateActionsList = utils.getStateActions(recordLocation);
			
		} catch (Exception ex) {
			throw new SyncAdapterException(ex);
		}
		return status;
	}

	/*
	 * Releases the ClearQuest provider
	 */
	public void logout() throws SyncAdapterException {
		AppLogService.debug("Invoking " + this.getClass().getName()
				+ "->logout()");
		// utils is cleared only after terminateProvider succeeds; if that call fails, utils stays
		// set and a later logout tries again.
		if (utils != null) {
			try {
				utils.terminateProvider();
			} catch (Exception exp) {
				throw new SyncAdapterException(exp);
			}
			utils = null;
		}
		AppLogService.debug("Exiting " + this.getClass().getName()
				+ "->logout()");
	}

	/**
	 * Capability flags: attachments are reported as supported, comment history is not.
	 */
	public boolean supportsAttachmments() {
		return true;
	}

	public boolean supportsCommentHistory() {
		return false;
	}

	private CQSyncAdapterServerInfo fetchServerInfo()
			throws SyncAdapterException {
		return dataHelper.fetchServerInfo();
	}

	/**
	 * Appends the ID and URL attributes first, then the template defaults in list order. A null
	 * defaults list adds nothing, and a default whose attribute comes back null is skipped. ID and
	 * URL ids are converted to field names, whereas default attrids are used as written after
	 * trimming.
	 */
	private void addIDMappingAndDefaultAttributes(String changeId,
			String changeToolURL, List<CQRecordAttribute> vector)
			throws SyncAdapterException {
		AppLogService.debug("Invoking " + getClass().getName()
				+ "->addIDMappingAndDefaultAttributes()");
		try {
			// get the ClearQuest field names mapped to the change id and url
			ISyncAdapterKeyAttributeMap keyMap = dataHelper.getKeyAttributeMap();
			String changeIDMapAttributeName = dataHelper.getFieldNameFromId(
					keyMap.getSyncAdapterIDMapAttributeID());
			String changeURLMapAttributeName = dataHelper.getFieldNameFromId(
					keyMap.getSyncAdapterURLMapAttributeID());
			CQRecordAttribute changeIdMap = dataHelper.getAttribute(
					changeIDMapAttributeName, changeId);
			CQRecordAttribute changeURLMap = dataHelper.getAttribute(
					changeURLMapAttributeName, changeToolURL);
			vector.add(changeIdMap);
			vector.add(changeURLMap);
			// add default field values
			List defaultAttrValuesList = dataHelper
					.getDefaultAttributeValues();
			if (defaultAttrValuesList != null) {
				// parse the value list
				for (int i = 0; i < defaultAttrValuesList.size(); i++) {
					// Each element must be a template Field; any other type raises
					// ClassCastException, which is wrapped below.
					Cqsyncadaptertemplate.Defaultcqvalues.Attrvalues.Field field = (Cqsyncadaptertemplate.Defaultcqvalues.Attrvalues.Field) defaultAttrValuesList.get(i);
					String attributeName = field.getAttrid().trim();
					String attributeValue = field.getValue();
					CQRecordAttribute attribute = dataHelper.getAttribute(
							attributeName, attributeValue);
					if (attribute != null) {
						vector.add(attribute);
					}
				}
			}
		} catch (Exception ex) {
			throw new SyncAdapterException(ex);
		}
		AppLogService.debug("Exiting " + getClass().getName()
				+ "->addIDMappingAndDefaultAttributes()");
	}

	/**
	 * Returns the display names of the accessible actions for the configured record type, or an
	 * empty list when there are none. Only WvcmException is wrapped.
	 */
	public List<String> getLegalActions() throws SyncAdapterException {
		List<String> legalActions = new ArrayList<String>();
		String recordType =  dataHelper.getRecordType();
		String recordLocation = Constants.RECORD_PREFIX + recordType
			+ "@" + serverInfo.getConnectionName() + "/" + serverInfo.getCqDbName();
		try {
			
			List actions = utils.getLegalAccessibleActions(recordLocation);
			if(actions == null || actions.isEmpty()) {
				return legalActions;
			}
			for(int i = 0;i < actions.size();i++) {
				CqAction cqAction = (CqAction) actions.get(i);
				legalActions.add(cqAction.getDisplayName());
			}
		} catch (WvcmException e) {
			throw new SyncAdapterException(e);
		}
		return legalActions;
	}

	/**
	 * Returns -1 for every attribute name.
	 */
	public int getAttributeMaxLength(String attrName)
			throws SyncAdapterException {
		return -1;
	}

	public boolean supportsSynergyTasks() {
		return false;
	}

	public boolean useOslcUrlForUrlMapping() {
		return false;
	}

}
