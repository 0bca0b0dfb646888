/*
 * Converts a Changesyncadaptertemplate into a ChangeSyncAdapterTemplateTO and back, building new
 * nested server, default-value and field objects at each level. Both public methods copy the
 * Change version, name and version, then hand the server block and the default values to private
 * helpers. The server password is decrypted with CMSPasswordManager on the way to the TO and
 * encrypted on the way back, so the TO holds the decrypted value while the template holds the
 * encrypted one. Null handling differs by direction and level, so a round trip can turn a missing
 * block into an empty one.
 */
package com.torlavex.integration.change.changeadapter.ui.util;

import com.torlavex.integration.change.changeadapter.template.Changesyncadaptertemplate;
import com.torlavex.integration.change.changeadapter.ui.client.ChangeSyncAdapterTemplateTO;
import com.torlavex.integration.util.CMSPasswordManager;

import java.util.List;

/**
 * Helper class to copy POJO Changesyncadaptertemplate to ChangeSyncAdapterTemplateTO and vice versa
 */ 
public class AdapterTemplateCopier {

	/**
	 * Convert Changesyncadaptertemplate to ChangeSyncAdapterTemplateTO
	 * @param temp - Changesyncadaptertemplate input
	 * @param file - file name
	 * @return ChangeSyncAdapterTemplateTO
	 * @throws Exception
	 */
	public ChangeSyncAdapterTemplateTO convertToChangeSyncAdapterTemplateTO(
			Changesyncadaptertemplate temp, String file) throws Exception {
		// The file name goes only into the TO; the reverse conversion has no field for it.
		ChangeSyncAdapterTemplateTO to = null;
		to = new ChangeSyncAdapterTemplateTO();
		to.setFile(file);
		try {
			to.setChangeversion(temp.getChangeversion());
			to.setName(temp.getName());
			to.setVersion(temp.getVersion());
			// The server and the default values must both be non-null here. Their helpers read
			// them without a check and throw a NullPointerException otherwise.
			to.setChangeserver(converToChangeserverTO(temp.getChangeserver()));
			to.setDefaultchangevalues(converToDefaultchangevaluesTO(temp.
					getDefaultchangevalues()));
		} catch (Exception e) {
			throw e;
		}
		return to;
	}
	
	/**
	 * Convert Changeserver to ChangeserverTO
	 * @param changeserver - Changeserver
	 * @return ChangeserverTO
	 */
	private ChangeSyncAdapterTemplateTO.ChangeserverTO converToChangeserverTO(
			Changesyncadaptertemplate.Changeserver changeserver) throws Exception {
		ChangeSyncAdapterTemplateTO.ChangeserverTO changeservertemplate = new
			ChangeSyncAdapterTemplateTO.ChangeserverTO();
		try {
			changeservertemplate.setChangeservertimezone(changeserver.getChangeservertimezone());
			changeservertemplate.setChangeservertimezoneid(changeserver.getChangeservertimezoneid());
			changeservertemplate.setChangeserveruserid(changeserver.getChangeserveruserid());
			changeservertemplate.setChangeserverrole(changeserver.getChangeserverrole());
			// need to decrypt the password
			String changeserverpassword = changeserver.getChangeserverpassword();
			// Only a non-empty password is decrypted; a null or empty password is copied as it is.
			if ((changeserverpassword != null) && (changeserverpassword.length() > 0)) {
				CMSPasswordManager pwdManager = new CMSPasswordManager();
				changeserverpassword = pwdManager.decrypt(changeserverpassword);
			}
			changeservertemplate.setChangeserverpassword(changeserverpassword);
			changeservertemplate.setChangeservername(changeserver.getChangeservername());
			// The clear password is copied unchanged in both directions, without encryption or
			// decryption.
			changeservertemplate.setChangeserverclearpassword(changeserver.getChangeserverclearpassword());
		} catch (Exception e) {
			throw e;
		}
		return changeservertemplate;
	}
	
	/**
	 * Convert Defaultchangevalues to DefaultchangevaluesTO
	 * @param defaultchangevalues 
	 * @return DefaultchangevaluesTO
	 * @throws Exception
	 */
	private ChangeSyncAdapterTemplateTO.DefaultchangevaluesTO converToDefaultchangevaluesTO(
			Changesyncadaptertemplate.Defaultchangevalues defaultchangevalues) 
		throws Exception {
		ChangeSyncAdapterTemplateTO.DefaultchangevaluesTO defaultchangevalueTO = new
			ChangeSyncAdapterTemplateTO.DefaultchangevaluesTO();
		try {
			// Attrvalues may be null; in that case the helper returns an empty AttrvaluesTO.
			defaultchangevalueTO.setAttrvalues(convertToAttrvaluesTO(defaultchangevalues.getAttrvalues()));
		} catch (Exception e) {
			throw e;
		}
		return defaultchangevalueTO;
	}
	
