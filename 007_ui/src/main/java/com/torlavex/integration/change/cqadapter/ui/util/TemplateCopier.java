/*
 * Copies a change-sync template between two object trees: the JAXB-bound Changegenericsync read
 * from a template file, and the ChangeGenericSyncTO used on the UI side.
 * convertToChangeGenericSyncTO walks the JAXB tree from the top and hands each section (server,
 * default values, id and URL mappings, both state maps, submit states, attribute mappings) to a
 * private helper that builds the matching TO node; convertToChangegenericsync walks the TO tree
 * the same way in reverse. The class holds no fields, so any instance can be used and calls can
 * come in any order. The only step that is not a plain copy is the server password, which goes
 * through CMSPasswordManager decrypt when reading and encrypt when writing.
 */
package com.torlavex.integration.change.cqadapter.ui.util;

import com.torlavex.integration.change.cqadapter.ui.client.ChangeGenericSyncTO;
import com.torlavex.integration.changegeneric.template.Changegenericsync;
import com.torlavex.integration.util.CMSPasswordManager;

import java.util.List;

/**
 * @Purpose: A bridge between TO and jaxb generated object. Convert jaxb generated object to TO and vice versa for
 *           {@link ChangeGenericSyncTO}
 */
public class TemplateCopier {

	/**
	 * Builds a UI transfer object from a parsed template. The file name is not part of the
	 * template tree, so it comes in as a separate argument and is set before any section is
	 * copied. oTemplate must not be null, because its getters are called directly. Nested sections
	 * may be null: most then come back as new empty TO nodes, while the two submit states come
	 * back as null. Any exception from a helper, including one from password decryption, reaches
	 * the caller unchanged.
	 */
	public ChangeGenericSyncTO convertToChangeGenericSyncTO(Changegenericsync oTemplate, String oTemplateFileName)
			throws Exception {
		ChangeGenericSyncTO syncTO = new ChangeGenericSyncTO();
		syncTO.setFile(oTemplateFileName); // Set the template file name
		try {
			syncTO.setChangeversion(oTemplate.getChangeversion());
			syncTO.setDateformat(oTemplate.getDateformat());
			syncTO.setName(oTemplate.getName());
			syncTO.setSyncattachment(oTemplate.isSyncattachment());
			syncTO.setSynccommenthistory(oTemplate.isSynccommenthistory());
			syncTO.setSyncstatus(oTemplate.isSyncstatus());
			syncTO.setVersion(oTemplate.getVersion());
			// No JAXB node is placed into the TO. Each helper creates new TO instances and copies
			// only leaf values such as ids, names and flags, so later changes to either tree do
			// not alter the other's structure.
			syncTO.setChangeserver(converToChangeserverTO(oTemplate.getChangeserver()));
			syncTO.setDefaultchangevalues(converToDefaultchangevaluesTO(oTemplate.getDefaultchangevalues()));
			syncTO.setIdmapping(converToIdmappingTO(oTemplate.getIdmapping()));
			syncTO.setUrlmapping(converToUrlmappingTO(oTemplate.getUrlmapping()));
			syncTO.setChangetosyncadapterstatemap(convertToChangetosyncadapterstatemapTO(oTemplate
					.getChangetosyncadapterstatemap()));
			syncTO.setSyncadaptertochangestatemap(convertToSyncadaptertochangestatemapTO(oTemplate
					.getSyncadaptertochangestatemap()));
			// Submit states are handled differently from the other sections. A missing one stays
			// null in the TO instead of becoming an empty node, so getChangeSubmitState and
			// getAdapterSubmitState on the result can return null.
			syncTO.setChangeSubmitState(convertToChangeSubmitStateTO(oTemplate.getChangesubmitstate()));
			syncTO.setAdapterSubmitState(convertToAdapterSubmitStateTO(oTemplate.getAdaptersubmitstate()));
			syncTO.setAttributemapping(convertToAttributemappingTO(oTemplate.getAttributemapping()));

		} catch (Exception e1) {
			throw e1;
		}
		return syncTO;
	}

	/**
	 * Copies every attribute-mapping entry in list order, so the TO list has the same size and
	 * order as the template list. For example, three attrmap entries give three AttrmapTO entries
	 * at indexes 0, 1 and 2. A null section gives an empty AttributemappingTO. In this direction
	 * the list returned by getAttrmap is iterated without a null check.
	 */
	private ChangeGenericSyncTO.AttributemappingTO convertToAttributemappingTO(
			Changegenericsync.Attributemapping oAttributemapping) throws Exception {
		// Attributemapping
		ChangeGenericSyncTO.AttributemappingTO AttrMapToTO = new ChangeGenericSyncTO.AttributemappingTO();
		if (oAttributemapping != null) {
			try {
				List<Changegenericsync.Attributemapping.Attrmap> oAttrMapList = oAttributemapping.getAttrmap();
				for (int i = 0; i < oAttrMapList.size(); i++) {
					// Entries are appended to the list that the new TO's getAttrmap returns. This
					// relies on that getter returning a live, modifiable list held by the TO.
					AttrMapToTO.getAttrmap().add(convertToAttributemapTO(oAttrMapList.get(i)));
				}
			} catch (Exception e) {
				throw e;
			}
		}
		return AttrMapToTO;
	}

