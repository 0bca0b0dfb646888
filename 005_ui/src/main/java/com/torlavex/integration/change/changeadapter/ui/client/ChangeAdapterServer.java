/*
 * Builds a form for the adapter's server settings and moves its values to and from the template
 * and link objects held by dataObject. The settings are time zone, server URL, database, user
 * role, login, password and an auto-migration query. fillFields loads the form from those objects
 * and, when a server URL is stored, calls connect, which clears the database and role lists and
 * starts two asynchronous lookups. Each enableControls call marks one lookup done by its task id
 * and reselects remembered entries; once both are done it restores the idle status and re-enables
 * the connect button. save writes the form back and starts two updates whose completions
 * saveCompleted counts the same way.
 */
package com.torlavex.integration.change.changeadapter.ui.client;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.PasswordTextBox;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;

public class ChangeAdapterServer extends Panel 
{	
	public static int  GET_SYNC_LINK_FILE = 0;
	public static int  GET_SYNC_LINK_CONFIG = 1;
	
	private TextBox serverURLField;
	private TextBox userIdField;
	private PasswordTextBox passwordField;
	private ListBox databaseList;
	private ListBox userRoleList;
	private TextArea migrateQueryField;
	private Button connectButton;
	private ListBox timeZoneField;
		
	/**
	 * Task ids that tag the two lookups and the two save updates; enableControls and saveCompleted
	 * compare an incoming id against them to tell which reply arrived.
	 */
	private int getDbId = 0;
	private int getRolesId = 1;
	private int updateAdapterLinkId = 2;
	private int updateAdapterTemplateId = 3;
			
	/**
	 * Per-round completion flags: connect clears the two lookup flags and save clears the two
	 * update flags, so re-enabling the button and the success status both wait for the two replies
	 * of the current round.
	 */
	private boolean getDbFlag = false;
	private boolean getRolesFlag = false;	
	private boolean updateAdapterLinkFlag = false;
	private boolean updateAdapterTemplateFlag = false;
	
	/**
	 * Database and role names to reselect after the lists reload; fillFields reads them from the
	 * stored objects and save replaces them with the current selection.
	 */
	private String curDb = "";
	private String curRole = "";

	/**
	 * Returns the panel description used to create instances of this panel.
	 */
    public static PanelInfo init()
    {
        // Each createInstance call builds a new panel, so every instance has its own widgets,
        // flags and remembered selections.
        return new PanelInfo("Adapter Change Server", "Adapter Change Server")
        {
            public Panel createInstance()
            {
                return new ChangeAdapterServer();
            }
        };
    }


	public void onShow() {
	}
	
    private CheckBox autoMigrate;

	/**
	 * Builds the adapter server settings form.
	 */
	public ChangeAdapterServer() 
	{
		// This VerticalPanel is the main panel for the application.
		VerticalPanel vp = new VerticalPanel();

		initWidget(vp);
		vp.setSpacing(8);
		vp.setWidth("100%");
		
		HTMLPanel adapterSettingsLabel = new HTMLPanel(ChangeChangeAdapterUI.msgStr.labelAdapterSettings());
		vp.add(adapterSettingsLabel);
		adapterSettingsLabel.setStyleName("ks-layouts-Label");
		adapterSettingsLabel.setWidth("100%");

		HorizontalPanel hzTimeZone = new HorizontalPanel();
		vp.add(hzTimeZone);
		hzTimeZone.setSpacing(6);
		hzTimeZone.setWidth("100%");

		HTML timeZoneLabel = new HTML(ChangeChangeAdapterUI.msgStr.labelTimeZone());
		hzTimeZone.add(timeZoneLabel);
		timeZoneLabel.setWidth("175px");

		timeZoneField = new ListBox();
		hzTimeZone.add(timeZoneField);
		hzTimeZone.setCellWidth(timeZoneLabel, "175px");
		
						
		HorizontalPanel hz1 = new HorizontalPanel();
		vp.add(hz1);
		hz1.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
		hz1.setSpacing(6);
		hz1.setWidth("100%");
		
		HTML adapterURLLabel = new HTML(ChangeChangeAdapterUI.msgStr.labelServerUrl());
		hz1.add(adapterURLLabel);
		adapterURLLabel.setWidth("100%");

		serverURLField = new TextBox();
		hz1.add(serverURLField);
		serverURLField.setWidth("100%");
		hz1.setCellWidth(adapterURLLabel, "175px");
		
		// The initial button text is replaced by the localized connect label just below.
		connectButton = new Button("Map", new ClickHandler()
        {
            public void onClick(ClickEvent event)
            {
            	connect();
            }
        });		
		connectButton.setText(ChangeChangeAdapterUI.msgStr.labelConnect());
		connectButton.setWidth("100%");
		hz1.add(connectButton);
		hz1.setCellHorizontalAlignment(connectButton, HorizontalPanel.ALIGN_RIGHT);
		hz1.setCellWidth(connectButton, "60px");
				
		HorizontalPanel hz5 = new HorizontalPanel();
		vp.add(hz5);
		hz5.setWidth("100%");
		hz5.setSpacing(6);		
		hz5.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);		
		
