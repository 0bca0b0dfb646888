/*
 * Converts a CQ sync adapter template in both directions between its persisted model
 * (Cqsyncadaptertemplate) and the UI transfer object (CQSyncAdapterTemplateTO). Each public entry
 * point builds a fresh top-level object and copies the scalar fields. It then hands the server
 * settings, default attribute values and last-modified-date attribute to private converters, each
 * of which builds its own new nested object. The list converters walk the source field list and
 * append one new target entry per source entry, keeping the order. The class has no fields, so
 * calls share no state, and every catch block rethrows the exception unchanged.
 */
package com.torlavex.integration.change.cqadapter.ui.util;

import com.torlavex.integration.change.cqadapter.template.Cqsyncadaptertemplate;
import com.torlavex.integration.change.cqadapter.template.Cqsyncadaptertemplate.CqServer;
import com.torlavex.integration.change.cqadapter.template.Cqsyncadaptertemplate.Defaultcqvalues;
import com.torlavex.integration.change.cqadapter.template.Cqsyncadaptertemplate.Defaultcqvalues.Attrvalues;
import com.torlavex.integration.change.cqadapter.template.Cqsyncadaptertemplate.Defaultcqvalues.Attrvalues.Field;
import com.torlavex.integration.change.cqadapter.template.Cqsyncadaptertemplate.LastModifiedDateAttr;
import com.torlavex.integration.change.cqadapter.ui.client.CQSyncAdapterTemplateTO;
import com.torlavex.integration.change.cqadapter.ui.client.CQSyncAdapterTemplateTO.CQserverTO;
import com.torlavex.integration.change.cqadapter.ui.client.CQSyncAdapterTemplateTO.DefaultcqvaluesTO;
import com.torlavex.integration.change.cqadapter.ui.client.CQSyncAdapterTemplateTO.DefaultcqvaluesTO.AttrvaluesTO;
import com.torlavex.integration.change.cqadapter.ui.client.CQSyncAdapterTemplateTO.DefaultcqvaluesTO.AttrvaluesTO.FieldTO;
import com.torlavex.integration.change.cqadapter.ui.client.CQSyncAdapterTemplateTO.LastModifiedDateAttrTO;

import java.util.List;

public class AdapterTemplateCopier {

	/**
	 * Builds the UI transfer object from a loaded template and stores file on it as given. The
	 * server, default-values and last-modified parts are dereferenced without a null check, so the
	 * template must carry all three.
	 */
	public CQSyncAdapterTemplateTO convertToCqSyncAdapterTemplateTO (Cqsyncadaptertemplate cqsyncadaptertemplate, String file) throws Exception {
		
		CQSyncAdapterTemplateTO cqSyncAdapterTemplateTO = new CQSyncAdapterTemplateTO();
		cqSyncAdapterTemplateTO.setFile(file);
		
		try {
			cqSyncAdapterTemplateTO.setCqversion(cqsyncadaptertemplate.getCqversion());	
			cqSyncAdapterTemplateTO.setName(cqsyncadaptertemplate.getName());	
			cqSyncAdapterTemplateTO.setVersion(cqsyncadaptertemplate.getVersion());
			cqSyncAdapterTemplateTO.setCQserver(converToCqserverTO(cqsyncadaptertemplate.getCqServer()));
			cqSyncAdapterTemplateTO.setDefaultchangevalues(converToDefaultcqvaluesTO(cqsyncadaptertemplate.getDefaultcqvalues()));
			cqSyncAdapterTemplateTO.setLastModifiedDateAttrValue(converToLastModifiedDateAttrTO(cqsyncadaptertemplate.getLastModifiedDateAttr()));
			
		} catch (Exception e) {
			throw e;
		}
		
		return cqSyncAdapterTemplateTO; 
	}
	
	/**
	 * Copies the server connection settings. The database username becomes CQserveruserid and the
	 * database password becomes CQserverpassword. The argument must be non-null, since every
	 * getter is called on it directly.
	 */
	private CQserverTO converToCqserverTO (CqServer cqServer) throws Exception {
		
		CQserverTO cqserverTO = new CQserverTO();
		
		try{
			cqserverTO.setCqservertimezone(cqServer.getCqservertimezone());
			cqserverTO.setCqservertimezoneid(cqServer.getCqservertimezoneid());
			cqserverTO.setConnectionName(cqServer.getCqConnectionName());
			cqserverTO.setCqDbName(cqServer.getCqDbName());
			cqserverTO.setCQserveruserid(cqServer.getCqDbUsername());
			cqserverTO.setCqRecordType(cqServer.getCqRecordType());
			cqserverTO.setCqModifyAction(cqServer.getCqModifyAction());
			cqserverTO.setCQserverpassword(cqServer.getCqDbPassword());
		}catch(Exception e){
			throw e;
		}
		
		return cqserverTO;
	}
	
