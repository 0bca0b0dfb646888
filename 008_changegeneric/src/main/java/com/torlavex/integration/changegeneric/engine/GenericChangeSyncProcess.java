package com.torlavex.integration.changegeneric.engine;

import com.torlavex.integration.ChangeServiceStub.AdminNote;
import com.torlavex.integration.ChangeServiceStub.ArrayOfAttribute;
import com.torlavex.integration.ChangeServiceStub.ArrayOfTransitionLogEntry;
import com.torlavex.integration.ChangeServiceStub.Attribute;
import com.torlavex.integration.ChangeServiceStub.ChangeRequest;
import com.torlavex.integration.ChangeServiceStub.TransitionLogEntry;
import com.torlavex.integration.ChangeServiceStub.TransitionLogEntryType;
import com.torlavex.integration.ModifyFault;
import com.torlavex.integration.changeapi.ChangeServiceWrapper;
import com.torlavex.integration.changeapi.NotLoggedInException;
import com.torlavex.integration.changegeneric.attributemap.AttrValueMap;
import com.torlavex.integration.changegeneric.attributemap.AttrValueMap.ValuePair;
import com.torlavex.integration.changegeneric.constants.Resources;
import com.torlavex.integration.changegeneric.engine.SyncBackup.SyncRecord;
import com.torlavex.integration.changegeneric.link.TLogicLink;
import com.torlavex.integration.changegeneric.messages.ChangeGenericMessages;
import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterCommentHistory;
import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItem;
import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItemAttribute;
import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItemState;
import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItemState2;
import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterSynchronizer;
import com.torlavex.integration.changegeneric.syncadapter.SyncAdapterException;
import com.torlavex.integration.changegeneric.syncadapter.SyncAdapterPartialCreateFailureException;
import com.torlavex.integration.changegeneric.template.Changegenericsync;
import com.torlavex.integration.changegeneric.template.Changegenericsync.Attributemapping.Attrmap;
import com.torlavex.integration.changegeneric.template.Changegenericsync.Defaultchangevalues.Attrvalues.Field;
import com.torlavex.integration.common.WorkEntry;
import com.torlavex.integration.exception.InterruptedException;
import com.torlavex.integration.log.AppLogService;
import com.torlavex.integration.util.CMSPasswordManager;
import com.torlavex.integration.util.SyncServerPropertiesHelper;
import com.torlavex.integration.util.TruncationUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Runs one synchronization between a Change server and a sync adapter. It logs in to both,
 * migrates new items each way, synchronizes modified pairs, then retries the records left pending
 * by earlier runs. Progress is kept in a pending-records file, so an interrupted run leaves behind
 * what still has to be done.
 */
public final class GenericChangeSyncProcess {

	private String adapterClassName = ""; //$NON-NLS-1$

	private String syncAdapterProvider = ""; //$NON-NLS-1$

	private String syncAdapterName = ""; //$NON-NLS-1$

	/**
	 * Set after the Change login and nulled by cleanUp.
	 */
	private String dcmId = ""; //$NON-NLS-1$
	private String dcmDelimiter = ""; //$NON-NLS-1$

	private GenericChangeSyncInterfaceImpl genericChangeSyncInstance;

	/**
	 * Read by getStatusSummary, and overwritten at each stage so it shows the latest outcome.
	 */
	private String strSummry; // used for summary process of this class.

	private AttrValueMap attrValueMapObj;
	private HashMap<String, String> attrValueHashMap;

	private SyncBackup syncBackup;
	private String backupFileName;

	private WorkEntry entry;
	private final XMLDataHelper dataHelper;// instance of configuration file
											// helper.
	private List<String> releventChangeAttrList; // contains all relevent
													// change attributes

	private String dateFormat = Resources.DEFAULT_DATE_FORMAT;

	/**
	 * Decides between the windowed and the single adapter sync query.
	 */
	private boolean isChangeRtcSync = false;

	private SyncServerPropertiesHelper syncServerPropertiesHelper;

	private ChangeServiceWrapper csWrapper;

	/**
	 * Created by loadPendingSyncs; storePendingSyncs cannot be used before that.
	 */
	private PendingRecordsProcessor pendingRecordsProcessor;

	// change requests that have a pending synchronization record
	private List<String> pendingChangeRequestsForSync;

	// change requests that have a pending migration record
	private List<String> pendingChangeRequestsForMigrate;

	// adapter items that have a pending synchronization record
	private List<String> pendingAdapterItemsForSync;

	// adapter items that have a pending migration record
	private List<String> pendingAdapterItemsForMigrate;

	/**
	 * Created per run by instantiateAdapter and nulled by cleanUp after logout.
	 */
	private ISyncAdapterSynchronizer syncAdapter;

	/**
	 * Both the link object and the template object are required. The link file name must contain a
	 * '.' after its last separator, or the substring below throws.
	 */
	public GenericChangeSyncProcess(WorkEntry newEntry, String fullFilePath,
			String fullDocPath, TLogicLink changeObj,
			Changegenericsync changeGenericObj, AttrValueMap attrValueMap)
			throws Exception {

		if (changeObj == null) {
			throw new Exception(
					ChangeGenericMessages.getString("nullTlogicLinkObj")); //$NON-NLS-1$
		}
		if (changeGenericObj == null) {
			throw new Exception(
					ChangeGenericMessages.getString("nullChangegenericObj")); //$NON-NLS-1$
		}

		// Instantiate the entry XML data helper object in order read the
		// template and link as well as document path
		// from the entry xml.
		this.entry = newEntry;
		dataHelper = new XMLDataHelper(fullFilePath, fullDocPath, changeObj,
				changeGenericObj);

		releventChangeAttrList = null;

		genericChangeSyncInstance = null;
		strSummry = ChangeGenericMessages
				.getString("runningSync", "Rational Generic Change Synchronizer"); //$NON-NLS-1$ //$NON-NLS-2$

		// load attribute value mapping contents with value pairs
		attrValueMapObj = attrValueMap;

		String linkFileName = dataHelper.getLinkFileName();

		// Link file name could be something like C:\link_folder\link.xml
		// We need to fetch link from that path.
		backupFileName = (String) linkFileName.substring(linkFileName
				.lastIndexOf(File.separator) + 1, linkFileName
				.lastIndexOf(".")) //$NON-NLS-1$
				+ "_pendingsyncs"; //$NON-NLS-1$
		// Must follow the assignment of attrValueMapObj, which it reads.
		initAttributeHashMap();
	}

	/**
	 * Checks if the sync process has been interrupted
	 * 
	 * @throws InterruptedException
	 */
	void checkIsInterrupted() throws InterruptedException {
		if (genericChangeSyncInstance.isInterrupted()) {
			AppLogService
					.warn("Received interrupt signal, stopping the sync process..."); //$NON-NLS-1$
			strSummry = "Interrupted";
			throw new InterruptedException();
		}
	}

	/**
	 * synchronized, so one instance runs one sync at a time. cleanUp runs on every path that gets
	 * past the role check; a failed role check has already cleaned up.
	 */
	public synchronized boolean processRepositorySync(
			GenericChangeSyncInterfaceImpl genericChangeSync) throws Exception {
		AppLogService.debug("Invoking " + getClass().getName() //$NON-NLS-1$
				+ "->processRepositorySync()"); //$NON-NLS-1$
		AppLogService.debug("Memory Usage: " + getMemoryUsage()); //$NON-NLS-1$
		boolean blValue = false;

		genericChangeSyncInstance = genericChangeSync;
		genericChangeSyncInstance.setStatus(3);

		if (dataHelper == null) {
			throw new Exception(
					ChangeGenericMessages
							.getString("syncNotInitializeProperly", "Rational Generic Change Synchronizer")); //$NON-NLS-1$ //$NON-NLS-2$
		}

		releventChangeAttrList = dataHelper.getReleventAttributeList();

		// A false result means validateChangeRole has already cleaned up and set the summary.
		if (!validateChangeRole()) {
			AppLogService.debug("Exiting " + getClass().getName() //$NON-NLS-1$
					+ "->processRepositorySync()"); //$NON-NLS-1$
			return false; // synchronization was not performed fully therefore
							// false
		}

		instantiateAdapter();

		try {
			blValue = doQueryAndSync();

			strSummry = blValue ? ChangeGenericMessages.getString("syncCompleted") //$NON-NLS-1$
					: ChangeGenericMessages.getString("syncNotCompleted"); //$NON-NLS-1$
			
		} catch (InterruptedException e) {
			cleanUp();
			throw e;
		} catch (Exception e) {
			cleanUp();
			strSummry = ChangeGenericMessages.getString("unableToSync", //$NON-NLS-1$
					e.toString());

			AppLogService.debug("Memory Usage: " + getMemoryUsage()); //$NON-NLS-1$
			throw e;
		}
		cleanUp();
		AppLogService.debug("Exiting " + getClass().getName() //$NON-NLS-1$
				+ "->processRepositorySync()"); //$NON-NLS-1$
		AppLogService.debug("Memory Usage: " + getMemoryUsage()); //$NON-NLS-1$
		return blValue;
	}

	/**
	 * A RemoteException is reported as a connection failure; any other failure as an invalid
	 * template.
	 */
	private boolean validateChangeRole() throws Exception {
		try {
			if (dataHelper.validateChangeRole()) {
				return true;
			} else {
				AppLogService.debug("validateCSRole returned false."); //$NON-NLS-1$
				cleanUp();
				strSummry = ChangeGenericMessages
						.getString("invalidChangeRole"); //$NON-NLS-1$
				AppLogService.debug("Exiting " + getClass().getName() //$NON-NLS-1$
						+ "->processRepositorySync()"); //$NON-NLS-1$
				return false;
			}
		} catch (RemoteException e) {
			String strMessage = ChangeGenericMessages
					.getString("failedConnectChange") + " " + e; //$NON-NLS-1$ //$NON-NLS-2$
			AppLogService.error(strMessage);
			cleanUp();
			throw new Exception(strMessage, e);
		} catch (Exception e) {
			String strMessage = ChangeGenericMessages.getString(
					"invalidTemplateFile", dataHelper.getTemplateFileName()); //$NON-NLS-1$
			AppLogService.error(strMessage);
			cleanUp();
			throw new Exception(strMessage, e);
		}
	}

	private void instantiateAdapter() throws Exception {

		try {
			adapterClassName = dataHelper.getSyncAdaperClassName();
			syncAdapterName = dataHelper.getChangeLinkObject().getSyncadapter().getName();
			syncAdapterProvider = dataHelper.getChangeLinkObject().getSyncadapter().getProvider();

			AppLogService.debug("Instantiating Sync Adapter " //$NON-NLS-1$
					+ syncAdapterName + ", provider - " //$NON-NLS-1$ 
					+ syncAdapterProvider + ", class name " + adapterClassName); //$NON-NLS-1$
			// Instantiate.
			syncAdapter = (ISyncAdapterSynchronizer) Class.forName(
					adapterClassName).newInstance();

		} catch (SyncAdapterException e) {
			String strMessage = ChangeGenericMessages.getString(
					"unableInstantiateAdapterClass", adapterClassName); //$NON-NLS-1$

			strSummry = strMessage + e.toString()
					+ ChangeGenericMessages.getString("seeLog"); //$NON-NLS-1$
			throw new Exception(strMessage + e.toString());
		}

		catch (Exception e) {
			String strMessage = ChangeGenericMessages.getString(
					"unableInstantiateAdapterClass", adapterClassName); //$NON-NLS-1$
			strSummry = strMessage + e.toString();
			throw new Exception(strMessage + e.toString());
		}

		try {
			// Initialize the adapter
			KeyAttributeMapImpl keyAttributes = dataHelper.getKeyAttributes();

			// Link & Template doc names.
			String linkFileName = dataHelper.getSyncAdapterLinkFile();
			String templateFileName = dataHelper.getSyncAdapterTemplateFile();

			AppLogService.debug("Initializing Sync Adapter " //$NON-NLS-1$
					+ syncAdapterName + ", provider - " //$NON-NLS-1$
					+ syncAdapterProvider + ", class name " + adapterClassName); //$NON-NLS-1$

			// get the time format.
			String time_format = dataHelper.getChangeTemplateObject()
					.getDateformat();

			// pass the attribute mapping information and time format
			List mappedSyncAdapterAttributeList = dataHelper
					.getMappedSyncAdapterAttributeList();
			syncAdapter.initialize(keyAttributes, linkFileName,
					templateFileName, mappedSyncAdapterAttributeList,
					time_format);

		} catch (Exception e) {
			String strMessage = ChangeGenericMessages
					.getString("unableInstantiateSyncAdapter"); //$NON-NLS-1$
			strSummry = strMessage + e.toString()
					+ ChangeGenericMessages.getString("seeLog"); //$NON-NLS-1$
			throw new Exception(strMessage + e.toString());
		}
	}

	/**
	 * Change is logged in before the adapter. The DCM id and delimiter are only available after
	 * the Change login.
	 */
	private boolean doQueryAndSync() throws Exception {
		AppLogService.debug("Invoking " + getClass().getName() //$NON-NLS-1$
				+ "->doQueryAndSync()"); //$NON-NLS-1$

		// Initialize Rational Change
		try {
			checkIsInterrupted();
			
			initializeChange();

		} catch (InterruptedException e) {
			throw e;
		} catch (Exception e) {
			strSummry = ChangeGenericMessages.getString("failedLoginChange"); //$NON-NLS-1$
			AppLogService.error(ChangeGenericMessages
					.getString("failedLoginChange2")); //$NON-NLS-1$

			throw new Exception(ChangeGenericMessages
					.getString("failedLoginChange2"), e); //$NON-NLS-1$
		}

		try {
			checkIsInterrupted();
			
			initializeSyncAdapter();
		} catch (InterruptedException e) {
			throw e;
		} catch (SyncAdapterException e) {
			strSummry = ChangeGenericMessages.getString("failedLoginSyncAdapter"); //$NON-NLS-1$
			AppLogService.error(e.toString());
			throw new Exception(e);
		}

		dcmId = csWrapper.getDcmId();
		dcmDelimiter = csWrapper.getDcmDelimiter();

		// Do the query and synchronization with all the delcared objects.
		checkIsInterrupted();
		
		boolean success = doQueryAndSynchronize();

		AppLogService.debug("Exiting " + getClass().getName() //$NON-NLS-1$
				+ "->doQueryAndSync()"); //$NON-NLS-1$
		return success;
	}

	/**
	 * Logs in to Rational Change and gets the attribute definitions.
	 * 
	 * @return
	 * @throws Exception
	 */
	private boolean initializeChange() throws Exception {
		AppLogService
				.debug("Invoking " + getClass().getName() + "->initializeChange()"); //$NON-NLS-1$ //$NON-NLS-2$
		AppLogService.debug("Connecting to Rational Change."); //$NON-NLS-1$

		String strServer = dataHelper.getChangeTemplateObject()
				.getChangeserver().getChangeservername();

		if (strServer == null || strServer.length() < 1) {
			throw new Exception(ChangeGenericMessages
					.getString("incompleteChangeInfo")); //$NON-NLS-1$
		} else {
			String endStr = "/webservices/ChangeService"; //$NON-NLS-1$
			// Example: a server value ending in /change becomes /change/webservices/ChangeService;
			// a value that already has the suffix is left alone.
			if (!strServer.endsWith(endStr)) {
				strServer += endStr;
			}
		}

		String strLoginID = dataHelper.getChangeTemplateObject()
				.getChangeserver().getChangeserveruserid();

		if (strLoginID == null || strLoginID.length() < 1) {
			throw new Exception(ChangeGenericMessages
					.getString("incompleteChangeInfo")); //$NON-NLS-1$
		}

		String strLoginRole = dataHelper.getChangeTemplateObject()
				.getChangeserver().getChangeserverrole();

		if (strLoginRole == null || strLoginRole.length() < 1) {
			throw new Exception(ChangeGenericMessages
					.getString("incompleteChangeInfo")); //$NON-NLS-1$
		}

		String strPasswd = dataHelper.getChangeTemplateObject()
				.getChangeserver().getChangeserverpassword();

		CMSPasswordManager cmsPassMgr = new CMSPasswordManager();

		// The stored password is decrypted before the emptiness check.
		strPasswd = cmsPassMgr.decrypt(strPasswd);

		if (strPasswd == null || strPasswd.length() < 1) {
			throw new Exception(ChangeGenericMessages
					.getString("incompleteChangeInfo")); //$NON-NLS-1$
		}

		String strDb = dataHelper.getChangeLinkObject().getSynergyDB();

		if (strDb == null || strDb.length() < 1) {
			throw new Exception(ChangeGenericMessages
					.getString("incompleteChangeInfo")); //$NON-NLS-1$
		}

		csWrapper = new ChangeServiceWrapper(strServer);
		// The password is deliberately not part of the logged arguments.
		Object[] args = { strServer, strDb, strLoginID, strLoginRole };
		try {
			AppLogService
					.info(ChangeGenericMessages.getString("connectingToChange", //$NON-NLS-1$
							args));
			csWrapper.login(strDb, strLoginID, strPasswd, strLoginRole);
		} catch (RemoteException e) {
			AppLogService
					.error(ChangeGenericMessages.getString("failedConnectChange") //$NON-NLS-1$
							+ e.toString());
			AppLogService.debug(e);
			throw new Exception(e);
		}
		AppLogService
				.info(ChangeGenericMessages.getString("connectedToChange", //$NON-NLS-1$
						args));
		try {
			AppLogService
					.debug("Getting Rational Change attribute definitions. "); //$NON-NLS-1$
			// The attribute definitions are loaded into dataHelper only after a successful login.
			dataHelper.setChangeAttrDefinitions(csWrapper.getAttributeDefs());
		} catch (RemoteException e) {
			AppLogService
					.error(ChangeGenericMessages
							.getString("failedToGetChangeAttrDef") + e.toString()); //$NON-NLS-1$
			throw new Exception(e);
		}
		AppLogService.debug("Exiting " + getClass().getName() //$NON-NLS-1$
				+ "->initializeChange()"); //$NON-NLS-1$
		return true;
	}

	private boolean initializeSyncAdapter() throws Exception {
		AppLogService.debug("Invoking " + getClass().getName() //$NON-NLS-1$
				+ "->initializeSyncAdapter()"); //$NON-NLS-1$

		AppLogService
				.info(ChangeGenericMessages.getString("loginToAdapter", //$NON-NLS-1$
						new Object[] { syncAdapterName, syncAdapterProvider,
								adapterClassName }));

		boolean success = true;
		try {
			syncAdapter.login();
		} catch (SyncAdapterException e) {
			throw new Exception(ChangeGenericMessages.getString("failedToLoginAdapter", //$NON-NLS-1$
					dataHelper.getSyncAdaperName()), e);
		}

		AppLogService.debug("Exiting " + getClass().getName() //$NON-NLS-1$
				+ "->initializeSyncAdapter()"); //$NON-NLS-1$
		return success;
	}

	private void cleanUp() throws Exception {
		AppLogService.debug("Invoking " + getClass().getName() //$NON-NLS-1$
				+ "->cleanUp()"); //$NON-NLS-1$

		if (syncAdapter != null) {
			try {
				AppLogService
						.info(ChangeGenericMessages
								.getString(
										"disconnectingAdapter", new Object[] { //$NON-NLS-1$
												syncAdapterName,
												syncAdapterProvider,
												adapterClassName }));
				syncAdapter.logout();
				// Nulled so a second cleanUp does not log out again.
				syncAdapter = null;
			} catch (SyncAdapterException e) {
				AppLogService
						.error(ChangeGenericMessages.getString("failedToDisconnectAdapter")); //$NON-NLS-1$
				// A logout failure is rethrown before the remaining fields are reset.
				throw new Exception(ChangeGenericMessages.getString("failedToDisconnectAdapter"), e); //$NON-NLS-1$
			}
		}

		if (releventChangeAttrList != null) {
			releventChangeAttrList.clear();
		}

		if (dataHelper != null) {
			dataHelper.cleanUp();
		}

		dcmId = null;
		dcmDelimiter = null;
		syncServerPropertiesHelper = null;

		AppLogService.info(ChangeGenericMessages.getString("disconnectingChange")); //$NON-NLS-1$
		csWrapper = null;

		AppLogService.debug("Exiting " + getClass().getName() //$NON-NLS-1$
				+ "->cleanUp()"); //$NON-NLS-1$

		AppLogService.info(""); //$NON-NLS-1$
		AppLogService.info(""); //$NON-NLS-1$

	}

