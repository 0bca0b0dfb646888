/*
 * Builds a configuration form for one sync link and moves its values between the form and the
 * shared data object inherited from Panel. fillFields copies the link, template and adapter file
 * settings into the widgets and asks the service for the selectable file names. save checks the
 * name and interval, writes the widgets back into the link object and sends it to the service.
 * Confirmation comes in two steps keyed by call ids: enableControls with id 1 requests the data
 * object again, and saveCompleted with id 0 reports success. Two flags record which step has been
 * seen, and fillFields reads them to pick its status message.
 */
package com.torlavex.integration.change.changeadapter.ui.client;

import static com.torlavex.integration.change.changeadapter.ui.client.ChangeChangeAdapterUI.msgStr;

import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.torlavex.integration.change.cqadapter.ui.client.ChangeGenericSyncTO;
import com.torlavex.integration.change.cqadapter.ui.client.TLogicLinkTO;

public class LinkSettings extends Panel
{
	public static int GET_SYNC_LINK_FILE = 0;
	public static int GET_SYNC_LINK_CONFIG = 1;

	private TextBox linkNameField = new TextBox();
	private HTML linkFileNameField;
	private HTML locationArea;
	private TextBox syncTimeField;
	private ListBox timeUnitList;
	private ListBox startUpList;
	private ListBox adapterLinkFileList;
	private ListBox adapterTemplateList;
	private ListBox templateFileList;
	
	private String status = "";
    /**
     * Id sent with the data-object refresh; saveCompleted treats a call with this id (0) as the
     * last step of a save.
     */
    private int updateDataObjId = 0;
    /**
     * Set once saveCompleted has seen id 0, and cleared at the start of each save.
     */
    private boolean updateDataObjFlag = false;
    /**
     * Id sent with the link-object update from save; enableControls with this id (1) starts the
     * data-object refresh.
     */
    private int updateLinkObjId = 1;
    /**
     * Set once enableControls has seen id 1; while it is true, every enableControls call requests
     * the data object again, until the next save clears it.
     */
    private boolean updateLinkObjFlag = false;
    /**
     * Application page whose tree lists the existing links; save returns at once when it is null
     * and otherwise checks the tree's top-level items for name clashes.
     */
    private ChangeChangeAdapterUI tree = null;
    /**
     * Link name as last loaded or saved; save runs the duplicate check only when the trimmed field
     * text differs from it, so keeping an unchanged name never clashes with its own tree entry.
     */
    String orgLinkName = "";
    
	/**
	 * The descriptor is registered under the name "Link Settings"; PanelInfo.getInstance keeps the
	 * first panel createInstance returns, so each descriptor yields one LinkSettings bound to
	 * inUI.
	 */
	public static PanelInfo init(final ChangeChangeAdapterUI inUI)
	{
	    return new PanelInfo("Link Settings", "Link Settings")
		{
			public Panel createInstance()
			{
			    return new LinkSettings(inUI);
			}
		};
	}


	public void onShow()
	{
	}

