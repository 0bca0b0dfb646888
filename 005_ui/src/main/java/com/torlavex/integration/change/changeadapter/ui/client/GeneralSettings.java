/*
 * Builds a GWT settings panel with a date format, three sync checkboxes, and two attribute
 * mappings (ID and URL), each pairing an attribute from the template's server with one from the
 * adapter template's server. fillFields copies the template's stored values into the widgets and
 * starts six asynchronous attribute requests: four fill list boxes and two fill
 * attribute-definition lists. enableControls records each reply by its request id and unlocks the
 * widgets only after all six have been seen. The Map buttons only copy the two selected names into
 * the "current" labels. save writes the widgets back into the template object, resolves each
 * current label to a definition's name and id, and passes the template to updateTemplateObject.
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
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.torlavex.integration.change.cqadapter.ui.client.ChangeGenericSyncTO;
import com.torlavex.integration.change.cqadapter.ui.client.TLogicLinkTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields below hold widget references plus the state shared between fillFields,
 * enableControls, the Map handlers and save.
 */
public class GeneralSettings extends Panel {
    public static int GET_SYNC_LINK_FILE = 0;
    public static int GET_SYNC_LINK_CONFIG = 1;

    /**
     * createInstance builds a new GeneralSettings on every call, so each instance gets its own
     * widgets and load flags; the same label text is passed for both PanelInfo arguments.
     */
    static public PanelInfo init() {
        return new PanelInfo("General Settings", "General Settings") {
            @Override
            public Panel createInstance() {
                return new GeneralSettings();
            }
        };
    }


    @Override
    public void onShow() {
    }

    private TextBox dateFormatField;
    private CheckBox syncAttachmentCheckBox;
    private CheckBox synchronizeHistoryCheckBox;
    private CheckBox syncStatusCheckBox;
    /**
     * These labels show the attribute names currently mapped; save reads their text, not the list
     * selections, to find the matching attribute definitions.
     */
    private HTML curIDChangeAttr;
    private HTML curIDChangeAdapterAttr;
    private HTML curURLChangeAttr;
    private HTML curURLChangeAdapterAttr;

    /**
     * The two change* lists are filled from the template's server and the two changeAdapter* lists
     * from the adapter template's server, each by its own request.
     */
    private ListBox changeAttrIdMapList;
    private ListBox changeAdapterAttrIdMapList;
    private ListBox changeAttrUrlMapList;
    private ListBox changeAdapterAttrUrlMapList;

    private Button idMapButton;
    private Button urlMapButton;


    /**
     * Raw lists that receive attribute definitions from getTemplateAttrObjectList; save casts
     * every element to AttributeDefinitionsTO.AttributeDefinitionTO. fillFields replaces both with
     * new lists on each load.
     */
    private List templateAttrDefList;
    private List adapterAttrDefList;

    /**
     * One flag per outstanding request: fillFields resets all six to false and enableControls sets
     * the one matching each request id.
     */
    private boolean fillChangeAttrIdFlag;
    private boolean fillChangeAdapterAttrIdFlag;
    private boolean fillChangeAttrUrlFlag;
    private boolean fillChangeAdapterAttrUrlFlag;
    private boolean getAttrListFlag;
    private boolean getAdapterAttrListFlag;

    /**
     * Indexes into the definition lists used by save; idMap and urlMap set them from the list
     * selection, and save overwrites them when a label's name is found by search.
     */
    int changeAttrIdMappedIndex = 0;
    int changeAdapterAttrIdMappedIndex = 0;
    int changeAttrUrlMappedIndex = 0;
    int changeAdapterAttrUrlMappedIndex = 0;

    /**
     * Gate for save: false from the start of fillFields until enableControls has seen all six
     * request ids.
     */
    boolean isEnabled = false;

    /**
     * Request ids 0 to 6 are all distinct so enableControls can tell which reply arrived;
     * updateTemplateId (5) goes only to updateTemplateObject and matches none of the checks in
     * enableControls.
     */
    private static int changeId = 0;
    private static int changeAdapterId = 1;
    private static int changeUrl = 2;
    private static int changeAdapterUrl = 3;
    private static int attrObjectList = 4;
    private static int updateTemplateId = 5;
    private static int adapterAttrObjectList = 6;
    private boolean updateTemplateFlag = false;

    /**
     * These keep each login-failure alert to one showing per load, because enableControls re-runs
     * the alert checks on every call once all flags are set.
     */
    private boolean changeErrorDisplayed = false;
    private boolean changeAdapterErrorDisplayed = false;


