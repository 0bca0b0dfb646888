package com.torlavex.integration.change.changeadapter.engine;

import com.torlavex.integration.ChangeServiceStub;
import com.torlavex.integration.ChangeServiceStub.Attribute;
import com.torlavex.integration.ChangeServiceStub.ChangeRequest;
import com.torlavex.integration.change.changeadapter.constants.Constants;
import com.torlavex.integration.change.changeadapter.messages.ChangeChangeMessages;
import com.torlavex.integration.change.changeadapter.template.Changesyncadaptertemplate;
import com.torlavex.integration.changeapi.ChangeServiceWrapper;
import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItem;
import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterKeyAttributeMap;
import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterServerInfo;
import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterSynchronizer;
import com.torlavex.integration.changegeneric.syncadapter.SyncAdapterException;
import com.torlavex.integration.log.AppLogService;

import java.io.File;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;

/**
  ChangeSyncAdapter class is the primary interface for all the third party
  sync adapter developers to develop a sync adapter for another product or repository.
  This sync adapter acts like a bridge between IBM Rational Change and another PLM
  product like PLM Professional. This abstracts the third party product's data models
  and other requirements and allows to merely get/sync/modify data between Change
  and the other product. The intended users of this class is third party product data
  architects who want to use this class to do development of third party adapters.
*/
public class ChangeSyncAdapter implements ISyncAdapterSynchronizer
{
	/**
	 * Null from initialize() until login() fetches it; getServerInfo() returns it as held, so it
	 * can return null.
	 */
	private ChangeSyncAdapterServerInfo serverInfo ;
	private String changeChangeAdapterName = "Rational Change for Change Interface";
	/**
	 * Set by login() and cleared by logout(). The query, submit and attribute calls use it with no
	 * null check, so they need a successful login first.
	 */
	private ChangeServiceWrapper csWrapper;
	/**
	 * Created by initialize(); login() and every sync call use it, so initialize() must run before
	 * anything else.
	 */
	private SyncAdapterHelper dataHelper;
	
	// --------------------------------------------------------------
	// SyncAdapter Synchronizer methods
    // --------------------------------------------------------------

	/**
  	 * Initializes the sync adapter object with information that it 
  	 * needs to connect to Change
  	 * 
  	 * @param keyAttributeMap
  	 * 		An object which stores information about which Change attributes 
  	 * 		are used to store CR ID, CR URL, product id and product URL
  	 * @param linkFile
  	 * 		The full file name for link file
  	 * @param templateFile
  	 * 		The full file name for template file
  	 * @param attributeList
  	 * 		List of attributes that this product is interested in
  	 * @param dateFormat
  	 * 		Dates will be formatted based on this string
  	 * @throws SyncAdapterException
  	 * 		This will be thrown if the link file or the template file does not exist
	 */
	public void initialize(
			ISyncAdapterKeyAttributeMap keyAttributeMap,
			String linkFile, 
			String templateFile, 
			List<String> attributeList,
			String dateFormat) throws SyncAdapterException
	{
		AppLogService.debug("Initializing ChangeSyncAdapter." + this.getClass().getName() + "->initializeSyncAdapter()");
		
		// Locally verifies passed parameters
		if (null == keyAttributeMap || null == linkFile || linkFile.length() < 1 ||
		    null == templateFile || templateFile.length() < 1 ||
			null == dateFormat || dateFormat.length() < 1)
	    {
	    	String msg = ChangeChangeMessages.getString("invalidParamsSupplied", this.getClass().getName());
	        // Bad arguments raise the unchecked UnsupportedOperationException, not the declared
	        // SyncAdapterException. attributeList is not checked and is passed on as given.
	        throw new UnsupportedOperationException(msg);
	    }
	    
		// Verify whether the files passed exists
		File templateFileObject = new File(templateFile);
		File linkFileObject = new File(linkFile);
		// Only existence is checked here; the files are parsed later in login(), so malformed XML
		// shows up there instead.
		if (templateFileObject.exists() == false || linkFileObject.exists() == false)
		{
			String msg = ChangeChangeMessages.getString("unableLocateFile");
	        throw new SyncAdapterException(msg);
		}
		
	    AppLogService.debug("Change ID mapped attribute- " + keyAttributeMap.getChangeIDMapAttributeID() +
		    ", Change URL mapped attribute- " +keyAttributeMap.getChangeURLMapAttributeID() +
	        ", Sync adapter ID mapped attribute- " +keyAttributeMap.getSyncAdapterIDMapAttributeID() +
	        ", Sync adapter URL mapped attribute- " +keyAttributeMap.getSyncAdapterURLMapAttributeID());
	    AppLogService.debug("Sync adapter link file - " + linkFile);
	    AppLogService.debug("Sync adapter template file - " + templateFile);
	    AppLogService.debug("Date format to be used by Sync adapter - " + dateFormat);
		    
		// Initialize helper class
	    dataHelper = new SyncAdapterHelper(linkFile, templateFile, keyAttributeMap, dateFormat, attributeList);
	    // Server info from an earlier session is dropped; the next login() fetches it again.
	    serverInfo = null;
	}
	
