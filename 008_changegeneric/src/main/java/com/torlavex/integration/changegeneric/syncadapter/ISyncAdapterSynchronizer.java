package com.torlavex.integration.changegeneric.syncadapter;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The entry point of a sync adapter. The engine loads the class named in the link file (it needs
 * a public no-argument constructor), calls initialize, then login, then the query and create
 * methods, and logout at the end of the run.
 */
public interface ISyncAdapterSynchronizer {

    /**
     * @param keyAttributeMap the attributes that link change requests and adapter items
     * @param linkFile        full path of the adapter link file
     * @param templateFile    full path of the adapter template file
     * @param attributeList   IDs of the adapter attributes named in the attribute mapping
     * @param dateFormat      format in which time values are exchanged as strings
     * @throws SyncAdapterException when the files cannot be found
     */
    public void initialize(ISyncAdapterKeyAttributeMap keyAttributeMap, String linkFile,
            String templateFile, List<String> attributeList, String dateFormat)
            throws SyncAdapterException;

    public void login() throws SyncAdapterException;

    public void logout() throws SyncAdapterException;

    public boolean supportsAttachmments();

    public boolean supportsCommentHistory();

    public boolean supportsSynergyTasks();

    /**
     * @return true when the URL mapping stores the change request's OSLC URL rather than its
     *         show-form URL
     */
    public boolean useOslcUrlForUrlMapping();

    /**
     * Creates an adapter item for a change request.
     *
     * @param changeId         ID of the change request
     * @param changeURL        URL of the change request
     * @param changeAttributes adapter attribute IDs and their values
     * @param initialState     the adapter state the item is created in
     * @return the created item
     * @throws SyncAdapterException, or SyncAdapterPartialCreateFailureException when the item
     *         exists but could not be completed
     */
    public ISyncAdapterItem createSyncItem(String changeId, String changeURL,
            HashMap<String, String> changeAttributes, String initialState)
            throws SyncAdapterException;

    public void deleteSyncItem(ISyncAdapterItem item) throws SyncAdapterException;

    /**
     * @return items linked to change requests and modified in the given period
     */
    public List<ISyncAdapterItem> getModifiedAdapterItems(Date from, Date to, boolean firstQuery)
            throws SyncAdapterException;

    /**
     * @return items linked to change requests and modified since the given time
     */
    public List<ISyncAdapterItem> getModifiedSyncItems(Calendar lastModifiedTime)
            throws SyncAdapterException;

    /**
     * @return items not yet linked to a change request, to be migrated; null when migration is
     *         off
     */
    public List<ISyncAdapterItem> getNewSyncItems(Date lastModifiedTime) throws SyncAdapterException;

    public ISyncAdapterServerInfo getServerInfo() throws SyncAdapterException;

    /**
     * @return the item with the given ID, or null when there is none
     */
    public ISyncAdapterItem getSyncItem(String id) throws SyncAdapterException;

    /**
     * @return the maximum length of the attribute's value, or a value below 1 when unlimited
     */
    public int getAttributeMaxLength(String attributeId) throws SyncAdapterException;
}