    /**
     * Lays out one vertical column: a heading, three label-plus-control rows, then the ID and URL
     * mapping blocks. It ends with every control disabled, since nothing has been loaded yet.
     */
    public GeneralSettings() {
        VerticalPanel mainPanel = new VerticalPanel();
        initWidget(mainPanel);
        mainPanel.setWidth("100%");
        mainPanel.setSpacing(8);

        HTMLPanel generalLabelPanel = new HTMLPanel(ChangeChangeAdapterUI.msgStr.labelGeneral());
        mainPanel.add(generalLabelPanel);
        generalLabelPanel.setStyleName("ks-layouts-Label");
        generalLabelPanel.setWidth("100%");

        HorizontalPanel dateFormatPanel = new HorizontalPanel();
        mainPanel.add(dateFormatPanel);
        dateFormatPanel.setWidth("100%");
        dateFormatPanel.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
        dateFormatPanel.setSpacing(6);

        HTML dateFormatLabel = new HTML(ChangeChangeAdapterUI.msgStr.labelDateFormat());
        dateFormatPanel.add(dateFormatLabel);
        dateFormatLabel.setWidth("100%");

        dateFormatField = new TextBox();
        dateFormatPanel.add(dateFormatField);
        dateFormatField.setWidth("100%");
        // Fixing the label cell at 175px in every row keeps the controls of all rows starting at
        // the same horizontal position.
        dateFormatPanel.setCellWidth(dateFormatLabel, "175px");

        HorizontalPanel syncAttachmentPanel = new HorizontalPanel();
        mainPanel.add(syncAttachmentPanel);
        syncAttachmentPanel.setWidth("100%");
        syncAttachmentPanel.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
        syncAttachmentPanel.setSpacing(6);

        HTML syncAttachmentLabel = new HTML(ChangeChangeAdapterUI.msgStr.labelSyncAttachments());
        syncAttachmentPanel.add(syncAttachmentLabel);
        syncAttachmentLabel.setWidth("100%");

        syncAttachmentCheckBox = new CheckBox();
        syncAttachmentPanel.add(syncAttachmentCheckBox);
        syncAttachmentCheckBox.setWidth("310px");
        syncAttachmentPanel.setCellWidth(syncAttachmentLabel, "175px");

        HorizontalPanel syncHistoryPanel = new HorizontalPanel();
        mainPanel.add(syncHistoryPanel);
        syncHistoryPanel.setWidth("100%");
        syncHistoryPanel.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
        syncHistoryPanel.setSpacing(6);

        HTML syncHistoryLabel = new HTML(ChangeChangeAdapterUI.msgStr.labelSyncComment());
        syncHistoryPanel.add(syncHistoryLabel);
        // setText replaces the HTML content given in the constructor with the same message as
        // plain text.
        syncHistoryLabel.setText(ChangeChangeAdapterUI.msgStr.labelSyncComment());
        syncHistoryLabel.setWidth("100%");

        synchronizeHistoryCheckBox = new CheckBox();
        synchronizeHistoryCheckBox.setWidth("310px");
        syncHistoryPanel.add(synchronizeHistoryCheckBox);
        syncHistoryPanel.setCellWidth(syncHistoryLabel, "175px");

        HorizontalPanel syncStatusPanel = new HorizontalPanel();
        mainPanel.add(syncStatusPanel);
        syncStatusPanel.setWidth("100%");
        syncStatusPanel.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
        syncStatusPanel.setSpacing(6);

        HTML syncStatusLabel = new HTML(ChangeChangeAdapterUI.msgStr.labelSyncStatus());
        syncStatusPanel.add(syncStatusLabel);
        syncStatusLabel.setText(ChangeChangeAdapterUI.msgStr.labelSyncStatus());
        syncStatusLabel.setWidth("100%");

        syncStatusCheckBox = new CheckBox();
        syncStatusPanel.add(syncStatusCheckBox);
        syncStatusCheckBox.setWidth("310px");
        syncStatusPanel.setCellWidth(syncStatusLabel, "175px");

        HorizontalPanel idMappingPanel = new HorizontalPanel();
        mainPanel.add(idMappingPanel);
        idMappingPanel.setWidth("100%");

        HTMLPanel idMappingHeader = new HTMLPanel(ChangeChangeAdapterUI.msgStr.labelIdMapping());
        idMappingPanel.add(idMappingHeader);
        idMappingHeader.setStyleName("ks-layouts-Label");

        // Left column of the ID mapping row: header label, list box, and current-mapping label,
        // all right-aligned so they sit against the Map button in the middle column.
        VerticalPanel changeAttrIdPanel = new VerticalPanel();
        changeAttrIdPanel.setWidth("100%");

        HTML changeAttrLabel = new HTML(ChangeChangeAdapterUI.msgStr.labelChangeAttr());
        changeAttrIdPanel.add(changeAttrLabel);
        changeAttrIdPanel.setCellHorizontalAlignment(changeAttrLabel, HorizontalPanel.ALIGN_RIGHT);

        changeAttrIdMapList = new ListBox();
        changeAttrIdPanel.add(changeAttrIdMapList);
        changeAttrIdPanel.setCellHorizontalAlignment(changeAttrIdMapList, HorizontalPanel.ALIGN_RIGHT);

        curIDChangeAttr = new HTML();
        changeAttrIdPanel.add(curIDChangeAttr);
        changeAttrIdPanel.setCellHorizontalAlignment(curIDChangeAttr, HorizontalPanel.ALIGN_RIGHT);

        // The current-mapping label gets a 25px cell aligned to the bottom. The header label gets
        // a 25px cell aligned to the top. That puts the list box between two fixed-height cells.
        changeAttrIdPanel.setCellHeight(curIDChangeAttr, "25px");
        changeAttrIdPanel.setCellVerticalAlignment(curIDChangeAttr, HorizontalPanel.ALIGN_BOTTOM);

        changeAttrIdPanel.setCellHeight(changeAttrLabel, "25px");
        changeAttrIdPanel.setCellVerticalAlignment(changeAttrLabel, HorizontalPanel.ALIGN_TOP);

        VerticalPanel idMapButtonPanel = new VerticalPanel();
        idMapButtonPanel.setWidth("100%");

        // This 25px spacer matches the header cell height of the side columns, so the Map button
        // lines up with the list boxes.
        HTML idMapSpacer = new HTML(" ");
        idMapButtonPanel.add(idMapSpacer);
        idMapButtonPanel.setCellHeight(idMapSpacer, "25px");

        idMapButton = new Button(ChangeChangeAdapterUI.msgStr.labelMap(), new ClickHandler() {
            public void onClick(ClickEvent sender) {
                idMap();
            }
        });
        idMapButton.setWidth("75px");
        idMapButtonPanel.add(idMapButton);
        idMapButtonPanel.setCellHorizontalAlignment(idMapButton, HorizontalPanel.ALIGN_CENTER);


        // Right column mirrors the left one but is left-aligned, so both list boxes meet at the
        // button.
        VerticalPanel changeAdapterAttrIdPanel = new VerticalPanel();
        changeAdapterAttrIdPanel.setWidth("100%");

        HTML changeAdapterAttrLabel = new HTML(ChangeChangeAdapterUI.msgStr.labelAdapterAttr2());
        changeAdapterAttrIdPanel.add(changeAdapterAttrLabel);
        changeAdapterAttrIdPanel.setCellHorizontalAlignment(changeAdapterAttrLabel, HorizontalPanel.ALIGN_LEFT);

        changeAdapterAttrIdMapList = new ListBox();
        changeAdapterAttrIdPanel.add(changeAdapterAttrIdMapList);
        changeAdapterAttrIdPanel.setCellHorizontalAlignment(changeAdapterAttrIdMapList, HorizontalPanel.ALIGN_LEFT);

        curIDChangeAdapterAttr = new HTML("");
        changeAdapterAttrIdPanel.add(curIDChangeAdapterAttr);
        changeAdapterAttrIdPanel.setCellHorizontalAlignment(curIDChangeAdapterAttr, HorizontalPanel.ALIGN_LEFT);

        changeAdapterAttrIdPanel.setCellHeight(curIDChangeAdapterAttr, "25px");
        changeAdapterAttrIdPanel.setCellVerticalAlignment(curIDChangeAdapterAttr, HorizontalPanel.ALIGN_BOTTOM);

        changeAdapterAttrIdPanel.setCellHeight(changeAdapterAttrLabel, "25px");
        changeAdapterAttrIdPanel.setCellVerticalAlignment(changeAdapterAttrLabel, HorizontalPanel.ALIGN_TOP);

        // Columns are added left, middle, right; the header panel above is a separate row in
        // mainPanel.
        HorizontalPanel idMappingRow = new HorizontalPanel();
        idMappingRow.add(changeAttrIdPanel);
        idMappingRow.add(idMapButtonPanel);
        idMappingRow.add(changeAdapterAttrIdPanel);

        idMappingRow.setWidth("100%");
        mainPanel.add(idMappingRow);

        //add url mapping view
        HorizontalPanel urlMappingPanel = new HorizontalPanel();
        mainPanel.add(urlMappingPanel);
        urlMappingPanel.setWidth("100%");

        HTMLPanel urlMappingHeader = new HTMLPanel(ChangeChangeAdapterUI.msgStr.labelUrlMapping());
        urlMappingPanel.add(urlMappingHeader);
        urlMappingHeader.setStyleName("ks-layouts-Label");

        // The URL block repeats the ID block's layout exactly, with its own lists, labels and Map
        // button.
        VerticalPanel changeAttrUrlPanel = new VerticalPanel();
        changeAttrUrlPanel.setWidth("100%");

        HTML changeAttrUrlLabel = new HTML(ChangeChangeAdapterUI.msgStr.labelChangeAttr());
        changeAttrUrlPanel.add(changeAttrUrlLabel);
        changeAttrUrlPanel.setCellHorizontalAlignment(changeAttrUrlLabel, HorizontalPanel.ALIGN_RIGHT);

        changeAttrUrlMapList = new ListBox();
        changeAttrUrlPanel.add(changeAttrUrlMapList);
        changeAttrUrlPanel.setCellHorizontalAlignment(changeAttrUrlMapList, HorizontalPanel.ALIGN_RIGHT);

        curURLChangeAttr = new HTML();
        changeAttrUrlPanel.add(curURLChangeAttr);
        changeAttrUrlPanel.setCellHorizontalAlignment(curURLChangeAttr, HorizontalPanel.ALIGN_RIGHT);

        changeAttrUrlPanel.setCellHeight(curURLChangeAttr, "25px");
        changeAttrUrlPanel.setCellVerticalAlignment(curURLChangeAttr, HorizontalPanel.ALIGN_BOTTOM);

        changeAttrUrlPanel.setCellHeight(changeAttrUrlLabel, "25px");
        changeAttrUrlPanel.setCellVerticalAlignment(changeAttrUrlLabel, HorizontalPanel.ALIGN_TOP);

        VerticalPanel urlMapButtonPanel = new VerticalPanel();
        urlMapButtonPanel.setWidth("100%");

        HTML urlMapSpacer = new HTML(" ");
        urlMapButtonPanel.add(urlMapSpacer);
        urlMapButtonPanel.setCellHeight(urlMapSpacer, "25px");

        urlMapButton = new Button(ChangeChangeAdapterUI.msgStr.labelMap(), new ClickHandler() {
            public void onClick(ClickEvent sender) {
                urlMap();
            }
        });
        urlMapButton.setWidth("75px");
        urlMapButtonPanel.add(urlMapButton);
        urlMapButtonPanel.setCellHorizontalAlignment(urlMapButton, HorizontalPanel.ALIGN_CENTER);

        VerticalPanel changeAdapterAttrUrlPanel = new VerticalPanel();
        changeAdapterAttrUrlPanel.setWidth("100%");

        HTML changeAdapterAttrUrlLabel = new HTML(ChangeChangeAdapterUI.msgStr.labelAdapterAttr2());
        changeAdapterAttrUrlPanel.add(changeAdapterAttrUrlLabel);
        changeAdapterAttrUrlPanel.setCellHorizontalAlignment(changeAdapterAttrUrlLabel, HorizontalPanel.ALIGN_LEFT);

        changeAdapterAttrUrlMapList = new ListBox();
        changeAdapterAttrUrlPanel.add(changeAdapterAttrUrlMapList);
        changeAdapterAttrUrlPanel.setCellHorizontalAlignment(changeAdapterAttrUrlMapList, HorizontalPanel.ALIGN_LEFT);

        curURLChangeAdapterAttr = new HTML();
        changeAdapterAttrUrlPanel.add(curURLChangeAdapterAttr);
        changeAdapterAttrUrlPanel.setCellHorizontalAlignment(curURLChangeAdapterAttr, HorizontalPanel.ALIGN_LEFT);

        changeAdapterAttrUrlPanel.setCellHeight(curURLChangeAdapterAttr, "25px");
        changeAdapterAttrUrlPanel.setCellVerticalAlignment(curURLChangeAdapterAttr, HorizontalPanel.ALIGN_BOTTOM);

        changeAdapterAttrUrlPanel.setCellHeight(changeAdapterAttrUrlLabel, "25px");
        changeAdapterAttrUrlPanel.setCellVerticalAlignment(changeAdapterAttrUrlLabel, HorizontalPanel.ALIGN_TOP);

        HorizontalPanel urlMappingRow = new HorizontalPanel();
        urlMappingRow.add(changeAttrUrlPanel);
        urlMappingRow.add(urlMapButtonPanel);
        urlMappingRow.add(changeAdapterAttrUrlPanel);

        urlMappingRow.setWidth("100%");
        mainPanel.add(urlMappingRow);
        // Starts disabled so nothing can be edited or mapped before fillFields has run and every
        // reply has arrived.
        disableControls();
    }