	/**
	 * Builds one attribute pair: the change-side attribute (id and name), the sync-adapter-side
	 * attribute (id and name) and the syncstate value. A null entry gives an empty AttrmapTO with
	 * neither side set. For a non-null entry, getChangeattr and getSyncadapterattr are
	 * dereferenced without a check, so each entry must carry both sides or the call throws.
	 */
	private ChangeGenericSyncTO.AttributemappingTO.AttrmapTO convertToAttributemapTO(
			Changegenericsync.Attributemapping.Attrmap oAttrMap) throws Exception {
		// Attributemap
		ChangeGenericSyncTO.AttributemappingTO.AttrmapTO attrmapTO = new ChangeGenericSyncTO.AttributemappingTO.AttrmapTO();
		if (oAttrMap != null) {
			try {
				// changeattr
				ChangeGenericSyncTO.AttributemappingTO.AttrmapTO.ChangeattrTO changeattrTo = new ChangeGenericSyncTO.AttributemappingTO.AttrmapTO.ChangeattrTO();
				changeattrTo.setAttrid(oAttrMap.getChangeattr().getAttrid());
				changeattrTo.setAttrname(oAttrMap.getChangeattr().getAttrname());
				attrmapTO.setChangeattr(changeattrTo);

				// syncadapterattr
				ChangeGenericSyncTO.AttributemappingTO.AttrmapTO.SyncadapterattrTO syncadapterattrTo = new ChangeGenericSyncTO.AttributemappingTO.AttrmapTO.SyncadapterattrTO();
				syncadapterattrTo.setAttrid(oAttrMap.getSyncadapterattr().getAttrid());
				syncadapterattrTo.setAttrname(oAttrMap.getSyncadapterattr().getAttrname());
				attrmapTO.setSyncadapterattr(syncadapterattrTo);

				// syncstate
				attrmapTO.setSyncstate(oAttrMap.getSyncstate());
			} catch (Exception e) {
				throw e;
			}
		}
		return attrmapTO;
	}

	/**
	 * Copies the sync-adapter-to-change state map entry by entry, keeping list order. A null
	 * section gives an empty map TO. The two state maps use separate nested types for their
	 * entries, so each map has its own pair of entry converters.
	 */
	private ChangeGenericSyncTO.SyncadaptertochangestatemapTO convertToSyncadaptertochangestatemapTO(
			Changegenericsync.Syncadaptertochangestatemap oSyncadaptertochangestatemap) throws Exception {
		// Convert Syncadaptertochangestatemap
		ChangeGenericSyncTO.SyncadaptertochangestatemapTO changestatemapTO = new ChangeGenericSyncTO.SyncadaptertochangestatemapTO();
		if (oSyncadaptertochangestatemap != null) {
			try {
				List<Changegenericsync.Syncadaptertochangestatemap.Statemap> oStateMapList = oSyncadaptertochangestatemap
						.getStatemap();
				for (int i = 0; i < oStateMapList.size(); i++) {
					// The list's element type is Syncadaptertochangestatemap.Statemap, so Java's
					// compile-time overload resolution selects the Syncadaptertochangestatemap
					// variant of convertToStatemapTO.
					changestatemapTO.getStatemap().add(convertToStatemapTO(oStateMapList.get(i)));
				}
			} catch (Exception e) {
				throw e;
			}
		}
		return changestatemapTO;
	}

	/**
	 * Converts one sync-adapter-to-change state pair into three parts: a change state (id and
	 * name), a sync-adapter state (id and name) and the syncstate value. A null entry gives an
	 * empty StatemapTO. On a non-null entry both state objects are read without a null check, so
	 * both must be present.
	 */
	private ChangeGenericSyncTO.SyncadaptertochangestatemapTO.StatemapTO convertToStatemapTO(
			Changegenericsync.Syncadaptertochangestatemap.Statemap oStatemap) throws Exception {
		ChangeGenericSyncTO.SyncadaptertochangestatemapTO.StatemapTO changestateTO = new ChangeGenericSyncTO.SyncadaptertochangestatemapTO.StatemapTO();
		if (oStatemap != null) {
			try {
				// changestate
				ChangeGenericSyncTO.SyncadaptertochangestatemapTO.StatemapTO.ChangestateTO changestateTo = new ChangeGenericSyncTO.SyncadaptertochangestatemapTO.StatemapTO.ChangestateTO();
				changestateTo.setStateid(oStatemap.getChangestate().getStateid());
				changestateTo.setStatename(oStatemap.getChangestate().getStatename());
				changestateTO.setChangestate(changestateTo);

				// syncadapterstate
				ChangeGenericSyncTO.SyncadaptertochangestatemapTO.StatemapTO.SyncadapterstateTO syncadapterstateTo = new ChangeGenericSyncTO.SyncadaptertochangestatemapTO.StatemapTO.SyncadapterstateTO();
				syncadapterstateTo.setStateid(oStatemap.getSyncadapterstate().getStateid());
				syncadapterstateTo.setStatename(oStatemap.getSyncadapterstate().getStatename());
				changestateTO.setSyncadapterstate(syncadapterstateTo);

				// syncstate
				changestateTO.setSyncstate(oStatemap.getSyncstate());
			} catch (Exception e) {
				throw e;
			}
		}
		return changestateTO;
	}

	/**
	 * Same walk as the sync-adapter-to-change map, applied to the change-to-sync-adapter map. It
	 * produces ChangetosyncadapterstatemapTO nodes, which have their own nested StatemapTO type. A
	 * null section gives an empty map TO.
	 */
	private ChangeGenericSyncTO.ChangetosyncadapterstatemapTO convertToChangetosyncadapterstatemapTO(
			Changegenericsync.Changetosyncadapterstatemap oChangetosyncadapterstatemap) throws Exception {
		// Convert Changetosyncadapterstatemap
		ChangeGenericSyncTO.ChangetosyncadapterstatemapTO changestatemapTO = new ChangeGenericSyncTO.ChangetosyncadapterstatemapTO();
		if (oChangetosyncadapterstatemap != null) {
			try {
				List<Changegenericsync.Changetosyncadapterstatemap.Statemap> oStateMapList = oChangetosyncadapterstatemap
						.getStatemap();
				for (int i = 0; i < oStateMapList.size(); i++) {
					// The element type Changetosyncadapterstatemap.Statemap selects the
					// Changetosyncadapterstatemap overload of convertToStatemapTO.
					changestatemapTO.getStatemap().add(convertToStatemapTO(oStateMapList.get(i)));
				}
			} catch (Exception e) {
				throw e;
			}
		}
		return changestatemapTO;
	}

