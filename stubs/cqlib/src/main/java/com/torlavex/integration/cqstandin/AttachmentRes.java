/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.torlavex.integration.cqstandin;

import com.ibm.rational.wvcm.stp.cq.CqAttachment;
import com.ibm.rational.wvcm.stp.cq.CqProvider;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;

import javax.wvcm.PropertyRequestItem.PropertyRequest;
import javax.wvcm.WvcmException;

/**
 * One attachment: the file inside attachments/<type>/<id>/<field>/<attachment id>/, with its
 * description in <attachment id>.properties beside that folder.
 */
final class AttachmentRes extends Res implements CqAttachment {
	AttachmentRes(StandinProvider provider, Loc loc) {
		super(provider, loc);
	}

	private FolderRes folder() throws WvcmException {
		if (loc.segments.size() != 4)
			throw new WvcmException("Not an attachment: " + loc, this, WvcmException.ReasonCode.NOT_FOUND);
		return new FolderRes(provider, new Loc(loc.scheme, loc.segments.subList(0, 3), loc.set, loc.db));
	}

	/** The attached file. */
	File file() throws WvcmException {
		// In this stub the attachment's content is the first regular file, by sorted name, in its
		// folder under the local store, while the real library gets it from the record server.
		File dir = new File(folder().dir(), loc.lastSegment());
		for (File f : Store.sorted(dir))
			if (f.isFile())
				return f;
		throw new WvcmException("No attachment " + loc, this, WvcmException.ReasonCode.NOT_FOUND);
	}

	void check() throws WvcmException {
		file();
	}

	Res fresh() {
		return new AttachmentRes(provider, loc);
	}

	public String getFileName() throws WvcmException {
		return file().getName();
	}

	@Override
	public String getDisplayName() throws WvcmException {
		return file().getName();
	}

	public String getDescription() throws WvcmException {
		File meta = new File(folder().dir(), loc.lastSegment() + ".properties");
		check();
		return Store.read(meta).getProperty("description", "");
	}

	public Date getLastModified() throws WvcmException {
		return new Date(file().lastModified());
	}

	public long getFileSize() throws WvcmException {
		return file().length();
	}

	/**
	 * This stub ignores the delivery argument and hands the source path straight to
	 * provider.attach, while the real library acts on the delivery it is given.
	 */
	public CqAttachment doCreateAttachment(String sourcePath, PropertyRequest request, CqProvider.Delivery delivery)
			throws WvcmException {
		return new AttachmentRes(provider, provider.attach(loc, sourcePath));
	}

	public void doReadContent(String destinationPath, PropertyRequest request) throws WvcmException {
		try {
			Files.copy(file().toPath(), new File(destinationPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new WvcmException("Cannot write " + destinationPath + ": " + e, this, WvcmException.ReasonCode.WRITE_FAILED);
		}
	}

	@Override
	Object property(String name) throws WvcmException {
		if (name.equals(FILE_NAME.getName()))
			return getFileName();
		if (name.equals(FILE_SIZE.getName()))
			return getFileSize();
		if (name.equals(DESCRIPTION.getName()))
			return getDescription();
		return name.equals(LAST_MODIFIED.getName()) ? getLastModified() : null;
	}
}
