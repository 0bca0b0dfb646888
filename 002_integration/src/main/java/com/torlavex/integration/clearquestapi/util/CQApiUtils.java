/*
 * Wraps one provider session to read and write tracking records, user databases, queries, actions
 * and attachments. Constructing an instance opens the provider that every instance method uses,
 * and terminateProvider ends it. Most methods turn a location string into a proxy with
 * provider.stpLocation, fetch only the properties named in a PropertyRequest through
 * doReadProperties, and then call the matching getters; the static request constants bundle the
 * property sets used most often. Writes go through setAttributes, which orders values by the form
 * layout, writes them, and retries without fields the server rejects; createRecord builds a held
 * record on top of it. The query helpers put the unique key in the first display column and return
 * maps keyed by record location, each list ending in a lastModified attribute.
 */
package com.torlavex.integration.clearquestapi.util;

import com.ibm.rational.stp.cs.internal.util.Selector;
import com.ibm.rational.wvcm.stp.StpException;
import com.ibm.rational.wvcm.stp.StpLocation;
import com.ibm.rational.wvcm.stp.StpProperty;
import com.ibm.rational.wvcm.stp.StpProvider;
import com.ibm.rational.wvcm.stp.StpResource;
import com.ibm.rational.wvcm.stp.cq.CqAction;
import com.ibm.rational.wvcm.stp.cq.CqAttachment;
import com.ibm.rational.wvcm.stp.cq.CqAttachmentFolder;
import com.ibm.rational.wvcm.stp.cq.CqDbSet;
import com.ibm.rational.wvcm.stp.cq.CqFieldDefinition;
import com.ibm.rational.wvcm.stp.cq.CqFieldValue;
import com.ibm.rational.wvcm.stp.cq.CqHistoryFieldValue;
import com.ibm.rational.wvcm.stp.cq.CqProvider;
import com.ibm.rational.wvcm.stp.cq.CqQuery;
import com.ibm.rational.wvcm.stp.cq.CqRecord;
import com.ibm.rational.wvcm.stp.cq.CqRecordType;
import com.ibm.rational.wvcm.stp.cq.CqResultSet;
import com.ibm.rational.wvcm.stp.cq.CqRowData;
import com.ibm.rational.wvcm.stp.cq.CqUser;
import com.ibm.rational.wvcm.stp.cq.CqUserDb;
import com.ibm.rational.wvcm.stp.cqex.CqExForm;
import com.ibm.rational.wvcm.stp.cqex.CqExRecordType;
import com.rational.clearquest.cqjni.CQException;
import com.torlavex.integration.CQRecordAttribute;
import com.torlavex.integration.CQStateAction;
import com.torlavex.integration.clearquestapi.FormXMLParser;
import com.torlavex.integration.clearquestapi.InteropException;
import com.torlavex.integration.clearquestapi.NoMatchFault;
import com.torlavex.integration.clearquestapi.messages.CqMessages;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.wvcm.PropertyRequestItem;
import javax.wvcm.ProviderFactory;
import javax.wvcm.Resource;
import javax.wvcm.ResourceList;
import javax.wvcm.WvcmException;

public class CQApiUtils {
	/**
	 * Session opened by the constructor and shared by every instance method; the static helpers
	 * instead reach a provider through the resources passed to them.
	 */
	public CqProvider provider = null; 
	public static List<CQRecordAttribute> attrsList = null;
	/**
	 * Nested under field values so a field that holds an attachment folder also brings back its
	 * location and, for each attachment, its display name, file name, size and description, all in
	 * the same round trip.
	 */
	static final PropertyRequestItem.PropertyRequest VALUE_PROPERTIES = new PropertyRequestItem.PropertyRequest(
		new PropertyRequestItem[] { 
				StpResource.USER_FRIENDLY_LOCATION,
				CqAttachmentFolder.ATTACHMENT_LIST.nest(
					new PropertyRequestItem[] {
						CqAttachment.DISPLAY_NAME,
						CqAttachment.FILE_NAME,
						CqAttachment.FILE_SIZE,
						CqAttachment.DESCRIPTION
					}
				)
		}
	);
	/**
	 * Read for every record type in createRecord: the display name is what the requested type is
	 * matched against, and the location is what setUserFriendlyLocation needs before a child "new"
	 * location can be built.
	 */
	static final PropertyRequestItem.PropertyRequest RECORD_TYPE_PROPERTIES = new PropertyRequestItem.PropertyRequest(
		new PropertyRequestItem[] {
				CqRecordType.USER_FRIENDLY_LOCATION,
				CqRecordType.IS_SUBMITTABLE,
				CqRecordType.DISPLAY_NAME
		}
	);
	/**
	 * Per-field metadata (name, requiredness, type and value, with attachment details) kept as an
	 * array of nested names so it can be nested both under ALL_FIELD_VALUES and under a single
	 * field name in getAttrDataForFieldName.
	 */
	static final PropertyRequestItem.NestedPropertyName[] fieldMetaProperties = 
		new PropertyRequestItem.PropertyRequest(
		new PropertyRequestItem[] { 
				CqFieldValue.NAME,
				CqFieldValue.REQUIREDNESS,
				CqFieldValue.TYPE,
				CqFieldValue.VALUE.nest( new PropertyRequestItem[] {
						VALUE_PROPERTIES
				} )
		} ).toArray();
	/**
	 * Asks each history field for its export strings, which getRecordHistory and getSubmitTime
	 * later split on tabs.
	 */
	static final PropertyRequestItem.PropertyRequest HISTORY_PROPERTIES = 
		new PropertyRequestItem.PropertyRequest(
		new PropertyRequestItem[] { 
				CqHistoryFieldValue.HISTORIES_FOR_EXPORT,
		} );
	/**
	 * Full record snapshot read in one call: location, display name, history and every field value
	 * with its metadata. createRecord relies on the REQUIREDNESS part to find mandatory fields,
	 * and doAction and getRecordFromId fetch it back as well.
	 */
	static final PropertyRequestItem.PropertyRequest RECORD_PROPERTIES = 
		new PropertyRequestItem.PropertyRequest(
		new PropertyRequestItem[] { 
				CqRecord.USER_FRIENDLY_LOCATION,
				CqRecord.DISPLAY_NAME,
				CqRecord.HISTORY_FIELDS.nest(
						new PropertyRequestItem[] { 
								StpProperty.VALUE.nest( new PropertyRequestItem[] { HISTORY_PROPERTIES } ) 
						} ),
				CqRecord.ALL_FIELD_VALUES.nest( new PropertyRequestItem[] { 
						StpProperty.VALUE.nest( fieldMetaProperties ) } ) 
		} );
	/**
	 * Includes each attachment's USER_FRIENDLY_LOCATION because listAttachments passes the list to
	 * setUserFriendlyLocation, which reads that property.
	 */
	static final PropertyRequestItem.PropertyRequest ATTACHMENT_PROPERTIES = 
		new PropertyRequestItem.PropertyRequest(
		new PropertyRequestItem[] {
				CqAttachmentFolder.ATTACHMENT_LIST.nest( 
						new PropertyRequestItem[] {
								CqAttachment.DISPLAY_NAME,
								CqAttachment.FILE_NAME,
								CqAttachment.FILE_SIZE,
								CqAttachment.DESCRIPTION,
								CqAttachment.USER_FRIENDLY_LOCATION
						}	) 
		} );
	/**
	 * One request that returns every record type of a user database with its field definitions, so
	 * getAllFieldsForDb needs a single server round trip.
	 */
	static final PropertyRequestItem.PropertyRequest ALL_FIELD_NAMES = 
		new PropertyRequestItem.PropertyRequest(
		new PropertyRequestItem[] {
			CqUserDb.RECORD_TYPE_SET.nest(
					new PropertyRequestItem[] {
						CqRecordType.DISPLAY_NAME,
						CqRecordType.FIELD_DEFINITIONS.nest(
								new PropertyRequestItem[] {
										CqFieldDefinition.DISPLAY_NAME,
										CqFieldDefinition.FIELD_TYPE,
										CqFieldDefinition.REQUIREDNESS_BY_STATE
								} )
					} )
		} );
	/**
	 * Returns the state name list of every record type in a user database for getAllStates.
	 */
	static final PropertyRequestItem.PropertyRequest ALL_STATE_NAMES = 
		new PropertyRequestItem.PropertyRequest(
		new PropertyRequestItem[] {
			CqUserDb.RECORD_TYPE_SET.nest(
					new PropertyRequestItem[] {
						CqRecordType.STATE_NAME_LIST
					})
		} );

	/**
	 * SimpleDateFormat patterns where hh is the 1 to 12 hour and aaa the AM/PM marker;
	 * getSubmitTime uses only the first entry.
	 */
	static final String[] DATE_FORMATS = new String[] { "MM/dd/yy hh:mm:ss aaa",
			"MM/dd/yyyy hh:mm:ss aaa", "MM/dd/yy hh:mm:ss",
			"MM/dd/yyyy hh:mm:ss",
			"yy/MM/dd hh:mm:ss aaa", "yy/MM/dd hh:mm:ss",
			"yyyy-MM-dd hh:mm:ss aaa", "yyyy-MM-dd hh:mm:ss",
			"yy-MM-dd hh:mm:ss aaa", "yy-MM-dd hh:mm:ss" };

	/**
	 * Opens the session with the credential callback; any failure to create the provider leaves
	 * the object unconstructed.
	 */
	public CQApiUtils(String userName, String password) throws Exception {
	  provider = (CqProvider) getProvider(userName, password);
	}
	
