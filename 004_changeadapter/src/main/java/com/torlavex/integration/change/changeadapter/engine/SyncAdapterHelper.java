/*
 * Loads the link and template XML files into JAXB objects, answers configuration queries from
 * them, and converts attribute values between the stub's typed Attribute and the sync engine's
 * strings. loadXML must run before fetchServerInfo, getDefaultAttributeValues, isMigrateEnabled
 * and getMigrateQuery, which read the loaded objects. setChangeAttributeDefinitions must run
 * before the type and label lookups, because both value conversions choose their branch by the
 * defined type. Time values are formatted and parsed with the configured date format. A separate
 * utility copies an attachment stream to a local file.
 */
package com.torlavex.integration.change.changeadapter.engine;

import com.torlavex.integration.ChangeServiceStub;
import com.torlavex.integration.change.changeadapter.link.Changesyncadapterlink;
import com.torlavex.integration.change.changeadapter.messages.ChangeChangeMessages;
import com.torlavex.integration.change.changeadapter.template.Changesyncadaptertemplate;
import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterKeyAttributeMap;
import com.torlavex.integration.changegeneric.syncadapter.SyncAdapterException;
import com.torlavex.integration.log.AppLogService;
import com.torlavex.integration.service.IntegrationException;
import com.torlavex.integration.util.CMSPasswordManager;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import javax.activation.DataHandler;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * 
 * Helper class to provide utility methods to initialise the xml files and get
 * attribute values in particular types
 * 
 */
public class SyncAdapterHelper {

	private String syncAdapterLinkefilename = null;
	private String syncAdapterTemplatefilename = null;
	/**
	 * Unmarshalled link file; source of the database name and the migration query.
	 */
	private Changesyncadapterlink syncAdptaerLinkObj = null;
	/**
	 * Unmarshalled template file; source of the server settings and the default attribute values.
	 */
	private Changesyncadaptertemplate syncAdapterTemplateObj = null;
	/**
	 * Attribute definitions from the change service; they stay null until
	 * setChangeAttributeDefinitions is called.
	 */
	private ChangeServiceStub.AttributeDefinition[] changeAttrDefinitions = null;
	/**
	 * Supplies the names of the attributes that hold the sync engine's ID and URL.
	 */
	private ISyncAdapterKeyAttributeMap keyAtributeMap = null;
	/**
	 * Pattern used to render and parse time attributes.
	 */
	private String dateFormat = null;
	/**
	 * Attribute names configured for mapping; may be null, which getReleventAttributeList treats
	 * as no mappings.
	 */
	private List<String> mappedAttributes = null;

	public SyncAdapterHelper(String syncAdapterLinkefilename,
			String syncAdapterTemplatefilename,
			ISyncAdapterKeyAttributeMap keyAtributeMap, String dateFormat,
			List<String> mappedAttributes) {
		super();
		this.syncAdapterLinkefilename = syncAdapterLinkefilename;
		this.syncAdapterTemplatefilename = syncAdapterTemplatefilename;
		this.keyAtributeMap = keyAtributeMap;
		this.dateFormat = dateFormat;
		this.mappedAttributes = mappedAttributes;
	}