    /**
     * Copies the selected names into the "current" labels; nothing is saved until save runs. Both
     * selections are checked for -1.
     */
    private void idMap() {
        // The index field is assigned before the check, so a cancelled map still stores -1 here.
        // save then replaces it only if the label text is found in the definition list.
        changeAttrIdMappedIndex = changeAttrIdMapList.getSelectedIndex();
        if (changeAttrIdMappedIndex < 0) return;
        changeAdapterAttrIdMappedIndex = changeAdapterAttrIdMapList.getSelectedIndex();
        if (changeAdapterAttrIdMappedIndex < 0) return;
        curIDChangeAttr.setText(changeAttrIdMapList.getItemText(changeAttrIdMappedIndex));
        curIDChangeAdapterAttr.setText(changeAdapterAttrIdMapList.getItemText(changeAdapterAttrIdMappedIndex));
    }

    /**
     * Same steps as idMap, applied to the URL lists and URL labels; either missing selection
     * returns before any label changes.
     */
    private void urlMap() {
        changeAttrUrlMappedIndex = changeAttrUrlMapList.getSelectedIndex();
        if (changeAttrUrlMappedIndex < 0) return;
        changeAdapterAttrUrlMappedIndex = changeAdapterAttrUrlMapList.getSelectedIndex();
        if (changeAdapterAttrUrlMappedIndex < 0) return;
        curURLChangeAttr.setText(changeAttrUrlMapList.getItemText(changeAttrUrlMappedIndex));
        curURLChangeAdapterAttr.setText(changeAdapterAttrUrlMapList.getItemText(changeAdapterAttrUrlMappedIndex));
    }