		HTML databaseLabel = new HTML(ChangeChangeAdapterUI.msgStr.labelChangeDb());
		hz5.add(databaseLabel);
		databaseLabel.setWidth("100%");
		
		databaseList = new ListBox();
		hz5.add(databaseList);
		hz5.setCellWidth(databaseLabel, "175px");


		HorizontalPanel hz6 = new HorizontalPanel();
		vp.add(hz6);
		hz6.setWidth("100%");
		hz6.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
		hz6.setSpacing(6);

		HTML roleLabel = new HTML(ChangeChangeAdapterUI.msgStr.labelUserRole());
		hz6.add(roleLabel);
		roleLabel.setWidth("100%");
		
		userRoleList = new ListBox();
		hz6.add(userRoleList);
		hz6.setCellWidth(roleLabel, "175px");
				
		HorizontalPanel hz2 = new HorizontalPanel();
		vp.add(hz2);
		hz2.setWidth("100%");
		hz2.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
		hz2.setSpacing(6);

		HTML loginLabel = new HTML(ChangeChangeAdapterUI.msgStr.labelUserId());
		hz2.add(loginLabel);
		loginLabel.setWidth("100%");
		
		userIdField = new TextBox();
		hz2.add(userIdField);
		userIdField.setWidth("100%");
		hz2.setCellWidth(loginLabel, "175px");
		
		
		HorizontalPanel hz3 = new HorizontalPanel();
		vp.add(hz3);
		hz3.setWidth("100%");
		hz3.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
		hz3.setSpacing(6);

		HTML passwordLabel = new HTML(ChangeChangeAdapterUI.msgStr.labelPassword());
		hz3.add(passwordLabel);
		passwordLabel.setWidth("100%");
		
		passwordField = new PasswordTextBox();
		hz3.add(passwordField);
		passwordField.setWidth("100%");
		hz3.setCellWidth(passwordLabel, "175px");

		HorizontalPanel hz8 = new HorizontalPanel();
		vp.add(hz8);
		hz8.setWidth("100%");
		hz8.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
		hz8.setSpacing(6);

		HTML autoMigrateLabel = new HTML(ChangeChangeAdapterUI.msgStr.labelAutoMigrationCr());
		hz8.add(autoMigrateLabel);
		autoMigrateLabel.setWidth("100%");
		
		HorizontalPanel hzAutoMigrate = new HorizontalPanel();			
		hzAutoMigrate.setHorizontalAlignment(HorizontalPanel.ALIGN_RIGHT);
		autoMigrate = new CheckBox();
		hz8.add(hzAutoMigrate);
		hzAutoMigrate.setWidth("30px");
		hzAutoMigrate.add(autoMigrate);		
		hz8.setCellWidth(autoMigrateLabel, "455px");
		