	/**
	 * Unmarshals both files, each through a JAXBContext built for its own generated package, and
	 * closes both streams in the finally block even when parsing fails. File, JAXB and integration
	 * errors are wrapped in SyncAdapterException.
	 */
	public void loadXML() throws SyncAdapterException {
		AppLogService.debug("Invoking " + this.getClass().getName()
				+ "->loadXML()");
		AppLogService.info(ChangeChangeMessages.getString("loadingXml"));
		FileInputStream linkStream = null;
		FileInputStream templateStream = null;
		try {
			AppLogService.debug(getClass(), "Loading xml "
					+ syncAdapterLinkefilename);
			JAXBContext context = JAXBContext
					.newInstance("com.torlavex.integration.change.changeadapter.link");
			Unmarshaller unmarshaller = context.createUnmarshaller();
			linkStream = new FileInputStream(syncAdapterLinkefilename);
			syncAdptaerLinkObj = (Changesyncadapterlink) unmarshaller
					.unmarshal(linkStream);

			AppLogService.debug(getClass(), "Loading xml "
					+ syncAdapterTemplatefilename);
			context = JAXBContext
					.newInstance("com.torlavex.integration.change.changeadapter.template");
			unmarshaller = context.createUnmarshaller();
			templateStream = new java.io.FileInputStream(
					syncAdapterTemplatefilename);
			syncAdapterTemplateObj = (Changesyncadaptertemplate) unmarshaller
					.unmarshal(templateStream);

		} catch (FileNotFoundException e) {
			throw new SyncAdapterException(e);
		} catch (JAXBException e) {
			throw new SyncAdapterException(e);
		} catch (IntegrationException e) {
			throw new SyncAdapterException(e);
		} finally {
			if (linkStream != null) {
				try {
					linkStream.close();
				} catch (IOException e) {
					AppLogService.error(e.toString());
					AppLogService
							.debug("Error in closing file handle for loadXML() -  "
									+ e.toString());
				}
			}
			if (templateStream != null) {
				try {
					templateStream.close();
				} catch (IOException e) {
					AppLogService.error(e.toString());
					AppLogService
							.debug("Error in closing file handle for loadXML() -  "
									+ e.toString());
				}
			}
		}

		// Unmarshalling can finish without an exception yet leave a field null, so both objects
		// are checked before the helper is treated as loaded.
		if (syncAdptaerLinkObj == null || syncAdapterTemplateObj == null) {
			throw new SyncAdapterException(ChangeChangeMessages
					.getString("loadAdapterFileFailed"));
		}

		AppLogService.debug("Exiting " + this.getClass().getName()
				+ "->loadXML()");
	}

	/**
	 * Reads and validates each setting in turn; the first missing one aborts with a
	 * SyncAdapterException. The database comes from the link file and every other setting from the
	 * template.
	 */
	public ChangeSyncAdapterServerInfo fetchServerInfo()
			throws SyncAdapterException {
		AppLogService.debug("Invoking " + this.getClass().getName()
				+ "->fetchServerInfo()");
		String changeServerURL = null;
		String serverUserid = null;
		String serverPassword = null;
		String serverUserRole = null;
		String changeDB = null;
		String timeZoneId = null;

		changeServerURL = syncAdapterTemplateObj.getChangeserver()
				.getChangeservername();
		if (changeServerURL == null || changeServerURL.length() < 1) {
			throw new SyncAdapterException(
					ChangeChangeMessages.getString("incompleteChangeInfo"));
		}

		// Appends the service path when the configured URL lacks it, so a base "X" becomes
		// "X/webservices/ChangeService" and a URL already ending in that path is left alone.
		if (!changeServerURL.endsWith("/webservices/ChangeService"))
			changeServerURL = changeServerURL
					.concat("/webservices/ChangeService");

		serverUserid = syncAdapterTemplateObj.getChangeserver()
				.getChangeserveruserid();
		if (serverUserid == null || serverUserid.length() < 1) {
			throw new SyncAdapterException(
					ChangeChangeMessages.getString("incompleteChangeInfo"));
		}

		serverUserRole = syncAdapterTemplateObj.getChangeserver()
				.getChangeserverrole();
		if (serverUserRole == null || serverUserRole.length() < 1) {
			throw new SyncAdapterException(
					ChangeChangeMessages.getString("incompleteChangeInfo"));
		}

		String encryptedPass = syncAdapterTemplateObj.getChangeserver()
				.getChangeserverpassword();
		// decrypt using CMS password manager
		CMSPasswordManager cmsPasswordManager = new CMSPasswordManager();
		// The template stores the password encrypted; an empty result after decryption is rejected
		// just like a missing setting.
		serverPassword = cmsPasswordManager.decrypt(encryptedPass);
		if (serverPassword == null || serverPassword.length() < 1) {
			throw new SyncAdapterException(
					ChangeChangeMessages.getString("incompleteChangeInfo"));
		}

		changeDB = syncAdptaerLinkObj.getSynergyDB();
		if (changeDB == null || changeDB.length() < 1) {
			throw new SyncAdapterException(
					ChangeChangeMessages.getString("incompleteChangeDbInfo"));
		}

		timeZoneId = syncAdapterTemplateObj.getChangeserver()
				.getChangeservertimezoneid();
		// With no zone in the template, the JVM default zone ID is used; the exception is thrown
		// only if that is empty too.
		if (timeZoneId == null || timeZoneId.length() < 1) {
			timeZoneId = TimeZone.getDefault().getID();

			if (timeZoneId == null || timeZoneId.length() < 1) {
				throw new SyncAdapterException(ChangeChangeMessages
						.getString("incompleteChangeTimeZoneInfo"));
			}
		}

		ChangeSyncAdapterServerInfo serverInfo = new ChangeSyncAdapterServerInfo(
				changeServerURL, serverUserid, serverPassword, serverUserRole,
				changeDB, timeZoneId);

		AppLogService.debug("Exiting " + this.getClass().getName()
				+ "->fetchServerInfo()");
		return serverInfo;
	}