	/**
	 * Only the tree reference is stored here; uiPage and dataObject stay null until setUIPage and
	 * setDataObject run, and fillFields and save both use uiPage once data is present.
	 */
	public LinkSettings(ChangeChangeAdapterUI tree)
	{
	    this.tree = tree;
	    
		VerticalPanel mainPanel = new VerticalPanel();
		mainPanel.setWidth("100%");
		mainPanel.setSpacing(8);
		// The vertical panel becomes the root of this Composite, and the rows below appear top to
		// bottom in the order of their add calls.
		initWidget(mainPanel);

		//----------------------------------------------------------------------
		//	General Config Settings
		//----------------------------------------------------------------------
		
		HTMLPanel generalConfigLabel = new HTMLPanel(msgStr.labelGeneralSettings());
		mainPanel.add(generalConfigLabel);
		generalConfigLabel.setStyleName("ks-layouts-Label");
		generalConfigLabel.setWidth("100%");
		
		//----------------------------------------------------------------------
		//	Link Name Field
		//----------------------------------------------------------------------
		HorizontalPanel linkNamePanel = new HorizontalPanel();
		mainPanel.add(linkNamePanel);
		linkNamePanel.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
		linkNamePanel.setSpacing(6);
		linkNamePanel.setWidth("100%");

		HTML linkNameLabel = new HTML(msgStr.labelLinkName());
		linkNamePanel.add(linkNameLabel);
		linkNameLabel.setText(msgStr.labelLinkName());
		linkNameLabel.setWidth("100%");

		linkNamePanel.add(linkNameField);
		linkNameField.setWidth("100%");
		// Fixing the label cell at 175px gives every row the same label column so the inputs line
		// up; each row below repeats this.
		linkNamePanel.setCellWidth(linkNameLabel, "175px");
		
		
		//----------------------------------------------------------------------
		//	Link File Name Field
		//----------------------------------------------------------------------
		HorizontalPanel linkFileNamePanel = new HorizontalPanel();
		mainPanel.add(linkFileNamePanel);
		linkFileNamePanel.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
		linkFileNamePanel.setSpacing(6);
		linkFileNamePanel.setWidth("100%");

		HTML linkFileNameLabel = new HTML(msgStr.labelLinkFileName());
		linkFileNamePanel.add(linkFileNameLabel);
		linkFileNameLabel.setText(msgStr.labelLinkFileName());
		linkFileNameLabel.setWidth("100%");

		// The link file name is shown as text, not as an input, and save never reads it back.
		linkFileNameField = new HTML("");
		linkFileNamePanel.add(linkFileNameField);
		linkFileNameField.setText("");
		linkFileNameField.setWidth("100%");
		linkFileNamePanel.setCellWidth(linkFileNameLabel, "175px");
		
		//----------------------------------------------------------------------
		//  Template file dropdown
		//----------------------------------------------------------------------
		HorizontalPanel templateFilePanel = new HorizontalPanel();
		mainPanel.add(templateFilePanel);
		templateFilePanel.setWidth("100%");
		templateFilePanel.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
		templateFilePanel.setSpacing(6);
		
		HTML templateFileLabel = new HTML(msgStr.labelTemplateFileName());
		templateFilePanel.add(templateFileLabel);
		templateFileLabel.setText(msgStr.labelTemplateFileName());
		templateFileLabel.setWidth("100%");

		// The three file lists start empty; fillFields puts the current file name in each one and
		// then asks the service for the other choices.
		templateFileList = new ListBox();
		templateFilePanel.add(templateFileList);
		templateFilePanel.setCellWidth(templateFileLabel, "175px");

		//----------------------------------------------------------------------
		//  Adapter Link file dropdown
		//----------------------------------------------------------------------
		HorizontalPanel adapterLinkFilePanel = new HorizontalPanel();
		mainPanel.add(adapterLinkFilePanel);
		adapterLinkFilePanel.setWidth("100%");
		adapterLinkFilePanel.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
		adapterLinkFilePanel.setSpacing(6);
		
		HTML adapterLinkFileLabel = new HTML(msgStr.labelAdapterLinkFileName());
		adapterLinkFilePanel.add(adapterLinkFileLabel);
		adapterLinkFileLabel.setText(msgStr.labelAdapterLinkFileName());
		adapterLinkFileLabel.setWidth("100%");

		adapterLinkFileList = new ListBox();
		adapterLinkFilePanel.add(adapterLinkFileList);
		adapterLinkFilePanel.setCellWidth(adapterLinkFileLabel, "175px");

		//----------------------------------------------------------------------
		//  Adapter Template file dropdown
		//----------------------------------------------------------------------
		HorizontalPanel adapterTemplatePanel = new HorizontalPanel();
		mainPanel.add(adapterTemplatePanel);
		adapterTemplatePanel.setWidth("100%");
		adapterTemplatePanel.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
		adapterTemplatePanel.setSpacing(6);
		
		HTML adapterTemplateLabel = new HTML(msgStr.labelAdapterTemplateFileName());
		adapterTemplatePanel.add(adapterTemplateLabel);
		adapterTemplateLabel.setText(msgStr.labelAdapterTemplateFileName());
		adapterTemplateLabel.setWidth("100%");

		adapterTemplateList = new ListBox();
		adapterTemplatePanel.add(adapterTemplateList);
		adapterTemplatePanel.setCellWidth(adapterTemplateLabel, "175px");
		
		
		//----------------------------------------------------------------------
		//	Sync Options Settings
		//----------------------------------------------------------------------
		HorizontalPanel syncOptionsPanel = new HorizontalPanel();
		mainPanel.add(syncOptionsPanel);
		syncOptionsPanel.setWidth("100%");
		HTMLPanel syncOptionsLabel = new HTMLPanel(msgStr.labelSyncOptions());
		syncOptionsPanel.add(syncOptionsLabel);
		syncOptionsLabel.setStyleName("ks-layouts-Label");
		syncOptionsLabel.setWidth("100%");
		
		//----------------------------------------------------------------------
		//	Time Interval Field
		//----------------------------------------------------------------------
	
		HorizontalPanel syncTimePanel = new HorizontalPanel();
		mainPanel.add(syncTimePanel);
		syncTimePanel.setWidth("100%");
		syncTimePanel.setSpacing(6);
		syncTimePanel.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);