	/**
  	 * This method logs in to Change by picking connectivity information from SyncAdapterHelper
  	 * class which reads and extracts all the configuration data from template and
  	 * link files
  	 *
  	 * @throws SyncAdapterException
  	 * 		This will be thrown if the XML files cannot be loaded or Change
  	 *         cannot be initialized
	 */
	public void login() throws SyncAdapterException
	{
		AppLogService.debug("Invoking " + this.getClass().getName() + "->login()");
		
		// Load template and link XML files
		boolean success = false;
		try
		{
			// Must come before initializeCS(), which reads the server connection details from
			// these loaded files.
			dataHelper.loadXML();
			success = true;
		}
		catch (SyncAdapterException ex)
		{
			Object[] args = {changeChangeAdapterName, ex.toString()};
			String msg = ChangeChangeMessages.getString("cannotLoadXml", args);
			AppLogService.error(msg);
			// The cause is kept only as text in the message; its stack trace is not carried over.
			throw new SyncAdapterException(msg); 
		}
		
		// Initialize Change
		success = false;
		try
		{
			success = initializeCS();
		}
		catch (SyncAdapterException ex)
		{
			Object[] args = {changeChangeAdapterName, ex.toString()};
			String msg = ChangeChangeMessages.getString("cannotInitializeChange", args);
			AppLogService.error(msg);
			throw new SyncAdapterException(msg);
		}
		if (success == false)
		{
			String msg = ChangeChangeMessages.getString("cannotInitializeChangeSeeLog");
			throw new SyncAdapterException(msg);
		}
		
		AppLogService.debug("Exiting " + this.getClass().getName() + "->login()");
	}

	// --------------------------------------------------------------

	/**
  	 * This method fetches the server connection info through the SyncAdapterHelper class
  	 *
  	 * @return new object of instance ChangeSyncAdapterServerInfo
  	 * @throws SyncAdapterException
  	 * 		This will be thrown if the server info cannot be read
	 */
	private ChangeSyncAdapterServerInfo fetchServerInfo() throws SyncAdapterException
	{
	    return dataHelper.fetchServerInfo();
	}
	
	// --------------------------------------------------------------

