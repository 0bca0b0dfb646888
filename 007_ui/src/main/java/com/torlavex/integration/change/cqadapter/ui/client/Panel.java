package com.torlavex.integration.change.cqadapter.ui.client;

import com.google.gwt.user.client.ui.Composite;

/**
 * 
 * Represents the Panels that are displayed during configuration.
 */
public abstract class Panel extends Composite 
{	
    /**
     * Holds a panel's name and description and builds the panel lazily. At most one instance is
     * created per PanelInfo.
     */
    public static abstract class PanelInfo
	{
	    private Panel instance;
	    private String name;
	    private String description;

	    public PanelInfo(String name, String description)
	    {
	        this.name = name;
	        this.description = description;
	    }

	    public abstract Panel createInstance();

	    public String getDescription() { return description; }
	    /**
	     * The first call creates the instance and later calls return it. Because it is final,
	     * subclasses can change how a panel is built but not the caching.
	     */
	    public final Panel getInstance()
	    {
	        if (instance != null)
	            return instance;
	        else
	            instance = createInstance();
	        return instance;
	    }
	    
	    public String getName() { return name; }
	}	
	
    // Object that holds the state information for this panel
    protected CommonDataTO dataObject;
    
    protected CQChangeAdapterUI uiPage;
        
	public void onHide() { }
	public void onShow() { }
	
	/**
	 * Receives the call id passed to one of the update methods, so a panel can tell which of its
	 * requests finished.
	 */
	public abstract void saveCompleted( int callId );
    
    public abstract void fillFields();
    
    public abstract void enableControls( int callId );
    
    public abstract void save();
	
	/**
	 * This only stores the reference. The fields are not refilled until fillFields is called.
	 */
	public void setDataObject( CommonDataTO info )
	{
		dataObject = info;
	}
	
	public CommonDataTO getDataObject()
	{
		return dataObject;
	}
	
	public void setUIPage( CQChangeAdapterUI theUIPage )
	{
	    uiPage = theUIPage;	    
	}
	
	public CQChangeAdapterUI getUIPage()
    {
        return uiPage;       
    }	
	
	/**
	 * Method to update the TLogic Link Object
	 */
	protected void updateLinkObject( TLogicLinkTO linkelement, int sendCallId )
    { // Save the object to the file.
        // Each update method passes sendCallId with the callback, so the completion can be matched
        // to this request.
        ServletCaller callback = new ServletCaller( linkelement, "updatelinkobject", sendCallId, this );
        ChangeAdapterServiceLocator.getChangeAdapterService().updateLinkObject( 
                linkelement, callback );
    }
	
	/**
     * Method to update the Template Object
     */
	protected void updateTemplateObject( ChangeGenericSyncTO genericsyncelement, int sendCallId )
    { // Save the object to the file.
        ServletCaller callback = new ServletCaller( genericsyncelement, "updatetemplateobject", sendCallId, this );
        ChangeAdapterServiceLocator.getChangeAdapterService().updateTemplateObject( 
            genericsyncelement, callback );
    }

	/**
     * Method to update the Adapter Template Object
     */
	protected void updateAdapterTemplateObject( CQSyncAdapterTemplateTO genericsyncelement, int sendCallId )
    { // Save the object to the file.
        ServletCaller callback = new ServletCaller( genericsyncelement, "updateadaptertemplateobject", sendCallId, this );
        ChangeAdapterServiceLocator.getChangeAdapterService().updateAdapterTemplateObject( 
            genericsyncelement, callback );
    }    
	
	/**
     * Method to update the Adapter Link Object
     */
    protected void updateAdapterLinkObject( CQSyncAdapterLinkTO linkobject, int sendCallId )
    { // Save the object to the file.
        ServletCaller callback = new ServletCaller( linkobject, "updateadapterlinkobject", sendCallId, this );
        ChangeAdapterServiceLocator.getChangeAdapterService().updateAdapterLinkObject( 
            linkobject, callback );
    }   	
}