    /**
     * Creates the provider by class name through ProviderFactory. With useCallback set, the
     * callback hands back the given user name and password; without it no credentials are
     * supplied.
     */
    static StpProvider getProvider(String userName, String password, boolean useCallback) throws Exception {
        try {
            return (CqProvider) ProviderFactory.createProvider(
            		"com.ibm.rational.stp.client.internal.cq.CqJniOnlyProvider", 
            		!useCallback
                    ? null
                    : new ProviderFactory.Callback()
                    {

                        @Override
						public ProviderFactory.Callback.Authentication getAuthentication(String realm, final int attempt)
                        {
                            // A second authentication request means the first credentials were
                            // refused, so it fails at once instead of letting the factory retry
                            // with the same values forever.
                            if(attempt > 0)
                                throw new IllegalAccessError(CqMessages.getString("badCredentials"));
                            return new ProviderFactory.Callback.Authentication()
                            {

                                @Override
								public String loginName()
                                {
                                    return userName;
                                }

                                @Override
								public String password()
                                {
                                    return password;
                                }

                            };
                        }
                    }
                        );
        }
        catch (InvocationTargetException e) {
        	// Reflection failures inside the factory arrive wrapped; the message is printed, and
        	// anything other than an StpException is rethrown in its wrapper.
        	System.out.println("*** " + e.getLocalizedMessage());
        	if (!(e.getTargetException() instanceof StpException))
        		throw e;
        	// For an StpException each nested cause is printed, then the unwrapped exception is
        	// thrown so callers see the provider's own error instead of the reflection wrapper.
        	StpException t = (StpException)e.getTargetException();
            Throwable[] nestedExceptions = t.getNestedExceptions();
            for (int i = 0; i < nestedExceptions.length; i++) {
                System.out.println("*** " + nestedExceptions[i].getLocalizedMessage());
            }
			throw t;
        }
    }
    
    /**
     * Ends the session held in provider; the instance methods all go through that field.
     */
    public void terminateProvider() throws WvcmException {
    	provider.terminate();
    }

    /**
     * Default entry that always authenticates with the supplied user name and password through the
     * callback.
     */
    public static StpProvider getProvider(String userName, String password) throws Exception
    {
        return getProvider(userName, password, true);
    }
    
    /**
     * Builds a tree of messages: a plain String when there is nothing nested, otherwise {message,
     * Object[] of child trees}. For example an StpException with two nested exceptions that have
     * no causes yields {msg, {m1, m2}}. An empty or null localized message falls back to
     * toString().
     */
    @SuppressWarnings("unused")
	private static Object messages(Throwable t) {
        String message = t.getLocalizedMessage();
        if(message == null || message.length() == 0)
            message = t.toString();
        // Only the nested exceptions of an StpException are followed; an StpException without
        // nested ones returns its message alone and its getCause() is not examined, because the
        // cause branch is the else of this test.
        if(t instanceof StpException)
        {
            StpException s = (StpException)t;
            Throwable[] exceptions = s.getNestedExceptions();
            if(exceptions != null && exceptions.length > 0)
            {
                Object nestedMessages[] = new Object[exceptions.length];
                for(int i = 0; i < nestedMessages.length; i++)
                    nestedMessages[i] = messages(exceptions[i]);

                return new Object[] {
                    message, nestedMessages
                };
            }
        } else
        if(t.getCause() != null)
            return new Object[] {
                message, new Object[] {
                    messages(t.getCause())
                }
            };
        return message;
    }

	/** Example of running a query and returning the results 
	 * @throws WvcmException 
	 * @throws NoMatchFault 
	 */
	@SuppressWarnings("deprecation")
	public CqResultSet query(CqQuery query, String userDbName) throws WvcmException, NoMatchFault {
		// The user database lookup only decides whether NoMatchFault is thrown. The query runs
		// from row 1 up to Long.MAX_VALUE, asks for a row count, and passes an empty filter list,
		// so no extra conditions are added.
		StpLocation uri = provider.stpLocation( userDbName );		
		CqUserDb userDb = provider.cqUserDb( uri );
		if ( userDb == null )
			throw new NoMatchFault( CqMessages.getString("dbNotFound") );
		
		// run the query and return the resultset		
		CqResultSet results = 
				query.doExecute(1, Long.MAX_VALUE, CqQuery.COUNT_ROWS, 
						new CqQuery.FilterLeaf[] { } );
		
		return results;
	}
	/**
	 * Returns only the public queries of the database, read in one request for the PUBLIC_QUERIES
	 * property.
	 */
	public CqQuery[] getAllQueries(String userDbName) throws WvcmException {
		StpLocation uri = provider.stpLocation( userDbName );		
		CqUserDb userDb = provider.cqUserDb( uri );
		if ( userDb == null )
			throw new WvcmException( CqMessages.getString("dbNotFound"), 
					userDb, WvcmException.ReasonCode.NOT_FOUND );
		
		PropertyRequestItem.PropertyRequest propertyRequestUserDb =
			new PropertyRequestItem.PropertyRequest( new PropertyRequestItem[] {
					CqUserDb.PUBLIC_QUERIES
			} );
		
		// doReadProperties returns a new proxy carrying the fetched values, so it replaces userDb;
		// the original proxy would have no PUBLIC_QUERIES to read.
		userDb = (CqUserDb)userDb.doReadProperties( propertyRequestUserDb );

		List<?> queries = userDb.getPublicQueries();
		return ( CqQuery[] )queries.toArray( new CqQuery[] { } );
	}
	
	/**
	 * Same lookup as getAllQueries, but each query is reduced to its location string. Any
	 * WvcmException, including the missing-database one thrown just below, is printed and turned
	 * into a null return instead of an empty list.
	 */
	@SuppressWarnings("unchecked")
	public List<String> getAllQueriesAsString(String userDbName) {
		List<String> queryIDs = new ArrayList<String>();
		try {
			StpLocation uri = provider.stpLocation( userDbName );		
			CqUserDb userDb = provider.cqUserDb( uri );
			if ( userDb == null )
				throw new WvcmException( CqMessages.getString("dbNotFound"), 
						userDb, WvcmException.ReasonCode.NOT_FOUND );
			
			PropertyRequestItem.PropertyRequest propertyRequestUserDb =
				new PropertyRequestItem.PropertyRequest( new PropertyRequestItem[] {
						CqUserDb.PUBLIC_QUERIES
				} );
			
			userDb = (CqUserDb)userDb.doReadProperties( propertyRequestUserDb );

			List<?> queries = userDb.getPublicQueries();
			for ( Iterator<CqQuery> it = ( Iterator<CqQuery> ) queries.iterator(); it.hasNext(); ) {
				CqQuery query = it.next();
				queryIDs.add( query.stpLocation().toString() );
			}
		} catch (WvcmException e) {
			e.printStackTrace();
			return null;
		}
		
		return queryIDs;
	}
	
	/**
	 * Flattens every field definition of every record type into a CQRecordAttribute carrying the
	 * display name, the field type text and the definition's location as id. A field name used by
	 * two record types appears twice. Returns null when a read fails.
	 */
	public List<CQRecordAttribute> getAllFieldsForDb(String userDbName) {
		List<CQRecordAttribute> fields = new ArrayList<CQRecordAttribute>();
		try {
            StpLocation uri = provider.stpLocation(userDbName);
            CqUserDb userDb = provider.cqUserDb(uri);
            // A single read fetches all record types and their field definitions through
            // ALL_FIELD_NAMES, so the loops below make no further server calls.
            userDb = (CqUserDb)userDb.doReadProperties(ALL_FIELD_NAMES);
            for(Iterator<?> recTypeIter = userDb.getRecordTypeSet().iterator(); recTypeIter.hasNext();)
            {
            	CqRecordType recType = (CqRecordType)recTypeIter.next();
            	for(Iterator<CqFieldDefinition> i1 = recType.getFieldDefinitions().iterator(); i1.hasNext();) {
            		CqFieldDefinition cqf = i1.next();
            		cqf.getRequirednessByState();
		            CQRecordAttribute cqa = new CQRecordAttribute();
		            cqa.setAttrStringName(cqf.getDisplayName());
		            cqa.setAttrType(cqf.getFieldType().toString());
		            cqa.setAttrStringId(cqf.stpLocation().toString());
		            fields.add(cqa);
		        }
		    }
		} catch (WvcmException e) {
			e.printStackTrace();
			return null;
		}
		
		return fields;
	}
	
	/**
	 * True only when every state maps to READ_ONLY; a null requiredness for any state counts as
	 * writable, and an empty map returns true.
	 */
	private boolean isReadOnly( Map<String, CqFieldDefinition.Requiredness> map ) {
		Iterator<String>it = map.keySet().iterator();
		while ( it.hasNext() ) {
			String key = it.next();
			if ( map.get( key ) == null ||
				 map.get( key ).equals( CqFieldDefinition.Requiredness.READ_ONLY ) == false )
				return false;
		}
		return true;
	}
	
	/** Return a CqRecord object given the record id
	 * @throws WvcmException */
	public CqRecord getRecordFromId(String recordId) throws WvcmException {
		CqRecord rec = null;
		StpLocation uri = provider.stpLocation( recordId );
		rec = provider.cqRecord( uri );
		// The provider may return null for the location; only a non-null proxy gets the
		// RECORD_PROPERTIES read, and null is passed straight back.
		if ( rec != null )
			rec = (CqRecord)rec.doReadProperties(RECORD_PROPERTIES);		
		return rec;
	}

	/** Return a CqRecord object given the record id with no properties being pre-fetched. Direct calls to read properties will be required on other properties, before calling update */
	public CqRecord getRecordFromIdNoProperties(String recordId) {
		CqRecord rec = null;
		// A failure to build the proxy is printed and gives null, so callers must check the result
		// before reading or writing.
		try {
			StpLocation uri = provider.stpLocation( recordId );
			rec = provider.cqRecord( uri );
		} catch (WvcmException e) {
			e.printStackTrace();
		}
		return rec;
	}
	
