/*
 * Copies a Changesyncadapterlink into a ChangeSyncAdapterLinkTO and back, field by field: the
 * migrate query's enabled flag and value, the SynergyDB value and the version. Only the conversion
 * to the TO takes a file name, and converting back leaves the file name out.
 */
package com.torlavex.integration.change.changeadapter.ui.util;

import com.torlavex.integration.change.changeadapter.link.Changesyncadapterlink;
import com.torlavex.integration.change.changeadapter.ui.client.ChangeSyncAdapterLinkTO;

public class AdapterLinkCopier {

	/**
	 * A null link, or a link whose migrate query is null, throws a NullPointerException. The catch
	 * passes any exception on unchanged.
	 */
	public ChangeSyncAdapterLinkTO convertToChangeSyncAdapterLinkTO(
			Changesyncadapterlink linktemp, String file) throws Exception {
		
		ChangeSyncAdapterLinkTO linkto = null;
		linkto = new ChangeSyncAdapterLinkTO();
		linkto.setFile(file);
		try {
			linkto.setChangemigratequery(converToChangemigratequeryTO(linktemp.getChangemigratequery()));
			linkto.setSynergyDB(linktemp.getSynergyDB());
			linkto.setVersion(linktemp.getVersion());
		} catch (Exception e) {
			throw e;
		}
		return linkto;
	}
	
	/**
	 * Builds a new query TO instead of sharing the source object, so later changes to one query
	 * object don't affect the other.
	 */
	private ChangeSyncAdapterLinkTO.ChangemigratequeryTO converToChangemigratequeryTO(
			Changesyncadapterlink.Changemigratequery changemigratequery) {
		ChangeSyncAdapterLinkTO.ChangemigratequeryTO migratequeryto = 
			new ChangeSyncAdapterLinkTO.ChangemigratequeryTO();
		migratequeryto.setEnabled(changemigratequery.isEnabled());
		migratequeryto.setValue(changemigratequery.getValue());
		return migratequeryto;
	}
	
	/**
	 * The TO's file name is not copied. A null migrate query TO throws a NullPointerException
	 * inside the helper.
	 */
	public Changesyncadapterlink convertToChangesyncadapterlink(
			ChangeSyncAdapterLinkTO linkto) throws Exception {
		Changesyncadapterlink link = new Changesyncadapterlink();
		try {
			link.setChangemigratequery(converToChangemigratequery(linkto.getChangemigratequery()));
			link.setSynergyDB(linkto.getSynergyDB());
			link.setVersion(linkto.getVersion());
		} catch (Exception e) {
			throw e;
		}
		return link;
	}
	
	private Changesyncadapterlink.Changemigratequery converToChangemigratequery(
			ChangeSyncAdapterLinkTO.ChangemigratequeryTO linkto) {
		Changesyncadapterlink.Changemigratequery link = new Changesyncadapterlink
			.Changemigratequery();
		link.setEnabled(linkto.isEnabled());
		link.setValue(linkto.getValue());
		return link;
	}
}