	/**
  	 * initializeCS is the method which actually initializes Change
  	 *
  	 * @return true if success otherwise false
  	 * @throws SyncAdapterException
  	 * 		This will be thrown in case login credentials are invalid.
  	 * 		Any other error during various Change operations
  	 * 		i/p parameters aren't given
	 */
	private boolean initializeCS() throws SyncAdapterException
	{
		AppLogService.debug("Invoking " + this.getClass().getName() + "->initializeCS()");
		
		// Fetch server info
		AppLogService.info(ChangeChangeMessages.getString("connectToAdapter"));
		this.serverInfo = null;
		try
		{
		    this.serverInfo = fetchServerInfo();
		}
		catch (SyncAdapterException ex)
		{
		    // Rethrown unchanged; login() rewraps it with the cannotInitializeChange message.
		    throw ex;
		}
		
	    String host = serverInfo.getServerURL(); 
	    String user = serverInfo.getUserID();
	    String password = serverInfo.getPassword();
	    String role = serverInfo.getUserRole();
	    String dbname = serverInfo.getDatabase();

		try
	    {
			// Initialize change api
	    	csWrapper = new ChangeServiceWrapper(host);
	    	
	    	// Validate the role selected for login from the pre-fetched roles
	    	AppLogService.debug("Connecting to Rational Change. Server: " + host + ", database: " + dbname + ", user: " + user + "' role: " + role);
	        boolean validRole = false;
            // The role is checked against the roles the server offers before logging in, so an
            // unknown role fails with changeRoleNotValid rather than a login error.
            String[] roles = csWrapper.getLoginInfo().getLoginRoles().getString();
            for (int i = 0; i < roles.length; i++)
            {
                String aRole = roles[i];
                String message = "Checking the role " + aRole;
                AppLogService.debug(message);
                // Exact, case-sensitive match. The loop does not stop on a hit, so every offered
                // role is logged.
                if (aRole.compareTo(role) == 0)
                {
                	AppLogService.debug("Verified Rational Change role. The role " + role + " is valid." );
                	AppLogService.debug("Exiting " + this.getClass().getName() + "->validateCSRole()");
                	validRole = true;
                }
            }
            if (!validRole)
            {
            	String message = ChangeChangeMessages.getString("changeRoleNotValid", role);
				// Thrown inside the try, so the generic Exception handler below catches it and
				// wraps it again; the changeRoleNotValid text survives only as the cause.
				throw new SyncAdapterException(message);
            }
    
            // Try to connect to the database
	        csWrapper.login(dbname, user, password, role);
        }
        catch (RemoteException ex)
        {
        	String message = ChangeChangeMessages.getString("connectToChangeFailed") + ex.toString();
            AppLogService.error(message);
            AppLogService.debug(ex);
            throw new SyncAdapterException(ex);
        }
        catch (Exception ex)
        {
        	String message = ChangeChangeMessages.getString("connectToChangeFailed") + ex.toString();
            AppLogService.error(message);
            AppLogService.debug(ex);
            throw new SyncAdapterException(ex);
        }
        
        // Query the list of Change attribute definitions
        AppLogService.info(ChangeChangeMessages.getString("changeServerInfo", new Object[] {host, dbname, user, role}));
        try
        {
        	AppLogService.debug("Getting Rational Change attribute definitions.");
        	// Runs on every login, so the helper holds this server's attribute definitions before
        	// any item is created.
        	dataHelper.setChangeAttributeDefinitions(csWrapper.getAttributeDefs());
        }
        catch (RemoteException ex)
        {
        	String message = ChangeChangeMessages.getString("getChangeAttrFailed") + ex.toString();
            AppLogService.error(message);
            throw new SyncAdapterException(ex);
        }
        catch (Exception ex)
        {
        	String message = ChangeChangeMessages.getString("getChangeAttrFailed") + ex.toString();
            AppLogService.error(message);
            throw new SyncAdapterException(ex);
        }
        	
		AppLogService.debug("Exiting " + this.getClass().getName() + "->initializeCS()");
		// Every failure above throws, so reaching here means success; login() therefore never sees
		// false from this method.
		return true;
	}
	
	// --------------------------------------------------------------

	/**
 	 * Logs out of Change resetting all the handles and other references so that the Java GC can clean up
 	 *
 	 * @throws SyncAdapterException
 	 * 	    In case there are any problems in logging out of Change
 	 */
	public void logout() throws SyncAdapterException
	{
		AppLogService.debug("Invoking " + this.getClass().getName() + "->logout()");
		// Only the local reference is dropped. Any later call that uses csWrapper needs a new
		// login().
		this.csWrapper = null;
		AppLogService.debug("Exiting " + this.getClass().getName() + "->logout()");
		
		return;
	}
	
	// --------------------------------------------------------------

	public boolean supportsAttachmments()
	{
		return true;
	}

	// --------------------------------------------------------------

	public boolean supportsCommentHistory()
	{
		return true;
	}
	