	/**
	 * Copies the same three parts as the other convertToStatemapTO overload, but into the
	 * Changetosyncadapterstatemap TO types. Because the two state pairs are distinct classes, a
	 * field added to one map's entries must also be copied here to reach the TO.
	 */
	private ChangeGenericSyncTO.ChangetosyncadapterstatemapTO.StatemapTO convertToStatemapTO(
			Changegenericsync.Changetosyncadapterstatemap.Statemap oStatemap) throws Exception {
		ChangeGenericSyncTO.ChangetosyncadapterstatemapTO.StatemapTO changestateTO = new ChangeGenericSyncTO.ChangetosyncadapterstatemapTO.StatemapTO();
		if (oStatemap != null) {
			try {
				// changestate
				ChangeGenericSyncTO.ChangetosyncadapterstatemapTO.StatemapTO.ChangestateTO changestateTo = new ChangeGenericSyncTO.ChangetosyncadapterstatemapTO.StatemapTO.ChangestateTO();
				changestateTo.setStateid(oStatemap.getChangestate().getStateid());
				changestateTo.setStatename(oStatemap.getChangestate().getStatename());
				changestateTO.setChangestate(changestateTo);

				// syncadapterstate
				ChangeGenericSyncTO.ChangetosyncadapterstatemapTO.StatemapTO.SyncadapterstateTO syncadapterstateTo = new ChangeGenericSyncTO.ChangetosyncadapterstatemapTO.StatemapTO.SyncadapterstateTO();
				syncadapterstateTo.setStateid(oStatemap.getSyncadapterstate().getStateid());
				syncadapterstateTo.setStatename(oStatemap.getSyncadapterstate().getStatename());
				changestateTO.setSyncadapterstate(syncadapterstateTo);

				// syncstate
				changestateTO.setSyncstate(oStatemap.getSyncstate());
			} catch (Exception e) {
				throw e;
			}
		}
		return changestateTO;
	}

	/**
	 * Copies the URL mapping, which is a single pair made of a change attribute and a sync-adapter
	 * attribute. Unlike attribute-map entries, each side goes through its own null-tolerant
	 * helper, so a missing side becomes an empty attribute TO instead of an exception.
	 */
	private ChangeGenericSyncTO.UrlmappingTO converToUrlmappingTO(Changegenericsync.Urlmapping oUrlmapping)
			throws Exception {
		ChangeGenericSyncTO.UrlmappingTO urlmappingTo = new ChangeGenericSyncTO.UrlmappingTO();
		if (oUrlmapping != null) {
			try {
				// convertToChangeattrTO and convertToSyncadapterattrTO are each overloaded for the
				// Urlmapping and Idmapping nested types. The argument's static type selects the
				// Urlmapping variants here.
				urlmappingTo.setChangeattr(convertToChangeattrTO(oUrlmapping.getChangeattr()));
				urlmappingTo.setSyncadapterattr(convertToSyncadapterattrTO(oUrlmapping.getSyncadapterattr()));

			} catch (Exception e) {
				throw e;
			}
		}
		return urlmappingTo;
	}

	/**
	 * Copies attrid and attrname into a new URL-mapping change attribute. A null input gives an
	 * empty ChangeattrTO.
	 */
	private ChangeGenericSyncTO.UrlmappingTO.ChangeattrTO convertToChangeattrTO(
			Changegenericsync.Urlmapping.Changeattr oUrlmappingChangeattr) throws Exception {
		ChangeGenericSyncTO.UrlmappingTO.ChangeattrTO changeattrTO = new ChangeGenericSyncTO.UrlmappingTO.ChangeattrTO();
		if (oUrlmappingChangeattr != null) {
			try {
				changeattrTO.setAttrid(oUrlmappingChangeattr.getAttrid());
				changeattrTO.setAttrname(oUrlmappingChangeattr.getAttrname());
			} catch (Exception e) {
				throw e;
			}
		}
		return changeattrTO;
	}

	/**
	 * Copies attrid and attrname into a new URL-mapping sync-adapter attribute. A null input gives
	 * an empty SyncadapterattrTO.
	 */
	private ChangeGenericSyncTO.UrlmappingTO.SyncadapterattrTO convertToSyncadapterattrTO(
			Changegenericsync.Urlmapping.Syncadapterattr oUrlmappingSyncadapterattr) throws Exception {
		ChangeGenericSyncTO.UrlmappingTO.SyncadapterattrTO syncadapterattrTO = new ChangeGenericSyncTO.UrlmappingTO.SyncadapterattrTO();
		if (oUrlmappingSyncadapterattr != null) {
			try {
				syncadapterattrTO.setAttrid(oUrlmappingSyncadapterattr.getAttrid());
				syncadapterattrTO.setAttrname(oUrlmappingSyncadapterattr.getAttrname());
			} catch (Exception e) {
				throw e;
			}
		}
		return syncadapterattrTO;
	}

	/**
	 * Copies the id mapping in the same way as the URL mapping, through the Idmapping overloads of
	 * the attribute helpers. A null mapping or a null side gives empty TO nodes.
	 */
	private ChangeGenericSyncTO.IdmappingTO converToIdmappingTO(Changegenericsync.Idmapping oIdmapping)
			throws Exception {
		ChangeGenericSyncTO.IdmappingTO idmappingTO = new ChangeGenericSyncTO.IdmappingTO();
		if (oIdmapping != null) {
			try {
				idmappingTO.setChangeattr(convertToChangeattrTO(oIdmapping.getChangeattr()));
				idmappingTO.setSyncadapterattr(convertToSyncadapterattrTO(oIdmapping.getSyncadapterattr()));
			} catch (Exception e) {
				throw e;
			}
		}
		return idmappingTO;
	}