	private ChangeSyncAdapterTemplateTO.DefaultchangevaluesTO.AttrvaluesTO convertToAttrvaluesTO(
			Changesyncadaptertemplate.Defaultchangevalues.Attrvalues attrvalues) 
		throws Exception {
		ChangeSyncAdapterTemplateTO.DefaultchangevaluesTO.AttrvaluesTO attrvaluesto = new
			ChangeSyncAdapterTemplateTO.DefaultchangevaluesTO.AttrvaluesTO();
		// A null source or a null field list yields an AttrvaluesTO with no fields added, and the
		// method never returns null.
		if (attrvalues != null) {
			try {
				List fields = attrvalues.getField();
				if (fields != null) {
					for (int i=0; i<fields.size(); i++) {
						// The list is untyped, so each element is cast; an element of any other
						// type throws a ClassCastException.
						Changesyncadaptertemplate.Defaultchangevalues.Attrvalues.Field field = (Changesyncadaptertemplate.Defaultchangevalues.Attrvalues.Field) fields.get(i);
						ChangeSyncAdapterTemplateTO.DefaultchangevaluesTO.AttrvaluesTO.FieldTO fieldto = new
							ChangeSyncAdapterTemplateTO.DefaultchangevaluesTO.AttrvaluesTO.FieldTO();
						fieldto.setAttrid(field.getAttrid());
						fieldto.setAttrname(field.getAttrname());
						fieldto.setValue(field.getValue());
						// Fields are appended in source order to the list from getField(), so the
						// TO keeps the template's field order.
						attrvaluesto.getField().add(fieldto);
					}
				}
			} catch (Exception e) {
				throw e;
			}
		}
		return attrvaluesto;
	}
	
	/**
	 * Mirrors the conversion to the TO. Unlike that direction, a null server TO produces an empty
	 * Changeserver, but a null default values TO still throws.
	 */
	public Changesyncadaptertemplate convertToChangesyncadaptertemplate(
			ChangeSyncAdapterTemplateTO chgto) throws Exception {
		Changesyncadaptertemplate chg = new Changesyncadaptertemplate();
		try {
			chg.setChangeversion(chgto.getChangeversion());
			chg.setName(chgto.getName());
			chg.setVersion(chgto.getVersion());
			chg.setChangeserver(converToChangeserver(chgto.getChangeserver()));
			chg.setDefaultchangevalues(converToDefaultchangevalues(chgto.getDefaultchangevalues()));
		} catch (Exception e) {
			throw e;
		}
		return chg;
	}
	
	private Changesyncadaptertemplate.Changeserver converToChangeserver(
			ChangeSyncAdapterTemplateTO.ChangeserverTO chgsrvto) throws Exception {
		Changesyncadaptertemplate.Changeserver chgserver = new
			Changesyncadaptertemplate.Changeserver();
		// With a null TO, every server field stays unset on the new object.
		if (chgsrvto != null) {
			try {
				chgserver.setChangeservertimezone(chgsrvto.getChangeservertimezone());
				chgserver.setChangeservertimezoneid(chgsrvto.getChangeservertimezoneid());
				chgserver.setChangeserveruserid(chgsrvto.getChangeserveruserid());
				chgserver.setChangeserverrole(chgsrvto.getChangeserverrole());
				// need to encrypt the password
				String changeserverpassword = chgsrvto.getChangeserverpassword();
				// Every password is encrypted here, including null or empty ones; the decrypt side
				// checks for these cases first, but this side does not. The result for such values
				// depends on CMSPasswordManager.encrypt.
				CMSPasswordManager pwdManager = new CMSPasswordManager();
				changeserverpassword = pwdManager.encrypt(changeserverpassword);
				chgserver.setChangeserverpassword(changeserverpassword);
				chgserver.setChangeservername(chgsrvto.getChangeservername());
				chgserver.setChangeserverclearpassword(chgsrvto.getChangeserverclearpassword());
			} catch (Exception e) {
				throw e;
			}
		}
		return chgserver;
	}
	
	private Changesyncadaptertemplate.Defaultchangevalues converToDefaultchangevalues(
			ChangeSyncAdapterTemplateTO.DefaultchangevaluesTO chgdefto) throws Exception {
		Changesyncadaptertemplate.Defaultchangevalues chgdefvalues = new
			Changesyncadaptertemplate.Defaultchangevalues();
		try {
			// A null chgdefto throws a NullPointerException here, while a null attribute TO yields
			// an empty Attrvalues.
			chgdefvalues.setAttrvalues(convertToAttrvalues(chgdefto.getAttrvalues()));
		} catch (Exception e) {
			throw e;
		}
		return chgdefvalues;
	}
	
	private Changesyncadaptertemplate.Defaultchangevalues.Attrvalues convertToAttrvalues(
			ChangeSyncAdapterTemplateTO.DefaultchangevaluesTO.AttrvaluesTO attrto) 
		throws Exception {
		Changesyncadaptertemplate.Defaultchangevalues.Attrvalues attrs = new
			Changesyncadaptertemplate.Defaultchangevalues.Attrvalues();
		// A null input or a null field list gives an Attrvalues with nothing added.
		if (attrto != null) {
			try {
				List fields = attrto.getField();
				if (fields != null) {
					// Each FieldTO becomes a new Field with the same id, name and value, appended
					// in order.
					for (int i=0; i<fields.size(); i++) {
						ChangeSyncAdapterTemplateTO.DefaultchangevaluesTO.AttrvaluesTO.FieldTO fieldto = (ChangeSyncAdapterTemplateTO.DefaultchangevaluesTO.AttrvaluesTO.FieldTO) fields.get(i);
						Changesyncadaptertemplate.Defaultchangevalues.Attrvalues.Field field = new
							Changesyncadaptertemplate.Defaultchangevalues.Attrvalues.Field();
						field.setAttrid(fieldto.getAttrid());
						field.setAttrname(fieldto.getAttrname());
						field.setValue(fieldto.getValue());
						attrs.getField().add(field);
					}
				}
			} catch (Exception e) {
				throw e;
			}
		}
		return attrs;
	}
}