	// --------------------------------------------------------------

	public boolean supportsSynergyTasks()
	{
		return false;
	}
	
	// --------------------------------------------------------------
	
	public boolean useOslcUrlForUrlMapping()
	{
		return false;
	}
		
	// --------------------------------------------------------------

	public ISyncAdapterItem createSyncItem(
			String changeId,
			String changeURL,
			HashMap<String, String> changeAttributes,
			String initialState) throws SyncAdapterException
	{
		AppLogService.debug("Invoking " + this.getClass().getName() + "->createSyncItem()");
		ISyncAdapterItem syncItem = null;
		List<ChangeServiceStub.Attribute> attrs = new ArrayList<ChangeServiceStub.Attribute>();

		// add ID mapping and default attributes including any default values to this CR
		try
		{
			// The adapter ID and URL go in first, then the template defaults. Mapped attributes
			// are appended after, so a key present in both appears twice in the list sent to
			// submit().
			addIDMappingAndDefaultAttributes(changeId, changeURL, attrs);
		}
		catch (Exception e)
		{
			throw new SyncAdapterException(e);
		}

		// now add mapped Change attributes from both the parties to this CR
		addMappedChangeAttributes(changeAttributes, attrs);

		// submit adapter change request
		AppLogService.debug("Creating adapter change request for CR " + changeId);
		String crid = "";
		try
		{
			crid = csWrapper.submit(initialState, attrs);
		}
		catch (Exception ex)
		{
			throw new SyncAdapterException(ex);
		}
		// A null id from submit() means no CR was created; an empty id is not checked.
		if (crid == null)
		{
			String message = ChangeChangeMessages.getString("errorCreateAdapterItem", changeId);
			throw new SyncAdapterException(message);
		}
		AppLogService.info(ChangeChangeMessages.getString("createAdapterItem", changeId));
		AppLogService.info(ChangeChangeMessages.getString("createdItemId", crid));

		// construct a sync item for this created CR
		syncItem = getSyncItem(crid);
		
		AppLogService.debug("Exiting " + this.getClass().getName() + "->createSyncItem()");
		return syncItem;
	}

	// --------------------------------------------------------------
	
	private void addMappedChangeAttributes(HashMap<String, String> changeAttributes, List<ChangeServiceStub.Attribute> attrs) throws SyncAdapterException
	{
		AppLogService.debug("Invoking " + this.getClass().getName() + "->addMappedChangeAttributes()");
		
		AppLogService.debug("Getting list of attribute values ");
		// changeAttributes must not be null. Entries for which the helper returns no attribute are
		// dropped without a message.
		for (Entry<String,String> ent : changeAttributes.entrySet())
		{
			String key   = ent.getKey();
			String value = ent.getValue();

			// Don't convert these 2 attributes coz they are already well formed for Change
            if (key.compareTo(Constants.CS_CRSTATUS) == 0 ||
                key.compareTo(Constants.CS_MODIFY_TIME) == 0)
            {
            	continue;
            }

            Attribute attr = null;
			attr = dataHelper.getAttribute(key, value);
			if (attr != null)
			{
				attrs.add(attr);
			}
		}			
		
		AppLogService.debug("Invoking " + this.getClass().getName() + "->addMappedChangeAttributes()");
	}
	
	// --------------------------------------------------------------
	
