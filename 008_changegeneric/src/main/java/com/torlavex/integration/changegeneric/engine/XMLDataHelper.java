package com.torlavex.integration.changegeneric.engine;

import com.torlavex.integration.ChangeServiceStub.Attribute;
import com.torlavex.integration.ChangeServiceStub.AttributeDefinition;
import com.torlavex.integration.ChangeServiceStub.ChangeRequest;
import com.torlavex.integration.changeapi.ChangeServiceWrapper;
import com.torlavex.integration.changegeneric.constants.Resources;
import com.torlavex.integration.changegeneric.link.TLogicLink;
import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItem;
import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItemAttribute;
import com.torlavex.integration.changegeneric.syncadapter.SyncAdapterException;
import com.torlavex.integration.changegeneric.template.Changegenericsync;
import com.torlavex.integration.log.AppLogService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.activation.DataHandler;

/**
 * Answers the engine's questions about one link: the link and template objects, the attribute,
 * ID/URL and state mappings of the template, the adapter files, and the values of Change
 * attributes as strings (time values in the template date format).
 */
class XMLDataHelper {

	private final String linkFileName;
	private final String templateFileName;
	private final TLogicLink link;
	private final Changegenericsync template;
	private AttributeDefinition[] changeAttrDefinitions;

	XMLDataHelper(String linkFileName, String templateFileName, TLogicLink link,
			Changegenericsync template) {
		this.linkFileName = linkFileName;
		this.templateFileName = templateFileName;
		this.link = link;
		this.template = template;
	}

	String getLinkFileName() {
		return linkFileName;
	}

	String getTemplateFileName() {
		return templateFileName;
	}

	TLogicLink getChangeLinkObject() {
		return link;
	}

	Changegenericsync getChangeTemplateObject() {
		return template;
	}

	/**
	 * The Change attributes read for every change request: the fixed ones, the ID and URL mapping
	 * attributes and every mapped Change attribute.
	 */
	List<String> getReleventAttributeList() {
		List<String> list = new ArrayList<String>();
		addOnce(list, Resources.CS_PROBLEM_NUMBER);
		addOnce(list, Resources.CS_MODIFY_TIME);
		addOnce(list, Resources.CS_CRSTATUS);
		addOnce(list, Resources.CS_MODIFIABLE_IN);
		addOnce(list, Resources.CS_OSLC_URL);
		KeyAttributeMapImpl keys = getKeyAttributes();
		addOnce(list, keys.getChangeIDMapAttributeID());
		addOnce(list, keys.getChangeURLMapAttributeID());
		for (Changegenericsync.Attributemapping.Attrmap map : getAttrmaps()) {
			if (map.getChangeattr() != null) {
				addOnce(list, map.getChangeattr().getAttrid());
			}
		}
		return list;
	}

	private static void addOnce(List<String> list, String name) {
		if (name != null && name.length() > 0 && !list.contains(name)) {
			list.add(name);
		}
	}

