/*
 * Builds a GWT settings panel for a ClearQuest server connection, with time zone, user id,
 * password, database, an auto-migrate flag, a migrate query, a record type and a modify action.
 * The lists are filled by a chain of asynchronous fetches. connect() requests databases.
 * enableControls, called with a fetch's service id, sets that fetch's flag and starts the next
 * step: queries (only with auto-migrate) and record types, then modify actions for the chosen
 * type. Once all four flags are set, the connect button is enabled again. fillFields loads saved
 * values from dataObject's template and link objects and starts this chain. save writes the
 * widgets back into both objects and sends two updates, and saveCompleted waits for both before
 * reporting success.
 */
package com.torlavex.integration.change.cqadapter.ui.client;

import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.MultiWordSuggestOracle;
import com.google.gwt.user.client.ui.PasswordTextBox;
import com.google.gwt.user.client.ui.SuggestBox;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;

public class ChangeAdapterServer extends Panel {
	public static int GET_SYNC_LINK_FILE = 0;
	public static int GET_SYNC_LINK_CONFIG = 1;
	private TextBox userIdField;
	private PasswordTextBox passwordField;

	private ListBox databaseList;

	private ListBox timeZoneField;
	private SuggestBox migrateQueryField;
	private ListBox recordTypeField;
	private ListBox modifyActionField;

	private Button connectButton;

	/**
	 * Service ids that tag each asynchronous call. enableControls and saveCompleted compare the id
	 * they receive against these to tell which request finished, so the six values must stay
	 * distinct.
	 */
	private int getDbId = 0;
	private int getQueriesId = 1;
	private int updateAdapterLinkId = 2;
	private int updateAdapterTemplateId = 3;
	private int getTypesId = 4;
	private int getActionsId = 5;

	/**
	 * Completion flags for the four fetch steps. connect() resets them and enableControls sets
	 * them, and the connect button is re-enabled in the final step only when all four are true.
	 */
	private boolean getDbFlag = false;
	private boolean getQueryFlag = false;
	private boolean getTypesFlag = false;
	private boolean getActionsFlag = false;

	/**
	 * Set by saveCompleted as the link update and the template update each report back; save()
	 * clears both first.
	 */
	private boolean updateAdapterLinkFlag = false;
	private boolean updateAdapterTemplateFlag = false;

	/**
	 * Selections kept across list refills. curDb is built by fillFields and matched against the
	 * fetched databases, and curType picks the record type to reselect. curQuery and curAction
	 * follow user clicks.
	 */
	private String curDb = "";
	private String curQuery = "";
	private String curType = "";
	private String curAction = "";

	private CheckBox autoMigrate;

	public static PanelInfo init() {
		return new PanelInfo("ClearQuest Server", "ClearQuest Server") {
			@Override
			public Panel createInstance() {
				return new ChangeAdapterServer();
			}
		};
	}

	@Override
	public void onShow() {

	}

