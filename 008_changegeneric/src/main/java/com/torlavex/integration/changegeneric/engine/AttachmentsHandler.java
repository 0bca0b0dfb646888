package com.torlavex.integration.changegeneric.engine;

import com.torlavex.integration.ChangeServiceStub.AttachmentDetail;
import com.torlavex.integration.changeapi.NotLoggedInException;
import com.torlavex.integration.changegeneric.messages.ChangeGenericMessages;
import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterAttachment;
import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItem;
import com.torlavex.integration.changegeneric.syncadapter.SyncAdapterException;
import com.torlavex.integration.log.AppLogService;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.activation.DataHandler;

/*
 * This class implements logic to handle synchronization of change-request
 * and adapter-item attachments.
 */
class AttachmentsHandler {
    /**
     * The relevant {@code GenericChangeSyncProcess} object.
     */
    private final GenericChangeSyncProcess syncProcess;
    
    /**
     * Must be non-null whenever deletion mode runs, because addOrRemoveAttachments calls toString
     * on it and converts it for both servers.
     */
    private Date lastSyncTime;
    private String changeRequestId;
    private ISyncAdapterItem adapterItem;
    
    /**
     * Set by any failed upload or removal. Processing always carries on to the remaining
     * attachments, so true means a partial failure, not an abort.
     */
    private boolean hasFailed;

    /**
     * Initialize a new instance of {@code AttachmentsHandler}.
     * @param syncProcess the GenericChangeSyncProcess currently executing
     * @param changeRequestId the id of the change request object
     * @param adapterItem the adapter item object
     * @param lastSyncTime the last time the sync executed
     */
    AttachmentsHandler(GenericChangeSyncProcess syncProcess, String changeRequestId, ISyncAdapterItem adapterItem, Date lastSyncTime) {
        this.syncProcess = syncProcess;
        this.changeRequestId = changeRequestId;
        this.adapterItem = adapterItem;
        this.lastSyncTime = lastSyncTime;
    }
        
    
    /**
     * Returns true if any single attachment operation failed. Failures while listing attachments
     * are thrown instead. Attachments are matched by name only, so a name present on both sides
     * counts as synced whatever its content.
     */
    boolean execute() throws Exception {
        AppLogService.debug("Invoking " + this.getClass().getName() + "->execute()");
        
        hasFailed = false;
        
        Map<String, AttachmentDetail> allChangeRequestAttachments = getAllChangeRequestAttachments();
        // Copies the key sets, because removeAll on a keySet view would also delete entries from
        // the maps that are looked up later.
        Set<String> changeRequestAttachmentNames = new HashSet<String>(allChangeRequestAttachments.keySet());
        
        Map<String, ISyncAdapterAttachment> allAdapterItemAttachments = getAllAdapterItemAttachments();
        Set<String> adapterItemAttachmentNames = new HashSet<String>(allAdapterItemAttachments.keySet());
        
        if (allChangeRequestAttachments.isEmpty() && allAdapterItemAttachments.isEmpty()) {
            AppLogService.debug("No attachments found to synchronize.");
            return hasFailed;
        } else {
            AppLogService.debug(ChangeGenericMessages.getString("allChangeAttachmentNames", changeRequestAttachmentNames.toString()));
            AppLogService.debug(ChangeGenericMessages.getString("allAdapterAttachmentNames", adapterItemAttachmentNames.toString()));

            // After both removals each set holds the names found on one side only. For example,
            // change {a,b} and adapter {b,c} give {a} and {c}.
            changeRequestAttachmentNames.removeAll(allAdapterItemAttachments.keySet());
            AppLogService.debug(ChangeGenericMessages.getString("changeAttachmentsNotInAdapter", changeRequestAttachmentNames.toString()));
            adapterItemAttachmentNames.removeAll(allChangeRequestAttachments.keySet());
            AppLogService.debug(ChangeGenericMessages.getString("adapterAttachmentsNotInChange", adapterItemAttachmentNames.toString()));

            //For a Change-RTC sync with attachment deletion allowed, add or remove; otherwise only add
            if(syncProcess.isChangeRtcSync() && syncProcess.getSyncServerPropertiesHelper().allowAttachmentDeletion()) {
                // Deletion mode uses lastSyncTime to decide whether a one-sided attachment was
                // deleted on the other side or is newly added.
                addOrRemoveAttachments(allChangeRequestAttachments, allAdapterItemAttachments, changeRequestAttachmentNames, adapterItemAttachmentNames);
            } else {
                // Add-only mode copies every one-sided attachment across, so a deletion on one
                // side is undone by the next sync.
                addAttachments(allChangeRequestAttachments, allAdapterItemAttachments, changeRequestAttachmentNames, adapterItemAttachmentNames);
            }

            AppLogService.debug("Exiting " + this.getClass().getName() + "->execute()");
            return hasFailed;
        }
    }
    
    
    /**
     * Adds attachments to the change-request and adapter item as needed.
     *
     * @param allChangeRequestAttachments map of all change request attachment details
     * @param allAdapterItemAttachments map of all adapter item attachments
     * @param changeRequestAttachmentNames names of change request attachments missing on the adapter item
     * @param adapterItemAttachmentNames names of adapter item attachments missing on the change request
     */
    private void addAttachments(Map<String, AttachmentDetail> allChangeRequestAttachments, 
            Map<String, ISyncAdapterAttachment> allAdapterItemAttachments, 
            Set<String> changeRequestAttachmentNames,
            Set<String> adapterItemAttachmentNames) {

        if (!changeRequestAttachmentNames.isEmpty()) {
            List<AttachmentDetail> attachmentsForAdapter = new ArrayList<AttachmentDetail>();
            for (String changeAttachment : changeRequestAttachmentNames) {
                // Names come from this map's own keys, so the lookup never returns null.
                attachmentsForAdapter.add(allChangeRequestAttachments.get(changeAttachment));
            }
            if(!attachmentsForAdapter.isEmpty()) {
                uploadFilesToAdapter(attachmentsForAdapter);
            }
        }

        //Now upload everything in adapter which is not in change
        if (!adapterItemAttachmentNames.isEmpty()) {
            List<ISyncAdapterAttachment> attachmentsForChange = new ArrayList<ISyncAdapterAttachment>();
            for (String adapterAttachment : adapterItemAttachmentNames) {
                attachmentsForChange.add(allAdapterItemAttachments.get(adapterAttachment));
            }
            if(!attachmentsForChange.isEmpty()) {
                uploadFilesToChange(attachmentsForChange);
            }
        }
    }
    