	/**
	 * JOURNAL fields are left out. RESOURCE values keep only the last segment of their location. A
	 * null value leaves the string value unset. A failed read is printed and rethrown.
	 */
	public List<CQRecordAttribute> getAllAttributes(String recordId) throws WvcmException {
		List<CQRecordAttribute> attrs = new ArrayList<CQRecordAttribute>();
		// Reads the whole RECORD_PROPERTIES snapshot once, then walks ALL_FIELD_VALUES without
		// further reads.
		StpLocation uri = provider.stpLocation( recordId );
		CqRecord rec = provider.cqRecord( uri );
		if ( rec != null ) {
			try {
				rec = (CqRecord)rec.doReadProperties(RECORD_PROPERTIES);
			} catch (WvcmException e) {
				e.printStackTrace();
				throw e;
			}
		}
		for(Iterator<?> i = rec.getAllFieldValues().iterator(); i.hasNext();) {
		    CqFieldValue cqv = (CqFieldValue)i.next();
		    CQRecordAttribute attribute = new CQRecordAttribute();
		    CqRecord.FieldName fieldName = cqv.getFieldName();
		    String fieldType = cqv.getFieldType().toString();
		    // Types are compared by their toString text, so "JOURNAL" and "RESOURCE" must match
		    // the enum names exactly.
		    if(fieldType.compareTo("JOURNAL") == 0) continue;
		    attribute.setName(fieldName);
		    attribute.setAttrType(fieldType);
		    if(cqv.getValue() != null) {
		    	String fieldValue = cqv.getValue().toString();
		        if(fieldType.compareTo("RESOURCE") == 0) {
		        	// A resource value is parsed back into a location so only its last path
		        	// segment is stored, for example a reference whose location ends in "/admin"
		        	// becomes "admin".
		        	StpLocation resource = provider.stpLocation(fieldValue);
		            attribute.setStringValue(resource.lastSegment());
		        } else {
		        	attribute.setStringValue( fieldValue );
		        }
		    }
		    attrs.add(attribute);
		}
		return attrs;
	}
	
	/**
	 * Nests the caller's request under the current user's subscribed databases so one
	 * doGetDbSetList call returns every database with the requested properties already filled in.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public ResourceList<CqUserDb> getUserDbList(PropertyRequestItem.PropertyRequest pr) throws WvcmException {
        PropertyRequestItem.PropertyRequest pr2 = new PropertyRequestItem.PropertyRequest(new PropertyRequestItem[] {
            CqDbSet.CURRENT_USER.nest(new PropertyRequestItem[] {
                CqUser.SUBSCRIBED_DATABASES.nest(new PropertyRequestItem[] {
                    pr
                })
            })
        });
        // Starts from an empty resource list built by the provider so the databases of all sets
        // can be merged into one list.
        ResourceList dbs = provider.resourceList(new Resource[0]);
        java.util.Collection<?> dbSet = provider.doGetDbSetList(pr2);
        for(Iterator<?> dbSetIter = dbSet.iterator(); dbSetIter.hasNext();)
        {
            CqDbSet dbSetEntry = (CqDbSet)dbSetIter.next();
            // A database set that reported a resource error is skipped instead of failing the
            // whole listing; its databases are simply missing from the result.
            if(dbSetEntry.getResourceError() == null)
                dbs.addAll(dbSetEntry.getCurrentUser().getSubscribedDatabases());
        }

        return dbs;
    }
	
	/**
	 * Reads only the location and history fields of the record, then returns the export strings of
	 * the first history field, or null when the record has no history fields.
	 */
	public String[] getRecordHistory( String recordId ) throws WvcmException {
		StpLocation uri = provider.stpLocation( recordId );
		CqRecord rec = provider.cqRecord( uri );
		PropertyRequestItem.PropertyRequest pr = new PropertyRequestItem.PropertyRequest( new PropertyRequestItem[] { 
					CqRecord.USER_FRIENDLY_LOCATION, 
					CqRecord.HISTORY_FIELDS.nest( new PropertyRequestItem[] { 
							StpProperty.VALUE.nest( new PropertyRequestItem[] { HISTORY_PROPERTIES } ) 
					} )
				} );
		if ( rec != null )
			rec = (CqRecord)rec.doReadProperties(pr);
		List<?> histFields = rec.getHistoryFields();
		if ( histFields != null && !histFields.isEmpty() ) {
			CqHistoryFieldValue cqhistFieldVal = (CqHistoryFieldValue)histFields.get( 0 );
			String[] hists =  cqhistFieldVal.getHistoriesForExport();
			return hists;
		}			
		return null;		
	}

	/**
	 * Fetches location, display name and database name, then rewrites each database's location to
	 * its user-friendly form before returning.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public ResourceList<CqUserDb> getUserDbList() throws WvcmException {
		ResourceList dbList = getUserDbList( new PropertyRequestItem.PropertyRequest( new PropertyRequestItem[] {
                CqUserDb.USER_FRIENDLY_LOCATION, 
                CqUserDb.DISPLAY_NAME,
                CqUserDb.DATABASE_NAME
		} ) );
		dbList = setUserFriendlyLocation(dbList);
        return dbList;
	}
	
	/**
	 * Lists database names through their toString form; on failure the exception is printed and
	 * the list returned stays empty, never null.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List<String> getUserDbListAsString() {
		List<String> dbNames = new ArrayList<String>();
		try {
			ResourceList dbList = getUserDbList( new PropertyRequestItem.PropertyRequest( new PropertyRequestItem[] {
	                CqUserDb.USER_FRIENDLY_LOCATION, 
	                CqUserDb.DISPLAY_NAME,
	                CqUserDb.DATABASE_NAME
			} ) );
	        for ( int i = 0; i < dbList.size(); i++ ) {
	        	CqUserDb db = (CqUserDb)dbList.get( i );
	        	dbNames.add( db.toString() );
	        }
		} catch (WvcmException e) {
			e.printStackTrace();
		}
		
		return dbNames;
	}
	
	/**
	 * Rewrites the location of each resource in place and returns the same list. The update clause
	 * of the for loop runs modifyLocation after each element is assigned, so every element must
	 * already carry USER_FRIENDLY_LOCATION.
	 */
	@SuppressWarnings("unchecked")
    static <U extends StpResource> ResourceList<U> setUserFriendlyLocation(ResourceList<U> resList)
        throws WvcmException
    {
        StpResource res;
        // Loop order: the body assigns res from the iterator, then the update clause moves that
        // resource to its user-friendly location before hasNext is checked again.
        for(Iterator<?> iterator = resList.iterator(); iterator.hasNext(); res.modifyLocation(res.getUserFriendlyLocation()))
            res = (U)(StpResource)iterator.next();

        return resList;
    }

	/**
	 * Lists every record of a record type by querying a single visible display column whose path
	 * is the unique key; the null filter applies no conditions and rows run from 1 to
	 * Integer.MAX_VALUE.
	 */
	@SuppressWarnings("deprecation")
	public List<String> listRecords(String recordtypeName) throws WvcmException {
		StpLocation uri = provider.stpLocation( recordtypeName );
		CqRecordType rectype = provider.cqRecordType( uri );

		CqFieldDefinition fielddefs[] = new CqFieldDefinition[] { };
		CqQuery.DisplayField displayField = provider.buildDisplayField( fielddefs );
		// A display field built from an empty definition array has no path of its own; setting the
		// unique-key path makes the column show each record's key.
		displayField.setPath( CqQuery.UNIQUE_KEY_FIELD_PATH );
		displayField.setIsVisible( true );
		
		CqResultSet resultSet = rectype.doQuery( 
				new CqQuery.DisplayField[] { displayField }, 
					null, 1, Integer.MAX_VALUE, null );
		
		List<String> recordNames = new ArrayList<String>();
		while ( resultSet.hasNext() ) {
			CqRowData rowdata = (CqRowData)resultSet.next();
			// Each row is kept as its toString text; listRecordIds later cuts the record id out of
			// that text.
			recordNames.add( rowdata.toString() );
		}
		return recordNames;
	}
	
