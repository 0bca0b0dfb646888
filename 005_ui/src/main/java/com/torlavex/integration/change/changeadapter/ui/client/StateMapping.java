/*
 * Builds a GWT settings panel for mapping states between the change server and the adapter server
 * in both directions, along with a default submit state for each side. fillFields resets the
 * panel, loads the stored mappings into two FlexTables through addCAMapping and addACMapping, and
 * then requests two state lists with getStateDefList. Each request carries its own id.
 * enableControls is called with one of those ids and marks it as received; only after both ids
 * have been seen does it fill the list boxes and enable the controls. The Map buttons and the
 * clear icons add and remove table rows, and caIndex and acIndex track how many rows each table
 * holds. save reads the selections and every table row back into the template object, splitting
 * each "name (id)" text into its parts, and hands the result to updateTemplateObject.
 */
package com.torlavex.integration.change.changeadapter.ui.client;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.torlavex.integration.change.cqadapter.ui.client.ChangeGenericSyncTO;
import com.torlavex.integration.change.cqadapter.ui.client.TLogicLinkTO;

import java.util.ArrayList;
import java.util.List;

public class StateMapping extends Panel {
  // Constants

  public static int GET_SYNC_LINK_FILE = 0;

  public static int GET_SYNC_LINK_CONFIG = 1;

  // Private members

  private ListBox ChangeSubmitStateList;

  /**
   * Default submit state for the adapter side; item 0 is NONE and the remaining items are the
   * adapter states in list order.
   */
  private ListBox AdapterSubmitStateList;

  private ListBox caChangeStateList;

  private ListBox caAdapterStateList;

  private ListBox acAdapterStateList;

  private ListBox acChangeStateList;

  private FlexTable caMapTable;

  private FlexTable acMapTable;

  /**
   * Next free row of caMapTable, which is also the number of mapping rows there; addCAMapping
   * writes at this row and save reads rows 0 to caIndex - 1.
   */
  private int caIndex = 0;

  /**
   * Same role as caIndex, for acMapTable.
   */
  private int acIndex = 0;

  private Button caMapButton;

  private Button acMapButton;

  /**
   * Request id passed to getStateDefList and compared in enableControls to tell the change state
   * reply from the adapter state reply.
   */
  private static int getTemplateStatesListId = 0;

  private static int getAdapterStatesListId = 1;

  private static int updateTemplateId = 2;

  /**
   * Set by enableControls when the matching reply id arrives and cleared by fillFields; the lists
   * are filled only when both of these flags are true.
   */
  private boolean getTemplateStatesListFlag = false;

  private boolean getAdapterStatesListFlag = false;

  /**
   * Cleared by save before the update request; nothing else in this class reads it.
   */
  private boolean updateTemplateFlag = false;

  /**
   * Set once both state lists have been loaded; save returns without doing anything while it is
   * false.
   */
  private boolean isEnabled = false;

  /**
   * Change server states, handed to getStateDefList and read by enableControls; each element is
   * cast to StateDefinitionsTO.StateDefinitionTO.
   */
  private List templateStateDefList;

  private List adapterStateDefList;

  private ScrollPanel caScrollPanel;

  private ScrollPanel acScrollPanel;

  /**
   * Placeholder at index 0 of both submit lists; save treats index 0 as "no submit state" and
   * stores null.
   */
  private String NONE = "--None--";

  /**
   * Keeps the empty change state list alert to once per fillFields; fillFields clears it.
   */
  private boolean changeError = false;

  private boolean changeAdapterError = false;

  // Panel factory
  public static PanelInfo init() {
    // Factory for the panel registry; each createInstance call builds a new StateMapping.
    return new PanelInfo("State Mapping", "State Mapping") {
      public Panel createInstance() {
        return new StateMapping();
      }
    };
  }

  // Overriding abstract functions.

  public void onShow() {
  }