	public void setChangeAttributeDefinitions(
			ChangeServiceStub.AttributeDefinition[] changeAttrDefinitions) {
		AppLogService.debug("Invoking " + this.getClass().getName()
				+ "->setChangeAttributeDefinitions()");
		this.changeAttrDefinitions = changeAttrDefinitions;
		AppLogService.debug("Exiting " + this.getClass().getName()
				+ "->setChangeAttributeDefinitions()");
	}

	public String getAdapterLinkFileName() {
		return syncAdapterLinkefilename;
	}

	public String getAdapterTemplateFileName() {
		return syncAdapterTemplatefilename;
	}

	public ISyncAdapterKeyAttributeMap getKeyAttributeMap() {
		return keyAtributeMap;
	}

	/**
	 * Needs loadXML first, since it reads the template object directly.
	 */
	public List<Changesyncadaptertemplate.Defaultchangevalues.Attrvalues.Field> getDefaultAttributeValues() {
		return syncAdapterTemplateObj.getDefaultchangevalues().getAttrvalues()
				.getField();
	}

	public boolean isMigrateEnabled() {
		// Needs loadXML first, since it reads the link object directly.
		return syncAdptaerLinkObj.getChangemigratequery().isEnabled();
	}

	/**
	 * Builds a query for problem records that lack the sync engine's ID attribute. Any extra
	 * criteria stored in the link file are ANDed on in parentheses, so ID attribute "tt_id" with
	 * stored criteria "status='open'" gives "cvtype='problem' and not has_attr('tt_id') and
	 * (status='open')".
	 */
	public String getMigrateQuery() {
		AppLogService.debug("Invoking " + this.getClass().getName()
				+ "->getMigrateQuery()");
		// Prepare the query , so that it can fetch the entire problem defects
		// only
		// that have not already been migrated as well as follow any additional
		// criteria
		String query = "(cvtype='problem')";

		// On an exception the method logs it and returns whatever query holds at that point: the
		// default if the failure came before the stored query was read, otherwise the stored value
		// without the added conditions.
		try {
			query = syncAdptaerLinkObj.getChangemigratequery().getValue();
			String ttIdattrName = keyAtributeMap.getSyncAdapterIDMapAttributeID();
			String queryNew = "cvtype='problem' and not has_attr('" + ttIdattrName
					+ "')";

			if (!(query == null || query.length() < 1)) {
				query = queryNew + " and (" + query + ")";
			} else {
				query = queryNew;
			}
		} catch (Exception e) {
			AppLogService.error(ChangeChangeMessages
					.getString("createMigrateQueryFailed") + e.toString());
		}

		AppLogService.debug("Exiting " + this.getClass().getName()
				+ "->getMigrateQuery()");
		return query;
	}

