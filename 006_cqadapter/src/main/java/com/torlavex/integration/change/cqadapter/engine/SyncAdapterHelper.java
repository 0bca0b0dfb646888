package com.torlavex.integration.change.cqadapter.engine;

import com.ibm.rational.wvcm.stp.cq.CqRecord;
import com.torlavex.integration.CQRecordAttribute;
import com.torlavex.integration.change.cqadapter.link.Cqsyncadapterlink;
import com.torlavex.integration.change.cqadapter.messages.CqChangeMessages;
import com.torlavex.integration.change.cqadapter.template.Cqsyncadaptertemplate;
import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterKeyAttributeMap;
import com.torlavex.integration.changegeneric.syncadapter.SyncAdapterException;
import com.torlavex.integration.log.AppLogService;
import com.torlavex.integration.service.IntegrationException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.TimeZone;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**This class provides access to the mapping XML files' contents
 *
 */
public class SyncAdapterHelper
{
    /** Absolute path to Sync Adapter Link File */
    private String syncAdapterLinkefilename;
    /** Absolute path to Sync Adapter Template File */
    private String syncAdapterTemplatefilename;

    /** Key attribute map */
    private ISyncAdapterKeyAttributeMap keyAttributeMap;

    /** String representing pattern for converting Sync Adapter Date Field values */
    private String dateFormat;
    /** List of mapped Sync Adapter fields */
    private List<String> mappedAttributes;

    /** Parsed XML object representing Sync Adapter Link File */
    private Cqsyncadapterlink syncAdapterLinkObj;
    /** Parsed XML object representing Sync Adapter Template File */
    private Cqsyncadaptertemplate syncAdapterTemplateObj;

    /** List of CQ Attribute Definitions*/
    private CQRecordAttribute [] cqAttrDefinitions;
    
    /**
     * Supplies the utils object that isPreviouslyMapped uses to read a field from a record. The
     * helper does not create it.
     */
    private CQSyncAdapter syncAdapter;

    /**
     * Only stores the arguments. The files are parsed by loadXML, which must succeed before any
     * getter that reads the link or template object is called.
     */
    public SyncAdapterHelper(String syncAdapterLinkefilename, String syncAdapterTemplatefilename,
        ISyncAdapterKeyAttributeMap keyAttributeMap, String dateFormat,
        List<String> mappedAttributes, CQSyncAdapter syncAdapter)
    {
        this.syncAdapterLinkefilename     = syncAdapterLinkefilename;
        this.syncAdapterTemplatefilename  = syncAdapterTemplatefilename;
        this.keyAttributeMap              = keyAttributeMap;
        this.dateFormat                   = dateFormat;
        // The list is kept by reference, so changes made by the caller show through
        // getMappedSyncAdapterAttributeList.
        this.mappedAttributes             = mappedAttributes;
        this.syncAdapter                  = syncAdapter;
    }

    /**Load XML File data so it can be queried
     * @throws SyncAdapterException
     */
    public void loadXML() throws SyncAdapterException
    {
        AppLogService.debug("Invoking "+getClass().getName()+"->loadXML()");
        AppLogService.info(CqChangeMessages.getString("loadingXml"));

        /** Link File */
        FileInputStream linkFile = null;
        FileInputStream templateFile = null;
        try
        {
            AppLogService.debug(getClass(),"Loading xml "+this.syncAdapterLinkefilename);
            // A JAXB context path is resolved through the ObjectFactory registry in that package.
            // The link and template roots live in different packages, so each file gets its own
            // context.
            JAXBContext jc = JAXBContext.newInstance("com.torlavex.integration.change.cqadapter.link");
            Unmarshaller unmarshaller = jc.createUnmarshaller();
            linkFile = new FileInputStream(this.syncAdapterLinkefilename);
            this.syncAdapterLinkObj = (Cqsyncadapterlink)unmarshaller.unmarshal(linkFile);

            /** Template File */
            AppLogService.debug(getClass(),"Loading xml "+this.syncAdapterTemplatefilename);
            jc = JAXBContext.newInstance("com.torlavex.integration.change.cqadapter.template");
            unmarshaller = jc.createUnmarshaller();
            templateFile = new FileInputStream(this.syncAdapterTemplatefilename);
            this.syncAdapterTemplateObj = (Cqsyncadaptertemplate)unmarshaller.unmarshal(templateFile);
        } catch (FileNotFoundException e)
        {
            // Every checked failure is wrapped in SyncAdapterException so callers handle one type.
            // The link file is parsed first, so a missing link file fails before the template file
            // is opened.
            throw new SyncAdapterException(e);
        } catch (JAXBException e)
        {
            throw new SyncAdapterException(e);
        } catch (IntegrationException e)
        {
            throw new SyncAdapterException(e);
        } finally
        {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close. Close errors are ignored and never replace an exception already thrown from
            // the try block.
            try
            {
                if (linkFile != null)
                    linkFile.close();
            } catch (IOException e)
            {
            }
            try
            {
                if (templateFile != null)
                    templateFile.close();
            } catch (IOException e)
            {
            }
        }

        // Reached only when both parses returned. This check stops the later getters from meeting
        // a null root object.
        if(this.syncAdapterLinkObj==null||this.syncAdapterTemplateObj==null)
        {
            throw new SyncAdapterException(CqChangeMessages.getString("failedToLoadAdapterLinkOrTemplateFile"));
        }

        AppLogService.debug("Exiting "+getClass().getName()+"->loadXML()");
    }