  /**
   * Lays out the page from top to bottom: the two default submit lists, an information note, the
   * change-to-adapter picker with its table, and the adapter-to-change picker with its table. All
   * inputs start disabled.
   */
  public StateMapping() {

    VerticalPanel statePanel = new VerticalPanel();
    initWidget(statePanel);
    statePanel.setSpacing(8);
    statePanel.setWidth("100%");

    /*
     * Default Submit states label
     */

    HTMLPanel submitStatesLabel = new HTMLPanel(ChangeChangeAdapterUI.msgStr.labelDefaultSubmitStates());
    statePanel.add(submitStatesLabel);
    submitStatesLabel.setStyleName("ks-layouts-Label");
    submitStatesLabel.setWidth("100%");

    /*
     * Change Submit State Panel
     */
    HorizontalPanel stateSubmitPanel = new HorizontalPanel();
    statePanel.add(stateSubmitPanel);
    stateSubmitPanel.setSpacing(4);

    HTMLPanel changeSubmitState = new HTMLPanel(ChangeChangeAdapterUI.msgStr.labelChangeSubmitState());
    stateSubmitPanel.add(changeSubmitState);
    changeSubmitState.setStyleName("gwt-HTML");
    ChangeSubmitStateList = new ListBox();
    stateSubmitPanel.add(ChangeSubmitStateList);

    // Fixed label column width so the two submit rows line up.
    stateSubmitPanel.setCellWidth(changeSubmitState, "170");

    /*
     * AdapterSubmit State Panel
     */

    HorizontalPanel adapterStatePanel = new HorizontalPanel();
    statePanel.add(adapterStatePanel);
    adapterStatePanel.setSpacing(4);
    HTMLPanel adapterSubmitState = new HTMLPanel(ChangeChangeAdapterUI.msgStr.labelAdapterSubmitState());
    adapterStatePanel.add(adapterSubmitState);
    adapterSubmitState.setStyleName("gwt-HTML");
    AdapterSubmitStateList = new ListBox();
    adapterStatePanel.add(AdapterSubmitStateList);

    adapterStatePanel.setCellWidth(adapterSubmitState, "170");

    // Add a information section for what to do

    HorizontalPanel notePanel = new HorizontalPanel();
    statePanel.add(notePanel);
    notePanel.setSpacing(4);

    // The note is one bold heading followed by two list items, all built from message strings.
    String noteText = "<b style=\"font-size:11px;color:navy;\">" + ChangeChangeAdapterUI.msgStr.note()
        + "</b><li style=\"font-size:11px;color:navy;\">" + ChangeChangeAdapterUI.msgStr.note1()
        + "</li><li style=\"font-size:11px;color:navy;\">" + ChangeChangeAdapterUI.msgStr.note2() + "</li>";
    HTMLPanel noteHTMLPanel = new HTMLPanel(noteText);
    notePanel.add(noteHTMLPanel);
    noteHTMLPanel.setStyleName("gwt-HTML_note");

    /*
     * Description for State Mapping
     */

    HTMLPanel labelPanel = new HTMLPanel(ChangeChangeAdapterUI.msgStr.labelStateMapping());
    statePanel.add(labelPanel);
    labelPanel.setStyleName("ks-layouts-Label");
    labelPanel.setWidth("100%");

    /*
     * Description for CA
     */

    HorizontalPanel caLabelPanel = new HorizontalPanel();
    statePanel.add(caLabelPanel);

    HTMLPanel caLabel = new HTMLPanel(ChangeChangeAdapterUI.msgStr.labelChangeToAdapter());

    caLabelPanel.add(caLabel);

    /*
     * Mapping panel CA
     */

    HorizontalPanel caMappingPanel = new HorizontalPanel();
    statePanel.add(caMappingPanel);
    caMappingPanel.setWidth("100%");

    VerticalPanel caLabelPanel1 = new VerticalPanel();

    caMappingPanel.add(caLabelPanel1);
    caLabelPanel1.setSpacing(4);
    HTMLPanel caLabel1 = new HTMLPanel(ChangeChangeAdapterUI.msgStr.labelChangeState());

    caLabelPanel1.add(caLabel1);
    caLabel1.setStyleName("gwt-HTML");

    caChangeStateList = new ListBox();
    caLabelPanel1.add(caChangeStateList);

    VerticalPanel caLabelPanel2 = new VerticalPanel();

    caMappingPanel.add(caLabelPanel2);
    caLabelPanel2.setSpacing(4);
    HTMLPanel caLabel2 = new HTMLPanel(ChangeChangeAdapterUI.msgStr.labelAdapterState());

    caLabelPanel2.add(caLabel2);
    caLabelPanel2.setStyleName("gwt-HTML");

    caAdapterStateList = new ListBox();
    caLabelPanel2.add(caAdapterStateList);

    HTMLPanel caLabel3 = new HTMLPanel(ChangeChangeAdapterUI.msgStr.labelSyncState() + "<br>" + ChangeChangeAdapterUI.msgStr.labelOnOff());

    caMappingPanel.add(caLabel3);
    caMappingPanel.setCellVerticalAlignment(caLabel3, HasVerticalAlignment.ALIGN_BOTTOM);
    caLabel3.setStyleName("gwt-HTML");

    // Adds a change-to-adapter row from the two picker selections; item texts are in the "name
    // (id)" form that enableControls produces and save later parses.
    caMapButton = new Button("Map", new ClickHandler() {
      public void onClick(ClickEvent event) {

        // Does nothing unless both pickers have a selection and the change list has items.
        if (caChangeStateList.getSelectedIndex() < 0 || caChangeStateList.getItemCount() < 1
            || caAdapterStateList.getSelectedIndex() < 0)
          return;
        String csState = caChangeStateList.getItemText(caChangeStateList.getSelectedIndex());
        String asState = caAdapterStateList.getItemText(caAdapterStateList.getSelectedIndex());
        // New rows start with sync turned on; the index argument is not read, since addCAMapping
        // places the row at caIndex itself.
        addCAMapping(csState, asState, "on", caIndex);

      }
    });
    caMappingPanel.add(caMapButton);
    caMappingPanel.setCellVerticalAlignment(caMapButton, HasVerticalAlignment.ALIGN_MIDDLE);

    caMapButton.setWidth("70");
    // Replaces the initial "Map" caption with the localized label.
    caMapButton.setText(ChangeChangeAdapterUI.msgStr.labelMap());

    // Fixed-height scrolling area so a long mapping table does not stretch the page.
    caScrollPanel = new ScrollPanel();
    statePanel.add(caScrollPanel);
    caScrollPanel.setHeight("140");
    caScrollPanel.setStyleName("ks-NavPanel");

    caMapTable = new FlexTable();
    caScrollPanel.setWidget(caMapTable);
    caMapTable.setCellSpacing(0);
    caMapTable.setStyleName("ks-MapTable");
    caMapTable.setWidth("100%");

    /*
     * Description for AC
     */

    HorizontalPanel acLabelPanel = new HorizontalPanel();
    statePanel.add(acLabelPanel);

    HTMLPanel acLabel = new HTMLPanel(ChangeChangeAdapterUI.msgStr.labelAdapterToChange());

    acLabelPanel.add(acLabel);

    /*
     * Mapping panel AC
     */

    HorizontalPanel acMappingPanel = new HorizontalPanel();
    statePanel.add(acMappingPanel);
    acMappingPanel.setWidth("100%");

    VerticalPanel acLabelPanel1 = new VerticalPanel();

    acMappingPanel.add(acLabelPanel1);
    acLabelPanel1.setSpacing(4);
    HTML acLabel1 = new HTML(ChangeChangeAdapterUI.msgStr.labelAdapterState());

    acLabelPanel1.add(acLabel1);
    acAdapterStateList = new ListBox();
    acLabelPanel1.add(acAdapterStateList);

    VerticalPanel acLabelPanel2 = new VerticalPanel();

    acMappingPanel.add(acLabelPanel2);
    acLabelPanel2.setSpacing(4);
    HTML acLabel2 = new HTML(ChangeChangeAdapterUI.msgStr.labelChangeState());

    acLabelPanel2.add(acLabel2);
    acChangeStateList = new ListBox();
    acLabelPanel2.add(acChangeStateList);

    HTMLPanel acLabel3 = new HTMLPanel(ChangeChangeAdapterUI.msgStr.labelSyncState() + "<br>" + ChangeChangeAdapterUI.msgStr.labelOnOff());

    acMappingPanel.add(acLabel3);
    acMappingPanel.setCellVerticalAlignment(acLabel3, HasVerticalAlignment.ALIGN_BOTTOM);
    acLabel3.setStyleName("gwt-HTML");

    // Mirror of the change-to-adapter Map button: the adapter state is taken first and becomes
    // column 0 of acMapTable.
    acMapButton = new Button("Map", new ClickHandler() {
      public void onClick(ClickEvent event) {

        if (acAdapterStateList.getSelectedIndex() < 0 || acAdapterStateList.getItemCount() < 1
            || acChangeStateList.getSelectedIndex() < 0)
          return;

        String asState = acAdapterStateList.getItemText(acAdapterStateList.getSelectedIndex());
        String csState = acChangeStateList.getItemText(acChangeStateList.getSelectedIndex());
        addACMapping(asState, csState, "on", acIndex);

      }
    });
    acMappingPanel.add(acMapButton);

    acMapButton.setWidth("70");
    acMappingPanel.setCellVerticalAlignment(acMapButton, HasVerticalAlignment.ALIGN_MIDDLE);
    acMapButton.setText(ChangeChangeAdapterUI.msgStr.labelMap());

    acScrollPanel = new ScrollPanel();
    statePanel.add(acScrollPanel);
    acScrollPanel.setStyleName("ks-NavPanel");
    acScrollPanel.setHeight("140");

    acMapTable = new FlexTable();
    acMapTable.setCellSpacing(0);
    acScrollPanel.setWidget(acMapTable);
    acMapTable.setStyleName("ks-MapTable");
    acMapTable.setWidth("100%");

    // Nothing can be used until enableControls has loaded both state lists.
    disableControls();

  }