	/**
	 * Starts with three fixed change attributes plus the ID and URL attributes, then appends each
	 * mapped attribute. Only the ID and URL names are skipped, since they were already added; any
	 * other repeat is kept.
	 */
	public List<String> getReleventAttributeList() throws Exception {
		AppLogService.debug("Invoking " + this.getClass().getName()
				+ "->getReleventAttributeList()");

		String attr = null;
		List<String> resultList = new ArrayList<String>();

		resultList.add("problem_number");
		resultList.add("crstatus");
		resultList.add("modify_time");
		
		resultList.add(keyAtributeMap.getSyncAdapterIDMapAttributeID());
		resultList.add(keyAtributeMap.getSyncAdapterURLMapAttributeID());
		
		// With no mappings configured, the five base attributes are still returned, so the list is
		// never empty.
		if (mappedAttributes == null) {
			AppLogService
					.warn(ChangeChangeMessages.getString("noAttrMappingFound"));
			return resultList;
		}

		for (int i = 0; i < mappedAttributes.size(); i++) {
			attr = mappedAttributes.get(i);

			/*
			 * These mappings have already been added to the result set
			 * avoid duplication
			 */
			String ttIdattrName = keyAtributeMap.getSyncAdapterIDMapAttributeID();
			String ttURLAttrName = keyAtributeMap.getSyncAdapterURLMapAttributeID();
			
			if( attr.compareTo(ttIdattrName)==0) {
				continue;
			}
			
			if( attr.compareTo(ttURLAttrName)==0 ) {
				continue;
			}

			resultList.add(attr);
		}

		AppLogService.debug("Exiting " + this.getClass().getName()
				+ "->getReleventAttributeList()");
		return resultList;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public ChangeServiceStub.AttributeDefinition[] getChangeAttrDefinitions() {
		return changeAttrDefinitions;
	}

	/**
	 * Finds the first definition whose name matches exactly and case-sensitively, and returns its
	 * type. It throws when the definitions were never set or the name is absent, so callers must
	 * catch the plain Exception.
	 */
	public String getAttributeType(String attrName) throws Exception {
		String name = null;
		String type = null;

		if (changeAttrDefinitions == null) {
			throw new Exception(ChangeChangeMessages
					.getString("changeAttrNotInitialized"));
		}

		for (ChangeServiceStub.AttributeDefinition defn : changeAttrDefinitions) {
			name = defn.getName();
			type = defn.getType();
			if (attrName.compareTo(name) == 0) {
				return type;
			}
		}

		throw new Exception(ChangeChangeMessages.getString("changeAttrNotFound"));
	}

	/**
	 * Renders the attribute as text by its defined type: boolean gives "true" or "false", time is
	 * formatted with dateFormat, and every other type returns the stub's string value.
	 */
	public String getAttributeValueAsString(ChangeServiceStub.Attribute ttAttrVal)
			throws Exception {
		String attrType;
		if (ttAttrVal == null) {
			throw new Exception(ChangeChangeMessages.getString("nullAttrPassed"));
		}

		attrType = getAttributeType(ttAttrVal.getName());

		// support different variations of rich text fields supported by change
		// service
		if (((attrType.compareTo("text")) == 0)
				|| ((attrType.compareTo("uptext")) == 0)
				|| ((attrType.compareTo("string")) == 0)) {
			ttAttrVal.getStringValue();
		}

		if ((attrType.compareTo("boolean")) == 0) {
			if (ttAttrVal.getBooleanValue()) {
				return "true";
			} else {
				return "false";
			}
		}

		if ((attrType.compareTo("time")) == 0) {
			String retVal = null;

			Calendar ttgcValue = ttAttrVal.getDateTimeValue();
			// A negative year is treated as a missing date and raises an exception rather than
			// producing a formatted string.
			if (ttgcValue.get(Calendar.YEAR) < 0) {
				throw new Exception(
						ChangeChangeMessages.getString("nullAttrValueDetected"));
			}

			Date dtVal = ttgcValue.getTime();
			if (dtVal == null) {
				throw new Exception(
						ChangeChangeMessages.getString("nullAttrValueDetected"));
			}

			// Unlike getAttribute, no fallback pattern is applied here, so the configured
			// dateFormat is used as is.
			String timeFormat = dateFormat;
			SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);

			try {
				retVal = sdf.format(dtVal);
			} catch (Exception e) {
				throw new Exception(
						ChangeChangeMessages.getString("nullAttrValueDetected"));
			}

			return retVal;
		}

		return ttAttrVal.getStringValue();
	}

