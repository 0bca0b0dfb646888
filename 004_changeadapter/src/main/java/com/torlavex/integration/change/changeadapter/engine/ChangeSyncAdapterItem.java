package com.torlavex.integration.change.changeadapter.engine;

import com.torlavex.integration.ChangeServiceStub;
import com.torlavex.integration.ChangeServiceStub.AdminNote;
import com.torlavex.integration.ChangeServiceStub.AttachmentDetail;
import com.torlavex.integration.ChangeServiceStub.Attribute;
import com.torlavex.integration.ChangeServiceStub.ChangeRequest;
import com.torlavex.integration.ChangeServiceStub.TransitionLogEntry;
import com.torlavex.integration.ChangeServiceStub.TransitionLogEntryType;
import com.torlavex.integration.change.changeadapter.messages.ChangeChangeMessages;
import com.torlavex.integration.changeapi.ChangeServiceWrapper;
import com.torlavex.integration.changeapi.NotLoggedInException;
import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterAttachment;
import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterCommentHistory;
import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItem;
import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItemAttribute;
import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItemState;
import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItemState2;
import com.torlavex.integration.changegeneric.syncadapter.SyncAdapterException;
import com.torlavex.integration.log.AppLogService;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * This class wraps a Change change request so that it can be manipulated
 * in a vendor neutral way
 */
public class ChangeSyncAdapterItem implements ISyncAdapterItem{

	/**
	 * The three fields are set only in the constructor. No method caches attribute values, so
	 * every getter asks csWrapper again for the current data of this change request's crid.
	 */
	private ChangeServiceStub.ChangeRequest changeRequest;
	private ChangeServiceWrapper csWrapper;
	private SyncAdapterHelper dataHelper = null;


	public ChangeSyncAdapterItem(ChangeServiceStub.ChangeRequest changeRequest,
								ChangeServiceWrapper csWrapper,
								SyncAdapterHelper dataHelper){

		this.changeRequest = changeRequest;
		this.csWrapper = csWrapper;
		this.dataHelper = dataHelper;		
	}



	/* (non-Javadoc)
	 * @see com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItem#getAllAttributes()
	 */
	public List<ISyncAdapterItemAttribute> getAllAttributes()throws SyncAdapterException{

		ChangeServiceStub.Attribute[] attributeArray = null;

		try{
			// Only the names from getReleventAttributeList are fetched. Any service failure is
			// logged and rethrown as a SyncAdapterException carrying the crid. A null result is
			// also turned into an exception rather than an empty list.
			attributeArray = csWrapper.getAttributes(changeRequest.getCrid(), dataHelper.getReleventAttributeList());
		} catch (Exception e) {
			Object[] objs = { changeRequest.getCrid(), e.toString() };
			AppLogService.error(ChangeChangeMessages.getString("failedGetAdapterAttributes", objs));
			throw new SyncAdapterException(ChangeChangeMessages.getString("failedGetAdapterAttributes", objs));
		}


		if (attributeArray == null) {
			throw new SyncAdapterException(ChangeChangeMessages.getString("crNoAttr", changeRequest.getCrid()));
		}

		List<ISyncAdapterItemAttribute> attributes = new ArrayList();
		String syncAdapterURLMapAttributeID = dataHelper.getKeyAttributeMap().getSyncAdapterURLMapAttributeID();
		String syncAdapterIDMapAttributeID = dataHelper.getKeyAttributeMap().getSyncAdapterIDMapAttributeID();

		for(int ii=0;ii<attributeArray.length;ii++)
		{
			ChangeServiceStub.Attribute attr = attributeArray[ii];
			String attrname=attr.getName();

			// We don't want to return modifed or problem number attributes.
			// Additionally, the unique ID and the URL attrbutes should not be returned by this method
			// as they aren't meant to be visible/modifiable on the item.
			if(attrname.compareTo("problem_number")!=0 && attrname.compareTo("modify_time")!=0 && attrname.compareTo(syncAdapterIDMapAttributeID)!=0 && attrname.compareTo(syncAdapterURLMapAttributeID)!=0){
				ISyncAdapterItemAttribute changeAttr = new ChangeSyncAdapterItemAttribute(dataHelper,attr);
				attributes.add(changeAttr);
			}
		}

		return attributes;

	}