  /**
   * Appends a row to caMapTable unless a row with the same change state already exists, so each
   * change state maps to at most one adapter state. For example, with "Open (1)" already in column
   * 0, adding "Open (1)" again shows an alert and returns. The match is an exact string
   * comparison. onoffState must not be null, because compareTo is called on it.
   */
  private void addCAMapping(String csState, String asState, String onoffState, int currentIndex) {

    for (int i = 0; i < caMapTable.getRowCount(); i++) {

      String csStateText = caMapTable.getText(i, 0);
      if (caMapTable.getText(i, 0).compareTo(csState) == 0) {
        Window.alert(ChangeChangeAdapterUI.msgStr.unableToAddMapping(csState));
        return;
      }

    }

    final CheckBox onOff = new CheckBox();

    // Only the exact string "on" checks the box; "off" or any other value leaves it unchecked.
    if (onoffState.compareTo("on") == 0)
      onOff.setValue(true);
    else
      onOff.setValue(false);

    final Image clearIcon = new Image();
    clearIcon.setUrl("images/clear.gif");

    // The remove handler keeps the two state texts rather than the row number, because rows move
    // up after earlier removals; removeCAMap finds the row again by its text.
    clearIcon.addClickHandler(new ClickHandler() {
      public void onClick(ClickEvent event) {
        removeCAMap(csState, asState);
      }
    });

    // Even rows (0, 2, 4 and so on) get the alternate style when they are added; removeCAMap
    // restyles every row after a deletion.
    if (this.caIndex % 2 == 0)
      this.caMapTable.getRowFormatter().addStyleName(this.caIndex, "ks-MapTableAlt");

    // Column layout: 0 change state, 1 adapter state, 2 sync checkbox, 3 clear icon. save reads
    // columns 0 to 2 by these positions.
    this.caMapTable.setText(this.caIndex, 0, csState);
    this.caMapTable.setText(this.caIndex, 1, asState);
    this.caMapTable.setWidget(this.caIndex, 2, onOff);
    this.caMapTable.setWidget(this.caIndex, 3, clearIcon);

    this.caIndex++;

  }

