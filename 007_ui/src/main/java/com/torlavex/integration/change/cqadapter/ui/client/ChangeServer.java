/*
 * Builds a GWT form for a sync link's Change server settings: time zone, server URL, database,
 * user role, credentials and an optional auto-migrate query. fillFields loads the form from the
 * CommonDataTO given to setDataObject. connect starts two asynchronous requests that refill the
 * database and role lists. Each request carries its own id, and enableControls and saveCompleted
 * record ids as they arrive, acting only once both of a pair are in. save writes the form back
 * into the link and template objects and requests that both be updated.
 */
package com.torlavex.integration.change.cqadapter.ui.client;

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

public class ChangeServer extends Panel {
	public static int GET_SYNC_LINK_FILE = 0;
	public static int GET_SYNC_LINK_CONFIG = 1;

	private CommonDataTO dataObject;
	private ChangeGenericSyncTO templateObject;
	private TextBox serverURLField;
	private TextBox userIdField;
	private PasswordTextBox passwordField;
	private ListBox userRoleList;
	private ListBox dbList;
	private TextArea migrateQueryField;
	private Button connectButton;

	/**
	 * Request ids passed with each service call so the two replies of a pair can be told apart;
	 * the four values must stay distinct for the flag logic to work.
	 */
	private int getDbId = 0;
	private int getRolesId = 1;
	private int updateLinkId = 2;
	private int updateTemplateId = 3;

	/**
	 * Set as replies arrive. connect clears the database and role pair and save clears the update
	 * pair, so a true left over from an earlier round does not count toward the next one.
	 */
	private boolean getDbFlag = false;
	private boolean getRolesFlag = false;
	private boolean updateLinkFlag = false;
	private boolean updateTemplateFlag = false;

	/**
	 * Database and role stored in the config. enableControls reselects them in the refreshed
	 * lists, and save replaces them with whatever was chosen.
	 */
	private String curDb = "";
	private String curRole = "";
	private CheckBox autoMigrate;
	private ListBox timeZoneField;

	/**
	 * Limits the empty-lists alert in enableControls to one per connect; connect clears it.
	 */
	private boolean connectionErrorDisplayed = false;

	/**
	 * Registers the panel under its title; every createInstance call returns a new ChangeServer.
	 */
	public static PanelInfo init() {
		return new PanelInfo("Change Server", "Change Server") {

			public Panel createInstance() {
				return new ChangeServer();
			}

		};
	}

	public void onShow() {
	}

	public void setDataObject(CommonDataTO dObject) {
		dataObject = dObject;
	}