	/**
	 * Executes query to fetch new and modified change requests, new adapter
	 * items, modified adapter items.
	 * 
	 * @return
	 * @throws InterruptedException
	 */
	private boolean doQueryAndSynchronize() throws InterruptedException {
		AppLogService.debug("Invoking " + getClass().getName() //$NON-NLS-1$
				+ "->doQueryAndSynchronize()"); //$NON-NLS-1$

		PropertyDataHelper propDataHelper = null; // single instance for
													// execution.

		try {
			propDataHelper = new PropertyDataHelper(entry
					.getLastSyncTimeFileName());
			dateFormat = propDataHelper.getDateFormat();
		} catch (Exception e) {
			logExceptionTrace(e);
			return false;
		}

		try {
			syncServerPropertiesHelper = new SyncServerPropertiesHelper(
					dataHelper.getChangeLinkObject().getLinkName());
		} catch (Exception ex) {
			logExceptionTrace(ex);
			return false;
		}

		// Taken once, before any query, so the Change windows and the windowed adapter sync all
		// end at the same instant.
		Calendar syncStartTime = Calendar.getInstance();
		boolean success = true;

		loadPendingSyncs();

		// Only this adapter class gets the windowed adapter query; every other adapter gets one
		// query from the last sync time.
		isChangeRtcSync = adapterClassName.equals("com.ibm.integration.change.rtcadapter.engine.RtcSynchronizer");

		if (dataHelper.getChangeLinkObject().getChangemigratequery()
				.isEnabled()) {
			try {
				AppLogService
						.info("Migrate Change Request objects created between '" + propDataHelper.getLastMigrateTimeForChange().getTime()
								+ "' and '" + syncStartTime.getTime() + "'."); //$NON-NLS-1$
				queryAndMigrateChangeRequests(syncStartTime, propDataHelper);
			} catch (InterruptedException e) {
				throw e;
			} catch (Exception e) {
				success = false;
				logExceptionTrace(e);
			}
		}

		try {
			// The adapter migration uses its own start time, taken after CR migration, so items
			// created during CR migration are included.
			Calendar migrateStartTime = Calendar.getInstance();
			AppLogService
					.info("Migrate Adapter objects created between '" + propDataHelper.getLastMigrateTimeForAdapter().getTime()
							+ "' and '" + migrateStartTime.getTime() + "'."); //$NON-NLS-1$
			queryAndMigrateAdapterItems(migrateStartTime, propDataHelper);
		} catch (InterruptedException e) {
			throw e;
		} catch (Exception e) {
			success = false;
			logExceptionTrace(e);
		}

		try {
			AppLogService
					.info("Synchronize Adapter objects modified between '" + propDataHelper.getLastSyncTimeForAdapter().getTime()
							+ "' and '" + syncStartTime.getTime() + "'."); //$NON-NLS-1$

			// Each phase catches its own failure and marks the run unsuccessful, so the remaining
			// phases still run. An interrupt stops them all.
			if (isChangeRtcSync) {
				queryAndSynchronizeAdapterItems(syncStartTime, propDataHelper);
			} else {
				queryAndSynchronizeAdapterItems(propDataHelper);
			}
		} catch (InterruptedException e) {
			throw e;
		} catch (Exception e) {
			success = false;
			logExceptionTrace(e);
		}

		try {
			AppLogService
					.info("Synchronize Change Request objects modified between '" + propDataHelper.getLastSyncTimeForChange().getTime()
							+ "' and '" + syncStartTime.getTime() + "'."); //$NON-NLS-1$
			queryAndSynchronizeChangeRequests(syncStartTime, propDataHelper);
		} catch (InterruptedException e) {
			throw e;
		} catch (Exception e) {
			success = false;
			logExceptionTrace(e);
		}

		// The overall last sync time is written only when all four phases succeeded. A phase that
		// failed has kept its own stored time at its last completed window. The pending-record
		// processing below never affects this value.
		if (success) {
			propDataHelper.setLastSyncTime(syncStartTime);
		}

		// Now process all the objects that could not be
		// migrated/synchronized successfully in the previous
		// synchronization session.
		try {
			// Pending records are retried after the four phases. Pairs skipped above because they
			// were pending are handled here.
			processPendingSyncAndMigrateObjects();
		} catch (InterruptedException e) {
			throw e;
		} catch (Exception e) {
			success = false;
			logExceptionTrace(e);
		}

		// The lists belong to a single run. They are nulled here and rebuilt by loadPendingSyncs
		// on the next run.
		pendingChangeRequestsForMigrate.clear();
		pendingChangeRequestsForMigrate = null;

		pendingChangeRequestsForSync.clear();
		pendingChangeRequestsForSync = null;

		pendingAdapterItemsForMigrate.clear();
		pendingAdapterItemsForMigrate = null;

		pendingAdapterItemsForSync.clear();
		pendingAdapterItemsForSync = null;

		AppLogService.debug("Exiting " + getClass().getName() //$NON-NLS-1$
				+ "->doQueryAndSynchronization()"); //$NON-NLS-1$
		return success;
	}