  /**
   * Mirror of addCAMapping for acMapTable. Column 0 holds the adapter state and is the column
   * checked for duplicates, so each adapter state maps to at most one change state.
   */
  private void addACMapping(String asState, String csState, String onoffState, int currentIndex) {

    for (int i = 0; i < acMapTable.getRowCount(); i++) {

      if (acMapTable.getText(i, 0).compareTo(asState) == 0) {
        Window.alert(ChangeChangeAdapterUI.msgStr.unableToAddMapping(asState));
        return;
      }

    }

    final CheckBox onOff = new CheckBox();

    // Only the exact string "on" checks the box.
    if (onoffState.compareTo("on") == 0)
      onOff.setValue(true);
    else
      onOff.setValue(false);

    final Image clearIcon = new Image();
    clearIcon.setUrl("images/clear.gif");

    // Keeps the state texts so removeACMap can find the row after other rows have moved.
    clearIcon.addClickHandler(new ClickHandler() {
      public void onClick(ClickEvent event) {

        removeACMap(asState, csState);
      }

    });

    if (this.acIndex % 2 == 0)
      this.acMapTable.getRowFormatter().addStyleName(this.acIndex, "ks-MapTableAlt");

    // Column order is the reverse of caMapTable: 0 adapter state, 1 change state; save reads them
    // with this swap.
    this.acMapTable.setText(this.acIndex, 0, asState);
    this.acMapTable.setText(this.acIndex, 1, csState);
    this.acMapTable.setWidget(this.acIndex, 2, onOff);
    this.acMapTable.setWidget(this.acIndex, 3, clearIcon);

    this.acIndex++;

  }

  /**
   * After the user confirms, removes the first row whose two state texts both match and decrements
   * caIndex so that save reads one row fewer.
   */
  private void removeCAMap(String csState, String asState) {

    if (Window.confirm(ChangeChangeAdapterUI.msgStr.confirmRemoveStateMapping()) == false)
      return;

    for (int i = 0; i < caMapTable.getRowCount(); i++) {
      if (caMapTable.getText(i, 0).compareTo(csState) == 0
          && caMapTable.getText(i, 1).compareTo(asState) == 0) {
        caMapTable.removeRow(i);
        break;
      }

    }

    // Keeps caIndex equal to the next free row, so the next added row fills the gap at the end.
    caIndex--;

    // Reapply the alternating row styles after the removal
    for (int n = 0; n < caMapTable.getRowCount(); n++) {
      caMapTable.getRowFormatter().removeStyleName(n, "ks-MapTable");
      caMapTable.getRowFormatter().removeStyleName(n, "ks-MapTableAlt");
      caMapTable.getRowFormatter().removeStyleName(n, "ks-MapTableAlt2");
      // Every row is given exactly one of the two alternate styles by its new position. For
      // example, after row 1 of three is removed, the remaining rows 0 and 1 get ks-MapTableAlt
      // and ks-MapTableAlt2.
      if (n % 2 == 0)
        caMapTable.getRowFormatter().addStyleName(n, "ks-MapTableAlt");
      else
        caMapTable.getRowFormatter().addStyleName(n, "ks-MapTableAlt2");
    }

  }