	/**
	 * Lays out one labelled row per setting, with labels held in a 175px column so the inputs line
	 * up.
	 */
	public ChangeServer() {
		VerticalPanel rootPanel = new VerticalPanel();
		initWidget(rootPanel);

		rootPanel.setSpacing(8);
		rootPanel.setWidth("100%");

		// settings title
		HTMLPanel htmlPanel_4 = new HTMLPanel(CQChangeAdapterUI.msgStr
				.labelChangeSettings());
		rootPanel.add(htmlPanel_4);
		htmlPanel_4.setStyleName("ks-layouts-Label");
		htmlPanel_4.setWidth("100%");

		// timezone panel
		HorizontalPanel horizontalPanel = new HorizontalPanel();
		rootPanel.add(horizontalPanel);
		horizontalPanel.setSpacing(6);
		horizontalPanel.setWidth("100%");

		HTML htmlTimeZoneLable = new HTML(CQChangeAdapterUI.msgStr
				.labelTimeZone());
		horizontalPanel.add(htmlTimeZoneLable);
		htmlTimeZoneLable.setWidth("175px");
		timeZoneField = new ListBox();
		horizontalPanel.add(timeZoneField);
		horizontalPanel.setCellWidth(htmlTimeZoneLable, "175px");

		// server panel
		HorizontalPanel serverPanel = new HorizontalPanel();
		rootPanel.add(serverPanel);
		serverPanel.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
		serverPanel.setSpacing(6);
		serverPanel.setWidth("100%");

		HTML htmlServerLable = new HTML(CQChangeAdapterUI.msgStr
				.labelServerUrl());
		serverPanel.add(htmlServerLable);
		htmlServerLable.setWidth("100%");

		serverURLField = new TextBox();
		serverPanel.add(serverURLField);
		serverURLField.setWidth("100%");
		serverPanel.setCellWidth(htmlServerLable, "175px");

		// The constructor text "Map" is replaced at once by the localized connect label; a click
		// runs connect.
		connectButton = new Button("Map", new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				connect();
			}
		});
		connectButton.setText(CQChangeAdapterUI.msgStr.labelConnect());
		connectButton.setWidth("100%");
		serverPanel.add(connectButton);
		serverPanel.setCellHorizontalAlignment(connectButton, HorizontalPanel.ALIGN_RIGHT);
		serverPanel.setCellWidth(connectButton, "60px");

		// change database panel
		HorizontalPanel dbPanel = new HorizontalPanel();
		rootPanel.add(dbPanel);
		dbPanel.setWidth("100%");
		dbPanel.setSpacing(6);
		dbPanel.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);

		HTML htmlDatabase = new HTML(CQChangeAdapterUI.msgStr.labelChangeDb());
		dbPanel.add(htmlDatabase);
		htmlDatabase.setWidth("100%");
		dbList = new ListBox();
		dbPanel.add(dbList);
		dbPanel.setCellWidth(htmlDatabase, "175px");

		// userrole panel
		HorizontalPanel userRolePanel = new HorizontalPanel();
		rootPanel.add(userRolePanel);
		userRolePanel.setWidth("100%");
		userRolePanel.setSpacing(6);
		userRolePanel.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);

		HTML htmlUserRole = new HTML(CQChangeAdapterUI.msgStr.labelUserRole());
		userRolePanel.add(htmlUserRole);
		htmlUserRole.setWidth("100%");
		userRoleList = new ListBox();
		userRolePanel.add(userRoleList);
		userRolePanel.setCellWidth(htmlUserRole, "175px");

		// userid panel
		HorizontalPanel userIdPanel = new HorizontalPanel();
		rootPanel.add(userIdPanel);
		userIdPanel.setWidth("100%");
		userIdPanel.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
		userIdPanel.setSpacing(6);

		HTML htmlUserName = new HTML(CQChangeAdapterUI.msgStr.labelUserId());
		userIdPanel.add(htmlUserName);
		htmlUserName.setWidth("100%");
		userIdField = new TextBox();
		userIdPanel.add(userIdField);
		userIdField.setWidth("100%");
		userIdPanel.setCellWidth(htmlUserName, "175px");

		// password panel
		HorizontalPanel horizontalPanel_1 = new HorizontalPanel();
		rootPanel.add(horizontalPanel_1);
		horizontalPanel_1.setWidth("100%");
		horizontalPanel_1.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
		horizontalPanel_1.setSpacing(6);

		HTML htmlPassword = new HTML(CQChangeAdapterUI.msgStr.labelPassword());
		horizontalPanel_1.add(htmlPassword);
		htmlPassword.setWidth("100%");

		passwordField = new PasswordTextBox();
		horizontalPanel_1.add(passwordField);
		passwordField.setWidth("100%");
		horizontalPanel_1.setCellWidth(htmlPassword, "175px");

		// automigrate panel
		HorizontalPanel autoMigratePanel = new HorizontalPanel();
		rootPanel.add(autoMigratePanel);
		autoMigratePanel.setWidth("100%");
		autoMigratePanel.setSpacing(6);
		autoMigratePanel.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);

		HTML htmlAutoMigrate = new HTML(CQChangeAdapterUI.msgStr
				.labelAutoMigrateCr());
		autoMigratePanel.add(htmlAutoMigrate);
		htmlAutoMigrate.setWidth("100%");

		HorizontalPanel horizontalPanel_2 = new HorizontalPanel();
		horizontalPanel_2.setHorizontalAlignment(HorizontalPanel.ALIGN_RIGHT);

		autoMigrate = new CheckBox();
		autoMigratePanel.add(horizontalPanel_2);
		horizontalPanel_2.setWidth("30px");
		horizontalPanel_2.add(autoMigrate);

		autoMigratePanel.setCellWidth(htmlAutoMigrate, "455px");

		// The query area is editable only while the box is checked; fillFields applies the same
		// rule when it loads a stored value.
		autoMigrate.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				CheckBox cb = (CheckBox) event.getSource();
				if (cb.getValue()) {
					migrateQueryField.setEnabled(true);
				} else {
					migrateQueryField.setEnabled(false);
				}
			}
		});

		// migrate query panel
		HorizontalPanel migrateQueryPanel = new HorizontalPanel();
		rootPanel.add(migrateQueryPanel);
		migrateQueryPanel.setWidth("100%");
		migrateQueryPanel.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
		migrateQueryPanel.setSpacing(6);

		HTML htmlMigrateQuery = new HTML(CQChangeAdapterUI.msgStr
				.labelMigrateQuery());
		migrateQueryPanel.add(htmlMigrateQuery);
		htmlMigrateQuery.setWidth("100%");
		migrateQueryField = new TextArea();
		migrateQueryPanel.add(migrateQueryField);
		migrateQueryField.setWidth("100%");
		migrateQueryField.setHeight("200");
		migrateQueryPanel.setCellWidth(htmlMigrateQuery, "175px");
	}

	/**
	 * An empty URL only raises an alert. Otherwise the button stays disabled and the status stays
	 * busy until enableControls has recorded both reply ids. Both lists are cleared first so old
	 * entries don't mix with the new ones.
	 */
	private void connect() {
		String url = serverURLField.getText();
		String uid = userIdField.getText();
		String pass = passwordField.getText();
		connectionErrorDisplayed = false;

		if (url == null || url.length() < 1) {
			Window.alert(CQChangeAdapterUI.msgStr.mustEnterUrl());
		} else {
			uiPage.setStatus(CQChangeAdapterUI.msgStr.connectingToChange(),
					"statusbusy");
			connectButton.setEnabled(false);
			getDbFlag = false;
			getRolesFlag = false;
			dbList.clear();
			userRoleList.clear();
			fillDatabases(url, dbList, getDbId);
			fillUserRoles(url, userRoleList, getRolesId);
		}
	}
 
	/**
	 * Does nothing until setDataObject has supplied data, and stops after an alert when no
	 * template object is present.
	 */
	public void fillFields() {

		if (dataObject == null) {
			return;
		}
		uiPage.setStatus(CQChangeAdapterUI.msgStr.enterChangeConfigSettings(),
				"statusidle");
		dbList.clear();
		userRoleList.clear();

		TLogicLinkTO linkObject = dataObject.getLinkObject();
		ChangeGenericSyncTO templateObject = dataObject.getTemplateObject();
		if (templateObject == null) {
			Window.alert(CQChangeAdapterUI.msgStr.unableToReadTemplate());
			return;
		}
		String cstz = templateObject.getChangeserver().getChangeservertimezone();
		String cstz_id = templateObject.getChangeserver()
				.getChangeservertimezoneid();
		
		String stz = dataObject.getServerTimeZone();
		String stz_id = dataObject.getServerTimeZoneID();
		String strtz = "";
		String strtz_id = "";
		// The template's zone is used; when it is null or empty, the server's own zone name and id
		// take its place.
		if (cstz == null || cstz.length() < 1) {
			strtz = stz;
			strtz_id = stz_id;
		} else {
			strtz = cstz;
			strtz_id = cstz_id;
		}
		strtz = strtz.trim();
		strtz_id = strtz_id.trim();
		int index = 0;
		timeZoneField.clear();
		// Each entry is read as "name ZONE_ID id": "UTC ZONE_ID Etc/UTC" gives the item "UTC
		// (Etc/UTC)" with value "Etc/UTC". An entry without the marker becomes " ()". The loop
		// never breaks, so the last entry matching both name and id is selected; with no match,
		// index 0 stays selected.
		if (dataObject.timeZones != null) {
			for (int icount = 0; icount < dataObject.timeZones.length; icount++) {
				String szTimeZone = dataObject.timeZones[icount];
				int ziIndex = szTimeZone.indexOf("ZONE_ID");
				String zone = "";
				String zone_id = "";
				if (ziIndex >= 0) {
					zone = szTimeZone.substring(0, ziIndex).trim();
					zone_id = szTimeZone.substring(
							ziIndex + "ZONE_ID".length())
							.trim();
				} else {
					zone = "";
					zone_id = "";
				}
				timeZoneField.addItem(zone + " (" + zone_id + ")", zone_id);
				if (zone.compareTo(strtz) == 0 && zone_id.compareTo(strtz_id) == 0) {
					index = icount;
				}
			}
		} else {
			// With no zone list, the box holds only the configured zone, in the same "name (id)"
			// form that save parses.
			String timeZone = strtz + " (" + strtz_id + ")";
			timeZoneField.addItem(timeZone, strtz_id);
		}
		timeZoneField.setSelectedIndex(index);
		
		String url = templateObject.getChangeserver().getChangeservername();
		String uid = templateObject.getChangeserver().getChangeserveruserid();
		String pwd = templateObject.getChangeserver().getChangeserverpassword();
		boolean migrate = linkObject.getChangemigratequery().isEnabled();
		curDb = linkObject.getSynergyDB();
		curRole = templateObject.getChangeserver().getChangeserverrole();

		serverURLField.setText(url);
		userIdField.setText(uid);
		passwordField.setText(pwd);
		autoMigrate.setValue(migrate);
		migrateQueryField.setEnabled(autoMigrate.getValue());

		// These single items show the stored values. When a URL is present, though, connect below
		// clears both lists before querying the server, and enableControls then reselects the
		// values by text.
		if (curDb != null) {
			dbList.addItem(curDb);
		}

		if (curRole != null) {
			userRoleList.addItem(curRole);
		}

		if (url != null && url.length() > 0) {
			connect();
		}

		// The query text is loaded whatever the checkbox state; it is only enabled or disabled.
		String migrateQuery = linkObject.getChangemigratequery().getValue();
		if (migrateQuery != null) {
			migrateQueryField.setText(migrateQuery);
		}
	}
 
	/**
	 * Takes a request id and marks it done. For each list whose reply has arrived, it selects the
	 * item whose text equals the stored value. A null or empty stored role falls back to an item
	 * named "User". Only once both replies are in does it reset the status and re-enable the
	 * button, alerting once if both lists came back empty.
	 */
	public void enableControls(int id) {
		if (id == getDbId) {
			getDbFlag = true;
		}

		if (id == getRolesId) {
			getRolesFlag = true;
		}

		if (getDbFlag) {
			if (curDb != null) {
				for (int count = 0; count < dbList.getItemCount(); count++) {
					if (dbList.getItemText(count).compareTo(curDb) == 0) {
						dbList.setSelectedIndex(count);
						break;
					}
				}
			}
		}

		if (getRolesFlag) {
			if (curRole != null && curRole.length() > 0) {
				for (int count = 0; count < userRoleList.getItemCount(); count++) {
					if (userRoleList.getItemText(count).compareTo(curRole) == 0) {
						userRoleList.setSelectedIndex(count);
						break;
					}
				}
			} else {
				for (int count = 0; count < userRoleList.getItemCount(); count++) {
					if (userRoleList.getItemText(count).compareTo("User") == 0) {
						userRoleList.setSelectedIndex(count);
						break;
					}
				}
			}
		}

		if (getRolesFlag && getDbFlag) {
			if (userRoleList.getItemCount() < 1 && dbList.getItemCount() < 1 && connectionErrorDisplayed == false) {
				Window.alert(CQChangeAdapterUI.msgStr.enterValidChangeUrl());
				connectionErrorDisplayed = true;
			}
			uiPage.setStatus(CQChangeAdapterUI.msgStr.enterChangeConfigSettings(),
					"statusidle");
			connectButton.setEnabled(true);
		}
	}

	private void disableControls() {

	}

	/**
	 * The ServletCaller gets the target list, a request name, the id and this panel. The databases
	 * request and the roles request for the same URL run independently, so they can finish in
	 * either order.
	 */
	private void fillDatabases(String url, ListBox listBox, int id) {
		ServletCaller caller = new ServletCaller(listBox,
				"gettemplateobjectdatabases", id, this);
		ChangeAdapterServiceLocator.getChangeAdapterService()
				.getAvailableDatabases(url, caller);
	}

	private void fillUserRoles(String url, ListBox listBox, int id) {
		ServletCaller caller = new ServletCaller(listBox,
				"gettemplateobjectuserroles", id, this);
		ChangeAdapterServiceLocator.getChangeAdapterService().getAvailableRoles(
				url, caller);
	}
	
	/**
	 * Copies every field into the link and template objects held by dataObject and then requests
	 * both updates. saveCompleted reports success only once it has been called with both ids.
	 */
	public void save() {
		uiPage.setStatus(CQChangeAdapterUI.msgStr.savingConfig(), "statusbusy");
		updateLinkFlag = false;
		updateTemplateFlag = false;
		TLogicLinkTO linkObject = dataObject.getLinkObject();
		ChangeGenericSyncTO templateObject = dataObject.getTemplateObject();

		// The item text is "name (id)". The trailing " (id)" is cut off and trim drops any
		// remaining spaces. For "UTC (Etc/UTC)" this gives "UTC".
		String tz_name = timeZoneField.getItemText(timeZoneField.getSelectedIndex());
		// The item's value holds the zone id that fillFields stored alongside the display text.
		String tz_id = timeZoneField.getValue(timeZoneField.getSelectedIndex());
		String tz_suffix = " (" + tz_id + ")";
		if(tz_name.endsWith(tz_suffix)) {
			tz_name = tz_name.substring(0, tz_name.length() - tz_suffix.length()).trim();
		}
		templateObject.getChangeserver().setChangeservertimezone(tz_name);
		templateObject.getChangeserver().setChangeservertimezoneid(tz_id);
		
		String url = serverURLField.getText();
		String uid = userIdField.getText();
		String passwd = passwordField.getText();
		templateObject.getChangeserver().setChangeservername(url);
		templateObject.getChangeserver().setChangeserveruserid(uid);
		templateObject.getChangeserver().setChangeserverpassword(passwd);

		// Database and role are written only when their lists have items, so an empty list leaves
		// the stored value unchanged. curDb and curRole follow what was saved for later
		// reselection.
		if (dbList.getItemCount() > 0) {
			String db = dbList.getItemText(dbList.getSelectedIndex());
			linkObject.setSynergyDB(db);
			curDb = db;
		}

		if (userRoleList.getItemCount() > 0) {
			String role = userRoleList.getItemText(userRoleList.getSelectedIndex());
			templateObject.getChangeserver().setChangeserverrole(role);
			curRole = role;
		}

		// The query text is saved even when auto-migrate is off; the enabled flag is stored
		// separately.
		linkObject.getChangemigratequery().setValue(migrateQueryField.getText());
		linkObject.getChangemigratequery().setEnabled(autoMigrate.getValue());
		//request for updation of template and link files
		updateLinkObject(linkObject, updateLinkId);
		updateTemplateObject(templateObject, updateTemplateId);
	}

	/**
	 * Records the finished update by id. The success status appears only after both the link and
	 * the template ids have arrived, in either order.
	 */
	public void saveCompleted(int id) {
		if (id == updateLinkId) {
			updateLinkFlag = true;
		}

		if (id == updateTemplateId) {
			updateTemplateFlag = true;
		}
		if (updateLinkFlag && updateTemplateFlag) {
			uiPage.setStatus(CQChangeAdapterUI.msgStr.saveSuccessful(),
					"statusidle");
		}
	}
}