    /**
     * Adds or removes attachments on the change request and adapter item as needed.
     *
     * @param allChangeRequestAttachments map of all change request attachment details
     * @param allAdapterItemAttachments map of all adapter item attachments
     * @param changeRequestAttachmentNames names of change request attachments missing on the adapter item
     * @param adapterItemAttachmentNames names of adapter item attachments missing on the change request
     * @throws SyncAdapterException an adapter exception occurred
     */
    private void addOrRemoveAttachments(Map<String, AttachmentDetail> allChangeRequestAttachments, 
            Map<String, ISyncAdapterAttachment> allAdapterItemAttachments, 
            Set<String> changeRequestAttachmentNames,
            Set<String> adapterItemAttachmentNames) throws SyncAdapterException {
        
        // lastSyncTime is converted into each server's own time before comparing, because each
        // side reports attachment times by its own clock.
        AppLogService.debug(ChangeGenericMessages.getString("lastSyncTimeForComparision", lastSyncTime.toString()));
        
        List<AttachmentDetail> attachmentDetailsToRemoveFromChange = new ArrayList<AttachmentDetail>();
        List<ISyncAdapterAttachment> attachmentFilesToAddToChange = new ArrayList<ISyncAdapterAttachment>();
        
        List<String> attachmentNamesToRemoveFromAdapter = new ArrayList<String>();
        List<AttachmentDetail> attachmentDetailsToAddToAdapter = new ArrayList<AttachmentDetail>();
        
        //Change attachments missing on the adapter: remove those created before the lastSyncTime,
        //add the newer ones to the adapter
        if (!changeRequestAttachmentNames.isEmpty()) {
            for (String changeAttachment : changeRequestAttachmentNames) {
                AttachmentDetail attachmentDetail = allChangeRequestAttachments.get(changeAttachment);
                //Compare dates
                Date attachmentDetailDate = attachmentDetail.getRelateTime().getTime();
                AppLogService.debug(ChangeGenericMessages.getString("changeAttachmentCreationTime", attachmentDetailDate.toString()));
                
                //If the attachment was created before the last sync time, remove
                if(attachmentDetailDate.before(syncProcess.getTimeLocalToChangeServerAsDate(lastSyncTime))) {
                    AppLogService.debug(ChangeGenericMessages.getString("removeAttachmentFromChange", changeAttachment));
                    // This attachment existed on the change before the last sync and is now
                    // missing on the adapter, so it is treated as deleted there. A time equal to
                    // the sync time is not "before", so that attachment is added instead.
                    attachmentDetailsToRemoveFromChange.add(attachmentDetail);                        
                } else {
                    AppLogService.debug(ChangeGenericMessages.getString("addAttachmentToAdapter", changeAttachment));
                    attachmentDetailsToAddToAdapter.add(attachmentDetail);
                }
            }
        }
        
        //Adapter attachments missing on the change: remove those modified before the lastSyncTime,
        //add the newer ones to the change
        if (!adapterItemAttachmentNames.isEmpty()) {
            for (String adapterAttachment : adapterItemAttachmentNames) {
                ISyncAdapterAttachment syncAdapterAttachment = allAdapterItemAttachments.get(adapterAttachment);
                
                //Compare dates
                Calendar attachmentModifiedTime = syncAdapterAttachment.getLastModifiedTime();
                // Uses the last modified time, not creation, so an older file changed after the
                // last sync is added rather than removed.
                Date attachmentModificationDate = attachmentModifiedTime.getTime();
                AppLogService.debug(ChangeGenericMessages.getString("adapterAttachmentCreationTime", attachmentModificationDate.toString()));
                
                //If the attachment was modified before the last sync time, remove
                if(attachmentModificationDate.before(syncProcess.getTimeLocalToAdapterServer(lastSyncTime))) {
                    AppLogService.debug(ChangeGenericMessages.getString("removeAttachmentFromAdapter", adapterAttachment));
                    attachmentNamesToRemoveFromAdapter.add(adapterAttachment);
                } else {
                    AppLogService.debug(ChangeGenericMessages.getString("addAttachmentToChange", adapterAttachment));
                    attachmentFilesToAddToChange.add(syncAdapterAttachment);
                }
            }
        }
        
        //Upload any files from lists we created
        if(!attachmentFilesToAddToChange.isEmpty()) {
            // Uploads run before removals, and a failed upload does not stop the removals that
            // follow.
            uploadFilesToChange(attachmentFilesToAddToChange);
        }
        if(!attachmentDetailsToAddToAdapter.isEmpty()) {
            uploadFilesToAdapter(attachmentDetailsToAddToAdapter);
        }
        
        //Remove any from lists we created
        if(!attachmentDetailsToRemoveFromChange.isEmpty()) {
            removeAttachmentsFromChange(attachmentDetailsToRemoveFromChange);
        }
        if(!attachmentNamesToRemoveFromAdapter.isEmpty()) {
            // A true result from deleteAttachments is recorded as a failure.
            if(adapterItem.deleteAttachments(attachmentNamesToRemoveFromAdapter)) {
                hasFailed = true;
            }
        }
    }
    