  /**
   * Mirror of removeCAMap for acMapTable, matching the adapter state in column 0 and the change
   * state in column 1.
   */
  private void removeACMap(String asState, String csState) {
    if (Window.confirm(ChangeChangeAdapterUI.msgStr.confirmRemoveStateMapping()) == false)
      return;

    for (int i = 0; i < acMapTable.getRowCount(); i++) {
      if (acMapTable.getText(i, 0).compareTo(asState) == 0
          && acMapTable.getText(i, 1).compareTo(csState) == 0) {
        acMapTable.removeRow(i);
        break;
      }

    }

    acIndex--;

    // Reapply the alternating row styles after the removal
    for (int n = 0; n < acMapTable.getRowCount(); n++) {
      acMapTable.getRowFormatter().removeStyleName(n, "ks-MapTable");
      acMapTable.getRowFormatter().removeStyleName(n, "ks-MapTableAlt");
      acMapTable.getRowFormatter().removeStyleName(n, "ks-MapTableAlt2");
      if (n % 2 == 0)
        acMapTable.getRowFormatter().addStyleName(n, "ks-MapTableAlt");
      else
        acMapTable.getRowFormatter().addStyleName(n, "ks-MapTableAlt2");

    }

  }

  /**
   * Records that the reply with this request id has arrived. Once both the template and adapter
   * flags are set, it rebuilds all six list boxes from the two state definition lists and enables
   * the controls. Earlier calls only set a flag, so the two replies can come in either order.
   */
  public void enableControls(int id) {

    // Left empty when the template has no submit state on that side.
    String defaultChangeSubmitStateId = "";
    String defaultAdapterSubmitState = "";

    if (id == getTemplateStatesListId)
      getTemplateStatesListFlag = true;
    if (id == getAdapterStatesListId)
      getAdapterStatesListFlag = true;

    ChangeGenericSyncTO templateTO = dataObject.getTemplateObject();

    if (templateTO.getChangeSubmitState() != null)
      defaultChangeSubmitStateId = templateTO.getChangeSubmitState().getChangestate().getStateid();
    if (templateTO.getAdapterSubmitState() != null)
      defaultAdapterSubmitState = templateTO.getAdapterSubmitState().getSyncadapterstate()
          .getStateid();

    if (getTemplateStatesListFlag == true && getAdapterStatesListFlag == true) {
      caChangeStateList.clear();
      acChangeStateList.clear();

      caAdapterStateList.clear();
      acAdapterStateList.clear();

      // Both submit lists begin with NONE, so state i of a definition list ends up at list index i
      // + 1.
      ChangeSubmitStateList.clear();
      ChangeSubmitStateList.addItem(NONE);
      AdapterSubmitStateList.setSelectedIndex(0);
      AdapterSubmitStateList.clear();
      AdapterSubmitStateList.addItem(NONE);
      AdapterSubmitStateList.setSelectedIndex(0);

      // Each change state goes into both mapping pickers and the submit list as "name (id)". If
      // its id equals the template's default, it becomes the submit selection; for example, the
      // third state (i = 2) is selected at index 3.
      for (int i = 0; i < templateStateDefList.size(); i++) {
        StateDefinitionsTO.StateDefinitionTO tmp = (StateDefinitionsTO.StateDefinitionTO) templateStateDefList.get(i);
        caChangeStateList.addItem(tmp.getStateName() + " (" + tmp.getStateId() + ")");
        acChangeStateList.addItem(tmp.getStateName() + " (" + tmp.getStateId() + ")");

        ChangeSubmitStateList.addItem(tmp.getStateName() + " (" + tmp.getStateId() + ")");
        if (defaultChangeSubmitStateId.compareTo(tmp.getStateId()) == 0) {
          ChangeSubmitStateList.setSelectedIndex(i + 1);
        }
      }

      // Same filling for the adapter states, matched against the template's adapter submit state
      // id.
      for (int i = 0; i < adapterStateDefList.size(); i++) {
        StateDefinitionsTO.StateDefinitionTO tmp = (StateDefinitionsTO.StateDefinitionTO) adapterStateDefList.get(i);
        caAdapterStateList.addItem(tmp.getStateName() + " (" + tmp.getStateId() + ")");
        acAdapterStateList.addItem(tmp.getStateName() + " (" + tmp.getStateId() + ")");
        AdapterSubmitStateList.addItem(tmp.getStateName() + " (" + tmp.getStateId() + ")");
        if (defaultAdapterSubmitState.compareTo(tmp.getStateId()) == 0) {
          AdapterSubmitStateList.setSelectedIndex(i + 1);
        }
      }

      caChangeStateList.setEnabled(true);
      caAdapterStateList.setEnabled(true);

      acAdapterStateList.setEnabled(true);
      acChangeStateList.setEnabled(true);

      AdapterSubmitStateList.setEnabled(true);
      ChangeSubmitStateList.setEnabled(true);

      caMapButton.setEnabled(true);
      acMapButton.setEnabled(true);

      // Lets save run now that the lists hold real states.
      isEnabled = true;
      uiPage.setStatus(ChangeChangeAdapterUI.msgStr.enterStateConfig(), "statusidle");

      // An empty change state list after both replies shows one alert; changeError stops the alert
      // from repeating until fillFields runs again.
      if (this.caChangeStateList == null
          || (this.caChangeStateList.getItemCount() < 1 && !changeError)) {

        Window.alert(ChangeChangeAdapterUI.msgStr.unableToLoginChange());
        changeError = true;
      }

      // Same once-only alert for an empty adapter state list, guarded by changeAdapterError.
      if (this.caAdapterStateList == null
          || (this.caAdapterStateList.getItemCount() < 1 && !changeAdapterError)) {

        Window.alert(ChangeChangeAdapterUI.msgStr.unableToLoginAdapter());
        changeAdapterError = true;
      }

    }

  }

