/*
 * Converts a link definition in both directions between the generic link model (TLogicLink) and
 * the UI transfer object (TLogicLinkTO). Each public method creates a fresh top-level object and
 * copies the scalar settings one to one. It then passes the change-migrate query, the sync adapter
 * and the section to private helpers, each of which builds a new nested object. The class has no
 * fields, so calls share no state, and caught exceptions are rethrown unchanged.
 */
package com.torlavex.integration.change.cqadapter.ui.util;

import com.torlavex.integration.change.cqadapter.ui.client.TLogicLinkTO;
import com.torlavex.integration.change.cqadapter.ui.client.TLogicLinkTO.ChangemigratequeryTO;
import com.torlavex.integration.change.cqadapter.ui.client.TLogicLinkTO.SectionTO;
import com.torlavex.integration.change.cqadapter.ui.client.TLogicLinkTO.SyncadapterTO;
import com.torlavex.integration.changegeneric.link.TLogicLink;
import com.torlavex.integration.changegeneric.link.TLogicLink.Changemigratequery;
import com.torlavex.integration.changegeneric.link.TLogicLink.Section;
import com.torlavex.integration.changegeneric.link.TLogicLink.Syncadapter;

public class LinkCopier {

	/**
	 * Stores file on the result as given. The query, sync adapter and section parts are
	 * dereferenced without a null check, so the link must carry all three or the call fails with a
	 * NullPointerException.
	 */
	public TLogicLinkTO convertToTLogicLinkTO(TLogicLink tlogiclink, String file) throws Exception {
		
		TLogicLinkTO tLogicLinkTO = new TLogicLinkTO();
		tLogicLinkTO.setFile(file);
		
		try {
			tLogicLinkTO.setChangemigratequery(converToChangemigratequeryTO(tlogiclink.getChangemigratequery()));
			tLogicLinkTO.setLaunchMethod(tlogiclink.getLaunchMethod());
			tLogicLinkTO.setLinkName(tlogiclink.getLinkName());
			tLogicLinkTO.setSyncadapterlinkfile(tlogiclink.getSyncadapterlinkfile());
			tLogicLinkTO.setSyncadaptertemplatefile(tlogiclink.getSyncadaptertemplatefile());
			tLogicLinkTO.setSynchronizer(tlogiclink.getSynchronizer());
			tLogicLinkTO.setSynergyDB(tlogiclink.getSynergyDB());
			tLogicLinkTO.setVersion(tlogiclink.getVersion());
			tLogicLinkTO.setTemplate(tlogiclink.getTemplate());
			tLogicLinkTO.setSyncadapter(convertToSyncadapterTO(tlogiclink.getSyncadapter()));
			tLogicLinkTO.setSection(convertToSectionTO(tlogiclink.getSection()));
			
		} catch (Exception e) {
			throw e;
		}
		
		return tLogicLinkTO;
	}
	
	/**
	 * Copies the enabled flag and the query value unchanged; the argument must be non-null.
	 */
	private TLogicLinkTO.ChangemigratequeryTO converToChangemigratequeryTO(Changemigratequery changemigratequery) {
		
		TLogicLinkTO.ChangemigratequeryTO changemigratequeryTO = new TLogicLinkTO.ChangemigratequeryTO();
		
		changemigratequeryTO.setEnabled(changemigratequery.isEnabled());
		changemigratequeryTO.setValue(changemigratequery.getValue());
		
		return changemigratequeryTO;
	}
	
	/**
	 * Name, provider and value pass through as they are, with no lookup or validation of the
	 * provider.
	 */
	private TLogicLinkTO.SyncadapterTO convertToSyncadapterTO(Syncadapter syncadapter) throws Exception{
		
		TLogicLinkTO.SyncadapterTO syncadapterTO = new TLogicLinkTO.SyncadapterTO();
		
		try{
			syncadapterTO.setName(syncadapter.getName());
			syncadapterTO.setProvider(syncadapter.getProvider());
			syncadapterTO.setValue(syncadapter.getValue());
		}catch(Exception e){
			throw e;
		}
		
		return syncadapterTO;
	}
	
	/**
	 * Copies the auto-migrate flag, the section name, and the sync interval as a time plus its
	 * unit, both passed through without conversion or range check.
	 */
	private TLogicLinkTO.SectionTO convertToSectionTO(Section section) throws Exception{
		
		TLogicLinkTO.SectionTO sectionTO = new TLogicLinkTO.SectionTO();
		
		try{
			sectionTO.setAutoMigrate(section.isAutoMigrate());
			sectionTO.setName(section.getName());
			sectionTO.setSyncTime(section.getSyncTime());
			sectionTO.setSyncTimeUnit(section.getSyncTimeUnit());
		}catch(Exception e){
			throw e;
		}
		
		return sectionTO;
	}
	
	/**
	 * Reverse of convertToTLogicLinkTO. The TO's file value is not copied back, and the same three
	 * nested parts must be non-null.
	 */
	public TLogicLink convertToTLogicLink(TLogicLinkTO tlogiclinkTO) throws Exception{
		
		TLogicLink tLogicLink = new TLogicLink();
		
		try {
			tLogicLink.setChangemigratequery(converToChangemigratequery(tlogiclinkTO.getChangemigratequery()));
			tLogicLink.setLaunchMethod(tlogiclinkTO.getLaunchMethod());
			tLogicLink.setLinkName(tlogiclinkTO.getLinkName());
			tLogicLink.setSyncadapterlinkfile(tlogiclinkTO.getSyncadapterlinkfile());
			tLogicLink.setSyncadaptertemplatefile(tlogiclinkTO.getSyncadaptertemplatefile());
			tLogicLink.setSynchronizer(tlogiclinkTO.getSynchronizer());
			tLogicLink.setSynergyDB(tlogiclinkTO.getSynergyDB());
			tLogicLink.setVersion(tlogiclinkTO.getVersion());
			tLogicLink.setTemplate(tlogiclinkTO.getTemplate());
			tLogicLink.setSyncadapter(convertToSyncadapter(tlogiclinkTO.getSyncadapter()));
			tLogicLink.setSection(convertToSection(tlogiclinkTO.getSection()));
			
		} catch (Exception e) {
			throw e;
		}
		
		return tLogicLink;
	}

	private Changemigratequery converToChangemigratequery(ChangemigratequeryTO changemigratequeryTO) {
		
		Changemigratequery changemigratequery = new Changemigratequery();
		changemigratequery.setEnabled(changemigratequeryTO.isEnabled());
		changemigratequery.setValue(changemigratequeryTO.getValue());	
		
		return changemigratequery;
	}
	
	private Syncadapter convertToSyncadapter(SyncadapterTO syncadapterTO) throws Exception{
		
		Syncadapter syncadapter = new Syncadapter();
		
		try{
			syncadapter.setName(syncadapterTO.getName());
			syncadapter.setProvider(syncadapterTO.getProvider());
			syncadapter.setValue(syncadapterTO.getValue());
		}catch(Exception e){
			throw e;
		}
		
		return syncadapter;
	}
	
	/**
	 * Mirror of convertToSectionTO; any field added to Section must be copied in both helpers to
	 * survive a round trip.
	 */
	private Section convertToSection(SectionTO sectionTO) throws Exception{
		
		Section section = new Section();
		
		try{
			section.setAutoMigrate(sectionTO.isAutoMigrate());
			section.setName(sectionTO.getName());
			section.setSyncTime(sectionTO.getSyncTime());
			section.setSyncTimeUnit(sectionTO.getSyncTimeUnit());
		}catch(Exception e){
			throw e;
		}
		
		return section;
	}
	
}
