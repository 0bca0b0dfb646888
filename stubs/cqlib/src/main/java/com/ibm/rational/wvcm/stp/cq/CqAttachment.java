/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.ibm.rational.wvcm.stp.cq;

import com.ibm.rational.wvcm.stp.StpResource;

import java.util.Date;

import javax.wvcm.PropertyRequestItem.PropertyName;
import javax.wvcm.PropertyRequestItem.PropertyRequest;
import javax.wvcm.WvcmException;

/** One attached file, at cq.record:<type>/<id>/<field>/<attachment id>@<db set>/<database>. */
public interface CqAttachment extends StpResource {
	PropertyName<String> FILE_NAME = new PropertyName<String>("file-name");
	PropertyName<Long> FILE_SIZE = new PropertyName<Long>("file-size");
	PropertyName<String> DESCRIPTION = new PropertyName<String>("description");
	PropertyName<Date> LAST_MODIFIED = new PropertyName<Date>("last-modified");

	String getFileName() throws WvcmException;

	/** Never null. */
	String getDescription() throws WvcmException;

	Date getLastModified() throws WvcmException;

	long getFileSize() throws WvcmException;

	/**
	 * Attaches a copy of the file at sourcePath, named by the file's own name; the last segment of
	 * this location becomes the attachment's id.
	 */
	CqAttachment doCreateAttachment(String sourcePath, PropertyRequest request, CqProvider.Delivery delivery)
			throws WvcmException;

	/** Writes the content into the file at destinationPath (replacing it). */
	void doReadContent(String destinationPath, PropertyRequest request) throws WvcmException;
}