	/**
	 * Runs before the Change login: true when the server offers the role of the template. A
	 * RemoteException means the server cannot be reached.
	 */
	boolean validateChangeRole() throws Exception {
		Changegenericsync.Changeserver server = template.getChangeserver();
		String url = server.getChangeservername();
		String role = server.getChangeserverrole();
		if (url == null || url.trim().length() < 1 || role == null) {
			throw new Exception("incomplete Change server settings"); //$NON-NLS-1$
		}
		url = url.trim();
		if (!url.endsWith(Resources.CS_SERVER_OFFSET)) {
			url += Resources.CS_SERVER_OFFSET;
		}
		String[] roles = new ChangeServiceWrapper(url).getLoginInfo().getLoginRoles().getString();
		if (roles != null) {
			for (String aRole : roles) {
				if (role.equals(aRole)) {
					AppLogService.debug("Verified Rational Change role " + role + "."); //$NON-NLS-1$ //$NON-NLS-2$
					return true;
				}
			}
		}
		AppLogService.error("The role " + role + " is not offered by " + url + "."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return false;
	}

	String getSyncAdaperClassName() throws SyncAdapterException {
		TLogicLink.Syncadapter adapter = link.getSyncadapter();
		if (adapter == null || adapter.getValue() == null || adapter.getValue().trim().length() < 1) {
			throw new SyncAdapterException("The link names no sync adapter class."); //$NON-NLS-1$
		}
		return adapter.getValue().trim();
	}

	String getSyncAdaperName() {
		return link.getSyncadapter() == null ? "" : link.getSyncadapter().getName(); //$NON-NLS-1$
	}

	KeyAttributeMapImpl getKeyAttributes() {
		Changegenericsync.Idmapping id = template.getIdmapping();
		Changegenericsync.Urlmapping url = template.getUrlmapping();
		return new KeyAttributeMapImpl(
				id == null || id.getChangeattr() == null ? null : id.getChangeattr().getAttrid(),
				url == null || url.getChangeattr() == null ? null : url.getChangeattr().getAttrid(),
				id == null || id.getSyncadapterattr() == null ? null : id.getSyncadapterattr().getAttrid(),
				url == null || url.getSyncadapterattr() == null ? null : url.getSyncadapterattr().getAttrid());
	}

	String getSyncAdapterLinkFile() {
		return getTemplatesFolder() + link.getSyncadapterlinkfile();
	}

	String getSyncAdapterTemplateFile() {
		return getTemplatesFolder() + link.getSyncadaptertemplatefile();
	}

	/**
	 * The Templates folder beside the Links folder of the link file, as the template is found.
	 */
	private String getTemplatesFolder() {
		int index = linkFileName.indexOf(Resources.LINK_FOLDER);
		String root = index < 0 ? "" : linkFileName.substring(0, index); //$NON-NLS-1$
		return root + Resources.TEMPLATE_FOLDER + File.separator;
	}

	/**
	 * The adapter attribute IDs of the attribute mapping.
	 */
	List<String> getMappedSyncAdapterAttributeList() {
		List<String> list = new ArrayList<String>();
		for (Changegenericsync.Attributemapping.Attrmap map : getAttrmaps()) {
			if (map.getSyncadapterattr() != null) {
				addOnce(list, map.getSyncadapterattr().getAttrid());
			}
		}
		return list;
	}

	void setChangeAttrDefinitions(AttributeDefinition[] definitions) {
		this.changeAttrDefinitions = definitions;
	}

	void cleanUp() {
		changeAttrDefinitions = null;
	}

	private String getAttributeType(String name) {
		if (changeAttrDefinitions != null && name != null) {
			for (AttributeDefinition definition : changeAttrDefinitions) {
				if (definition != null && name.equals(definition.getName())) {
					return definition.getType();
				}
			}
		}
		return null;
	}

	private String getTimeFormat() {
		String format = template.getDateformat();
		return format == null || format.trim().length() < 1 ? Resources.DEFAULT_DATE_FORMAT : format.trim();
	}

	/**
	 * The value as a string: booleans as true/false, times in the template date format (null for
	 * no time), anything else as its string value.
	 */
	String getAttributeValueAsString(Attribute attribute) throws Exception {
		if (attribute == null) {
			throw new Exception("No attribute given."); //$NON-NLS-1$
		}
		String type = getAttributeType(attribute.getName());
		if (type == null) {
			throw new Exception("The attribute " + attribute.getName() + " is not defined on the Change server."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (Resources.DBTYPE_BOOLEAN.equals(type)) {
			return attribute.getBooleanValue() ? "true" : "false"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (Resources.DBTYPE_TIME.equals(type)) {
			Calendar time = attribute.getDateTimeValue();
			return time == null ? null : new SimpleDateFormat(getTimeFormat()).format(time.getTime());
		}
		return attribute.getStringValue();
	}

	/**
	 * The value of the named attribute among those the change request was returned with; null
	 * when it has no value.
	 */
	String getAttributeValueAsString(ChangeRequest changeRequest, String attrName) throws Exception {
		Attribute attribute = findAttribute(changeRequest, attrName);
		return attribute == null ? null : getAttributeValueAsString(attribute);
	}

	private static Attribute findAttribute(ChangeRequest changeRequest, String attrName) {
		if (changeRequest == null || changeRequest.getAttributes() == null
				|| changeRequest.getAttributes().getAttribute() == null) {
			return null;
		}
		for (Attribute attribute : changeRequest.getAttributes().getAttribute()) {
			if (attribute != null && attribute.getName() != null && attribute.getName().equals(attrName)) {
				return attribute;
			}
		}
		return null;
	}

	/**
	 * The value of the adapter attribute with the given ID; null when the item lacks it.
	 */
	String getAdapterAttributeValueAsString(List<ISyncAdapterItemAttribute> attributes,
			String adapterAttrId) throws Exception {
		if (attributes != null) {
			for (ISyncAdapterItemAttribute attribute : attributes) {
				if (attribute.getAttributeUniqueID().equals(adapterAttrId)) {
					return attribute.getAttributeValue();
				}
			}
		}
		return null;
	}

	/**
	 * Builds a Change attribute from a string value (null clears it), by the attribute's type.
	 * Returns null for an unknown attribute or type, or an unreadable time. _COMMENTS, the
	 * comment of a transition, is built as a string even where the server does not define it.
	 */
	Attribute getAttribute(String changeAttr, String value) {
		String type = getAttributeType(changeAttr);
		if (type == null && Resources.CS_COMMENTS.equals(changeAttr)) {
			type = Resources.DBTYPE_TEXT;
		}
		Attribute attribute = new Attribute();
		attribute.setName(changeAttr);
		if (Resources.DBTYPE_STRING.equals(type) || Resources.DBTYPE_UPSTRING.equals(type)
				|| Resources.DBTYPE_TEXT.equals(type) || Resources.DBTYPE_UPTEXT.equals(type)) {
			attribute.setStringValue(value);
		} else if (Resources.DBTYPE_BOOLEAN.equals(type)) {
			if (value != null) {
				attribute.setBooleanValue(value.equalsIgnoreCase("true") || value.equals("1")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} else if (Resources.DBTYPE_TIME.equals(type)) {
			if (value != null && value.trim().length() > 0) {
				try {
					Calendar time = Calendar.getInstance();
					time.setTime(new SimpleDateFormat(getTimeFormat()).parse(value.trim()));
					attribute.setDateTimeValue(time);
				} catch (ParseException e) {
					AppLogService.error("Unable to read the time " + value + " of " + changeAttr + "."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					return null;
				}
			}
		} else {
			AppLogService.error("Unable to get the type of the Change attribute " + changeAttr + "."); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
		return attribute;
	}

	private List<Changegenericsync.Attributemapping.Attrmap> getAttrmaps() {
		if (template.getAttributemapping() == null) {
			return new ArrayList<Changegenericsync.Attributemapping.Attrmap>();
		}
		return template.getAttributemapping().getAttrmap();
	}

	/**
	 * "" when the Change attribute is not mapped.
	 */
	String getAdapterAttributeIdFromChangeAttributeId(String changeAttrId) {
		for (Changegenericsync.Attributemapping.Attrmap map : getAttrmaps()) {
			if (map.getChangeattr() != null && map.getSyncadapterattr() != null
					&& map.getChangeattr().getAttrid().equals(changeAttrId)) {
				return map.getSyncadapterattr().getAttrid();
			}
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * "" when the adapter attribute is not mapped.
	 */
	String getChangeAttrIdFromSyncAdapterAttrId(String adapterAttrId) {
		for (Changegenericsync.Attributemapping.Attrmap map : getAttrmaps()) {
			if (map.getChangeattr() != null && map.getSyncadapterattr() != null
					&& map.getSyncadapterattr().getAttrid().equals(adapterAttrId)) {
				return map.getChangeattr().getAttrid();
			}
		}
		return ""; //$NON-NLS-1$
	}

	private List<Changegenericsync.Changetosyncadapterstatemap.Statemap> getChangeToAdapterStatemaps() {
		List<Changegenericsync.Changetosyncadapterstatemap.Statemap> list = new ArrayList<Changegenericsync.Changetosyncadapterstatemap.Statemap>();
		if (template.getChangetosyncadapterstatemap() != null) {
			for (Changegenericsync.Changetosyncadapterstatemap.Statemap map : template.getChangetosyncadapterstatemap().getStatemap()) {
				if (Resources.STATESYNCSTATE.equals(map.getSyncstate()) && map.getChangestate() != null
						&& map.getSyncadapterstate() != null) {
					list.add(map);
				}
			}
		}
		return list;
	}

	private List<Changegenericsync.Syncadaptertochangestatemap.Statemap> getAdapterToChangeStatemaps() {
		List<Changegenericsync.Syncadaptertochangestatemap.Statemap> list = new ArrayList<Changegenericsync.Syncadaptertochangestatemap.Statemap>();
		if (template.getSyncadaptertochangestatemap() != null) {
			for (Changegenericsync.Syncadaptertochangestatemap.Statemap map : template.getSyncadaptertochangestatemap().getStatemap()) {
				if (Resources.STATESYNCSTATE.equals(map.getSyncstate()) && map.getChangestate() != null
						&& map.getSyncadapterstate() != null) {
					list.add(map);
				}
			}
		}
		return list;
	}

	/**
	 * The adapter state a Change state is synchronized to; "" when it is not mapped.
	 */
	String getAdapterStateValueFromChangeStateValue(String changeState) {
		for (Changegenericsync.Changetosyncadapterstatemap.Statemap map : getChangeToAdapterStatemaps()) {
			if (map.getChangestate().getStateid().equals(changeState)) {
				return map.getSyncadapterstate().getStateid();
			}
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * The Change state an adapter state is synchronized to; "" when it is not mapped.
	 */
	String getChangeStateValueFromAdapterStateValue(String adapterState) {
		for (Changegenericsync.Syncadaptertochangestatemap.Statemap map : getAdapterToChangeStatemaps()) {
			if (map.getSyncadapterstate().getStateid().equals(adapterState)) {
				return map.getChangestate().getStateid();
			}
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * The adapter states that are synchronized to the given Change state.
	 */
	List<String> getOriginStatesFromChangeState(String changeState) {
		List<String> list = new ArrayList<String>();
		for (Changegenericsync.Syncadaptertochangestatemap.Statemap map : getAdapterToChangeStatemaps()) {
			if (map.getChangestate().getStateid().equals(changeState)) {
				list.add(map.getSyncadapterstate().getStateid());
			}
		}
		return list;
	}

	/**
	 * The Change states that are synchronized to the given adapter state.
	 */
	List<String> getOriginStatesFromAdapterState(String adapterState) {
		List<String> list = new ArrayList<String>();
		for (Changegenericsync.Changetosyncadapterstatemap.Statemap map : getChangeToAdapterStatemaps()) {
			if (map.getSyncadapterstate().getStateid().equals(adapterState)) {
				list.add(map.getChangestate().getStateid());
			}
		}
		return list;
	}

	String getSubmitStateForAdapter() {
		Changegenericsync.Adaptersubmitstate state = template.getAdaptersubmitstate();
		return state == null || state.getSyncadapterstate() == null || state.getSyncadapterstate().getStateid() == null
				? "" : state.getSyncadapterstate().getStateid(); //$NON-NLS-1$
	}

	String getSubmitStateForChange() {
		Changegenericsync.Changesubmitstate state = template.getChangesubmitstate();
		return state == null || state.getChangestate() == null || state.getChangestate().getStateid() == null
				? "" : state.getChangestate().getStateid(); //$NON-NLS-1$
	}

	/**
	 * The DCM database the change request is modifiable in; "" means this one.
	 */
	String getDcmIdOfChangeRequest(ChangeRequest changeRequest) {
		Attribute attribute = findAttribute(changeRequest, Resources.CS_MODIFIABLE_IN);
		return attribute == null || attribute.getStringValue() == null ? "" : attribute.getStringValue(); //$NON-NLS-1$
	}

	/**
	 * The value of the Change ID mapping attribute, that is the ID of the adapter item.
	 */
	String getAdapterIdMappingAttributeId(ChangeRequest changeRequest) {
		Attribute attribute = findAttribute(changeRequest, getKeyAttributes().getChangeIDMapAttributeID());
		return attribute == null ? null : attribute.getStringValue();
	}

	Calendar getLastModifyTimeOfChangeRequest(ChangeRequest changeRequest) {
		Attribute attribute = findAttribute(changeRequest, Resources.CS_MODIFY_TIME);
		return attribute == null ? null : attribute.getDateTimeValue();
	}

	Calendar getLastModifyTimeOfAdapterItem(ISyncAdapterItem item) throws SyncAdapterException {
		return item.getLastModifiedTime();
	}

	/**
	 * Writes the content of the DataHandler to filePath and returns filePath.
	 */
	String createFileFromDataHandler(DataHandler dataHandler, String filePath, int bufferSize)
			throws IOException {
		InputStream in = dataHandler.getInputStream();
		try {
			OutputStream out = new BufferedOutputStream(new FileOutputStream(filePath));
			try {
				byte[] buf = new byte[bufferSize > 0 ? bufferSize : 8192];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		return filePath;
	}
}
