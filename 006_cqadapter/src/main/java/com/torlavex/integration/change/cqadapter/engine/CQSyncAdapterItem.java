package com.torlavex.integration.change.cqadapter.engine;

import com.ibm.rational.wvcm.stp.cq.CqAttachment;
import com.ibm.rational.wvcm.stp.cq.CqRecord;
import com.torlavex.integration.CQRecordAttribute;
import com.torlavex.integration.CQStateAction;
import com.torlavex.integration.change.cqadapter.messages.CqChangeMessages;
import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterAttachment;
import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterCommentHistory;
import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItem;
import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItemAttribute;
import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItemState;
import com.torlavex.integration.changegeneric.syncadapter.SyncAdapterException;
import com.torlavex.integration.clearquestapi.InteropException;
import com.torlavex.integration.clearquestapi.util.CQApiUtils;
import com.torlavex.integration.log.AppLogService;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.wvcm.WvcmException;

/**
 * This class provides methods to get and set data and to create comments and attachments for a change request.
 */
public class CQSyncAdapterItem
    implements ISyncAdapterItem
{

    /** Connection to a Rational ClearQuest record*/
	private CqRecord cqRecord;
	/** Java class used to access the ClearQuest API*/	
    private CQApiUtils utils;
    /** Helper used to map attribute IDs to ClearQuest fields and attributes*/
    private SyncAdapterHelper  dataHelper;
	/** List of state actions available for the record*/
	private List<CQStateAction> stateActions;
	/** A list of attributes mapped to the generic model*/
	private List<CQRecordAttribute> mappedAttrs;

    /**
     * Constructor for CQSyncAdapterItem which is associated with a given ClearQuest
     * record.
     * 
     * @param	cqRecord		A CqRecord
     * @param	utils			CQApiUtils value
     * @param	dataHelper		An object used to get information about attributes.
     * @param	actions			A <code>List</code> of Legal Actions
     * @param	attrs			A <code>List</code> of mapped attributes, or null to load them from the record
     */
    public CQSyncAdapterItem(CqRecord cqRecord, CQApiUtils utils, SyncAdapterHelper  dataHelper,
    						List<CQStateAction> actions, List<CQRecordAttribute> attrs)
    {
        this.cqRecord = cqRecord;
        this.utils = utils;
        this.dataHelper = dataHelper;
        this.stateActions = actions;
        // A null attribute list is loaded from the record on the first call to getAllAttributes
        // and then kept for later calls.
        this.mappedAttrs = attrs;
    }

    /**
     * This method appends the bodies of the given comments to the ClearQuest Notes_Log attribute.
     * 
     * @param	commentHistory	List
     * @throws	SyncAdapterException
     * @see com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItem#addCommentHistory(java.util.List)
     */
    public void addCommentHistory(List<ISyncAdapterCommentHistory> commentHistory) throws SyncAdapterException {
		//Adapter item attributes are the mapped ClearQuest (fieldName, value) pairs
		List<ISyncAdapterItemAttribute> attrs = getAllAttributes();
		if (attrs ==null)
			throw new SyncAdapterException( CqChangeMessages.getString("cqRecordDoesNotHaveAttrs", getUniqueID()));
		// This stays empty when no attribute is named Notes_Log, so the appended comments then
		// start with a line break.
		String notes = "";
		for (int i =0; i <attrs.size(); i++){
			ISyncAdapterItemAttribute attr = (ISyncAdapterItemAttribute)attrs.get(i);
			// Only the first attribute whose name matches Notes_Log exactly, including case, is
			// used.
			if (attr.getAttributeName().compareTo("Notes_Log") == 0){
				notes = attr.getAttributeValue();
				break;
			}//if
		}//for attrs
		//Append the comments to the Note Log page
		for (int i = 0; i < commentHistory.size(); i++){
			// Each body goes on its own CRLF-separated line. For example, notes "A" with bodies
			// "B" and "C" become "A\r\nB\r\nC". An empty list writes the old notes back unchanged.
			notes = notes + "\r\n" +  ((ISyncAdapterCommentHistory)commentHistory.get(i)).getBody();
		}
		// The whole log is written back in one modify call, with "Notes_Log" passed as the
		// attribute ID.
		this.setAttributeValue("Notes_Log", notes);
	}//addCommentHistory

	/** This method returns a list of attributes mapped to the generic sync adapter model.*/
    public List<ISyncAdapterItemAttribute> getAllAttributes() 
    	throws SyncAdapterException {
		ArrayList<ISyncAdapterItemAttribute> adapterAttrs = new ArrayList<ISyncAdapterItemAttribute>();
        List<CQRecordAttribute> allAttrs = null;
		// The mapped list is read from the record once and reused by every later call.
		if (mappedAttrs == null){
			try{
				mappedAttrs = utils.getAllAttributes(cqRecord.stpLocation().toString());
			}catch(WvcmException ex){
				AppLogService.error(ex.toString());
        		ex.printStackTrace();
        		throw new SyncAdapterException(ex);
			}catch(Exception ex){
				AppLogService.error(ex.toString());
				ex.printStackTrace();
				throw new SyncAdapterException(ex);
			}
		}
        //Get the date of the previous query from the last element of the attribute list
		boolean dateAvailable = false;
		Calendar lastQueryTime = new GregorianCalendar();
		// The list must not be empty. Its last element carries the time of the previous query.
		Date d = mappedAttrs.get(mappedAttrs.size()-1).getDateValue();
		if(d != null){
			lastQueryTime.setTime(d);
			dateAvailable = true;
		}
        //Get lastModifiedTime
		Calendar modifyTime = getLastModifiedTime();
		// The attributes are read again only when a stored date exists and the record changed
		// after it. Otherwise the cached list is wrapped and returned.
		if (dateAvailable && modifyTime.after(lastQueryTime)){
			//The record changed after the previous query, so read the attributes from the db again
			try{
				// The fresh list is returned but not stored, so mappedAttrs keeps its earlier
				// values.
				allAttrs = utils.getAllAttributes(cqRecord.stpLocation().toString());
				for (int i = 0; i < allAttrs.size(); i++){
					CQRecordAttribute attr = (CQRecordAttribute)allAttrs.get(i);
					CQSyncAdapterItemAttribute item = new CQSyncAdapterItemAttribute(attr);
					adapterAttrs.add(item);
				}
				return (adapterAttrs);
			}catch(WvcmException ex){
				AppLogService.error(ex.toString());
        		ex.printStackTrace();
        		throw new SyncAdapterException(ex);
			}catch(Exception ex){
				AppLogService.error(ex.toString());
				ex.printStackTrace();
				throw new SyncAdapterException(ex);
			}
		}
        for (int i = 0; i < mappedAttrs.size(); i++){
        	CQRecordAttribute attr = (CQRecordAttribute)mappedAttrs.get(i);
        	CQSyncAdapterItemAttribute item = new CQSyncAdapterItemAttribute(attr);
            adapterAttrs.add(item);
        }
        return(adapterAttrs);
    }//getAllAttributes

	/** This method gets the attachment files for the ClearQuest record */
    public List<ISyncAdapterAttachment> getAttachedFiles() 
    			throws SyncAdapterException {
		List<ISyncAdapterAttachment> result = new ArrayList<ISyncAdapterAttachment>();
		List<CqAttachment> cqAttacments = null;
		try{
			//Get the attachment case folder location
			List<String> attachLocation = utils.getAttachmentFolder(cqRecord);
			// Attachments from every folder are gathered into one list in folder order. No folders
			// gives an empty list.
			for (int i = 0; i < attachLocation.size(); i++){
				//Retrieve a list of attachment locations from the case folder
				cqAttacments = utils.listAttachments(attachLocation.get(i));
				for (int j = 0; j < cqAttacments.size(); j++){
					//Wrap each of the attachments for the adapter
					result.add(new CQSyncAdapterAttachment(cqAttacments.get(j), utils));
				}//for j				
			}//for i
			return result;
		}catch(WvcmException ex){
			AppLogService.error(ex.toString());
    		ex.printStackTrace();
    		throw new SyncAdapterException(ex);
		}catch(Exception ex){
			AppLogService.error(ex.toString());
			ex.printStackTrace();
			throw new SyncAdapterException(ex);
		}
    }

	/** This method gets the URL in the change system for a ClearQuest record.*/
    public String getChangeRequestURL() throws SyncAdapterException {
    	
        //Get the URL field name from the mapping
        String logicalAttr = dataHelper.getKeyAttributeMap().getSyncAdapterURLMapAttributeID();
        // The logical URL attribute ID from the key map is turned into a ClearQuest field name.
        String fieldName = dataHelper.getFieldNameFromId(logicalAttr);
        //Go to the database an get the URL Value
        CQRecordAttribute attr = null;
        String value = "";
        try{
        	attr = utils.getAttrDataForFieldName(cqRecord.stpLocation().toString(), fieldName);
        }catch(Exception ex){
			AppLogService.error(ex.toString());
			ex.printStackTrace();
			throw new SyncAdapterException(ex);
		}
        value = attr.getStringValue();
        // A null or empty URL is reported as an error rather than returned.
        if (value == null || value.length() <1){
        	Object[] args = {getUniqueID(), fieldName};
        	throw new SyncAdapterException( CqChangeMessages.getString("adapterItemHasNoAttrSet", args));
			
        }
        //else
        return value;
	}//getChangeRequestURL
	
	/** This method gets the unique ID value for a ClearQuest record
	 * 
	 * @return			java.lang.String
	 * @throws SyncAdapterException
	 */
    public String getChangeRequestUniqueID() throws SyncAdapterException {
        //Get the UniqueID field name from the mapping
        String logicalAttr = dataHelper.getKeyAttributeMap().getSyncAdapterIDMapAttributeID();
        // The logical ID attribute from the key map is turned into a ClearQuest field name.
        String fieldName = dataHelper.getFieldNameFromId(logicalAttr);
        //Go to the database an get the Unique ID value
        CQRecordAttribute attr = null;
        String value = "";
        try{
        	attr = utils.getAttrDataForFieldName(cqRecord.stpLocation().toString(), fieldName);
        }catch(Exception ex){
			AppLogService.error(ex.toString());
			ex.printStackTrace();
			throw new SyncAdapterException(ex);
		}
        value = attr.getStringValue();
        // A null or empty ID is reported as an error rather than returned.
        if (value == null || value.length() <1){
        	Object[] args = {getUniqueID(), fieldName};
        	throw new SyncAdapterException( CqChangeMessages.getString("adapterItemHasNoAttrSet", args));
			
        }
        //else
        return value;
    }//getChangeRequestUniqueID
    
	
	/** This method gets the comment history for a ClearQuest record
	 * 
	 * @param since			java.util.Date
	 * @return 				<code>List</code> of ISyncAdapterCommentHistory entries
	 * @throws SyncAdapterException
	 */
    public List<ISyncAdapterCommentHistory> getCommentHistory(Date since)
        throws SyncAdapterException {

		List<ISyncAdapterCommentHistory> result = new ArrayList<ISyncAdapterCommentHistory>();        
        //Get the raw data from the Notes_Log attribute
        String strName = "Notes_Log";
        CQRecordAttribute attr = null;
        String value = "";
        try {
			attr = utils.getAttrDataForFieldName(cqRecord.stpLocation().toString(), strName);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SyncAdapterException(e);
		}        
        value = attr.getStringValue();

        //separate the different comments from the Notes_Log attribute
        StringTokenizer st = new StringTokenizer(value, "\r\n");

        while (st.hasMoreTokens()) {
            CQSyncAdapterCommentHistory comment = new CQSyncAdapterCommentHistory();
            //get the next comment
            String commentToken = st.nextToken();
            //check if this is the header of the comment
            if (commentToken.indexOf("====") != -1) {
                comment.setHeading(commentToken);
                StringTokenizer headingTokenizer = new StringTokenizer(commentToken, " ");
                while (headingTokenizer.hasMoreTokens()) {
                    headingTokenizer.nextToken();
                }
            }//if this is the comment body rather than the header
            else {
                comment.setBody(commentToken);
            }
            result.add(comment);
        }
		return result;
    }//getCommentHistory

	/** This method gets the date and time of the last change to a ClearQuest record
	 *
	 * @return				<code>Calendar</code> containing the date and time of the 
	 *						last record modification
	 */
    public Calendar getLastModifiedTime() throws SyncAdapterException {
		Calendar lastModifiedTime = null;
        try{
			lastModifiedTime = utils.getLastModifiedTime(cqRecord.stpLocation().toString());
        }catch(Exception ex){
        	AppLogService.error(ex.toString());
			ex.printStackTrace();
			throw new SyncAdapterException(ex);
        }
		return lastModifiedTime;
    }
	
	/** This method gets the state for a ClearQuest record */
    public ISyncAdapterItemState getState() throws SyncAdapterException {

		CQRecordAttribute attr = null;
        try{
        	attr = utils.getAttrDataForFieldName(cqRecord.stpLocation().toString(),
        										"State"); 
        }catch(Exception ex){
        	AppLogService.error(ex.toString());
			ex.printStackTrace();
			throw new SyncAdapterException(ex);        	
        }

		// The ID is the record field name, the label is the attribute name, and the value is the
		// current state text.
		ISyncAdapterItemState result = new CQSyncAdapterItemState(attr.getCqRecordFieldName().toString(), 
																attr.getName(), attr.getStringValue());
		return result;
    }//getState

	/** This method gets the value of the an attribute for a ClearQuest record.
	 * 
	 * @param name					java.lang.String
	 * @return						CQSyncAdapterItemAttribute
	 * @throws SyncAdapterException
	 */
    public ISyncAdapterItemAttribute getSyncItemAttribute(String name) throws SyncAdapterException {
		
		CQRecordAttribute attr = null;
		try{
			attr = utils.getAttrDataForFieldName(cqRecord.stpLocation().toString(), name);
		}catch(Exception ex){
			AppLogService.error(ex.toString());
			ex.printStackTrace();
			throw new SyncAdapterException(ex);
		}
		//Construct a return object
		ISyncAdapterItemAttribute result = new CQSyncAdapterItemAttribute(attr);
		return result;
    }
	
	/** This method gets the URL of the cq service record. 
	 * 
	 * @return java.lang.String
	 * @throws SyncAdapterException
	 */
	public String getURL() throws SyncAdapterException {
		// Both this and getUniqueID are derived from the record's location.
		return cqRecord.stpLocation().string();
	}
	
	/** This method gets a unique ID for the cq record
	 * 
	 * @return java.lang.String
	 * @throws SyncAdapterException
	 */
	public String getUniqueID() throws SyncAdapterException {
		return (cqRecord.stpLocation().toString());
	}//getUniqueID

	/** This method sets the values for attributes exposed to the generic sync adapter model.*/
    public void setAttributeValue(HashMap<String, String> attributes) throws SyncAdapterException
    {

		String actionName="";
		List<CQRecordAttribute> cqAttrs = new ArrayList<CQRecordAttribute>();
		Set set = ((HashMap)attributes).entrySet();
		Iterator it = set.iterator();
		// Every value is written through the single modify action configured in the helper.
		actionName = dataHelper.getModifyAction();	
		while (it.hasNext()){
			Map.Entry entry = (Map.Entry)it.next();
			// The map keys are attribute IDs and are resolved to ClearQuest field names here.
			String cqFieldName = dataHelper.getFieldNameFromId((String)entry.getKey());
			String cqFieldValue = (String)entry.getValue();
			// A null value is logged and still passed on to the helper.
			if (cqFieldValue != null )
				AppLogService.debug("Preparing to set adapter attribute " + cqFieldName + " to  " + cqFieldValue );
			else
				AppLogService.debug("Preparing to set adapter attribute " + cqFieldName + " to  null." );
			//Create a CQRecordAttribute for the fieldName and value pair
			CQRecordAttribute cqAttr = dataHelper.getAttribute(cqFieldName, cqFieldValue);
			//Add the CQRecordAttribute to the list
			cqAttrs.add(cqAttr);
		}//while
		//Set the attributes
		String err="";
		try {
			// All fields are set in one call, so they go through one action together.
			err = utils.setAttributes(cqRecord.stpLocation().toString(), actionName, cqAttrs);
		} catch (WvcmException ex) {
			AppLogService.error(ex.toString());
			throw new SyncAdapterException(ex);
		} catch (InteropException ex) {
			AppLogService.error(ex.toString());
			throw new SyncAdapterException(ex);
		} 
		// A non-empty error text is logged and thrown, as the single-value overload throws it.
		if (err != null && err.length() >0){
			AppLogService.error(err);
			throw new SyncAdapterException(err);
		}
	}//setAttributeValue

	/** This method sets the value of an attribute for a ClearQuest record.
 	 * 	 
 	 * @param  uniqueAttributeID		java.lang.String must be a unique ID
 	 * @param  value					java.lang.String	
	 */
    public void setAttributeValue(String uniqueAttributeID, String value) throws SyncAdapterException {
		
		String fieldName = dataHelper.getFieldNameFromId(uniqueAttributeID);
		CQRecordAttribute cqAttr = dataHelper.getAttribute(fieldName, value);
		List<CQRecordAttribute> cqAttrList = new ArrayList<CQRecordAttribute>();
		String actionName = dataHelper.getModifyAction();
		cqAttrList.add(cqAttr);
		String err = "";
		try{
			err = utils.setAttributes(cqRecord.stpLocation().toString(), actionName, cqAttrList);
		}catch( Exception ex ){
			AppLogService.error(ex.toString());
			ex.printStackTrace();
			throw new SyncAdapterException(ex);
		}
		// A non-empty error text from setAttributes becomes an exception.
		if (err.length() >0)
			throw new SyncAdapterException(err);
	}//setAttributeValue

	/** Sets the value of an attribute for the CQRecord.
	 * 
	 * @param  attr					ISyncAdapterItemAttribute
     * @param  newValue				java.lang.String new value for the attribute
	 */
    public void setAttributeValue(ISyncAdapterItemAttribute attr, String newValue) throws SyncAdapterException {
		String uniqueAttributeID = attr.getAttributeUniqueID();
		try{
			setAttributeValue(uniqueAttributeID, newValue);
		}catch(Exception ex){
			AppLogService.error(ex.toString());
			throw new SyncAdapterException(ex);    	
		}
	}//setAttributeValue


	/** This method sets the state of the CQRecord by legal transitions.
	 * 
	 * @param		targetStateName		java.lang.String
	 * @throws		SyncAdapterException
	 */
    public void setStateValue(String targetStateName) throws SyncAdapterException{
        try{
        	String currentState = utils.getRecordState(cqRecord.stpLocation().toString()); 
        	CQStateAction action;
        	//See if we can transition directly            
        	for (int i =0; i < stateActions.size(); i++){
        		action = (CQStateAction)stateActions.get(i);
        		if (action.canTransitionToState(targetStateName) && 
						action.isLegalActionForState(currentState)){
        			utils.doAction(cqRecord.stpLocation().toString(), action.getAction());
        			AppLogService.debug("Transitioning " + 
        							cqRecord.stpLocation().toString() 
									+ " from \"" + currentState + "\""
									 + 	"to \"" + targetStateName + "\"");
        			return;
        		}
        	}//for test each of the possible actions
			//More than one action is required
			List<CQStateAction> tl = getTransitionPath(currentState, targetStateName, 
					new ArrayList<CQStateAction>(), new ArrayList<String>());
			// When the record is already in the target state, the path is empty and no action
			// runs.
			if (tl != null){
				for (CQStateAction a : tl){
					// The state is read again before each step only for the log message.
					currentState = utils.getRecordState(cqRecord.stpLocation().toString()); 
					utils.doAction(cqRecord.stpLocation().toString(), a.getAction());
					AppLogService.debug("Transitioning " + 
        							cqRecord.stpLocation().toString() 
									+ " from \"" + currentState + "\""
									 + 	"to \"" + a.getDestinationState() + "\"");
				}
		    	return;
			}
			//Transition not found
			AppLogService.error(CqChangeMessages.getString("cannotTransition", 
					new Object[] {cqRecord.stpLocation().toString(), currentState, targetStateName}));        	
        }catch(Exception ex){
        	AppLogService.error(ex.toString());
			// Actions already performed in a chain are not undone when a later step fails.
			throw new SyncAdapterException(ex);
        }
        return;
	}//setStateValue

	/*
	 * Get the Transition Path: private utility of setStateValue, returns the
	 * shortest chain of actions from startState to endState or null if none exists
	 */
	private List<CQStateAction> getTransitionPath(String startState, String endState, ArrayList tmpStateAcions, ArrayList visitedStates){
		/*
		 * Basis case: return the current path
		 */
		if (startState.equals(endState)) return tmpStateAcions;
		/*
		 * Search through the current set of legal actions for one which 
		 * have the current state as its source states and try to 
		 * transition from here
		 */
		CQStateAction action = null;
		// For example, from A to C with actions A→B and B→C, the result is [A→B, B→C].
		List<CQStateAction> histories = null;
		List<CQStateAction> minHistories = new ArrayList<CQStateAction>();
		// Only paths shorter than 100 actions can be chosen. Among equal lengths, the first one
		// found is kept.
		int minLength = 100;
		boolean transitionFound = false;
		
		for (int i = 0; i < stateActions.size(); i++){
			action = (CQStateAction)stateActions.get(i);
			if (action.sourceStates.contains(startState)){
				/*
				 * Create local copies of the tmpHistories List and the
				 * visitedStates list so we do not modify the one supplied 
				 * by the caller.
				 */
				ArrayList tmpLocalStateAcions = new ArrayList();
				ArrayList visitedLocalStates = new ArrayList();
				
				visitedLocalStates.addAll(visitedStates);
				tmpLocalStateAcions.addAll(tmpStateAcions);
				
				// An action already on the path, or one leading back to a visited state, is
				// skipped so the recursion ends.
				if (tmpLocalStateAcions.contains(action) || visitedLocalStates.contains(action.getDestinationState())){
					/*
					 * This would cause an endless loop if we tried it
					 */
					continue;
				}
				/*
				 * This appears to be a legal path, search recursively
				 */
				tmpLocalStateAcions.add(action);
				// The state being left is marked visited only within this branch's copy.
				visitedLocalStates.add(startState);
				histories = getTransitionPath(action.getDestinationState(), endState, tmpLocalStateAcions, visitedLocalStates);
				// A branch with no route returns null and is ignored.
				if ((histories != null) && !histories.contains(null)){
					//A transition was found and does not contain chains with no valid actions
					transitionFound = true;
					if (histories.size() < minLength){
						minLength = histories.size();
						minHistories = histories;
					}//if
				}//if
			}//if
		}//for i
		// Null means no action sequence reaches endState from startState.
		if (!transitionFound){
			return (null);
		}
		return (minHistories);
   }//getTransitionPath

	/** This method sets the state of the cq record to an integration state.
	 * 	 
	 * @param state			SyncAdapterItemState
	 * @throws SyncAdapterException
	 */
    public void setStateValue(ISyncAdapterItemState state) throws SyncAdapterException
    {
		setStateValue( state.getStateName());
	}

	/** This method uploads files as attachments to a ClearQuest record
	 * 
	 * @param inFiles		<code>List</code> The list of files to upload
	 * @param attachNames	<code>List</code> The cq name of the files do not include the path
	 * @param disposition	<code>List</code> java.util.List disposition of the file on the system 
	 * @throws SyncAdapterException
	 */
    public void uploadFiles(List<File> inFiles, List<String> attachNames, List<String> disposition) 
    		throws SyncAdapterException {

    	String name = "";
    	String descrip = "";
    	File uploadFile = null;
		for (int i =0; i < inFiles.size(); i++){
			uploadFile = (File)inFiles.get(i);
			name = "";
			descrip = "";
			// Missing names or dispositions fall back to empty strings, so those lists may be
			// shorter than inFiles.
			if (attachNames.size() > i)
				name = (String)attachNames.get(i);
			if (disposition.size() > i)
				descrip = (String)disposition.get(i);
			try{
				//Get the attachment folder location for the incident record
				List<String> attachLocation = utils.getAttachmentFolder(cqRecord);
				// Without a folder, the remaining files are skipped and no exception is raised.
				if	(attachLocation != null && !attachLocation.isEmpty()){	
					String attachFolderLocation = (String)attachLocation.get(0);
					//Upload the attachment into the first attachment folder
					utils.uploadAttachment(cqRecord.stpLocation().toString(), attachFolderLocation,
									name, descrip, uploadFile);
				}else{
					//Was not able to get an attachment folder location
					AppLogService.error(CqChangeMessages.getString("unableToGetAttachmentFolderLocation"));
					//Exit the method
					break;
				}
			}catch(Exception ex){
			    	// A failed upload stops the loop. Files uploaded before it stay attached.
			    	AppLogService.error(ex.toString());
					throw new SyncAdapterException(ex);
			    }				    	
		}//for		
		
	}

	/**
	 * Returns the maximum number of characters that will fit in the change system attribute as a comment.
	 * This adapter returns -1.
	 * 
	 * @return		int
	 */
    public int getCommentSizeLimit() {
		return -1;
	}

	/*
	 * See {@link com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItem}
	 */
	public Set<String> getAssociatedSynergyTasks() throws SyncAdapterException
	{
		//TODO:  Needs implementation	
		throw new UnsupportedOperationException("ISyncAdapterItem.getAssociatedSynergyTasks not yet implemented");
	}

	/*
	 * See {@link com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItem}
	 */
	public void setAssociatedSynergyTasks(Map<String, String> tasks) throws SyncAdapterException
	{
		//TODO:  Needs implementation
		throw new UnsupportedOperationException("ISyncAdapterItem.setAssociatedSynergyTasks not yet implemented");
	}

	/*
	 * See {@link com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItem}
	 */
	public boolean deleteAttachments(List<String> attachmentIds) throws SyncAdapterException
	{
		//TODO:  Needs implementation
		throw new UnsupportedOperationException("ISyncAdapterItem.deleteAttachments not yet implemented");
	}
}