	/**
	 * Copies the change-side id attribute's attrid and attrname. A null input gives an empty
	 * ChangeattrTO.
	 */
	private ChangeGenericSyncTO.IdmappingTO.ChangeattrTO convertToChangeattrTO(
			Changegenericsync.Idmapping.Changeattr oIdmappingChangeattr) throws Exception {
		ChangeGenericSyncTO.IdmappingTO.ChangeattrTO attrTO = new ChangeGenericSyncTO.IdmappingTO.ChangeattrTO();
		if (oIdmappingChangeattr != null) {
			try {
				attrTO.setAttrid(oIdmappingChangeattr.getAttrid());
				attrTO.setAttrname(oIdmappingChangeattr.getAttrname());
			} catch (Exception e) {
				throw e;
			}
		}
		return attrTO;
	}

	/**
	 * Copies the sync-adapter-side id attribute's attrid and attrname. A null input gives an empty
	 * SyncadapterattrTO.
	 */
	private ChangeGenericSyncTO.IdmappingTO.SyncadapterattrTO convertToSyncadapterattrTO(
			Changegenericsync.Idmapping.Syncadapterattr oIdmappingSyncadapterattr) throws Exception

	{
		ChangeGenericSyncTO.IdmappingTO.SyncadapterattrTO syncadapterattrTO = new ChangeGenericSyncTO.IdmappingTO.SyncadapterattrTO();
		if (oIdmappingSyncadapterattr != null) {
			try {
				syncadapterattrTO.setAttrid(oIdmappingSyncadapterattr.getAttrid());
				syncadapterattrTO.setAttrname(oIdmappingSyncadapterattr.getAttrname());
			} catch (Exception e) {
				throw e;
			}
		}
		return syncadapterattrTO;
	}

	/**
	 * A null section gives an empty DefaultchangevaluesTO with attrvalues left unset. A present
	 * section whose attrvalues is null still gets an empty AttrvaluesTO, because
	 * converToAttrvaluesTO returns a new object for null input.
	 */
	private ChangeGenericSyncTO.DefaultchangevaluesTO converToDefaultchangevaluesTO(
			Changegenericsync.Defaultchangevalues oDefaultchangevalues) throws Exception {
		ChangeGenericSyncTO.DefaultchangevaluesTO changevaluesTO = new ChangeGenericSyncTO.DefaultchangevaluesTO();
		if (oDefaultchangevalues != null) {
			try {
				changevaluesTO.setAttrvalues(converToAttrvaluesTO(oDefaultchangevalues.getAttrvalues()));
			} catch (Exception e) {
				throw e;
			}
		}
		return changevaluesTO;
	}

	/**
	 * Copies each default field (attrid, attrname, value) into a new FieldTO, in list order. A
	 * null Attrvalues or a null field list leaves the TO's field list empty. Elements of the list
	 * are dereferenced directly, so a null element causes an exception.
	 */
	private ChangeGenericSyncTO.DefaultchangevaluesTO.AttrvaluesTO converToAttrvaluesTO(
			Changegenericsync.Defaultchangevalues.Attrvalues oAttrvalues) throws Exception {
		ChangeGenericSyncTO.DefaultchangevaluesTO.AttrvaluesTO attrvaluesTO = new ChangeGenericSyncTO.DefaultchangevaluesTO.AttrvaluesTO();
		if (oAttrvalues != null) {
			try {
				List<Changegenericsync.Defaultchangevalues.Attrvalues.Field> oFieldList = oAttrvalues.getField();
				if (oFieldList != null) {
					for (int i = 0; i < oFieldList.size(); i++) {
						Changegenericsync.Defaultchangevalues.Attrvalues.Field oField = oFieldList.get(i);
						ChangeGenericSyncTO.DefaultchangevaluesTO.AttrvaluesTO.FieldTO fieldTO = new ChangeGenericSyncTO.DefaultchangevaluesTO.AttrvaluesTO.FieldTO();
						fieldTO.setAttrid(oField.getAttrid());
						fieldTO.setAttrname(oField.getAttrname());
						fieldTO.setValue(oField.getValue());
						attrvaluesTO.getField().add(fieldTO);
					}
				}
			} catch (Exception e) {
				throw e;
			}
		}
		return attrvaluesTO;
	}

	/**
	 * Copies the server connection settings. The stored password is passed through
	 * CMSPasswordManager.decrypt before it is put in the TO, so the UI side works with the output
	 * of decrypt. converToChangeserver applies encrypt when the value is written back.
	 */
	private ChangeGenericSyncTO.ChangeserverTO converToChangeserverTO(Changegenericsync.Changeserver oChangeserver)
			throws Exception {
		ChangeGenericSyncTO.ChangeserverTO changeServerTO = new ChangeGenericSyncTO.ChangeserverTO();
		if (oChangeserver != null) {
			try {
				changeServerTO.setChangeservertimezone(oChangeserver.getChangeservertimezone());
				changeServerTO.setChangeservertimezoneid(oChangeserver.getChangeservertimezoneid());
				// changeserverclearpassword is copied as it is; only changeserverpassword goes
				// through the password manager.
				changeServerTO.setChangeserverclearpassword(oChangeserver.getChangeserverclearpassword());
				changeServerTO.setChangeservername(oChangeserver.getChangeservername());
				String encryptedPass = oChangeserver.getChangeserverpassword();
				// decrypt runs only for a non-null, non-empty value. Null and zero-length
				// passwords skip it and are copied unchanged, so a template without a password
				// gives a TO password of null.
				if (encryptedPass != null && encryptedPass.length() > 0) {
					// A new CMSPasswordManager is created for each call. Any exception from
					// decrypt propagates out of convertToChangeGenericSyncTO, and the template is
					// not converted.
					encryptedPass = new CMSPasswordManager().decrypt(encryptedPass);
				}
				changeServerTO.setChangeserverpassword(encryptedPass);
				changeServerTO.setChangeserverrole(oChangeserver.getChangeserverrole());
				changeServerTO.setChangeserverrole(oChangeserver.getChangeserverrole());
				changeServerTO.setChangeserveruserid(oChangeserver.getChangeserveruserid());
			} catch (Exception e) {
				throw e;
			}
		}
		return changeServerTO;
	}

