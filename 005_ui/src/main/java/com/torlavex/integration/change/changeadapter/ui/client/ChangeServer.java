/*
 * Builds a GWT form for the server settings of a sync configuration and moves values between it
 * and a shared CommonDataTO. fillFields copies template and link values into the widgets and, when
 * a URL is saved, calls connect, which clears the database and role lists and sends two lookups
 * tagged with ids 0 and 1. enableControls marks each id done and, once both are marked, selects
 * the saved entries and re-enables the connect button. save writes widget values back into the
 * same link and template objects and sends two updates tagged 2 and 3, tracked the same way by
 * saveCompleted. fillFields does nothing until setDataObject has supplied the data, and save
 * dereferences it directly.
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
import com.torlavex.integration.change.cqadapter.ui.client.ChangeGenericSyncTO;
import com.torlavex.integration.change.cqadapter.ui.client.TLogicLinkTO;

public class ChangeServer extends Panel
{
	public static int GET_SYNC_LINK_FILE 	= 0;
	public static int GET_SYNC_LINK_CONFIG 	= 1;
	
	private CommonDataTO dataObject;
	private ChangeGenericSyncTO templateObject;
	private TextBox serverURLField;
	private TextBox userIdField;
	private PasswordTextBox passwordField;
	private ListBox userRoleList;
	private ListBox dbList;
	private TextArea migrateQueryField;
	private Button connectButton;	
	private ListBox timeZoneField;
	
	//State variables
	private int getDbId 			= 0;
	/**
	 * Request ids: getDbId (0) and this one (1) tag the database and role lookups sent by connect,
	 * 2 and 3 tag the link and template updates sent by save; each flag below turns true when its
	 * id is passed back in.
	 */
	private int getRolesId 			= 1;
	private int updateLinkId 		= 2;
	private int updateTemplateId 	= 3;
	
	/**
	 * connect resets the first pair and save resets the second pair before sending new requests,
	 * so each round waits for both of its own ids.
	 */
	private boolean getDbFlag 			= false;
	private boolean getRolesFlag 		= false;
	private boolean updateLinkFlag 		= false;
	private boolean updateTemplateFlag 	= false;
	
	/**
	 * Database and role from the saved configuration; set by fillFields, replaced by save, and
	 * reselected by enableControls after the lists are refilled.
	 */
	private String curDb  = "";
	private String curRole = "";
	
	
	//This is used to initialize this class
	public static PanelInfo init()
	{
		// createInstance builds a fresh, empty panel; its data still has to be supplied through
		// setDataObject before fillFields can load anything.
		return new PanelInfo("Change Server","Change Server")
		{
			@Override
			public Panel createInstance()
			{
				return new ChangeServer();
			}			
		};
	}
	
	/**
	 * Showing the panel refreshes nothing; the widgets keep their last values until fillFields
	 * runs again.
	 */
	public void onShow()
	{
		//Do nothing
	}

	/**
	 * Stores the reference only; the widgets are not updated until fillFields is called, and save
	 * writes back into this same object's link and template.
	 */
	public void setDataObject(CommonDataTO dataObject) 
	{
		this.dataObject = dataObject;
	}
	
	/**
	 * When checked, the migration query area is editable; fillFields sets it from the link's
	 * migrate-query enabled flag and save writes it back.
	 */
	private CheckBox autoMigrate;
	
	/**
	 * Lays out one row per setting in a vertical panel. Label cells are fixed at 175px so the
	 * inputs line up, except the auto-migration row, whose label takes 455px and whose checkbox
	 * sits right-aligned in a 30px wrapper. Lists and text fields start empty.
	 */
	public ChangeServer() 
	{
		VerticalPanel panel = new VerticalPanel();
		initWidget(panel);
		panel.setSpacing(8);
		panel.setWidth("100%");

		HTMLPanel htmlPanel = new HTMLPanel(ChangeChangeAdapterUI.msgStr.labelChangeSettings());
		panel.add(htmlPanel);
		htmlPanel.setStyleName("ks-layouts-Label");
		htmlPanel.setWidth("100%");

		HorizontalPanel horizontalPanel_TimeZone = new HorizontalPanel();
		panel.add(horizontalPanel_TimeZone);
		horizontalPanel_TimeZone.setSpacing(6);
		horizontalPanel_TimeZone.setWidth("100%");

        HTML timeZoneLabel = new HTML(ChangeChangeAdapterUI.msgStr.labelTimeZone());
        horizontalPanel_TimeZone.add(timeZoneLabel);
        timeZoneLabel.setWidth("175px");

        timeZoneField = new ListBox();
        horizontalPanel_TimeZone.add(timeZoneField);

        horizontalPanel_TimeZone.setCellWidth(timeZoneLabel, "175px");
        
		HorizontalPanel horizontalPanel_1 = new HorizontalPanel();
		panel.add(horizontalPanel_1);
		horizontalPanel_1.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
		horizontalPanel_1.setSpacing(6);
		horizontalPanel_1.setWidth("100%");

		HTML htmlServerURL = new HTML(ChangeChangeAdapterUI.msgStr.labelServerUrl());
		horizontalPanel_1.add(htmlServerURL);
		htmlServerURL.setWidth("100%");

		serverURLField = new TextBox();
		horizontalPanel_1.add(serverURLField);
		serverURLField.setWidth("100%");

		horizontalPanel_1.setCellWidth(htmlServerURL, "175px");

		// The initial caption is replaced by the localized connect label just below; a click
		// starts the database and role lookups.
		connectButton = new Button("Map", new ClickHandler() 
		{
			public void onClick(ClickEvent event) 
			{
				connect();
			}
		});
		connectButton.setText(ChangeChangeAdapterUI.msgStr.labelConnect());
		connectButton.setWidth("100%");
		horizontalPanel_1.add(connectButton);
		horizontalPanel_1.setCellHorizontalAlignment(connectButton, HorizontalPanel.ALIGN_RIGHT);

		horizontalPanel_1.setCellWidth(connectButton, "60px");

		HorizontalPanel horizontalPanel_2 = new HorizontalPanel();
		panel.add(horizontalPanel_2);
		horizontalPanel_2.setWidth("100%");
		horizontalPanel_2.setSpacing(6);
		horizontalPanel_2.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);

		HTML htmlChangeDb = new HTML(ChangeChangeAdapterUI.msgStr.labelChangeDb());
		horizontalPanel_2.add(htmlChangeDb);
		htmlChangeDb.setWidth("100%");

		dbList = new ListBox();
		horizontalPanel_2.add(dbList);

		horizontalPanel_2.setCellWidth(htmlChangeDb, "175px");

		HorizontalPanel horizontalPanel_3 = new HorizontalPanel();
		panel.add(horizontalPanel_3);
		horizontalPanel_3.setWidth("100%");
		horizontalPanel_3.setSpacing(6);
		horizontalPanel_3.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);

		HTML htmlUserRole = new HTML(ChangeChangeAdapterUI.msgStr.labelUserRole());
		horizontalPanel_3.add(htmlUserRole);
		htmlUserRole.setWidth("100%");

		userRoleList = new ListBox();
		horizontalPanel_3.add(userRoleList);

		horizontalPanel_3.setCellWidth(htmlUserRole, "175px");

		HorizontalPanel horizontalPanel_4 = new HorizontalPanel();
		panel.add(horizontalPanel_4);
		horizontalPanel_4.setWidth("100%");
		horizontalPanel_4.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
		horizontalPanel_4.setSpacing(6);

		HTML htmlUserId = new HTML(ChangeChangeAdapterUI.msgStr.labelUserId());
		horizontalPanel_4.add(htmlUserId);
		htmlUserId.setWidth("100%");

		userIdField = new TextBox();
		horizontalPanel_4.add(userIdField);
		userIdField.setWidth("100%");

		horizontalPanel_4.setCellWidth(htmlUserId, "175px");

		HorizontalPanel horizontalPanel_5 = new HorizontalPanel();
		panel.add(horizontalPanel_5);
		horizontalPanel_5.setWidth("100%");
		horizontalPanel_5.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
		horizontalPanel_5.setSpacing(6);

		HTML htmlPassword = new HTML(ChangeChangeAdapterUI.msgStr.labelPassword());
		horizontalPanel_5.add(htmlPassword);
		htmlPassword.setWidth("100%");

		passwordField = new PasswordTextBox();
		horizontalPanel_5.add(passwordField);
		passwordField.setWidth("100%");

		horizontalPanel_5.setCellWidth(htmlPassword, "175px");

		HorizontalPanel horizontalPanel_6 = new HorizontalPanel();
		panel.add(horizontalPanel_6);
		horizontalPanel_6.setWidth("100%");
		horizontalPanel_6.setSpacing(6);
		horizontalPanel_6.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);

		HTML htmlAutoCr = new HTML(ChangeChangeAdapterUI.msgStr.labelAutoMigrationCr());
		horizontalPanel_6.add(htmlAutoCr);
		htmlAutoCr.setWidth("100%");
		
		HorizontalPanel chkBoxHPanel = new HorizontalPanel();
		chkBoxHPanel.setHorizontalAlignment(HorizontalPanel.ALIGN_RIGHT);
		autoMigrate = new CheckBox();
		horizontalPanel_6.add(chkBoxHPanel);
		chkBoxHPanel.setWidth("30px");
		chkBoxHPanel.add(autoMigrate);

		horizontalPanel_6.setCellWidth(htmlAutoCr, "455px");
		
		// This handler reads migrateQueryField, which is created further down; that works because
		// a click can only arrive after the constructor has finished.
		autoMigrate.addClickHandler(new ClickHandler()
		{
			@Override
			public void onClick(ClickEvent event)
			{
				if (((CheckBox)event.getSource()).getValue())
					migrateQueryField.setEnabled(true);
				else
					migrateQueryField.setEnabled(false);
			}
		});

		HorizontalPanel horizontalPanel_7 = new HorizontalPanel();
		panel.add(horizontalPanel_7);
		horizontalPanel_7.setWidth("100%");
		horizontalPanel_7.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
		horizontalPanel_7.setSpacing(6);

		HTML htmlMigrateQuery = new HTML(ChangeChangeAdapterUI.msgStr.labelMigrateQuery());
		horizontalPanel_7.add(htmlMigrateQuery);
		htmlMigrateQuery.setWidth("100%");

		migrateQueryField = new TextArea();
		horizontalPanel_7.add(migrateQueryField);
		migrateQueryField.setWidth("100%");
		migrateQueryField.setHeight("200");

		horizontalPanel_7.setCellWidth(htmlMigrateQuery, "175px");
	}

	/**
	 * Marks the page busy and disables the button before any check, so every exit must restore
	 * both: the empty-URL branch does so at once, while the request branch leaves it to
	 * enableControls once both lookups are flagged.
	 */
	private void connect()
	{
		uiPage.setStatus(ChangeChangeAdapterUI.msgStr.connectingChange(),"statusbusy");
		connectButton.setEnabled(false);
		String url = serverURLField.getText();
		String userId = userIdField.getText();
		String passwd = passwordField.getText();
		getDbFlag = false;
		getRolesFlag = false;
		if (url != null && url.length() >= 1)
		{
			// Clearing drops the placeholder entries fillFields added; each request is handed its
			// target list and its id.
			dbList.clear();
			userRoleList.clear();
			fillDatabases(url,dbList, getDbId);
			fillUserRoles(url,userRoleList, getRolesId);
		}
		else
		{
			Window.alert(ChangeChangeAdapterUI.msgStr.mustEnterUrl());
			uiPage.setStatus(ChangeChangeAdapterUI.msgStr.enterChangeConfigSettings(),"statusidle");
			connectButton.setEnabled(true);
		}
	}
	
	/**
	 * The time zone prefers the one stored in the template and falls back to the server default
	 * when the template's zone name is null or empty; the zone id always comes from the same
	 * source as the name.
	 */
	public void fillFields()
	{
		if (dataObject == null)
			return;
		
		uiPage.setStatus(ChangeChangeAdapterUI.msgStr.enterChangeConfigSettings(),"statusidle");
		
		// Cleared first so repeated calls don't pile up entries; the saved database and role are
		// added back as single entries further down.
		dbList.clear();
		userRoleList.clear();
		
		TLogicLinkTO link = dataObject.getLinkObject();
		ChangeGenericSyncTO template = dataObject.getTemplateObject();
		if (template == null)		//This shouldn't happen, but just in case try to prevent a nullpointerexception....
		{
			Window.alert(ChangeChangeAdapterUI.msgStr.unableToReadTemplateFile());
			return;
		}
		String curTZ = template.getChangeserver().getChangeservertimezone();
		String curTZID = template.getChangeserver().getChangeservertimezoneid();
		String serverTZ = dataObject.getServerTimeZone();
		String serverTZID = dataObject.getServerTimeZoneID();
		String serverURL = template.getChangeserver().getChangeservername();
		String userId = template.getChangeserver().getChangeserveruserid();
		String password = template.getChangeserver().getChangeserverpassword();
		boolean autoMigrateEnabled = link.getChangemigratequery().isEnabled();
		curDb = link.getSynergyDB();
		curRole = template.getChangeserver().getChangeserverrole();

		String TZ = "";
		String TZID = "";
		
		//Use the TZID in the template file if it exists...
		//Otherwise, use the value of the server TimeZone
		if (curTZ != null && curTZ.length() >= 1)
		{
			TZ = curTZ;
			TZID = curTZID;
		}
		else
		{
			TZ = serverTZ;
			TZID = serverTZID;
		}

		// Parsed list entries are trimmed too, so the match below ignores surrounding spaces.
		TZ = TZ.trim();
		TZID = TZID.trim();
		
		// Stays 0 when no entry matches, so the first zone is selected by default; if several
		// entries match, the last one wins.
		int itemIndex = 0;
		
		timeZoneField.clear();
		//Fill the list of available time zones
		if(dataObject.timeZones != null)
		{
			for (int i = 0; i < dataObject.timeZones.length; i++)
			{
				String tzStr = dataObject.timeZones[i];
				String tzOnly = "";
				String tzIDOnly = "";
				//Parse the the time zone into TZ and TZID
				int idIndex = tzStr.indexOf("ZONE_ID");
				// Entries are split at the ZONE_ID marker: "Eastern Time ZONE_ID US/Eastern" gives
				// name "Eastern Time" and id "US/Eastern", shown as "Eastern Time (US/Eastern)"
				// with the id as the item value. An entry without the marker keeps both parts
				// empty and appears as " ()".
				if (idIndex >= 0)
				{
					tzOnly = tzStr.substring(0, idIndex).trim();
					int idLength = "ZONE_ID".length();
					tzIDOnly = tzStr.substring(idIndex + idLength).trim();
				}
				String curStr = tzOnly + " (" + tzIDOnly + ")";
				timeZoneField.addItem(curStr,tzIDOnly);
				if (tzOnly.compareTo(TZ) == 0 && tzIDOnly.compareTo(TZID) == 0)
					itemIndex = i;
			}
		}
		else
		{
			// Without a zone list the only entry is the chosen zone itself, so index 0 selects it.
			String tzStr = TZ + " (" + TZID + ")";
			timeZoneField.addItem(tzStr,TZID);
		}
		timeZoneField.setSelectedIndex(itemIndex);
		
		serverURLField.setText(serverURL);
		userIdField.setText(userId);
		passwordField.setText(password);
		autoMigrate.setValue(autoMigrateEnabled);
		// setValue does not produce a click, so the query area's enabled state is synced with the
		// checkbox here.
		migrateQueryField.setEnabled(autoMigrate.getValue());
	
		// These placeholders show the saved values at once; if a URL is saved, connect below
		// clears them and requests the full lists.
		if (curDb != null)
			dbList.addItem(curDb);
		if (curRole != null)
			userRoleList.addItem(curRole);
		
		// Connecting happens automatically only for a non-empty saved URL. The query text set
		// afterwards is not touched by connect.
		if (serverURL != null && serverURL.length() > 0)
			connect();
		String CRQuery = link.getChangemigratequery().getValue();
		if (CRQuery != null)
			migrateQueryField.setText(CRQuery);
	}
	
	/**
	 * Flags persist for the round, so a later call reruns the selection for any list already
	 * flagged. Once both flags are set, the page returns to idle and the button is re-enabled; the
	 * alert appears only when both lists are empty, so one filled list is enough to skip it.
	 */
	public void enableControls(int pId)
	{
		if (pId == getDbId)
			getDbFlag = true;
		if (pId == getRolesId)
			getRolesFlag = true;
		
		// Selects the first entry whose text equals the saved database exactly; if none matches,
		// the selection is left as it was.
		if (getDbFlag && curDb != null)
		{
			//Select it
			for (int i = 0; i < dbList.getItemCount(); i++)
			{
				if (dbList.getItemText(i).compareTo(curDb) == 0)
				{
					dbList.setSelectedIndex(i);
					break;
				}
			}
		}
		if (getRolesFlag)
		{
			if (curRole != null && curRole.length() > 0)
			{
				//Select it
				for (int i = 0; i < userRoleList.getItemCount(); i++)
				{
					if (userRoleList.getItemText(i).compareTo(curRole) == 0)
					{
						userRoleList.setSelectedIndex(i);
						break;
					}
				}
			}
			else
			{
				// With no saved role, the entry named exactly "User" is preselected when present.
				for (int i = 0; i < userRoleList.getItemCount(); i++)
				{
					if (userRoleList.getItemText(i).compareTo("User") == 0)
					{
						userRoleList.setSelectedIndex(i);
						break;
					}
				}
			}
		}
		if (getRolesFlag && getDbFlag)
		{
			if (userRoleList.getItemCount() < 1 && dbList.getItemCount() < 1)
			{
				Window.alert(ChangeChangeAdapterUI.msgStr.enterValidChangeUrl());
			}
			uiPage.setStatus(ChangeChangeAdapterUI.msgStr.enterChangeConfigSettings(),"statusidle");
			connectButton.setEnabled(true);
		}
	}
	
	private void disableControls()
	{
	}
	
	/**
	 * Each lookup gets a ServletCaller carrying the target list, a request name, this panel and
	 * the id that enableControls checks; only the URL is passed to the service.
	 */
	private void fillDatabases(String pUrl, ListBox pList, int pId)
	{
		ServletCaller listCaller = new ServletCaller(pList, "gettemplateobjectdatabases", pId, this);
		ChangeAdapterServiceLocator.getChangeAdapterService().getAvailableDatabases(pUrl,listCaller);
	}
	
	private void fillUserRoles(String pUrl, ListBox pList, int pId)
	{
		ServletCaller listCaller = new ServletCaller(pList, "gettemplateobjectuserroles", pId, this);
		ChangeAdapterServiceLocator.getChangeAdapterService().getAvailableRoles(pUrl,listCaller);
	}
	
	/**
	 * Copies the widget values back into the link and template held by dataObject, then sends both
	 * for update. Database and role are written only when their lists have entries, so an empty
	 * list keeps the stored value; curDb and curRole follow the new values. The status stays busy
	 * until saveCompleted has seen both ids.
	 */
	public void save()
	{
		uiPage.setStatus(ChangeChangeAdapterUI.msgStr.savingConfig(),"statusbusy");
		updateLinkFlag = false;
		updateTemplateFlag = false;
		
		//Save all the values back to the CommonDataTO object, then save the file
		TLogicLinkTO link = dataObject.getLinkObject();
		ChangeGenericSyncTO template = dataObject.getTemplateObject();
		// The item text holds "name (id)" as built in fillFields, and the item value holds the id
		// alone.
		String tz = timeZoneField.getItemText(timeZoneField.getSelectedIndex());
		String tzid = timeZoneField.getValue(timeZoneField.getSelectedIndex());
		// Strips the " (id)" suffix from the display text. For "Central Time (US/Central)",
		// "(US/Central)" is found at index 13, and substring(0, 13) trimmed gives "Central Time".
		int valueIndex = tz.lastIndexOf("(" + tzid + ")");
		// Text without the " (id)" suffix, or with it at index 0, is stored unchanged.
		if (valueIndex > 0)
		{
			tz = tz.substring(0,valueIndex).trim();
		}
		template.getChangeserver().setChangeservertimezone(tz);
		template.getChangeserver().setChangeservertimezoneid(tzid);
		template.getChangeserver().setChangeservername(serverURLField.getText());
		template.getChangeserver().setChangeserveruserid(userIdField.getText());
		template.getChangeserver().setChangeserverpassword(passwordField.getText());
		if (dbList.getItemCount() > 0)
		{
			String db = dbList.getItemText(dbList.getSelectedIndex());
			link.setSynergyDB(db);
			curDb = db;
		}
		if (userRoleList.getItemCount() > 0)
		{
			String role = userRoleList.getItemText(userRoleList.getSelectedIndex());
			template.getChangeserver().setChangeserverrole(role);
			curRole = role;
		}
		// The query text is saved even when auto-migration is off; only the enabled flag records
		// the checkbox.
		link.getChangemigratequery().setValue(migrateQueryField.getText());
		link.getChangemigratequery().setEnabled(autoMigrate.getValue());
		updateLinkObject(link,updateLinkId);
		updateTemplateObject(template,updateTemplateId);
	}
	
	/**
	 * Success is shown only after both the link and template updates have reported, in either
	 * order; any other id changes nothing.
	 */
	public void saveCompleted(int id)
	{
		if (id == updateLinkId)
			updateLinkFlag = true;
		if (id == updateTemplateId)
			updateTemplateFlag = true;
		if (updateLinkFlag && updateTemplateFlag)
			uiPage.setStatus(ChangeChangeAdapterUI.msgStr.saveSuccessful(),"statusidle");
	}
}