	/* (non-Javadoc)
	 * @see com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItem#getURL()
	 */
	public String getURL()throws SyncAdapterException{

		String url = null;
		try{
			String crid = changeRequest.getCrid();

			url = this.csWrapper.getTokenlessShowFormUrl(crid);

		} catch (Exception e) {

			throw new SyncAdapterException(e.toString());
		}		

		return url;
	}


	/* (non-Javadoc)
	 * @see com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItem#getUniqueID()
	 */
	public String getUniqueID()throws SyncAdapterException{
		String crid = "";

		try{
			// Just take the Change CR ID for this one.

			crid = changeRequest.getCrid();
		} catch (Exception e) {

			throw new SyncAdapterException(e.toString());
		}		
		return crid;
	}

	/* (non-Javadoc)
	 * @see com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItem#getChangeRequestURL()
	 */
	public String getChangeRequestURL() throws SyncAdapterException {

		String syncAdapterURLMapAttributeID = dataHelper.getKeyAttributeMap().getSyncAdapterURLMapAttributeID();

		// The request asks for the single configured URL attribute. If the returned array lacks
		// it, value stays empty and the check below throws.
		List attrNameList = new ArrayList();
		attrNameList.add(syncAdapterURLMapAttributeID);

		ChangeServiceStub.Attribute[] attributeArray = null;

		try{
			attributeArray = csWrapper.getAttributes(changeRequest.getCrid(), attrNameList);
		} catch (Exception e) {
			Object[] objs = { changeRequest.getCrid(), e.toString() };
			AppLogService.error(ChangeChangeMessages.getString("failedGetAdapterAttributes", objs));
			throw new SyncAdapterException(ChangeChangeMessages.getString("failedGetAdapterAttributes", objs));
		}

		if (attributeArray == null) {
			throw new SyncAdapterException(ChangeChangeMessages.getString("crNoAttr", changeRequest.getCrid()));
		}

		String value = "";
		for(int ii=0;ii<attributeArray.length;ii++)
		{
			ChangeServiceStub.Attribute attr = attributeArray[ii];
			String attrname=attr.getName();
			// The first attribute with a matching name wins. getStringValue may still give null,
			// which the empty check below treats like a missing attribute.
			if(attrname.compareTo(syncAdapterURLMapAttributeID)==0){
				value = attr.getStringValue();
				break;
			}
		}
	
		//If the Change CR does not have the URL attribute, then inform the user to create one.  
		//No point in displaying the empty value.
		if (value == null || value.length() < 1) {
			Object[] objs = { changeRequest.getCrid(), syncAdapterURLMapAttributeID };
			throw new SyncAdapterException(ChangeChangeMessages.getString("adapterItemNoAttrSet", objs));
		}

		return value;
	}

	/* (non-Javadoc)
	 * @see com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItem#getChangeRequestUniqueID()
	 */
	public String getChangeRequestUniqueID() throws SyncAdapterException {


		String syncAdapterIDMapAttributeID = dataHelper.getKeyAttributeMap().getSyncAdapterIDMapAttributeID();

		List attrNameList = new ArrayList();
		attrNameList.add(syncAdapterIDMapAttributeID);

		ChangeServiceStub.Attribute[] attributeArray = null;

		try{
			attributeArray = csWrapper.getAttributes(changeRequest.getCrid(), attrNameList);
		} catch (Exception e) {
			Object[] objs = { changeRequest.getCrid(), e.toString() };
			AppLogService.error(ChangeChangeMessages.getString("failedGetAdapterAttributes", objs));
			throw new SyncAdapterException(ChangeChangeMessages.getString("failedGetAdapterAttributes", objs));
		}

		if (attributeArray == null) {
			throw new SyncAdapterException(ChangeChangeMessages.getString("crNoAttr", changeRequest.getCrid()));
		}

		String value = "";
		for(int ii=0;ii<attributeArray.length;ii++)
		{
			ChangeServiceStub.Attribute attr = attributeArray[ii];
			String attrname=attr.getName();
			if(attrname.compareTo(syncAdapterIDMapAttributeID)==0){
				value = attr.getStringValue();
				break;
			}
		}

		//If the Change CR does not have the ID attribute, then inform the user to create one.  
		//No point in displaying the empty value.
		if (value == null || value.length() < 1) {
			Object[] objs = { changeRequest.getCrid(), syncAdapterIDMapAttributeID };
			throw new SyncAdapterException(ChangeChangeMessages.getString("adapterItemNoAttrValueSet", objs));
		}

		return value;

	}

