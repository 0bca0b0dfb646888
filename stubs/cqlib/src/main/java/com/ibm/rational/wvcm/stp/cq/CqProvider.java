/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.ibm.rational.wvcm.stp.cq;

import com.ibm.rational.wvcm.stp.StpLocation;
import com.ibm.rational.wvcm.stp.StpProvider;

import javax.wvcm.PropertyRequestItem.PropertyRequest;
import javax.wvcm.Resource;
import javax.wvcm.ResourceList;
import javax.wvcm.WvcmException;

/** A logged-in session with the record server: makes proxies and query parts. */
public interface CqProvider extends StpProvider {

	/** What a write does with the records it changed. */
	enum Delivery {
		/** Keep the change in this provider's context, not committed. */
		HOLD,
		/** Commit the changed record. */
		DELIVER,
		/** Commit everything held in this provider's context. */
		DELIVER_ALL
	}

	Delivery HOLD = Delivery.HOLD;
	Delivery DELIVER = Delivery.DELIVER;
	Delivery DELIVER_ALL = Delivery.DELIVER_ALL;

	/** Parses a location; an unreadable text gives ILLEGAL_ARGUMENT. */
	StpLocation stpLocation(String location) throws WvcmException;

	CqUserDb cqUserDb(StpLocation location);

	CqRecord cqRecord(StpLocation location);

	CqRecordType cqRecordType(StpLocation location);

	CqAttachmentFolder cqAttachmentFolder(StpLocation location);

	CqAttachment cqAttachment(StpLocation location);

	/** A proxy of the given kind at the given location. */
	<T> T buildProxy(Class<T> kind, String location) throws WvcmException;

	@SuppressWarnings("unchecked")
	<T extends Resource> ResourceList<T> resourceList(T... resources);

	/** Every db set of the store. */
	ResourceList<CqDbSet> doGetDbSetList(PropertyRequest request) throws WvcmException;

	/** A visible column; setPath says what it shows. */
	CqQuery.DisplayField buildDisplayField(CqFieldDefinition[] path);

	/**
	 * A condition on the field at the path. Targets are the operands; a leading
	 * CqQuery.FilterLeaf.TargetType tells the type of the operand after it.
	 */
	CqQuery.FilterLeaf buildFilterLeaf(CqFieldDefinition[] path, CqQuery.Filter.Operation operation, Object... targets);

	/** Joins filters; null operands are left out. */
	CqQuery.Filter buildFilterNode(CqQuery.Filter.Operation operation, CqQuery.Filter... operands);
}