	/**
	 * Returns null for a missing submit state instead of an empty node. A present submit state
	 * must hold a change state, because getChangestate is dereferenced directly; only the state id
	 * and name are copied.
	 */
	private ChangeGenericSyncTO.ChangesubmitstateTO convertToChangeSubmitStateTO(
			Changegenericsync.Changesubmitstate oChangesubmitstate) {
		if (oChangesubmitstate == null) {
			return null;
		}
		ChangeGenericSyncTO.ChangesubmitstateTO changesubmitstateTO = new ChangeGenericSyncTO.ChangesubmitstateTO();
		ChangeGenericSyncTO.ChangesubmitstateTO.ChangestateTO changestateTo = new ChangeGenericSyncTO.ChangesubmitstateTO.ChangestateTO();

		changestateTo.setStateid(oChangesubmitstate.getChangestate().getStateid());
		changestateTo.setStatename(oChangesubmitstate.getChangestate().getStatename());

		changesubmitstateTO.setChangestate(changestateTo);

		return changesubmitstateTO;
	}

	/**
	 * Returns null for a missing adapter submit state. A present one must hold a sync-adapter
	 * state, whose id and name are copied into a new TO.
	 */
	private ChangeGenericSyncTO.AdaptersubmitstateTO convertToAdapterSubmitStateTO(
			Changegenericsync.Adaptersubmitstate oAdaptersubmitstate) {
		if (oAdaptersubmitstate == null) {
			return null;
		}
		ChangeGenericSyncTO.AdaptersubmitstateTO adaptersubmitstateTO = new ChangeGenericSyncTO.AdaptersubmitstateTO();
		ChangeGenericSyncTO.AdaptersubmitstateTO.SyncadapterstateTO syncadapterstateTo = new ChangeGenericSyncTO.AdaptersubmitstateTO.SyncadapterstateTO();

		syncadapterstateTo.setStateid(oAdaptersubmitstate.getSyncadapterstate().getStateid());
		syncadapterstateTo.setStatename(oAdaptersubmitstate.getSyncadapterstate().getStatename());

		adaptersubmitstateTO.setSyncadapterstate(syncadapterstateTo);

		return adaptersubmitstateTO;
	}

	// convert to Changegenericsync-jaxb object

	public Changegenericsync convertToChangegenericsync(ChangeGenericSyncTO syncTO) throws Exception {
		// Reverse direction: builds a JAXB template from the TO. A null TO is allowed and gives an
		// empty Changegenericsync with no sections set. The file name held in the TO is not copied
		// into the template.
		Changegenericsync oSyncTO = new Changegenericsync();
		if (syncTO != null) {
			try {

				oSyncTO.setChangeversion(syncTO.getChangeversion());
				oSyncTO.setDateformat(syncTO.getDateformat());
				oSyncTO.setName(syncTO.getName());
				oSyncTO.setSyncattachment(syncTO.isSyncattachment());
				oSyncTO.setSynccommenthistory(syncTO.isSynccommenthistory());
				oSyncTO.setSyncstatus(syncTO.isSyncstatus());
				oSyncTO.setVersion(syncTO.getVersion());
				// Each section helper creates new JAXB nodes. Sections missing from the TO become
				// empty JAXB nodes, except the two submit states, which stay null.
				oSyncTO.setChangeserver(converToChangeserver(syncTO.getChangeserver()));
				oSyncTO.setDefaultchangevalues(converToDefaultchangevalues(syncTO.getDefaultchangevalues()));
				oSyncTO.setIdmapping(converToIdmapping(syncTO.getIdmapping()));
				oSyncTO.setUrlmapping(converToUrlmapping(syncTO.getUrlmapping()));
				oSyncTO.setChangetosyncadapterstatemap(convertToChangetosyncadapterstatemap(syncTO
						.getChangetosyncadapterstatemap()));
				oSyncTO.setChangesubmitstate(convertToChangeSubmitState(syncTO.getChangeSubmitState()));
				oSyncTO.setAdaptersubmitstate(convertToAdapterSubmitState(syncTO.getAdapterSubmitState()));
				oSyncTO.setSyncadaptertochangestatemap(convertToSyncadaptertochangestatemap(syncTO
						.getSyncadaptertochangestatemap()));
				oSyncTO.setAttributemapping(convertToAttributemapping(syncTO.getAttributemapping()));
			} catch (Exception e) {
				throw e;
			}
		}
		return oSyncTO;
	}

	/**
	 * Rebuilds the attribute-mapping entries in list order. In this direction a null list from
	 * getAttrmap is also allowed and leaves the JAXB list empty.
	 */
	private Changegenericsync.Attributemapping convertToAttributemapping(
			ChangeGenericSyncTO.AttributemappingTO oAttributemappingTO) throws Exception {
		// Attributemapping
		Changegenericsync.Attributemapping oAttrMap = new Changegenericsync.Attributemapping();
		if (oAttributemappingTO != null) {
			try {
				List<ChangeGenericSyncTO.AttributemappingTO.AttrmapTO> oAttrMapToList = oAttributemappingTO.getAttrmap();
				if (oAttrMapToList != null) {
					for (int i = 0; i < oAttrMapToList.size(); i++) {
						// This call resolves to the convertToAttributemapTO overload that takes an
						// AttrmapTO and returns a JAXB Attrmap. The argument type selects it over
						// the method that builds TOs.
						oAttrMap.getAttrmap().add(convertToAttributemapTO(oAttrMapToList.get(i)));
					}
				}
			} catch (Exception e) {
				throw e;
			}
		}
		return oAttrMap;
	}