	/* (non-Javadoc)
	 * @see com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItem#getLastModifiedTime()
	 */
	public Calendar getLastModifiedTime() throws SyncAdapterException {
		AppLogService.info(ChangeChangeMessages.getString("getLastModifiedTimeOfSyncitem"));
		List attrNameList = new ArrayList();
		attrNameList.add("modify_time");
		ChangeServiceStub.Attribute[] attributeArray = null;

		try{
			attributeArray = csWrapper.getAttributes(changeRequest.getCrid(), attrNameList);
		} catch (Exception e) {
			Object[] objs = { changeRequest.getCrid(), e.toString() };
			AppLogService.error(ChangeChangeMessages.getString("failedGetAdapterAttributes", objs));
			throw new SyncAdapterException(ChangeChangeMessages.getString("failedGetAdapterAttributes", objs));
		}

		if (attributeArray == null) {
			throw new SyncAdapterException(ChangeChangeMessages.getString("crNoAttr", changeRequest.getCrid()));
		}

		// This method returns null, not an exception, when modify_time is not among the returned
		// attributes or has no date value.
		Calendar value = null;
		for(int ii=0;ii<attributeArray.length;ii++)
		{
			ChangeServiceStub.Attribute attr = attributeArray[ii];
			String attrname=attr.getName();
			if(attrname.compareTo("modify_time")==0){
				value = attr.getDateTimeValue();				
				break;
			}
		}
		return value;
	}

	/* (non-Javadoc)
	 * @see com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItem#getState()
	 */
	public ISyncAdapterItemState getState() throws SyncAdapterException {

		List attrNameList = new ArrayList();
		String attributeID = "crstatus";
		attrNameList.add(attributeID);
		ChangeServiceStub.Attribute[] attributeArray = null;

		try{
			attributeArray = csWrapper.getAttributes(changeRequest.getCrid(), attrNameList);
		} catch (Exception e) {
			Object[] objs = { changeRequest.getCrid(), e.toString() };
			AppLogService.error(ChangeChangeMessages.getString("failedGetAdapterAttributes", objs));
			throw new SyncAdapterException(ChangeChangeMessages.getString("failedGetAdapterAttributes", objs));
		}

		if (attributeArray == null) {
			throw new SyncAdapterException(ChangeChangeMessages.getString("crNoAttr", changeRequest.getCrid()));
		}

		// If crstatus is not returned, state stays empty. The comment lookup then uses "", and
		// indexOf("") is 0 for every heading, so any newer transition entry qualifies.
		String state = "";
		for(int ii=0;ii<attributeArray.length;ii++)
		{
			ChangeServiceStub.Attribute attr = attributeArray[ii];
			String attrname=attr.getName();
			if(attrname.compareTo("crstatus")==0){
				state = attr.getStringValue();				
				break;
			}
		}

		String stateComment = "";
		//Get the latest comment facad where the state matches the given state
		StateTransitionCommentHistory latestComment = this. getStateTransitionComment(state);
		if (latestComment != null) {
			stateComment = latestComment.getBody();
			if (stateComment == null) {
				stateComment = "";
			}
		}
		// The item state carries the service's display label for crstatus alongside the raw state
		// value.
		String attributeName = dataHelper.getAttributeLabel(attributeID);		
		ChangeSyncAdapterItemState itemState = new ChangeSyncAdapterItemState(attributeID, attributeName, state, stateComment);		

		return itemState;
	}