	/**
	 * Writes the given values to a record, optionally running the named action first. The list is
	 * reordered to follow the form's field order, field names are resolved where missing, all
	 * values are set, and one doWriteProperties commits them. An empty return means every value
	 * was written; otherwise the text collects the server errors and the names of the fields
	 * dropped on retry.
	 */
	@SuppressWarnings("unchecked")
	public String setAttributes(CqRecord rec, String actionName, List<CQRecordAttribute> attrList) throws WvcmException, InteropException
	{
        String invalidAttrFound = "";
        CqAction CQAction = null;
        // attrList will be re-arranged per action
        StpLocation recUri = rec.stpLocation();
        final String recId = recUri.toString();
        final PropertyRequestItem.PropertyRequest propertyRequest = new PropertyRequestItem.PropertyRequest(new PropertyRequestItem[] {
            CqRecord.RECORD_TYPE.nest(new PropertyRequestItem[] {
                CqRecordType.ACTION_LIST.nest(new PropertyRequestItem[] { CqAction.DISPLAY_NAME })
            })
        });
        // The record type's action list with display names is needed by findAction below when
        // actionName is given.
        rec = (CqRecord)rec.doReadProperties(propertyRequest);
        
        CqRecordType recType = rec.getRecordType();

		final PropertyRequestItem.PropertyRequest pr = new PropertyRequestItem.PropertyRequest(
				new PropertyRequestItem[] {
						CqExRecordType.DISPLAY_NAME,
						CqExRecordType.SUBMIT_FORM.nest(
							new PropertyRequestItem[] {
								new PropertyRequestItem.PropertyRequest( new PropertyRequestItem[] {
									CqExForm.FORM_DATA_AS_XML
								} )
							} ),
					    CqExRecordType.MODIFY_FORM.nest(
						    new PropertyRequestItem[] {
							    new PropertyRequestItem.PropertyRequest( new PropertyRequestItem[] {
								    	CqExForm.FORM_DATA_AS_XML
						    })
					    })								
				} );
		// Reads the extended record type once for both the submit and the modify form XML, so
		// either branch below can take its layout without another round trip.
		CqExRecordType exRecType = (CqExRecordType)recType.doReadProperties( pr );       
		CqExForm form = null;
    	String displayName = exRecType.getDisplayName();
    	List fieldOrder = new ArrayList();
		// With an action the record is switched to it and the modify form sets the order; without
		// one the submit form is used, which is the path createRecord takes for a new record.
		if(actionName != null) {
        	CqAction action = findAction( actionName, recType.getActionList() ); 
        	if ( action == null ) {
        		invalidAttrFound = invalidAttrFound + CqMessages.getString("unableToFindAction", actionName);
        		return invalidAttrFound;
        	}
        	rec.setAction( action );
			form = exRecType.getModifyForm();
			if(form != null)
	        	fieldOrder = FormXMLParser.getFormXMLParser().determineFieldOrder( 
	        			form.getFormDataAsXml(), 
	        			displayName );
		} else {
			form = exRecType.getSubmitForm();
			if(form != null)
	        	fieldOrder = FormXMLParser.getFormXMLParser().determineFieldOrder( 
	        			form.getFormDataAsXml(), 
	        			displayName );			
		}

        // Moves matching attributes to the front in form order, comparing names
        // case-insensitively; attributes not on the form keep their relative order after them.
        // Example: form [B, A] and list [A, C, B]: "b" is found at 2 and moved to 0 giving [B, A,
        // C], then "a" is found at 1 and stays, so the result is [B, A, C]. This reorders the
        // caller's list in place.
        int currPos = 0;
        for(int ij = 0; ij < fieldOrder.size(); ij++)
        {
            String fieldName = ((String)fieldOrder.get(ij)).toLowerCase();
            for(int jk = currPos; jk < attrList.size(); jk++)
            {
                if(fieldName.compareTo((attrList.get(jk)).getName().toLowerCase()) == 0)
                {
                    CQRecordAttribute attrFound = attrList.get(jk);
                    attrList.remove(jk);
                    attrList.add(currPos, attrFound);
                    currPos++;
                    break;
                }
            }
        }
        
        try
        {
            for(int index = 0; index < attrList.size(); index++)
            {
                CQRecordAttribute attribute = attrList.get(index);
                CQRecordAttribute attribute1 = attrList.get(index);
                // Attributes without a resolved field name cost one server read each in
                // getFieldNameForAttribute; a name that resolves to null is skipped and nothing is
                // set for it.
                if(attrList.get(index).getCqRecordFieldName() == null)
                {
                    CqRecord.FieldName fieldName = getFieldNameForAttribute(provider, recId, attribute.getName());
                    if(fieldName == null)
                    	continue;
                    attribute1.setName(fieldName);
                }
                
                    // Values are only staged on the proxy here; nothing reaches the server until
                    // doWriteProperties.
                    rec.setProperty(attrList.get(index).getCqRecordFieldName(), attrList.get(index).getStringValue());
            }

            // Commits every staged value in one write; any failure, whether from the server or
            // from resolving names above, falls into the handler below.
            rec.doWriteProperties(null);
        }
        catch(Exception e)
        {
            // collect the field names the server rejected and retry without them
            invalidAttrFound = e.toString();
            // Scanner delimiters are regular expressions, so the dot in "CqRecord." matches any
            // character. The text before the first match is discarded, and in each later chunk the
            // text up to the first single quote is taken as a rejected field name. A message
            // containing "CqRecord.Owner' ... CqRecord.Priority' ..." gives {owner, priority}.
            Scanner sc = new Scanner(invalidAttrFound);
            sc.useDelimiter("CqRecord.");
            sc.next();
            boolean invalidAttrsFound = false;
            Set<String> hashSet = new HashSet<String>();
            while(sc.hasNext()) 
            {
                String str = sc.next();
                int quote = str.indexOf("'");
                if(quote < 0)
                    continue;
                String field = str.substring(0, quote);
                hashSet.add(field.toLowerCase());
            }
            // When no field name could be parsed the exception is only printed, and the method
            // returns the exception text as its error report.
            if(!hashSet.isEmpty())
            {
                List<CQRecordAttribute> newAttrList = new ArrayList<CQRecordAttribute>();
                for(int kj = 0; kj < attrList.size(); kj++)
                    if(!hashSet.contains(attrList.get(kj).getName().toLowerCase()))
                    {
                        newAttrList.add(attrList.get(kj));
                    } else
                    {
                        invalidAttrsFound = true;
                    }

                // Names were parsed but none is in the list, so dropping them cannot change the
                // outcome; the failure is raised as WRITE_FAILED instead of retrying.
                if(!invalidAttrsFound)
                    throw new WvcmException(invalidAttrFound, WvcmException.ReasonCode.WRITE_FAILED);
                // Retries with the rejected attributes removed and appends the retry's own report.
                // Each retry has at least one attribute fewer, so the recursion ends.
                invalidAttrFound = invalidAttrFound + "\n" + CqMessages.getString("invalidAttrFound", hashSet.toString()) + "\n" + setAttributes(rec, actionName, newAttrList);
            }
            e.printStackTrace();
        }
        return invalidAttrFound;
    }

    /**
     * Builds a bare proxy for the named record and delegates; the overload above reads the
     * properties it needs itself.
     */
    @SuppressWarnings("deprecation")
	public String setAttributes(String recordName, String actionName, List<CQRecordAttribute> attrList)
        throws WvcmException, InteropException
    {
        StpLocation uri = provider.stpLocation(recordName);
        CqRecord record = provider.cqRecord(uri);
        return setAttributes(record, actionName, attrList);
    }
	
	/**
	 * Asks the server for the field's NAME property under the given attribute name and returns the
	 * field name the server reports back. The parameter provider is the one used here, not the
	 * instance field.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked", "deprecation" })
	public CqRecord.FieldName<String> getFieldNameForAttribute( CqProvider provider, 
			String recordId, String attrName ) throws WvcmException {
	    CqRecord.FieldName<String> fieldName =
	            new CqRecord.FieldName<String>( attrName );
		PropertyRequestItem.PropertyRequest pr1 = new PropertyRequestItem.PropertyRequest( new PropertyRequestItem[] { 
				fieldName.nest( new PropertyRequestItem[] { 
						new PropertyRequestItem.PropertyRequest( new PropertyRequestItem[] { 
								CqFieldValue.NAME
						} )
				} ) } );
		
		// A failed read is printed and rethrown.
		CqRecord rec = provider.cqRecord( provider.stpLocation( recordId ) );
		if ( rec != null ) {
			try {
				rec = (CqRecord) rec.doReadProperties(pr1);
			} catch (WvcmException e) {
				e.printStackTrace();
				throw e;
			}
		}
		// getFieldInfo needs the nested read above to have been done for the same FieldName; its
		// result supplies the name actually stored on the record.
		CqFieldValue fieldVal = rec.getFieldInfo(fieldName);
	    return fieldVal.getFieldName();
	}
	
	/**
	 * Attaches the file at its absolute path to the given attachment folder and delivers at once
	 * with DELIVER_ALL.
	 */
	public void uploadAttachment( String recordId, String attachmentFolderId, String fileName, 
			String displayName, File file ) throws WvcmException {
		StpLocation uri = provider.stpLocation( recordId );
		CqRecord rec = provider.cqRecord( uri );
		
		StpLocation childFolderUri = provider.stpLocation( 
				attachmentFolderId );
		// The new attachment is addressed as a child named "new" plus the current time in
		// milliseconds, so two uploads in the same folder get different child names unless they
		// fall in the same millisecond.
		StpLocation childAttachmentUri =  (StpLocation)childFolderUri.child("new" + System.currentTimeMillis());
		CqAttachment cqAttachment = rec.cqProvider().cqAttachment( 
				childAttachmentUri );
		cqAttachment.doCreateAttachment( file.getAbsolutePath(), null, CqProvider.DELIVER_ALL );
	}
	
	/**
	 * Reads all attachments of a folder with ATTACHMENT_PROPERTIES, then returns them with their
	 * locations rewritten to the user-friendly form.
	 */
	public List<CqAttachment> listAttachments( String attachmentFolderName ) throws WvcmException {
		StpLocation uri = provider.stpLocation( attachmentFolderName );
		CqAttachmentFolder attFolder = provider.
		cqAttachmentFolder( uri );
		PropertyRequestItem.PropertyRequest propertyRequest = ATTACHMENT_PROPERTIES;
		
		attFolder = (CqAttachmentFolder)attFolder.doReadProperties( propertyRequest );
		ResourceList atts = (ResourceList) attFolder.getProperty( 
				CqAttachmentFolder.ATTACHMENT_LIST );
		return setUserFriendlyLocation( atts );
	}