	public ChangeAdapterServer() {

		final VerticalPanel verticalPanel = new VerticalPanel();
		initWidget(verticalPanel);
		verticalPanel.setSpacing(8);
		verticalPanel.setWidth("100%");

		HTMLPanel linkPane = new HTMLPanel(
				CQChangeAdapterUI.msgStr.labelCqSettings());
		verticalPanel.add(linkPane);
		linkPane.setStyleName("ks-layouts-Label");
		linkPane.setWidth("100%");

		HorizontalPanel horizontalPanel_1 = new HorizontalPanel();
		verticalPanel.add(horizontalPanel_1);
		horizontalPanel_1.setSpacing(6);
		horizontalPanel_1.setWidth("100%");

		HTML html = new HTML(CQChangeAdapterUI.msgStr.labelTimeZone());
		horizontalPanel_1.add(html);
		html.setWidth("175px");

		timeZoneField = new ListBox();
		horizontalPanel_1.add(timeZoneField);
		horizontalPanel_1.setCellWidth(html, "175px");

		HorizontalPanel horizontalPanel_8 = new HorizontalPanel();
		verticalPanel.add(horizontalPanel_8);
		horizontalPanel_8.setWidth("100%");

		HorizontalPanel horizontalPanel_15 = new HorizontalPanel();
		verticalPanel.add(horizontalPanel_15);
		horizontalPanel_15.setWidth("100%");
		
		HorizontalPanel horizontalPanel_5 = new HorizontalPanel();
		verticalPanel.add(horizontalPanel_5);
		horizontalPanel_5.setWidth("100%");
		horizontalPanel_5.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
		horizontalPanel_5.setSpacing(6);
		HTML html_2 = new HTML(CQChangeAdapterUI.msgStr.labelUserId());
		horizontalPanel_5.add(html_2);
		html_2.setWidth("100%");

		userIdField = new TextBox();
		horizontalPanel_5.add(userIdField);
		userIdField.setWidth("100%");
		horizontalPanel_5.setCellWidth(html_2, "175px");

		HorizontalPanel horizontalPanel_6 = new HorizontalPanel();
		verticalPanel.add(horizontalPanel_6);
		horizontalPanel_6.setWidth("100%");
		horizontalPanel_6.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
		horizontalPanel_6.setSpacing(6);
		HTML html_4 = new HTML(CQChangeAdapterUI.msgStr.labelPassword());
		horizontalPanel_6.add(html_4);
		html_4.setWidth("100%");

		passwordField = new PasswordTextBox();
		horizontalPanel_6.add(passwordField);
		passwordField.setWidth("100%");
		horizontalPanel_6.setCellWidth(html_4, "175px");
		// The handler checks the user id before connect(), so an empty id shows an alert and
		// leaves the button enabled; connect() repeats the check without the alert.
		connectButton = new Button(CQChangeAdapterUI.msgStr.labelMap(),
				new ClickHandler() {
					public void onClick(ClickEvent sender) {
						if (userIdField.getText().length() < 1) {
							connectButton.setEnabled(true);
							Window
									.alert(CQChangeAdapterUI.msgStr
											.mustEnterUserId());
							uiPage
									.setStatus(
											CQChangeAdapterUI.msgStr
													.enterCqConfigSettings(),
											"statusidle");
							return;
						}
						connect();
					}
				});
		// Replaces the labelMap text given to the constructor with labelConnect.
		connectButton.setText(CQChangeAdapterUI.msgStr.labelConnect());
		connectButton.setWidth("100%");
		horizontalPanel_6.add(connectButton);
		horizontalPanel_6.setCellHorizontalAlignment(connectButton,
				HorizontalPanel.ALIGN_RIGHT);
		horizontalPanel_6.setCellWidth(connectButton, "60px");

		HorizontalPanel horizontalPanel_2 = new HorizontalPanel();
		verticalPanel.add(horizontalPanel_2);
		horizontalPanel_2.setWidth("100%");
		horizontalPanel_2.setSpacing(6);
		horizontalPanel_2.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);

		HTML html_1 = new HTML(CQChangeAdapterUI.msgStr.labelCqDb());
		horizontalPanel_2.add(html_1);
		html_1.setWidth("100%");

		databaseList = new ListBox();
		horizontalPanel_2.add(databaseList);
		horizontalPanel_2.setCellWidth(html_1, "175px");
		