    /**
     * Retrieves all attachment details from the change request.
     *
     * @return all attachment details
     * @throws RemoteException a remote call failed
     * @throws NotLoggedInException not logged in to the change server
     */
    private Map<String, AttachmentDetail> getAllChangeRequestAttachments() throws RemoteException, NotLoggedInException {
        AttachmentDetail[] changeRequestAttachmentDetails = syncProcess.getChangeServiceWrapper().listAttachments(changeRequestId);
        Map<String, AttachmentDetail> allChangeRequestAttachments = new HashMap<String, AttachmentDetail>();

        // A null result from the service is treated the same as no attachments.
        if (changeRequestAttachmentDetails != null) {
            for (AttachmentDetail changeRequestAttachmentDetail : changeRequestAttachmentDetails) {
                // Keyed by label, so when two attachments share a label the later one replaces the
                // earlier and only one is synced.
                allChangeRequestAttachments.put(changeRequestAttachmentDetail.getLabel(), changeRequestAttachmentDetail);
            }
        } else {
            AppLogService.debug(ChangeGenericMessages.getString("changeAttachmentsEmpty", changeRequestId));
        }

        return allChangeRequestAttachments;
    }

    /**
     * Retrieves all attachments from the adapter.
     *
     * @return all attachments
     * @throws SyncAdapterException an adapter exception occurred
     */
    private Map<String, ISyncAdapterAttachment> getAllAdapterItemAttachments() throws SyncAdapterException {
        List<ISyncAdapterAttachment> attachedFiles = adapterItem.getAttachedFiles();
        Map<String, ISyncAdapterAttachment> allAdapterAttachments = new HashMap<String, ISyncAdapterAttachment>();
        
        if (attachedFiles != null) {
            for (ISyncAdapterAttachment attachedFile : attachedFiles) {
                // Keyed by file name, so duplicate names collapse to the last one listed.
                allAdapterAttachments.put(attachedFile.getAttachedFileName(), attachedFile);
            }
        } else {
            AppLogService.debug(ChangeGenericMessages.getString("adapterAttachmentsEmpty", changeRequestId));
        }
        
        return allAdapterAttachments;
    }