	private void updateAttributesAndTransition(ChangeRequest cr, HashMap<String, String> changeAttrs) throws SyncAdapterException
	{
		String crid = cr.getCrid(); 
		AppLogService.debug("Invoking " + this.getClass().getName() + "->updateAttributesAndTransition()");
		
		// Set attributes from Change to the pdm business object
		AppLogService.debug("Setting attributes for CR " + crid);
		List<Attribute> attributesToCommit = new ArrayList<Attribute>();
		for (Entry<String,String> ent : changeAttrs.entrySet())
		{
			String key   = ent.getKey();
			String value = ent.getValue();
			
            if (key.compareTo(Constants.CS_CRSTATUS) == 0 ||
                key.compareTo(Constants.CS_MODIFY_TIME) == 0)
            {
            	continue;
            }
			
            Attribute[] attrs;
            try
            {
            	attrs = csWrapper.getAttributes(cr.getCrid(), dataHelper.getReleventAttributeList());
            	if (attrs == null)
            	{
            		throw new SyncAdapterException(ChangeChangeMessages.getString("crNoAttr", cr.getCrid()));
            	}
            }
            catch (Exception ex)
            {
            	Object[] errormsgArgs = {cr.getCrid(), ex.toString()}; 
            	String errormsg = ChangeChangeMessages.getString("failedGetAdapterAttributes", errormsgArgs);
				AppLogService.error(errormsg);
            	throw new SyncAdapterException(errormsg);
            }

            // build the adapter value for this attribute
            String adapterValue = null;
            for (int index = 0; index < attrs.length; index++)
            {
            	String refkey_from_array = null;
				Attribute attrFromChange = attrs[index];
            	
				// proceed only if the attribute is not null
            	if (attrFromChange != null)
            	{
            		refkey_from_array = attrFromChange.getName();

            		// Depending upon whether or not the attrib name of default has been reached, break the loop
					if (refkey_from_array.compareTo(key) == 0)
					{
						try
						{
			            	adapterValue = dataHelper.getAttributeValueAsString(attrFromChange);
						}
		            	catch (Exception ex)
		            	{
		            		adapterValue = null;
		            		continue;
		            	}
                		break;
            		}
            	}
        	}

            // Depending on the values of pdm value and Change value, take an update decision
            Attribute adapterAttribute = null;
            if (value != null && value.length() >= 1)
            {
            	if (adapterValue != null && adapterValue.length() >= 1)
            	{
            		if (value.equals(adapterValue) == false)
            		{
            			adapterAttribute = dataHelper.getAttribute(key, value);
            		}
            	}
            	else
            	{
					adapterAttribute = dataHelper.getAttribute(key, value);
            	}
            }
            else if (adapterValue != null && adapterValue.length() >= 1)
            {
            	adapterAttribute = dataHelper.getAttribute(key, value);
            }

            // create final attribute list for setting on the change request
            if (adapterAttribute != null)
            {
            	attributesToCommit.add(adapterAttribute);
            }
		}
		
		try
		{
			csWrapper.setAttributes(crid, attributesToCommit);
		}
		catch (Exception ex)
		{
			attributesToCommit.clear();
        	String errormsg = ChangeChangeMessages.getString("setAttrFailedSeeChangeLog") + ex.toString();
			throw new SyncAdapterException(errormsg);
		}
		attributesToCommit.clear();
		
		AppLogService.debug("Invoking " + this.getClass().getName() + "->updateAttributesAndTransition()");
	}
	
	// --------------------------------------------------------------
	
	private void addIDMappingAndDefaultAttributes(String changeId, String changeURL, List<Attribute> attrs) throws SyncAdapterException
	{
		AppLogService.debug("Invoking " + this.getClass().getName() + "->addIDMappingAndDefaultAttributes()");
		
		// add sync adapter ID and sync adapter URL as the creation attributes
		try
		{
			// Unlike the default fields below, these two are added even when getAttribute()
			// returns null, so attrs can hold null entries.
			Attribute adapterIdAttr = dataHelper.getAttribute(dataHelper.getKeyAttributeMap().getSyncAdapterIDMapAttributeID(), changeId);
			Attribute adapterUrlAttr = dataHelper.getAttribute(dataHelper.getKeyAttributeMap().getSyncAdapterURLMapAttributeID(), changeURL);
		
			attrs.add(adapterIdAttr);
			attrs.add(adapterUrlAttr);
			
			// now add default attributes with their default values to this CR
			List<Changesyncadaptertemplate.Defaultchangevalues.Attrvalues.Field> fieldList = dataHelper.getDefaultAttributeValues();
			// A null list means the template gives no defaults; only the two mapping attributes
			// are added.
			if(fieldList != null)
			{
				for (int i = 0; i < fieldList.size(); i++)
                {
					Changesyncadaptertemplate.Defaultchangevalues.Attrvalues.Field aField = fieldList.get(i); 
                    String key = aField.getAttrid();
					String value = aField.getValue();
					Attribute attr = dataHelper.getAttribute(key, value);
					if(attr != null)
					{
						attrs.add(attr);
					}
				}
            }
		}
		catch(Exception ex)
		{
			// Any failure, unchecked ones included, is wrapped here; createSyncItem wraps it once
			// more.
			throw new SyncAdapterException(ex);
		}
		
		AppLogService.debug("Exiting " + this.getClass().getName() + "->addIDMappingAndDefaultAttributes()");
	}