	/**
	 * Runs a saved query by its location and returns the location of the record behind each row;
	 * every row is fetched, from 1 to Integer.MAX_VALUE, with no extra filters.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<String> runQuery( String queryName ) throws WvcmException {
		CqQuery cqQuery = provider.buildProxy(CqQuery.class,  queryName );
		CqResultSet resultSet = cqQuery.doExecute( 1, Integer.MAX_VALUE, null,
						new CqQuery.FilterLeaf[] { } );

		List<String> names = new ArrayList<String>();
		if ( resultSet.hasNext() ) {
			for ( Iterator it = resultSet.iterator(); it.hasNext(); ) {
				CqRowData rowdata = (CqRowData)it.next();
				names.add( rowdata.getRecord().stpLocation().toString() );
			}
		}
		return names;
	}

	/**
	 * Collects records matched by a saved query whose modifiedField is empty. Each result maps the
	 * record's location to one attribute per entry of fieldNames, in the same order, followed by a
	 * lastModified attribute. Field names may be dotted paths.
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String, List<CQRecordAttribute>> runMigrateQuery( String queryName, String modifiedField, 
			List<String> fieldNames ) throws WvcmException {
		HashMap<String, List<CQRecordAttribute>> recordNames = new HashMap<String, List<CQRecordAttribute>>();
		
		CqQuery cqQueryWithoutProp = provider.buildProxy(CqQuery.class,  queryName );
		PropertyRequestItem.PropertyRequest prq = 
			new PropertyRequestItem.PropertyRequest(
			new PropertyRequestItem[] {
				CqQuery.FILTERING,
				CqQuery.DISPLAY_FIELDS,
				CqQuery.PRIMARY_RECORD_TYPE
		});
		
		// The saved query's filter and primary record type are read so the query can be rerun on
		// the record type with an extra condition added.
		CqQuery cqQuery = (CqQuery)cqQueryWithoutProp.doReadProperties(prq);
		
		PropertyRequestItem.PropertyRequest prq2 = new PropertyRequestItem.PropertyRequest (
				new PropertyRequestItem[] {
						CqRecordType.DISPLAY_NAME,
                        CqRecordType.USER_DB,
                        CqRecordType.FIELD_DEFINITIONS.nest(new PropertyRequestItem[] {
	                        CqFieldDefinition.DISPLAY_NAME,
	                        CqFieldDefinition.FIELD_TYPE})
				});		
		CqRecordType cqRt1 = (CqRecordType)cqQuery.getPrimaryRecordType();
		// Field definitions with display names must be loaded here because buildFieldPath and
		// buildDisplayField look fields up in them without reading anything else.
		CqRecordType cqRt = (CqRecordType)cqRt1.doReadProperties(prq2);
		
		CqQuery.DisplayField keyField = provider.buildDisplayField(new CqFieldDefinition[0]);
		keyField.setPath( CqQuery.UNIQUE_KEY_FIELD_PATH );
		keyField.setIsVisible(true);

		// Column 0 is always the unique key, so field i of fieldNames sits in column i+1 of every
		// row and of the column type array.
		CqQuery.DisplayField[] displfields = new CqQuery.DisplayField[fieldNames.size() + 1];
		displfields[0] = keyField;
		for ( int i = 0; i < fieldNames.size(); i++ ) {
			displfields[i+1] = buildDisplayField( cqRt, fieldNames.get( i ) );
		}
		
		CqFieldDefinition fldPath[] = buildFieldPath(cqRt, modifiedField);
		CqQuery.FilterLeaf conditions[] = { new CqQuery.FilterLeaf[] {
				provider.buildFilterLeaf(fldPath, CqQuery.Filter.Operation.IS_NULL,   new Object[] {  })
			}[0] };

		// AND-combines the saved query's own filter with the IS_NULL test on modifiedField.
		CqQuery.Filter filterNode = provider.buildFilterNode(CqQuery.Filter.Operation.CONJUNCTION, new CqQuery.Filter[] {
				cqQuery.getFiltering(), conditions[0]
		});
		CqResultSet rs = cqRt.doQuery( displfields, filterNode, 1, Integer.MAX_VALUE, null );
		while ( rs.hasNext() ) {
			List<CQRecordAttribute> singleRecord = new ArrayList<CQRecordAttribute>();
			CqRowData keyData = (CqRowData)rs.next();
			CqQuery.DisplayField.FieldType [] fTypes = rs.getColumnTypes();
			String[] fieldVals = (String[])keyData.getStrings();
			for ( int i = 0; i < fieldNames.size(); i++ ) {
				CQRecordAttribute attrData = new CQRecordAttribute();
				attrData.setAttrStringName( fieldNames.get( i ) );
				// An empty or null cell gives a null value; a REFERENCE cell is reduced to the
				// name its Selector parses out of the raw text; any other cell is kept as
				// returned.
				String val = null;
				if ( fieldVals[i+1] != null &&
				  	fieldVals[i+1].length() > 0 ) {
					if ( fTypes[i+1] == CqQuery.DisplayField.FieldType.REFERENCE ) {
						Selector sel = new Selector( fieldVals[ i + 1 ] );
						if ( sel != null )
							val = sel.getName();
					} else {
						val = fieldVals[ i + 1 ];
					}
				}
				attrData.setStringValue( val );
				singleRecord.add( attrData );
			}
			String recName = keyData.getRecord().stpLocation().toString();			
			// One further server read per row fetches the last-modified time, so the cost grows
			// with the number of matches.
			Date d = getLastModifiedTime( recName ).getTime();
			CQRecordAttribute attrData = new CQRecordAttribute();
			attrData.setAttrStringName( "lastModified" );
			attrData.setDateValue( d );
			singleRecord.add( attrData );
			recordNames.put( recName, singleRecord );
		}		
		// Clears the database context after the run and before returning the collected map.
		cqRt.getUserDb().doClearContext(null);
		return recordNames;
	}

	/**
	 * Reads the attachment's metadata, creates the target file, then streams the content into
	 * fileName. An IOException while creating the file gives null; otherwise the absolute path of
	 * the written file is returned.
	 */
	@SuppressWarnings("deprecation")
	public String getAttachment( String attachmentURI, String fileName ) throws WvcmException {
		StpLocation uri = provider.stpLocation( attachmentURI );
		CqAttachment cqAttachment = provider.cqAttachment( uri );
		PropertyRequestItem.PropertyRequest prq =
			new PropertyRequestItem.PropertyRequest(
			new PropertyRequestItem[] {
					CqAttachment.DISPLAY_NAME,
					CqAttachment.FILE_NAME,
					CqAttachment.FILE_SIZE,
					CqAttachment.DESCRIPTION,
					CqAttachment.LAST_MODIFIED,
					CqAttachment.USER_FRIENDLY_LOCATION
			});
		cqAttachment = (CqAttachment)cqAttachment.doReadProperties( prq );
		File fstream = new File( fileName );
		try {
			fstream.createNewFile();
			cqAttachment.doReadContent(fileName, null);
		} catch (IOException e) {
			return null;
		}
		return fstream.getAbsolutePath();
	}
		
	/** get the record submit time. this is read from the history information
	 * @param recordId
	 * @return Calendar object
	 * @throws WvcmException
	 * @throws CQException
	 */
	public Calendar getSubmitTime( String recordId ) throws WvcmException, CQException {
		// Takes the submit time from the first history entry; null when the record has no history.
		String[] histories = getRecordHistory( recordId );
		if ( histories == null || histories.length == 0 ) {
			return null;
		}
		
		String hist = histories[0];
		// The entry is split on tabs and each token is tried against the first pattern of
		// DATE_FORMATS; the first token that parses is the result. parse accepts a token whose
		// start matches and ignores trailing text.
		StringTokenizer stokenize = new StringTokenizer( hist, "\t" );
		// Stays at epoch 0 only when the entry has no tokens at all, since a non-empty entry
		// either parses a token or returns null.
		Date lastModified = new Date(0);
		
		while ( stokenize.hasMoreTokens() ) {
			String time = stokenize.nextToken();
			SimpleDateFormat format = new SimpleDateFormat( DATE_FORMATS[0] );
			try {
				lastModified = format.parse( time );
				break;
			} catch (ParseException e) {
				// A token that fails to parse moves on to the next one; when the last token also
				// fails the method returns null instead of a default time.
				if ( stokenize.hasMoreTokens() )
					continue;
				else {
					return null;
				}
			}
		}		
		Calendar cal = new GregorianCalendar();
		cal.setTime( lastModified );
		return cal;
	}
	
	/** return the last modified time for a CQ record 
	 * 
	 * @param recordId
	 * @return Calendar object
	 * @throws WvcmException
	 */
	public Calendar getLastModifiedTime( String recordId ) throws WvcmException {
		StpLocation uri = provider.stpLocation( recordId );
		CqRecord rec = provider.cqRecord( uri );
		PropertyRequestItem.PropertyRequest prq = 
			new PropertyRequestItem.PropertyRequest(
			new PropertyRequestItem[] {
					CqRecord.LAST_MODIFIED
			});
		// Reads only LAST_MODIFIED, then wraps the date in a calendar in the JVM's default time
		// zone.
		rec = (CqRecord)rec.doReadProperties( prq );

		Date lastModified = rec.getLastModified();	
		Calendar cal = new GregorianCalendar();
		cal.setTime( lastModified );
		return cal;
	}
	
	/**
	 * Parses with the given pattern and returns null, rather than epoch 0, on a parse failure.
	 */
	private Date parse( String value, String format ) {
		Date lastModified = new Date(0);
		SimpleDateFormat sdf = new SimpleDateFormat( format );
		try {
			lastModified = sdf.parse( value );
		} catch (ParseException e) {
			return null;
		}
		return lastModified;
	}
	
	/**
	 * Builds a record type proxy from the given location and returns its full ACTION_LIST; no
	 * filtering by state or permission is done here.
	 */
	public ResourceList<CqAction> getLegalAccessibleActions( String recordURI ) throws WvcmException {
		StpLocation uri = provider.stpLocation( recordURI );
		CqRecordType recType = provider.cqRecordType( uri );
        final PropertyRequestItem.PropertyRequest propertyRequest = new PropertyRequestItem.PropertyRequest(new PropertyRequestItem[] {
            CqRecordType.ACTION_LIST
        });
        recType = (CqRecordType)recType.doReadProperties(propertyRequest);
        return recType.getActionList();
	}
	