    @Override
    public void fillFields() {
        // Marks the panel busy and clears every reply flag, so controls unlock only after this
        // load's six replies, not earlier ones.
        uiPage.setStatus(ChangeChangeAdapterUI.msgStr.loading(), "statusbusy");
        fillChangeAttrIdFlag = false;
        fillChangeAdapterAttrIdFlag = false;
        fillChangeAttrUrlFlag = false;
        fillChangeAdapterAttrUrlFlag = false;
        getAttrListFlag = false;
        getAdapterAttrListFlag = false;
        changeErrorDisplayed = false;
        changeAdapterErrorDisplayed = false;
        isEnabled = false;
        disableControls();

        // With no data object the method returns with controls disabled and the busy status still
        // showing.
        if (dataObject == null)
            return;

        TLogicLinkTO linkObject = dataObject.getLinkObject();

        ChangeGenericSyncTO templateObject = dataObject.getTemplateObject();
        ChangeSyncAdapterTemplateTO adapterTemplateObject = dataObject.getAdapterTemplateObject();
        ChangeSyncAdapterLinkTO adapterLinkObject = dataObject.getAdapterLinkObject();

        // No requests are sent in this case, so the controls stay disabled and save keeps
        // returning early.
        if (templateObject == null) {
            Window.alert(ChangeChangeAdapterUI.msgStr.unableToReadTemplateFile());
            return;
        }

        // The general values and the four current-mapping labels come straight from the stored
        // template, before any server list has loaded.
        dateFormatField.setText(templateObject.getDateformat());
        syncAttachmentCheckBox.setValue(templateObject.isSyncattachment());
        synchronizeHistoryCheckBox.setValue(templateObject.isSynccommenthistory());
        syncStatusCheckBox.setValue(templateObject.isSyncstatus());
        // The mapping getters are chained with no checks, so the template must carry both an ID
        // and a URL mapping, each with both attribute entries.
        curIDChangeAttr.setText(templateObject.getIdmapping().getChangeattr().getAttrname());

        curIDChangeAdapterAttr.setText(templateObject.getIdmapping().getSyncadapterattr().getAttrname());

        curURLChangeAttr.setText(templateObject.getUrlmapping().getChangeattr().getAttrname());

        curURLChangeAdapterAttr.setText(templateObject.getUrlmapping().getSyncadapterattr().getAttrname());

        // Connection details for the template's server; the adapter values below come from the
        // adapter template and adapter link objects in the same way.
        String changeServerName = templateObject.getChangeserver().getChangeservername();
        String changeServerUserId = templateObject.getChangeserver().getChangeserveruserid();
        String changeServerRole = templateObject.getChangeserver().getChangeserverrole();
        String changeServerPassword = templateObject.getChangeserver().getChangeserverpassword();
        String synergyDB = linkObject.getSynergyDB();

        String adapterChangeServerName = adapterTemplateObject.getChangeserver().getChangeservername();
        String adapterChangeServerUserId = adapterTemplateObject.getChangeserver().getChangeserveruserid();
        String adapterChangeServerRole = adapterTemplateObject.getChangeserver().getChangeserverrole();
        String adapterChangeServerPassword = adapterTemplateObject.getChangeserver().getChangeserverpassword();
        String adapterSynergyDB = adapterLinkObject.getSynergyDB();


        // The same server is queried once per list box because each ServletCaller targets a single
        // box; the request ids 0 to 3 tell the replies apart.
        fillAttrList(changeServerName, synergyDB, changeServerUserId,
                changeServerPassword, changeServerRole, changeAttrIdMapList, changeId);
        fillAttrList(adapterChangeServerName, adapterSynergyDB, adapterChangeServerUserId,
                adapterChangeServerPassword, adapterChangeServerRole, changeAdapterAttrIdMapList, changeAdapterId);

        fillAttrList(changeServerName, synergyDB, changeServerUserId,
                changeServerPassword, changeServerRole, changeAttrUrlMapList, changeUrl);
        fillAttrList(adapterChangeServerName, adapterSynergyDB, adapterChangeServerUserId,
                adapterChangeServerPassword, adapterChangeServerRole, changeAdapterAttrUrlMapList, changeAdapterUrl);

        // New lists are made for each load and filled from the reply. Until both have arrived the
        // controls stay disabled and save does nothing.
        templateAttrDefList = new ArrayList();
        // Request ids 4 and 6 fill the definition lists that save searches; they take the same
        // connection details as the list-box requests.
        getTemplateAttrObjectList(changeServerName, synergyDB, changeServerUserId,
                changeServerPassword, changeServerRole, templateAttrDefList, attrObjectList);
        adapterAttrDefList = new ArrayList();
        getTemplateAttrObjectList(adapterChangeServerName, adapterSynergyDB, adapterChangeServerUserId,
                adapterChangeServerPassword, adapterChangeServerRole, adapterAttrDefList, adapterAttrObjectList);
    }