	/** 
	 * This is a helper method
	 * when an associated Synergy task changes state, it is important to be able to 
	 * get the adapter item's latest comment for that state (if any)
	 * @param state: the state for which to get the latest comment
	 * @return (latest) comment with for the given state
	 * @throws SyncAdapterException
	 */
	private StateTransitionCommentHistory getStateTransitionComment(String state) throws SyncAdapterException {



		String crid = changeRequest.getCrid();
		StateTransitionCommentHistory latestComment = null;

		AppLogService.debug("Getting Adapter Items's latest state transition comment for state " 
				+ state + " and CR id " + crid);

		// This collects only transition entries, skipping null entries, with null summary and text
		// replaced by "" and a null user name by "-".
		List transLogList = new ArrayList();
		try{
			com.torlavex.integration.ChangeServiceStub.ArrayOfTransitionLogEntry eleLogArray = csWrapper.getTransitionLog(crid);
			if (eleLogArray != null) {
				TransitionLogEntry[] logEntries= eleLogArray.getLogEntry();
				if (logEntries != null) {
					for (int ii = 0; ii < logEntries.length; ii++) {						

						TransitionLogEntry entry = logEntries[ii];
						if (entry != null && TransitionLogEntryType.transition == entry.getType()) {

							Calendar date = entry.getTimestamp();
							String heading = entry.getSummary();
							if (heading == null) {
								heading = "";
							}
							String body = entry.getText();
							if (body == null) {
								body = "";
							}
							String userName = entry.getUserDisplayName();

							if (userName == null) {
								userName = "-";
							}
							transLogList.add(new StateTransitionCommentHistory(date, heading, body, userName));

						}
					}
				}
			}
		} catch ( NotLoggedInException e) {
			// Both catch blocks log and return null instead of throwing, so a log read failure
			// never stops getState.
			AppLogService.error(ChangeChangeMessages.getString("unableGetStateTransitionComments",
					new Object[] {crid, e.toString()}));
			return null;
		}
		catch (Exception e) {
			AppLogService.error(ChangeChangeMessages.getString("unableGetStateTransitionComments",
					new Object[] {crid, e.toString()}));
			return null;
		}

		//Get the latest facad based on it's timestamp factor.
		if (transLogList.size() <= 0) {
			//No facad exist, just return a null object.
			return latestComment;
		}
		// Only entries whose summary contains the state text are considered. A matching entry
		// replaces the current pick when there is none yet or its timestamp is strictly newer.
		// So the result is null unless a matching entry exists. For
		// example, with entries stamped 10:00, 11:00 and 12:00, where only 11:00 mentions the
		// state, the 11:00 entry is returned.
		Iterator histIt = transLogList.iterator();
		//Start with no facad, so only a facad for the given state can be picked.
		while(histIt.hasNext()) {
			StateTransitionCommentHistory comment = (StateTransitionCommentHistory)histIt.next();

			Calendar newEntryDate = comment.getTimeStamp();
			// Equal timestamps do not replace the current pick, so among ties the earlier entry in
			// log order is kept.
			if (latestComment == null || latestComment.getTimeStamp().compareTo(newEntryDate) < 0) {
				//The facad is updated after the facad in consideration, therefore
				//assign the latestComment to the new comment facad.
				String body = comment.getBody();
				if (body == null) {
					body = "";
				}
				String heading = comment.getHeading();
				if (heading == null) {
					heading = "";
				}
				String userName = comment.getUserDisplayName();
				if (userName == null) {
					userName = "-";
				}
				// This is a plain substring test, so a state name that is contained in a longer
				// state name in the heading also counts as a match.
				if (heading.indexOf(state) >= 0){
					AppLogService.debug("Header - " + heading);
					AppLogService.debug("DisplayName - " + userName);
					AppLogService.debug("Body - " + body);
					AppLogService.debug("Time - " + comment.getTimeStamp().getTime().toString());
					latestComment = comment;
				}
			}
		}

		return latestComment;
	}


