package com.torlavex.integration.change.cqadapter.engine;

import com.torlavex.integration.CQRecordAttribute;
import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItemAttribute;
import com.torlavex.integration.changegeneric.syncadapter.SyncAdapterException;

import java.util.Calendar;

/**
 * A single attribute of a given change request.
 */
public class CQSyncAdapterItemAttribute implements ISyncAdapterItemAttribute {

	/**
	 * Every getter reads through this wrapped attribute, so a null one makes them throw
	 * NullPointerException.
	 */
	private CQRecordAttribute attribute = null;
	/**
	 * Constructor for CQSyncAdapterItemAttribute.
	 * @param attribute				CQRecordAttribute
	 */
	public CQSyncAdapterItemAttribute(CQRecordAttribute attribute) {
		super();
		this.attribute = attribute;
	}
	
	/**
	 * Returns the human-readable name of the attribute assigned by the change system
	 * @return attribute.getName()
	 */
	public String getAttributeName() throws SyncAdapterException {
		return attribute.getName();
	}
	
	/**
	 * Returns the string value of the attribute.
	 * 
	 * @return 			attribute.getStringValue()
     * @throws SyncAdapterException
	 */
	public String getAttributeValue() throws SyncAdapterException {
		return attribute.getStringValue();
	}

	/**
	 * Returns the type of the attribute (i.e. INTEGER, DATE).
	 * 
	 * @return			attribute.getAttrType();
	 * @throws SyncAdapterException
	 */
	public String getAttributeType() throws SyncAdapterException {
		return attribute.getAttrType();
	}	
	
	/**
	 * Returns the unique ID of the attribute, which is the attribute name.
	 * 
	 * @return				java.lang.String
	 */
	public String getAttributeUniqueID() throws SyncAdapterException {
		// This returns the same name as getAttributeName, so the name doubles as the ID that
		// callers map to a field.
		return attribute.getName().toString();
	}
	
	/**
	 * Returns the date of the last modification to this attribute; always null here.
	 * 
	 * @return				<code>Calendar</code>
	 */
	public Calendar getLastModifiedTime() throws SyncAdapterException {
		// Callers must handle null here. A modification time is available only for the whole
		// record, through CQSyncAdapterItem.
		return null;		
	}

	/** Get the length of the field associated with the attribute*/
	public int getAttributeSizeLimit(){
		// The limit is the attribute's maximum string length as reported by CQRecordAttribute.
		return attribute.getMaximumStringLength();
	}
}