	/**
	 * A null attribute container inside the argument still yields an empty AttrvaluesTO rather
	 * than null, because convertToAttrvaluesTO handles that case; the argument itself must be
	 * non-null.
	 */
	private DefaultcqvaluesTO converToDefaultcqvaluesTO(Defaultcqvalues defaultcqvalues) throws Exception{
		
		DefaultcqvaluesTO defaultcqvaluesTO = new DefaultcqvaluesTO();
		
		try{
			defaultcqvaluesTO.setAttrvalues(convertToAttrvaluesTO(defaultcqvalues.getAttrvalues()));
		}catch(Exception e){
			throw e;
		}
	
		return defaultcqvaluesTO;
	}
	
	/**
	 * Same shape as the default-values conversion, but routed to the last-modified converter,
	 * which copies only ids and names.
	 */
	private LastModifiedDateAttrTO converToLastModifiedDateAttrTO(LastModifiedDateAttr lastModifiedDateAttr) throws Exception{
		
		LastModifiedDateAttrTO lastModifiedDateAttrTO = new LastModifiedDateAttrTO();
		
		try{
			lastModifiedDateAttrTO.setAttrvalues(convertToLastModifiedAttrvaluesTO(lastModifiedDateAttr.getAttrvalues()));
		}catch(Exception e){
			throw e;
		}
		
		return lastModifiedDateAttrTO;
	}
	
	/**
	 * Maps each default attribute entry to a new FieldTO carrying its id, name and value. A null
	 * container or a null list gives an empty result, never null. For example, a source list of
	 * three fields gives three FieldTO entries in the same order.
	 */
	private DefaultcqvaluesTO.AttrvaluesTO convertToAttrvaluesTO(Attrvalues attrvalues) throws Exception {
		
		DefaultcqvaluesTO.AttrvaluesTO attrvaluesTO = new DefaultcqvaluesTO.AttrvaluesTO();
		
		if(attrvalues != null){
			try{
				List<Field> attributes = attrvalues.getField();
				DefaultcqvaluesTO.AttrvaluesTO.FieldTO field; 
				Field attr;
				
				if(attributes != null){
					for (int i = 0; i < attributes.size(); i++) {
						attr = attributes.get(i);
						
						field = new DefaultcqvaluesTO.AttrvaluesTO.FieldTO();
						field.setAttrid(attr.getAttrid());
						field.setAttrname(attr.getAttrname());
						field.setValue(attr.getValue());
									
						// Entries are appended through the target's getField() list rather than
						// set as a whole list, so the result is filled in place.
						attrvaluesTO.getField().add(field);
					}			
				}
			}catch(Exception e){
				throw e;
			}
		}
		
		return attrvaluesTO;
	}
	
	/**
	 * Mirrors convertToAttrvaluesTO for the last-modified attribute. Each entry gets only attrid
	 * and attrname, and the same null-to-empty rule applies.
	 */
	private LastModifiedDateAttrTO.AttrvaluesTO convertToLastModifiedAttrvaluesTO(LastModifiedDateAttr.Attrvalues attrvalues) throws Exception{
		
		LastModifiedDateAttrTO.AttrvaluesTO attrvaluesTO = new LastModifiedDateAttrTO.AttrvaluesTO();
		
		if (attrvalues != null) {
			try {
				List<LastModifiedDateAttr.Attrvalues.Field> attributes = attrvalues.getField();
				LastModifiedDateAttrTO.AttrvaluesTO.FieldTO field;
				LastModifiedDateAttr.Attrvalues.Field attr;

				if (attributes != null) {
					for (int i = 0; i < attributes.size(); i++) {
						attr = attributes.get(i);

						field = new LastModifiedDateAttrTO.AttrvaluesTO.FieldTO();
						field.setAttrid(attr.getAttrid());
						field.setAttrname(attr.getAttrname());

						attrvaluesTO.getField().add(field);
					}
				}
			}catch(Exception e){
				throw e;
			}
		}
		
		return attrvaluesTO;
	}
	
	/**
	 * Reverse of convertToCqSyncAdapterTemplateTO; the TO's file value is not copied onto the
	 * model here.
	 */
	public Cqsyncadaptertemplate convertToCqsyncadaptertemplate (CQSyncAdapterTemplateTO cqSyncAdapterTemplateTO) throws Exception{
		
		Cqsyncadaptertemplate cqsyncadaptertemplate = new Cqsyncadaptertemplate();
		
		try {
			cqsyncadaptertemplate.setCqversion(cqSyncAdapterTemplateTO.getCqversion());
			cqsyncadaptertemplate.setName(cqSyncAdapterTemplateTO.getName());
			cqsyncadaptertemplate.setVersion(cqSyncAdapterTemplateTO.getVersion());
			cqsyncadaptertemplate.setCqServer(converToCqserver(cqSyncAdapterTemplateTO.getCQserver()));
			cqsyncadaptertemplate.setDefaultcqvalues(converToDefaultcqvalues(cqSyncAdapterTemplateTO.getDefaultcqvalues()));
			cqsyncadaptertemplate.setLastModifiedDateAttr(convertToLastModifiedDateAttrValue(cqSyncAdapterTemplateTO.getLastModifiedDateAttrValue()));
			
		} catch (Exception e) {
			throw e;
		}
		
		return cqsyncadaptertemplate;
	}
	