    /**
     * Uploads adapter attachments to the change request.
     *
     * @param attachmentsForChange a list of adapter attachments to upload
     */
    private void uploadFilesToChange(List<ISyncAdapterAttachment> attachmentsForChange) {
        for (ISyncAdapterAttachment syncAttachemnt : attachmentsForChange) {
            // Stays null if the download throws, so the finally block only deletes a file that was
            // actually downloaded. The temporary copy is removed whether or not the upload
            // succeeds.
            File attachmentFile = null;
            try {
                String attachedFileName = syncAttachemnt.getAttachedFileName();
                AppLogService.debug("Download attachment '" + attachedFileName + "' from adapter-item.");
                // resolveDownloadPath throws IOException for a name that escapes the download
                // location. The catch below records it as a failure and moves on to the next
                // attachment.
                String filePath = syncAttachemnt.downloadAttachedFile(resolveDownloadPath(syncProcess.getSyncServerPropertiesHelper().getAttachmentDownloadLocation(), attachedFileName), syncProcess.getSyncServerPropertiesHelper().getAttachmentDownloadBufferSize());
                AppLogService.info(ChangeGenericMessages.getString("prepareUploadAttachmentToChange", filePath));

                attachmentFile = new File(filePath);
                syncProcess.getChangeServiceWrapper().uploadAttachment(changeRequestId, attachedFileName, syncAttachemnt.getDescription(), attachmentFile);
                AppLogService.debug(ChangeGenericMessages.getString("attachmentUploadComplete"));
            } catch (Exception e) {
                hasFailed = true;
                AppLogService.error(ChangeGenericMessages.getString("failedUploadAttachment"));
                syncProcess.logExceptionTrace(e);
            } finally {
                if (attachmentFile != null) {
                    attachmentFile.delete();
                }
            }
        }
    }