  /**
   * Disables every input the user could change, so that no mapping can be chosen or saved from
   * stale lists while fresh ones are loading.
   */
  private void disableControls() {

    caChangeStateList.setEnabled(false);
    caAdapterStateList.setEnabled(false);

    acAdapterStateList.setEnabled(false);
    acChangeStateList.setEnabled(false);

    AdapterSubmitStateList.setEnabled(false);
    ChangeSubmitStateList.setEnabled(false);

    caMapButton.setEnabled(false);
    acMapButton.setEnabled(false);
  }

  /**
   * Reloads the panel from dataObject. It clears the load flags and disables the controls,
   * rebuilds both tables from the stored mappings, then starts two state list requests, one per
   * server. enableControls turns the controls back on only after both replies.
   */
  public void fillFields() {

    if (this.dataObject == null)
      return;
    uiPage.setStatus(ChangeChangeAdapterUI.msgStr.loading(), "statusbusy");
    
    // Resetting these flags makes enableControls wait for two new replies, not ones left over from
    // an earlier load.
    getTemplateStatesListFlag = false;
    getAdapterStatesListFlag = false;
    isEnabled = false;
    disableControls();

    changeError = false;
    changeAdapterError = false;

    TLogicLinkTO tLogicLink = dataObject.getLinkObject();
    ChangeGenericSyncTO templateTO = dataObject.getTemplateObject();
    ChangeSyncAdapterTemplateTO adapterTemplateTO = dataObject.getAdapterTemplateObject();
    ChangeSyncAdapterLinkTO adapterLinkTO = dataObject.getAdapterLinkObject();

    // The change server connection comes from the template, and its database name comes from the
    // link object.
    String changeServerName = templateTO.getChangeserver().getChangeservername();
    String changeUserName = templateTO.getChangeserver().getChangeserveruserid();
    String changeRole = templateTO.getChangeserver().getChangeserverrole();
    String changePasswd = templateTO.getChangeserver().getChangeserverpassword();
    String changeSynergyDB = tLogicLink.getSynergyDB();

    // The adapter connection uses the same fields, read from the adapter template and the adapter
    // link.
    String adapterServerName = adapterTemplateTO.getChangeserver().getChangeservername();
    String adapterUserName = adapterTemplateTO.getChangeserver().getChangeserveruserid();
    String adapterRole = adapterTemplateTO.getChangeserver().getChangeserverrole();
    String adapterPasswd = adapterTemplateTO.getChangeserver().getChangeserverpassword();
    String adapterSynergyDB = adapterLinkTO.getSynergyDB();

    /*
     * Load the tables with the mapping.
     */

    List csMapping = templateTO.getChangetosyncadapterstatemap().getStatemap();

    // The tables must be empty and the indices zero before the stored rows are added, or the
    // duplicate check would reject rows from the previous load.
    clearTables();

    for (int i = 0; i < csMapping.size(); i++) {
      ChangeGenericSyncTO.ChangetosyncadapterstatemapTO.StatemapTO tmpmap = (ChangeGenericSyncTO.ChangetosyncadapterstatemapTO.StatemapTO) csMapping.get(i);
      String csStateName = tmpmap.getChangestate().getStatename();
      String csStateId = tmpmap.getChangestate().getStateid();
      String asStateName = tmpmap.getSyncadapterstate().getStatename();
      String asStateId = tmpmap.getSyncadapterstate().getStateid();
      String onOffState = tmpmap.getSyncstate();

      // Stored mappings are shown as "name (id)", as the lists and the Map buttons produce them, so
      // the duplicate check in addCAMapping also sees them.
      addCAMapping(csStateName + " (" + csStateId + ")", asStateName + " (" + asStateId + ")",
          onOffState, this.caIndex);

    }

    // Stored adapter-to-change mappings are passed with the adapter state first, matching the
    // column order of acMapTable.
    List acMapping = templateTO.getSyncadaptertochangestatemap().getStatemap();

    for (int i = 0; i < acMapping.size(); i++) {
      ChangeGenericSyncTO.SyncadaptertochangestatemapTO.StatemapTO tmpmap = (ChangeGenericSyncTO.SyncadaptertochangestatemapTO.StatemapTO) acMapping.get(i);
      String csStateName = tmpmap.getChangestate().getStatename();
      String csStateId = tmpmap.getChangestate().getStateid();
      String asStateName = tmpmap.getSyncadapterstate().getStatename();
      String asStateId = tmpmap.getSyncadapterstate().getStateid();
      String onOffState = tmpmap.getSyncstate();

      addACMapping(asStateName + " (" + asStateId + ")", csStateName + " (" + csStateId + ")",
          onOffState, this.acIndex);

    }

    // Get the states definition lists.

    templateStateDefList = new ArrayList();

    // A new list object is created before each request, so enableControls reads the list tied to
    // the latest request.
    getStateDefList(changeServerName, changeSynergyDB, changeUserName, changePasswd, changeRole,
        templateStateDefList, getTemplateStatesListId);

    adapterStateDefList = new ArrayList();

    getStateDefList(adapterServerName, adapterSynergyDB, adapterUserName, adapterPasswd,
        adapterRole, adapterStateDefList, getAdapterStatesListId);

  }

