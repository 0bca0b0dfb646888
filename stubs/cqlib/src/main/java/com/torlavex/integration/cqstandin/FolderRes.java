/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.torlavex.integration.cqstandin;

import com.ibm.rational.wvcm.stp.cq.CqAttachment;
import com.ibm.rational.wvcm.stp.cq.CqAttachmentFolder;
import com.ibm.rational.wvcm.stp.cq.CqFieldValue;

import java.io.File;

import javax.wvcm.ResourceList;
import javax.wvcm.WvcmException;

/** The attachments of one attachment-list field: attachments/<type>/<id>/<field>/ (one folder each). */
final class FolderRes extends Res implements CqAttachmentFolder {
	FolderRes(StandinProvider provider, Loc loc) {
		super(provider, loc);
	}

	/** The folder on disk; checks the record and field are there. */
	File dir() throws WvcmException {
		TypeDef.FieldDef f = null;
		if (loc.scheme.equals(Loc.RECORD) && loc.segments.size() == 3) {
			TypeDef t = provider.type(loc.set, loc.db, loc.segment(0));
			f = t.field(loc.segment(2));
			if (f != null && f.type == CqFieldValue.ValueType.ATTACHMENT_LIST) {
				RecordData r = provider.record(Loc.of(Loc.RECORD, loc.set, loc.db, loc.segment(0), loc.segment(1)));
				return provider.store.attachmentDir(loc.set, loc.db, t.name, r.id, f.name);
			}
		}
		throw new WvcmException("No attachment folder " + loc, this, WvcmException.ReasonCode.NOT_FOUND);
	}

	void check() throws WvcmException {
		dir();
	}

	Res fresh() {
		return new FolderRes(provider, loc);
	}

	@Override
	Object property(String name) throws WvcmException {
		if (!name.equals(ATTACHMENT_LIST.getName()))
			return null;
		ResList<CqAttachment> l = new ResList<CqAttachment>();
		for (File f : Store.sorted(dir()))
			if (f.isDirectory())
				l.add(new AttachmentRes(provider, loc.child(f.getName())));
		return (ResourceList<CqAttachment>) l;
	}
}
