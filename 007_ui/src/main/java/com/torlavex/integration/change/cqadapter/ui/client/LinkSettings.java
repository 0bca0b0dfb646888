/*
 * Builds the form for one link's general settings (link name, template, adapter link and adapter
 * template files) and its sync options (interval, time unit, start on startup). fillFields copies
 * values from the shared CommonDataTO into the widgets, and save copies them back into
 * dataObject.linkObject and sends it to the server. A save runs in two asynchronous steps tracked
 * by two flags: the link update goes out with id 1, enableControls reacts to that id by reloading
 * the data object with id 0, and saveCompleted marks that reload done. The flags are cleared at
 * the start of each save and, once both are set, make fillFields and saveCompleted show the
 * save-successful status. The three file lists are seeded with the current choice and then filled
 * by asynchronous file queries.
 */
package com.torlavex.integration.change.cqadapter.ui.client;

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

/**
 * Panel for editing the settings of a link.
 */
public class LinkSettings extends Panel 
{
    public static int GET_SYNC_LINK_FILE   = 0;
    public static int GET_SYNC_LINK_CONFIG = 1;    

    // UI Elements
    private TextBox linkNameField = new TextBox();
    /**
     * Read-only display of the link's file name; it is never edited.
     */
    private HTML    linkFileNameField;
    private HTML    locationArea;

    /**
     * Checked on blur as a non-negative int, and parsed again as a short on save.
     */
    private TextBox syncTimeField; 
    /**
     * Items are added in the order Hours, Minutes, Seconds; fillFields maps unit text to indexes
     * 0, 1 and 2, so both places must keep that order.
     */
    private ListBox timeUnitList;
    /**
     * Index 0 is No and index 1 is Yes; fillFields uses the stored launch method directly as the
     * index.
     */
    private ListBox startUpList;
    private ListBox adapterLinkFileList;
    private ListBox adapterTemplateList;    
    private ListBox templateFileList;
          
    // Tracks the status
    private String status = "";
    
    // Used by the service calls
    private int updateDataObjId   = 0;    
    /**
     * Set when the reload of the data object has been reported; cleared at the start of each save.
     */
    private boolean updateDataObjFlag = false;
    /**
     * The call id sent with the link update; enableControls compares incoming ids against it.
     */
    private int updateLinkObjId   = 1;
    /**
     * Set once the link update has completed; it stays set until the next save clears it.
     */
    private boolean updateLinkObjFlag = false;
    
    // Used to check for duplicate link names
    private CQChangeAdapterUI tree = null;
    /**
     * The link name as last loaded or saved, so save can skip the duplicate check when the name is
     * unchanged.
     */
    String orgLinkName = "";
    
    /**
     * The returned PanelInfo builds the panel lazily, and its getInstance caches the result, so
     * one LinkSettings exists per PanelInfo.
     */
    public static PanelInfo init( final CQChangeAdapterUI inUI ) 
    {  
        return new PanelInfo( "Link Settings", "Link Settings" ) {
          public Panel createInstance() { return new LinkSettings( inUI );  }
        };
    }
    
    public void onShow() 
    { // No special processing
    }
    