  /**
   * Swaps in new, empty FlexTables with the same styling as the constructor instead of deleting
   * rows one by one, and resets both row counters to zero.
   */
  private void clearTables() {

    caMapTable = new FlexTable();
    caScrollPanel.setWidget(caMapTable);
    caMapTable.setCellSpacing(0);
    caMapTable.setStyleName("ks-MapTable");
    caMapTable.setWidth("100%");

    acMapTable = new FlexTable();
    acScrollPanel.setWidget(acMapTable);
    acMapTable.setCellSpacing(0);
    acMapTable.setStyleName("ks-MapTable");
    acMapTable.setWidth("100%");

    this.caIndex = 0;
    this.acIndex = 0;

  }

  /**
   * Packs the target list, a fixed operation name, the request id and this panel into a
   * ServletCaller, which is then passed to getAllStates as its callback along with the connection
   * details.
   */
  private void getStateDefList(String serverName, String synergyDB, String userName,
      String passwd, String role, List stateList, int requestId) {

    ServletCaller caller = new ServletCaller(stateList, "gettemplateobjectstateobject", requestId,
        this);
    ChangeAdapterServiceLocator.getChangeAdapterService().getAllStates(serverName, synergyDB,
        userName, passwd, role, caller);
  }

  /**
   * Writes the screen state back into the template object and sends it off. It does nothing until
   * both state lists are loaded, because until then the pickers and submit lists hold no real
   * states.
   */
  public void save() {

    if (isEnabled == false)
      return;

    updateTemplateFlag = false;
    uiPage.setStatus(ChangeChangeAdapterUI.msgStr.savingConfig(), "statusbusy");

    ChangeGenericSyncTO templateTO = dataObject.getTemplateObject();

    ChangeGenericSyncTO.ChangesubmitstateTO changesubmitstateTO = null;
    ChangeGenericSyncTO.ChangesubmitstateTO.ChangestateTO changeStateTO = new ChangeGenericSyncTO.ChangesubmitstateTO.ChangestateTO();

    int csIndex = ChangeSubmitStateList.getSelectedIndex();
    // Index 0 is NONE, so the submit state stays null and the template's change submit state is
    // cleared. Item text "Open (12)" gives id "12" and name "Open " (with the space before the
    // parenthesis), since this name is not trimmed.
    if (csIndex > 0) {
      String text = ChangeSubmitStateList.getItemText(csIndex);
      String id = text.substring(text.indexOf("(") + 1, text.indexOf(")"));
      String state = text.substring(0, text.indexOf("("));
      changeStateTO.setStateid(id);
      changeStateTO.setStatename(state);
      changesubmitstateTO = new ChangeGenericSyncTO.ChangesubmitstateTO();
      changesubmitstateTO.setChangestate(changeStateTO);
    }

    ChangeGenericSyncTO.AdaptersubmitstateTO adaptersubmitstateTO = null;
    ChangeGenericSyncTO.AdaptersubmitstateTO.SyncadapterstateTO syncadapterstateTO = new ChangeGenericSyncTO.AdaptersubmitstateTO.SyncadapterstateTO();

    int asIndex = AdapterSubmitStateList.getSelectedIndex();
    // Same parsing for the adapter submit state, which is also left null when NONE is selected.
    if (asIndex > 0) {
      String text = AdapterSubmitStateList.getItemText(asIndex);
      String id = text.substring(text.indexOf("(") + 1, text.indexOf(")"));
      String state = text.substring(0, text.indexOf("("));
      syncadapterstateTO.setStateid(id);
      syncadapterstateTO.setStatename(state);
      adaptersubmitstateTO = new ChangeGenericSyncTO.AdaptersubmitstateTO();
      adaptersubmitstateTO.setSyncadapterstate(syncadapterstateTO);
    }

    templateTO.setChangeSubmitState(changesubmitstateTO);
    templateTO.setAdapterSubmitState(adaptersubmitstateTO);

    // Rebuilds the change-to-adapter map from scratch, so rows removed on screen drop out of the
    // saved template.
    ChangeGenericSyncTO.ChangetosyncadapterstatemapTO csMapTO = new ChangeGenericSyncTO.ChangetosyncadapterstatemapTO();

    // Reads exactly caIndex rows; every one of them must hold "name (id)" text in columns 0 and 1
    // and a CheckBox in column 2.
    for (int n = 0; n < this.caIndex; n++) {
      ChangeGenericSyncTO.ChangetosyncadapterstatemapTO.StatemapTO tmp = new ChangeGenericSyncTO.ChangetosyncadapterstatemapTO.StatemapTO();
      ChangeGenericSyncTO.ChangetosyncadapterstatemapTO.StatemapTO.ChangestateTO tmpCSTO = new ChangeGenericSyncTO.ChangetosyncadapterstatemapTO.StatemapTO.ChangestateTO();
      ChangeGenericSyncTO.ChangetosyncadapterstatemapTO.StatemapTO.SyncadapterstateTO tmpASTO = new ChangeGenericSyncTO.ChangetosyncadapterstatemapTO.StatemapTO.SyncadapterstateTO();

      String csText = this.caMapTable.getText(n, 0);

      String id = csText.substring(csText.indexOf("(") + 1, csText.indexOf(")"));
      String state = csText.substring(0, csText.indexOf("("));
      // Mapping names are trimmed, so "Open (12)" is stored with the name "Open" and the id "12".
      state = state.trim();
      tmpCSTO.setStatename(state);
      tmpCSTO.setStateid(id);

      String asText = this.caMapTable.getText(n, 1);
      id = asText.substring(asText.indexOf("(") + 1, asText.indexOf(")"));
      state = asText.substring(0, asText.indexOf("("));
      state = state.trim();
      tmpASTO.setStatename(state);
      tmpASTO.setStateid(id);

      tmp.setChangestate(tmpCSTO);
      tmp.setSyncadapterstate(tmpASTO);

      CheckBox onOffStateBox = (CheckBox) this.caMapTable.getWidget(n, 2);
      // A checked box is saved as "on" and an unchecked one as "off", the two values addCAMapping
      // understands when the mapping is loaded again.
      if (onOffStateBox.getValue() == true)
        tmp.setSyncstate("on");
      else
        tmp.setSyncstate("off");
      csMapTO.getStatemap().add(tmp);
    }

    templateTO.setChangetosyncadapterstatemap(csMapTO);

    // Rebuilds the adapter-to-change map in the same way.
    ChangeGenericSyncTO.SyncadaptertochangestatemapTO acMapTO = new ChangeGenericSyncTO.SyncadaptertochangestatemapTO();

    for (int n = 0; n < this.acIndex; n++) {
      ChangeGenericSyncTO.SyncadaptertochangestatemapTO.StatemapTO tmp = new ChangeGenericSyncTO.SyncadaptertochangestatemapTO.StatemapTO();
      ChangeGenericSyncTO.SyncadaptertochangestatemapTO.StatemapTO.ChangestateTO tmpCSTO = new ChangeGenericSyncTO.SyncadaptertochangestatemapTO.StatemapTO.ChangestateTO();
      ChangeGenericSyncTO.SyncadaptertochangestatemapTO.StatemapTO.SyncadapterstateTO tmpASTO = new ChangeGenericSyncTO.SyncadaptertochangestatemapTO.StatemapTO.SyncadapterstateTO();

      // In acMapTable column 1 holds the change state and column 0 the adapter state, the reverse
      // of caMapTable.
      String acText = this.acMapTable.getText(n, 1);

      String id = acText.substring(acText.indexOf("(") + 1, acText.indexOf(")"));
      String state = acText.substring(0, acText.indexOf("("));
      state = state.trim();
      tmpCSTO.setStatename(state);
      tmpCSTO.setStateid(id);

      String asText = this.acMapTable.getText(n, 0);
      id = asText.substring(asText.indexOf("(") + 1, asText.indexOf(")"));
      state = asText.substring(0, asText.indexOf("("));
      state = state.trim();
      tmpASTO.setStatename(state);
      tmpASTO.setStateid(id);
      tmp.setChangestate(tmpCSTO);
      tmp.setSyncadapterstate(tmpASTO);
      CheckBox onOffStateBox = (CheckBox) this.acMapTable.getWidget(n, 2);
      if (onOffStateBox.getValue() == true)
        tmp.setSyncstate("on");
      else
        tmp.setSyncstate("off");

      acMapTO.getStatemap().add(tmp);
    }

    templateTO.setSyncadaptertochangestatemap(acMapTO);

    // The same template object that was read is sent with updateTemplateId; saveCompleted reports
    // the result when it arrives.
    updateTemplateObject(templateTO, updateTemplateId);

  }

  /**
   * Only sets the success status; the id is not checked.
   */
  public void saveCompleted(int id) {

    uiPage.setStatus(ChangeChangeAdapterUI.msgStr.saveSuccessful(), "statusidle");
  }

}