	/**
	 * Builds one JAXB Attrmap from a TO entry. A null entry gives an empty Attrmap. For a non-null
	 * entry, getChangeattr and getSyncadapterattr are dereferenced directly, so both sides are
	 * required.
	 */
	private Changegenericsync.Attributemapping.Attrmap convertToAttributemapTO(
			ChangeGenericSyncTO.AttributemappingTO.AttrmapTO oAttrMapTO) throws Exception {
		// attrMapTO
		Changegenericsync.Attributemapping.Attrmap attrMap = new Changegenericsync.Attributemapping.Attrmap();
		if (oAttrMapTO != null) {
			try {
				// changeattr
				Changegenericsync.Attributemapping.Attrmap.Changeattr oChangeattr = new Changegenericsync.Attributemapping.Attrmap.Changeattr();
				oChangeattr.setAttrid(oAttrMapTO.getChangeattr().getAttrid());
				oChangeattr.setAttrname(oAttrMapTO.getChangeattr().getAttrname());
				attrMap.setChangeattr(oChangeattr);

				// syncadapterattr
				Changegenericsync.Attributemapping.Attrmap.Syncadapterattr oSyncadapterattr = new Changegenericsync.Attributemapping.Attrmap.Syncadapterattr();
				oSyncadapterattr.setAttrid(oAttrMapTO.getSyncadapterattr().getAttrid());
				oSyncadapterattr.setAttrname(oAttrMapTO.getSyncadapterattr().getAttrname());
				attrMap.setSyncadapterattr(oSyncadapterattr);

				// syncstate
				attrMap.setSyncstate(oAttrMapTO.getSyncstate());
			} catch (Exception e) {
				throw e;
			}
		}
		return attrMap;
	}

	/**
	 * Rebuilds the sync-adapter-to-change state map in list order. A null TO list leaves the JAXB
	 * list empty. The Syncadaptertochangestatemap overload of convertToStatemap is chosen from the
	 * list's element type.
	 */
	private Changegenericsync.Syncadaptertochangestatemap convertToSyncadaptertochangestatemap(
			ChangeGenericSyncTO.SyncadaptertochangestatemapTO oSyncadaptertochangestatemapTO) throws Exception {
		// Syncadaptertochangestatemap
		Changegenericsync.Syncadaptertochangestatemap oSyncadaptertochangestatemap = new Changegenericsync.Syncadaptertochangestatemap();
		if (oSyncadaptertochangestatemapTO != null) {
			try {
				List<ChangeGenericSyncTO.SyncadaptertochangestatemapTO.StatemapTO> oStatemapTOList = oSyncadaptertochangestatemapTO
						.getStatemap();
				if (oStatemapTOList != null) {
					for (int i = 0; i < oStatemapTOList.size(); i++) {
						oSyncadaptertochangestatemap.getStatemap().add(convertToStatemap(oStatemapTOList.get(i)));
					}
				}
			} catch (Exception e) {
				throw e;
			}
		}
		return oSyncadaptertochangestatemap;
	}

	/**
	 * Copies the change state, the sync-adapter state and syncstate into new JAXB objects. A null
	 * entry gives an empty Statemap; a non-null entry must carry both states.
	 */
	private Changegenericsync.Syncadaptertochangestatemap.Statemap convertToStatemap(
			ChangeGenericSyncTO.SyncadaptertochangestatemapTO.StatemapTO oStatemapTO) throws Exception {
		Changegenericsync.Syncadaptertochangestatemap.Statemap oStatemap = new Changegenericsync.Syncadaptertochangestatemap.Statemap();
		if (oStatemapTO != null) {
			try {
				// changestate
				Changegenericsync.Syncadaptertochangestatemap.Statemap.Changestate oChangestate = new Changegenericsync.Syncadaptertochangestatemap.Statemap.Changestate();
				oChangestate.setStateid(oStatemapTO.getChangestate().getStateid());
				oChangestate.setStatename(oStatemapTO.getChangestate().getStatename());
				oStatemap.setChangestate(oChangestate);

				// syncadapterstate
				Changegenericsync.Syncadaptertochangestatemap.Statemap.Syncadapterstate oSyncadapterstate = new Changegenericsync.Syncadaptertochangestatemap.Statemap.Syncadapterstate();
				oSyncadapterstate.setStateid(oStatemapTO.getSyncadapterstate().getStateid());
				oSyncadapterstate.setStatename(oStatemapTO.getSyncadapterstate().getStatename());
				oStatemap.setSyncadapterstate(oSyncadapterstate);

				// syncstate
				oStatemap.setSyncstate(oStatemapTO.getSyncstate());
			} catch (Exception e) {
				throw e;
			}
		}
		return oStatemap;
	}

	/**
	 * Rebuilds the change-to-sync-adapter state map in list order through the
	 * Changetosyncadapterstatemap overload of convertToStatemap. A null TO or null list gives an
	 * empty JAXB map.
	 */
	private Changegenericsync.Changetosyncadapterstatemap convertToChangetosyncadapterstatemap(
			ChangeGenericSyncTO.ChangetosyncadapterstatemapTO oChangetosyncadapterstatemapTO) throws Exception {
		// Changetosyncadapterstatemap
		Changegenericsync.Changetosyncadapterstatemap oChangetosyncadapterstatemap = new Changegenericsync.Changetosyncadapterstatemap();
		if (oChangetosyncadapterstatemapTO != null) {
			try {
				List<ChangeGenericSyncTO.ChangetosyncadapterstatemapTO.StatemapTO> oStatemapTOList = oChangetosyncadapterstatemapTO
						.getStatemap();
				if (oStatemapTOList != null) {
					for (int i = 0; i < oStatemapTOList.size(); i++) {
						oChangetosyncadapterstatemap.getStatemap().add(convertToStatemap(oStatemapTOList.get(i)));
					}
				}
			} catch (Exception e) {
				throw e;
			}
		}
		return oChangetosyncadapterstatemap;
	}