	/* (non-Javadoc)
	 * @see com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItem#getSyncItemAttribute(java.lang.String)
	 */
	public ISyncAdapterItemAttribute getSyncItemAttribute(String name)
	throws SyncAdapterException {
		List attrNameList = new ArrayList();
		attrNameList.add(name);
		ChangeServiceStub.Attribute[] attributeArray =null ;

		try{
			attributeArray = csWrapper.getAttributes(changeRequest.getCrid(), attrNameList);
		} catch (Exception e) {
			Object[] objs = { changeRequest.getCrid(), e.toString() };
			AppLogService.error(ChangeChangeMessages.getString("failedGetAdapterAttributes", objs));
			throw new SyncAdapterException(ChangeChangeMessages.getString("failedGetAdapterAttributes", objs));
		}

		if (attributeArray == null) {
			throw new SyncAdapterException(ChangeChangeMessages.getString("crNoAttr", changeRequest.getCrid()));
		}

		for(int ii=0;ii<attributeArray.length;ii++)
		{
			ChangeServiceStub.Attribute attr = attributeArray[ii];
			String attrname=attr.getName();
			if(attrname.compareTo(name)==0){
				ChangeSyncAdapterItemAttribute att = new ChangeSyncAdapterItemAttribute(dataHelper,attr);
				return att;				
			}
		}
		// A name that the service does not return gives null, not an exception.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItem#setAttributeValue(java.util.HashMap)
	 */
	public void setAttributeValue(HashMap<String, String> attributes) throws SyncAdapterException{

		List CrAttributeList = new ArrayList();
		// The state is split off because crstatus must go through transition, not setAttributes.
		// HashMap keys are unique, so at most one state attribute is collected.
		Attribute stateAttribute = null; //Will handle the state value seperately

		Iterator entries = attributes.entrySet().iterator();

		while (entries.hasNext()) {
			Entry thisEntry = (Entry) entries.next();

			String key = (String) thisEntry.getKey();
			String value = (String) thisEntry.getValue();

			Attribute attribute = dataHelper.getAttribute(key,value);			

			// Logging
			if (value != null) {
				AppLogService.debug("Preparing to set adapter attribute " + key + " to  " + value);
			} else {
				AppLogService.debug("Preparing to set adapter attribute " + key + " to  null.");
			}

			if (key.compareTo("crstatus")==0){
				stateAttribute = attribute;
			}  else {
				CrAttributeList.add(attribute);
			}

		}

		String crid = changeRequest.getCrid();


		//Set attributes other than state
		SyncAdapterException attrFailure = null;
		if (CrAttributeList.size() > 0){
			try{
				csWrapper.setAttributes(crid,CrAttributeList);
			}
			catch (Exception e){ 
				// Log a warning and go on with the state transition; the failure is thrown after it
				AppLogService.warn((ChangeChangeMessages.getString("problemModAttr")+e.toString()));
				AppLogService.debug("Problems encountered during attribute modification. "+e.toString()+". "+this.getClass().getName());
				attrFailure = new SyncAdapterException(ChangeChangeMessages.getString("problemModAttr")+e.toString());
			}
		}


		//Transition state to given state
		try{
			this.updateChangeRequestState(stateAttribute);
		} catch (SyncAdapterException e) {
			AppLogService.error(ChangeChangeMessages.getString("unableUpdateStatus",new Object[] {getUniqueID(),e.toString()}));
			throw e;
		}		
		if (attrFailure != null) {
			throw attrFailure;
		}
	}



	private void updateChangeRequestState(Attribute stateAttribute)throws SyncAdapterException{

		// A null state attribute means the map held no crstatus entry, and the call does nothing.
		if (stateAttribute == null) {
			//Nothing to transition to
			return;
		}

		String crid = changeRequest.getCrid();
		String state = stateAttribute.getStringValue();

		try{

			List attributes = new ArrayList();
			attributes.add(stateAttribute);
			// The state attribute is sent both as the target state and in the attribute list of
			// the transition.
			csWrapper.transition(crid,state,attributes);

		} catch (Exception e) {
			Object[] objArray = { crid, state, e.toString() };
			throw new SyncAdapterException(ChangeChangeMessages.getString("setStateFailed", objArray));
		}

	}

	private void updateChangeRequestState(Attribute stateAttribute,
			String comment) 	throws SyncAdapterException{

		if (stateAttribute == null) {
			//Nothing to transition to
			return;
		}

		String crid = changeRequest.getCrid();
		String state = stateAttribute.getStringValue();

		try{
			//Create the comment attribute based on the comments supplied
			//This comment will be added to notes during state transition
			Attribute commentAtt = new Attribute();
			commentAtt.setStringValue(comment);
			commentAtt.setName("_COMMENTS");			

			List attributes = new ArrayList();
			attributes.add(stateAttribute);
			attributes.add(commentAtt);
			AppLogService.debug("Transitioning Adapter CR " + crid + " to " + state + " with comment: " + comment);
			csWrapper.transition(crid,state,attributes);

		} catch (Exception e) {
			Object[] objArray = { crid, state, e.toString() };
			throw new SyncAdapterException(ChangeChangeMessages.getString("setStateFailed", objArray));
		}

	}

	/* (non-Javadoc)
	 * @see com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItem#setAttributeValue(java.lang.String, java.lang.String)
	 */
	public void setAttributeValue(String attributeName, String value)throws SyncAdapterException{

		try{
			Attribute attribute = dataHelper.getAttribute(attributeName,value);

			if (attribute == null) {
				throw  new SyncAdapterException(ChangeChangeMessages.getString("unableCreateAttrObj", attributeName));				
			}

			String crid = changeRequest.getCrid();

			List CrAttributeList = new ArrayList();
			CrAttributeList.add(attribute);

			// the API requires that the 'crstatus' attribute be set by calling 
			// csWrapper.transition instead of csWrapper.setAttributes

			if (attributeName.compareTo("crstatus")==0) {
				// The raw value is used as the target state, and the built attribute goes
				// alongside it.
				csWrapper.transition(crid,value,CrAttributeList);
			} else {
				csWrapper.setAttributes(crid,CrAttributeList);
			}
		}
		catch (Exception e){ 
			Object[] objs = { attributeName, e.toString() };
			throw new SyncAdapterException(ChangeChangeMessages.getString("setAttrValueFailed", objs));}

	}

	/* (non-Javadoc)
	 * @see com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItem#setAttributeValue(com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItemAttribute, java.lang.String)
	 */
	public void setAttributeValue(ISyncAdapterItemAttribute attribute,
			String value) throws SyncAdapterException {

		String attributeName = attribute.getAttributeUniqueID();
		try{
			// Any exception, including a SyncAdapterException, is wrapped again, so callers get
			// the original as the cause.
			this.setAttributeValue(attributeName, value);
		}catch(Exception e){
			throw new SyncAdapterException(e);
		}

	}

	/* (non-Javadoc)
	 * @see com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItem#setStateValue(java.lang.String)
	 */
	public void setStateValue(String value)throws SyncAdapterException {
		try{
			Attribute stateAttribute = new Attribute();
			stateAttribute.setStringValue(value);			
			stateAttribute.setName("crstatus");			
			this.updateChangeRequestState(stateAttribute);
		}catch( SyncAdapterException e){
			throw e;
		}		
	}

	/* (non-Javadoc)
	 * @see com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItem#setStateValue(com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItemState)
	 */
	public void setStateValue(ISyncAdapterItemState stateValue)throws SyncAdapterException {
		String value = stateValue.getStateValue();
		try{
			Attribute stateAttribute = new Attribute();
			stateAttribute.setStringValue(value);			
			stateAttribute.setName("crstatus");
			if (stateValue instanceof ISyncAdapterItemState2) {
				ISyncAdapterItemState2 state2Value = (ISyncAdapterItemState2)stateValue;
				String commentString = state2Value.getStateTransitionComment();
				// A null or empty comment falls back to a transition without a comment attribute.
				// Plain ISyncAdapterItemState values always take that path.
				if (commentString != null && commentString.length() > 0) {
					this.updateChangeRequestState(stateAttribute,commentString);
				} else {
					this.updateChangeRequestState(stateAttribute);
				}
			} else {
				this.updateChangeRequestState(stateAttribute);
			}

		}catch( SyncAdapterException e){
			throw e;
		}		

	}

	/* (non-Javadoc)
	 * @see com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItem#getAssociatedSynergyTasks()
	 */
	public Set<String> getAssociatedSynergyTasks() throws SyncAdapterException {
		throw new UnsupportedOperationException("ISyncAdapterItem.getAssociatedSynergyTasks not yet implemented");
	}

	/* (non-Javadoc)
	 * @see com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItem#setAssociatedSynergyTasks(java.util.Map)
	 */
	public void setAssociatedSynergyTasks(Map<String, String> taskAssociations)
	throws SyncAdapterException {
		throw new UnsupportedOperationException("ISyncAdapterItem.setAssociatedSynergyTasks not yet implemented");
	}

	/* (non-Javadoc)
	 * @see com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItem#getChangeRequest()
	 */
	public ChangeRequest getChangeRequest()throws SyncAdapterException {
		// A change request that was null when the item was built is reported here as an exception
		// instead of being returned.
		ChangeRequest cr = this.changeRequest;
		if (cr == null) {
			throw new SyncAdapterException(ChangeChangeMessages.getString("nullCrStored"));
		}
		return cr;
	}


	/* (non-Javadoc)
	 * @see com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItem#getAttachedFiles()
	 */
	public List<ISyncAdapterAttachment> getAttachedFiles()throws SyncAdapterException{

		String crid = changeRequest.getCrid();

		List<ISyncAdapterAttachment> attachmentCollection = new ArrayList<ISyncAdapterAttachment>();

		try{
			AttachmentDetail [] currentAttachments = csWrapper.listAttachments(crid); 

			// A null array gives an empty list, and null entries are skipped. Any service failure
			// becomes a SyncAdapterException, and no partial list is returned.
			if (currentAttachments != null) {
				for(int ii=0; ii< currentAttachments.length; ii++ ){
					if  (currentAttachments[ii] != null) {
						ChangeServiceStub.AttachmentDetail element = (ChangeServiceStub.AttachmentDetail)currentAttachments[ii];
						ChangeSyncAdapterAttachment attachment = new ChangeSyncAdapterAttachment(csWrapper,dataHelper,element);
						if (attachment == null) {
							return attachmentCollection;
						}
						attachmentCollection.add(attachment);
					}
				}
			}
		}catch ( Exception e) {
			throw new SyncAdapterException(e.toString());				
		}		


		return attachmentCollection;

	}



	/* (non-Javadoc)
	 * @see com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItem#deleteAttachments(java.util.List)
	 */
	public boolean deleteAttachments(List<String> attachmentNames)
			throws SyncAdapterException {
		throw new UnsupportedOperationException("ISyncAdapterItem.deleteAttachments not yet implemented");
	}


	/* (non-Javadoc)
	 * @see com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItem#uploadFiles(java.util.List, java.util.List, java.util.List)
	 */
	public void uploadFiles(List<File> attachments, List<String> names, List<String> descriptions)throws SyncAdapterException{

		// Files are uploaded one by one in list order. The first failure aborts the remaining
		// uploads, while files already sent stay attached.
		for(int ii=0; ii<attachments.size();ii++ ){
			File file = attachments.get(ii);
			String description ="";
			String attachmentName ="";

			// names and descriptions may be shorter than attachments. Missing positions are sent
			// as "".
			if (names.size()>ii) {				
				attachmentName = names.get(ii);
			}

			if (descriptions.size()>ii) {
				description = descriptions.get(ii);
			}

			try{

				String crid = changeRequest.getCrid();

				// An empty or null crid stops the upload before any service call. The empty
				// message is then rewrapped through toString.
				if (crid == null || crid.length() < 1) {
					throw new SyncAdapterException("");
				}

				csWrapper.uploadAttachment(crid,attachmentName,description,file);
			}
			catch (Exception e){
				throw new SyncAdapterException(e.toString());
			}	
		}

	}

	/* (non-Javadoc)
	 * @see com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItem#getCommentHistory(java.util.Date)
	 */
	public List<ISyncAdapterCommentHistory> getCommentHistory(Date commentsAfter)  throws SyncAdapterException {

		List<ISyncAdapterCommentHistory> finalComments=new ArrayList<ISyncAdapterCommentHistory>();
		String crid = changeRequest.getCrid();

		try{

			com.torlavex.integration.ChangeServiceStub.ArrayOfTransitionLogEntry eleLogArray = csWrapper.getTransitionLog(crid);

			TransitionLogEntry[] logEntries=null;
			if (eleLogArray!=null) {
				logEntries= eleLogArray.getLogEntry();	
			}			

			if (logEntries != null) {
				for(int ii=0;ii<logEntries.length;ii++){

					TransitionLogEntry element = logEntries[ii];


					//Only get the notes/comments
					if (TransitionLogEntryType.note == element.getType()) {

						Calendar date = element.getTimestamp();
						String heading = element.getSummary();
						if (heading == null) {
							heading = "";
						}
						String body = element.getText();
						if (body == null) {
							body = null;
						}
						String userName = element.getUserDisplayName();

						if (userName == null) {
							userName = null;
						}

						ISyncAdapterCommentHistory comment = new ChangeSyncAdapterCommentHistory(date, heading, body, userName);		
						finalComments.add(comment);	
					}
				}

			}

		} catch (NotLoggedInException e) {
			Object[] objArray = {crid, e.toString()};
			throw new SyncAdapterException(ChangeChangeMessages.getString("unableGetComments", objArray));
		} catch (Exception e) {
			Object[] objArray = {crid, e.toString()};
			throw new SyncAdapterException(ChangeChangeMessages.getString("unableGetComments", objArray));
		} 

		return finalComments;
	}


	/* (non-Javadoc)
	 * @see com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItem#addCommentHistory(java.util.List)
	 */
	public void addCommentHistory(List<ISyncAdapterCommentHistory> comments)  throws SyncAdapterException {

		String crid = changeRequest.getCrid();

		List notes = new ArrayList();
		// Each comment is converted on its own. A failure on one is logged, and that comment is
		// dropped without stopping the others.
		for(int ii=0;ii<comments.size();ii++){
			try{
				ISyncAdapterCommentHistory eachComment = comments.get(ii);

				com.torlavex.integration.ChangeServiceStub.AdminNote note = new AdminNote();
				String commentBody = eachComment.getBody();
				if (commentBody == null) {
					commentBody = "";
				}
				
				note.setText(commentBody);
					
				//Get the timestamp and set it on the note object
				Calendar dateTime = eachComment.getTimeStamp();				
				note.setTimestamp(dateTime);

				String userName = eachComment.getUserDisplayName();
				if (userName == null) {
					userName = "-";
				}
				note.setUserDisplayName(userName);
				
				notes.add(note);

			}catch(Exception e){
				AppLogService.error(e.toString());
			}
		}
		// All converted notes go in one addAdminNotes call, and no call is made when nothing
		// converted. A failure there is rethrown with nothing partially retried.
		if (!notes.isEmpty()) {
			try{
				csWrapper.addAdminNotes(crid, notes);
			} catch (Exception e) {
				throw new SyncAdapterException(e.toString());
			}
		}

	}


	/*
	 * Internal class that is used to store state history information of adapter items.
	 * This is internal class is not meant for public exposure, but simply to facilitate
	 * use of adapter item commmented history for storing state information.
	 */
	private class StateTransitionCommentHistory {

		/**
		 * These fields hold one transition log entry as already normalised by
		 * getStateTransitionComment.
		 */
		private Calendar date;
		private String heading;
		private String body;
		private String userName;


		/**
		 * Construct the comment history object
		 * @param date
		 * @param heading
		 * @param body
		 * @param userName
		 */
		public StateTransitionCommentHistory(Calendar date, String heading, String body, String userName) {
			this.date = date;
			this.heading = heading;
			this.body = body;
			this.userName = userName;
		}
		
		/**
		 * Access the facad body
		 * @return returns a string that is the body of the note. This method accesses a property of the facad object.
		 */
		public String getBody() throws SyncAdapterException {
			return this.body;
		}


		/**
		 * Access the facad heading
		 * @return returns the heading content for the object.
		 */
		public String getHeading() throws SyncAdapterException {
			return this.heading;
		}


		/**
		 * Accesses the timeStamp when the facad was created. This method does not return a String object.
		 * @return returns the Calendar object that represents the timestamp.
		 */
		public Calendar getTimeStamp() throws SyncAdapterException {
			return this.date;
		}

		/**
		 * name of the user who created the facad(not necessarily the one with whom the facad will be saved)
		 * @return returns a String object that is the name of the user who created this facad(not necessarily the one with whom it will be saved).
		 */
		public String getUserDisplayName() throws SyncAdapterException {
			return this.userName;
		}
	}

	/* (non-Javadoc)
	 * @see com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItem#getCommentSizeLimit()
	 */
	public int getCommentSizeLimit()  {

		return -1;
	}
}