    public LinkSettings( CQChangeAdapterUI tree )
    {
        this.tree = tree;
        
        // Outer (panel) flow panel
        VerticalPanel panel = new VerticalPanel();
        panel.setWidth( "100%" );
        panel.setSpacing( 8 );
        // Composite needs its wrapped widget set before the panel is used, so the outer panel is
        // installed before the rows are added to it.
        initWidget( panel );
        
        HTMLPanel general = new HTMLPanel( CQChangeAdapterUI.msgStr.labelGeneralSettings() );
        panel.add( general );
        general.setStyleName( "ks-layouts-Label" );
        general.setWidth("100%");
                
        // Link name panel
        HorizontalPanel hpLinkControls = new HorizontalPanel();
        panel.add( hpLinkControls );
        hpLinkControls.setHorizontalAlignment( HorizontalPanel.ALIGN_LEFT );
        hpLinkControls.setSpacing( 6 );
        hpLinkControls.setWidth( "100%" );
        
        HTML linkNameLabel = new HTML( CQChangeAdapterUI.msgStr.labelLinkName() );
        hpLinkControls.add( linkNameLabel );
        linkNameLabel.setText( CQChangeAdapterUI.msgStr.labelLinkName() );
        linkNameLabel.setWidth( "100%" );

        hpLinkControls.add( linkNameField );
        linkNameField.setWidth( "100%" );
        // Each row gives its label cell the same 175px width so the controls of all rows line up
        // in one column.
        hpLinkControls.setCellWidth( linkNameLabel, "175px" );
         
        // Link File Name panel
        HorizontalPanel hpLinkFileControls = new HorizontalPanel();
        panel.add( hpLinkFileControls );
        hpLinkFileControls.setHorizontalAlignment( HorizontalPanel.ALIGN_LEFT );
        hpLinkFileControls.setSpacing( 6 );
        hpLinkFileControls.setWidth( "100%" );
        
        HTML linkFileNameLabel = new HTML( CQChangeAdapterUI.msgStr.labelLinkFileName() );
        hpLinkFileControls.add( linkFileNameLabel );
        linkFileNameLabel.setText( CQChangeAdapterUI.msgStr.labelLinkFileName() );
        linkFileNameLabel.setWidth( "100%" );
        
        linkFileNameField = new HTML( "" );
        hpLinkFileControls.add( linkFileNameField );
        linkFileNameField.setText( "" );
        linkFileNameField.setWidth( "100%" );   

        hpLinkFileControls.setCellWidth( linkFileNameLabel, "175px" );

        // Template Name Panel
        HorizontalPanel hpTemplateNameControls = new HorizontalPanel();
        panel.add( hpTemplateNameControls );
        hpTemplateNameControls.setWidth( "100%" );

        hpTemplateNameControls.setHorizontalAlignment( HorizontalPanel.ALIGN_LEFT );
        hpTemplateNameControls.setSpacing( 6 );
        
        HTML templateNameLabel = new HTML( CQChangeAdapterUI.msgStr.labelTemplateFileName() );
        hpTemplateNameControls.add( templateNameLabel );
        templateNameLabel.setText( CQChangeAdapterUI.msgStr.labelTemplateFileName() );
        templateNameLabel.setWidth( "100%" );
        
        templateFileList = new ListBox();
        hpTemplateNameControls.add( templateFileList );
        hpTemplateNameControls.setCellWidth( templateNameLabel, "175px" );                        
        
        // Adapter Link File Name panel
        HorizontalPanel hpAdapterLinkNameControls = new HorizontalPanel();
        panel.add( hpAdapterLinkNameControls );
        hpAdapterLinkNameControls.setWidth( "100%" );
        hpAdapterLinkNameControls.setHorizontalAlignment( HorizontalPanel.ALIGN_LEFT );
        hpAdapterLinkNameControls.setSpacing( 6 );
        
        HTML adapterLinkNameLabel = new HTML( CQChangeAdapterUI.msgStr.labelChangeAdapterLinkFileName() );
        hpAdapterLinkNameControls.add( adapterLinkNameLabel );
        adapterLinkNameLabel.setText( CQChangeAdapterUI.msgStr.labelChangeAdapterLinkFileName() );
        adapterLinkNameLabel.setWidth( "100%" );
        
        adapterLinkFileList = new ListBox();
        hpAdapterLinkNameControls.add( adapterLinkFileList );
        hpAdapterLinkNameControls.setCellWidth( adapterLinkNameLabel, "175px" );          
        
        // Adapter Template Name Panel
        HorizontalPanel hpAdapterTemplateNameControls = new HorizontalPanel();
        panel.add( hpAdapterTemplateNameControls );
        hpAdapterTemplateNameControls.setWidth( "100%" );
        hpAdapterTemplateNameControls.setHorizontalAlignment( HorizontalPanel.ALIGN_LEFT );
        hpAdapterTemplateNameControls.setSpacing( 6 );
                
        HTML adapterTemplateNameLabel = new HTML( CQChangeAdapterUI.msgStr.labelChangeAdapterTemplateFileName() );
        hpAdapterTemplateNameControls.add( adapterTemplateNameLabel );
        adapterTemplateNameLabel.setText( CQChangeAdapterUI.msgStr.labelChangeAdapterTemplateFileName() );
        adapterTemplateNameLabel.setWidth( "100%" );
        
        adapterTemplateList = new ListBox();
        hpAdapterTemplateNameControls.add( adapterTemplateList );
        hpAdapterTemplateNameControls.setCellWidth( adapterTemplateNameLabel, "175px" );
        
        HorizontalPanel hpSyncOptions = new HorizontalPanel();
        panel.add( hpSyncOptions );        
        hpSyncOptions.setWidth( "100%" );                       
        
        HTMLPanel synchInfo = new HTMLPanel( CQChangeAdapterUI.msgStr.labelSyncOptions() );
        hpSyncOptions.add( synchInfo );
        synchInfo.setStyleName( "ks-layouts-Label" );
        synchInfo.setWidth("100%");
        
        // Synchronization options
        HorizontalPanel hpSyncIntervalControls = new HorizontalPanel();
        panel.add( hpSyncIntervalControls );
        hpSyncIntervalControls.setWidth( "100%" );
        hpSyncIntervalControls.setSpacing( 6 );
        hpSyncIntervalControls.setHorizontalAlignment( HorizontalPanel.ALIGN_LEFT );
        
        HTML syncIntervalLabel = new HTML( CQChangeAdapterUI.msgStr.labelSyncTimeInterval() );
        hpSyncIntervalControls.add( syncIntervalLabel );
        syncIntervalLabel.setText( CQChangeAdapterUI.msgStr.labelSyncTimeInterval() );
        syncIntervalLabel.setWidth( "100%" );
        
        syncTimeField = new TextBox();
        hpSyncIntervalControls.add( syncTimeField );
        syncTimeField.setWidth( "100%" );
        // Validation on blur only warns and refocuses; a valid value is not stored here, because
        // save reads the field again.
        syncTimeField.addBlurHandler( new BlurHandler() {
            public void onBlur( BlurEvent event )
            {
                // Accept only non-negative numeric values
                String temp = syncTimeField.getText();
                int value = 0;
                try
                {
                    // Empty text or text such as "12.5" throws NumberFormatException and goes to
                    // the alert below.
                    value = Integer.valueOf( temp );
                }
                catch ( NumberFormatException e )
                {
                    Window.alert( CQChangeAdapterUI.msgStr.enterNumOnly() );
                    syncTimeField.setFocus( true );
                    syncTimeField.selectAll();
                    return;
                }

                // Zero passes. The range differs from save, which parses a short: "40000" passes
                // here but is rejected when saving.
                if ( value < 0 )
                {
                    Window.alert( CQChangeAdapterUI.msgStr.enterPosValueOnly() );
                    syncTimeField.setFocus( true );
                    syncTimeField.selectAll();
                    return;                
                }
            }
        });        
        hpSyncIntervalControls.setCellWidth( syncIntervalLabel, "175px" );                
       
        HorizontalPanel hpTimeUnitControls = new HorizontalPanel();
        panel.add( hpTimeUnitControls );
        hpTimeUnitControls.setWidth( "100%" );
        
        HTML timeUnitLabel = new HTML( CQChangeAdapterUI.msgStr.labelTimeUnit() );
        hpTimeUnitControls.add( timeUnitLabel );      
        hpTimeUnitControls.setHorizontalAlignment( HorizontalPanel.ALIGN_LEFT );
        hpTimeUnitControls.setSpacing( 6 );
        
        timeUnitLabel.setWidth( "100%" ); 
        timeUnitLabel.setText( CQChangeAdapterUI.msgStr.labelTimeUnit() );
        
        timeUnitList = new ListBox();
        hpTimeUnitControls.add( timeUnitList );
        timeUnitList.addItem( "Hours" );
        timeUnitList.addItem( "Minutes" );
        timeUnitList.addItem( "Seconds" );     
        hpTimeUnitControls.setCellWidth( timeUnitLabel, "175px" );
        
        HorizontalPanel hpStartoOnStartupControls = new HorizontalPanel();
        panel.add( hpStartoOnStartupControls );
        hpStartoOnStartupControls.setWidth( "100%" );
        
        HTML startOnStartupLabel = new HTML( CQChangeAdapterUI.msgStr.labelStartOnStartup() );
        hpStartoOnStartupControls.add( startOnStartupLabel );
        hpStartoOnStartupControls.setHorizontalAlignment( HorizontalPanel.ALIGN_LEFT );
        hpStartoOnStartupControls.setSpacing( 6 );
        
        startOnStartupLabel.setWidth( "100%" );
        
        startUpList = new ListBox();
        hpStartoOnStartupControls.add( startUpList );
        // The order must stay No then Yes, because save maps Yes to launch method 1 and anything
        // else to 0.
        startUpList.addItem( "No" );
        startUpList.addItem( "Yes" );
        hpStartoOnStartupControls.setCellWidth( startOnStartupLabel, "175px" );
                
        // HTML area for files locations
        locationArea = new HTML();
        panel.add( locationArea );
        locationArea.setWidth( "100%" );
                
        // Fields are filled here only if a data object already exists; otherwise a later
        // fillFields call, after setDataObject, fills them.
        if ( dataObject != null )
            fillFields();
    }
    