	/**
	 * Builds a stub Attribute from a name and string value according to the attribute's defined
	 * type. It returns null when the type lookup fails, when a time string cannot be parsed, or
	 * when the type is none of text, uptext, string, boolean or time.
	 */
	public ChangeServiceStub.Attribute getAttribute(String ttAttrName,
			String ttAttrVal) {
		AppLogService.debug("Invoking " + this.getClass().getName()
				+ "->getAttribute()");

		String attrType = null;
		try {
			attrType = getAttributeType(ttAttrName);
		} catch (Exception e) {
			AppLogService.error(ChangeChangeMessages.getString(
					"getAttrTypeFailed", new Object[] { ttAttrName,
							e.toString() }));
			AppLogService.debug("Exiting " + this.getClass().getName()
					+ "->getAttribute()");
			return null;
		}

		ChangeServiceStub.Attribute attr = null;

		// support different variations of rich text fields supported by change
		// service
		if (((attrType.compareTo("text")) == 0)
				|| ((attrType.compareTo("uptext")) == 0)
				|| ((attrType.compareTo("string")) == 0)) {
			String attrName = ttAttrName;

			String attrValue = ttAttrVal;

			attr = new ChangeServiceStub.Attribute();
			attr.setName(attrName);
			attr.setStringValue(attrValue);
		}

		if ((attrType.compareTo("boolean")) == 0) {
			boolean boolVal = false;
			attr = new ChangeServiceStub.Attribute();

			String attrName = ttAttrName;
			attr.setName(attrName);

			String attrVal = ttAttrVal;
			// "true" or "1" in any case gives true and any other text gives false; a null value
			// leaves the boolean unset on the attribute.
			if (attrVal != null) {
				if (attrVal.compareToIgnoreCase("true") == 0
						|| attrVal.compareToIgnoreCase("1") == 0)
					boolVal = true;
				else
					boolVal = false;

				attr.setBooleanValue(boolVal);
			}
		}

		if ((attrType.compareTo("time")) == 0) {
			// A null time value yields an attribute whose date is explicitly null rather than a
			// null result.
			if (ttAttrVal == null) {
				attr = new ChangeServiceStub.Attribute();
				String attrName = ttAttrName;
				attr.setName(attrName);

				attr.setDateTimeValue(null);

			} else {
				Date resultDate = null;

				String timeFormat = this.dateFormat;
				String changeDefaultFormat = "MM/dd/yyyy HH:mm:ss";

				// Falls back to "MM/dd/yyyy HH:mm:ss" when no date format is configured, so
				// parsing always has a pattern.
				if (timeFormat == null || timeFormat.length() < 1)
					timeFormat = changeDefaultFormat;

				SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
				try {
					resultDate = sdf.parse(ttAttrVal);
				} catch (ParseException e) {
					AppLogService.error(
							ChangeChangeMessages
									.getString("unableContructLastSyncTime"), e);
					AppLogService.debug(getClass(), e);
					AppLogService.debug("Exiting "
							+ this.getClass().getName() + "->getAttribute()");
					return null;
				}

				// The parsed instant is placed in a Calendar of the default zone and locale.
				Calendar gc = Calendar.getInstance();
				gc.setTime(resultDate);

				attr = new ChangeServiceStub.Attribute();
				String attrName = ttAttrName;
				attr.setName(attrName);

				attr.setDateTimeValue(gc);
			}
		}

		AppLogService.debug("Exiting " + this.getClass().getName()
				+ "->getAttribute()");
		return attr;
	}

