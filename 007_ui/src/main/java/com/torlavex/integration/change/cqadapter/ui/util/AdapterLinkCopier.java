/*
 * Copies a ClearQuest adapter link between the Cqsyncadapterlink object and the
 * CQSyncAdapterLinkTO transfer object, in both directions. This includes the nested migrate query
 * with its enabled flag and value.
 */
package com.torlavex.integration.change.cqadapter.ui.util;

import com.torlavex.integration.change.cqadapter.link.Cqsyncadapterlink;
import com.torlavex.integration.change.cqadapter.ui.client.CQSyncAdapterLinkTO;

public class AdapterLinkCopier {
	public AdapterLinkCopier(){
		
	}
	
	public CQSyncAdapterLinkTO convertToCqSyncAdapterLinkTO(Cqsyncadapterlink jaxbObject, String nameOfFile)throws Exception{
		CQSyncAdapterLinkTO toReturn = new CQSyncAdapterLinkTO();
		// The file name is set before the copy and comes only from the caller; the reverse
		// conversion does not carry it back.
		toReturn.setFile(nameOfFile);
		try{
			// A null migrate query makes the nested copy throw NullPointerException, which the
			// catch rethrows unchanged.
			toReturn.setChangemigratequery(converToCqmigratequeryTO(jaxbObject.getCqmigratequery()));
			toReturn.setCqDbLocation(jaxbObject.getCqDbLocation());
			toReturn.setVersion(jaxbObject.getVersion());				
		}catch(Exception ex){
			throw ex;
		}
		return toReturn;
	}
	
	private CQSyncAdapterLinkTO.CqmigratequeryTO converToCqmigratequeryTO(Cqsyncadapterlink.Cqmigratequery src){
		CQSyncAdapterLinkTO.CqmigratequeryTO toReturn = new CQSyncAdapterLinkTO.CqmigratequeryTO();
		toReturn.setEnabled(src.isEnabled());
		toReturn.setValue(src.getValue());
		return toReturn;
	}
	
	/**
	 * Builds a new Cqsyncadapterlink from the version, database location and migrate query of the
	 * transfer object.
	 */
	public Cqsyncadapterlink convertToCqsyncadapterlink(CQSyncAdapterLinkTO toApply)throws Exception{
		Cqsyncadapterlink toReturn = new Cqsyncadapterlink();
		try{
			toReturn.setCqmigratequery(converToCqmigratequery(toApply.getCqmigratequery()));
			toReturn.setCqDbLocation(toApply.getCqDbLocation());
			toReturn.setVersion(toApply.getVersion());			
		}catch(Exception ex){
			throw ex;
		}
		return toReturn;
	}
	
	private Cqsyncadapterlink.Cqmigratequery converToCqmigratequery(CQSyncAdapterLinkTO.CqmigratequeryTO src){
		Cqsyncadapterlink.Cqmigratequery toReturn = new Cqsyncadapterlink.Cqmigratequery();
		toReturn.setEnabled(src.isEnabled());
		toReturn.setValue(src.getValue());
		return toReturn;
	}

}