    // ------------------------------------------------------------------------
    // Called when a service call completes. Once the link object has been
    // updated, the data object is reloaded from the server.
    // ------------------------------------------------------------------------
    
    public void enableControls( int callId )
    {
        // Only the link update's id sets the flag; after that, each call made while the flag is
        // set starts a reload of the data object.
        if ( callId == updateLinkObjId )
        { // Update of the link object is complete
            updateLinkObjFlag = true;
        }
        
        if ( updateLinkObjFlag )
        {
            updateDataObject( updateDataObjId );
        }
    }
    
    private void disableControls()
    {
    }
    
    // ------------------------------------------------------------------------
    // Returns the status.
    // ------------------------------------------------------------------------
    public String getStatus()
    {
        return status;
    }
    
    // ------------------------------------------------------------------------
    // Fill in the fields.
    // ------------------------------------------------------------------------
    
    public void fillFields()
    {
        // Returns without touching the form or the status when no data object has been set.
        if ( dataObject == null )
            return;         
        
        // Both flags are true only after the current save's link update and reload have both been
        // reported; otherwise the user sees the prompt to enter settings.
        if ( updateLinkObjFlag && updateDataObjFlag )
            uiPage.setStatus( CQChangeAdapterUI.msgStr.saveSuccessful(), "statusidle" );
        else
            uiPage.setStatus( CQChangeAdapterUI.msgStr.enterLinkSettingsConfig(), "statusidle" );        
        
        TLogicLinkTO linkelement = dataObject.getLinkObject();        
        ChangeGenericSyncTO templateelement = dataObject.getTemplateObject();
        CQSyncAdapterLinkTO adapterlinkelement = dataObject.getAdapterLinkObject();
        CQSyncAdapterTemplateTO adaptertemplateelement = dataObject.getAdapterTemplateObject();
                
        // The three related objects are checked before any field is written, so on a failure the
        // form keeps whatever it showed before.
        if ( templateelement  == null )
        {
            Window.alert( CQChangeAdapterUI.msgStr.unableToReadTemplate() );
            return;
        }
        
        if ( adapterlinkelement  == null )
        {
            Window.alert( CQChangeAdapterUI.msgStr.unableToReadAdapterLink() );
            return;
        }
        
        if ( adaptertemplateelement  == null )
        {
            Window.alert( CQChangeAdapterUI.msgStr.unableToReadAdapterTemplate() );
            return;
        }
                        
        linkNameField.setText( linkelement.linkName );   
        // Remembered so save can tell whether the user renamed the link.
        orgLinkName = linkelement.linkName;
        linkFileNameField.setText( dataObject.linkName );
        
        // Synchronization Options
        syncTimeField.setText( "" + linkelement.getSection().getSyncTime() );
        String synctimeunit = linkelement.getSection().getSyncTimeUnit();
        // The match is exact and case-sensitive; a unit other than the three names leaves the
        // list's current selection as it was.
        if ( synctimeunit.compareTo( "Hours" ) == 0 )
        {
            timeUnitList.setSelectedIndex( 0 );
        }
        else if ( synctimeunit.compareTo( "Minutes" ) == 0 )
        {
            timeUnitList.setSelectedIndex( 1 );
        }
        else if ( synctimeunit.compareTo( "Seconds" ) == 0 )
        {
            timeUnitList.setSelectedIndex( 2 );
        }
        
        // Start on Startup
        short launchmethod = linkelement.getLaunchMethod();
        // A stored 0 selects No and a stored 1 selects Yes, the same mapping save writes back.
        startUpList.setSelectedIndex( launchmethod );
        
        // Location information
        String locationinfo = "<br>"
            + "<small>"
            + "<strong>" + CQChangeAdapterUI.msgStr.linkFile() + "</strong>"
            + "<br>" + linkelement.fileName
            + "<br>" + "<strong>" + CQChangeAdapterUI.msgStr.templateFile() + "</strong>"  
            + "<br>" + templateelement.getFile()
            + "<br>" + "<strong>" + CQChangeAdapterUI.msgStr.syncAdapterLinkFile() + "</strong>"
            + "<br>" + adapterlinkelement.getFile()
            + "<br>" + "<strong>" + CQChangeAdapterUI.msgStr.syncAdapterTemplateFile() + "</strong>"
            + "<br>" + adaptertemplateelement.getFile()
            + "</small>"; 
        // Shows the four file paths, each under a bold heading, in small type below the form.
        locationArea.setHTML( locationinfo );                
                
        // Template and Adapter details
        String templateelementName = dataObject.templateName;
        String adapterlinkelementName = dataObject.adapterLinkName;
        String adaptertemplateelementName = dataObject.adapterTemplateName; 

        // Each list is emptied and given the current name as its first entry, so the current
        // choice is present at index 0 before the server's file list arrives.
        templateFileList.clear();
        adapterLinkFileList.clear();
        adapterTemplateList.clear();
        
        templateFileList.addItem( templateelementName );
        adapterLinkFileList.addItem( adapterlinkelementName );
        adapterTemplateList.addItem( adaptertemplateelementName );
        
        fillTemplateFiles( templateFileList );
        fillAdapterLinkFiles( adapterLinkFileList );
        fillAdapterTemplateFiles( adapterTemplateList );          
    }
    
