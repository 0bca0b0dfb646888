/*
 * Provides the base for configuration panels, which share a data object and the application page,
 * fill their widgets from that object and save them back. PanelInfo holds a panel's name and
 * description and builds the panel only when first requested. The update helpers each send one
 * transfer object to the service, tagged with an id and the calling panel; these are the ids that
 * a panel's enableControls and saveCompleted compare against.
 */
package com.torlavex.integration.change.changeadapter.ui.client;

import com.google.gwt.user.client.ui.Composite;
import com.torlavex.integration.change.cqadapter.ui.client.ChangeGenericSyncTO;
import com.torlavex.integration.change.cqadapter.ui.client.TLogicLinkTO;

/**
 * Base class for all configuration panels.
 */
public abstract class Panel extends Composite
{
    /**
     * Information about a panel; creates the panel instance on first request.
     */
    public static abstract class PanelInfo
    {
        public PanelInfo(String name, String description)
        {
            this.name = name;
            this.description = description;
        }

        private String name;
        private String description;
        /**
         * Cached panel, null until getInstance first runs.
         */
        private Panel instance;

        public abstract Panel createInstance();

        public String getDescription()
        {
            return description;
        }

        /**
         * Creates the panel on the first call and returns that same panel afterwards; if
         * createInstance returns null, the next call tries again.
         */
        final public Panel getInstance()
        {
            if(instance!=null)
                return instance;
            
    		return instance = createInstance();
        }

        public String getName()
        {
            return name;
        }
    }
    
    /**
     * Both stay null until their setters run, and subclasses read them in fillFields and save.
     */
    protected CommonDataTO dataObject = null;
	protected ChangeChangeAdapterUI uiPage = null;
    
    public void onHide()
    {
    }

    public void onShow()
    {
    }
    
    public void setDataObject(CommonDataTO inDataObject)
    {
        dataObject = inDataObject;
    }

    public CommonDataTO getDataObject()
    {
        return dataObject;
    }
    
    public void setUIPage(ChangeChangeAdapterUI inUI)
    {
        uiPage = inUI;
    }
    
    public ChangeChangeAdapterUI getUIPage()
    {
        return uiPage;
    }
    
    public abstract void fillFields();
    public abstract void save();
    public abstract void enableControls(int id);
    public abstract void saveCompleted(int id);
    
	/**
	 * Each helper puts the object, a command name, the id and this panel in a ServletCaller and
	 * passes it to the matching service method.
	 */
	protected void updateLinkObject(TLogicLinkTO linkObject, int objId)
	{
	    ServletCaller retVal = new ServletCaller(linkObject, "updatelinkobject", objId, this);        
	    ChangeAdapterServiceLocator.getChangeAdapterService().updateLinkObject(linkObject, retVal);						
	}

	protected void updateTemplateObject(ChangeGenericSyncTO templateObject, int objId)
	{
	    ServletCaller retVal = new ServletCaller(templateObject, "updatetemplateobject", objId, this);        
	    ChangeAdapterServiceLocator.getChangeAdapterService().updateTemplateObject(templateObject, retVal);						
	}

	protected void updateAdapterTemplateObject(ChangeSyncAdapterTemplateTO adapterTemplateObject, int objId)
	{
	    ServletCaller retVal = new ServletCaller(adapterTemplateObject, "updateadaptertemplateobject", objId, this);        
	    ChangeAdapterServiceLocator.getChangeAdapterService().updateAdapterTemplateObject(adapterTemplateObject, retVal);						
	}

	protected void updateAdapterLinkObject(ChangeSyncAdapterLinkTO adapterLinkObject, int objId)
	{
	    ServletCaller retVal = new ServletCaller(adapterLinkObject, "updateadapterlinkobject", objId, this);        
	    ChangeAdapterServiceLocator.getChangeAdapterService().updateAdapterLinkObject(adapterLinkObject, retVal);						
	}
}