    /**Extract CQSyncAdapterServerInfo from XML File Data
     * @return {@link CQSyncAdapterServerInfo}
     */
    public CQSyncAdapterServerInfo fetchServerInfo() throws SyncAdapterException
    {
        AppLogService.debug("Invoking "+getClass().getName()+"->fetchServerInfo()");
        /** Extract Server Information */
        String synchDir = this.syncAdapterLinkObj.getCqDbLocation();

        String databasename = this.syncAdapterTemplateObj.getCqServer().getCqDbName();
        // Database name, user logon and connection name must all be non-empty. Any one of them
        // missing gives the same incompleteChangeInfo error.
        if ((databasename == null) || (databasename.length() < 1))
            throw new SyncAdapterException(CqChangeMessages.getString("incompleteChangeInfo"));

        String userlogon = this.syncAdapterTemplateObj.getCqServer().getCqDbUsername();
        if ((userlogon == null) || (userlogon.length() < 1))
            throw new SyncAdapterException(CqChangeMessages.getString("incompleteChangeInfo"));

        String userpwd = this.syncAdapterTemplateObj.getCqServer().getCqDbPassword();
        // A missing password becomes an empty string, so a template with no password still loads.
        if (userpwd == null)
            userpwd = "";
        String connectionName = this.syncAdapterTemplateObj.getCqServer().getCqConnectionName();
        if ((connectionName == null) || (connectionName.length() < 1))
            throw new SyncAdapterException(CqChangeMessages.getString("incompleteChangeInfo"));

        String tzid = this.syncAdapterTemplateObj.getCqServer().getCqservertimezoneid();
        // An empty server time zone id falls back to the JVM default id, for example "UTC" on a
        // JVM running in UTC. Loading fails only if that id is empty too.
        if ((tzid == null) || (tzid.length() < 1)){
            tzid = TimeZone.getDefault().getID();
            if ((tzid == null) || (tzid.length() < 1)){
                throw new SyncAdapterException(CqChangeMessages.getString("incompleteChangeTimeZoneInfo"));
            }
        }

        CQSyncAdapterServerInfo serverInfo = new CQSyncAdapterServerInfo(synchDir, connectionName, 
                databasename, userlogon, userpwd, tzid);
        
        AppLogService.debug("Exiting "+getClass().getName()+"->fetchServerInfo()");
        return serverInfo;
    }

    /**Extract cq migrate query from XML File Data
     * @return query string
     */
    public String getMigrateQuery()
    {
        AppLogService.debug("Invoking "+getClass().getName()+"->getMigrateQuery()");
        // Query names are resolved under Public Queries. A value of "Open Defects" gives
        // "cq.query:Public Queries/Open Defects".
        return "cq.query:Public Queries/"+this.syncAdapterLinkObj.getCqmigratequery().getValue();
    }

    /**Extract Record Type from XML File Data
     * @return record type
     */
    public String getRecordType()
    {
        return this.syncAdapterTemplateObj.getCqServer().getCqRecordType();
    }

    /**Extract Modify Action from XML File Data
     * @return modify action
     */
    public String getModifyAction()
    {
        return this.syncAdapterTemplateObj.getCqServer().getCqModifyAction();
    }