	// --------------------------------------------------------------

	public void deleteSyncItem(ISyncAdapterItem createdItem) throws SyncAdapterException
	{
		String msg = ChangeChangeMessages.getString("deleteItemNotSupport");
		// Refused with an unchecked exception, so callers catching only SyncAdapterException will
		// not catch it.
		throw new UnsupportedOperationException(msg);
	}
	
	// --------------------------------------------------------------

    public List<ISyncAdapterItem> getModifiedAdapterItems(Date lastSyncTime, Date desiredNewSyncTime,
            boolean ignoreCommentViolations) throws SyncAdapterException
    {
      	// Convert Date to Calendar
		Calendar validationTime = Calendar.getInstance();
		// Only lastSyncTime is read; desiredNewSyncTime and ignoreCommentViolations have no effect
		// here. A null lastSyncTime throws from setTime().
		validationTime.setTime(lastSyncTime);

		// Simply invoke the function using Calendar object
		return this.getModifiedSyncItems(validationTime);
    }

    // --------------------------------------------------------------
    // --------------------------------------------------------------
    
    /**
     * Fetches changes that are linked to sync adapter items AND are modified after a given time.
     * 
     * @param lastModifiedTime
     * 	    This value represents the last time when sync was done successfully
     * @return List of sync adapter items
   	 * @throws SyncAdapterException
	 * 		In case the Change query fails
     */
	public List<ISyncAdapterItem> getModifiedSyncItems(Calendar lastModifiedTime) throws SyncAdapterException
	{
		AppLogService.debug("Invoking " + this.getClass().getName() + "->getModifiedSyncItems()");

		// Construct final query as a combination of base query plus modifyon clause
		String adapterIDAttrID = dataHelper.getKeyAttributeMap().getSyncAdapterIDMapAttributeID();
		// Matches only problem objects that carry the adapter ID attribute, that is, CRs already
		// linked to a sync item.
		String baseQuery = "(cvtype='problem') and (has_attr('" + adapterIDAttrID + "'))";
		
		// An empty string comes back for a null calendar or a formatting failure, which selects
		// the unbounded query below.
		String timeDate = getTimeAsString(lastModifiedTime, Constants.DEFAULT_DATE_FORMAT);

		String query = baseQuery;
		
		// An empty time means that sync never happened and hence the base query is enough
		if(timeDate != null && timeDate.length() > 1)
		{
			// Gives (((cvtype='problem') and (has_attr('<id attr>'))) and (modify_time >=
			// time('<MM/dd/yyyy HH:mm:ss>')) ). Because of >=, a CR modified exactly at the last
			// sync time is returned again.
			query = "(" + baseQuery + " and (" + Constants.CS_MODIFY_TIME
				+ " >= " + "time('" + timeDate + "')) )";
		}
		else
		{
			query = "(" + baseQuery +")";
		}
		
		// Create a query return list and ask changewebapi to fill it up
		List<String> attrList = new ArrayList<String>();
		// The query returns only these four attributes for each CR.
		attrList.add(Constants.CS_MODIFY_TIME);
		attrList.add(Constants.CS_PROBLEM_NUMBER);
		attrList.add("modifiable_in");
		attrList.add(dataHelper.getKeyAttributeMap().getSyncAdapterIDMapAttributeID());

		// Invoke change to returned list of filled items
		ChangeRequest crs[] = null;
		try
		{
			AppLogService.debug("Running sync adapter query " + query);
			crs = csWrapper.query(query, attrList);
		}
		catch (Exception e)
		{
			Object[] msgArgs = {query, e.toString()};
			String msg = ChangeChangeMessages.getString("runQueryFailed", msgArgs);
			AppLogService.error(msg);
			throw new SyncAdapterException(msg);
		}
		List<ISyncAdapterItem> prevChanges = new ArrayList<ISyncAdapterItem>();
			
		// Process items in the list
		if(crs != null)
		{
			AppLogService.debug("Number of modified sync items - " + crs.length);
			for( int i=0; i < crs.length; i++ )
			{
				AppLogService.debug(crs[i].getCrid() + "  ");
				prevChanges.add(new ChangeSyncAdapterItem( crs[i], csWrapper, dataHelper));
			}
		}
		else
		{
			AppLogService.debug("Number of modified sync items list is null.");
		}
		
		AppLogService.debug("Exiting " + this.getClass().getName() + "->getModifiedSyncItems()");
		return prevChanges;
	}

