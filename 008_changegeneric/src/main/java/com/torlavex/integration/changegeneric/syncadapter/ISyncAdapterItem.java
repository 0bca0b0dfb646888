package com.torlavex.integration.changegeneric.syncadapter;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The adapter-side item that is synchronized with a Synergy change request. Nearly every access
 * may fail with SyncAdapterException.
 */
public interface ISyncAdapterItem{
    /**
     * Returns all of the attributes of the item in a <code>List</code>
     *
     * @return A <code>List</code> containing all of the attributes for this item. Each element
     *         will be of type <code>ISyncAdapterItemAttribute</code>
     * @throws SyncAdapterException
     */
    public List<ISyncAdapterItemAttribute> getAllAttributes()
            throws SyncAdapterException;


    /**
     * Returns the attribute of the item specified by the attribute name
     *
     * @param iAttributeName The name of the attribute to retrieve
     * @return The attribute specified
     * @throws SyncAdapterException
     */
    public ISyncAdapterItemAttribute getSyncItemAttribute(String iAttributeName)
            throws SyncAdapterException;

    /**
     * Set the values for all the item attributes in one shot. Normally it set the required attributes, so
     * that calls to save item can be reduced to once. It has common attributes in the HashMap.
     * @param attrHasMap
     */
    public void setAttributeValue(HashMap<String, String> attrHasMap) throws SyncAdapterException;

    /**
     * Fetch the Unique ID (Primary Key) of the item
     *
     * @return The Unique ID (Primary Key) of the item
     * @throws SyncAdapterException
     */
    public String getUniqueID() throws SyncAdapterException;

    /**
     * Fetch the URL of the item
     *
     * @return The URL of the item
     * @throws SyncAdapterException
     */
    public String getURL() throws SyncAdapterException;

    /**
     * Get the ChangeRequest item's Unique ID which this item is under
     *
     * @return The ChangeRequest Unique ID
     * @throws SyncAdapterException
     */
    public String getChangeRequestUniqueID() throws SyncAdapterException;

    /**
     * Fetch the URL of the item under which this item is found
     *
     * @return The URL of the change request item under which this item's stores
     * @throws SyncAdapterException
     */
    public String getChangeRequestURL() throws SyncAdapterException;

    /**
     * Fetch the Last Modified Time of the item
     *
     * @return The last modified time of the item
     * @throws SyncAdapterException
     */
    public Calendar getLastModifiedTime() throws SyncAdapterException;

    /**
     * Fetch the state of the item
     *
     * @return The state of the item.
     * @throws SyncAdapterException
     */
    public ISyncAdapterItemState getState() throws SyncAdapterException;

    /**
     * Set the state value of the item
     *
     * @param iNewState the state to set the item to.
     * @throws SyncAdapterException
     */
    public void setStateValue(ISyncAdapterItemState iNewState) throws SyncAdapterException;

    /**
     * Set the state value of the item
     *
     * @param iNewState The state value to set the item's state to
     * @throws SyncAdapterException
     */
    public void setStateValue(String iNewState) throws SyncAdapterException;

    /**
     * Set the attribute value of the item
     *
     * @param iAttribute The attribute to set a new value to
     * @param iValue     The value to set to the attribute
     * @throws SyncAdapterException
     */
    public void setAttributeValue(ISyncAdapterItemAttribute iAttribute, String iValue)
            throws SyncAdapterException;

    /**
     * Set the attribute value of the item
     *
     * @param iAttributeName The name of the attribute to set the value of
     * @param iValue         The value to set to the attribute
     * @throws SyncAdapterException
     */
    public void setAttributeValue(String iAttributeName, String iValue)
            throws SyncAdapterException;

    /**
     * Fetches all the attached files for the item
     *
     * @return A <code>List</code> of files attached to this item. Each element in the <code>List</code> will be of
     *         type <code>ISyncAdapterAttachment</code>
     * @throws SyncAdapterException
     */
    public List<ISyncAdapterAttachment> getAttachedFiles()
            throws SyncAdapterException;

    /**
     * Upload files for the item
     *
     * @param files        A <code>List</code> of the files to upload
     * @param iFileTitles  A <code>List</code> of Strings containing the names of the titles of the files
     *                     being uploaded. Must be the same size as <code>files</code>
     * @param attachmentDescriptions  A <code>List</code> of Strings containing the descriptions of the files
     *                     being uploaded. Must be the same size as <code>files</code>
     * @throws SyncAdapterException
     */
    public void uploadFiles(List<File> files, List<String> iFileTitles, List<String> attachmentDescriptions)
            throws SyncAdapterException;
   
    /**
     * If there is a comment access to the comment attribute, return a <code>List</code> of
     * strings which are the comments made since the last synchronization cycle
     *
     * @param fromDate This should correspond to the last time of synchronization between this
     *                  adapter and its corresponding change item
     * @return A <code>List</code> of comments - one element in the list per comment line
     * @throws SyncAdapterException
     */
    public List<ISyncAdapterCommentHistory> getCommentHistory(Date fromDate)
            throws SyncAdapterException;
    
    /**
     * Adds the given comment entries to the item, taking the same entry type that
     * getCommentHistory returns.
     */
    public void addCommentHistory(List<ISyncAdapterCommentHistory> cmnts)
            throws SyncAdapterException;
    
    /**
     * Limit on comment size for this item. It is the only method here that declares no
     * SyncAdapterException.
     */
    public int getCommentSizeLimit();

    /**
     * SynergyTasksHandler passes task friendly names as keys and the tasks' URLs as values. Each
     * name begins with the task's display name, followed by ":" when a link format is configured.
     * It is called with only the tasks to add or update, not the full set.
     */
    public void setAssociatedSynergyTasks(Map<String, String> taskMap) throws SyncAdapterException;
    /**
     * Entries are friendly names. SynergyTasksHandler reads the text before the first ":" as the
     * display name, so each entry must start with it. Null and an empty set both mean no tasks.
     */
    public Set<String> getAssociatedSynergyTasks() throws SyncAdapterException;
    
    /**
     * Deletes the attachments identified by the given strings and reports the outcome as a flag.
     */
    public boolean  deleteAttachments(List<String> attachments) throws SyncAdapterException;
}
