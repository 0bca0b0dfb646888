package com.torlavex.integration;

import com.ibm.rational.wvcm.stp.cq.CqRecord;

import java.util.Date;

/**
 * Encapsulates information about a particular ClearQuest record attribute.
 * The name of the ClearQuest field is the CqRecord.FieldName
 *
 */
public class CQRecordAttribute {
	
	/**
	 * The field name object and its cached string form; attrStringName is read from the field name
	 * whenever one is set.
	 */
	private CqRecord.FieldName<String> name;
	private String attrStringValue; // String value, just for string attributes
	private String attrStringName;
	private String attrStringId;
	private Date dateValue;
	
	public Date getDateValue() {
		return dateValue;
	}

	public void setDateValue(Date dateValue) {
		this.dateValue = dateValue;
	}

	public String getAttrStringId() {
		return attrStringId;
	}

	public void setAttrStringId(String attrStringId) {
		this.attrStringId = attrStringId;
	}

	// Following int will be used to limit the length of the string
	// when there is a maximum string length.
	private int maximumStringLength;
	private String type;
	
	public CQRecordAttribute() {}
	
	/**
	 * A null name1 throws NullPointerException, because the name string is read from it straight
	 * away.
	 */
	public CQRecordAttribute(CqRecord.FieldName<String> name1, String value) {
		
		name = name1;
		attrStringValue = value;
		attrStringName = name.getName();
	}
	
	public void setName(CqRecord.FieldName<String> name1) {
		name = name1;
		attrStringName = name.getName();
	}
	
	public void setStringValue(String value) {
		attrStringValue = value;
	}
	
	public String getName() {
		return attrStringName;
	}
	
	/**
	 * This can make getName() differ from getCqRecordFieldName().getName() until setName is called
	 * again.
	 */
	public void setAttrStringName(String attrName) {
		attrStringName = attrName;
	}
	
	public CqRecord.FieldName<String> getCqRecordFieldName() {
		return name;
	}

	public String getStringValue() {
		return attrStringValue;
	}
	
	public void setAttrType(String attrType) {
		type = attrType;
	}
	
	public String getAttrType() {
		return type;
	}

	public void setMaximumStringLength(int maximumStringLength) {
		this.maximumStringLength = maximumStringLength;
	}
	
	/**
	 * Returns 0 when no maximum has been set.
	 */
	public int getMaximumStringLength() {
		return maximumStringLength;
	}
	


}