    /**
     * Returns at once; the ServletCaller gets the list box and a tag naming the query, and the
     * server's answer reaches the list through that callback. The two methods below work the same
     * way for the adapter link and adapter template lists.
     */
    private void fillTemplateFiles( ListBox templateFileListParm )
    {
        // Get the files
        ServletCaller callback = new ServletCaller( templateFileListParm, "gettemplatefiles" );
        ChangeAdapterServiceLocator.getChangeAdapterService().getTemplateFiles( callback );        
    }
     
    private void fillAdapterLinkFiles( ListBox adapterLinkFileListParm )
    {
        // Get the files
        ServletCaller callback = new ServletCaller( adapterLinkFileListParm, "getadapterlinkfiles" );
        ChangeAdapterServiceLocator.getChangeAdapterService().getAdapterLinkFiles( callback );        
    }      
    
    private void fillAdapterTemplateFiles( ListBox adapterTemplateListParm )
    {
        // Get the files
        ServletCaller callback = new ServletCaller( adapterTemplateListParm, "getadaptertemplatefiles" );
        ChangeAdapterServiceLocator.getChangeAdapterService().getAdapterTemplateFiles( callback );        
    }   
    
    /**
     * Called with id 0 once the data object reload has finished, which marks the second step of a
     * save as done.
     */
    public void saveCompleted( int callId )
    {
        if ( callId == updateDataObjId )
            updateDataObjFlag = true;
        
        if ( updateDataObjFlag )
            uiPage.setStatus( CQChangeAdapterUI.msgStr.saveSuccessful(), "statusidle" );
    }
    