		// The handler reads migrateQueryField, which is created further down this constructor;
		// this works because clicks can only arrive after construction has finished. The query box
		// is enabled exactly when the checkbox is checked.
		autoMigrate.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
            	boolean checked = ((CheckBox)event.getSource()).getValue();
            	if(checked == true)
            		migrateQueryField.setEnabled(true);
            	else
            		migrateQueryField.setEnabled(false);
            }
		});

		HorizontalPanel hz9 = new HorizontalPanel();
		vp.add(hz9);
		hz9.setWidth("100%");
		hz9.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
		hz9.setSpacing(6);
		
		HTML mQueryLabel = new HTML(ChangeChangeAdapterUI.msgStr.labelMigrateQuery());
		hz9.add(mQueryLabel);
		mQueryLabel.setWidth("100%");

		migrateQueryField = new TextArea();
		hz9.add(migrateQueryField);
		migrateQueryField.setWidth("100%");
		migrateQueryField.setHeight("200");
		hz9.setCellWidth(mQueryLabel, "175px");
	}


	/**
	 * Validates the URL, then reloads both lists from the adapter service; the connect button
	 * stays disabled until enableControls has seen both replies, or until an empty URL ends the
	 * attempt early.
	 */
	private void connect()
	{
		uiPage.setStatus(ChangeChangeAdapterUI.msgStr.connectingAdapter(), "statusbusy");
		connectButton.setEnabled(false);
		String adapterURL = serverURLField.getText();
		String userId = userIdField.getText();
		String password = passwordField.getText();
		
		// Both flags are cleared before the URL check, so an attempt rejected for an empty URL
		// also leaves both lookups marked pending.
		getDbFlag = false;
		getRolesFlag = false;
		
		if(adapterURL == null || adapterURL.length() < 1 )
		{	
			Window.alert(ChangeChangeAdapterUI.msgStr.mustEnterUrl());
			uiPage.setStatus(ChangeChangeAdapterUI.msgStr.enterAdapterConfigSettings() , "statusidle");
			connectButton.setEnabled(true);
			return;
		}		
		
		// Lists are emptied before the requests so the replies fill them from scratch; the values
		// to reselect survive in curDb and curRole.
		databaseList.clear();
		userRoleList.clear();
		
		fillDatabases(adapterURL, databaseList, getDbId);
		fillUserRoles(adapterURL, userRoleList, getRolesId);
		
		
	}
	/**
	 * Marks the lookup with this id as done, then for each completed list selects the first item
	 * whose text exactly equals the remembered value; with no match the list keeps its current
	 * selection. An id other than getDbId or getRolesId marks nothing but still reruns the
	 * selection and the final check.
	 */
	public void enableControls(int Id) {

		if(Id == getDbId)
			getDbFlag = true;
		
		if(Id == getRolesId)
			getRolesFlag = true;
		
		
		// curDb is only null-checked, so an empty remembered database matches only an item whose
		// text is empty.
		if(getDbFlag && curDb != null )
		{
			for(int i=0; i < databaseList.getItemCount(); i++)
			{
				if((databaseList.getItemText(i)).compareTo(curDb) == 0)
				{
					databaseList.setSelectedIndex(i);
					break;
				}
			}
		}
			
		
		if(getRolesFlag)
		{
			if((curRole != null ) && (curRole.length() > 0))
			{
				for (int i=0 ; i < userRoleList.getItemCount() ; i++)
				{
					if( (userRoleList.getItemText(i)).compareTo(curRole) == 0 )
					{					
						 userRoleList.setSelectedIndex(i);
						 break;
					}
				}
			}
			else
			{
				// Set default role "User" 
				for (int i=0 ; i < userRoleList.getItemCount() ; i++)
				{
					if( (userRoleList.getItemText(i)).compareTo("User") == 0 )
					{					
						 userRoleList.setSelectedIndex(i);
						 break;
					}					
				}
			}
		}
		
	
		
		// This block runs on every call once both flags are set, not just the call that completes
		// the pair. The alert fires only when both lists are empty; a single empty list gives no
		// warning.
		if(getRolesFlag == true  && getDbFlag == true )
		{
		
			if( userRoleList.getItemCount() < 1 && databaseList.getItemCount() < 1)
				Window.alert(ChangeChangeAdapterUI.msgStr.enterValidAdapterUrl());
				
			uiPage.setStatus(ChangeChangeAdapterUI.msgStr.enterAdapterConfigSettings(), "statusidle");
			connectButton.setEnabled(true);
			
		}		
	}
	
	private void disableControls() {

	}


	/**
	 * Does nothing when dataObject is null and stops with an alert when there is no template
	 * object; otherwise copies the stored values into the widgets.
	 */
	public void fillFields() {
		
		if(dataObject == null) return;
		
		uiPage.setStatus(ChangeChangeAdapterUI.msgStr.enterAdapterConfigSettings(), "statusidle");
		
		databaseList.clear();
		userRoleList.clear();
		
		ChangeSyncAdapterTemplateTO templateObj = dataObject.getAdapterTemplateObject();
		ChangeSyncAdapterLinkTO linkObj = dataObject.getAdapterLinkObject();
		
			
		if(templateObj == null) 
		{
			Window.alert(ChangeChangeAdapterUI.msgStr.unableToReadAdapterTemplateFile());
			return;
		}
		
		
		serverURLField.setText(templateObj.getChangeserver().getChangeservername());
		userIdField.setText(templateObj.getChangeserver().getChangeserveruserid());
		passwordField.setText(templateObj.getChangeserver().getChangeserverpassword());
				
		String atimezone = templateObj.getChangeserver().getChangeservertimezone();
		String atimezoneID = templateObj.getChangeserver().getChangeservertimezoneid();
		
		String btimezone = dataObject.getServerTimeZone();
		String btimezoneID = dataObject.getServerTimeZoneID();

		String tempServerName = templateObj.getChangeserver().getChangeservername();
		
		String tempServerUserId = templateObj.getChangeserver().getChangeserveruserid() ;
					
		String tempServerPassword = templateObj.getChangeserver().getChangeserverpassword(); 
			
		boolean automigrateQueryBool = linkObj.getChangemigratequery().isEnabled();
		
		// curDb and curRole are set before connect is called below, so enableControls can reselect
		// them when the lists come back.
		curDb = linkObj.getSynergyDB();
		
		curRole = templateObj.getChangeserver().getChangeserverrole();
 
		
		int defaultTimeZoneIndex = 0;
		
		String timezone = "";
		String timezoneID = "";
		
		// A stored template time zone takes priority; when its name is null or empty, the server
		// zone name and id from dataObject are used instead.
		if(atimezone == null || atimezone.length() < 1 )
		{
			timezone = btimezone;
			timezoneID = btimezoneID;			
		}
		else
		{
			timezone = atimezone;
			timezoneID = atimezoneID;
		}
				
		timeZoneField.clear();
		if(dataObject.timeZones != null )
		{
			String zone ;
			for (int i=0 ; i < dataObject.timeZones.length ; i++)
			{
				zone = dataObject.timeZones[i];
		
				// Each entry holds a name and an id joined by the "ZONE_ID" marker, and the id
				// starts 7 characters past the marker's position, just after it. For example
				// "UTCZONE_IDEtc/UTC" gives "UTC" and "Etc/UTC", shown as "UTC (Etc/UTC)" with
				// "Etc/UTC" as the item value. An entry without the marker is added with an empty
				// name and id.
				int index = zone.indexOf("ZONE_ID");
				String timeZone = "";
				String timeZoneID = "";
				if(index >= 0)
				{
					timeZone = zone.substring(0, index);
					timeZoneID = zone.substring(index + 7);				
				}

				timeZoneField.addItem(timeZone + " (" + timeZoneID + ")", timeZoneID);

				// Both name and id must match. Because the loop continues after a match, the last
				// matching entry wins; with no match the index stays 0, the first zone.
				if( (timeZone.compareTo(timezone) == 0 ) && (timeZoneID.compareTo(timezoneID) == 0)  )
				{				
					defaultTimeZoneIndex = i;
				}
			}
			
			
		}
		else
		{
			// Without a zone table the list holds only the chosen zone, at index 0, which the
			// default index then selects.
			String zone = timezone + " (" + timezoneID + ")";
			timeZoneField.addItem(zone, timezoneID);
			
		}
				
		timeZoneField.setSelectedIndex(defaultTimeZoneIndex);
			
		serverURLField.setText(tempServerName);
		userIdField.setText(tempServerUserId);
		passwordField.setText(tempServerPassword);
		autoMigrate.setValue(automigrateQueryBool);
	
		migrateQueryField.setEnabled(autoMigrate.getValue());
		
		
		// These single items show the stored values when no connect follows; when a server URL is
		// set, connect clears them at once and reloads both lists from the service.
		if(curDb != null )
		{	
			databaseList.addItem(curDb);
		}
		
		if(curRole != null )
		{
			userRoleList.addItem(curRole);
		}
		
		
		
		// Only a non-empty stored URL triggers an automatic connect; otherwise the form keeps the
		// seeded lists and the connect button stays enabled.
		if(tempServerName != null && tempServerName.length() > 0 )
		{
			connect();
		}
		
		
		String  tempMigrateQuery = linkObj.getChangemigratequery().getValue();
		if(tempMigrateQuery != null) 
		{
			migrateQueryField.setText(tempMigrateQuery);
		}			
		
	}	

	
	/**
	 * Starts an asynchronous lookup and returns before any result; the target list, a request name
	 * and the task id are handed to the callback object together with this panel.
	 */
	private void fillDatabases(String url, ListBox list, int taskId)
	{	
			
		ServletCaller sc = new ServletCaller(list, "gettemplateobjectdatabases", taskId, this);
		ChangeAdapterServiceLocator.getChangeAdapterService().getAvailableDatabases(url, sc);

	}

	/**
	 * Same pattern as fillDatabases, with its own request name, and with getRolesId as the task id
	 * when connect calls it.
	 */
	private void fillUserRoles(String url, ListBox list, int taskId)
	{	
		ServletCaller sc = new ServletCaller(list, "gettemplateobjectuserroles", taskId, this);
		ChangeAdapterServiceLocator.getChangeAdapterService().getAvailableRoles(url, sc);

	}
	
	
	/**
	 * Resets the update flags, copies the widget values into the template and link objects, then
	 * sends both objects.
	 */
	public void save() {
		updateAdapterLinkFlag = false;
		updateAdapterTemplateFlag = false;
		
		uiPage.setStatus(ChangeChangeAdapterUI.msgStr.savingConfig(), "statusbusy");
		ChangeSyncAdapterTemplateTO templateObj = dataObject.getAdapterTemplateObject();
		ChangeSyncAdapterLinkTO linkObj = dataObject.getAdapterLinkObject();
	
		
		// Item text is "name (id)". Cutting at the position of the last "(id)" removes it, and
		// trim removes the space. For example, "UTC (Etc/UTC)": "(Etc/UTC)" is at 4, and substring(0,
		// 4) trimmed gives "UTC". A position of 0 or less leaves the text unchanged.
		String atimezone = timeZoneField.getItemText(timeZoneField.getSelectedIndex());
		String atimezoneID = timeZoneField.getValue(timeZoneField.getSelectedIndex());
		
		int timeZoneIndex = atimezone.lastIndexOf("(" + atimezoneID + ")");
		if(timeZoneIndex > 0)
		{
			atimezone = atimezone.substring(0, timeZoneIndex).trim();
		}
		 
		templateObj.getChangeserver().setChangeservertimezone(atimezone);
		templateObj.getChangeserver().setChangeservertimezoneid(atimezoneID);
		templateObj.getChangeserver().setChangeservername(serverURLField.getText());
		templateObj.getChangeserver().setChangeserveruserid(userIdField.getText());
		templateObj.getChangeserver().setChangeserverpassword(passwordField.getText());
			
		// Database and role are written only when their list has items; with an empty list the
		// stored value and the remembered name both stay unchanged.
		if(databaseList.getItemCount() > 0)
		{
			String tempDb = databaseList.getItemText(databaseList.getSelectedIndex());		
			linkObj.setSynergyDB(tempDb);
			curDb = tempDb;
		}		

		if(userRoleList.getItemCount() > 0)
		{
			String tempRole = userRoleList.getItemText(userRoleList.getSelectedIndex());		
			templateObj.getChangeserver().setChangeserverrole(tempRole);
			curRole = tempRole;
		}	
		
		
		linkObj.getChangemigratequery().setValue(migrateQueryField.getText());
		linkObj.getChangemigratequery().setEnabled(autoMigrate.getValue());
				
				
		// Both updates start back to back; saveCompleted reports success only after it has seen
		// both ids.
		updateAdapterLinkObject(linkObj, updateAdapterLinkId);
		updateAdapterTemplateObject(templateObj, updateAdapterTemplateId);
	}	
	
	/**
	 * Records one finished update by id; an unknown id changes nothing, and the success status
	 * appears only once both flags have been set since the last save.
	 */
	public void saveCompleted(int id)
	{
		if(id == updateAdapterLinkId) updateAdapterLinkFlag = true; 
		if(id == updateAdapterTemplateId) updateAdapterTemplateFlag = true;
		

		if((updateAdapterLinkFlag == true ) && (updateAdapterTemplateFlag == true))
		{
			uiPage.setStatus(ChangeChangeAdapterUI.msgStr.saveSuccessful(), "statusidle");
		}		

	}

}