	/**
	 * Queries for new Change requests and migrates the change requests that are
	 * identified to be modifiable by the adapter.
	 * 
	 * @param migrateStartTime
	 *            The start time for the migration query.
	 * @throws Exception
	 */
	private void queryAndMigrateChangeRequests(Calendar migrateStartTime,
			PropertyDataHelper propDataHelper) throws Exception {
		AppLogService
				.debug("Invoking " + getClass().getName() + "->queryAndMigrateChangeRequests()"); //$NON-NLS-1$ //$NON-NLS-2$

		String changeIdMapAttrId = dataHelper.getChangeTemplateObject()
				.getIdmapping().getChangeattr().getAttrid();

		// Get the custom query.
		String queryString = dataHelper.getChangeLinkObject()
				.getChangemigratequery().getValue();

		List<String> returnAttrNames = new ArrayList<String>();
		returnAttrNames.add("modify_time"); //$NON-NLS-1$
		returnAttrNames.add("problem_number"); //$NON-NLS-1$
		returnAttrNames.add("modifiable_in"); //$NON-NLS-1$
		returnAttrNames.add(dataHelper.getKeyAttributes()
				.getChangeIDMapAttributeID());

		Calendar startTime = (Calendar) propDataHelper
				.getLastMigrateTimeForChange().clone(); // Start the query
														// with the last
														// migrate time.
		Calendar endTime = (Calendar) startTime.clone(); // End Time to begin
															// with is also the
															// start time.
		endTime.add(Calendar.SECOND, propDataHelper.getQueryLimitForChangeMigrate()); // Set the end time to
														// the query limit.

		// Sanity check to avoid running into a infinite loop.
		if (startTime.compareTo(migrateStartTime) >= 0) {
			AppLogService.debug("Last Migrate Time : " + startTime.getTime()); //$NON-NLS-1$
			AppLogService
					.debug("Migrate Start Time: " + migrateStartTime.getTime()); //$NON-NLS-1$
			throw new Exception(
					"Last migration time cannot be greater than the current migration start time."); //$NON-NLS-1$
		}

		if (endTime.compareTo(migrateStartTime) > 0) {
			endTime = (Calendar) migrateStartTime.clone();
		}

		// Example: last migrate 10:00:00, query limit 3600 s, migrate start 12:30:00. The windows
		// are [10:00, 11:00), [11:00, 12:00) and [12:00, 12:30). The end of each completed window
		// is stored at once, so a failure resumes from the last finished window rather than from
		// the beginning.
		while (startTime.compareTo(migrateStartTime) < 0) {
			// The end of the window is passed as startTimeStr and the start as endTimeStr.
			// Together with the builder's use of them, the query reads create_time >= window start
			// and < window end.
			String strQuery = constructQueryToFetchNewChangeRequests(
					changeIdMapAttrId, queryString,
					getTimeLocalToChangeServer(endTime.getTime()),
					getTimeLocalToChangeServer(startTime.getTime()));
			checkIsInterrupted();
			List<ChangeRequest> changeRequestList = executeChangeQuery(
					strQuery, returnAttrNames, "numOfCrs"); //$NON-NLS-1$
			boolean success = migrateChangeRequests(changeRequestList, startTime.getTime());
			if (!success) {
				throw new Exception("Failed to migrate Change Request objects."); //$NON-NLS-1$
			} else {
				propDataHelper.setLastMigrateTimeForChange(endTime);

				startTime = (Calendar) endTime.clone();
				endTime = (Calendar) startTime.clone();
				endTime.add(Calendar.SECOND, propDataHelper.getQueryLimitForChangeMigrate());
				if (endTime.after(migrateStartTime)) {
					endTime = (Calendar) migrateStartTime.clone();
				}
			}
		}
		AppLogService
				.debug("Exiting " + getClass().getName() + "->queryAndMigrateChangeRequests()"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private List<String> getReturnAttributeNamesToQueryChangeRequests()
			throws Exception {
		List<String> returnAttrNames = new ArrayList<String>();
		returnAttrNames.add("modify_time"); //$NON-NLS-1$
		returnAttrNames.add("problem_number"); //$NON-NLS-1$
		returnAttrNames.add("modifiable_in"); //$NON-NLS-1$
		returnAttrNames.add(dataHelper.getKeyAttributes()
				.getChangeIDMapAttributeID());
		return returnAttrNames;
	}

	/**
	 * Queries for change requests modified during the last synchronization and
	 * synchronizes the modified change requests that have an unique identifier
	 * in the adapter.
	 * 
	 * @param syncStartTime
	 *            The start time for synchronization query.
	 * @param propDataHelper
	 *            The Change server properties.
	 * @throws Exception
	 */
	private void queryAndSynchronizeChangeRequests(Calendar syncStartTime,
			PropertyDataHelper propDataHelper) throws Exception {
		AppLogService
				.debug("Invoking " + getClass().getName() + "->queryAndSynchronizeChangeRequests()"); //$NON-NLS-1$ //$NON-NLS-2$

		Map<String, String> userDefinedQueryProperties = getUserDefinedChangeQuery();

		String queryString = null;
		Boolean includeQuery = null;
		if (userDefinedQueryProperties != null) {
			queryString = (String) userDefinedQueryProperties
					.get("query"); //$NON-NLS-1$
			includeQuery = Boolean
					.valueOf((String) userDefinedQueryProperties
							.get("include")); //$NON-NLS-1$
		}

		String changeIdMapAttrId = dataHelper.getChangeTemplateObject()
				.getIdmapping().getChangeattr().getAttrid();

		List<String> returnAttrNames = getReturnAttributeNamesToQueryChangeRequests();

		Calendar startTime = (Calendar) propDataHelper
				.getLastSyncTimeForChange().clone(); // Start the query with the
														// last sync time.
		Calendar endTime = (Calendar) startTime.clone(); // End Time to begin
															// with is also the
															// start time.
		endTime.add(Calendar.SECOND, propDataHelper.getQueryLimitForChangeSync()); // Set the end time to
														// the query limit.

		// Sanity check to avoid running into a infinite loop.
		if (startTime.compareTo(syncStartTime) >= 0) {
			AppLogService.debug("Last Sync Time : " + startTime.getTime()); //$NON-NLS-1$
			AppLogService.debug("Sync Start Time: " + syncStartTime.getTime()); //$NON-NLS-1$
			throw new Exception(
					"Last synchronization time cannot be greater than the current synchronization start time."); //$NON-NLS-1$
		}

		if (endTime.compareTo(syncStartTime) > 0) {
			endTime = (Calendar) syncStartTime.clone();
		}

		List<ChangeRequest> modifiedChangeRequestList = Collections.emptyList();
		while (startTime.compareTo(syncStartTime) < 0) {
			String strQuery = constructQueryToFetchModifiedChangeRequests(
					changeIdMapAttrId, queryString, includeQuery, getTimeLocalToChangeServer(endTime
							.getTime()), getTimeLocalToChangeServer(startTime.getTime()));
			checkIsInterrupted();
			modifiedChangeRequestList = executeChangeQuery(strQuery,
					returnAttrNames, "numOfModifiedCrs"); //$NON-NLS-1$

			boolean success = syncChangeRequests(modifiedChangeRequestList, startTime.getTime());
			if (!success) {
				throw new Exception("Failed to synchronize Change Request objects."); //$NON-NLS-1$
			} else {
				propDataHelper.setLastSyncTimeForChange(endTime);

				startTime = (Calendar) endTime.clone();
				endTime = (Calendar) startTime.clone();
				endTime.add(Calendar.SECOND, propDataHelper.getQueryLimitForChangeSync());
				if (endTime.after(syncStartTime)) {
					endTime = (Calendar) syncStartTime.clone();
				}
			}
		}
		AppLogService
				.debug("Exiting " + getClass().getName() //$NON-NLS-1$
						+ "->queryAndSynchronizeChangeRequests()"); //$NON-NLS-1$
	}

	/**
	 * Queries for new Adapter items and migrates the items that are identified
	 * to be modifiable in the Change server.
	 * 
	 * @param migrateStartTime
	 *            The start time for the migration query.
	 * @throws Exception
	 */
	private void queryAndMigrateAdapterItems(Calendar migrateStartTime,
			PropertyDataHelper propDataHelper) throws Exception {
		AppLogService
				.debug("Invoking " + getClass().getName() + "->queryAndMigrateAdapterItems()"); //$NON-NLS-1$ //$NON-NLS-2$

		// Start the query with the last migrate time.
		Calendar startTime = propDataHelper.getLastMigrateTimeForAdapter();

		// Sanity check to avoid running into a infinite loop.
		if (startTime.compareTo(migrateStartTime) >= 0) {
			AppLogService.debug("Last Migrate Time : " + startTime.getTime()); //$NON-NLS-1$
			AppLogService
					.debug("Migrate Start Time: " + migrateStartTime.getTime()); //$NON-NLS-1$
			throw new Exception(
					"Last migration time cannot be greater than the current migration start time."); //$NON-NLS-1$
		}

		checkIsInterrupted();
		// Now query for all the new sync items that were created between
		// the last migration time and start time of this migration/sync
		// session.
		List<ISyncAdapterItem> syncItemsToMigrate = queryForNewAdapterItems(startTime);

		boolean success = migrateAdapterItems(syncItemsToMigrate, startTime.getTime());

		if (!success) {
			throw new Exception("Failed to migrate adapter objects."); //$NON-NLS-1$
		} else {
			// The adapter migration is one query, not windowed. On success the stored time jumps
			// straight to migrateStartTime.
			propDataHelper.setLastMigrateTimeForAdapter(migrateStartTime);
		}

		AppLogService
				.debug("Exiting " + getClass().getName() + "->queryAndMigrateAdapterItems()"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void queryAndSynchronizeAdapterItems(Calendar syncStartTime,
			PropertyDataHelper propDataHelper) throws Exception {
		AppLogService
				.debug("Invoking " + getClass().getName() + "->queryAndSynchronizeAdapterItems()"); //$NON-NLS-1$ //$NON-NLS-2$

		Calendar startTime = (Calendar) propDataHelper
				.getLastSyncTimeForAdapter().clone(); // Start the query with
														// the last sync time.
		Calendar endTime = (Calendar) startTime.clone(); // End Time to begin
															// with is also the
															// start time.
		endTime.add(Calendar.SECOND, propDataHelper.getQueryLimitForAdapterSync()); // Set the end time to
														// the query limit.

		// Sanity check to avoid running into a infinite loop.
		if (startTime.compareTo(syncStartTime) >= 0) {
			AppLogService.debug("Last Sync Time : " + startTime.getTime()); //$NON-NLS-1$
			AppLogService.debug("Sync Start Time: " + syncStartTime.getTime()); //$NON-NLS-1$
			throw new Exception(
					"Last synchronization time cannot be greater than the current synchronization start time."); //$NON-NLS-1$
		}

		if (endTime.compareTo(syncStartTime) > 0) {
			endTime = (Calendar) syncStartTime.clone();
		}
		boolean errorsEncountered = false;

		boolean firstQuery = true;
		while (startTime.compareTo(syncStartTime) < 0) {
			checkIsInterrupted();
			List<ISyncAdapterItem> syncItemsToSync = queryForModifiedAdapterItems(
					startTime, endTime, firstQuery);
			firstQuery = false;
			// errorsEncountered is true on failure, the opposite of the boolean returned by the
			// Change-side helpers.
			errorsEncountered = synchronizeAdapterItems(syncItemsToSync, startTime.getTime());
			if (errorsEncountered) {
				throw new Exception("Failed to synchronize adapter objects."); //$NON-NLS-1$
			} else {
				propDataHelper.setLastSyncTimeForAdapter(endTime);

				startTime = (Calendar) endTime.clone();
				endTime = (Calendar) startTime.clone();
				endTime.add(Calendar.SECOND, propDataHelper.getQueryLimitForAdapterSync());
				if (endTime.after(syncStartTime)) {
					endTime = (Calendar) syncStartTime.clone();
				}
			}
		}
		AppLogService
				.debug("Exiting " + getClass().getName() + "->queryAndSynchronizeAdapterItems()"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void queryAndSynchronizeAdapterItems(
			PropertyDataHelper propDataHelper) throws Exception {
		AppLogService
				.debug("Invoking " + getClass().getName() + "->queryAndSynchronizeAdapterItems()"); //$NON-NLS-1$ //$NON-NLS-2$

		checkIsInterrupted();
		// Taken before the query, so changes made while this run queries and syncs fall inside the
		// next run's range.
		Calendar syncEndTime = Calendar.getInstance();
		List<ISyncAdapterItem> syncItemList = queryForModifiedAdapterItems(propDataHelper
				.getLastSyncTimeForAdapter());

		boolean errorsEncountered = synchronizeAdapterItems(syncItemList, propDataHelper
				.getLastSyncTimeForAdapter().getTime());
		if (errorsEncountered) {
			throw new Exception("Failed to synchronize adapter objects."); //$NON-NLS-1$
		} else {
			propDataHelper.setLastSyncTimeForAdapter(syncEndTime);
		}
		AppLogService
				.debug("Exiting " + getClass().getName() + "->queryAndSynchronizeAdapterItems()"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private boolean migrateChangeRequests(List<ChangeRequest> changeRequestList, Date syncTime)
			throws InterruptedException {
		AppLogService
				.debug("Invoking " + getClass().getName() + "->migrateChangeRequests()"); //$NON-NLS-1$ //$NON-NLS-2$

		for (ChangeRequest changeRequest : changeRequestList) {

			String crid = changeRequest.getCrid();

			/**
			 * Check if this change request needs to be migrated in this migrate
			 * process, if it has already failed during an earlier synchronize
			 * operation ignore the sync during this migration process and retry
			 * the sync operation at a later point of time.
			 */
			if (pendingChangeRequestsForMigrate.contains(crid)) {
				AppLogService
						.info("Skipping migration of change-request " + crid + ", as it will be handled during pending records processing."); //$NON-NLS-1$
				continue;
			}

			AppLogService.info("Migrating change-request " + crid + " to adapter."); //$NON-NLS-1$ //$NON-NLS-2$

			/**
			 * The pending sync record is removed only if the migration
			 * completed without errors.
			 */
			boolean removePendingSyncRecord = true;
			// Stays "" until the adapter item exists; the removal at the end uses whatever is set
			// by then.
			String wiid = ""; //$NON-NLS-1$

			String errorMessage = ChangeGenericMessages.getString("failedMigrateCr", crid); //$NON-NLS-1$

			// Record before migration.
			syncBackup.addSynchronizationRecord(crid, wiid,
					"changetoadapter", syncTime); //$NON-NLS-1$
			storePendingSyncs(syncBackup);

			try {
				ISyncAdapterItem newAdapterItem = migrateChangeToAdapter(changeRequest, syncTime);
				wiid = newAdapterItem.getUniqueID();
				// update the record. add latest adapter item id
				SyncRecord syncRecord = syncBackup.getSyncRecord(crid, wiid);
				if (syncRecord == null) {
					syncBackup.addSynchronizationRecord(crid, wiid,
							"changetoadapter", syncTime); //$NON-NLS-1$
					storePendingSyncs(syncBackup);
				} else {
					// the mapping attributes could not be set, keep the
					// record pending.
					removePendingSyncRecord = false;
				}

				if (syncAdapter.supportsCommentHistory()
						&& dataHelper.getChangeTemplateObject()
								.isSynccommenthistory()) {
					// errorMessage is switched before each step so the catch below names the step
					// that failed.
					errorMessage = ChangeGenericMessages.getString("unableToUpdateTransLog", crid); //$NON-NLS-1$
					synchronizeTransitionLog(crid, newAdapterItem, syncTime);
				}

				boolean attachmentErrors = processAttachments(crid, newAdapterItem,
						syncTime);
				if (attachmentErrors) {
					removePendingSyncRecord = false;
				}

				if (syncAdapter.supportsSynergyTasks() && dataHelper.getChangeTemplateObject().isSyncsynergytasks()) {
					errorMessage = ChangeGenericMessages.getString("failedToSyncAssociatedTasks", //$NON-NLS-1$
							new Object[] { crid, wiid });
					synchronizeAssociatedTasks(changeRequest.getCrid(), newAdapterItem);
				}

			} catch (InterruptedException e) {
				throw e;
			} catch (OutOfMemoryError le) {
				AppLogService.error(ChangeGenericMessages.getString("cancelSync", //$NON-NLS-1$ 
						le.toString()));
				genericChangeSyncInstance.setStatus(8);
				return false;
			} catch (Exception e) {
				AppLogService.error(errorMessage + " " + e.toString()); //$NON-NLS-1$
				logExceptionTrace(e);
				// An out-of-memory condition reported as an ordinary exception is detected by its
				// text and handled like OutOfMemoryError.
				if (e.toString().toLowerCase().indexOf("out of memory") >= 0) { //$NON-NLS-1$
					AppLogService
							.error(ChangeGenericMessages.getString("cancelSync2")); //$NON-NLS-1$
					return false;
				}
				// Any other failure keeps the record pending, and the loop goes on with the next
				// CR. The method still returns true, so the window advances and the CR is retried
				// through pending-record processing.
				removePendingSyncRecord = false;
			}
			if (removePendingSyncRecord) {
				// The migration completed, the record is no longer pending.
				syncBackup.removeSynchronization(crid, wiid);
				storePendingSyncs(syncBackup);
			}
		}
		AppLogService.debug("Exiting " + getClass().getName() //$NON-NLS-1$
				+ "->migrateChangeRequests()"); //$NON-NLS-1$
		return true;
	}

	/**
	 * Migrates the given adapter items to Change.
	 * 
	 * @param syncItemList
	 *            The list of change adapter items that are currently available
	 *            for migration.
	 * @param syncTime
	 *            Synchronization time.
	 * @return
	 * @throws Exception
	 */
	private boolean migrateAdapterItems(List<ISyncAdapterItem> syncItemList,
			Date syncTime) throws Exception {
		AppLogService
				.debug("Invoking " + getClass().getName() + "->migrateAdapterItems()"); //$NON-NLS-1$ //$NON-NLS-2$

		Iterator<ISyncAdapterItem> iterator = syncItemList.iterator();
		while (iterator.hasNext()) {
			ISyncAdapterItem syncItem = iterator.next();
			// Get the identifier of the sync item.
			String itemid = syncItem.getUniqueID();

			/**
			 * Check if this item needs to be migrated in this migrate process,
			 * if it has already failed during an earlier synchronize operation
			 * ignore the sync during this migration process and retry the sync
			 * operation at a later point of time.
			 */
			if (pendingAdapterItemsForMigrate.contains(itemid)) {
				AppLogService
						.info("Skipping migration of adapter-item " + itemid + ", as it will be handled during pending records processing."); //$NON-NLS-1$ //$NON-NLS-2$
				continue;
			}

			AppLogService.info("Migrating adapter-item " + itemid //$NON-NLS-1$
					+ " to Rational Change."); //$NON-NLS-1$

			boolean removePendingSyncRecord = true;
			String crid = ""; //$NON-NLS-1$

			String errorMessage = ChangeGenericMessages.getString("failedMigrateSyncItem", itemid); //$NON-NLS-1$

			syncBackup.addSynchronizationRecord(crid, itemid,
					"adaptertochange", syncTime); //$NON-NLS-1$
			storePendingSyncs(syncBackup);

			try {
				ChangeRequest changeRequest = migrateAdapterToChange(syncItem,
						syncTime);
				crid = changeRequest.getCrid();

				SyncRecord syncRecord = syncBackup.getSyncRecord(crid, itemid);
				if (syncRecord == null) {
					syncBackup.addSynchronizationRecord(crid, itemid,
							"adaptertochange", //$NON-NLS-1$
							syncTime);
					storePendingSyncs(syncBackup);
				} else {
					// the mapping attributes could not be set, keep the
					// record pending.
					removePendingSyncRecord = false;
				}

				if (syncAdapter.supportsCommentHistory()
						&& dataHelper.getChangeTemplateObject()
								.isSynccommenthistory()) {
					errorMessage = ChangeGenericMessages.getString("unableToUpdateTransLog", crid); //$NON-NLS-1$
					synchronizeTransitionLog(crid, syncItem, syncTime);
				}

				// Attachment(s)
				boolean attachmentErrors = processAttachments(crid, syncItem, syncTime);
				if (attachmentErrors) {
					removePendingSyncRecord = false;
				}

				if (syncAdapter.supportsSynergyTasks() && dataHelper.getChangeTemplateObject().isSyncsynergytasks()) {
					errorMessage = ChangeGenericMessages.getString("failedToSyncAssociatedTasks", //$NON-NLS-1$
							new Object[] { crid, itemid });
					synchronizeAssociatedTasks(changeRequest.getCrid(),
							syncItem);
				}
			} catch (InterruptedException e) {
				throw e;
			} catch (OutOfMemoryError le) {
				AppLogService.error(ChangeGenericMessages.getString(
						"cancelSync", le.toString())); //$NON-NLS-1$
				genericChangeSyncInstance.setStatus(8);
				return false;
			} catch (Exception e) {
				AppLogService.error(errorMessage + " " + e.toString()); //$NON-NLS-1$
				logExceptionTrace(e);
				if (e.toString().toLowerCase().indexOf("out of memory") >= 0) { //$NON-NLS-1$
					AppLogService
							.error(ChangeGenericMessages.getString("cancelSync2")); //$NON-NLS-1$
					return false;
				}
				removePendingSyncRecord = false;
			} finally {
				// Remove the sync adapter item from the list.
				iterator.remove();
			}

			if (removePendingSyncRecord) {
				// The migration completed, the record is no longer pending.
				syncBackup.removeSynchronization(crid, itemid);
				storePendingSyncs(syncBackup);
			}
		}

		AppLogService
				.debug("Exiting " + getClass().getName() + "->migrateAdapterItems()"); //$NON-NLS-1$ //$NON-NLS-2$
		return true;
	}

	private ISyncAdapterItem migrateChangeToAdapter(ChangeRequest changeRequest,
			Date syncTime) throws Exception {
		checkIsInterrupted();
		AppLogService
				.debug("Invoking " + getClass().getName() + "->migrateChangeToAdapter()"); //$NON-NLS-1$ //$NON-NLS-2$

		String crid = changeRequest.getCrid();

		Attribute[] changeAttrs = csWrapper.getAttributes(crid,
				releventChangeAttrList);
		if (changeAttrs == null) {
			throw new Exception(ChangeGenericMessages
					.getString("crNoAttrs", crid)); //$NON-NLS-1$
		}

		ArrayOfAttribute attrRequest = new ArrayOfAttribute();
		attrRequest.setAttribute(changeAttrs);

		// Check whether the change request is modifiable, if not log an error
		// and continue with the next item.
		String modifiableDcmId = dataHelper
				.getDcmIdOfChangeRequest(changeRequest);
		// An empty or null DCM id, or one equal to this server's, means the CR can be modified
		// here. Otherwise the placeholder record is dropped so the CR is not retried, and the
		// exception reports the failure.
		if (modifiableDcmId != null && !modifiableDcmId.isEmpty()
				&& !modifiableDcmId.equals(dcmId)) {
			syncBackup.removeSynchronization(changeRequest.getCrid(), ""); //$NON-NLS-1$
			storePendingSyncs(syncBackup);
			Object[] args = { crid, dcmId, modifiableDcmId };

			throw new Exception(ChangeGenericMessages.getString(
					"crNotModifiable", args)); //$NON-NLS-1$
		}

		HashMap<String, String> attrMap = new HashMap<String, String>();

		String changeIdMapAttrId = dataHelper.getKeyAttributes()
				.getChangeIDMapAttributeID();
		String changeUrlMapAttrId = dataHelper.getKeyAttributes()
				.getChangeURLMapAttributeID();

		String status = ""; //$NON-NLS-1$
		String oslcUrl = ""; //$NON-NLS-1$
		for (Attribute changeAttr : changeAttrs) {
			String rtcAttrName = changeAttr.getName();

			// Key attributes and the mapping attributes are never copied to the adapter.
			if (rtcAttrName.equals("problem_number") //$NON-NLS-1$
					|| rtcAttrName.equals("modify_time") //$NON-NLS-1$
					|| rtcAttrName.equals(changeIdMapAttrId)
					|| rtcAttrName.equals(changeUrlMapAttrId)) {

				// Key attributes are not migrated.
				continue;
			}

			// oslc_url is only kept for the URL mapping below; it is not migrated as an attribute.
			if (rtcAttrName.equals("oslc_url")) //$NON-NLS-1$
			{
				oslcUrl = changeAttr.getStringValue();
			} else {
				try {
					String value = dataHelper
							.getAttributeValueAsString(changeAttr);

					if (value != null) {
						if (rtcAttrName.equals("crstatus")) { //$NON-NLS-1$
							String adapterState = dataHelper
									.getAdapterStateValueFromChangeStateValue(value);
							// A Change state with no mapped adapter state falls back to the
							// adapter's submit state.
							if (adapterState.isEmpty()) {
								adapterState = dataHelper
										.getSubmitStateForAdapter();
							}
							status = adapterState;
						}

						String adapterAttrId = dataHelper.getAdapterAttributeIdFromChangeAttributeId(rtcAttrName);

						// Only attributes mapped to an adapter attribute are
						// migrated.
						if (adapterAttrId != null && !adapterAttrId.isEmpty()) {
							String syncState = getSyncDirectionFromAdapterItemId(adapterAttrId);

							if (syncState.compareTo("on") == 0 //$NON-NLS-1$
									|| syncState
											.compareTo("changetoadapter") == 0) { //$NON-NLS-1$
								AppLogService.debug("Change attribute '" //$NON-NLS-1$
										+ changeAttr.getName()
										+ "' is mapped with adapter attribute '" //$NON-NLS-1$
										+ adapterAttrId + "'."); //$NON-NLS-1$

								// Key format is "change attr,adapter attr,value", for example
								// "priority,Severity,high". A miss returns null and the unmapped
								// value is used.
								String globalCampValue = changeAttr.getName()
										+ "," + adapterAttrId + "," + value; //$NON-NLS-1$ //$NON-NLS-2$

								String newValue = getValueFromAttributeHashMap(globalCampValue);

								if (newValue == null) {
									newValue = value;
								}

								// truncate text, only if it exceeds the max
								// limit.
								newValue = TruncationUtils.truncate(newValue, syncAdapter.getAttributeMaxLength(adapterAttrId));

								AppLogService.debug("Attribute value: " //$NON-NLS-1$
										+ newValue);

								attrMap.put(adapterAttrId, newValue);
							}
						}
					}

				} catch (Exception e) {
					// A failure on one attribute is logged and that attribute is left out. The
					// item is still created.
					logExceptionTrace(e);
				}
			}
		}

		ISyncAdapterItem newSyncItem = null;
		try {
			String adapterURL;
			// The OSLC URL is used only when the adapter asks for it and the CR has one; otherwise
			// the tokenless show-form URL is used.
			if (syncAdapter.useOslcUrlForUrlMapping() && oslcUrl != null && !oslcUrl.isEmpty()) {
				adapterURL = oslcUrl;
			} else {
				adapterURL = csWrapper.getTokenlessShowFormUrl(crid);
			}
			newSyncItem = syncAdapter.createSyncItem(crid, adapterURL, attrMap,
					status);
		} catch (SyncAdapterPartialCreateFailureException e) {
			newSyncItem = e.getSyncAdapterItem();
			if (newSyncItem == null) {
				throw e;
			}
			logExceptionTrace(e);
		}

		String wiid = newSyncItem.getUniqueID();
		AppLogService.info("Created a new adapter-item " + wiid //$NON-NLS-1$
				+ " for change-request " + crid + "."); //$NON-NLS-1$ //$NON-NLS-2$

		// The caller's placeholder (crid, "") is swapped for (crid, wiid) before the CR is
		// updated. If setting the mapping attributes fails, the pair stays pending with both ids
		// and is later treated as a sync record instead of creating a second adapter item.
		syncBackup.removeSynchronization(crid, "");
		syncBackup.addSynchronizationRecord(crid, wiid,
				"changetoadapter", syncTime); //$NON-NLS-1$
		storePendingSyncs(syncBackup);

		// Update the CR with the mapping attributes.
		AppLogService
				.debug("Update change-request with id and url mapping attributes."); //$NON-NLS-1$
		try {
			List<Attribute> changeAttrList = new ArrayList<Attribute>();
			Attribute changeIdAttr = dataHelper.getAttribute(dataHelper
					.getKeyAttributes().getChangeIDMapAttributeID(), wiid);

			Attribute changeUrlAttr = dataHelper.getAttribute(dataHelper
					.getKeyAttributes().getChangeURLMapAttributeID(),
					newSyncItem.getURL());

			changeAttrList.add(changeIdAttr);
			changeAttrList.add(changeUrlAttr);

			csWrapper.setAttributes(crid, changeAttrList);

			// Removing the record here tells callers that the mapping step completed; they check
			// for this with getSyncRecord.
			syncBackup.removeSynchronization(crid, wiid);
			storePendingSyncs(syncBackup);

		} catch (SyncAdapterException e) {
			AppLogService
					.error("Failed to set ID and URL mapping information of " + wiid + ". " + e); //$NON-NLS-1$ //$NON-NLS-2$
			logExceptionTrace(e);
		}

		AppLogService.debug("Exiting " + getClass().getName() //$NON-NLS-1$
				+ "->migrateChangeToAdapter()"); //$NON-NLS-1$
		return newSyncItem;
	}

	/**
	 * Migrates the adapter item to Change
	 * 
	 * @param syncItem
	 *            the adapter item to be migrated.
	 */
	private ChangeRequest migrateAdapterToChange(ISyncAdapterItem syncItem,
			Date syncTime) throws Exception {
		checkIsInterrupted();
		AppLogService
				.debug("Invoking " + getClass().getName() + "->migrateAdapterToChange()"); //$NON-NLS-1$ //$NON-NLS-2$
		String itemid = syncItem.getUniqueID();
		String itemURL = syncItem.getURL();

		List<ISyncAdapterItemAttribute> syncItemAttrList = syncItem
				.getAllAttributes();
		List<Attribute> changeAttrList = new ArrayList<Attribute>();

		if (syncItemAttrList == null || syncItemAttrList.size() < 1) {
			throw new Exception(ChangeGenericMessages
					.getString("adapterItemNoAttr")); //$NON-NLS-1$
		}

		try {
			// We dont want to allow the id and url mapping attributes
			// to be overwritten.
			addIDMappingAndDefaultAttributes(itemid, itemURL, changeAttrList);
		} catch (Exception se) {
			throw se;
		}

		// determine the Change state which corresponds to the state of this
		// sync item.
		String defCRState;
		try {
			String adapterState = syncItem.getState().getStateValue();
			defCRState = dataHelper
					.getChangeStateValueFromAdapterStateValue(adapterState);
		} catch (Exception e) {
			AppLogService.debug(e);
			defCRState = "";
		}

		try {
			if (defCRState == null || defCRState.length() < 1) {
				defCRState = dataHelper.getSubmitStateForChange();
			}

		} catch (Exception e) {
			throw e;
		}

		AppLogService.debug("Change request shall be created with state as '" //$NON-NLS-1$
				+ defCRState + "'."); //$NON-NLS-1$

		// Add all mapped attributes.
		addMappedChangeAttributes(syncItemAttrList, changeAttrList);

		String crid = "";

		ChangeRequest createdChange = null;

		String crURL = null;

		try {
			crid = csWrapper.submit(defCRState, changeAttrList);
			AppLogService.info("Created a new change-request " + crid //$NON-NLS-1$
					+ " for adapter-item " + itemid + "."); //$NON-NLS-1$ //$NON-NLS-2$

			// The ("", itemid) record becomes (crid, itemid) right after submit, before anything
			// else can fail. A later failure then leaves a sync record, and the item is not
			// submitted as a new CR a second time.
			syncBackup.removeSynchronization("", itemid);
			// update sync items with created change request id.
			// saves the synchronization records before any updates to ID and
			// URL mapping attributes during creation.
			syncBackup.addSynchronizationRecord(crid, itemid,
					"adaptertochange", syncTime); //$NON-NLS-1$
			storePendingSyncs(syncBackup);

			createdChange = getChangeRequestFromCrId(crid);

			crURL = getChangeRequestUrl(createdChange);

		}

		catch (Exception se) {
			logExceptionTrace(se);
			throw new Exception(
					ChangeGenericMessages.getString("failedCreateCr", itemid), se); //$NON-NLS-1$
		}

		// A failure here is only logged. The (crid, itemid) record is then not removed and is
		// retried as a sync record.
		try {
			// We are updating the items now. If the update fails
			// then we do not have
			// any real problem but just the user has to sort it out
			// himself.
			AppLogService
					.debug("Update adapter-item with id and url mapping attributes."); //$NON-NLS-1$

			syncItem.setAttributeValue(dataHelper.getKeyAttributes()
					.getSyncAdapterIDMapAttributeID(), crid);

			syncItem.setAttributeValue(dataHelper.getKeyAttributes()
					.getSyncAdapterURLMapAttributeID(), crURL);

			// createdChange is null when the lookup found no exact crid match. The method then
			// returns null.
			if (createdChange == null) {
				AppLogService
						.error(ChangeGenericMessages.getString("unableIdentifyCr", //$NON-NLS-1$ 
								crid));
			}

			syncBackup.removeSynchronization(crid, itemid);
			storePendingSyncs(syncBackup);
		} catch (OutOfMemoryError le) {
			AppLogService.error(ChangeGenericMessages.getString("cancelSync", //$NON-NLS-1$ 
					le.toString()));
			genericChangeSyncInstance.setStatus(8);
			throw le;
		} catch (SyncAdapterException e) {
			AppLogService.error(ChangeGenericMessages.getString(
					"failedUpdateKeyMapping", syncItem.getUniqueID()) //$NON-NLS-1$
					+ " " + e.toString()); //$NON-NLS-1$
			logExceptionTrace(e);

			if (e.toString().toLowerCase().indexOf("out of memory") >= 0) { //$NON-NLS-1$
				AppLogService
						.error(ChangeGenericMessages.getString("cancelSync2")); //$NON-NLS-1$
				throw e;
			}
		}

		AppLogService.debug("Exiting " + getClass().getName() //$NON-NLS-1$
				+ "->migrateAdapterToChange()"); //$NON-NLS-1$
		return createdChange;
	}

	/**
	 * URL order: the oslc_url already on the request (only when the adapter uses OSLC), then
	 * oslc_url fetched from the server, then the tokenless show-form URL. The server fetch happens
	 * even for adapters that do not use OSLC.
	 */
	private String getChangeRequestUrl(ChangeRequest changeRequest)
			throws Exception {
		String crURL = null;
		if (syncAdapter.useOslcUrlForUrlMapping()) {
			crURL = dataHelper.getAttributeValueAsString(changeRequest, "oslc_url");
		}
		if (crURL == null || crURL.isEmpty()) {
			Attribute[] attrs = csWrapper.getAttributes(changeRequest.getCrid(), Collections.singletonList("oslc_url"));
			if (attrs != null && attrs.length > 0) {
				crURL = attrs[0].getStringValue();
			}
			if (crURL == null || crURL.isEmpty()) {
				crURL = csWrapper.getTokenlessShowFormUrl(changeRequest.getCrid());
			}
		}
		return crURL;
	}

	private boolean syncChangeRequests(List<ChangeRequest> changeRequestList, Date syncTime)
			throws InterruptedException {
		AppLogService
				.debug("Invoking " + getClass().getName() + "->syncChangeRequests()"); //$NON-NLS-1$ //$NON-NLS-2$
		// Every failure turns into false. The caller then throws and the sync window is not
		// advanced.
		try {
			boolean errorsEncountered = synchronizeChangeRequests(changeRequestList, syncTime);
			return !errorsEncountered;
		} catch (InterruptedException e) {
			throw e;
		}
		catch (OutOfMemoryError le) {
			AppLogService.error(ChangeGenericMessages.getString("cancelSync", //$NON-NLS-1$ 
					le.toString()));
			genericChangeSyncInstance.setStatus(8);
		} catch (Exception e) {
			String errMsg = ChangeGenericMessages.getString("errWhileSync"); //$NON-NLS-1$
			AppLogService.error(errMsg + e.toString());

			if (e.toString().toLowerCase().indexOf("out of memory") >= 0) { //$NON-NLS-1$
				AppLogService.error(ChangeGenericMessages.getString("cancelSync2")); //$NON-NLS-1$
			}
		}
		AppLogService.debug("Exiting " + getClass().getName() //$NON-NLS-1$
				+ "->syncChangeRequests()"); //$NON-NLS-1$
		return false;
	}

	/**
	 * Synchronizes the given change requests with their mapped adapter items.
	 * 
	 * @param changeRequestList
	 *            The list of change requests that are currently available
	 *            modified since the last sync time of the pair.
	 * @param syncTime
	 *            Synchronization time.
	 * @return Boolean indicating whether errors were encountered.
	 *         <code>true</code> if errors occurred; <code>false</code>
	 *         otherwise.
	 * @throws Exception
	 */
	private boolean synchronizeChangeRequests(
			List<ChangeRequest> changeRequestList, Date syncTime)
			throws Exception {
		AppLogService
				.debug("Invoking " + getClass().getName() + "->synchronizeChangeRequests()"); //$NON-NLS-1$ //$NON-NLS-2$
		boolean errorsEncountered = false;
		for (ChangeRequest changeRequest : changeRequestList) {

			String crid = changeRequest.getCrid();
			String syncItemId = dataHelper
					.getAdapterIdMappingAttributeId(changeRequest);

			// Make sure the crid and the wiid are both available.
			if (syncItemId == null || syncItemId.isEmpty()) {
				AppLogService
						.error(ChangeGenericMessages.getString("crMissingMapInfo", //$NON-NLS-1$ 
								crid));
				errorsEncountered = true;
				continue;
			}

			/**
			 * Check if this change request needs to be synchronized in this
			 * sync process, if it has already failed during an earlier
			 * synchronize operation ignore the sync during this sync process
			 * and retry the sync operation at a later point of time.
			 */
			if (pendingChangeRequestsForSync.contains(crid)
					|| pendingAdapterItemsForSync.contains(syncItemId)) {
				AppLogService.info("Skipping synchronization of change-request " + crid + ", as it will be handled during pending records processing."); //$NON-NLS-1$ //$NON-NLS-2$
				continue;
			}

			// Written with an empty direction before the adapter item is fetched.
			// synchronizeBasedOnDirection fills in the direction. If the item cannot be found, the
			// record stays with an empty direction.
			syncBackup.addSynchronizationRecord(crid, syncItemId, "", syncTime);//$NON-NLS-1$
			storePendingSyncs(syncBackup);

			ISyncAdapterItem syncItem = getAdapterItemFromItemId(syncItemId);
			// Cannot locate the sync item, define an error and go ahead with
			// the next iteration
			if (syncItem == null) {
				AppLogService
						.error(ChangeGenericMessages.getString("unableToLocateAdapterItem", new Object[] { syncItemId, //$NON-NLS-1$ 
								crid }));
				errorsEncountered = true;
				continue;
			}

			try {
				boolean bRet = synchronizeBasedOnDirection(changeRequest,
						syncItem, syncTime);
				if (bRet) {
					errorsEncountered = true;
				}
			} catch (InterruptedException e) {
				throw e;
			} catch (OutOfMemoryError le) {
				AppLogService.error(ChangeGenericMessages.getString(
						"cancelSync", le.toString())); //$NON-NLS-1$
				genericChangeSyncInstance.setStatus(8);
				return true;
			} catch (Exception e) {
				logExceptionTrace(e);

				if (e.toString().toLowerCase().indexOf("out of memory") >= 0) { //$NON-NLS-1$
					AppLogService
							.error(ChangeGenericMessages.getString("cancelSync2")); //$NON-NLS-1$
					return true;
				}
			}
		}
		storePendingSyncs(syncBackup);
		AppLogService
				.debug("Exiting " + getClass().getName() + "->synchronizeChangeRequests()"); //$NON-NLS-1$ //$NON-NLS-2$
		return errorsEncountered;
	}

	/**
	 * Synchronizes the given adapter items with their mapped change requests.
	 * 
	 * @param syncItemList
	 *            The list of change adapter items that are currently available
	 *            modified since the last sync time of a pair.
	 * @param syncTime
	 *            Synchronization time.
	 * @return Boolean indicating whether errors were encountered.
	 *         <code>true</code> if errors occurred; <code>false</code>
	 *         otherwise.
	 * @throws SyncAdapterException
	 * @throws InterruptedException
	 */
	private boolean synchronizeAdapterItems(
			List<ISyncAdapterItem> syncItemList, Date syncTime)
			throws SyncAdapterException, InterruptedException {
		checkIsInterrupted();
		AppLogService
				.debug("Invoking " + getClass().getName() + "->synchronizeAdapterItems()"); //$NON-NLS-1$ //$NON-NLS-2$
		boolean errorsEncountered = false;
		Iterator<ISyncAdapterItem> iterator = syncItemList.iterator();
		while (iterator.hasNext()) {
			ISyncAdapterItem syncItem = iterator.next();
			String crid = syncItem.getChangeRequestUniqueID();
			String itemid = syncItem.getUniqueID();

			// Make sure the crid and the wiid are both available.
			if (crid == null || crid.isEmpty()) {
				AppLogService
						.error(ChangeGenericMessages.getString("adapterItemMissingMapInfo", //$NON-NLS-1$ 
								itemid));
				continue;
			}

			/**
			 * Check if this adapter item needs to be synchronized in this sync
			 * process, if it has already failed during an earlier sync
			 * operation ignore the sync during this sync process and retry the
			 * sync operation at a later point of time.
			 */
			if (pendingChangeRequestsForSync.contains(crid)
					|| pendingAdapterItemsForSync.contains(itemid)) {
				AppLogService.info("Skipping synchronization of adapter-item " + itemid + ", as it will be handled during pending records processing."); //$NON-NLS-1$ //$NON-NLS-2$
				continue;
			}

			syncBackup.addSynchronizationRecord(crid, itemid, "", syncTime); //$NON-NLS-1$
			storePendingSyncs(syncBackup);
			ChangeRequest changeRequest = null;
			Object[] args = { crid, itemid };
			try {
				changeRequest = getChangeRequestFromCrId(crid);
				// Cannot locate the change request, define an error and go
				// ahead with the next iteration
				if (changeRequest == null) {
					AppLogService
							.error(ChangeGenericMessages.getString("unableToLocateCr", //$NON-NLS-1$ 
									args));
					continue;
				}
			} catch (Exception e) {
				AppLogService
						.error(ChangeGenericMessages.getString("unableToLocateCr", //$NON-NLS-1$ 
								args));
				continue;
			}

			try {
				boolean bRet = synchronizeBasedOnDirection(changeRequest,
						syncItem, syncTime);
				if (bRet) {
					errorsEncountered = true;
				}
			} catch (InterruptedException e) {
				throw e;
			} catch (OutOfMemoryError le) {
				AppLogService.error(ChangeGenericMessages.getString(
						"cancelSync", le.toString())); //$NON-NLS-1$
				genericChangeSyncInstance.setStatus(8);
				return true;
			} catch (Exception e) {
				AppLogService.error(e.toString());

				if (e.toString().toLowerCase().indexOf("out of memory") >= 0) { //$NON-NLS-1$
					AppLogService
							.error(ChangeGenericMessages.getString("cancelSync2")); //$NON-NLS-1$
					return true;
				}
			} finally {
				// Remove the sync item from the current list.
				iterator.remove();
			}
		}
		storePendingSyncs(syncBackup);
		AppLogService
				.debug("Exiting " + getClass().getName() + "->synchronizeAdapterItems()"); //$NON-NLS-1$ //$NON-NLS-2$
		return errorsEncountered;
	}

	private boolean synchronizeBasedOnDirection(ChangeRequest changeRequest,
			ISyncAdapterItem syncItem, Date syncTime) throws Exception {
		Calendar changeUpdateTime = dataHelper
				.getLastModifyTimeOfChangeRequest(changeRequest);
		Calendar syncItemUpdateTime = dataHelper
				.getLastModifyTimeOfAdapterItem(syncItem);

		boolean errorsEncountered = false;
		// The side modified later is the source. A later adapter item makes compareValue negative
		// and data flows adapter to Change; a later CR flows Change to adapter.
		int compareValue = changeUpdateTime.getTime().compareTo(
				syncItemUpdateTime.getTime());

		// both have been updated as the same time, no need to synchronize
		if (compareValue == 0) {
			AppLogService.info(ChangeGenericMessages
					.getString("bothModifiedAtSameTime")); //$NON-NLS-1$
			return errorsEncountered;
		}

		String dateFormat = dataHelper.getChangeTemplateObject()
				.getDateformat();
		if (dateFormat == null || dateFormat.isEmpty()) {
			// The format is only used for the log lines below.
			dateFormat = "MM/dd/yyyy HH:mm:ss"; //$NON-NLS-1$
		}

		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		AppLogService.info("Synchronize change-request " + changeRequest.getCrid() //$NON-NLS-1$
				+ " and adapter-item " + syncItem.getUniqueID() + "."); //$NON-NLS-1$ //$NON-NLS-2$
		AppLogService
				.info(ChangeGenericMessages.getString(
						"adapterItemModifedAt", new Object[] { syncItem //$NON-NLS-1$
								.getUniqueID(),
								sdf.format(syncItemUpdateTime.getTime()) }));
		AppLogService.info(ChangeGenericMessages.getString("crModifiedAt", //$NON-NLS-1$
				new Object[] { changeRequest.getCrid(),
						sdf.format(changeUpdateTime.getTime()) }));

		if (compareValue < 0) {
			// synchronize from Sync Adapter to Change.
			boolean bRet = synchronizeBasedOnDirection(changeRequest, syncItem, syncTime,
					"adaptertochange"); //$NON-NLS-1$
			if (bRet) {
				errorsEncountered = true;
			}
		} else if (compareValue > 0) {
			// synchronize from Change to Sync Adapter.
			boolean bRet = synchronizeBasedOnDirection(changeRequest, syncItem, syncTime,
					"changetoadapter"); //$NON-NLS-1$
			if (bRet) {
				errorsEncountered = true;
			}
		}
		return errorsEncountered;
	}

	private boolean synchronizeBasedOnDirection(ChangeRequest changeRequest,
			ISyncAdapterItem syncItem, Date syncTime, String syncState)
			throws Exception {
		boolean errorsEncountered = false;

		String crid = changeRequest.getCrid();
		String itemid = syncItem.getUniqueID();

		String syncDirection = syncState;

		// This is to ensure that the next time a state value change is made
		// during the actual synchronization, that state value remains the sync
		// direction for synchronizing that particular pair.
		SyncRecord record = syncBackup.getSyncRecord(crid, itemid);
		// The direction stored in the backup wins over the one derived from modify times. Writing
		// to one side updates its modify time, so a retried pair could otherwise flip direction
		// halfway. A record with an empty direction is replaced, keeping its original time, so the
		// next retry inherits this direction.
		if (record == null) {
			syncBackup.addSynchronizationRecord(crid, itemid, syncState,
					syncTime);
			storePendingSyncs(syncBackup);
		} else if (record.getSyncDirection().isEmpty()) {
			// this override the sync direction
			Date syncDate = record.getLastMigrateOrSyncTime();
			syncBackup.removeSynchronization(crid, itemid);
			syncBackup.addSynchronizationRecord(crid, itemid, syncState,
					syncDate);
			storePendingSyncs(syncBackup);
		} else {
			// sync record that synchronization will be based on sync direction
			// specified in the sync backup.
			syncDirection = record.getSyncDirection();
		}

		if (syncDirection.equals("adaptertochange")) { //$NON-NLS-1$
			boolean bRet = syncAdapterToChange(changeRequest, syncItem, syncTime);
			if (bRet) {
				errorsEncountered = true;
			}
		} else if (syncDirection
				.equals("changetoadapter")) { //$NON-NLS-1$
			boolean bRet = syncChangeToAdapter(changeRequest, syncItem, syncTime);
			if (bRet) {
				errorsEncountered = true;
			}
		}

		// The record is removed only when the whole pair synchronized without error. Otherwise it
		// stays with its direction for pending-record processing.
		if (!errorsEncountered) {
			// sync success
			syncBackup.removeSynchronization(changeRequest.getCrid(), syncItem
					.getUniqueID());
			storePendingSyncs(syncBackup);
		}
		return errorsEncountered;
	}

	private boolean syncAdapterToChange(ChangeRequest changeRequest,
			ISyncAdapterItem syncItem, Date syncTime)
			throws Exception {
		checkIsInterrupted();
		AppLogService
				.debug("Invoking " + getClass().getName() + "->syncAdapterToChange()"); //$NON-NLS-1$ //$NON-NLS-2$

		// Obtain the dcmid of the change request
		String modifiableDcmId = "";
		try {
			modifiableDcmId = dataHelper.getDcmIdOfChangeRequest(changeRequest);
		} catch (Exception e) {
			AppLogService.error(e.toString());
			return true;
		}

		// Check whether the change request is modifiable, if not log an error
		// and continue with the next item.
		if (modifiableDcmId != null && !modifiableDcmId.isEmpty()
				&& !modifiableDcmId.equals(dcmId)) {
			syncBackup.removeSynchronization(changeRequest.getCrid(), syncItem
					.getUniqueID());
			storePendingSyncs(syncBackup);
			AppLogService
					.warn(ChangeGenericMessages.getString(
							"crNotModifiable2", new Object[] { //$NON-NLS-1$
									changeRequest.getCrid(), dcmId,
									modifiableDcmId }));
			return false;
		}

		boolean errorsEncountered = false;

		// Get all the mapped change attributes and sync adapter attributes
		List<ISyncAdapterItemAttribute> syncItemAttributes = syncItem
				.getAllAttributes();
		List<Attribute> changeRequestAttributes = new ArrayList<Attribute>();

		String changeIdMapAttrId = dataHelper.getKeyAttributes()
				.getChangeIDMapAttributeID();
		String changeUrlMapAttrId = dataHelper.getKeyAttributes()
				.getChangeURLMapAttributeID();

		// This table will keep track of the list of attributes that are missing
		// in the sync adapter item.
		HashMap<String, String> missingAttrTable = getChangeToAdapterAttributeMapTable();

		String crid = changeRequest.getCrid();
		String itemid = syncItem.getUniqueID();
		AppLogService.info("Update change-request " + crid + " with adapter-item " + itemid + "."); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < syncItemAttributes.size(); i++) {
			try {
				ISyncAdapterItemAttribute syncItemAttribute = (ISyncAdapterItemAttribute) syncItemAttributes
						.get(i);
				String syncItemAttrId = syncItemAttribute.getAttributeUniqueID();

				String attrValue = syncItemAttribute.getAttributeValue();

				String rtcAttrName = dataHelper
						.getChangeAttrIdFromSyncAdapterAttrId(syncItemAttrId);

				if (rtcAttrName == null || rtcAttrName.length() < 1) {
					continue;
				} else {
					// since we have found an attribute. remove it from the
					// table.
					missingAttrTable.remove(rtcAttrName);
				}

				// crstatus is left out here because it changes only through
				// updateChangeRequestState, which makes a transition.
				if (rtcAttrName.compareTo("problem_number") == 0 //$NON-NLS-1$
						|| rtcAttrName.compareTo("modify_time") == 0 //$NON-NLS-1$
						|| rtcAttrName.compareTo("oslc_url") == 0 //$NON-NLS-1$
						|| rtcAttrName.compareTo(changeIdMapAttrId) == 0
						|| rtcAttrName.compareTo(changeUrlMapAttrId) == 0
						|| rtcAttrName.compareTo("crstatus") == 0 //$NON-NLS-1$
				) { // crstatus attribute is of special type,
					// need to be handled separately
					continue;
				}

				String syncState = getSyncDirectionFromAdapterItemId(syncItemAttrId);

				if (!(syncState.compareTo("on") == 0 || syncState //$NON-NLS-1$
						.compareTo("adaptertochange") == 0)) { //$NON-NLS-1$
					continue;
				}

				// process all the attributes only when there is a value.
				if (attrValue != null) {
					String attrStrValue = ""; //$NON-NLS-1$

					try {
						attrStrValue = dataHelper
								.getAttributeValueAsString(changeRequest,
										rtcAttrName);
					} catch (Exception e) {
						AppLogService.error(e.toString());
						attrStrValue = ""; //$NON-NLS-1$
					}

					AppLogService
							.debug("Preparing to update change-request attribute '" //$NON-NLS-1$
									+ rtcAttrName
									+ "' with adapter-item attribute '" //$NON-NLS-1$
									+ syncItemAttrId + "'."); //$NON-NLS-1$

					// Adapter-to-Change key: "adapter attr,change attr,value". This is the reverse
					// of the key used when migrating a CR.
					String globalCampValue = syncItemAttrId + ","
							+ rtcAttrName + "," + attrValue; //$NON-NLS-1$


					String newValue = getValueFromAttributeHashMap(globalCampValue);
					if (newValue == null) {
						newValue = attrValue;
					}

					// When the adapter value is marked as truncated, the CR value is cut to the
					// same limit before comparing. Otherwise a long CR value would never equal its
					// truncated copy and would be written back on every run.
					int maxLength = syncItemAttribute.getAttributeSizeLimit();
					if (maxLength > 0) {
						if (TruncationUtils.valueIsTruncated(newValue)) {
							// newValue is truncated, we should truncate
							// attrStrValue of rtc for correct comparison.
							attrStrValue = TruncationUtils.truncate(
									attrStrValue, maxLength);
						}
					}

					// Values are compared after turning CRLF into LF and trimming. For example,
					// "a\r\nb " equals "a\nb", so line-ending or trailing-space differences cause
					// no update.
					if (attrStrValue != null
							&& attrStrValue.replaceAll("\r\n", "\n").trim()
									.equals(
											newValue.replaceAll("\r\n", "\n")
													.trim())) {
						// do not try to update if the value is the same.
						AppLogService
								.debug("Attribute value not changed. Skipping update."); //$NON-NLS-1$
						continue;
					}

					// should be at the end (set the attribute value, as
					// truncation is done)
					Attribute changeAttr = dataHelper.getAttribute(
							rtcAttrName, newValue);

					// The ID and URL mapping attributes are not updated here.
					String changeIDMappedId = dataHelper
							.getChangeTemplateObject().getIdmapping()
							.getChangeattr().getAttrid();
					String changeURLMappedId = dataHelper
							.getChangeTemplateObject().getUrlmapping()
							.getChangeattr().getAttrid();

					// The ID and URL mapping attributes are never rewritten from the adapter side.
					if (rtcAttrName.compareTo(changeIDMappedId) != 0
							&& rtcAttrName.compareTo(changeURLMappedId) != 0) {
						AppLogService.debug("Preparing to set attribute '" //$NON-NLS-1$
								+ rtcAttrName + "' with value '" + newValue //$NON-NLS-1$
								+ "'."); //$NON-NLS-1$
						if (changeAttr != null) {
							changeRequestAttributes.add(changeAttr);
						}
					}
				}
			} catch (OutOfMemoryError le) {
				AppLogService.error(ChangeGenericMessages.getString(
						"cancelSync", le.toString())); //$NON-NLS-1$
				genericChangeSyncInstance.setStatus(8);
				return true;
			} catch (Exception se) {
				logExceptionTrace(se);

				if (se.toString().toLowerCase().indexOf("out of memory") >= 0) { //$NON-NLS-1$
					AppLogService
							.error(ChangeGenericMessages.getString("cancelSync2")); //$NON-NLS-1$
					return true;
				}
			}
		}

		// Clear the change request attributes that are mapped but were not
		// found in the sync adapter item.
		updateTableForMissingChangeAttributes(changeRequest,
				changeRequestAttributes, missingAttrTable);

		// All attribute changes, including cleared ones, go in one call. A failure is recorded,
		// but the state, comments and attachments are still processed.
		if (changeRequestAttributes.size() > 0) {
			try {
				csWrapper.setAttributes(crid, changeRequestAttributes);
			} catch (Exception e2) {
				errorsEncountered = true;
				AppLogService.error(ChangeGenericMessages
						.getString("problemsDuringAttrModification") + e2.toString()); //$NON-NLS-1$
				AppLogService
						.debug("Problems encountered during attribute modification."); //$NON-NLS-1$
				logExceptionTrace(e2);
			}
		}

		// Now if the state has been modified we will have to do
		// a transition, so we transition the state here.
		try {
			// The state transition comes after the attribute update and is a separate call.
			updateChangeRequestState(changeRequest, syncItem);
		} catch (Exception e5) {
			errorsEncountered = true;
			AppLogService.error(ChangeGenericMessages.getString(
					"unableToUpdateCrStatus", crid) + e5.toString()); //$NON-NLS-1$
			logExceptionTrace(e5);
		}

		if (syncAdapter.supportsCommentHistory()
				&& dataHelper.getChangeTemplateObject().isSynccommenthistory()) {
			try {
				synchronizeTransitionLog(crid, syncItem, syncTime);
			} catch (OutOfMemoryError le) {
				AppLogService.error(ChangeGenericMessages.getString(
						"cancelSync", le.toString())); //$NON-NLS-1$
				genericChangeSyncInstance.setStatus(8);
				return true;
			} catch (Exception e6) {
				AppLogService
						.error(ChangeGenericMessages
								.getString("unableToUpdateTransLog", crid)); //$NON-NLS-1$
				logExceptionTrace(e6);

				if (e6.toString().toLowerCase().indexOf("out of memory") >= 0) { //$NON-NLS-1$
					AppLogService
							.error(ChangeGenericMessages.getString("cancelSync2")); //$NON-NLS-1$
					return true;
				}

				errorsEncountered = true;
			}
		}

		// Attachment(s)
		boolean attachmentErrors = processAttachments(crid, syncItem, syncTime);

		if (attachmentErrors) {
			errorsEncountered = true;
		}

		try {
			// Synergy Tasks Integration
			if (syncAdapter.supportsSynergyTasks()
					&& dataHelper.getChangeTemplateObject()
							.isSyncsynergytasks()) {
				synchronizeAssociatedTasks(changeRequest.getCrid(), syncItem);
			}
		} catch (OutOfMemoryError le) {
			AppLogService.error(ChangeGenericMessages.getString(
					"cancelSync", le.toString())); //$NON-NLS-1$
			genericChangeSyncInstance.setStatus(8);
			return true;
		} catch (Exception e) {
			AppLogService.error(ChangeGenericMessages.getString(
					"failedToSyncAssociatedTasks", new Object[] { crid, itemid })); //$NON-NLS-1$
			logExceptionTrace(e);

			if (e.toString().toLowerCase().indexOf("out of memory") >= 0) { //$NON-NLS-1$
				AppLogService
						.error(ChangeGenericMessages.getString("cancelSync2")); //$NON-NLS-1$
				return true;
			}

			errorsEncountered = true;
		}
		AppLogService
				.debug("Exiting " + getClass().getName() + "->syncAdapterToChange()"); //$NON-NLS-1$ //$NON-NLS-2$
		return errorsEncountered;
	}

	/**
	 * Updates the adapter item with the values of the change request.
	 */
	private boolean syncChangeToAdapter(ChangeRequest changeRequest,
			ISyncAdapterItem syncItem, Date syncTime)
			throws Exception {
		checkIsInterrupted();
		AppLogService
				.debug("Invoking " + getClass().getName() + "->syncChangeToAdapter()"); //$NON-NLS-1$ //$NON-NLS-2$

		boolean errorsEncountered = false;
		String crid = changeRequest.getCrid();
		String wiid = syncItem.getUniqueID();

		Attribute[] changeAttributes = csWrapper.getAttributes(crid,
				releventChangeAttrList);

		List<ISyncAdapterItemAttribute> itemAttrList = syncItem
				.getAllAttributes();
		String changeIdMapAttrId = dataHelper.getKeyAttributes()
				.getChangeIDMapAttributeID();
		String changeUrlMapAttrId = dataHelper.getKeyAttributes()
				.getChangeURLMapAttributeID();
		HashMap<String, String> attrMap = new HashMap<String, String>();

		// This table will keep track of the list of attributes that are missing
		// in the sync adapter item.
		HashMap<String, String> missingAttrTable = getAdapterToChangeAttributeMapTable();

		AppLogService.info("Update adapter-item " + wiid + " with change-request " + crid + "."); //$NON-NLS-1$ //$NON-NLS-2$
		String crStatus = ""; //$NON-NLS-1$
		String oslcUrl = null;

		String idMapAttr = dataHelper.getChangeTemplateObject().getIdmapping().getSyncadapterattr().getAttrid();
		String urlMapAttr = dataHelper.getChangeTemplateObject().getUrlmapping().getSyncadapterattr().getAttrid();

		for (Attribute changeAttr : changeAttributes) {
			try {
				String rtcAttrName = changeAttr.getName();

				if (rtcAttrName.equals("crstatus")) {//$NON-NLS-1$
					crStatus = changeAttr.getStringValue();
				}

				if (rtcAttrName.equals("oslc_url")) {//$NON-NLS-1$
					oslcUrl = changeAttr.getStringValue();
				}

				String syncItemAttrId = dataHelper
						.getAdapterAttributeIdFromChangeAttributeId(rtcAttrName);

				if (syncItemAttrId == null || syncItemAttrId.length() < 1) {
					continue;
				} else {
					// since we have found an attribute. remove it from the
					// table.
					missingAttrTable.remove(syncItemAttrId);
				}

				// We dont want to allow the problem_number,modify_time
				// attributes
				// to be overwritten Also, we will not touch the crstatus
				// attribute. The OSLC Url attribute should not be
				// synced ever.
				if (syncItemAttrId.equals("problem_number") || //$NON-NLS-1$
						syncItemAttrId.equals("modify_time") || //$NON-NLS-1$
						syncItemAttrId.equals("oslc_url") || //$NON-NLS-1$
						syncItemAttrId.equals(changeIdMapAttrId) ||
						syncItemAttrId.equals(changeUrlMapAttrId) ||
						syncItemAttrId.equals("crstatus")) {//$NON-NLS-1$

					continue;
				}

				// The direction is looked up through the Change attribute id.
				String syncState = getSyncDirectionFromChangeAttributeId(rtcAttrName);

				if (!(syncState.equals("on") || syncState //$NON-NLS-1$
						.equals("changetoadapter"))) { //$NON-NLS-1$
					continue;
				}

				String attrStrValue = dataHelper
						.getAttributeValueAsString(changeAttr);

				if (attrStrValue == null) {
					continue;
				}

				AppLogService
						.debug("Preparing to update adapter-item attribute '" //$NON-NLS-1$
								+ syncItemAttrId
								+ "' with change-request attribute '" //$NON-NLS-1$
								+ rtcAttrName + "'."); //$NON-NLS-1$
				// Change-to-adapter key: "change attr,adapter attr,value".
				String globalCampValue = rtcAttrName + ","
						+ syncItemAttrId + "," + attrStrValue; //$NON-NLS-1$

				String newValue = getValueFromAttributeHashMap(globalCampValue);

				if (newValue == null) {
					newValue = attrStrValue;
				}

				String oldValueInAdapterServer = "";

				// truncate the adapter value, so we can compare it with the
				// truncated rtc value.
				int maxLength = -1;
				try {

					ISyncAdapterItemAttribute syncAttr = getAdapterAttribute(
							itemAttrList, syncItemAttrId);

					if (syncAttr != null) {
						oldValueInAdapterServer = syncAttr.getAttributeValue();
						maxLength = syncAttr.getAttributeSizeLimit();
					}
				} catch (Exception e) {
					// don't set anything, if aborted
					AppLogService.error(e);
				}

				// A null existing value skips the comparison, so the new value is always written.
				if (oldValueInAdapterServer == null) {
					AppLogService.debug("Existing value is null.");
				} else {
					// This is the mirror of the Change side: if the existing adapter value is
					// marked as truncated, the new value is cut to the adapter's limit before
					// comparing.
					if (maxLength > 0) {
						if (TruncationUtils.valueIsTruncated(oldValueInAdapterServer)) {
							newValue = TruncationUtils.truncate(newValue, maxLength);
						}
					}

					if (oldValueInAdapterServer.replaceAll("\r\n", "\n").trim()
							.equals(newValue.replaceAll("\r\n", "\n").trim())) {
						// do not try to update if the value is the same.
						AppLogService
								.debug("Attribute value has not changed. Skipping update."); //$NON-NLS-1$
						continue;
					}
				}

				// The mapping attributes are skipped. Any other value is cut to the adapter's
				// limit before it is queued.
				if (!syncItemAttrId.equals(idMapAttr) && !syncItemAttrId.equals(urlMapAttr)) {
					newValue = TruncationUtils.truncate(newValue, maxLength);
					attrMap.put(syncItemAttrId, newValue);
					AppLogService.debug("Preparing to set attribute '" //$NON-NLS-1$
							+ syncItemAttrId + "' with value '" + newValue //$NON-NLS-1$
							+ "'."); //$NON-NLS-1$
				} else {
					AppLogService.debug("Not allowed to sync the ID and URL mapped attributes. Skipping..."); //$NON-NLS-1$
				}
			} catch (OutOfMemoryError le) {
				AppLogService.debug("Out of memory exception.");
				AppLogService
						.error(ChangeGenericMessages.getString("cancelSync", //$NON-NLS-1$ 
								le.toString()));
				genericChangeSyncInstance.setStatus(8);
				return true;
			} catch (Exception e) {
				logExceptionTrace(e);

				if (e.toString().toLowerCase().indexOf("out of memory") >= 0) { //$NON-NLS-1$
					AppLogService
							.error(ChangeGenericMessages.getString("cancelSync2")); //$NON-NLS-1$
					return true;
				}
			}
		}

		// Clear the adapter item attributes that are mapped but were not
		// found in the change request.
		updateTableForMissingAdapterAttributes(itemAttrList, attrMap,
				missingAttrTable);

		// With OSLC URL mapping, the URL mapping attribute is rewritten whenever it differs from
		// the CR's oslc_url.
		if (syncAdapter.useOslcUrlForUrlMapping() && oslcUrl != null) {
			ISyncAdapterItemAttribute urlAttr = getAdapterAttribute(itemAttrList, urlMapAttr);
			String urlAttrValue = null;
			if (urlAttr != null) {
				urlAttrValue = urlAttr.getAttributeValue();
				if (urlAttrValue == null) {
					urlAttrValue = "";
				}
			}

			if (!oslcUrl.equals(urlAttrValue)) {
				attrMap.put(urlMapAttr, oslcUrl);
			}
		}

		try {
			// All adapter attribute changes go in one call.
			syncItem.setAttributeValue(attrMap);
		} catch (OutOfMemoryError le) {
			AppLogService.error(ChangeGenericMessages.getString("cancelSync", //$NON-NLS-1$ 
					le.toString()));
			genericChangeSyncInstance.setStatus(8);
			return true;
		} catch (Exception se) {
			errorsEncountered = true;

			AppLogService.error(ChangeGenericMessages
					.getString("problemsDuringAttrModification") + se.toString()); //$NON-NLS-1$
			AppLogService
					.debug("Problems encountered during attribute modification."); //$NON-NLS-1$
			logExceptionTrace(se);

			if (se.toString().toLowerCase().indexOf("out of memory") >= 0) { //$NON-NLS-1$
				AppLogService
						.error(ChangeGenericMessages.getString("cancelSync2")); //$NON-NLS-1$
				return true;
			}

		}

		// Update the state
		try {
			if (dataHelper.getChangeTemplateObject().isSyncstatus()) {
				// get the state name for the other product.
				String rtcState = dataHelper
						.getAdapterStateValueFromChangeStateValue(crStatus);
				if (rtcState.length() > 0) {
					ISyncAdapterItemState syncAdapterState = syncItem
							.getState();
					String adapterState = syncAdapterState.getStateValue();

					// Get the list of origin states in the adapter.
					List<String> allowedStateList = dataHelper
							.getOriginStatesFromChangeState(crStatus);

					// Only if the state has been modified are we updating it.
					if (adapterState.compareTo(rtcState) != 0) {
						// if the adapter's current state is an origin state of
						// the change system's current state, we do not
						// transition.
						if (allowedStateList.contains(adapterState)) {
							// do nothing, cannot transition
						} else {
							// Now set the state on the adapter item with the
							// state transition comment from the change
							// transition logs.
							if (syncAdapterState instanceof ISyncAdapterItemState2) {
								// The comment comes from the CR's latest matching transition entry
								// and is cut to the item's comment limit. It is "" when none is
								// found.
								String stateTransitionComment = ""; //$NON-NLS-1$

								StateTransitionCommentHistory transitionComment = getStateTransitionComment(
										crid, crStatus);

								ISyncAdapterItemState2 newState = (ISyncAdapterItemState2) syncAdapterState;
								newState.setStateValue(rtcState);

								// Set the state transition comment
								// if we have
								// any
								if (transitionComment != null) {
									String commentBody = transitionComment.getBody();
									if (commentBody == null) {
										commentBody = ""; //$NON-NLS-1$
									}
									stateTransitionComment = TruncationUtils
											.truncate(commentBody,
													syncItem
															.getCommentSizeLimit());
								}
								newState
										.setStateTransitionComment(stateTransitionComment);
								syncItem.setStateValue(newState);

							} else {
								syncItem.setStateValue(rtcState);
							}
						}
					}
				}
			}
		} catch (OutOfMemoryError le) {
			AppLogService.error(ChangeGenericMessages.getString("cancelSync", //$NON-NLS-1$ 
					le.toString()));
			genericChangeSyncInstance.setStatus(8);
			return true;
		} catch (Exception e11) {
			errorsEncountered = true;

			AppLogService.error(ChangeGenericMessages
					.getString("problemsDuringStateModification") + e11.toString()); //$NON-NLS-1$
			AppLogService
					.debug("Problems encountered during state modification."); //$NON-NLS-1$
			logExceptionTrace(e11);

			if (e11.toString().toLowerCase().indexOf("out of memory") >= 0) { //$NON-NLS-1$
				AppLogService
						.error(ChangeGenericMessages.getString("cancelSync2")); //$NON-NLS-1$
				return true;
			}
		}

		if (syncAdapter.supportsCommentHistory()) {
			try {
				if (dataHelper.getChangeTemplateObject()
						.isSynccommenthistory()) {
					synchronizeTransitionLog(crid, syncItem, syncTime);
				}
			} catch (OutOfMemoryError le) {
				AppLogService.error(ChangeGenericMessages.getString("cancelSync", //$NON-NLS-1$ 
						le.toString()));
				genericChangeSyncInstance.setStatus(8);
				return true;
			} catch (Exception e10) {
				AppLogService
						.error(ChangeGenericMessages.getString("unableToSyncTransitionLog", new Object[] { //$NON-NLS-1$
								crid, wiid, e10.toString() }));
				logExceptionTrace(e10);

				if (e10.toString().toLowerCase().indexOf("out of memory") >= 0) { //$NON-NLS-1$
					AppLogService.error(ChangeGenericMessages.getString("cancelSync2")); //$NON-NLS-1$
					return true;
				}

				errorsEncountered = true;
			}
		}

		boolean attachmentErrors = processAttachments(crid, syncItem, syncTime);

		if (attachmentErrors) {
			errorsEncountered = true;
		}

		try {
			// Synergy Tasks Integration
			if (syncAdapter.supportsSynergyTasks() && dataHelper.getChangeTemplateObject().isSyncsynergytasks()) {
				synchronizeAssociatedTasks(crid, syncItem);
			}
		} catch (OutOfMemoryError le) {
			AppLogService.error(ChangeGenericMessages.getString("cancelSync", //$NON-NLS-1$ 
					le.toString()));
			genericChangeSyncInstance.setStatus(8);
			return true;
		} catch (Exception e) {
			AppLogService
					.error(ChangeGenericMessages
							.getString("failedToSyncAssociatedTasks", new Object[] { crid, wiid })); //$NON-NLS-1$
			logExceptionTrace(e);

			if (e.toString().toLowerCase().indexOf("out of memory") >= 0) { //$NON-NLS-1$
				AppLogService
						.error(ChangeGenericMessages.getString("cancelSync2")); //$NON-NLS-1$
				return true;
			}

			errorsEncountered = true;
		}

		AppLogService
				.debug("Exiting " + getClass().getName() + "->syncChangeToAdapter()"); //$NON-NLS-1$ //$NON-NLS-2$
		return errorsEncountered;
	}

	/**
	 * Linear search by attribute id. Returns null when the list is null or has no such attribute.
	 */
	private ISyncAdapterItemAttribute getAdapterAttribute(
			List<ISyncAdapterItemAttribute> itemAttrList, String syncItemAttrId)
			throws SyncAdapterException {
		ISyncAdapterItemAttribute attr = null;
		if (itemAttrList != null) {
			for (ISyncAdapterItemAttribute lattr : itemAttrList) {
				if (lattr.getAttributeUniqueID().equals(syncItemAttrId)) {
					attr = lattr;
					break;
				}
			}
		}
		return attr;
	}

	/**
	 * As called, startTimeStr holds the upper bound and endTimeStr the lower bound. The window is
	 * half-open, so a CR created exactly on a boundary falls into one window only. Only CRs
	 * without the ID mapping attribute are returned, that is, ones not yet migrated. A custom
	 * query is ANDed in its own parentheses.
	 */
	private String constructQueryToFetchNewChangeRequests(
			String changeIdMapAttrId, String queryString, String startTimeStr,
			String endTimeStr) {
		String strQuery = "cvtype='problem' and not has_attr('" //$NON-NLS-1$
				+ changeIdMapAttrId + "')" //$NON-NLS-1$
				+ " and " //$NON-NLS-1$
				+ "(" + "create_time" + " >= time('" + endTimeStr + "')" //$NON-NLS-1$ //$NON-NLS-2$
				+ ")" + " and " + "(" + "create_time" + " < time('" //$NON-NLS-1$ //$NON-NLS-2$
				+ startTimeStr + "')" + ")"; //$NON-NLS-1$ //$NON-NLS-2$

		if (queryString != null && !queryString.trim().isEmpty()) {
			strQuery += " and (" + queryString + ")";
		}

		return strQuery;
	}

	/**
	 * Same bound order as the query for new CRs, but over modify_time, and only for CRs that
	 * already carry the ID mapping attribute.
	 */
	private String constructQueryToFetchModifiedChangeRequests(
			String changeIdMapAttrId, String queryString, Boolean includeQuery,
			String startTimeStr, String endTimeStr) {
		String strQuery = "(cvtype='problem') and (has_attr('" //$NON-NLS-1$
				+ changeIdMapAttrId + "'))"; //$NON-NLS-1$
		String timeQuery = "(" + "modify_time" + " >= time('" + endTimeStr + "')" + ")" //$NON-NLS-1$ //$NON-NLS-2$
				+ " and " + "(" + "modify_time" + " < time('" + startTimeStr //$NON-NLS-1$ //$NON-NLS-2$
				+ "')" + ")"; //$NON-NLS-1$

		if (queryString != null && !queryString.trim().isEmpty()) {
			// With include true, CRs matching the custom query are synchronized whatever their
			// modify time. With false, the custom query only narrows the time window. includeQuery
			// is set together with queryString, so it is not null here.
			if (includeQuery)
				strQuery += " and" + " ( " + timeQuery + " or ("
						+ queryString + ") )";
			else
				strQuery += " and" + " " + timeQuery + " and ("
						+ queryString + ")";
		} else {
			strQuery += " and " + timeQuery;
		}

		return strQuery;
	}

	/**
	 * Returns null when no custom query is set. Needs syncServerPropertiesHelper, which
	 * doQueryAndSynchronize creates, and a non-null query string from it.
	 */
	private Map<String, String> getUserDefinedChangeQuery() {
		AppLogService.debug("Invoking " + getClass().getName() //$NON-NLS-1$
				+ "->getUserDefinedChangeQuery()"); //$NON-NLS-1$

		Map<String, String> changePropsMap = null;

		String rtcUserDefinedQuery = syncServerPropertiesHelper
				.getChangeCustomQuery();

		if (!rtcUserDefinedQuery.isEmpty()) {
			changePropsMap = new HashMap<String, String>();
			changePropsMap.put("query", //$NON-NLS-1$
					rtcUserDefinedQuery);
			changePropsMap.put("include", //$NON-NLS-1$
					syncServerPropertiesHelper.getChangeCustomQueryMode());
		}

		AppLogService.debug("Exiting " + getClass().getName() //$NON-NLS-1$
				+ "->getUserDefinedChangeQuery()"); //$NON-NLS-1$

		return changePropsMap;
	}

	/**
	 * A null server result becomes an immutable empty list; otherwise the result is a fixed-size
	 * Arrays.asList view. Callers must not add or remove elements. A null countMsgKey turns off
	 * the count and id logging.
	 */
	@SuppressWarnings("unchecked")
	private List<ChangeRequest> executeChangeQuery(String strQuery,
			List<String> returnAttrNames, String countMsgKey)
			throws Exception {

		AppLogService.debug("Invoking " + getClass().getName() //$NON-NLS-1$
				+ "->executeChangeQuery()"); //$NON-NLS-1$
		AppLogService.info("Query String: " + strQuery); //$NON-NLS-1$

		ChangeRequest[] changeRequestList;
		List<ChangeRequest> changeRequestsList = Collections.emptyList();

		try {
			changeRequestList = csWrapper.query(strQuery, returnAttrNames);
			if (changeRequestList != null) {
				changeRequestsList = Arrays.asList(changeRequestList);
			}

			if (countMsgKey != null) {
				AppLogService.info(ChangeGenericMessages.getString(
						countMsgKey, Integer.toString(changeRequestsList
								.size())));

				if (AppLogService.isDebugEnabled()) {
					for (ChangeRequest changeRequest : changeRequestsList) {
						String crid = changeRequest.getCrid();
                        AppLogService.debug(crid);
					}
				}
			}
		} catch (Exception e) {
			throw new Exception("Failed to execute query.", e);
		}

		AppLogService.debug("Exiting " + getClass().getName() //$NON-NLS-1$
				+ "->executeChangeQuery()"); //$NON-NLS-1$

		return changeRequestsList;
	}

	/**
	 * Queries for new adapter items created after migrateStartTime
	 * 
	 * @param migrateStartTime
	 * @return
	 * @throws Exception
	 */
	private List<ISyncAdapterItem> queryForNewAdapterItems(
			Calendar migrateStartTime) throws Exception {

		AppLogService
				.debug("Invoking " + getClass().getName() + "->queryForNewAdapterItems()"); //$NON-NLS-1$ //$NON-NLS-2$

		AppLogService.info("Query for adapter items created after '" //$NON-NLS-1$
				+ migrateStartTime.getTime() + "'."); //$NON-NLS-1$

		List<ISyncAdapterItem> newSyncItems = Collections.emptyList();
		try {
			newSyncItems = syncAdapter
					.getNewSyncItems(getTimeLocalToAdapterServer(migrateStartTime.getTime()));

			// If there are no items to be processed, use an empty list.
			if (newSyncItems == null) {
				newSyncItems = Collections.emptyList();
			}

			AppLogService
					.info(ChangeGenericMessages.getString(
							"numOfNewSyncAdapterItems", Integer.toString(newSyncItems.size()))); //$NON-NLS-1$

			if (AppLogService.isDebugEnabled()) {
				for (ISyncAdapterItem itemUniv : newSyncItems) {
					String uniId = itemUniv.getUniqueID();
                    AppLogService.debug(uniId);
				}
			}
		} catch (SyncAdapterException e) {
			throw new Exception(ChangeGenericMessages.getString("failedToGetNewSyncItems", dataHelper.getSyncAdaperName()), e); //$NON-NLS-1$
		}

		AppLogService.debug("Exiting " + getClass().getName() //$NON-NLS-1$
				+ "->queryForNewAdapterItems()"); //$NON-NLS-1$

		return newSyncItems;
	}

	/**
	 * Queries for modified adapter items modified between syncStartTime and
	 * syncEndTime
	 * 
	 * @param syncStartTime
	 * @param syncEndTime
	 * @return
	 * @throws Exception
	 */
	private List<ISyncAdapterItem> queryForModifiedAdapterItems(
			Calendar syncStartTime, Calendar syncEndTime, boolean firstQuery)
			throws Exception {

		AppLogService
				.debug("Invoking " + getClass().getName() + "->queryForModifiedAdapterItems()"); //$NON-NLS-1$ //$NON-NLS-2$

		AppLogService.info("Query for adapter items modified between '" //$NON-NLS-1$
				+ syncStartTime.getTime() + "' and '" + syncEndTime.getTime() + "'."); //$NON-NLS-1$ //$NON-NLS-2$

		List<ISyncAdapterItem> syncItems = Collections.emptyList();
		try {
			syncItems = syncAdapter.getModifiedAdapterItems(
					getTimeLocalToAdapterServer(syncStartTime.getTime()),
                    getTimeLocalToAdapterServer(syncEndTime.getTime()),
                    firstQuery);

			AppLogService
					.info(ChangeGenericMessages.getString(
							"numOfModifiedSyncAdapterItems", Integer.toString(syncItems.size()))); //$NON-NLS-1$

			if (AppLogService.isDebugEnabled()) {
				for (ISyncAdapterItem syncItem : syncItems) {
					String syncitemId = syncItem.getUniqueID();
                    AppLogService.debug(syncitemId);
				}
			}
		} catch (SyncAdapterException e) {
			throw new Exception(ChangeGenericMessages.getString("failedToGetModifiedSyncItems", dataHelper.getSyncAdaperName()), e); //$NON-NLS-1$
		}

		AppLogService.debug("Exiting " + getClass().getName() //$NON-NLS-1$
				+ "->queryForModifiedAdapterItems()"); //$NON-NLS-1$

		return syncItems;
	}

	/**
	 * Single-instant variant used by non-windowed adapters. The shifted time goes into a Calendar
	 * in the JVM default zone.
	 */
	private List<ISyncAdapterItem> queryForModifiedAdapterItems(
			Calendar syncStartTime)
			throws Exception {

		AppLogService
				.debug("Invoking " + getClass().getName() + "->queryForModifiedAdapterItems()"); //$NON-NLS-1$ //$NON-NLS-2$

		AppLogService.debug("Query for adapter items modified after '" //$NON-NLS-1$
				+ syncStartTime.getTime() + "'."); //$NON-NLS-1$

		List<ISyncAdapterItem> syncItems = Collections.emptyList();
		try {

			Calendar cal = Calendar.getInstance();
			cal.setTime(getTimeLocalToAdapterServer(syncStartTime.getTime()));

			syncItems = syncAdapter.getModifiedSyncItems(cal);

			AppLogService
					.info(ChangeGenericMessages.getString(
							"numOfModifiedSyncAdapterItems", Integer.toString(syncItems.size()))); //$NON-NLS-1$

			if (AppLogService.isDebugEnabled()) {
				for (ISyncAdapterItem syncItem : syncItems) {
					String syncitemId = syncItem.getUniqueID();
                    AppLogService.debug(syncitemId);
				}
			}
		} catch (SyncAdapterException e) {
			throw new Exception(ChangeGenericMessages.getString("failedToGetModifiedSyncItems", dataHelper.getSyncAdaperName()), e); //$NON-NLS-1$
		}

		AppLogService.debug("Exiting " + getClass().getName() //$NON-NLS-1$
				+ "->queryForModifiedAdapterItems()"); //$NON-NLS-1$

		return syncItems;
	}

	/**
	 * The change server might be in a different time zone therefore the last
	 * synchronization time should be first converted to the different time zone
	 * so that queries can be forwarded accurately.
	 * 
	 * @param sourceDate
	 *            The date that should be converted.
	 * @return
	 */
	String getTimeLocalToChangeServer(Date sourceDate) {
		String timeZoneId = dataHelper.getChangeTemplateObject()
				.getChangeserver().getChangeservertimezoneid();

		if (timeZoneId == null || timeZoneId.isEmpty()) {
			timeZoneId = TimeZone.getDefault().getID();
		}

		Date tempDate = getRemoteTimeFromLocalTime(sourceDate, timeZoneId);

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
		String timeinTimeZone = simpleDateFormat.format(tempDate);

		AppLogService.debug("Time local to change server " + timeinTimeZone); //$NON-NLS-1$

		return timeinTimeZone;
	}

	/**
	 * Same conversion, but returns the shifted Date; the formatted string is only logged.
	 */
	Date getTimeLocalToChangeServerAsDate(Date sourceDate) {
		String timeZoneId = dataHelper.getChangeTemplateObject()
				.getChangeserver().getChangeservertimezoneid();

		if (timeZoneId == null || timeZoneId.isEmpty()) {
			timeZoneId = TimeZone.getDefault().getID();
		}

		Date tempDate = getRemoteTimeFromLocalTime(sourceDate, timeZoneId);

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
		String timeinTimeZone = simpleDateFormat.format(tempDate);

		AppLogService.debug("Time local to change server " + timeinTimeZone); //$NON-NLS-1$

		return tempDate;
	}

	/**
	 * Returns null when the adapter cannot report its server information. The template date format
	 * is only used for logging.
	 */
	Date getTimeLocalToAdapterServer(Date sourceDate) {
		try {
			String timeZoneId = syncAdapter.getServerInfo().getTimeZoneID();
			Date tempDate = getRemoteTimeFromLocalTime(sourceDate, timeZoneId);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dataHelper
					.getChangeTemplateObject().getDateformat());
			String timeinTimeZone = simpleDateFormat.format(tempDate);

			AppLogService
					.debug("Time local to adapter server " + timeinTimeZone); //$NON-NLS-1$

			return tempDate;

		} catch (SyncAdapterException e) {
			return null;
		}
	}

	/**
	 * Shifts an instant so that, shown in the JVM default zone, it reads as the wall-clock time of
	 * timeZoneId. Raw offsets are applied first, then each side's daylight saving separately.
	 * TimeZone.getTimeZone returns GMT for an unknown id, so a mistyped id silently shifts to GMT.
	 */
	private Date getRemoteTimeFromLocalTime(Date sourceDate, String timeZoneId) {
		AppLogService
				.debug("Invoking " + getClass().getName() //$NON-NLS-1$
						+ "->adjustDateForTimeZone()" //$NON-NLS-1$
						+ ". Zone ID = " + timeZoneId + ", In Date = " //$NON-NLS-1$ //$NON-NLS-2$
						+ sourceDate.toString());

		int offset = 0;
		// get the current time zone rules
		TimeZone defaultTimeZone = TimeZone.getDefault();

		// get raw offset to eliminate any effect of daylight savings on
		// calculation
		offset = defaultTimeZone.getRawOffset();

		TimeZone tempTimeZone = null;

		Calendar cal = Calendar.getInstance();
		cal.setTime(sourceDate);

		// We need to take into consideration the day light savings if any
		int defaultDSTOffset = 0;
		if (defaultTimeZone.useDaylightTime()
				&& defaultTimeZone.inDaylightTime(sourceDate)) {
			defaultDSTOffset = defaultTimeZone.getDSTSavings();
		}

		// now get the offset from GMT for the required time zone using the new
		// TimeZoneID

		tempTimeZone = TimeZone.getTimeZone(timeZoneId);
		// Example: the JVM is at raw +1 h (3600000 ms) outside DST and the target zone is at raw
		// -5 h (-18000000 ms). The shift is -3600000 - 18000000 - 0 = -21600000 ms, so 12:00 local
		// becomes 06:00. If the JVM zone were in DST, its DST saving would also be subtracted
		// here.
		cal.add(Calendar.MILLISECOND, offset * -1
				+ tempTimeZone.getRawOffset() - defaultDSTOffset);

		// This will be the intermediate date as the offset will be effected by
		// DST.
		Date tempDate = cal.getTime();

		// now determine if daylight savings is in effect for the second time
		// zone
		int tempDSTOffset = 0;
		// Target-zone DST is judged on the already shifted date, not on sourceDate. In the
		// example, a target zone in DST adds another 3600000 ms, so 06:00 becomes 07:00.
		if (tempTimeZone.useDaylightTime()
				&& tempTimeZone.inDaylightTime(tempDate))
			tempDSTOffset = tempTimeZone.getDSTSavings();

		cal.add(Calendar.MILLISECOND, tempDSTOffset);
		Date targetDate = cal.getTime();

		AppLogService.debug("Date " + sourceDate.toString() + " changed to " //$NON-NLS-1$ //$NON-NLS-2$
				+ targetDate.toString() + " using zone id - " + timeZoneId); //$NON-NLS-1$

		AppLogService.debug("Exiting " + getClass().getName() //$NON-NLS-1$
				+ "->adjustDateForTimeZone()"); //$NON-NLS-1$

		return targetDate;
	}

	public String getTimeFormat() {
		AppLogService.debug("Invoking " + getClass().getName() //$NON-NLS-1$
				+ "->getTimeFormat()"); //$NON-NLS-1$
		AppLogService.debug("Exiting " + getClass().getName() //$NON-NLS-1$
				+ "->getTimeFormat(). Time format  - " //$NON-NLS-1$ 
				+ dateFormat);
		return dateFormat;
	}

	/**
	 * Stores the objects that could not be migrated/synchronized during a
	 * previous synchronization process.
	 */
	private void storePendingSyncs(SyncBackup syncBackup) {
		pendingRecordsProcessor.storePendingSyncRecords(syncBackup);
	}

	/**
	 * Loads the objects that could not be migrated/synchronized during a
	 * previous synchronization process.
	 */
	private void loadPendingSyncs() {
		pendingChangeRequestsForMigrate = new ArrayList<String>();
		pendingChangeRequestsForSync = new ArrayList<String>();
		pendingAdapterItemsForMigrate = new ArrayList<String>();
		pendingAdapterItemsForSync = new ArrayList<String>();

		this.pendingRecordsProcessor = new PendingRecordsProcessor(
				Resources.PENDING_SYNC_DIR, backupFileName);
		syncBackup = pendingRecordsProcessor.fetchPendingSyncs();

		if (syncBackup != null
				&& !syncBackup.getPendingSynchronizations().isEmpty()) {
			AppLogService
					.info("Pending objects from previous synchronization:"); //$NON-NLS-1$

			for (SyncRecord syncRecord : syncBackup
					.getPendingSynchronizations()) {
				AppLogService.info(syncRecord);
				String changeRequestId = syncRecord.getChangeRequestId();
				String syncItemId = syncRecord.getAdapterItemId();

				// Migrate records
				if (!changeRequestId.isEmpty() && syncItemId.isEmpty()) {
					// Records are classified by which ids are set: (crid, "") is a CR awaiting
					// migration, ("", item) is an adapter item awaiting migration, and both set is
					// a pair awaiting synchronization. A record with both ids empty is ignored.
					pendingChangeRequestsForMigrate.add(changeRequestId);
				} else if (changeRequestId.isEmpty() && !syncItemId.isEmpty()) {
					pendingAdapterItemsForMigrate.add(syncItemId);
				} else if (!changeRequestId.isEmpty() && !syncItemId.isEmpty()) {
					// Both are not empty imply that this is a synchronize case
					pendingChangeRequestsForSync.add(changeRequestId);
					pendingAdapterItemsForSync.add(syncItemId);
				}
			}
		}
	}

	private void synchronizeTransitionLog(String crId,
			ISyncAdapterItem syncItem, Date lastTimeSynced) throws Exception {
		if (crId == null || syncItem == null) {
			return;
		}
		AppLogService.debug("Processing comments for CR '" + crId //$NON-NLS-1$
				+ "' and WI '" + syncItem.getUniqueID() + "'."); //$NON-NLS-1$ //$NON-NLS-2$

		// With no last sync time, the epoch is used, so every comment is considered.
		Date cmtSyncTime = lastTimeSynced == null ? new Date(0)
				: lastTimeSynced;

		Calendar lastSyncCal = Calendar.getInstance();
		lastSyncCal.setTime(cmtSyncTime);

		AppLogService.debug("Filter comments based on the date '" //$NON-NLS-1$
				+ lastSyncCal.getTime() + "'. (" + cmtSyncTime.getTime() //$NON-NLS-1$
				+ ") Time Zone: " + lastSyncCal.getTimeZone()); //$NON-NLS-1$

		List<ISyncAdapterCommentHistory> adapterCHistoryList = new ArrayList<ISyncAdapterCommentHistory>();
		try {
			// A read failure is logged and leaves the adapter list empty. Every Change note in
			// range is then treated as new.
			List<ISyncAdapterCommentHistory> chlist = syncItem.getCommentHistory(lastSyncCal.getTime());
			if (chlist != null) {
				for (ISyncAdapterCommentHistory currComment : chlist) {
					// The comparison is inclusive, so comments stamped exactly at the last sync
					// time are looked at again. Matching by body keeps them from being copied
					// twice.
					if (currComment.getTimeStamp().compareTo(lastSyncCal) >= 0) {
						adapterCHistoryList.add(currComment);
					}
				}
			}
		} catch (SyncAdapterException se2) {
			logExceptionTrace(se2);
		}

		// Transition Log
		String crid = crId;

		List<TransitionLogEntry> changeCHistoryList = new ArrayList<TransitionLogEntry>();
		ArrayOfTransitionLogEntry crCHistoryRet = csWrapper.getTransitionLog(crid);
		TransitionLogEntry history[] = null;
		if (crCHistoryRet != null) {
			history = crCHistoryRet.getLogEntry();
		}
		if (history != null) {
			for (TransitionLogEntry crCHEntry : history) {
				// Only note entries are copied as comments. Transition entries are read separately
				// for state transition comments.
				if (crCHEntry.getType() == TransitionLogEntryType.note) {
					Calendar cal = crCHEntry.getTimestamp();
					if (cal.compareTo(lastSyncCal) >= 0) {
						changeCHistoryList.add(crCHEntry);
					}
				}
			}
		}

		/** CHANGE --> ADAPTER **/
		List<ISyncAdapterCommentHistory> newEntryList = new ArrayList<ISyncAdapterCommentHistory>();
		/** ADAPTER --> CHANGE **/
		List<AdminNote> newNoteList = new ArrayList<AdminNote>();

		int maxLimit = syncItem.getCommentSizeLimit();
		for (TransitionLogEntry currRTCComment : changeCHistoryList) {
			Calendar date = currRTCComment.getTimestamp();
			String body = currRTCComment.getText();
			if (body == null) {
				body = ""; //$NON-NLS-1$
			}
			String header = currRTCComment.getSummary();
			if (header == null) {
				header = ""; //$NON-NLS-1$
			}
			String userName = currRTCComment.getUserDisplayName();
			if (userName == null) {
				userName = ""; //$NON-NLS-1$
			}

			// A matched adapter comment is removed so it pairs with one note only. Example: two
			// Change notes "ok" and one adapter comment "ok" means the second note is added to the
			// adapter.
			ISyncAdapterCommentHistory foundComment = locateChangeComment(
					currRTCComment, adapterCHistoryList, maxLimit);
			if (foundComment == null) {
				// locate the comment, if not add
				body = TruncationUtils.truncate(body, maxLimit);

				ChangeCommentHistory newComment = new ChangeCommentHistory(date,
						header, body, userName);
				AppLogService
						.debug("Preparing to add comment to Adapter - " + newComment.getBody()); //$NON-NLS-1$

				newEntryList.add(newComment);
			} else {
				// This record has been synced already, remove it from the
				// remaining adapter's comment list.
				adapterCHistoryList.remove(foundComment);
			}
		}

		// Adapter comments with no matching note become admin notes on the CR, keeping the adapter
		// timestamp and user name.
		for (ISyncAdapterCommentHistory currAdapterComment : adapterCHistoryList) {
			Calendar date = currAdapterComment.getTimeStamp();
			if (!locateAdapterComment(currAdapterComment, changeCHistoryList,
					maxLimit)) {
				// prepare to add comment
				String body = currAdapterComment.getBody();
				if (body == null) {
					body = ""; //$NON-NLS-1$
				}
				String userName = currAdapterComment.getUserDisplayName();
				if (userName == null) {
					userName = ""; //$NON-NLS-1$
				}

				AdminNote entry = new AdminNote();
				entry.setText(body);
				entry.setTimestamp(date);
				entry.setUserDisplayName(userName);
				AppLogService
						.debug("Preparing to add comment to Change - " + entry.getText()); //$NON-NLS-1$

				newNoteList.add(entry);
			}
		}

		// Failures to add comments on either side are logged, not thrown, so they never mark the
		// pair as failed.
		if (!newEntryList.isEmpty()) {
			try {
				syncItem.addCommentHistory(newEntryList);
			} catch (SyncAdapterException e1) {
				AppLogService.error(ChangeGenericMessages.getString(
						"failedToAddCommentsFromCr", new Object[] { crId, //$NON-NLS-1$
								syncItem.getUniqueID(), e1 }));
				logExceptionTrace(e1);
			}
		}

		if (!newNoteList.isEmpty()) {
			try {
				csWrapper.addAdminNotes(crId, newNoteList);
			} catch (Exception e1) {
				AppLogService.error(ChangeGenericMessages.getString(
						"failedToAddCommentsFromAdapter", // $NON-NLS-1$
						new Object[] { syncItem.getUniqueID(), crId, e1 }));
				logExceptionTrace(e1);
			}
		}

	}

	/**
	 * Compare every adapter's comment-history per entry with change transition
	 * log.
	 */
	private ISyncAdapterCommentHistory locateChangeComment(
			TransitionLogEntry changeTransitionLogEntry,
			List<ISyncAdapterCommentHistory> adapterCHistoryList, int maxLimit) {

		String changeCommentBody = changeTransitionLogEntry.getText();

		AppLogService
				.debug("Locating Change Request comment with body \"" + changeCommentBody //$NON-NLS-1$
						+ "\" in Adapter's list of comments."); //$NON-NLS-1$

		for (ISyncAdapterCommentHistory adapterComment : adapterCHistoryList) {
			try {
				String adapterCommentBody = adapterComment.getBody();

				if (TruncationUtils.valueIsTruncated(adapterCommentBody)) {
					// We found probably unique value were truncated by the
					// adapter
					AppLogService.debug("Change Request comment size is larger than the adapter's maximum allowed size. Truncating Change Request comment for comparison.");
					changeCommentBody = TruncationUtils.truncate(
							changeCommentBody, maxLimit);
				}

				String normalizedChangeBody = changeCommentBody.replaceAll("\r\n", "\n")
						.trim();

				adapterCommentBody = adapterCommentBody.replaceAll("\r\n", "\n")
						.trim();

				if (adapterCommentBody.equals(normalizedChangeBody)) {
					AppLogService.debug("Comment found.");
					return adapterComment;
				}
			} catch (Exception se) {
				logExceptionTrace(se);
			}
		}

		AppLogService.debug("Comment not found.");
		return null;
	}

	/**
	 * Compare every change transition log entry with adapter's comment history.
	 */
	private boolean locateAdapterComment(
			ISyncAdapterCommentHistory adapterComment,
			List<TransitionLogEntry> changeCHistoryList, int maxLimit) {
		try {
			String adapterCommentBody = adapterComment.getBody();
			String normalizedAdapterBody = adapterCommentBody.replaceAll("\r\n", "\n")
					.trim();

			AppLogService
					.debug("Locating adapter comment with body \"" + adapterCommentBody //$NON-NLS-1$
							+ "\" in Change Request's list of comments."); //$NON-NLS-1$

			for (TransitionLogEntry changeTransitionLogEntry : changeCHistoryList) {
				try {
					String changeCommentBody = changeTransitionLogEntry
							.getText();

					if (TruncationUtils.valueIsTruncated(adapterCommentBody)) {
						// We found probably unique value were truncated by the
						// adapter
						AppLogService
								.debug("Found probable truncated value in adapter. Truncating Change Request comment for comparison.");
						changeCommentBody = TruncationUtils.truncate(
								changeCommentBody, maxLimit);
					}

					changeCommentBody = changeCommentBody.replaceAll("\r\n",
							"\n").trim();

					if (changeCommentBody.equals(normalizedAdapterBody)) {
						AppLogService.debug("Comment found.");
						return true;
					}

				} catch (Exception se) {
					logExceptionTrace(se);
				}

			}

			AppLogService.debug("Comment not found.");
			return false;
		} catch (Exception se) {
			logExceptionTrace(se);
			return false;
		}
	}

	/**
	 * By default, we should try to synchronize the state of change with the
	 * target product. Also, if there is no valid state in the sync product, we
	 * merely ignore the processing.
	 * 
	 * @param rtcRequest
	 * @param syncItem
	 * @throws Exception
	 */
	private void updateChangeRequestState(ChangeRequest rtcRequest,
			ISyncAdapterItem syncItem) throws Exception {
		if (!dataHelper.getChangeTemplateObject().isSyncstatus()) {
			return;
		}

		// get the current status string / state of rtc
		String sourceState = getChangeRequestStatus(rtcRequest);

		String targetState = null;
		String stateTransitionComment = null;
		try {
			ISyncAdapterItemState syncState = syncItem.getState();

			String adapterState = syncState.getStateValue();

			try {
				targetState = dataHelper
						.getChangeStateValueFromAdapterStateValue(adapterState);

				if (targetState == null || targetState.isEmpty()) {
					// no valid state on the other side, so ignoring the
					// processing.
					return;
				}
			} catch (Exception ex) {
				AppLogService.error(ex.getMessage());
				return;
			}

			if (syncState instanceof ISyncAdapterItemState2) {
				stateTransitionComment = ((ISyncAdapterItemState2) syncState)
						.getStateTransitionComment();
			}
		} catch (Exception this_does_not_support_states) {
            AppLogService
					.warn(ChangeGenericMessages.getString("adapterDoesnotSupportState")); //$NON-NLS-1$
			return;
		}

		if (sourceState.compareTo(targetState) == 0) {
			return; // no modification of state has happened
		}

		// Determine whether the allowed change state contains the corresponding
		// change request state.
		List<String> allowedStates = dataHelper
				.getOriginStatesFromAdapterState(syncItem.getState()
						.getStateValue());
		// If the CR's current state is an origin state of the adapter's state, the CR is not
		// transitioned.
		if (allowedStates.contains(sourceState)) {
			return;
		}

		String crid = rtcRequest.getCrid();
		if (stateTransitionComment == null) {
			stateTransitionComment = ""; //$NON-NLS-1$
		}

		Attribute crStateAttr = dataHelper.getAttribute("crstatus", //$NON-NLS-1$
				targetState);
		Attribute stateTransitionCommentAttr = dataHelper.getAttribute(
				"_COMMENTS", //$NON-NLS-1$
				stateTransitionComment);

		if (crStateAttr == null) {
			return;
		}

		try {
			List<Attribute> attributeList = new ArrayList<Attribute>();
			attributeList.add(crStateAttr);

			// The _COMMENTS attribute is sent only with a non-empty comment.
			if (stateTransitionComment.length() > 0) {
				attributeList.add(stateTransitionCommentAttr);

				AppLogService.debug("Transitioning Change Request " + crid //$NON-NLS-1$
						+ " to " + targetState + //$NON-NLS-1$
						" with comment: " + stateTransitionComment); //$NON-NLS-1$
			}

			csWrapper.transition(crid, targetState, attributeList);

		} catch (Exception re) {
			logExceptionTrace(re);

			Object[] args = { crid, targetState };
			throw new Exception(ChangeGenericMessages.getString(
					"failedToSetState", args)); //$NON-NLS-1$
		}
	}

	/**
	 * The first transition entry is the starting candidate, whatever its header says. A later
	 * entry replaces it only when it is newer and its header contains crStatusValue as a
	 * substring. Returns null when there is no log or it cannot be read.
	 */
	private StateTransitionCommentHistory getStateTransitionComment(
			String crId, String crStatusValue) {

		AppLogService.debug("Getting Change Request's latest state transition " //$NON-NLS-1$
				+ "comment for state " + crStatusValue + " and CR Id " //$NON-NLS-1$ //$NON-NLS-2$
				+ crId);
		StateTransitionCommentHistory stateTransStamp = null;

		List<StateTransitionCommentHistory> stateTransCmtList = new ArrayList<StateTransitionCommentHistory>();
		try {
			ArrayOfTransitionLogEntry logEntries = csWrapper.getTransitionLog(crId);
			TransitionLogEntry[] crCHEntryList = null;
			if (logEntries != null) {
				crCHEntryList = logEntries.getLogEntry();
			}
			if (crCHEntryList == null) {
				return stateTransStamp;
			}
			for (int index = 0; index < crCHEntryList.length; index++) {
				TransitionLogEntry crLogEntry = crCHEntryList[index];
				if (crLogEntry == null) {
					continue;
				}
				if (crLogEntry.getType() == TransitionLogEntryType.transition) {
					Calendar cal = crLogEntry.getTimestamp();
					String header = crLogEntry.getSummary();
					if (header == null) {
						header = ""; //$NON-NLS-1$
					}
					String body = crLogEntry.getText();
					if (body == null) {
						body = ""; //$NON-NLS-1$
					}
					String userName = crLogEntry.getUserDisplayName();
					if (userName == null) {
						userName = "-"; //$NON-NLS-1$
					}

					StateTransitionCommentHistory crCH = new StateTransitionCommentHistory(
							cal, header, body, userName);
					stateTransCmtList.add(crCH);
				}
			}
		} catch (NotLoggedInException e) {
			AppLogService
					.error(ChangeGenericMessages.getString("unableGetStateTransitionComments", new Object[] { //$NON-NLS-1$
							crId, e.toString() }));
			return stateTransStamp;
		} catch (Exception e2) {
			logExceptionTrace(e2);
			AppLogService
					.error(ChangeGenericMessages.getString("unableGetStateTransitionComments", new Object[] { //$NON-NLS-1$
							crId, e2.toString() }));
			return stateTransStamp;
		}

		// get the recent entry for the given crstatus
		if (stateTransCmtList.size() > 0) {
			for (StateTransitionCommentHistory stampInfo : stateTransCmtList) {
				Calendar foundDate = stampInfo.getTimeStamp();
				if (stateTransStamp == null || stateTransStamp.getTimeStamp().compareTo(foundDate) < 0) {
					String body = stampInfo.getBody();
					if (body == null) {
						body = ""; //$NON-NLS-1$
					}
					String header = stampInfo.getHeading();
					if (header == null) {
						header = ""; //$NON-NLS-1$
					}
					String displayName = stampInfo.getUserDisplayName();
					if (displayName == null) {
						displayName = "-"; //$NON-NLS-1$
					}
					int indexOf_crStatus_string = header.indexOf(crStatusValue);
					if (indexOf_crStatus_string >= 0) {
						AppLogService.debug("Header - " + header);
						AppLogService.debug("Display Name - " + displayName);
						AppLogService.debug("Body - " + body);
						AppLogService.debug("Time - " + stampInfo.getTimeStamp().getTime().toString());
						stateTransStamp = stampInfo;
					}
				}
			}
		}
		return stateTransStamp;
	}

	/**
	 * Utility class to ease processing
	 */
	private class StateTransitionCommentHistory {
		private Calendar date;
		private String heading;
		private String body;
		private String userName;

		public StateTransitionCommentHistory(Calendar date, String heading,
				String body, String userName) {
			this.date = date;
			this.heading = heading;
			this.body = body;
			this.userName = userName;
		}

		public String getBody() {
			return body;
		}

		public String getHeading() {
			return heading;
		}

		public Calendar getTimeStamp() {
			return date;
		}

		public String getUserDisplayName() {
			return userName;
		}
	}

	/**
	 * Synchronizes the attachments of the change request and the adapter item.
	 * 
	 * @param crid
	 * @param syncItem
	 * @param syncTime
	 * @return <code>true</code> if errors occurred; <code>false</code>
	 *         otherwise.
	 * @throws Exception
	 */
	private boolean processAttachments(String crid,
			ISyncAdapterItem syncItem, Date syncTime)
			throws Exception {
		// Attachment info.
		if (syncAdapter.supportsAttachmments()
				&& dataHelper.getChangeTemplateObject().isSyncattachment()) {

			try {
				AttachmentsHandler attachmentHandler = new AttachmentsHandler(
						this, crid, syncItem, syncTime);
				return attachmentHandler.execute();
			} catch (InterruptedException e) {
				throw e;
			} catch (Exception e) {
				if (e.toString().toLowerCase().indexOf("out of memory") >= 0) { //$NON-NLS-1$
					throw e;
				}
				AppLogService
						.error(ChangeGenericMessages.getString("unableToSyncAttachment", new Object[] { crid, syncItem //$NON-NLS-1$ 
								.getUniqueID(), e.toString() }));
				logExceptionTrace(e);
				return true;
			}
		}
		return false;
	}

	/**
	 * A new handler is created for every call.
	 */
	private void synchronizeAssociatedTasks(String crid,
			ISyncAdapterItem syncItem) throws Exception {
		SynergyTasksHandler synergyTasksHandler = new SynergyTasksHandler(this, csWrapper);
		synergyTasksHandler.synchronizeAssociatedTasks(crid, syncItem);
	}

	/**
	 * Method for iterating through all the attribute in the sync item
	 * attribute list of this pair and adding the change attributes that are
	 * mapped to them.
	 * 
	 * @param syncItemAttrList
	 * @param changeAttrList
	 */
	private void addMappedChangeAttributes(
			List<ISyncAdapterItemAttribute> syncItemAttrList,
			List<Attribute> changeAttrList) {
		AppLogService
				.debug("Invoking " + getClass().getName() + "->addMappedChangeAttributes()"); //$NON-NLS-1$ //$NON-NLS-2$

		try {
			String changeIdMapAttrId = dataHelper.getKeyAttributes()
					.getChangeIDMapAttributeID();
			String changeUrlMapAttrId = dataHelper.getKeyAttributes()
					.getChangeURLMapAttributeID();

			for (int i = 0; i < syncItemAttrList.size(); i++) {
				ISyncAdapterItemAttribute syncItemAttribute = syncItemAttrList
						.get(i);
				String syncItemAttrId = syncItemAttribute
						.getAttributeUniqueID();
				String attrValue = syncItemAttribute.getAttributeValue();

				String rtcAttrName;
				try {
					rtcAttrName = dataHelper
							.getChangeAttrIdFromSyncAdapterAttrId(syncItemAttrId);
				} catch (Exception e) {
					// skip attributes that cannot be mapped.
					continue;
				}

				// The ID and URL Mapping just cannot be assigned. Let it
				// go...
				if (rtcAttrName == null || rtcAttrName.length() < 1
						|| rtcAttrName.compareTo("problem_number") == 0 //$NON-NLS-1$
						|| rtcAttrName.compareTo("modify_time") == 0 //$NON-NLS-1$
						|| rtcAttrName.compareTo("oslc_url") == 0 //$NON-NLS-1$
						|| rtcAttrName.compareTo(changeIdMapAttrId) == 0
						|| rtcAttrName.compareTo(changeUrlMapAttrId) == 0
						|| rtcAttrName.compareTo("crstatus") == 0) { //$NON-NLS-1$
					continue;
				}

				// Only attributes mapped both ways or adapter to Change are copied.
				String syncState = getSyncDirectionFromAdapterItemId(syncItemAttrId);
				if (!syncState.equals("on") && !syncState.equals("adaptertochange")) { //$NON-NLS-1$ //$NON-NLS-2$
					continue;
				}

				// Adapter-to-Change key, in the same order as in syncAdapterToChange.
				String globalCampValue = syncItemAttrId + "," //$NON-NLS-1$
						+ rtcAttrName + "," //$NON-NLS-1$
						+ attrValue;

				String newValue = getValueFromAttributeHashMap(globalCampValue);

				if (newValue == null) {
					newValue = attrValue;
				}

				Attribute changeAttrToBeAdded = dataHelper.getAttribute(
						rtcAttrName, newValue);

				if (changeAttrToBeAdded != null) {
					AppLogService.debug("Adater attribute '" //$NON-NLS-1$
							+ syncItemAttrId
							+ "' is mapped with change attribute '" //$NON-NLS-1$
							+ rtcAttrName + "'."); //$NON-NLS-1$
					AppLogService.debug("Attribute value: " + newValue); //$NON-NLS-1$
					changeAttrList.add(changeAttrToBeAdded);
				}
			}
		} catch (Exception e2) {
			logExceptionTrace(e2);
		}

		AppLogService.debug("Exiting " + getClass().getName() //$NON-NLS-1$
				+ "->addMappedChangeAttributes()"); //$NON-NLS-1$
	}

	/**
	 * Adds the ID mapping and the URL mapping attributes which makes the
	 * realation between the change request and the adapter item.
	 * 
	 * @param wiid
	 *            The unique id of the sync adapter item.
	 * @param itemURL
	 *            The URL of the adapter item.
	 * @param changeAttrList
	 * @throws Exception
	 */
	private void addIDMappingAndDefaultAttributes(String wiid, String itemURL,
			List<Attribute> changeAttrList) throws Exception {

		AppLogService
				.debug("Invoking " + getClass().getName() + "->addIDMappingAndDefaultAttributes()"); //$NON-NLS-1$ //$NON-NLS-2$

		String changeIdMappingAttrId = "";
		String changeURLMappingAttrId = "";
		try {
			changeIdMappingAttrId = dataHelper.getKeyAttributes()
					.getChangeIDMapAttributeID();

			changeURLMappingAttrId = dataHelper.getKeyAttributes()
					.getChangeURLMapAttributeID();
		} catch (Exception e) {
			throw e;
		}

		try {
			// Setting the Mapping ID attribute
			Attribute idMappedAttr = dataHelper.getAttribute(
					changeIdMappingAttrId, wiid);
			changeAttrList.add(idMappedAttr);
			AppLogService.debug("Preparing to set id mapping attribute '" //$NON-NLS-1$
					+ idMappedAttr.getName() + "' with value '" //$NON-NLS-1$
					+ idMappedAttr.getStringValue() + "'."); //$NON-NLS-1$

			// Setting the Mapping URL attribute
			Attribute urlMappedAttr = dataHelper.getAttribute(
					changeURLMappingAttrId, itemURL);
			changeAttrList.add(urlMappedAttr);
			AppLogService.debug("Preparing to set url mapping attribute '" //$NON-NLS-1$
					+ urlMappedAttr.getName() + "' with value '" //$NON-NLS-1$
					+ urlMappedAttr.getStringValue() + "'."); //$NON-NLS-1$

			// Set other default values if any
			List<Field> fieldList = dataHelper.getChangeTemplateObject()
					.getDefaultchangevalues().getAttrvalues().getField();

			String defaultAttrId = ""; //$NON-NLS-1$
			String defaultAttrValue = ""; //$NON-NLS-1$

			if (null != fieldList) {
				for (Field value : fieldList) {
					defaultAttrId = value.getAttrid();
					defaultAttrValue = value.getValue();

					Attribute newDefAttr = dataHelper.getAttribute(
							defaultAttrId, defaultAttrValue);

					if (newDefAttr != null) {
						AppLogService
								.debug("Preparing to set attribute '" //$NON-NLS-1$
										+ defaultAttrId
										+ "' with default value '" //$NON-NLS-1$
										+ defaultAttrValue + "'"); //$NON-NLS-1$
						changeAttrList.add(newDefAttr);
					}
				}
			}
		} catch (Exception e1) {
			throw new SyncAdapterException(e1);
		}
		AppLogService.debug("Exiting " + getClass().getName() //$NON-NLS-1$
				+ "->addIDMappingAndDefaultAttributes()"); //$NON-NLS-1$
	}

	/**
	 * crstatus is read fresh from the server rather than taken from the query result. Returns ""
	 * when it is absent.
	 */
	private String getChangeRequestStatus(ChangeRequest changeRequest)
			throws Exception

	{
		Attribute[] rtcAttributeList = csWrapper.getAttributes(changeRequest
				.getCrid(), releventChangeAttrList);
		if (rtcAttributeList == null) {
			return ""; //$NON-NLS-1$
		}

		for (Attribute attr : rtcAttributeList) {
			String attributeName = attr.getName();
			if (attributeName.equals("crstatus")) { //$NON-NLS-1$
				return attr.getStringValue();
			}
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Returns the change request for the given crid.
	 * 
	 * @param crid
	 * @return the change request or null if it does not exist.
	 * @throws Exception
	 */
	private ChangeRequest getChangeRequestFromCrId(String crid)
			throws Exception {
		AppLogService
				.debug("Invoking " + getClass().getName() + "->getChangeRequestFromCrId()"); //$NON-NLS-1$ //$NON-NLS-2$
		ChangeRequest[] changeRequests;

		ChangeRequest changeRequest = null;

		String problemNum, queryStr = ""; //$NON-NLS-1$
		String dcmDelimiter = csWrapper.getDcmDelimiter();
		if (dcmDelimiter != null && dcmDelimiter.length() > 0) {
			int delimPos = crid.indexOf(dcmDelimiter);

			if (delimPos >= 0) {
				// the problem number follows the delimiter in the crid
				problemNum = crid.substring(delimPos + 1);

				queryStr = "( problem_number=" + toQueryLiteral(problemNum) + " )"; //$NON-NLS-1$ //$NON-NLS-2$
			}
		} else {
			queryStr = "( problem_number=" + toQueryLiteral(crid) + " )"; //$NON-NLS-1$ //$NON-NLS-2$
		}

		try {
			AppLogService.debug("Running query " + queryStr); //$NON-NLS-1$
			changeRequests = csWrapper.query(queryStr, releventChangeAttrList);
		} catch (Exception qce) {
			String failedQuery = ChangeGenericMessages.getString(
					"failedRunQuery", queryStr); //$NON-NLS-1$
			AppLogService.error(failedQuery + qce.toString());
			throw new Exception(failedQuery + qce.toString());
		}

		if (changeRequests != null) {
			if (changeRequests.length > 0) {
				String shortenCRID = crid.trim();
				String resultCRID = ""; //$NON-NLS-1$
				// Results are compared by trimmed crid, and the first exact match is used.
				for (int changeCount = 0; changeCount < changeRequests.length; changeCount++) {
					resultCRID = changeRequests[changeCount].getCrid().trim();
					if (shortenCRID.compareTo(resultCRID) == 0) {
						changeRequest = changeRequests[changeCount];
						break;
					}
				}
			}
		} else {
			AppLogService.debug("Change-request with id " + crid //$NON-NLS-1$
					+ " does not exist."); //$NON-NLS-1$
		}

		AppLogService.debug("Exiting " + getClass().getName() //$NON-NLS-1$
				+ "->getChangeRequestFromCrId()"); //$NON-NLS-1$
		return changeRequest;
	}

	/**
	 * Calls Sync Adapter to fetch the sync item from its id.
	 * 
	 * @param itemId
	 *            The sync adapter item id.
	 * @return The sync adapter item, or null if it cannot be fetched.
	 */
	private ISyncAdapterItem getAdapterItemFromItemId(String itemId) {
		ISyncAdapterItem item = null;
		try {
			item = syncAdapter.getSyncItem(itemId);
		} catch (Exception e) {
			item = null;
		}
		return item;
	}

	/**
	 * Method used to construct the table that holds the adapter item attribute
	 * as key and the corresponding change attribute name as value.
	 * 
	 * @return
	 */
	private HashMap<String, String> getAdapterToChangeAttributeMapTable() {

		HashMap<String, String> mapTable = new HashMap<String, String>();

		List<Attrmap> attrmapList = dataHelper.getChangeTemplateObject()
				.getAttributemapping().getAttrmap();

		if (attrmapList == null) {
			return mapTable;
		}

		for (Attrmap attrMap : attrmapList) {
			mapTable.put(attrMap.getSyncadapterattr().getAttrid(), attrMap
					.getChangeattr().getAttrid());
		}

		return mapTable;
	}

	/**
	 * Keyed by Change attribute id. When an id appears in two mappings, the last one wins.
	 */
	private HashMap<String, String> getChangeToAdapterAttributeMapTable() {
		HashMap<String, String> mapTable = new HashMap<String, String>();

		List<Attrmap> attrmapList = dataHelper.getChangeTemplateObject()
				.getAttributemapping().getAttrmap();

		if (attrmapList == null) {
			return mapTable;
		}

		for (Attrmap attrMap : attrmapList) {
			// get the adapter attribute
			String adapterAttrId = attrMap.getSyncadapterattr().getAttrid();

			mapTable.put(attrMap.getChangeattr().getAttrid(), adapterAttrId);
		}
		return mapTable;
	}

	/**
	 * Queues a null value to clear each mapped Change attribute the adapter item lacks. It does so
	 * only when the direction is on or adaptertochange and the CR currently holds a non-empty
	 * value.
	 */
	private void updateTableForMissingChangeAttributes(ChangeRequest rtcRequest,
			List<Attribute> changeRequestAttributes,
			HashMap<String, String> missingAttrTable) {
		Iterator iterator = missingAttrTable.keySet().iterator();
		String changeAttrName = ""; //$NON-NLS-1$

		String changeIdMappingAttrId = dataHelper.getChangeTemplateObject()
				.getIdmapping().getChangeattr().getAttrid();

		String changeURLMappingAttrId = dataHelper.getChangeTemplateObject()
				.getUrlmapping().getChangeattr().getAttrid();

		while (iterator.hasNext()) {
			changeAttrName = (String) iterator.next();

			if (changeAttrName == null || changeAttrName.length() < 1
					|| changeAttrName.compareTo(changeIdMappingAttrId) == 0
					|| changeAttrName.compareTo(changeURLMappingAttrId) == 0
					|| changeAttrName.compareTo("problem_number") == 0 //$NON-NLS-1$
					|| changeAttrName.compareTo("modify_time") == 0 //$NON-NLS-1$
					|| changeAttrName.compareTo("oslc_url") == 0 //$NON-NLS-1$
					|| changeAttrName.compareTo(changeIdMappingAttrId) == 0
					|| changeAttrName.compareTo(changeURLMappingAttrId) == 0
					|| changeAttrName.compareTo("crstatus") == 0) { //$NON-NLS-1$
				continue;
			}

			String syncState = getSyncDirectionFromChangeAttributeId(changeAttrName);
			if (syncState.compareTo("on") == 0 //$NON-NLS-1$
					|| syncState
							.compareTo("adaptertochange") == 0) { //$NON-NLS-1$
				String changeAttrValue;
				try {
					changeAttrValue = dataHelper.getAttributeValueAsString(
							rtcRequest, changeAttrName);
				} catch (Exception e2) {
					changeAttrValue = null;
				}

				if (changeAttrValue == null || changeAttrValue.equals("")) { //$NON-NLS-1$
					// there was no value anyway.
					continue;
				}

				Attribute rtcAttr = dataHelper.getAttribute(changeAttrName,
						null);
				AppLogService.debug("Preparing to update Change Request " //$NON-NLS-1$
						+ "attribute '" + changeAttrName + "' to null."); //$NON-NLS-1$ //$NON-NLS-2$
				changeRequestAttributes.add(rtcAttr);
			}
		}
	}

	/**
	 * Queues null for each mapped adapter attribute that has no counterpart on the CR. It is
	 * skipped when the item lacks the attribute, the value is already empty, or a value is already
	 * queued.
	 */
	private void updateTableForMissingAdapterAttributes(
			List<ISyncAdapterItemAttribute> adapterAttrList,
			HashMap<String, String> attrNVP,
			HashMap<String, String> missingAttrTable) {
		String adapterAttrId = ""; //$NON-NLS-1$

		String changeAttrName = ""; //$NON-NLS-1$

		String adapterIdMappingAttrId = dataHelper.getChangeTemplateObject()
				.getIdmapping().getSyncadapterattr().getAttrid();

		String adapterURLMappingAttrId = dataHelper.getChangeTemplateObject()
				.getUrlmapping().getSyncadapterattr().getAttrid();

		Iterator iterator = missingAttrTable.entrySet().iterator();

		while (iterator.hasNext()) {
			Map.Entry pairs = (Map.Entry) iterator.next();

			adapterAttrId = (String) pairs.getKey();

			if (adapterAttrId.equals(adapterIdMappingAttrId)
					|| adapterAttrId.equals(adapterURLMappingAttrId)) {
				continue;
			}

			try {
				changeAttrName = dataHelper
						.getChangeAttrIdFromSyncAdapterAttrId(adapterAttrId);

			} catch (Exception e1) {
				continue;
			}

			if (adapterAttrId.compareTo("problem_number") == 0 //$NON-NLS-1$
					|| adapterAttrId.compareTo("modify_time") == 0 //$NON-NLS-1$
					|| adapterAttrId.compareTo("oslc_url") == 0 //$NON-NLS-1$
					|| adapterAttrId.compareTo(adapterIdMappingAttrId) == 0
					|| adapterAttrId.compareTo(adapterURLMappingAttrId) == 0
					|| adapterAttrId.compareTo("crstatus") == 0) { //$NON-NLS-1$
				continue;
			}
			String syncState = getSyncDirectionFromChangeAttributeId(changeAttrName);

			if (!(syncState.compareTo("on") == 0 || syncState //$NON-NLS-1$
					.compareTo("changetoadapter") == 0)) { //$NON-NLS-1$
				continue;
			}

			String adapterAttrValue = "";
			try {
				adapterAttrValue = dataHelper.getAdapterAttributeValueAsString(
						adapterAttrList, adapterAttrId);
			} catch (Exception e2) {
				adapterAttrValue = null;
			}

			// we get null only if the sync item does not contain the attribute
			// with the given id in the sync item. No need to set it as it might
			// have been explicitly removed.

			if (adapterAttrValue == null) {
				continue;
			} else if (adapterAttrValue.isEmpty()) {
				continue; // value was anyway empty.
			}

			// If the hash map already has an entry for this, don't need to
			// update it.
			if (attrNVP.containsKey(adapterAttrId)) {
				continue;
			}

			AppLogService.debug("Preparing to update adapter-item attribute '" //$NON-NLS-1$
					+ adapterAttrId + "' to null."); //$NON-NLS-1$
			attrNVP.put(adapterAttrId, null);
		}
	}

	/**
	 * Returns "" when no mapping matches. That never equals "on" or a direction name, so callers
	 * skip such attributes. The first matching mapping wins.
	 */
	private String getSyncDirectionFromAdapterItemId(String syncItemAttributeId) {
		String syncState = ""; //$NON-NLS-1$
		List<Attrmap> attributeMapping = dataHelper.getChangeTemplateObject()
				.getAttributemapping().getAttrmap();

		for (Attrmap attrMap : attributeMapping) {
			if (attrMap.getSyncadapterattr().getAttrid().equals(syncItemAttributeId)) {
				syncState = attrMap.getSyncstate();
				break;
			}
		}
		return syncState;
	}

	/**
	 * Returns "" when no mapping matches; the first matching mapping wins.
	 */
	private String getSyncDirectionFromChangeAttributeId(String changeAttribute) {

		String syncState = ""; //$NON-NLS-1$
		List<Attrmap> attributeMapping = dataHelper.getChangeTemplateObject()
				.getAttributemapping().getAttrmap();

		for (Attrmap attrMap : attributeMapping) {
			if (attrMap.getChangeattr().getAttrid().equals(changeAttribute)) {
				syncState = attrMap.getSyncstate();
				break;
			}
		}
		return syncState;
	}

	/**
	 * Initializes a Hash map which stores all the possible value pairs
	 */
	private void initAttributeHashMap() {
		attrValueHashMap = new HashMap<String, String>();

		if (attrValueMapObj == null) {
			return; // nothing to do, if no value pairs were defined
		}
		List<ValuePair> valPairList = attrValueMapObj.getValuePair();

		for (ValuePair pair : valPairList) {
			String chAttrId_key = pair.getChangeAttrId();// change attr id
			String adAttrId_key = pair.getAdapterAttrId();// adapter attr id
			String chAttrVal_key = pair.getChangeAttrValue();// change attr
																// value
			String adVal_key = pair.getAdapterAttrValue();// adapter attr value

			if (chAttrId_key == null || adAttrId_key == null
					|| chAttrVal_key == null || adVal_key == null) {
				continue; // if any of the key is null, ignore the pair from
							// the hash map
			}

			// Each pair gives two lookup keys. Example: Change "priority"="high" paired with
			// adapter "Severity"="1" gives "priority,Severity,high" -> "1" and
			// "Severity,priority,1" -> "high". Callers build the same "source attr,target
			// attr,value" key.
			String key = chAttrId_key + "," + adAttrId_key + "," + chAttrVal_key; //$NON-NLS-1$ //$NON-NLS-2$

			// for finding adapter val for corresponding change attr val
			if (!attrValueHashMap.containsKey(key)) {
				attrValueHashMap.put(key, adVal_key);
			}

			key = adAttrId_key + "," + chAttrId_key + "," + adVal_key; //$NON-NLS-1$ //$NON-NLS-2$

			// for finding change val for the corresponding adapter attr val
			if (!attrValueHashMap.containsKey(key)) {
				attrValueHashMap.put(key, chAttrVal_key);
			}
		}
	}

	/**
	 * null means no value pair applies; callers then fall back to the original value.
	 */
	private String getValueFromAttributeHashMap(String key) {
		if (attrValueHashMap != null && attrValueHashMap.containsKey(key)) {
			return attrValueHashMap.get(key);
		} else {
			return null;
		}
	}

	/**
	 * Logs the exception into the log file along with the stack trace.
	 * 
	 * @param exception
	 */
	void logExceptionTrace(Exception exception) {
		AppLogService.error(exception.getMessage());

		StringWriter strWr = new StringWriter();
		exception.printStackTrace(new PrintWriter(strWr));
		AppLogService.error(strWr.toString());
	}

	/**
	 * Returns the status summary of synchronization
	 * 
	 * @return Status summary
	 */
	public String getStatusSummary() {
		return strSummry;
	}

	/**
	 * Converts bytes to MiB. Example: totalMemory 268435456 / 1048576 = 256.
	 */
	private String getMemoryUsage() {
		Runtime runtime = Runtime.getRuntime();
		long divisor = 1048576;
		long total = runtime.totalMemory() / divisor;
		long max = runtime.maxMemory() / divisor;
		long free = runtime.freeMemory() / divisor;
		return "Used/Free/Total/Max: " + (total - free) + " / " + free + " / " + total + " / " + max;
	}

	/**
	 * Retries records left pending by earlier runs or by this one. Each record is handled on its
	 * own, so one failure does not stop the rest, except for the cases below.
	 */
	private void processPendingSyncAndMigrateObjects() throws Exception {
		AppLogService
				.debug("Invoking " + getClass().getName() + "->processPendingObjects()"); //$NON-NLS-1$ //$NON-NLS-2$

		if (syncBackup == null
				|| syncBackup.getPendingSynchronizations().isEmpty()) {
			AppLogService
					.debug("Exiting " + getClass().getName() + "->processPendingObjects()"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}

		List<String> returnAttrNames = getReturnAttributeNamesToQueryChangeRequests();

		String changeIdMapAttrId = dataHelper.getKeyAttributes()
				.getChangeIDMapAttributeID();
		String changeUrlMapAttrId = dataHelper.getKeyAttributes()
				.getChangeURLMapAttributeID();

		String adapterIdMapAttrId = dataHelper.getKeyAttributes()
				.getSyncAdapterIDMapAttributeID();
		String adapterUrlMapAttrId = dataHelper.getKeyAttributes()
				.getSyncAdapterURLMapAttributeID();

		/**
		 * Make a copy of the pending sync objects because the synchronization
		 * is performed on the objects in sync backup and at the end of the
		 * processing the objects are saved again to the sync backup.
		 */

		List<SyncRecord> pendingSync = new ArrayList<SyncRecord>();
		pendingSync.addAll(syncBackup.getPendingSynchronizations());

		for (SyncRecord syncRecord : pendingSync) {
			AppLogService
					.info("Processing pending sync record " + syncRecord); //$NON-NLS-1$

			String changeRequestId = syncRecord.getChangeRequestId();
			String syncItemId = syncRecord.getAdapterItemId();
			String pendingSyncDir = syncRecord.getSyncDirection();

			// An empty direction is allowed and means the direction is derived from modify times.
			if (!pendingSyncDir.isEmpty()
					&& !pendingSyncDir
							.equals("changetoadapter") //$NON-NLS-1$
					&& !pendingSyncDir
							.equals("adaptertochange")) { //$NON-NLS-1$
				AppLogService
						.error("Invalid synchronization direction specified." + " Skip the sync record.");
				continue;
			}

			try {

				if (!changeRequestId.isEmpty() && syncItemId.isEmpty()) {
					migratePendingChangeRequest(syncRecord, changeIdMapAttrId,
							returnAttrNames);
				} else if (changeRequestId.isEmpty() && !syncItemId.isEmpty()) {
					migratePendingAdapterItem(syncRecord);
				} else if (!changeRequestId.isEmpty() && !syncItemId.isEmpty()) {
					synchronizeChangeRecord(syncRecord, changeIdMapAttrId,
							changeUrlMapAttrId, adapterIdMapAttrId,
							adapterUrlMapAttrId, returnAttrNames);
				}

			} // Make sure that the synchronization should continue with other
				// records.
			catch (InterruptedException e) {
				throw e;
			} catch (OutOfMemoryError le) {
				genericChangeSyncInstance.setStatus(8);
				return;
			} catch (ModifyFault mf) {
				genericChangeSyncInstance.setStatus(8);
				return;
			} catch (Exception e) {
				logExceptionTrace(e);
				if (e.toString().toLowerCase().indexOf("out of memory") >= 0) { //$NON-NLS-1$
					return;
				}
			}
		}

		AppLogService
				.debug("Exiting " + getClass().getName() + "->processPendingObjects()"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Repairs missing mapping attributes on both sides first, so the pair can be found by the
	 * has_attr query below.
	 */
	private void synchronizeChangeRecord(SyncRecord syncRecord,
			String changeIdMapAttrId, String changeUrlMapAttrId,
			String adapterIdMapAttrId, String adapterUrlMapAttrId,
			List<String> returnAttrNames) throws Exception {
		AppLogService
				.debug("Invoking " + getClass().getName() + "->synchronizeChangeRecord()"); //$NON-NLS-1$ //$NON-NLS-2$

		/**
		 * Step 1 - Process the change request to find if the id and url
		 * mapping are set and if not set it.
		 * 
		 * Step 2 - Process the adapter item to set relevent id and url mapping
		 * information
		 * 
		 * Step 3 - Fetch the change request object for the problem number in
		 * the change record.
		 * 
		 * Step 4 - Fetch the adapter item if retrieved in the previous step and
		 * call syncBasedOnDirection.
		 */

		processChangeRequestForMappingAttributes(syncRecord,
				changeIdMapAttrId, changeUrlMapAttrId, returnAttrNames);
		processAdapterItemForMappingAttributes(syncRecord, adapterIdMapAttrId,
				adapterUrlMapAttrId);

		// has_attr makes sure only a CR whose ID mapping is now set is synchronized.
		String includeIdMapQueryStr = "(cvtype='problem') and (has_attr('" //$NON-NLS-1$
				+ changeIdMapAttrId + "')) and (problem_number=" //$NON-NLS-1$
				+ toQueryLiteral(getProblemNumberFromSyncRecord(syncRecord)) + ")"; //$NON-NLS-1$
		List<ChangeRequest> changeRequestList = executeChangeQuery(
				includeIdMapQueryStr, returnAttrNames, null);

		if (changeRequestList == null || changeRequestList.isEmpty()) {
			AppLogService
					.debug("Exiting " + getClass().getName() + "->synchronizeChangeRecord()"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}

		ChangeRequest crSyncRecord = null;
		for (ChangeRequest changeRequest : changeRequestList) {
			if (changeRequest.getCrid().equals(syncRecord.getChangeRequestId())) {
				crSyncRecord = changeRequest;
				break;
			}
		}

		if (crSyncRecord == null) {
			AppLogService
					.debug("Exiting " + getClass().getName() + "->synchronizeChangeRecord()"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}

		ISyncAdapterItem syncItem = getAdapterItemFromItemId(syncRecord
				.getAdapterItemId());

		if (syncItem == null) {
			AppLogService
					.error(ChangeGenericMessages
							.getString("unableToLocateAdapterItem", //$NON-NLS-1$
									new Object[] { syncRecord.getAdapterItemId(),
											syncRecord.getChangeRequestId() }));
		} else {

			if (syncRecord.getSyncDirection().isEmpty()) {
					boolean bRet = synchronizeBasedOnDirection(
							crSyncRecord, syncItem, syncRecord
									.getLastMigrateOrSyncTime());
					if (bRet) {
						AppLogService.error("Failed to synchronize Change Request "
								+ syncRecord.getChangeRequestId() + ".");
					}
			} else {
					boolean bRet = synchronizeBasedOnDirection(
							crSyncRecord, syncItem, syncRecord
									.getLastMigrateOrSyncTime(), syncRecord
									.getSyncDirection());
					if (bRet) {
						AppLogService.error("Failed to synchronize Change Request "
								+ syncRecord.getChangeRequestId() + ".");
					}
			}
		}

		AppLogService
				.debug("Exiting " + getClass().getName() + "->synchronizeChangeRecord()"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Sets the ID and URL mapping on the adapter item only when its ID mapping value is missing or
	 * empty.
	 */
	private void processAdapterItemForMappingAttributes(SyncRecord syncRecord,
			String adapterIdMapAttrId, String adapterUrlMapAttrId) throws Exception {
		AppLogService
				.debug("Invoking " + getClass().getName() + "->processAdapterItemForMappingAttributes()"); //$NON-NLS-1$ //$NON-NLS-2$

		try {
			ISyncAdapterItem syncItem = syncAdapter.getSyncItem(syncRecord
					.getAdapterItemId());
			if (syncItem != null) {
				boolean missingIdMapAttr = false;
				ISyncAdapterItemAttribute idMapAttr = syncItem
						.getSyncItemAttribute(adapterIdMapAttrId);

				if (idMapAttr == null) {
					missingIdMapAttr = true;
				} else {
					String idValue = idMapAttr.getAttributeValue();
					if (idValue == null || idValue.isEmpty()) {
						missingIdMapAttr = true;
					}
				}

				if (missingIdMapAttr) {
					AppLogService.debug("Updating mapping attributes on adapter item " + syncRecord.getAdapterItemId() + ".");
					syncItem.setAttributeValue(adapterIdMapAttrId, syncRecord
							.getChangeRequestId());

					String problemNumber = getProblemNumberFromSyncRecord(syncRecord);
					String queryStr = "(problem_number=" + toQueryLiteral(problemNumber) + ")";
					ChangeRequest[] crs = csWrapper.query(queryStr,
							releventChangeAttrList);

					// The URL is taken from the first result of the problem-number query.
					if (crs != null && crs.length > 0) {
						syncItem.setAttributeValue(adapterUrlMapAttrId,
								getChangeRequestUrl(crs[0]));
					} else {
						throw new Exception("The change request " + syncRecord.getChangeRequestId() + " does not exist.");
					}
				}
			}
		} catch (SyncAdapterException e) {
			AppLogService
					.error("Failed to set ID and URL mapping information of " //$NON-NLS-1$
							+ syncRecord.getAdapterItemId() + ".");
			logExceptionTrace(e);
		}

		AppLogService
				.debug("Exiting " + getClass().getName() //$NON-NLS-1$
						+ "->processAdapterItemForMappingAttributes()"); //$NON-NLS-1$
	}

	/**
	 * Only acts on a CR that still lacks its ID mapping attribute and whose crid matches the
	 * record exactly.
	 */
	private void processChangeRequestForMappingAttributes(
			SyncRecord syncRecord, String changeIdMapAttrId,
			String changeUrlMapAttrId, List<String> returnAttrNames) throws Exception {
		AppLogService
				.debug("Invoking " + getClass().getName() //$NON-NLS-1$
						+ "->processChangeRequestForMappingAttributes()"); //$NON-NLS-1$

		String excludeIdMapQueryStr = "(cvtype='problem') and (not has_attr('" //$NON-NLS-1$
				+ changeIdMapAttrId + "')) and (problem_number=" //$NON-NLS-1$
				+ toQueryLiteral(getProblemNumberFromSyncRecord(syncRecord)) + ")"; //$NON-NLS-1$
		List<ChangeRequest> changeRequestList = executeChangeQuery(
				excludeIdMapQueryStr, returnAttrNames, null);

		if (changeRequestList == null || changeRequestList.isEmpty()) {
			AppLogService
					.debug("Exiting " + getClass().getName() //$NON-NLS-1$
							+ "->processChangeRequestForMappingAttributes()"); //$NON-NLS-1$
			return;
		}

		ChangeRequest crSyncRecord = null;
		for (ChangeRequest changeRequest : changeRequestList) {
			if (changeRequest.getCrid().equals(syncRecord.getChangeRequestId())) {
				crSyncRecord = changeRequest;
				break;
			}
		}

		if (crSyncRecord != null) {
			// setting the id mapping attribute.
			try {
				ISyncAdapterItem syncItem = syncAdapter.getSyncItem(syncRecord
						.getAdapterItemId());
				if (syncItem != null) {
					AppLogService.debug("Updating mapping attributes on change request " + syncRecord.getChangeRequestId() + ".");
					List<Attribute> changeAttrList = new ArrayList<Attribute>();
					Attribute changeIdAttr = dataHelper.getAttribute(changeIdMapAttrId,
							syncItem.getUniqueID());
					Attribute changeUrlAttr = dataHelper.getAttribute(changeUrlMapAttrId,
							syncItem.getURL());
					changeAttrList.add(changeIdAttr);
					changeAttrList.add(changeUrlAttr);

					csWrapper.setAttributes(crSyncRecord.getCrid(), changeAttrList);
				}
			} catch (SyncAdapterException e) {
				AppLogService
						.error("Failed to set ID and URL mapping information of " //$NON-NLS-1$
								+ syncRecord.getAdapterItemId()
								+ "."); //$NON-NLS-1$
				logExceptionTrace(e);
			}
		}

		AppLogService
				.debug("Exiting " + getClass().getName() //$NON-NLS-1$
						+ "->processChangeRequestForMappingAttributes()"); //$NON-NLS-1$
	}

	/**
	 * Migrates the CR only if it is still unmapped and its crid matches the record exactly;
	 * otherwise nothing is done.
	 */
	private void migratePendingChangeRequest(SyncRecord syncRecord,
			String changeIdMapAttrId, List<String> returnAttrNames) throws Exception {
		AppLogService
				.debug("Invoking " + getClass().getName() //$NON-NLS-1$
						+ "->migratePendingChangeRequest()"); //$NON-NLS-1$

		String excludeIdMapQueryStr = "(cvtype='problem') and (not has_attr('" //$NON-NLS-1$
				+ changeIdMapAttrId + "')) and (problem_number=" //$NON-NLS-1$
				+ toQueryLiteral(getProblemNumberFromSyncRecord(syncRecord)) + ")"; //$NON-NLS-1$
		List<ChangeRequest> changeRequestList = executeChangeQuery(
				excludeIdMapQueryStr, returnAttrNames, null);
		ChangeRequest crSyncRecord = null;

		if (changeRequestList == null || changeRequestList.isEmpty()) {
			// No unmapped change request exists for this record.
			AppLogService
					.debug("Exiting " + getClass().getName() //$NON-NLS-1$
							+ "->migratePendingChangeRequest()"); //$NON-NLS-1$
			return;
		}

		for (ChangeRequest changeRequest : changeRequestList) {
			if (changeRequest.getCrid().equals(syncRecord.getChangeRequestId())) {
				crSyncRecord = changeRequest;
				break;
			}
		}

		if (crSyncRecord != null) {
			migrateChangeRequest(crSyncRecord, syncRecord
					.getLastMigrateOrSyncTime());
		}

		AppLogService
				.debug("Exiting " + getClass().getName() //$NON-NLS-1$
						+ "->migratePendingChangeRequest()"); //$NON-NLS-1$
	}

	/**
	 * Same steps as the loop in migrateChangeRequests, but OutOfMemoryError and ModifyFault are
	 * rethrown so the pending loop stops.
	 */
	private void migrateChangeRequest(ChangeRequest changeRequest, Date syncTime)
			throws Exception {

		AppLogService.info(ChangeGenericMessages.getString(
				"migratingCr", changeRequest.getCrid())); //$NON-NLS-1$

		String crid = ""; //$NON-NLS-1$
		String itemid = ""; //$NON-NLS-1$

		crid = changeRequest.getCrid();

		// The pending sync record is removed only if the migration completed
		// without errors.
		boolean removePendingSyncRecord = true;

		String errorMessage = ChangeGenericMessages.getString("failedMigrateCr", crid); //$NON-NLS-1$

		ISyncAdapterItem newAdapterItem = null;
		try {
			newAdapterItem = migrateChangeToAdapter(changeRequest, syncTime);
			itemid = newAdapterItem.getUniqueID();
			// update the record. add latest adapter item id
			SyncRecord syncRecord = syncBackup.getSyncRecord(crid, itemid);
			if (syncRecord == null) {
				syncBackup.addSynchronizationRecord(crid, itemid,
						"changetoadapter", syncTime); //$NON-NLS-1$
				storePendingSyncs(syncBackup);
			} else {
				// the mapping attributes could not be set, keep the record
				// pending.
				removePendingSyncRecord = false;
			}

			if (syncAdapter.supportsCommentHistory()
					&& dataHelper.getChangeTemplateObject()
							.isSynccommenthistory()) {
				errorMessage = ChangeGenericMessages.getString("unableToUpdateTransLog", crid); //$NON-NLS-1$
				synchronizeTransitionLog(crid, newAdapterItem, syncTime);
			}

			boolean attachmentErrors = processAttachments(crid, newAdapterItem,
					syncTime);

			if (attachmentErrors) {
				removePendingSyncRecord = false;
			}

			// Synergy Tasks Integration
			if (syncAdapter.supportsSynergyTasks() && dataHelper.getChangeTemplateObject().isSyncsynergytasks()) {
				errorMessage = ChangeGenericMessages.getString("failedToSyncAssociatedTasks", //$NON-NLS-1$
						new Object[] { crid, itemid });
				synchronizeAssociatedTasks(changeRequest.getCrid(), newAdapterItem);
			}
		} catch (InterruptedException e) {
			throw e;
		} catch (OutOfMemoryError le) {
			AppLogService.error(ChangeGenericMessages.getString("cancelSync", le.toString())); //$NON-NLS-1$
			genericChangeSyncInstance.setStatus(8);
			throw le;
		} catch (ModifyFault mf) {
			// the change request cannot be modified
			AppLogService.error(ChangeGenericMessages.getString("failedToModifyCr")); //$NON-NLS-1$
			logExceptionTrace(mf);
			genericChangeSyncInstance.setStatus(8);
			throw mf;
		} catch (Exception e) {
			AppLogService.error(errorMessage);
			logExceptionTrace(e);

			if (e.toString().toLowerCase().indexOf("out of memory") >= 0) { //$NON-NLS-1$
				AppLogService
						.error(ChangeGenericMessages.getString("cancelSync2")); //$NON-NLS-1$
				throw e;
			}
			removePendingSyncRecord = false;
		}

		if (removePendingSyncRecord) {
			// The migration completed, the record is no longer pending.
			syncBackup.removeSynchronization(crid, itemid);
			storePendingSyncs(syncBackup);
		}
	}

	/**
	 * A fetch failure is logged at debug level only, and the record is left as it is.
	 */
	private void migratePendingAdapterItem(SyncRecord syncRecord)
			throws Exception {
		AppLogService
				.debug("Invoking " + getClass().getName() //$NON-NLS-1$
						+ "->migratePendingAdapterItem()"); //$NON-NLS-1$

		ISyncAdapterItem syncItem = null;
		try {
			syncItem = syncAdapter.getSyncItem(syncRecord.getAdapterItemId());
		} catch (SyncAdapterException e) {
			AppLogService.debug("Failed to fetch the adapter item " + syncRecord.getAdapterItemId()
							+ ". " + e);
		}

		if (syncItem != null) {
			migrateAdapterItem(syncItem, syncRecord.getLastMigrateOrSyncTime());
		}

		AppLogService
				.debug("Exiting " + getClass().getName() //$NON-NLS-1$
						+ "->migratePendingAdapterItem()"); //$NON-NLS-1$
	}

	private void migrateAdapterItem(ISyncAdapterItem syncItem, Date syncTime)
			throws Exception {

		AppLogService.info(ChangeGenericMessages.getString("migratingSyncItem",  //$NON-NLS-1$
				syncItem.getUniqueID()));

		String itemid = ""; //$NON-NLS-1$
		String crid = ""; //$NON-NLS-1$

		itemid = syncItem.getUniqueID();
		// The pending sync record is removed only if the migration completed
		// without errors.
		boolean removePendingSyncRecord = true;

		String errorMessage = ChangeGenericMessages.getString("failedMigrateSyncItem", itemid); //$NON-NLS-1$
		try {
			ChangeRequest changeRequest = migrateAdapterToChange(syncItem,
					syncTime);
			crid = changeRequest.getCrid();

			SyncRecord syncRecord = syncBackup.getSyncRecord(crid, itemid);

			if (syncRecord == null) {
				syncBackup.addSynchronizationRecord(crid, itemid,
						"adaptertochange", syncTime); //$NON-NLS-1$
				storePendingSyncs(syncBackup);
			} else {
				// the mapping attributes could not be set, keep the record
				// pending.
				removePendingSyncRecord = false;
			}

			if (syncAdapter.supportsCommentHistory()
					&& dataHelper.getChangeTemplateObject()
							.isSynccommenthistory()) {
				errorMessage = ChangeGenericMessages.getString("unableToUpdateTransLog", crid); //$NON-NLS-1$
				synchronizeTransitionLog(crid, syncItem, syncTime);
			}

			// Attachment(s)
			boolean attachmentErrors = processAttachments(crid, syncItem, syncTime);

			if (attachmentErrors) {
				removePendingSyncRecord = false;
			}

			// Synergy Tasks Integration
			if (syncAdapter.supportsSynergyTasks() && dataHelper.getChangeTemplateObject().isSyncsynergytasks()) {
				errorMessage = ChangeGenericMessages.getString("failedToSyncAssociatedTasks", //$NON-NLS-1$
						new Object[] { crid, itemid });
				synchronizeAssociatedTasks(changeRequest.getCrid(), syncItem);
			}
		} catch (InterruptedException e) {
			throw e;
		} catch (OutOfMemoryError le) {
			AppLogService.error(ChangeGenericMessages.getString("cancelSync", le.toString())); //$NON-NLS-1$
			genericChangeSyncInstance.setStatus(8);
			throw le;
		} catch (Exception e) {
			AppLogService.error(errorMessage);
			logExceptionTrace(e);

			if (e.toString().toLowerCase().indexOf("out of memory") >= 0) { //$NON-NLS-1$
				AppLogService
						.error(ChangeGenericMessages.getString("cancelSync2")); //$NON-NLS-1$
				throw e;
			}
			removePendingSyncRecord = false;
		}

		if (removePendingSyncRecord) {
			// The migration completed, the record is no longer pending.
			syncBackup.removeSynchronization(crid, itemid);
			storePendingSyncs(syncBackup);
		}
	}

	/**
	 * This method is used to construct the problem number of the change request
	 * from the sync record. In case the sync adapter contains repository
	 * identifier information in the change request id, adapter should append the
	 * delimiter similar to change.
	 * 
	 * @param syncRecord
	 *            The persisted backup record.
	 * @return
	 */
	private String getProblemNumberFromSyncRecord(SyncRecord syncRecord) {
		if (dcmId != null && !dcmId.isEmpty()) {
			return syncRecord.getChangeRequestId().replaceFirst(
					dcmId + dcmDelimiter, ""); //$NON-NLS-1$
		} else {
			return syncRecord.getChangeRequestId();
		}
	}

	/**
	 * Returns the given value as a single-quoted literal for a Change query.
	 * 
	 * @param value
	 *            The value to be used in the query.
	 * @return The quoted value.
	 * @throws Exception
	 *             if the value contains a quote or escape character.
	 */
	private static String toQueryLiteral(String value) throws Exception {
		if (value == null || value.indexOf('\'') >= 0
				|| value.indexOf('\\') >= 0) {
			throw new Exception("Unsupported characters in query value: " //$NON-NLS-1$
					+ value);
		}
		return "'" + value + "'"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	SyncServerPropertiesHelper getSyncServerPropertiesHelper() {
		return syncServerPropertiesHelper;
	}

	ChangeServiceWrapper getChangeServiceWrapper() {
		return csWrapper;
	}

	XMLDataHelper getXmlDataHelper() {
		return dataHelper;
	}

	boolean isChangeRtcSync() {
		return isChangeRtcSync;
	}
}