    /**
     * Shared by the constructor and fillFields; it does not touch isEnabled, which fillFields
     * clears separately.
     */
    private void disableControls() {
        dateFormatField.setEnabled(false);
        syncAttachmentCheckBox.setEnabled(false);
        synchronizeHistoryCheckBox.setEnabled(false);
        syncStatusCheckBox.setEnabled(false);
        changeAttrIdMapList.setEnabled(false);
        changeAdapterAttrIdMapList.setEnabled(false);
        changeAttrUrlMapList.setEnabled(false);
        changeAdapterAttrUrlMapList.setEnabled(false);
        idMapButton.setEnabled(false);
        urlMapButton.setEnabled(false);
    }

    /**
     * Each call sets the flag for its id; unknown ids set nothing. Example: ids 0, 1, 2, 3 and 4
     * have arrived but 6 has not, so the controls stay disabled and save returns at once. When 6
     * arrives, all six flags are true and the block below runs.
     */
    @Override
    public void enableControls(int requestId) {
        if (requestId == changeId) {
            fillChangeAttrIdFlag = true;
        }
        if (requestId == changeAdapterId) {
            fillChangeAdapterAttrIdFlag = true;
        }
        if (requestId == changeUrl) {
            fillChangeAttrUrlFlag = true;
        }
        if (requestId == changeAdapterUrl) {
            fillChangeAdapterAttrUrlFlag = true;
        }
        if (requestId == attrObjectList) {
            getAttrListFlag = true;
        }
        if (requestId == adapterAttrObjectList) {
            getAdapterAttrListFlag = true;
        }

        if (fillChangeAttrIdFlag && fillChangeAdapterAttrIdFlag
                && fillChangeAttrUrlFlag && fillChangeAdapterAttrUrlFlag
                && getAttrListFlag && getAdapterAttrListFlag) {
            dateFormatField.setEnabled(true);
            syncAttachmentCheckBox.setEnabled(true);
            synchronizeHistoryCheckBox.setEnabled(true);
            syncStatusCheckBox.setEnabled(true);
            changeAttrIdMapList.setEnabled(true);
            changeAdapterAttrIdMapList.setEnabled(true);
            changeAttrUrlMapList.setEnabled(true);
            changeAdapterAttrUrlMapList.setEnabled(true);
            idMapButton.setEnabled(true);
            urlMapButton.setEnabled(true);
            isEnabled = true;
            // Once this runs, isEnabled lets save write the template.
            uiPage.setStatus(ChangeChangeAdapterUI.msgStr.enterGeneralSettingConfig(), "statusidle");
            // Only the two ID list boxes are checked. An empty box is reported as a failed login
            // to that side's server, and each alert shows at most once per load.
            if (changeAttrIdMapList == null || (changeAttrIdMapList.getItemCount() < 1 && !changeErrorDisplayed)) {
                changeErrorDisplayed = true;
                Window.alert(ChangeChangeAdapterUI.msgStr.unableToLoginChange());
            }
            if (changeAdapterAttrIdMapList == null || (changeAdapterAttrIdMapList.getItemCount() < 1 && !changeAdapterErrorDisplayed)) {
                changeAdapterErrorDisplayed = true;
                Window.alert(ChangeChangeAdapterUI.msgStr.unableToLoginAdapter());
            }
        }
    }