    /**
     * Validates the name and interval, copies the form into dataObject.linkObject and sends only
     * the link object; the reload that follows is driven by enableControls.
     */
    public void save()
    {         
        // The duplicate-name check needs the tree, so without it nothing is saved.
        if ( tree == null )
            return;
        
        // Check for duplicate names
        String newLinkName = linkNameField.getText().trim();        
        orgLinkName = orgLinkName.trim();

        // The check runs only when the trimmed name changed, and compares case-insensitively with
        // the text of each top-level tree item. Example: original "Sync A", typed "sync b", an
        // existing item "Sync B", so the save is refused.
        if ( tree != null &&
             orgLinkName.equals( newLinkName ) == false )
        {
            int size = tree.getTree().getItemCount();
            for ( int i = 0; i < size; i++ )
            {
                TreeItem item = tree.getTree().getItem( i );
                String text = item.getText().trim().toLowerCase();
                newLinkName = newLinkName.trim().toLowerCase();
                if ( newLinkName.equals( text ) )
                {
                    // The message shows the name as typed, not the lowercased form used for
                    // comparing.
                    Window.alert( CQChangeAdapterUI.msgStr.enterDifferentLinkName( 
                            linkNameField.getText() ) );
                    linkNameField.setFocus( true );                    
                    return;
                }
            }   
        }
        
        short syncTime;
        try
        {
            // A short holds -32768 to 32767, so "40000" and "" land in the alert below.
            syncTime = Short.parseShort( syncTimeField.getText() );
        }
        catch ( NumberFormatException e )
        {
            Window.alert( CQChangeAdapterUI.msgStr.enterNumOnly() );
            syncTimeField.setFocus( true );
            syncTimeField.selectAll();
            return;
        }
        
        // Both flags are cleared so the status and reload logic track only this save.
        updateLinkObjFlag = false;
        updateDataObjFlag = false;
        uiPage.setStatus( CQChangeAdapterUI.msgStr.savingConfig(), "statusbusy" );        
               
        // The separator comes from the data object, and the paths below are built relative to the
        // cqchangeadapter folder. Example: separator "/" and template "t.xml" give
        // "cqchangeadapter/t.xml".
        String filesep = dataObject.fileSeparator;
        
        // General Options
        dataObject.linkObject.setLinkName( linkNameField.getText() );
        dataObject.linkObject.setTemplate( "cqchangeadapter" + filesep + 
                templateFileList.getItemText(  templateFileList.getSelectedIndex() ) );
        // Adapter link files sit one level deeper: "cqchangeadapter/adapterlinks/<name>".
        dataObject.linkObject.setSyncadapterlinkfile( "cqchangeadapter" + filesep + "adapterlinks" + filesep + 
                adapterLinkFileList.getItemText(  adapterLinkFileList.getSelectedIndex() ) );        
        dataObject.linkObject.setSyncadaptertemplatefile( "cqchangeadapter" + filesep + "adaptertemplates" + filesep + 
                adapterTemplateList.getItemText(  adapterTemplateList.getSelectedIndex() ) );        
             
        // Synchronization Options
        dataObject.linkObject.getSection().setSyncTime( syncTime );        
        // The unit is stored as the list item's text, the same strings fillFields compares
        // against.
        dataObject.linkObject.getSection().setSyncTimeUnit( 
                timeUnitList.getItemText( timeUnitList.getSelectedIndex() ) );
        
        int launchmethod = 0;
        if ( startUpList.getItemText( startUpList.getSelectedIndex() ).compareTo( "Yes" ) == 0 )
            launchmethod = 1;
        else
            launchmethod = 0;
        dataObject.linkObject.setLaunchMethod( (short) launchmethod );                          
        
        // Update the link object on the server
        updateLinkObject( updateLinkObjId );
        // Set before the server replies. The duplicate loop above lowercases newLinkName whenever
        // it runs, so typing "Sync B" stores "sync b" here.
        orgLinkName = newLinkName;
    }        
    
    // Reloads the common data object from the server
    private void updateDataObject( int callId )
    {
        // Fetches the whole common data object by the link's file path, with this panel and the
        // call id handed to the ServletCaller.
        ServletCaller callback = new ServletCaller( dataObject, "updatedataobject", callId, this );
        ChangeAdapterServiceLocator.getChangeAdapterService().getCommonDataObject( 
                dataObject.linkObject.getFile(), callback );
    }        
    
    // Update the link object on the server
    private void updateLinkObject( int callId )
    {
        // A private overload separate from the two-argument one in Panel; it always sends
        // dataObject.linkObject with the same "updatelinkobject" tag.
        ServletCaller callback = new ServletCaller( dataObject.linkObject, "updatelinkobject", callId, this );
        ChangeAdapterServiceLocator.getChangeAdapterService().updateLinkObject( 
                dataObject.linkObject, callback );       
    }
}