	/**
	 * Same three-part copy as the other convertToStatemap overload, targeting the
	 * Changetosyncadapterstatemap JAXB types. Both states are read without a null check.
	 */
	private Changegenericsync.Changetosyncadapterstatemap.Statemap convertToStatemap(
			ChangeGenericSyncTO.ChangetosyncadapterstatemapTO.StatemapTO oStatemapTO) throws Exception {
		Changegenericsync.Changetosyncadapterstatemap.Statemap oStatemap = new Changegenericsync.Changetosyncadapterstatemap.Statemap();
		if (oStatemapTO != null) {
			try {
				// changestate
				Changegenericsync.Changetosyncadapterstatemap.Statemap.Changestate oChangestate = new Changegenericsync.Changetosyncadapterstatemap.Statemap.Changestate();
				oChangestate.setStateid(oStatemapTO.getChangestate().getStateid());
				oChangestate.setStatename(oStatemapTO.getChangestate().getStatename());
				oStatemap.setChangestate(oChangestate);

				// syncadapterstate
				Changegenericsync.Changetosyncadapterstatemap.Statemap.Syncadapterstate oSyncadapterstate = new Changegenericsync.Changetosyncadapterstatemap.Statemap.Syncadapterstate();
				oSyncadapterstate.setStateid(oStatemapTO.getSyncadapterstate().getStateid());
				oSyncadapterstate.setStatename(oStatemapTO.getSyncadapterstate().getStatename());
				oStatemap.setSyncadapterstate(oSyncadapterstate);

				// syncstate
				oStatemap.setSyncstate(oStatemapTO.getSyncstate());
			} catch (Exception e) {
				throw e;
			}
		}
		return oStatemap;
	}

	/**
	 * Writes the URL mapping pair back through the Urlmapping overloads of convertToChangeattr and
	 * convertToSyncadapterattr. A null TO or a null side gives empty JAXB nodes.
	 */
	private Changegenericsync.Urlmapping converToUrlmapping(ChangeGenericSyncTO.UrlmappingTO oUrlmappingTO)
			throws Exception {
		Changegenericsync.Urlmapping oUrlmapping = new Changegenericsync.Urlmapping();
		if (oUrlmappingTO != null) {
			try {
				oUrlmapping.setChangeattr(convertToChangeattr(oUrlmappingTO.getChangeattr()));
				oUrlmapping.setSyncadapterattr(convertToSyncadapterattr(oUrlmappingTO.getSyncadapterattr()));
			} catch (Exception e) {
				throw e;
			}
		}
		return oUrlmapping;
	}

	/**
	 * Copies attrid and attrname into a new Urlmapping.Changeattr. A null input gives an empty
	 * node.
	 */
	private Changegenericsync.Urlmapping.Changeattr convertToChangeattr(
			ChangeGenericSyncTO.UrlmappingTO.ChangeattrTO oChangeAttrTO) throws Exception {
		Changegenericsync.Urlmapping.Changeattr oChangeattr = new Changegenericsync.Urlmapping.Changeattr();
		if (oChangeAttrTO != null) {
			try {
				oChangeattr.setAttrid(oChangeAttrTO.getAttrid());
				oChangeattr.setAttrname(oChangeAttrTO.getAttrname());
			} catch (Exception e) {
				throw e;
			}
		}
		return oChangeattr;
	}

	/**
	 * Copies attrid and attrname into a new Urlmapping.Syncadapterattr. A null input gives an
	 * empty node.
	 */
	private Changegenericsync.Urlmapping.Syncadapterattr convertToSyncadapterattr(
			ChangeGenericSyncTO.UrlmappingTO.SyncadapterattrTO oSyncadapterattrTO) throws Exception {
		Changegenericsync.Urlmapping.Syncadapterattr oSyncadapterattr = new Changegenericsync.Urlmapping.Syncadapterattr();

		if (oSyncadapterattrTO != null) {
			try {
				oSyncadapterattr.setAttrid(oSyncadapterattrTO.getAttrid());
				oSyncadapterattr.setAttrname(oSyncadapterattrTO.getAttrname());
			} catch (Exception e) {
				throw e;
			}
		}
		return oSyncadapterattr;
	}

	/**
	 * A missing change submit state stays null in the template, matching
	 * convertToChangeSubmitStateTO. A present one must hold a change state.
	 */
	private Changegenericsync.Changesubmitstate convertToChangeSubmitState(
			ChangeGenericSyncTO.ChangesubmitstateTO oChangeSubmitStateTO) {
		if (oChangeSubmitStateTO == null) {
			return null;
		}

		Changegenericsync.Changesubmitstate oChangesubmitstate = new Changegenericsync.Changesubmitstate();
		Changegenericsync.Changesubmitstate.Changestate oChangestate = new Changegenericsync.Changesubmitstate.Changestate();

		oChangestate.setStateid(oChangeSubmitStateTO.getChangestate().getStateid());
		oChangestate.setStatename(oChangeSubmitStateTO.getChangestate().getStatename());

		oChangesubmitstate.setChangestate(oChangestate);

		return oChangesubmitstate;
	}

	/**
	 * A missing adapter submit state stays null. A present one must hold a sync-adapter state,
	 * whose id and name are copied.
	 */
	private Changegenericsync.Adaptersubmitstate convertToAdapterSubmitState(
			ChangeGenericSyncTO.AdaptersubmitstateTO oAdapterSubmitStateTO) {
		if (oAdapterSubmitStateTO == null) {
			return null;
		}

		Changegenericsync.Adaptersubmitstate oAdaptersubmitstate = new Changegenericsync.Adaptersubmitstate();
		Changegenericsync.Adaptersubmitstate.Syncadapterstate oSyncadapterstate = new Changegenericsync.Adaptersubmitstate.Syncadapterstate();

		oSyncadapterstate.setStateid(oAdapterSubmitStateTO.getSyncadapterstate().getStateid());
		oSyncadapterstate.setStatename(oAdapterSubmitStateTO.getSyncadapterstate().getStatename());

		oAdaptersubmitstate.setSyncadapterstate(oSyncadapterstate);

		return oAdaptersubmitstate;
	}