		HTML syncTimeLabel = new HTML(msgStr.labelSyncInterval());
		syncTimePanel.add(syncTimeLabel);
		syncTimeLabel.setText(msgStr.labelSyncInterval());
		syncTimeLabel.setWidth("100%");
		
		syncTimeField = new TextBox();
		syncTimePanel.add(syncTimeField);
		syncTimeField.setWidth("100%");
		
		// Checks the interval when the field loses focus. Text that isn't an int, including empty
		// text, or a negative number raises an alert and puts the focus back with the text
		// selected. Nothing is stored here, because save parses the field again.
		syncTimeField.addBlurHandler(new BlurHandler()
		{
			public void onBlur(BlurEvent event)
	        {
	            String value = syncTimeField.getText();
	            int num = 0;
	            
	            try
	            {
	            	// Integer.valueOf accepts values up to 2147483647, but save parses with
	            	// Short.parseShort, so a value such as 40000 passes here and is then refused
	            	// in save with the numbers-only alert.
	            	num = Integer.valueOf(value).intValue();	
	            }
	            catch(NumberFormatException ex)
	            {
	                Window.alert(msgStr.enterNumOnly());
	                syncTimeField.setFocus(true);
	                syncTimeField.selectAll();
	                return;
	            }

	            // Zero passes this check, and save itself does not repeat the sign check.
	            if(num<0)
	            {
	                Window.alert(msgStr.enterPosValueOnly());
	                syncTimeField.setFocus(true);
	                syncTimeField.selectAll();
	            }
	        }
		});

		syncTimePanel.setCellWidth(syncTimeLabel, "175px");

		//----------------------------------------------------------------------
		//	Time Unit Field
		//---------------------------------------------------------------------		
		HorizontalPanel timeUnitPanel = new HorizontalPanel();
		mainPanel.add(timeUnitPanel);
		timeUnitPanel.setWidth("100%");

		HTML timeUnitLabel = new HTML(msgStr.labelTimeUnit());
		timeUnitPanel.add(timeUnitLabel);
		timeUnitPanel.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
		timeUnitPanel.setSpacing(6);
		timeUnitLabel.setWidth("100%");
		timeUnitLabel.setText(msgStr.labelTimeUnit());

		// The item order matters: fillFields maps the stored unit to index 0, 1 or 2 in this
		// order, and save writes the selected item's text back as the unit.
		timeUnitList = new ListBox();
		timeUnitPanel.add(timeUnitList);
		timeUnitList.addItem("Hours");
		timeUnitList.addItem("Minutes");
		timeUnitList.addItem("Seconds");
		
