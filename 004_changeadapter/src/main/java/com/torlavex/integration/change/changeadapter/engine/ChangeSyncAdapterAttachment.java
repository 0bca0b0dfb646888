/*
 * Exposes one Change attachment to the sync framework. The metadata getters read straight from the
 * stored detail record. downloadAttachedFile fetches the content through the service wrapper and
 * has the helper write it to disk. The wrapper and helper come from the caller and are used only
 * by the download.
 */
package com.torlavex.integration.change.changeadapter.engine;

import com.torlavex.integration.ChangeServiceStub;
import com.torlavex.integration.changeapi.ChangeServiceWrapper;
import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterAttachment;
import com.torlavex.integration.changegeneric.syncadapter.SyncAdapterException;
import com.torlavex.integration.log.AppLogService;

import java.util.Calendar;

import javax.activation.DataHandler;

/**
  ChangeSyncAdapterAttachment exposes a Change attachment to the sync adapter
  framework and downloads its content on request.
*/
public class ChangeSyncAdapterAttachment implements ISyncAdapterAttachment
{
    /**
     * Supplies the attachment id, label, description and relate time; nothing here changes it
     * after construction.
     */
    private ChangeServiceStub.AttachmentDetail attachmentDetail; 
    private ChangeServiceWrapper csWrapper;
    private SyncAdapterHelper dataHelper;

    // -----------------------------------------------------------
    
    public ChangeSyncAdapterAttachment(ChangeServiceWrapper csWrapper,
            				SyncAdapterHelper helperObject,
            				ChangeServiceStub.AttachmentDetail attachmentDetail)
    {
    	this.csWrapper = csWrapper;
    	this.dataHelper = helperObject;
        this.attachmentDetail = attachmentDetail; 
    }
    
    // -----------------------------------------------------------
    
    public String downloadAttachedFile(String fullDirectoryPathWhereToSaveFile,
			int sizeLocalTempFileBuffer) throws SyncAdapterException
    {
        try
		{
			String attachment_id = attachmentDetail.getId();
            // Content is fetched by the detail's id, then the helper writes it under the given
            // directory using the given buffer size, and its string result is returned as is.
            DataHandler handler = csWrapper.downloadAttachment(attachment_id);
			return dataHelper.createFileFromDataHandler(handler, fullDirectoryPathWhereToSaveFile, sizeLocalTempFileBuffer);
        }
        catch (Exception e)
        {
        	// Any failure, in the fetch or in writing the file, surfaces as a SyncAdapterException
        	// holding only the cause's text, not the cause itself.
        	throw new SyncAdapterException(e.toString());
        }
    }
    
    // -----------------------------------------------------------
    
    public String getAttachedFileName() throws SyncAdapterException 
    {
		return attachmentDetail.getLabel();
    }
    
    // -----------------------------------------------------------
    
    public String getDescription() throws SyncAdapterException
    {
		String descr = attachmentDetail.getDescription();
		return descr;
    }

    // -----------------------------------------------------------
    
    public Calendar getLastModifiedTime() throws SyncAdapterException 
    {
        try
		{
			Calendar cal = attachmentDetail.getRelateTime();
	        return cal;
        }
        catch (Exception e)
        {
        	// A failure reading the relate time is logged and returned as null instead of thrown,
        	// so callers must handle a null time.
        	AppLogService.error(e.toString());
        	return null;
        }
    }
    
    // -----------------------------------------------------------
    
    public String getTitle() throws SyncAdapterException 
    {
		// Title and attached file name both come from the same label, so they are always equal.
		String title = attachmentDetail.getLabel();
		return title;
    }
}