    /**
     * Shows success for any request id; only updateTemplateId is sent from this panel.
     */
    @Override
    public void saveCompleted(int requestId) {
        uiPage.setStatus(ChangeChangeAdapterUI.msgStr.saveSuccessful(), "statusidle");
    }

    /**
     * Both this method and getTemplateAttrObjectList call getAllAttributes. They differ only in
     * the ServletCaller: this one targets a ListBox, the other a List.
     */
    private void fillAttrList(String serverName,
                              String database,
                              String userId,
                              String password,
                              String role,
                              ListBox box,
                              int requestId) {
        // The request id passed to this caller is the value enableControls matches, so it must be
        // one of the ids declared above.
        ServletCaller caller = new ServletCaller(box, "gettemplateobjectallattributes", requestId, this);
        ChangeAdapterServiceLocator.getChangeAdapterService().getAllAttributes(serverName,
                database,
                userId,
                password,
                role,
                caller);
    }

    /**
     * The list given here is the one fillFields stores in a field, so save reads whatever this
     * request puts into that same list object.
     */
    private void getTemplateAttrObjectList(String serverName,
                                           String database,
                                           String userId,
                                           String password,
                                           String role,
                                           List attrList,
                                           int requestId) {
        ServletCaller caller = new ServletCaller(attrList, "gettemplateobjectattrobject", requestId, this);
        ChangeAdapterServiceLocator.getChangeAdapterService().getAllAttributes(serverName,
                database,
                userId,
                password,
                role,
                caller);
    }


