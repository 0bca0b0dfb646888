/*
 * Declares the asynchronous client side of the change adapter service that the panels call to read
 * and write link, template and adapter configuration and to query time zone and database details.
 * Every method returns nothing at once and delivers its result or failure later through the
 * AsyncCallback passed as its last argument. The callback is the raw AsyncCallback type, so result
 * types are not fixed here and each caller has to know what a given call yields. Callers such as
 * LinkSettings wrap a target object or list box in a ServletCaller and pass it as that callback.
 */
package com.torlavex.integration.change.cqadapter.ui.client;

import com.google.gwt.user.client.rpc.AsyncCallback;

public interface IChangeAdapterServiceAsync
{
    // --------------------------------------
    // Interface for getting Server Time Zone
    // --------------------------------------
    public void getTimeZones( AsyncCallback callback );
    /**
     * The server time zone can be fetched both as a value and as an ID through separate calls,
     * each with its own callback.
     */
    public void getServerTimeZone( AsyncCallback callback );
    public void getServerTimeZoneID( AsyncCallback callback ); 
    
    // ---------------------------------------------------------------
    // Interface for getting lists for Change/Adapter TLogicLink objects
    // ---------------------------------------------------------------
	public void getLinkFiles( AsyncCallback callback );
	/**
	 * Takes one of the names that getLinkFiles returns; the adapter link, template and adapter
	 * template pairs below follow the same list-then-fetch pattern.
	 */
	public void getLinkObject( String linkFile, AsyncCallback callback );
	public void getAdapterLinkFiles( AsyncCallback callback );
    public void getAdapterLinkObject( String adapterLinkFile, AsyncCallback callback );
	public void getTemplateFiles( AsyncCallback callback );
	public void getTemplateObject( String templateFile, AsyncCallback callback );	
	public void getAdapterTemplateFiles( AsyncCallback callback );
    public void getAdapterTemplateObject( String adapterTemplateFile, AsyncCallback callback );    
	/**
	 * Takes a file path rather than a bare name; LinkSettings passes the link object's own file
	 * path here to reload the whole common data object after a save.
	 */
	public void getCommonDataObject( String filePath, AsyncCallback callback );
	
	// ---------------------------------------------------------
    // Interface for getting lists for Change/Adapter Attributes
    // ---------------------------------------------------------
	
	public void getAvailableDatabases( String userName, AsyncCallback callback );
    /**
     * Both lookups are keyed only by user name, unlike the attribute and state calls below, which
     * also need credentials.
     */
    public void getAvailableRoles( String userName, AsyncCallback callback );
    /**
     * Credentials travel with each call; no session state is kept on this interface.
     */
    public void getAllChangeAttributes( String roleName, 
                                        String attrFilePath, 
                                        String attrFileName, 
                                        String username, 
                                        String password,                                    						
                                        AsyncCallback callback );
    public void getAllChangeStates( String roleName, 
                                    String attrFilePath, 
                                    String attrFileName,  
                                    String username, 
                                    String password,                                    						
                                    AsyncCallback callback );
    
	// ---------------------------------------------------------------------
    // Interface for updating lists for Change/Adapter TLogicLink objects
    // ---------------------------------------------------------------------
	public void updateLinkObject( TLogicLinkTO linkelement, AsyncCallback callback );
	public void updateAdapterLinkObject( CQSyncAdapterLinkTO linkobject, AsyncCallback callback );
	public void updateTemplateObject( ChangeGenericSyncTO genericsyncobject, AsyncCallback callback );
	public void updateAdapterTemplateObject( CQSyncAdapterTemplateTO genericsyncobject, AsyncCallback callback );
	
	// ---------------------------------------------------------------------
    // Link configuration related
    // ---------------------------------------------------------------------
	public void createSynchronizer( String linkFileName, AsyncCallback callback );
	public void deleteSynchronizer( String linkFileName, AsyncCallback callback );	

	// cq related
	public void getAvailableCqUserDatabases( String hostName, String userName, AsyncCallback callback );
    public void getAllCqAttributes( String fileName, 
                                    String attrFilePath, 
                                    String attrFileName, 
                                    String username, 
                                    String password,                                    						
                                    AsyncCallback callback );
    /**
     * Takes a database name where getAllCqAttributes takes a user name and password.
     */
    public void getAllCqStates( String fileName, 
                                String attrFilePath, 
                                String attrFileName, 
                                String cqdb, 
                                AsyncCallback callback );
    /**
     * The server address is split into host and port strings, and the database is named per call.
     */
    public void getAllQueries( String server,
                            String port,
                            String db,
                            AsyncCallback callback );
    public void getRecordTypes( String server,
                                String port,
                                String db,
                                AsyncCallback callback );
    /**
     * Adds a record type to the server, port and database triple, so the actions come back for one
     * record type at a time.
     */
    public void getModifyActions( String server,
                                    String port,
                                    String db,
                                    String recordtype,
                                    AsyncCallback callback );	

	
}
