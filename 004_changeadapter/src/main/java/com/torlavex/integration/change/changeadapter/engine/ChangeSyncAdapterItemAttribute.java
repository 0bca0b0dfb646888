/*
 * Wraps one change service attribute from the stub so the generic sync engine can read it through
 * ISyncAdapterItemAttribute. Name and unique ID both come straight from the stub attribute's name.
 * Type and value are resolved by the shared SyncAdapterHelper against its attribute definitions,
 * so those two calls only succeed after the helper has been given the definitions. Any failure in
 * the stub or the helper reaches the caller as a SyncAdapterException carrying the original
 * exception's text.
 */
package com.torlavex.integration.change.changeadapter.engine;

import com.torlavex.integration.ChangeServiceStub;
import com.torlavex.integration.change.changeadapter.messages.ChangeChangeMessages;
import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItemAttribute;
import com.torlavex.integration.changegeneric.syncadapter.SyncAdapterException;

import java.util.Calendar;

/**
 * 
 * Class to represent a change service attribute
 * 
 */
public class ChangeSyncAdapterItemAttribute implements
		ISyncAdapterItemAttribute {

	/**
	 * Stub attribute holding the name and typed value that every getter reads.
	 */
	private ChangeServiceStub.Attribute attribute = null;
	/**
	 * Shared helper that maps the attribute name to its type and renders the value as text.
	 */
	private SyncAdapterHelper dataHelper = null;

	public ChangeSyncAdapterItemAttribute(SyncAdapterHelper dataHelper,
			ChangeServiceStub.Attribute attribute) {
		super();
		this.attribute = attribute;
		this.dataHelper = dataHelper;
	}

	public String getAttributeName() throws SyncAdapterException {
		try {
			return attribute.getName();
		} catch (Exception e) {
			throw new SyncAdapterException(e.toString());
		}
	}

	public String getAttributeType() throws SyncAdapterException {
		try {
			return dataHelper.getAttributeType(attribute.getName());
		} catch (Exception e) {
			throw new SyncAdapterException(e.toString());
		}
	}

	/**
	 * The attribute name doubles as the unique ID, so two attributes with the same name cannot be
	 * told apart here.
	 */
	public String getAttributeUniqueID() throws SyncAdapterException {
		try {
			return attribute.getName();
		} catch (Exception e) {
			throw new SyncAdapterException(e.toString());
		}
	}

	/**
	 * The helper picks the conversion by the attribute's defined type, so boolean and time values
	 * come back as text rather than as their stub types.
	 */
	public String getAttributeValue() throws SyncAdapterException {
		try {
			return dataHelper.getAttributeValueAsString(attribute);
		} catch (Exception e) {
			throw new SyncAdapterException(e.toString());
		}
	}

	/*
	 * Not supported for change service attributes.
	 * 
	 * @see
	 * com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItemAttribute
	 * #getLastModifiedTime()
	 */
	public Calendar getLastModifiedTime() throws SyncAdapterException {
		// Throws an unchecked exception rather than SyncAdapterException, so callers that only
		// catch SyncAdapterException will not trap it.
		throw new UnsupportedOperationException(ChangeChangeMessages
				.getString("getLastModifiedTimeNotSupported"));
	}

	public int getAttributeSizeLimit() {
		// The fixed value -1 is returned whatever the attribute's type or contents.
		return -1;
	}
}