	/**
	 * Returns the display names of the actions of type MODIFY for one record type of the given
	 * database.
	 */
	@SuppressWarnings("unchecked")
	public List<String> getModifyActions( String userDb, String recordType ) throws WvcmException {
		PropertyRequestItem.PropertyRequest prq = 
			new PropertyRequestItem.PropertyRequest(new PropertyRequestItem[] {
					CqUserDb.RECORD_TYPE_SET.nest(
							new PropertyRequestItem[] {
								CqRecordType.DISPLAY_NAME
							})
			});
		StpLocation uri = provider.stpLocation( userDb );
		CqUserDb cqUserDb = provider.cqUserDb( uri );
		cqUserDb = (CqUserDb)cqUserDb.doReadProperties( prq );

		ResourceList rtList = cqUserDb.getRecordTypeSet();		
		// Matches the record type by display name ignoring case; an unknown name throws
		// IllegalArgumentException from findRecordType instead of returning null.
		CqRecordType cqRecType = findRecordType( recordType, rtList );		
		PropertyRequestItem.PropertyRequest prq2 = 
			new PropertyRequestItem.PropertyRequest(
			new PropertyRequestItem[] {
					CqRecordType.ACTION_LIST.nest(
								new PropertyRequestItem[] {
									CqAction.TYPE, CqAction.DISPLAY_NAME
								})
			});
		cqRecType = (CqRecordType)cqRecType.doReadProperties( prq2 );
		ResourceList<CqAction> actionList = cqRecType.getActionList();
		List<String> modifyActionNames = new ArrayList<String>();
		for ( int i = 0; i < actionList.size(); i++ ) {
			CqAction action = (CqAction)actionList.get( i );
			if ( action.getType().compareTo( CqAction.Type.MODIFY ) == 0 ) {
				modifyActionNames.add( action.getDisplayName() );
			}
		}
		return modifyActionNames;
	}	
	
	/**
	 * Describes each action of the record type with its source states, destination state and
	 * display name; each action costs its own server read.
	 */
	@SuppressWarnings("unchecked")
	public List<CQStateAction> getStateActions( String recordURI ) throws WvcmException {
		List<CQStateAction> stateActions = new ArrayList<CQStateAction>();
		ResourceList<CqAction> actList = getLegalAccessibleActions( recordURI );
		for ( int i = 0; i < actList.size(); i++ ) {
			CqAction act = (CqAction)actList.get( i );
			act = (CqAction)act.doReadProperties(
				new PropertyRequestItem.PropertyRequest(
				new PropertyRequestItem[] {
					CqAction.SOURCE_STATE_LIST,
					CqAction.DESTINATION_STATE,
					CqAction.DISPLAY_NAME
				}));
			List<String> srcStates = act.getSourceStateList();
			CQStateAction stateAction = new CQStateAction();
			stateAction.sourceStates.addAll( srcStates );
			stateAction.setName( act.getDisplayName() );
			stateAction.setAction( act );
			stateAction.setDestinationState( act.getDestinationState() );
			
			stateActions.add( stateAction );
		}
		return stateActions;
	}
	
	/**
	 * Runs an action on a record without changing any field: the action is set on a fresh proxy
	 * and written with DELIVER, and the RECORD_PROPERTIES snapshot is fetched back.
	 */
	@SuppressWarnings("deprecation")
	public void doAction( String recordURI, CqAction action ) throws WvcmException {
		StpLocation uri = provider.stpLocation( recordURI );
		CqRecord rec = provider.cqRecord( uri );
		CqRecord rec1 = (CqRecord)rec.setAction( action );
		rec1.doWriteProperties( RECORD_PROPERTIES, CqProvider.DELIVER );		
	}
	
	/**
	 * Reads only STATE_NAME and returns the record's current state name.
	 */
	public String getRecordState( String recordURI ) throws WvcmException {
		StpLocation uri = provider.stpLocation( recordURI );
		CqRecord rec = provider.cqRecord( uri );
		PropertyRequestItem.PropertyRequest prq = 
			new PropertyRequestItem.PropertyRequest(
			new PropertyRequestItem[] {
					CqRecord.STATE_NAME
			});
		rec = (CqRecord)rec.doReadProperties( prq );
		return rec.getStateName();

	}
	
	/**
	 * Same as the five-argument form with no values supplied for mandatory fields.
	 */
	public CqRecord createRecord( CqUserDb userDb, String recordType, 
			String defaultNameField, List<CQRecordAttribute> attrList) throws WvcmException, InteropException {
		return( createRecord(userDb,  recordType,  defaultNameField,  attrList, null));
	}
	