	/**
	 * Writes the id mapping pair back through the Idmapping overloads of the attribute helpers. A
	 * null TO gives an empty Idmapping.
	 */
	private Changegenericsync.Idmapping converToIdmapping(ChangeGenericSyncTO.IdmappingTO oIdmappingTO)
			throws Exception {
		Changegenericsync.Idmapping oIdmapping = new Changegenericsync.Idmapping();
		if (oIdmappingTO != null) {
			try {
				oIdmapping.setChangeattr(convertToChangeattr(oIdmappingTO.getChangeattr()));
				oIdmapping.setSyncadapterattr(convertToSyncadapterattr(oIdmappingTO.getSyncadapterattr()));
			} catch (Exception e) {
				throw e;
			}
		}
		return oIdmapping;
	}

	/**
	 * Copies attrid and attrname into a new Idmapping.Changeattr. A null input gives an empty
	 * node.
	 */
	private Changegenericsync.Idmapping.Changeattr convertToChangeattr(
			ChangeGenericSyncTO.IdmappingTO.ChangeattrTO oChangeAttrTO) throws Exception {
		Changegenericsync.Idmapping.Changeattr oChangeattr = new Changegenericsync.Idmapping.Changeattr();
		if (oChangeAttrTO != null) {
			try {
				oChangeattr.setAttrid(oChangeAttrTO.getAttrid());
				oChangeattr.setAttrname(oChangeAttrTO.getAttrname());
			} catch (Exception e) {
				throw e;
			}
		}
		return oChangeattr;
	}

	/**
	 * Copies attrid and attrname into a new Idmapping.Syncadapterattr. A null input gives an empty
	 * node.
	 */
	private Changegenericsync.Idmapping.Syncadapterattr convertToSyncadapterattr(
			ChangeGenericSyncTO.IdmappingTO.SyncadapterattrTO oSyncadapterattrTO) throws Exception {
		Changegenericsync.Idmapping.Syncadapterattr oSyncadapterattr = new Changegenericsync.Idmapping.Syncadapterattr();

		if (oSyncadapterattrTO != null) {
			try {
				oSyncadapterattr.setAttrid(oSyncadapterattrTO.getAttrid());
				oSyncadapterattr.setAttrname(oSyncadapterattrTO.getAttrname());
			} catch (Exception e) {
				throw e;
			}
		}
		return oSyncadapterattr;
	}

	// converToDefaultchangevalues

	private Changegenericsync.Defaultchangevalues converToDefaultchangevalues(
			ChangeGenericSyncTO.DefaultchangevaluesTO oDefaultchangevaluesTO) throws Exception {
		// A null TO gives an empty Defaultchangevalues with attrvalues left unset. Otherwise
		// attrvalues is always set, to an empty node if the TO's attrvalues is null.
		Changegenericsync.Defaultchangevalues oDefaultchangevalues = new Changegenericsync.Defaultchangevalues();
		if (oDefaultchangevaluesTO != null) {
			try {
				oDefaultchangevalues.setAttrvalues(converToAttrvalues(oDefaultchangevaluesTO.getAttrvalues()));
			} catch (Exception e) {
				throw e;
			}
		}
		return oDefaultchangevalues;
	}

	private Changegenericsync.Defaultchangevalues.Attrvalues converToAttrvalues(
			ChangeGenericSyncTO.DefaultchangevaluesTO.AttrvaluesTO oAttrvaluesTO) throws Exception {
		// Copies each FieldTO into a new JAXB Field in list order. For example, two field TOs give
		// two Field entries with the same attrid, attrname and value. A null list leaves the JAXB
		// list empty.
		Changegenericsync.Defaultchangevalues.Attrvalues oAttrvalues = new Changegenericsync.Defaultchangevalues.Attrvalues();
		if (oAttrvaluesTO != null) {
			try {
				List<ChangeGenericSyncTO.DefaultchangevaluesTO.AttrvaluesTO.FieldTO> fieldList = oAttrvaluesTO.getField();

				if (fieldList != null) {
					for (int i = 0; i < fieldList.size(); i++) {
						ChangeGenericSyncTO.DefaultchangevaluesTO.AttrvaluesTO.FieldTO oFieldTO = fieldList.get(i);
						Changegenericsync.Defaultchangevalues.Attrvalues.Field oField = new Changegenericsync.Defaultchangevalues.Attrvalues.Field();
						oField.setAttrid(oFieldTO.getAttrid());
						oField.setAttrname(oFieldTO.getAttrname());
						oField.setValue(oFieldTO.getValue());
						oAttrvalues.getField().add(oField);
					}
				}
			} catch (Exception e) {
				throw e;
			}
		}
		return oAttrvalues;
	}

	// converToChangeserver

	private Changegenericsync.Changeserver converToChangeserver(ChangeGenericSyncTO.ChangeserverTO oChangeserverTO)
			throws Exception {
		// Copies the server settings back into a new JAXB Changeserver. A null TO gives an empty
		// one.
		Changegenericsync.Changeserver oChangeserver = new Changegenericsync.Changeserver();
		if (oChangeserverTO != null) {
			try {
				oChangeserver.setChangeservertimezone(oChangeserverTO.getChangeservertimezone());
				oChangeserver.setChangeservertimezoneid(oChangeserverTO.getChangeservertimezoneid());
				oChangeserver.setChangeserverclearpassword(oChangeserverTO.getChangeserverclearpassword());
				oChangeserver.setChangeservername(oChangeserverTO.getChangeservername());

				String encryptedPass = oChangeserverTO.getChangeserverpassword();

				// Here encrypt runs on every value, including null or zero-length ones, whereas
				// the read direction decrypts only non-empty values. The template therefore stores
				// whatever encrypt returns for the TO's password, and any exception from encrypt
				// propagates to the caller.
				encryptedPass = new CMSPasswordManager().encrypt(encryptedPass);
				oChangeserver.setChangeserverpassword(encryptedPass);
				oChangeserver.setChangeserverrole(oChangeserverTO.getChangeserverrole());
				oChangeserver.setChangeserverrole(oChangeserverTO.getChangeserverrole());
				oChangeserver.setChangeserveruserid(oChangeserverTO.getChangeserveruserid());
			} catch (Exception e) {
				throw e;
			}
		}
		return oChangeserver;
	}
}