    /**Returns the mapped Sync Adapter attributes given to this helper
     * @return list of mapped attribute names
     */
    public List<String> getMappedSyncAdapterAttributeList()
    {
        return this.mappedAttributes;
    }    

    /**Indicates via the CQ record and the key attribute map if a CQ record has been previously mapped
     * to a CHANGE record, based on the id of the change record.
     * @param record CQ record
     * @return true if a CQ record has been mapped to an existing ChangeId,
     * false otherwise
     */
    public boolean isPreviouslyMapped(CqRecord record)
    {
        boolean ret = false;

        // Any failure, including an absent field or a null id, is logged and reported as not
        // mapped, so this method never throws.
        try
        {
            String fieldName = getFieldNameFromId(keyAttributeMap.getSyncAdapterIDMapAttributeID());
            CQRecordAttribute mapped_id = syncAdapter.utils.getAttrDataForFieldName(record.stpLocation().toString(), fieldName);

            // A record counts as mapped when the id field holds a non-empty string. A
            // whitespace-only value also counts.
            if ((mapped_id.getStringValue() != null) && (mapped_id.getStringValue().length() > 0))
                ret = true;

        } catch (Exception e)
        {
            AppLogService.error(CqChangeMessages.getString("unableToRetrieveIdOrUrlMapping"));
            AppLogService.debug(e.toString());
        }
        return ret;
    }

    public String getFieldNameFromId(String id)
    {
        // Only surrounding whitespace is removed, so " Id " becomes "Id". A null id throws
        // NullPointerException.
        return id.trim();
    }

    /**Gets a an object that maps the CQ record IDs key attributes to the Sync Adapter IDs
     * @return mapping object
     */
    public ISyncAdapterKeyAttributeMap getKeyAttributeMap()
    {
        return this.keyAttributeMap;
    }

    /**Creates a CQRecordAttribute object from its argument provided by this method's callers
     * @param attrName attribute name
     * @param value attribute value
     * @return CQRecordAttribute
     */
    public CQRecordAttribute getAttribute(String attrName, String value)
    {
        AppLogService.debug("Invoking "+getClass().getName()+"->getAttribute()");
        CQRecordAttribute attr = new CQRecordAttribute();
        attr.setStringValue(value);
        attr.setAttrStringName(attrName);
        return attr;
    }

    /**Gets the attrid for the LastModifiedDateAttr
     * 
     * @return attrid of the first field, or an empty string if there is none
     */
    public String getLastModifiedDateAttrId()
    {
    	String result = "";
    	
    	// Only the first field's attrid is used, and later entries are ignored. getField creates
    	// its list when absent, so a template with no field entries gives the empty string.
    	List<Cqsyncadaptertemplate.LastModifiedDateAttr.Attrvalues.Field> lst = this.syncAdapterTemplateObj.getLastModifiedDateAttr().getAttrvalues().getField();
    	
    	if(lst != null && !lst.isEmpty())
    		result =  lst.get(0).getAttrid();
    	
    	return result;
    }

    /** 
     * Sets the CQ Attribute Definitions. 
     * @param cqAttrs array of CQRecordAttribute objects
     * */
    public void setCqAttributeDefinitions(CQRecordAttribute[] cqAttrs)
    {
        AppLogService.debug("Invoking "+getClass().getName()+"->setChangeAttributeDefinitions()");
        // The array is stored by reference, not copied.
        this.cqAttrDefinitions=cqAttrs;
        AppLogService.debug("Exiting "+getClass().getName()+"->setChangeAttributeDefinitions()");
    }

    /**Returns the filename of the link configuration xml
     * @return link file name
     */
    public String getAdapterLinkFileName()
    {
        return this.syncAdapterLinkefilename;
    }
    
    public List<Cqsyncadaptertemplate.Defaultcqvalues.Attrvalues.Field> getDefaultAttributeValues()
    {
        // Returns the live JAXB list, so edits change the loaded template.
        return this.syncAdapterTemplateObj.getDefaultcqvalues().getAttrvalues().getField();
    }

    /**
     * Returns if migrating from a CQ Query is selected
     * @return boolean indicating true if the migrate query is enabled
     */
	public boolean isMigrateEnabled() {
		// Requires a prior loadXML and a cqmigratequery element in the link file.
		return this.syncAdapterLinkObj.getCqmigratequery().isEnabled();
	}
}
