/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.ibm.rational.wvcm.stp.cq;

import com.ibm.rational.wvcm.stp.StpResource;

import javax.wvcm.PropertyRequestItem.PropertyName;
import javax.wvcm.ResourceList;

/** The attachments of one attachment-list field, at cq.record:<type>/<id>/<field>@<db set>/<database>. */
public interface CqAttachmentFolder extends StpResource {
	PropertyName<ResourceList<CqAttachment>> ATTACHMENT_LIST = new PropertyName<ResourceList<CqAttachment>>("attachment-list");
}