    // --------------------------------------------------------------
    // --------------------------------------------------------------

    /**
     * Returns the change requests matched by the user specified migration query,
     * or null if migration is disabled.
     */
	public List<ISyncAdapterItem> getNewSyncItems(Date lastModifiedTime) throws SyncAdapterException
	{
		AppLogService.debug("Invoking " + this.getClass().getName() + "->getNewSyncItems()");
		// Returns null, not an empty list, when migration is off. lastModifiedTime is not used by
		// this method.
		boolean isMigrateOn = dataHelper.isMigrateEnabled();
		if (isMigrateOn == false)
		{
		    AppLogService.info(ChangeChangeMessages.getString("migrateDisabled"));
			return null;
		}
		
		// get the user specified migration query
		String query = dataHelper.getMigrateQuery();

		// return list for changes
		List<String> attrList = new ArrayList<String>();
		attrList.add(Constants.CS_MODIFY_TIME);
		attrList.add(Constants.CS_PROBLEM_NUMBER);
		attrList.add("modifiable_in");
		attrList.add(dataHelper.getKeyAttributeMap().getSyncAdapterIDMapAttributeID());

		// run the change query
		ChangeRequest crs[] = null;
		try
		{
			AppLogService.debug("Running adapter query " + query);
			crs = csWrapper.query(query, attrList);
		}
		catch (Exception e)
		{
			Object[] msgArgs = {query, e.toString()};
			String msg = ChangeChangeMessages.getString("runQueryFailed", msgArgs);
			AppLogService.error(msg);
			throw new SyncAdapterException(msg);
		}
		
		// fill up the return list
		List<ISyncAdapterItem> newChanges = new ArrayList<ISyncAdapterItem>();
		// A null result gives an empty list; only the disabled case returns null.
		if(crs != null)
		{
			AppLogService.debug("Number of new sync adapter items - " + crs.length);
			for( int i = 0; i < crs.length; i++ )
			{
				AppLogService.debug(crs[i].getCrid() + "  ");
				newChanges.add(new ChangeSyncAdapterItem( crs[i], csWrapper, dataHelper));
			}
		}
		else
		{
			AppLogService.debug("New sync adapter items list is null.");
		}
		
		AppLogService.debug("Exiting " + this.getClass().getName() + "->getNewSyncItems()");
		return newChanges;
	}

	// --------------------------------------------------------------

	public ISyncAdapterServerInfo getServerInfo() throws SyncAdapterException
	{
		// Null before the first successful login() and again after initialize().
		return this.serverInfo;
	}

	// --------------------------------------------------------------

	public ISyncAdapterItem getSyncItem(String fullPublishedChangeRequestId) throws SyncAdapterException
	{
		AppLogService.debug("Invoking " + this.getClass().getName() + "->getSyncItem()");

		ChangeSyncAdapterItem changeChangeItem = null;
		ChangeRequest cs_cr = null;
		
		try
		{
		    cs_cr = getChangeRequestFromCrId(fullPublishedChangeRequestId);
		}
		catch (Exception e)
		{
		    // Any lookup failure is rethrown with only its text.
		    throw new SyncAdapterException(e.toString());
		}
		// An id that matches no CR returns null rather than throwing.
		if (cs_cr != null)
		{		
			changeChangeItem = new ChangeSyncAdapterItem(cs_cr, csWrapper, dataHelper);
		}
		
		AppLogService.debug("Exiting " + this.getClass().getName() + "->getSyncItem()");
		return changeChangeItem;
	}
	