	/**
	 * Copies only the instant of cdate into a new GregorianCalendar in the default zone, then
	 * converts that. Any failure, including a null cdate, is logged and turned into a null result.
	 */
	public XMLGregorianCalendar createXMLGregorianCalendar(Calendar cdate) {
		AppLogService.debug("Invoking " + this.getClass().getName()
				+ "->createXMLGregorianCalendar()");

		XMLGregorianCalendar resultDate = null;
		try {
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(cdate.getTime());

			resultDate = DatatypeFactory.newInstance()
					.newXMLGregorianCalendar(gc);
			AppLogService.debug("Exiting " + this.getClass().getName()
					+ "->createXMLGregorianCalendar()");
		} catch (Exception e) {
			AppLogService.debug(e.toString(), e);
			resultDate = null;
		}
		AppLogService.debug("Exiting " + this.getClass().getName()
				+ "->createXMLGregorianCalendar()");
		return resultDate;
	}

	/**
	 * Rebuilds a Calendar from the XML date's separate fields in the JVM default zone; the XML
	 * value's own zone offset and fractional seconds are not carried over.
	 */
	public Calendar getDateFromGregorianDate(XMLGregorianCalendar gDate) {
		AppLogService.debug("Invoking " + this.getClass().getName()
				+ "->getDateFromGregorianDate()");
		if (gDate == null)
			return null;

		try {
			int calDate = gDate.getDay();
			int calMonth = gDate.getMonth();
			int calYear = gDate.getYear();

			int calHour = gDate.getHour();
			int calMin = gDate.getMinute();
			int calSec = gDate.getSecond();

			// An undefined year in XMLGregorianCalendar reads as Integer.MIN_VALUE, so this check
			// also catches dates whose year field was never set.
			if (calYear < 0) {
				AppLogService.debug("Year is null.");
				return null;
			}

			Calendar cRet = Calendar.getInstance();
			// Clears all fields, including milliseconds, so that none of the current time leaks
			// into the result.
			cRet.clear();

			// Calendar months start from index zero, so subtract one here from
			// the value passed in
			cRet.set(calYear, (calMonth - 1), calDate, calHour, calMin, calSec);

			AppLogService.debug("Exiting " + this.getClass().getName()
					+ "->getDateFromGregorianDate()");
			return cRet;
		} catch (Exception e) {
			AppLogService.error(e.toString(), e);
			AppLogService.debug("Exiting " + this.getClass().getName()
					+ "->getCRLastModifyTime()");
			return null;
		}
	}

	/**
	 * Returns the label of the first definition whose name matches exactly.
	 * setChangeAttributeDefinitions must have been called first, and an unknown name raises
	 * SyncAdapterException.
	 */
	public String getAttributeLabel(String targetAttrName)
			throws SyncAdapterException {
		for (int c = 0; c < changeAttrDefinitions.length; c++) {
			ChangeServiceStub.AttributeDefinition attrDef = changeAttrDefinitions[c];
			String name = attrDef.getName();

			if (name.compareTo(targetAttrName) == 0) {
				return attrDef.getLabel();
			}
		}

		throw new SyncAdapterException(
				ChangeChangeMessages.getString("attrNotFound", targetAttrName));
	}

	/**
	 * Reads the file from the <code>DataHandler</code> and writes it to the
	 * local file system.
	 * 
	 * 
	 * @param dataHandler
	 *            the <code>DataHandler</code> for an attachment
	 * @param filePath
	 *            the path of the file to write
	 * @param bufferSize
	 *            the size of the copy buffer
	 * @return the path of the file where the attachment is written
	 * @throws IOException
	 */
	public String createFileFromDataHandler(DataHandler dataHandler,
			String filePath, int bufferSize) throws IOException {
		// Copies the stream in chunks of bufferSize bytes, overwriting any existing file at
		// filePath. The loop stops as soon as read returns 0 or -1, so with bufferSize 0 every
		// read returns 0 and the file is left empty. Errors while closing either stream are
		// ignored; read and write errors still propagate.
		InputStream in = null;
		OutputStream out = null;
		String outFileName = filePath;
		try {
			in = dataHandler.getInputStream();
			out = new BufferedOutputStream(new FileOutputStream(outFileName));
			byte[] buf = new byte[bufferSize];
			int len = 0;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.flush();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		return outFileName;
	}

}