	/**
	 * A null argument is accepted and yields a CqServer with none of its fields set by this
	 * method.
	 */
	private CqServer converToCqserver (CQserverTO cqserverTO) throws Exception{
		
		CqServer cqServer = new CqServer();
		
		if(cqserverTO != null){
			try{
				cqServer.setCqservertimezone(cqserverTO.getCqservertimezone());
				cqServer.setCqservertimezoneid(cqserverTO.getCqservertimezoneid());
				// The UI's userid and password fields map back onto the database username and
				// password.
				cqServer.setCqDbUsername(cqserverTO.getCQserveruserid());
				cqServer.setCqDbPassword(cqserverTO.getCQserverpassword());
				cqServer.setCqConnectionName(cqserverTO.getConnectionName());
				cqServer.setCqDbName(cqserverTO.getCqDbName());
				cqServer.setCqRecordType(cqserverTO.getCqRecordType());
				cqServer.setCqModifyAction(cqserverTO.getCqModifyAction());
				
			}catch(Exception e){
				throw e;
			}
		}
		return cqServer;
	}

	/**
	 * The argument must be non-null; a null attribute container inside it is turned into an empty
	 * one by convertToAttrvalues.
	 */
	private Defaultcqvalues converToDefaultcqvalues (DefaultcqvaluesTO defaultcqvaluesTO) throws Exception{
		
		Defaultcqvalues defaultcqvalues = new Defaultcqvalues();
		
		try {
			defaultcqvalues.setAttrvalues(convertToAttrvalues(defaultcqvaluesTO.getAttrvalues()));
		} catch (Exception e) {
			throw e;
		}
		
		return defaultcqvalues;
	}
	
	/**
	 * Builds a fresh Field for each FieldTO, copying id, name and value in list order. A null
	 * input or a null list gives an empty Attrvalues.
	 */
	private Attrvalues convertToAttrvalues (AttrvaluesTO attrvaluesTO) throws Exception{
		
		Attrvalues attrvalues = new Attrvalues();
		
		if(attrvaluesTO != null){
			try{
				List<FieldTO> attributesTO = attrvaluesTO.getField();
				FieldTO fieldTO; 
				Field field;
				
				if(attributesTO != null){
					for (int i = 0; i < attributesTO.size(); i++) {
						fieldTO = attributesTO.get(i);
						field = new Field();
						field.setAttrid(fieldTO.getAttrid());
						field.setAttrname(fieldTO.getAttrname());
						field.setValue(fieldTO.getValue());
									
						attrvalues.getField().add(field);
					}
				}

			}catch(Exception e){
				throw e;
			}
		}
		
		return attrvalues;
	}
	
	/**
	 * The argument must be non-null, though its attribute container may be null.
	 */
	private LastModifiedDateAttr convertToLastModifiedDateAttrValue (LastModifiedDateAttrTO lastModifiedDateAttrTO) throws Exception{
		
		LastModifiedDateAttr lastModifiedDateAttr = new LastModifiedDateAttr();
		
		try	{
			lastModifiedDateAttr.setAttrvalues(convertTolastModifiedAttrValue(lastModifiedDateAttrTO.getAttrvalues()));
		}catch(Exception e){
			throw e;
		} 
		
		return lastModifiedDateAttr;
	}
	
	/**
	 * Only attrid and attrname are set on each new Field, and a null input gives an empty
	 * container.
	 */
	private LastModifiedDateAttr.Attrvalues convertTolastModifiedAttrValue (LastModifiedDateAttrTO.AttrvaluesTO attrvaluesTO) throws Exception{
		
		LastModifiedDateAttr.Attrvalues attrvalues = new LastModifiedDateAttr.Attrvalues();
		
		if (attrvaluesTO != null) {
			try {
				List<LastModifiedDateAttrTO.AttrvaluesTO.FieldTO> attributesTO = attrvaluesTO.getField();
				LastModifiedDateAttrTO.AttrvaluesTO.FieldTO fieldTO;
				LastModifiedDateAttr.Attrvalues.Field field;
				
				if (attributesTO != null) {
					for (int i = 0; i < attributesTO.size(); i++) {
						fieldTO = attributesTO.get(i);
						field = new LastModifiedDateAttr.Attrvalues.Field();
						field.setAttrid(fieldTO.getAttrid());
						field.setAttrname(fieldTO.getAttrname());

						attrvalues.getField().add(field);
					}
				}
			}catch (Exception e) {
				throw e;
			}
		}
		
		return attrvalues;
	}
}