    /**
     * Uploads change request attachments to the adapter.
     *
     * @param attachmentsForAdpater a list of change request attachments to upload
     */
    private void uploadFilesToAdapter(List<AttachmentDetail> attachmentsForAdpater) {
        for (AttachmentDetail attachmentDetail : attachmentsForAdpater) {
            File attachmentFile = null;
            try {
                String attachmentName = attachmentDetail.getLabel();
                AppLogService.debug("Download attachment '" + attachmentName + "' from change-request.");
                
                DataHandler fileData = syncProcess.getChangeServiceWrapper().downloadAttachment(attachmentDetail.getId());
                String filePath = syncProcess.getXmlDataHelper().createFileFromDataHandler(fileData, resolveDownloadPath(syncProcess.getSyncServerPropertiesHelper().getAttachmentDownloadLocation(), attachmentName), syncProcess.getSyncServerPropertiesHelper().getAttachmentDownloadBufferSize());
                AppLogService.info(ChangeGenericMessages.getString("prepareUploadAttachmentToAdapter", filePath));

                //Upload the file
                attachmentFile = new File(filePath);
                // One file per call, so each attachment succeeds or fails on its own.
                adapterItem.uploadFiles(Collections.singletonList(attachmentFile), Collections.singletonList(attachmentName), Collections.singletonList(attachmentDetail.getDescription()));
                AppLogService.debug(ChangeGenericMessages.getString("attachmentUploadComplete"));
            } catch (Exception e) {
                hasFailed = true;
                AppLogService.error(ChangeGenericMessages.getString("failedUploadAttachment"));
                syncProcess.logExceptionTrace(e);
            } finally {
                if (attachmentFile != null) {
                    attachmentFile.delete();
                }
            }
        }
    }

    /**
     * Builds the local download path for an attachment and ensures it stays
     * inside the download location.
     *
     * @param location the configured download location
     * @param fileName the attachment file name
     * @return the download path
     * @throws IOException the path lies outside the download location
     */
    private static String resolveDownloadPath(String location, String fileName) throws IOException {
        // The location is a plain string prefix, not necessarily a directory. For example, "/dl/"
        // with "a.txt" gives "/dl/a.txt", and "/dl/tmp_" with "a.txt" gives "/dl/tmp_a.txt".
        String prefix = location == null ? "" : location;
        String path = prefix + fileName;
        File base;
        if (prefix.length() == 0) {
            // With no location the file goes to the working directory, and that directory is the
            // containment base.
            base = new File(".");
        } else if (prefix.endsWith("/") || prefix.endsWith(File.separator)) {
            base = new File(prefix);
        } else {
            // A prefix without a trailing separator ends in a file-name fragment, so its parent
            // directory is the base. For example, "/dl/tmp_" gives the base "/dl".
            base = new File(prefix).getAbsoluteFile().getParentFile();
        }
        String basePath = base.getCanonicalPath();
        // The trailing separator stops "/dl" from also accepting paths under "/dl2".
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        // Canonical paths resolve "." and ".." segments and symlinks. For example, "/dl/" with
        // "../x" resolves to "/x", which is rejected.
        if (!new File(path).getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Attachment name resolves outside the download location: " + fileName);
        }
        // Returns the joined path as built, not the canonical form.
        return path;
    }

    /**
     * Removes attachments from the change request.
     *
     * @param attachmentsToRemove a list of attachments to remove
     */
    private void removeAttachmentsFromChange(List<AttachmentDetail> attachmentsToRemove) {
        for (AttachmentDetail attachmentDetailToRemove : attachmentsToRemove) {
            try {
                AppLogService.info(ChangeGenericMessages.getString("prepareRemoveAttachmentFromChange", attachmentDetailToRemove.getLabel()));
                // Each removal has its own try, so one failure does not stop the rest.
                syncProcess.getChangeServiceWrapper().deleteAttachment(attachmentDetailToRemove.getId());
                AppLogService.debug(ChangeGenericMessages.getString("attachmentRemoveComplete"));
            } catch (Exception e) {
                hasFailed = true;
                AppLogService.error(ChangeGenericMessages.getString("failedToRemoveAttachment"));
                syncProcess.logExceptionTrace(e);
            }
        }
    }
}
