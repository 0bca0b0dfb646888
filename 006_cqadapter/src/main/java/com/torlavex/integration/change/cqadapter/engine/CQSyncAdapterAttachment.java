/*
 * Exposes a single ClearQuest attachment through the sync attachment interface. Each getter reads
 * one property from the attachment and rethrows WvcmException as SyncAdapterException. Downloading
 * is delegated to CQApiUtils, which receives the attachment's location and the target directory.
 */
package com.torlavex.integration.change.cqadapter.engine;

import com.ibm.rational.wvcm.stp.cq.CqAttachment;
import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterAttachment;
import com.torlavex.integration.changegeneric.syncadapter.SyncAdapterException;
import com.torlavex.integration.clearquestapi.util.CQApiUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.wvcm.WvcmException;

public class CQSyncAdapterAttachment implements ISyncAdapterAttachment {

	private CqAttachment attachment;
	private CQApiUtils utils;
	public CQSyncAdapterAttachment(CqAttachment attachment,CQApiUtils utils) {
		this.utils=utils;
		this.attachment=attachment;
	}
	

	/**
	 * option is not used; the result is whatever utils.getAttachment returns.
	 */
	public String downloadAttachedFile(String targetDir, int option)
			throws SyncAdapterException {
		
		try {
			return utils.getAttachment(attachment.stpLocation().toString(),targetDir);
		} catch (WvcmException e) {
			throw new SyncAdapterException(e);
		}

	}

	public String getAttachedFileName() throws SyncAdapterException {
		String fileName="";
		try {
			fileName=attachment.getFileName();
		} catch (WvcmException e) {
			throw new SyncAdapterException(e);
		}
		return fileName;
	}

	public String getDescription() throws SyncAdapterException {
		String description="";
		try {
			description=attachment.getDescription();
		} catch (WvcmException e) {
			throw new SyncAdapterException(e);
		}
		return description;
	}

	/**
	 * Copies the last-modified Date into a GregorianCalendar set to the default time zone.
	 */
	public Calendar getLastModifiedTime() throws SyncAdapterException {
		Calendar cal=null;
		try {
			Date d=attachment.getLastModified();
			cal=new GregorianCalendar();
			cal.setTime(d);
		} catch (WvcmException e) {
			throw new SyncAdapterException(e);
		}
		return cal;
	}

	public String getTitle() throws SyncAdapterException {
		String title="";
		try {
			title=attachment.getDisplayName();
		} catch (WvcmException e) {
			throw new SyncAdapterException(e);
		}
		return title;
	}

}