		// A new database makes the current modify actions stale, so they are cleared and their
		// flag dropped before queries and record types are fetched for the new selection.
		databaseList.addChangeHandler(new ChangeHandler() {
			public void onChange(ChangeEvent event) {

				getActionsFlag = false;
				modifyActionField.clear();
				getQueries();
				getRecordTypes();
			}
		});
		
		
		HorizontalPanel horizontalPanel_4 = new HorizontalPanel();
		verticalPanel.add(horizontalPanel_4);
		horizontalPanel_4.setWidth("100%");
		horizontalPanel_4.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
		horizontalPanel_4.setSpacing(6);
		HTML html_6 = new HTML(CQChangeAdapterUI.msgStr
				.labelAutoMigrateCqRecord());
		horizontalPanel_4.add(html_6);
		html_6.setWidth("100%");
		HorizontalPanel horizontalPanel_3 = new HorizontalPanel();
		horizontalPanel_3
				.setHorizontalAlignment(HorizontalPanel.ALIGN_RIGHT);
		autoMigrate = new CheckBox();
		horizontalPanel_4.add(horizontalPanel_3);
		horizontalPanel_3.setWidth("30px");
		horizontalPanel_3.add(autoMigrate);
		horizontalPanel_4.setCellWidth(html_6, "455px");
		// With auto-migrate checked, the query flag is cleared, so the query fetch must finish
		// before enableControls reaches its final step. Unchecked, queries are not waited for.
		// connect() applies the same rule.
		autoMigrate.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent sender) {
				boolean flag = ((CheckBox) sender.getSource()).getValue();
				if (flag) {
					getQueryFlag = false;
				} else {
					getQueryFlag = true;
				}
			}
		});

		HorizontalPanel horizontalPanel_9 = new HorizontalPanel();
		verticalPanel.add(horizontalPanel_9);
		horizontalPanel_9.setWidth("100%");
		horizontalPanel_9.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
		horizontalPanel_9.setSpacing(6);

		HTML html_7 = new HTML(CQChangeAdapterUI.msgStr.labelMigrateQuery());
		horizontalPanel_9.add(html_7);
		html_7.setWidth("100%");

		// Backslash and slash count as word separators, so a query path such as a/b can be
		// suggested when the user types b.
		MultiWordSuggestOracle oracle = new MultiWordSuggestOracle("\\/");

		migrateQueryField = new SuggestBox(oracle);
		migrateQueryField.setPopupStyleName("ks-layouts-suggestPopup");
		horizontalPanel_9.add(migrateQueryField);
		migrateQueryField.setWidth("402px");
		horizontalPanel_9.setCellWidth(html_7, "175px");
		// curQuery follows the text box only when it is clicked, not on typing; save() reads the
		// text box directly.
		migrateQueryField.getTextBox().addClickHandler(new ClickHandler (){
			public void onClick(ClickEvent event) {
				String query = ((TextBox)(event.getSource())).getText();
				curQuery = query;
			}			
		});

		HorizontalPanel horizontalPanel_10 = new HorizontalPanel();
		verticalPanel.add(horizontalPanel_10);
		horizontalPanel_10.setWidth("100%");
		horizontalPanel_10
				.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
		horizontalPanel_10.setSpacing(6);

		HTML html_8 = new HTML(CQChangeAdapterUI.msgStr.labelSyncRecordType());
		horizontalPanel_10.add(html_8);
		html_8.setWidth("100%");

		recordTypeField = new ListBox();
		horizontalPanel_10.add(recordTypeField);
		recordTypeField.setWidth("402px");
		horizontalPanel_10.setCellWidth(html_8, "175px");
		
		// Records the selected type as curType, then refetches modify actions for that type.
		recordTypeField.addChangeHandler(new ChangeHandler() {
			public void onChange(ChangeEvent event) {
				ListBox listBox = (ListBox)event.getSource();
				String type = listBox.getItemText(recordTypeField.getSelectedIndex());
				curType = type;
				getModifyActions();					
			}
		});
		
		HorizontalPanel horizontalPanel_11 = new HorizontalPanel();
		verticalPanel.add(horizontalPanel_11);
		horizontalPanel_11.setWidth("100%");
		horizontalPanel_11
				.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
		horizontalPanel_11.setSpacing(6);

		HTML html_9 = new HTML(CQChangeAdapterUI.msgStr.labelModifyAction());
		horizontalPanel_11.add(html_9);
		html_9.setWidth("100%");

		modifyActionField = new ListBox();
		horizontalPanel_11.add(modifyActionField);
		modifyActionField.setWidth("402px");
		horizontalPanel_11.setCellWidth(html_9, "175px");
		
		// An index of -1 means nothing is selected, which resets curAction to empty.
		modifyActionField.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				int index = modifyActionField.getSelectedIndex();
				if (index > -1) {
					ListBox listBox = (ListBox)event.getSource();
					String action = listBox.getItemText(index);
					curAction = action;
				} else {
					curAction = "";
				}
			}			
		});
		
	}

	/**
	 * getQueryFlag is cleared before the input checks, so with an empty user id or database text
	 * no request is made and the query step stays pending.
	 */
	private void getQueries() {

		uiPage.setStatus(CQChangeAdapterUI.msgStr
				.retrieveQueriesAndRecordTypes(), "statusbusy");

		String userid = userIdField.getText();
		String password = passwordField.getText();
		String selectedDb = databaseList.getItemText(databaseList
				.getSelectedIndex());
		getQueryFlag = false;
		if (userid.length() < 1 || selectedDb.length() < 1)
			return;
		fillQueryList(selectedDb, userid, password, migrateQueryField,
				getQueriesId);

	}

	/**
	 * Uses the same guards as getQueries, but on empty input it also restores the idle status. The
	 * type list is cleared first so types from a previous database do not remain.
	 */
	private void getRecordTypes() {
		recordTypeField.clear();
		uiPage.setStatus(CQChangeAdapterUI.msgStr
				.retrieveQueriesAndRecordTypes(), "statusbusy");

		String userid = userIdField.getText();
		String password = passwordField.getText();
		String selectedDb = databaseList.getItemText(databaseList
				.getSelectedIndex());
		getTypesFlag = false;
		if (userid.length() < 1 || selectedDb.length() < 1) {
			uiPage.setStatus(CQChangeAdapterUI.msgStr.enterCqConfigSettings(),
					"statusidle");
			return;
		}
		fillTypesList(selectedDb, userid, password, recordTypeField,
				getTypesId);

	}

	/**
	 * Also needs a record type: with an empty curType nothing is fetched and the action flag stays
	 * false.
	 */
	private void getModifyActions() {
		modifyActionField.clear();
		uiPage.setStatus(CQChangeAdapterUI.msgStr.retrieveModifyActions(),
				"statusbusy");

		String userid = userIdField.getText();
		String password = passwordField.getText();
		String selectedDb = databaseList.getItemText(databaseList
				.getSelectedIndex());
		getActionsFlag = false;
		if (userid.length() < 1 || selectedDb.length() < 1 || 
			    curType.length() < 1 ) {
			uiPage.setStatus(CQChangeAdapterUI.msgStr.enterCqConfigSettings(),
					"statusidle");
			return;
		}
		fillModifyActionList(selectedDb, userid, password, curType, modifyActionField,
		  getActionsId);
	}
	

	/**
	 * Restarts the whole fetch chain. The button stays disabled until enableControls sees all four
	 * flags set or finds no databases. The query flag starts true when auto-migrate is off,
	 * because phase one of enableControls only requests queries when it is on.
	 */
	private void connect() {

		uiPage.setStatus(CQChangeAdapterUI.msgStr.retrieveCqDbs(), "statusbusy");
		connectButton.setEnabled(false);
		String userid = userIdField.getText();
		String password = passwordField.getText();
		if (userid.length() < 1) {
			connectButton.setEnabled(true);
			uiPage.setStatus(CQChangeAdapterUI.msgStr.enterCqConfigSettings(),
					"statusidle");
			return;
		}

		getDbFlag = false;
		if (autoMigrate.getValue())
			getQueryFlag = false;
		else getQueryFlag = true;
		getTypesFlag = false;
		getActionsFlag = false;
		// All three lists are emptied before the database request so earlier results are not mixed
		// with the new reply.
		databaseList.clear();
		recordTypeField.clear();
		modifyActionField.clear();
		fillDatabases(userid, password, databaseList, getDbId);
	}

	/**
	 * Each id sets its own flag, and the checks below run in order within one call, so a single
	 * reply can advance more than one step.
	 */
	@Override
	public void enableControls(int serviceId) {

		if (serviceId == getDbId)
			getDbFlag = true;
		if (serviceId == getQueriesId)
			getQueryFlag = true;
		if (serviceId == getTypesId)
			getTypesFlag = true;
		if (serviceId == getActionsId)
			getActionsFlag = true;
		// Phase 1: the databases have just arrived and types and actions have not. Reselect the
		// saved database, then fetch queries (only with auto-migrate) and record types.
		if (serviceId == getDbId && getDbFlag && !getTypesFlag && !getActionsFlag) {
			if (curDb == null)
				return;
			// An empty database list after the reply is treated as a failed connection: the db
			// flag is dropped and the button is re-enabled.
			if (databaseList.getItemCount() < 1) {
				getDbFlag = false;
				Window.alert(CQChangeAdapterUI.msgStr.unableToConnectCq());
				uiPage.setStatus(CQChangeAdapterUI.msgStr
						.enterCqConfigSettings(), "statusidle");
				connectButton.setEnabled(true);
				return;
			}

			// Reselects the saved database by exact text; with no match, the list keeps its
			// current selection.
			for (int i = 0; i < databaseList.getItemCount(); ++i) {
				if (databaseList.getItemText(i).compareTo(curDb) == 0) {
					databaseList.setSelectedIndex(i);
					break;
				}
			}
			if (autoMigrate.getValue())
				getQueries();
			
			getRecordTypes();
		}

		// Phase two: databases, queries and types are in, but actions are not. The saved type is
		// reselected if present, otherwise the first type becomes curType. Actions are then
		// fetched, which clears getActionsFlag again.
		if (getDbFlag && getQueryFlag && getTypesFlag && !getActionsFlag
				&& recordTypeField.getItemCount() > 0) {
			if (curType.length() > 0) {
				for (int i = 0; i < recordTypeField.getItemCount(); ++i) {
					if (recordTypeField.getItemText(i).compareTo(curType) == 0) {
						recordTypeField.setSelectedIndex(i);
						break;
					}
				}
			} else {
				curType = recordTypeField.getItemText(0);
			}
			getModifyActions();
		}
		// With no record types there are no actions to fetch, so the action step is marked done.
		// The final check below then runs in this same call, for example when a types reply
		// arrives with zero items.
		if (getDbFlag && getQueryFlag && getTypesFlag && !getActionsFlag
				&& recordTypeField.getItemCount() < 1)
			getActionsFlag = true;

		// Final step: every fetch has reported, so the button is re-enabled. An empty database
		// list here only adds a warning.
		if (getDbFlag && getQueryFlag && getTypesFlag && getActionsFlag) {
			if (databaseList.getItemCount() < 1) {
				Window.alert(CQChangeAdapterUI.msgStr.enterValidCqDb());
			}
			uiPage.setStatus(CQChangeAdapterUI.msgStr.enterCqConfigSettings(),
					"statusidle");
			connectButton.setEnabled(true);
		}
	}

	private void disableControls() {

	}

	/**
	 * Loads saved settings into the widgets, then calls connect() so the lists are refilled from
	 * the server.
	 */
	@Override
	public void fillFields() {
		if (dataObject == null) {
			return;
		}
		uiPage.setStatus(CQChangeAdapterUI.msgStr.enterCqConfigSettings(),
				"statusidle");
		databaseList.clear();
		recordTypeField.clear();
		modifyActionField.clear();
		CQSyncAdapterTemplateTO tempObject = dataObject
				.getAdapterTemplateObject();
		CQSyncAdapterLinkTO linkObject = dataObject
				.getAdapterLinkObject();
		if (tempObject == null) {
			Window.alert(CQChangeAdapterUI.msgStr.unableToReadAdapterTemplate());
			return;
		}
		
		String tempTimeZone = tempObject.getCQserver().getCqservertimezone();
		String tempTimeZoneId = tempObject.getCQserver().getCqservertimezoneid();
		String timeZone = dataObject.getServerTimeZone();
		String timeZoneId = dataObject.getServerTimeZoneID();

		String userid = tempObject.getCQserver().getCQserveruserid();
		String password = tempObject.getCQserver().getCQserverpassword();

		boolean query = linkObject.getCqmigratequery().isEnabled();
		String userDatabase = tempObject.getCQserver().getConnectionName();
		String dbName = tempObject.getCQserver().getCqDbName();
		String recType = tempObject.getCQserver().getCqRecordType();
		// Builds the database key the list uses. For example, connection conn and database db give
		// cq.userdb:conn/db; save() splits it back at the slash after the prefix.
		if (userDatabase != null && dbName != null 
				&& userDatabase.length()>0 && dbName.length()>0)
			this.curDb = "cq.userdb:" + userDatabase + "/" + dbName;
		else this.curDb = "";
		String queryStr = linkObject.getCqmigratequery().getValue();
		String actionStr = tempObject.getCQserver().getCqModifyAction();
		this.curQuery = queryStr;
		this.curType = recType != null ? recType : "";

		// The template's time zone wins; if it is empty, the server's zone from dataObject is
		// used. When no entry matches both name and id, index 0 stays selected.
		int timeZoneIndex = 0;
		String tmp = "";
		if (tempTimeZone == null || tempTimeZone.length() < 1) {
			tempTimeZone = timeZone;
			tempTimeZoneId = timeZoneId;
		}
		timeZoneField.clear();
		if (dataObject.timeZones!=null) {
		for (int i = 0; i < dataObject.timeZones.length; i++) {
			// entries have the form "<zone name>ZONE_ID<zone id>"
			String stmp = dataObject.timeZones[i];

			// 7 is the length of ZONE_ID. For example, ZoneAZONE_IDza gives name ZoneA and id za,
			// listed as ZoneA (za) with za as the item value. An entry without the marker is added
			// with an empty name and id.
			int index = stmp.indexOf("ZONE_ID");
			String tZoneId = "";
			String tZone = "";
			if (index >= 0) {
				 tZone = stmp.substring(0, index);
				 tZoneId = stmp.substring(index + 7);
			}
			timeZoneField
					.addItem(tZone + " (" + tZoneId + ")", tZoneId);
			if (tZone.compareTo(tempTimeZone) == 0
					&& tZoneId.compareTo(tempTimeZoneId) == 0) {
				timeZoneIndex = i;
				
			}
		}
		} else {
			// Without a zone list, only the chosen zone is offered, in the same name (id) form
			// that save() parses.
			tmp = tempTimeZone + " (" + tempTimeZoneId + ")";
			timeZoneField.addItem(tmp, tempTimeZoneId);
		}
		timeZoneField.setSelectedIndex(timeZoneIndex);

		userIdField.setText(userid);
		passwordField.setText(password);
		this.autoMigrate.setValue(query);
		if (curDb != null) {
			databaseList.addItem(curDb);

		}
		connect();
		if (queryStr != null) {
			this.migrateQueryField.setText(queryStr);
		}
		// Added after connect(), which empties the action and record type lists, so these saved
		// values are not removed by that clear.
		if (actionStr != null) {
			this.modifyActionField.addItem(actionStr);
		}
		if (recType != null) {
			this.recordTypeField.addItem(recType);
		}

	}

	/**
	 * Each fill method wraps the target widget, a request name and the service id in a
	 * ServletCaller, and passes it as the callback of the matching service call.
	 */
	private void fillDatabases(String userid, String password,
			ListBox databaseList, int serviceId) {
		ServletCaller caller = new ServletCaller(databaseList,
				"getadaptertemplateobjectdatabases", serviceId, this);
		ChangeAdapterServiceLocator.getChangeAdapterService()
				.getAvailableCqUserDatabases(userid, password, caller);

	}

	private void fillQueryList(String selectedDb, String userid,
			String password, SuggestBox targetWidget, int serviceId) {
		ServletCaller caller = new ServletCaller(targetWidget,
				"gettemplateobjectqueries", serviceId, this);
		ChangeAdapterServiceLocator.getChangeAdapterService().getAllQueries(
				selectedDb, userid, password, caller);
	}

	private void fillTypesList(String selectedDb, String userid,
			String password, ListBox targetWidget, int serviceId) {
		ServletCaller caller = new ServletCaller(targetWidget,
				"gettemplateobjectrecordtypes", serviceId, this);
		ChangeAdapterServiceLocator.getChangeAdapterService().getRecordTypes(
				selectedDb, userid, password,  caller);
	}

	private void fillModifyActionList(String selectedDb, String userid,
			String password, String type, ListBox targetWidget, int serviceId) {
		ServletCaller caller = new ServletCaller(targetWidget,
				"gettemplateobjectmodifyaction", serviceId, this);
		ChangeAdapterServiceLocator.getChangeAdapterService().getModifyActions(
				selectedDb, userid, password, type, caller);
	}

	/**
	 * Writes the widgets into the template and link objects and sends both. The flags reset here
	 * let saveCompleted wait for both replies.
	 */
	@Override
	public void save() {
		updateAdapterLinkFlag = false;
		updateAdapterTemplateFlag = false;
		uiPage.setStatus(CQChangeAdapterUI.msgStr.savingConfig(), "statusbusy");
		CQSyncAdapterTemplateTO tempObject = dataObject
				.getAdapterTemplateObject();

		CQSyncAdapterLinkTO linkObject = dataObject
				.getAdapterLinkObject();
		String timeZone = timeZoneField.getItemText(timeZoneField
				.getSelectedIndex()) ;
        String timeZoneId = timeZoneField.getValue(
				timeZoneField.getSelectedIndex());
		// Strips the (id) suffix from the item text to get the bare name. For example, with text
		// ZoneA (za) and id za, lastIndexOf gives 6 and the name is ZoneA. An index of 0 or below
		// leaves the text unchanged.
		int index = timeZone.lastIndexOf("(" + timeZoneId + ")");
		String timeZone2 = timeZone;
		if (index > 0) timeZone2 = timeZone2.substring(0, index).trim();
		tempObject.getCQserver().setCQserveruserid(userIdField.getText());
		tempObject.getCQserver().setCQserverpassword(passwordField.getText());
		tempObject.getCQserver().setCqservertimezone(timeZone2);
		tempObject.getCQserver().setCqservertimezoneid(timeZoneId);
		// Database, record type and action are written only when the database list has items;
		// otherwise the template keeps its earlier values for them.
		if (databaseList.getItemCount() > 0) {
			String connectionName = "";
			String cqDbName = "";
			String value = databaseList.getItemText(databaseList
					.getSelectedIndex());
			if (value.length() > 0) {
				// Parses the key built in fillFields: cq.userdb:conn/db gives s = conn/db, the
				// slash at index 4, connection conn and database db.
				String s = value.substring("cq.userdb:".length());
				int i = s.indexOf("/");
				connectionName = s.substring(0, i);
				cqDbName = s.substring(i + 1);
				
			}
			tempObject.getCQserver().setConnectionName(connectionName);
			tempObject.getCQserver().setCqDbName(cqDbName);
			if (recordTypeField.getSelectedIndex() > -1) {
				String recType = recordTypeField.getItemText(recordTypeField
						.getSelectedIndex());
				if (recType != null)
					tempObject.getCQserver().setCqRecordType(recType);
			}
			if (modifyActionField.getSelectedIndex() > -1) {
				String action = modifyActionField.getItemText(modifyActionField
				 .getSelectedIndex());
			 if (action != null)
			 tempObject.getCQserver().setCqModifyAction(action);
			}
			
		}
		// An empty query text stores an empty string rather than keeping the previous value.
		if (migrateQueryField.getText().length() > 0) {
			String migQuery = this.migrateQueryField.getText();
			if (migQuery != null && migQuery.length() > 0) {
				linkObject.getCqmigratequery().setValue(migQuery);
			} else {
				linkObject.getCqmigratequery().setValue("");
			}
		} else {
			linkObject.getCqmigratequery().setValue("");
		}

		linkObject.getCqmigratequery().setEnabled(autoMigrate.getValue());
		this.updateAdapterLinkObject(linkObject, updateAdapterLinkId);

		this.updateAdapterTemplateObject(tempObject, updateAdapterTemplateId);

	}

	/**
	 * Success is reported only after both update ids have arrived, in either order.
	 */
	@Override
	public void saveCompleted(int serviceId) {
		if (serviceId == updateAdapterLinkId)
			updateAdapterLinkFlag = true;
		if (serviceId == updateAdapterTemplateId)
			updateAdapterTemplateFlag = true;
		if (updateAdapterLinkFlag && updateAdapterTemplateFlag) {
			uiPage.setStatus(CQChangeAdapterUI.msgStr.saveSuccessful(),
					"statusidle");
		}

	}
	

}