	// --------------------------------------------------------------

	/*** 
	 * Given a CR ID, returns the CR from Change that goes by this CR ID
	 * @param 	    crId
	 *          CR ID e.g. com.torlavex.integration-1.odc (in some cases it is
	 *             integration-161)
	 * @return  cr 
	 *          Change request object
	 * @throws Exception 
	 */
	private ChangeRequest getChangeRequestFromCrId(String crId) throws Exception
	{
		AppLogService.debug("Invoking " + this.getClass().getName() + "->getChangeRequestFromCrId()");
		ChangeRequest[] crs = null;
		ChangeRequest cs_cr = null;
		
		String query = "";
		// With a delimiter configured, the problem number is the text after its first occurrence.
		// For example, delimiter "#" and crId "db#42" give ( problem_number='42'). Only one
		// character after the match start is skipped.
		String crid_delimiter = csWrapper.getDcmDelimiter();
		if(crid_delimiter != null && crid_delimiter.length() > 0)
		{
			int separatorIndex = crId.indexOf(crid_delimiter); 
			String changeid = null;
			// If crId lacks the delimiter, query stays empty and the empty query is still run.
			if(separatorIndex >= 0)
			{
				changeid = crId.substring(separatorIndex + 1);
				query = "( " + Constants.CS_PROBLEM_NUMBER + "='" + changeid + "')";
			}
		}
		else
		{
		    // With no delimiter configured, the whole id is taken as the problem number.
		    query = "( " + Constants.CS_PROBLEM_NUMBER + "='" + crId + "')";
		}

		try
		{
			AppLogService.debug("Running adapter query " + query);
			crs = csWrapper.query(query, dataHelper.getReleventAttributeList());
		}
		catch (Exception e)
		{
			Object[] msgArgs = {query, e.toString()};
			String msg = ChangeChangeMessages.getString("runQueryFailed", msgArgs);
			AppLogService.error(msg);
			throw new Exception(msg);
		}

		// process result of the query
		if(crs != null)
		{
			if (crs.length > 0)
			{
				// iterate over the returned array to find out the change request that matches the 
				// already known changeId e.g. odc-xxx
				String matchingWith = crId.trim();
				String foundChange = "";
				for (int i = 0; i < crs.length; i++)
				{
					foundChange = crs[i].getCrid();
					if(matchingWith.compareTo(foundChange.trim()) == 0)
					{
						cs_cr = crs[i];
						break;
					}
				}
			}			
		}
		else
		{
			AppLogService.debug("The change request " + crId + " does not exist.");
		}

		AppLogService.debug("Exiting " + this.getClass().getName() + "->getChangeRequestFromCrId()");
		return cs_cr;
	}
	
	// --------------------------------------------------------------

	private String getTimeAsString(Calendar date, String format)
	{
		AppLogService.debug("Invoking " + this.getClass().getName() + "->getTimeAsString()");
		String lastModifiedTime = "";
		SimpleDateFormat formattedDateString;
		// A null date or a formatting error gives "", never null. The time is rendered in the JVM
		// default time zone.
		if (date != null)
		{
			try
            {
				// A new formatter is made per call because SimpleDateFormat instances are not
				// thread-safe to share.
				formattedDateString = new SimpleDateFormat(format);
				lastModifiedTime = formattedDateString.format(date.getTime());
            }
            catch (Exception e)
            {
				lastModifiedTime = "";
            }
		}

		AppLogService.debug("Exiting " + this.getClass().getName() + "->getTimeAsString()");
		return lastModifiedTime;
	}

	// --------------------------------------------------------------
	
    public int getAttributeMaxLength(String attributeName) throws SyncAdapterException 
    {
        // No length limit is reported for Change attributes
        return -1;
    }
}