		timeUnitPanel.setCellWidth(timeUnitLabel, "175px");		
		
		//----------------------------------------------------------------------
		//	Start on Startup Field
		//----------------------------------------------------------------------
		HorizontalPanel startUpPanel = new HorizontalPanel();
		mainPanel.add(startUpPanel);
		startUpPanel.setWidth("100%");

		HTML startUpLabel = new HTML(msgStr.labelStartOnStartup());
		startUpPanel.add(startUpLabel);
		startUpPanel.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
		startUpPanel.setSpacing(6);
		startUpLabel.setWidth("100%");

		// The index doubles as the launch method: fillFields uses the stored value as the index,
		// and save writes 1 only when "Yes" is selected, else 0.
		startUpList = new ListBox();
		startUpPanel.add(startUpList);
		startUpList.addItem("No");
		startUpList.addItem("Yes");
		startUpPanel.setCellWidth(startUpLabel, "175px");		
				
		// Shows the full paths of the four files, filled in by fillFields.
		locationArea = new HTML();
		mainPanel.add(locationArea);
		locationArea.setWidth("100%");

		if(dataObject!=null)
		    fillFields();
	}
	
    
    /**
     * First confirmation step. Id 1 marks the link-object update as done; from then on each call,
     * whatever its id, requests the data object again through updateDataObject with id 0.
     */
    public void enableControls(int id)
    {
        if(id==updateLinkObjId)
            updateLinkObjFlag = true;
        if(updateLinkObjFlag)

        	this.updateDataObject(updateDataObjId);
    }

    
    /**
     * Second confirmation step. Id 0 marks the refresh as done and shows the saved status. Other
     * ids also show it again if an earlier id 0 already set the flag.
     */
    public void saveCompleted(int id)
    {
        if(id==updateDataObjId)
            updateDataObjFlag = true;

        if(updateDataObjFlag)
            uiPage.setStatus(msgStr.saveSuccessful(), "statusidle");        
    }
    
    

	private void disableControls()
	{
	    
	}

	public String getStatus()
	{
	    return status;
	}
	
	/**
	 * Returns silently when there is no data object; otherwise it loads every widget from it.
	 */
	public void fillFields()
	{
	    if(dataObject==null)
	        return;

	    // Both flags are true only between a finished save confirmation and the next save, so a
	    // reload right after saving keeps the success message.
	    if(updateLinkObjFlag && updateDataObjFlag)
            uiPage.setStatus(msgStr.saveSuccessful(), "statusidle");
        else
        	uiPage.setStatus(msgStr.enterLinkSettingsConfig(), "statusidle");
        
        
        TLogicLinkTO linkObject = this.dataObject.getLinkObject();	
        ChangeGenericSyncTO templateObject = this.dataObject.getTemplateObject();
        ChangeSyncAdapterLinkTO adapterLinkObject = this.dataObject.getAdapterLinkObject();
        ChangeSyncAdapterTemplateTO adapterTemplateObject = this.dataObject.getAdapterTemplateObject();

        // Each of the three file objects stops the fill with an alert when it is null, before any
        // widget has been changed.
        if(templateObject==null)
		{
			Window.alert(msgStr.unableToReadTemplateFile());
			return;
		}

        if(adapterLinkObject==null)
		{
			Window.alert(msgStr.unableToReadAdapterLinkFile());
			return;
		}

        if(adapterTemplateObject==null)
		{
			Window.alert(msgStr.unableToReadAdapterTemplateFile());
			return;
		}

        linkNameField.setText(linkObject.getLinkName());	    
        // Kept as the baseline for the rename check in save.
        this.orgLinkName = linkObject.getLinkName();
        linkFileNameField.setText(this.dataObject.linkName);
		syncTimeField.setText("" + linkObject.getSection().getSyncTime());

		String syncTimeUnit = linkObject.getSection().getSyncTimeUnit();

		// Only exact, case-sensitive matches are used; any other unit string leaves the current
		// selection unchanged.
		if(syncTimeUnit.compareTo("Hours")==0)
		    timeUnitList.setSelectedIndex(0);
		else
		{
		    if(syncTimeUnit.compareTo("Minutes")==0)
		        timeUnitList.setSelectedIndex(1);
		    else
		    {
		        if(syncTimeUnit.compareTo("Seconds")==0)
		            timeUnitList.setSelectedIndex(2);
		    }			
		}
		
        // The short is used directly as the list index: 0 selects "No" and 1 selects "Yes".
        short value = linkObject.getLaunchMethod();
        startUpList.setSelectedIndex(value);
		
       // Lists the link, template, adapter link and adapter template file paths in small text,
       // each under a bold label.
       String templateLocationArea = "<br><small><strong>" + msgStr.linkFile() + "</strong><br>" + linkObject.getFile() + "<br>" +
                					 "<strong>"+msgStr.templateFile() + "</strong><br>" + templateObject.getFile() + "<br>" +
		                             "<strong>"+msgStr.adapterLinkFile() + "</strong><br>" + adapterLinkObject.getFile() + "<br>" +
		                             "<strong>"+msgStr.adapterTemplateFile() + "</strong><br>" + adapterTemplateObject.getFile() + "</small>";
		
        locationArea.setHTML(templateLocationArea);
        
	    String templateFileName = this.dataObject.templateName;
	    String adapterLinkFileName = this.dataObject.adapterLinkName;
	    String adapterTemplateFileName = this.dataObject.adapterTemplateName;
	    
	    // Clearing first stops repeated fills from stacking entries; the current file name is then
	    // added at index 0, so it is shown before the service answers.
	    templateFileList.clear();
	    adapterLinkFileList.clear();
	    adapterTemplateList.clear();

	    templateFileList.addItem(templateFileName);
	    adapterLinkFileList.addItem(adapterLinkFileName);
	    adapterTemplateList.addItem(adapterTemplateFileName);

        // Each call passes its list box and a command name to the service; whatever the reply adds
        // to the list is handled outside this class.
        fillTemplateFiles(templateFileList);
        fillAdapterLinkFiles(adapterLinkFileList);
        fillAdapterTemplateFiles(adapterTemplateList);
	}

	/**
	 * The three fill methods differ only in the command name and the service method they call.
	 */
	private void fillTemplateFiles(ListBox comboBox)
    {	
        ServletCaller retVal = new ServletCaller(comboBox, "gettemplatefiles");        
        ChangeAdapterServiceLocator.getChangeAdapterService().getTemplateFiles(retVal);						
    }
	
	private void fillAdapterLinkFiles(ListBox comboBox)
    {	
        ServletCaller retVal = new ServletCaller(comboBox, "getadapterlinkfiles");        
        ChangeAdapterServiceLocator.getChangeAdapterService().getAdapterLinkFiles(retVal);						
    }
	
	private void fillAdapterTemplateFiles(ListBox comboBox)
    {	
        ServletCaller retVal = new ServletCaller(comboBox, "getadaptertemplatefiles");        
        ChangeAdapterServiceLocator.getChangeAdapterService().getAdapterTemplateFiles(retVal);						
    }

	/**
	 * Checks everything before writing: a name clash or a bad interval returns before the link
	 * object is touched.
	 */
	public void save()
	{
	    if(tree==null)
	        return;
	    
	    String linkName = linkNameField.getText().trim();
	    orgLinkName = orgLinkName.trim();
	    
	    if( tree!=null && !orgLinkName.equals(linkName) )
        {
            // Compares against the tree's top-level items after trimming and lowercasing both
            // sides, so " Sales " in the field clashes with an item "sales". The alert quotes the
            // field text as typed.
            int nCount = tree.getTree().getItemCount();
            for(int i=0; i<nCount ;i++)
            {
                TreeItem currItem = tree.getTree().getItem(i);             
                String prevLinkName = currItem.getText();
                prevLinkName = prevLinkName.trim();
                prevLinkName = prevLinkName.toLowerCase();
                
                linkName = linkName.trim();
                linkName = linkName.toLowerCase();
                
                if(linkName.equals(prevLinkName))
                {
                    Window.alert(msgStr.anotherSyncAlreadyExist(linkNameField.getText()));
                    linkNameField.setFocus(true);
                    return;                    
                }
            }
        }

	    
	    // A short caps the interval at 32767; larger or non-numeric text raises an alert and ends
	    // the save.
	    short syncTime;
	    try
	    {
	        syncTime = Short.parseShort(syncTimeField.getText());
	    }
	    catch(NumberFormatException ex)
	    {
	        Window.alert(msgStr.enterNumOnly());
	        syncTimeField.setFocus(true);
	        syncTimeField.selectAll();
	        return;
	    }

	    // Clearing both flags before the request means the success status appears only after this
	    // save's own two confirmation steps.
	    updateLinkObjFlag = false;
	    updateDataObjFlag = false;

	    uiPage.setStatus(msgStr.savingConfig(), "statusbusy");

	    // The file settings are stored as relative paths built with the data object's separator.
	    // For example, with "/" and a selected template "t.xml", the template becomes
	    // changechangeadapter/t.xml; the adapter files add an adapterlinks or adaptertemplates
	    // folder.
	    String fileSeparator = this.dataObject.fileSeparator;
	    // The name is written as typed and untrimmed, while the clash check used the trimmed form.
	    this.dataObject.linkObject.setLinkName(linkNameField.getText());
	    this.dataObject.linkObject.setTemplate("changechangeadapter" + fileSeparator + templateFileList.getItemText(templateFileList.getSelectedIndex()));
	    this.dataObject.linkObject.setSyncadapterlinkfile("changechangeadapter" + fileSeparator + "adapterlinks" + fileSeparator + adapterLinkFileList.getItemText(adapterLinkFileList.getSelectedIndex()));
	    this.dataObject.linkObject.setSyncadaptertemplatefile("changechangeadapter" + fileSeparator + "adaptertemplates" + fileSeparator + adapterTemplateList.getItemText(adapterTemplateList.getSelectedIndex()));
		// The sync time was parsed as a short before any field of the link object was written.
		this.dataObject.linkObject.getSection().setSyncTime(syncTime);
		this.dataObject.linkObject.getSection().setSyncTimeUnit(timeUnitList.getItemText(timeUnitList.getSelectedIndex()));		        
		
		int launchMethod= 0;
		if(startUpList.getItemText(startUpList.getSelectedIndex()).compareTo("Yes")==0)
		    launchMethod = 1;
        
		this.dataObject.linkObject.setLaunchMethod((short)launchMethod);
		// Sends the link object with id 1, the id that enableControls waits for.
		updateLinkObject(updateLinkObjId);
        // The new baseline is linkName as it stands here: trimmed, and also lowercased when the
        // duplicate scan ran.
        this.orgLinkName = linkName;
	}

    /**
     * Requests the common data object for this link's file, tagged with id 0, the id that
     * saveCompleted treats as the final step.
     */
    private void updateDataObject(int id)
    {
        ServletCaller retVal = new ServletCaller(this.dataObject, "updatedataobject", id, this);        
        ChangeAdapterServiceLocator.getChangeAdapterService().getCommonDataObject(this.dataObject.linkObject.getFile(), retVal);						
    }

    /**
     * Does the same as Panel.updateLinkObject, fixed to this panel's link object.
     */
    private void updateLinkObject(int id)
    {
        ServletCaller retVal = new ServletCaller(this.dataObject.linkObject, "updatelinkobject", id, this);        
        ChangeAdapterServiceLocator.getChangeAdapterService().updateLinkObject(this.dataObject.linkObject, retVal);						
    }
}