	/**
	 * Creates a record of the first record type whose display name occurs inside recordType, fills
	 * it through setAttributes with the submit form order, and delivers it. Returns null when no
	 * record type matches. Missing mandatory fields may be filled from stateAttrList.
	 */
	@SuppressWarnings("unchecked")
	public CqRecord createRecord( CqUserDb userDb, String recordType, 
			String defaultNameField, List<CQRecordAttribute> attrList, HashMap<String, String> stateAttrList ) 
					throws WvcmException, InteropException {

		CqRecord cqRecord = null;
		PropertyRequestItem.PropertyRequest pr = 
			new PropertyRequestItem.PropertyRequest(new PropertyRequestItem[] {
				CqUserDb.RECORD_TYPE_SET.nest(
					new PropertyRequestItem[] { RECORD_TYPE_PROPERTIES })
			});
		// The record types are read with RECORD_TYPE_PROPERTIES so their locations can be made
		// user-friendly and their display names compared.
		userDb = (CqUserDb) userDb.doReadProperties(pr);
		ResourceList<CqRecordType> rectypes = setUserFriendlyLocation(userDb.getRecordTypeSet());
		for ( int i = 0; i < rectypes.size(); i++ ) {
			// Substring match in list order, not equality: for example "SubTask" also matches a
			// type named "Task" if that type comes first.
			if ( recordType.indexOf( rectypes.get(i).getDisplayName() ) >= 0 ) {
				StpLocation recordTypeLocation = rectypes.get(i).getUserFriendlyLocation();
				StpLocation uri = (StpLocation)recordTypeLocation.child( "new" );
				cqRecord = provider.cqRecord(uri);		
				// HOLD keeps the new record open on the server so the values can be set before
				// doDeliver; RECORD_PROPERTIES brings back requiredness for every field.
				cqRecord = (CqRecord) cqRecord
						.doCreateRecord( RECORD_PROPERTIES, 
								CqProvider.HOLD );				
				
				
				if ( stateAttrList != null ) {
					List<?> s = cqRecord.getAllFieldValues();
					for ( Iterator<?> it = s.iterator(); it.hasNext(); ) {
						CqFieldValue fieldVal = (CqFieldValue)it.next();
						CqFieldDefinition.Requiredness requiredNessState = fieldVal.getRequiredness();
						// Only MANDATORY fields are looked up in stateAttrList, by field name; a
						// match is appended to the caller's attrList as a new attribute.
						if ( CqFieldDefinition.Requiredness.MANDATORY.equals( requiredNessState ) ) {
							// check the hashmap and fill the blank
							String stateAttr = stateAttrList.get( fieldVal.getName() );
							if ( stateAttr != null ) {
								CQRecordAttribute attr = new CQRecordAttribute();
								attr.setStringValue( stateAttr );
								attr.setAttrStringName( fieldVal.getName() );
								attrList.add( attr );
							}
						}
					}
				}
				
				// A field the server refused leaves the held record undelivered.
				String invalidAttrFound = setAttributes(cqRecord, null, attrList);
				if ( invalidAttrFound.length() > 0 )
					throw new WvcmException( invalidAttrFound, WvcmException.ReasonCode.WRITE_FAILED );
				// Delivery happens only after setAttributes reported no rejected fields.
				cqRecord.doDeliver(null);
				return cqRecord;
			}
		}
		return null;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<String> listRecordIds( String recordType ) {
		List<String> recordIds = new ArrayList<String>();
		List<String> recordNames = null;
		try {
			recordNames = listRecords( recordType );
		} catch (WvcmException e) {
			e.printStackTrace();
			return recordIds;
		}
		for ( int i = 0; i < recordNames.size(); i++ ) {
			String key = recordNames.get( i );
			// Keeps each row text from the first "cq" up to, but not including, its last
			// character; every row text must contain "cq", or substring throws.
			recordIds.add( key.substring( key.indexOf( "cq" ), key.length() - 1 )  );
		}
		return recordIds;
	}
	
	/**
	 * Same as runMigrateQuery without a saved query: every record of the type whose modifiedField
	 * is empty, with the same map layout and trailing lastModified attribute.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public HashMap<String, List<CQRecordAttribute>> listNewRecordIds( String recordType, 
			String modifiedField, List<String> fieldNames ) throws WvcmException { 
		HashMap<String, List<CQRecordAttribute>> recordNames = new HashMap<String, List<CQRecordAttribute>>();
		
		StpLocation uri = provider.stpLocation( recordType );
		CqRecordType cqRt = provider.cqRecordType( uri );
		
		PropertyRequestItem.PropertyRequest prq2 = new PropertyRequestItem.PropertyRequest (
				new PropertyRequestItem[] {
						CqRecordType.DISPLAY_NAME,
                        CqRecordType.USER_DB,
                        CqRecordType.FIELD_DEFINITIONS.nest(new PropertyRequestItem[] {
	                        CqFieldDefinition.DISPLAY_NAME,
	                        CqFieldDefinition.FIELD_TYPE})
				});		
		cqRt = (CqRecordType)cqRt.doReadProperties(prq2);		
		
		CqQuery.DisplayField keyField = provider.buildDisplayField(new CqFieldDefinition[0]);
		keyField.setPath( CqQuery.UNIQUE_KEY_FIELD_PATH );
		keyField.setIsVisible(true);

		CqQuery.DisplayField[] displfields = new CqQuery.DisplayField[fieldNames.size() + 1];
		displfields[0] = keyField;
		for ( int i = 0; i < fieldNames.size(); i++ ) {
			displfields[i+1] = buildDisplayField( cqRt, fieldNames.get( i ) );
		}
		
		// modifiedField may be a dotted path; each segment is looked up among this record type's
		// field definitions.
		CqFieldDefinition fldPath[] = buildFieldPath(cqRt, modifiedField);
		CqQuery.FilterLeaf conditions[] = { new CqQuery.FilterLeaf[] {
				provider.buildFilterLeaf(fldPath, CqQuery.Filter.Operation.IS_NULL,   new Object[] {  })
			}[0] };

       // The single IS_NULL leaf is the whole filter here; nothing else restricts the records.
       CqResultSet rs = cqRt.doQuery( displfields, conditions[0], 1, Integer.MAX_VALUE, null );
		while ( rs.hasNext() ) {
			List<CQRecordAttribute> singleRecord = new ArrayList<CQRecordAttribute>();
			CqRowData keyData = (CqRowData)rs.next();
			CqQuery.DisplayField.FieldType [] fTypes = rs.getColumnTypes();
			String[] fieldVals = (String[])keyData.getStrings();
			for ( int i = 0; i < fieldNames.size(); i++ ) {
				CQRecordAttribute attrData = new CQRecordAttribute();
				attrData.setAttrStringName( fieldNames.get( i ) );
				String val = null;
				if ( fieldVals[i+1] != null &&
				  	fieldVals[i+1].length() > 0 ) {
					if ( fTypes[i+1] == CqQuery.DisplayField.FieldType.REFERENCE ) {
						Selector sel = new Selector( fieldVals[ i + 1 ] );
						if ( sel != null )
							val = sel.getName();
					} else {
						val = fieldVals[ i + 1 ];
					}
				}
				attrData.setStringValue( val );
				singleRecord.add( attrData );
			}
			String recName = keyData.getRecord().stpLocation().toString();			
			Date d = getLastModifiedTime( recName ).getTime();
			CQRecordAttribute attrData = new CQRecordAttribute();
			attrData.setAttrStringName( "lastModified" );
			attrData.setDateValue( d );
			singleRecord.add( attrData );
			recordNames.put( recName, singleRecord );
		}		
		cqRt.getUserDb().doClearContext(null);
		return recordNames;
	}

    /**
     * Splits a dotted name into one field definition per segment. Every segment is searched in the
     * same record type, so "A.B" gives [definition of A, definition of B] both taken from recType.
     * recType must have FIELD_DEFINITIONS with display names already read.
     */
    private static CqFieldDefinition[] buildFieldPath(CqRecordType recType, String fieldName)
            throws WvcmException
        {
	        // split takes a regular expression, so the dot is escaped to split on literal dots
	        // only.
	        String fieldNameTok[] = fieldName.split("\\.");
	        CqFieldDefinition fieldDefItems[] = new CqFieldDefinition[fieldNameTok.length];
	        for(int index = 0; index < fieldNameTok.length; index++)
	        {
	            String s1 = fieldNameTok[index];
	            if(recType == null)
	                throw new IllegalArgumentException(CqMessages.getString("noRecordTypeInfoAvailable", s1));
	            fieldDefItems[index] = findField(s1, recType.getFieldDefinitions());
	        }
	
	        return fieldDefItems;
        }

    /**
     * Case-insensitive lookup by display name that throws IllegalArgumentException when nothing
     * matches, so callers never get null.
     */
    private static CqFieldDefinition findField(String fieldName, ResourceList<?> fieldDefList) throws WvcmException {
        CqFieldDefinition fieldDef = null;
        for(int i = 0; i < fieldDefList.size(); i++)
        {
            fieldDef = (CqFieldDefinition)fieldDefList.get(i);
            if(fieldName.compareToIgnoreCase(fieldDef.getDisplayName()) == 0)
                return fieldDef;
        }

        throw new IllegalArgumentException(CqMessages.getString("cannotFindFieldName"));
    }

    /**
     * Case-insensitive lookup by display name; no match throws IllegalArgumentException instead of
     * returning null.
     */
    private static CqRecordType findRecordType(String recordType, ResourceList<?> recordTypeList)
        throws WvcmException
    {
        CqRecordType recType = null;
        for(int i = 0; i < recordTypeList.size(); i++)
        {
            recType = (CqRecordType)recordTypeList.get(i);
            if(recordType.compareToIgnoreCase(recType.getDisplayName()) == 0)
                return recType;
        }

        throw new IllegalArgumentException(CqMessages.getString("cannotFindRecordTypeName"));
    }

    /**
     * Case-insensitive lookup by display name; no match throws IllegalArgumentException, so
     * setAttributes never receives a null action from it.
     */
    private static CqAction findAction(String actionName, ResourceList<?> actionList)
        throws WvcmException
    {
        CqAction action = null;
        for(int i = 0; i < actionList.size(); i++)
        {
            action = (CqAction)actionList.get(i);
            if(actionName.compareToIgnoreCase(action.getDisplayName()) == 0)
                return action;
        }

        throw new IllegalArgumentException(CqMessages.getString("cannotFindActionName"));
    }

	
	/**
	 * Collects records of a type whose modifiedField and dateField are both set and, when dateTime
	 * is given, whose dateField is later than it. The map layout matches runMigrateQuery.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public HashMap<String, List<CQRecordAttribute>> getModifiedRecords( String recordType, 
			String modifiedField, String dateField, Date dateTime, 
			List<String> fieldNames ) throws WvcmException { 
		HashMap<String, List<CQRecordAttribute>> recordNames = new HashMap<String, List<CQRecordAttribute>>();
		
		StpLocation uri = provider.stpLocation( recordType );
		CqRecordType cqRt = provider.cqRecordType( uri );
		
		PropertyRequestItem.PropertyRequest prq2 = new PropertyRequestItem.PropertyRequest (
				new PropertyRequestItem[] {
						CqRecordType.DISPLAY_NAME,
                        CqRecordType.USER_DB,
                        CqRecordType.FIELD_DEFINITIONS.nest(new PropertyRequestItem[] {
	                        CqFieldDefinition.DISPLAY_NAME,
	                        CqFieldDefinition.FIELD_TYPE})
				});		
		cqRt = (CqRecordType)cqRt.doReadProperties(prq2);		
		
		CqQuery.DisplayField keyField = provider.buildDisplayField(new CqFieldDefinition[0]);
		keyField.setPath( CqQuery.UNIQUE_KEY_FIELD_PATH );
		keyField.setIsVisible(true);

		CqQuery.DisplayField[] displfields = new CqQuery.DisplayField[fieldNames.size() + 1];
		displfields[0] = keyField;
		for ( int i = 0; i < fieldNames.size(); i++ ) {
			displfields[i+1] = buildDisplayField( cqRt, fieldNames.get( i ) );
		}
		
		CqFieldDefinition fldPath[] = buildFieldPath(cqRt, modifiedField);
		CqFieldDefinition dateTimePath[] = buildFieldPath(cqRt, dateField);
		CqQuery.FilterLeaf conditions[] = {
				provider.buildFilterLeaf(fldPath, CqQuery.Filter.Operation.IS_NOT_NULL,   new Object[] {  }),
				provider.buildFilterLeaf(dateTimePath, CqQuery.Filter.Operation.IS_NOT_NULL,   new Object[] {  }),
				null
		};
		// The third slot is filled only when a cut-off time is given; otherwise it stays null in
		// the array passed to the conjunction.
		if ( dateTime != null ) {
			conditions[ 2 ] = provider.buildFilterLeaf(
					dateTimePath, CqQuery.Filter.Operation.IS_GREATER_THAN,   
					new Object[] { CqQuery.FilterLeaf.TargetType.DATE_TIME, dateTime });
		}

	    CqQuery.Filter fd = provider.buildFilterNode(CqQuery.Filter.Operation.CONJUNCTION, conditions);
       // Runs the AND of all conditions over every record of the type, rows 1 to
       // Integer.MAX_VALUE.
       CqResultSet rs = cqRt.doQuery( displfields, fd, 1, Integer.MAX_VALUE, null );
		while ( rs.hasNext() ) {
			List<CQRecordAttribute> singleRecord = new ArrayList<CQRecordAttribute>();
			CqRowData keyData = (CqRowData)rs.next();
			CqQuery.DisplayField.FieldType [] fTypes = rs.getColumnTypes();
			String[] fieldVals = (String[])keyData.getStrings();
			for ( int i = 0; i < fieldNames.size(); i++ ) {
				CQRecordAttribute attrData = new CQRecordAttribute();
				attrData.setAttrStringName( fieldNames.get( i ) );
				String val = null;
				if ( fieldVals[i+1] != null &&
				  	fieldVals[i+1].length() > 0 ) {
					if ( fTypes[i+1] == CqQuery.DisplayField.FieldType.REFERENCE ) {
						Selector sel = new Selector( fieldVals[ i + 1 ] );
						if ( sel != null )
							val = sel.getName();
					} else {
						val = fieldVals[ i + 1 ];
					}
				}
				attrData.setStringValue( val );
				singleRecord.add( attrData );
			}
			String recName = keyData.getRecord().stpLocation().toString();			
			Date d = getLastModifiedTime( recName ).getTime();
			CQRecordAttribute attrData = new CQRecordAttribute();
			attrData.setAttrStringName( "lastModified" );
			attrData.setDateValue( d );
			singleRecord.add( attrData );
			recordNames.put( recName, singleRecord );
		}		
		cqRt.getUserDb().doClearContext(null);
		return recordNames;
	}
	
	/**
	 * Builds a visible display column for a possibly dotted field name through buildFieldPath,
	 * using the provider of the given record type.
	 */
	@SuppressWarnings("deprecation")
	protected CqQuery.DisplayField buildDisplayField( CqRecordType recType, String name) throws WvcmException
    {
        Object spec = recType.stpProvider().cqProvider().buildDisplayField(new CqFieldDefinition[0]);
        ((CqQuery.DisplayField)spec).setIsVisible(true);
        CqFieldDefinition df[] = buildFieldPath(recType, name);
        ((CqQuery.DisplayField)spec).setPath(df);
        return ((CqQuery.DisplayField)spec);
    }

	/**
	 * Shifts an instant by the target zone's raw offset and, if the shifted instant falls in that
	 * zone's daylight time, by its DST savings too. With a target raw offset of -18,000,000 ms and
	 * daylight time in effect (+3,600,000), the date moves back four hours.
	 */
	public Date getLocalTimeFromGMTTime( Date date, String toTimeZoneName ) {
		Calendar calendar = Calendar.getInstance();
	    calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
	       
	    calendar.setTime(date);

	    // add local offset to put it in Local format
	    TimeZone toTimeZone = TimeZone.getTimeZone( toTimeZoneName );
	    // Adding milliseconds moves the instant itself; the GMT zone on the calendar does not
	    // change the arithmetic.
	    calendar.add(Calendar.MILLISECOND, toTimeZone.getRawOffset());
	    
	    Date date2 = calendar.getTime();

	    // add DLS time if necessary
	    int dlsOffset = 0;
	    // Daylight time is tested on the already shifted date, so a time near a zone's switch is
	    // judged on the local side.
	    if (toTimeZone.useDaylightTime() && toTimeZone.inDaylightTime(date2))
	    {
	        dlsOffset = toTimeZone.getDSTSavings();
	    }
	    calendar.add(Calendar.MILLISECOND, dlsOffset);

	    return calendar.getTime();
	} 
	
	/**
	 * Converts by taking off the local raw offset and any local DST, adding the remote raw offset,
	 * then adding remote DST if the result falls in it. Local +3,600,000 without DST and remote
	 * -18,000,000 give -21,600,000 at first; remote DST adds 3,600,000, so the net shift is five
	 * hours back.
	 */
	public Date getRemoteTimeFromLocalTime( Date date, String remoteTimeZoneName ) {
		TimeZone localTimeZone = TimeZone.getDefault();
		int localTimeOffsetinMillisec = localTimeZone.getRawOffset();
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int dlsOffset = 0;
	    if (localTimeZone.useDaylightTime() && localTimeZone.inDaylightTime(date))
	    {
	        dlsOffset = localTimeZone.getDSTSavings();
	    }		
	    TimeZone remoteTimeZone = TimeZone.getTimeZone( remoteTimeZoneName );
	    // The first term is multiplied by zero and adds nothing, so the shift is minus the local
	    // raw offset plus the remote raw offset minus the local DST.
	    calendar.add(Calendar.MILLISECOND, 
	    		localTimeOffsetinMillisec * 0 - localTimeOffsetinMillisec +
	    		remoteTimeZone.getRawOffset() - dlsOffset );
	    Date date2 = calendar.getTime();
	    int rdlsOffset = 0;
	    
	    // add DLS time if necessary
	    if (remoteTimeZone.useDaylightTime() && remoteTimeZone.inDaylightTime(date2))
	    {
	        rdlsOffset = remoteTimeZone.getDSTSavings();
	    }
	    // Remote DST is judged on the partly converted date, after the local offsets were removed.
	    calendar.add(Calendar.MILLISECOND, rdlsOffset);
	    return calendar.getTime();
	}
	
	/**
	 * Chooses the source of new records: the saved query when queryName is non-empty, otherwise
	 * every record of recordType.
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String, List<CQRecordAttribute>> getNewRecords( String recordType, 
			String queryName, String modifiedField, List<String> fieldNames ) {
		HashMap<String, List<CQRecordAttribute>> recordNames = 
			new HashMap<String, List<CQRecordAttribute>>();		
		// Without a modifiedField there is nothing to test for emptiness, so the method returns
		// null before any server call.
		if ( modifiedField == null || modifiedField.length() < 1 )
			return null;
		try {
			if ( queryName != null && queryName.length() >= 1 )
				recordNames = runMigrateQuery( queryName, modifiedField, fieldNames );
			else
				recordNames = ( HashMap<String, List<CQRecordAttribute>> )listNewRecordIds( recordType, modifiedField, fieldNames ); 
			if ( recordNames != null )
				return recordNames;
		} catch (WvcmException e) {
			e.printStackTrace();
			// On a server failure the map is still the empty one created above, because the
			// assignment never happened; so failure returns an empty map, not null.
			return recordNames;
		}		
		return null;
	}
	
	/**
	 * Reads one field's metadata and value and packs it into an attribute; returns null when the
	 * record proxy is null.
	 */
	@SuppressWarnings({ "rawtypes", "deprecation" })
	public CQRecordAttribute getAttrDataForFieldName(String recordName, 
			String fieldName) throws WvcmException {
		CqRecord.FieldName fName = new CqRecord.FieldName( fieldName );    
		PropertyRequestItem.PropertyRequest pr = new PropertyRequestItem.PropertyRequest( new PropertyRequestItem[] { 
				fName.nest( fieldMetaProperties ) 
				});
		
		CqRecord rec = provider.cqRecord( provider.stpLocation( recordName ) );

		if ( rec != null ) {
			rec = (CqRecord)rec.doReadProperties( pr );
			CQRecordAttribute attrList = new CQRecordAttribute();			
		    CqFieldValue cqv = (CqFieldValue)rec.getFieldInfo(fName);
		    CqRecord.FieldName fieldNameRetrieved = cqv.getFieldName();
		    String fieldType = cqv.getFieldType().toString();
		    try {
				// A maximum length outside the int range, such as 5,000,000,000, becomes -1, and
				// so does a failed read of the definition; anything else is stored as an int.
				long maxValue = cqv.getFieldDefinition().getMaximumStringLength();
				if ( maxValue > Integer.MAX_VALUE || maxValue < Integer.MIN_VALUE )
					attrList.setMaximumStringLength( -1 );
				else
					attrList.setMaximumStringLength( (int)maxValue );
			} catch (WvcmException e1) {
				attrList.setMaximumStringLength( -1 );
			}
		    attrList.setName(fieldNameRetrieved);
		    attrList.setAttrType( fieldType );
		    if(cqv.getValue() != null) {
		    	String fieldValue = cqv.getValue().toString();
		        attrList.setStringValue( fieldValue );
		    }
		    return attrList;
		}
		return null;
	}
	
	/**
	 * Turns every state name of every record type into an attribute whose name and id are both the
	 * state name and whose type is "SHORT_STRING". A state shared by two types appears twice.
	 * Returns null when a read fails.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List<CQRecordAttribute> getAllStates(String userDbName) {
		List<CQRecordAttribute> states = new ArrayList<CQRecordAttribute>();
		try {
            StpLocation uri = provider.stpLocation(userDbName);
            CqUserDb userDb = provider.cqUserDb(uri);
            userDb = (CqUserDb)userDb.doReadProperties(ALL_STATE_NAMES);
            for(Iterator<?> recTypeIter = userDb.getRecordTypeSet().iterator(); recTypeIter.hasNext();)
            {
            	CqRecordType recType = (CqRecordType)recTypeIter.next();
            	java.util.List<String> stateList = recType.getStateNameList();
            	for ( Iterator<String> iterator = stateList.iterator(); iterator.hasNext(); ) {
    	            CQRecordAttribute cqa = new CQRecordAttribute();
    	            String state = iterator.next();
    	            cqa.setAttrStringName( state );
    	            cqa.setAttrType( "SHORT_STRING" );
    	            cqa.setAttrStringId( state );
    	            states.add(cqa);
            	}
		    }
		} catch (WvcmException e) {
			e.printStackTrace();
			return null;
		}
		
		return states;
	}
	
	/**
	 * Reads the record's attachment folders and then each folder's user-friendly location with one
	 * more read per folder, returning those locations as strings.
	 */
	public List<String>getAttachmentFolder( CqRecord rec ) throws WvcmException {
        PropertyRequestItem.PropertyRequest propertyRequest = new PropertyRequestItem.PropertyRequest(new PropertyRequestItem[] {
                CqRecord.ATTACHMENT_FOLDERS
            });
        rec = (CqRecord)rec.doReadProperties( propertyRequest );
        ResourceList attachments = rec.getAttachmentFolders();
        List <String> al = new ArrayList <String> ();
        for ( int i = 0; i < attachments.size(); i++ ) {
        	CqAttachmentFolder attFolder = 
        		(CqAttachmentFolder)attachments.get( i );
            final PropertyRequestItem.PropertyRequest pr = new PropertyRequestItem.PropertyRequest(
            		new PropertyRequestItem[] {
                    CqAttachmentFolder.USER_FRIENDLY_LOCATION,
            });
            attFolder = (CqAttachmentFolder)attFolder.doReadProperties( pr );
        	al.add( attFolder.getUserFriendlyLocation().toString() );
        }
        return al;
	}

	/**
	 * Returns the display names of all record types of the given user database, read in one
	 * request.
	 */
	@SuppressWarnings("rawtypes")
	public List <String> getRecordTypes( String userDbId ) throws WvcmException {
		List <String> recordTypes = new ArrayList<String>();
		StpLocation uri = provider.stpLocation( userDbId );
		CqUserDb cqUserDb = provider.cqUserDb( uri );
		
		PropertyRequestItem.PropertyRequest prq = 
			new PropertyRequestItem.PropertyRequest(new PropertyRequestItem[] {
					CqUserDb.RECORD_TYPE_SET.nest(
							new PropertyRequestItem[] {
								CqRecordType.DISPLAY_NAME
							})
			});

		cqUserDb = (CqUserDb)cqUserDb.doReadProperties( prq );
		ResourceList rtList = cqUserDb.getRecordTypeSet();
		for ( Iterator it = rtList.iterator(); it.hasNext(); ) {
			CqRecordType rt = (CqRecordType)it.next();
			recordTypes.add( rt.getDisplayName() );
		}
		return recordTypes;
	}	
}