    @Override
    public void save() {
        // Returns without a message until enableControls has seen all six replies for the current
        // load.
        if (!isEnabled) return;

        uiPage.setStatus(ChangeChangeAdapterUI.msgStr.savingConfig(), "statusbusy");
        dataObject.getLinkObject();
        ChangeGenericSyncTO templateObject = dataObject.getTemplateObject();

        // The widget values are written into the template object held by dataObject, which is then
        // passed to updateTemplateObject.
        templateObject.setDateformat(dateFormatField.getText());
        templateObject.setSyncattachment(syncAttachmentCheckBox.getValue());
        templateObject.setSynccommenthistory(synchronizeHistoryCheckBox.getValue());
        templateObject.setSyncstatus(syncStatusCheckBox.getValue());


        // New mapping objects are built here, but they are attached to the template only inside
        // the if below.
        ChangeGenericSyncTO.IdmappingTO idMapping = new ChangeGenericSyncTO.IdmappingTO();
        ChangeGenericSyncTO.IdmappingTO.ChangeattrTO changeAttrMapping = new ChangeGenericSyncTO.IdmappingTO.ChangeattrTO();
        ChangeGenericSyncTO.IdmappingTO.SyncadapterattrTO syncAdapterAttrMapping = new ChangeGenericSyncTO.IdmappingTO.SyncadapterattrTO();

        //if list is empty, we give up setting up
        if ((!templateAttrDefList.isEmpty()) && (!adapterAttrDefList.isEmpty())) {
            // Linear search for an exact name match (compareTo returns 0 only for equal strings).
            // Example: label "Owner" and names [Id, Owner, State] give index 1. With no match the
            // index keeps its earlier value from idMap or an earlier save.
            for (int i = 0; i < templateAttrDefList.size(); i++) {
                String attrName = ((AttributeDefinitionsTO.AttributeDefinitionTO) templateAttrDefList.get(i)).getAttrName();
                if ((curIDChangeAttr.getText()).compareTo(attrName) == 0) {
                    changeAttrIdMappedIndex = i;
                    break;
                }
            }
            for (int i = 0; i < adapterAttrDefList.size(); i++) {
                String attrName = ((AttributeDefinitionsTO.AttributeDefinitionTO) adapterAttrDefList.get(i)).getAttrName();
                if ((curIDChangeAdapterAttr.getText()).compareTo(attrName) == 0) {
                    changeAdapterAttrIdMappedIndex = i;
                    break;
                }
            }

            // get throws if the index is outside the definition list, so the index must lie within
            // 0 to size-1 of that list.
            AttributeDefinitionsTO.AttributeDefinitionTO templateAttrDef = (AttributeDefinitionsTO.AttributeDefinitionTO) templateAttrDefList.get(changeAttrIdMappedIndex);
            AttributeDefinitionsTO.AttributeDefinitionTO adapterAttrDef = (AttributeDefinitionsTO.AttributeDefinitionTO) adapterAttrDefList.get(changeAdapterAttrIdMappedIndex);

            // Name and id are copied from the definition, not the label, so the stored id always
            // belongs to the stored name.
            changeAttrMapping.setAttrname(templateAttrDef.getAttrName());
            changeAttrMapping.setAttrid(templateAttrDef.getAttrId());
            syncAdapterAttrMapping.setAttrname(adapterAttrDef.getAttrName());
            syncAdapterAttrMapping.setAttrid(adapterAttrDef.getAttrId());
            idMapping.setChangeattr(changeAttrMapping);
            idMapping.setSyncadapterattr(syncAdapterAttrMapping);

            ChangeGenericSyncTO.UrlmappingTO urlMapping = new ChangeGenericSyncTO.UrlmappingTO();
            ChangeGenericSyncTO.UrlmappingTO.ChangeattrTO urlChangeAttrMapping = new ChangeGenericSyncTO.UrlmappingTO.ChangeattrTO();
            ChangeGenericSyncTO.UrlmappingTO.SyncadapterattrTO urlSyncAdapterAttrMapping = new ChangeGenericSyncTO.UrlmappingTO.SyncadapterattrTO();


            // Same search as for the ID mapping, now matching the URL labels against both
            // definition lists.
            for (int i = 0; i < templateAttrDefList.size(); i++) {
                String attrName = ((AttributeDefinitionsTO.AttributeDefinitionTO) templateAttrDefList.get(i)).getAttrName();
                if ((curURLChangeAttr.getText()).compareTo(attrName) == 0) {
                    changeAttrUrlMappedIndex = i;
                    break;
                }
            }
            for (int i = 0; i < adapterAttrDefList.size(); i++) {
                String attrName = ((AttributeDefinitionsTO.AttributeDefinitionTO) adapterAttrDefList.get(i)).getAttrName();
                if ((curURLChangeAdapterAttr.getText()).compareTo(attrName) == 0) {
                    changeAdapterAttrUrlMappedIndex = i;
                    break;
                }
            }

            AttributeDefinitionsTO.AttributeDefinitionTO templateUrlAttrDef = (AttributeDefinitionsTO.AttributeDefinitionTO) templateAttrDefList.get(changeAttrUrlMappedIndex);
            AttributeDefinitionsTO.AttributeDefinitionTO adapterUrlAttrDef = (AttributeDefinitionsTO.AttributeDefinitionTO) adapterAttrDefList.get(changeAdapterAttrUrlMappedIndex);

            urlChangeAttrMapping.setAttrname(templateUrlAttrDef.getAttrName());
            urlChangeAttrMapping.setAttrid(templateUrlAttrDef.getAttrId());
            urlSyncAdapterAttrMapping.setAttrname(adapterUrlAttrDef.getAttrName());
            urlSyncAdapterAttrMapping.setAttrid(adapterUrlAttrDef.getAttrId());
            urlMapping.setChangeattr(urlChangeAttrMapping);
            urlMapping.setSyncadapterattr(urlSyncAdapterAttrMapping);
            //Add idMapping and urlMapping to templateObject
            templateObject.setIdmapping(idMapping);
            templateObject.setUrlmapping(urlMapping);
        }

        // Sends the updated template with updateTemplateId; saveCompleted then sets the success
        // status.
        updateTemplateObject(templateObject, updateTemplateId);

    }


}
