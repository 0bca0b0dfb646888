/*
 * Builds and runs the GWT panel for general sync settings: the attachment and status checkboxes,
 * the CQ last-modified-date attribute, and the ID and URL attribute mappings between the change
 * server and CQ. fillFields clears seven readiness flags, locks the controls and fills the widgets
 * from the data objects. It then sends seven asynchronous requests, each tagged with a numeric id.
 * enableControls sets the flag for each id that comes back and unlocks the panel only once all
 * seven are set. The Map buttons copy list selections into label widgets, and save looks those
 * label texts up in the fetched attribute definitions, builds new mapping objects and sends both
 * templates for update.
 */
package com.torlavex.integration.change.cqadapter.ui.client;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.torlavex.integration.change.cqadapter.ui.client.CQSyncAdapterTemplateTO.LastModifiedDateAttrTO;
import com.torlavex.integration.change.cqadapter.ui.client.ChangeGenericSyncTO.IdmappingTO;
import com.torlavex.integration.change.cqadapter.ui.client.ChangeGenericSyncTO.UrlmappingTO;

import java.util.ArrayList;
import java.util.List;

/**
 *  General settings panel.
 */
public class GeneralSettings extends Panel {
    
    /**
     * Shows the template's syncattachment flag; fillFields loads it and save writes it back.
     */
    private CheckBox syncAttachmentCheckBox;
    /**
     * Shows the template's syncstatus flag; fillFields loads it and save writes it back.
     */
    private CheckBox syncStatusCheckBox;
    /**
     * Shows the change attribute name currently used for the ID mapping. save searches
     * templateAttrDefList for this label's text, not for a list selection, so this label holds the
     * mapping that gets saved.
     */
    private HTML curIDChangeAttr;
    /**
     * Shows the CQ attribute of the ID mapping; save matches its text against the names in
     * adapterAttrDefList.
     */
    private HTML curIDChangeAdapterAttr;
    /**
     * Shows the change attribute of the URL mapping; save matches its text against the names in
     * templateAttrDefList.
     */
    private HTML curURLChangeAttr;
    /**
     * Shows the CQ attribute of the URL mapping; save matches its text against the names in
     * adapterAttrDefList.
     */
    private HTML curURLChangeAdapterAttr;
    /**
     * Name of the chosen last-modified-date attribute. It starts empty, fillFields sets it from
     * the template and clicks on the date list replace it, and enableControls and save both look
     * it up by exact string comparison.
     */
    private String curDateChangeAttr = "";
    
    /**
     * The four mapping lists are filled by asynchronous callbacks. A selection in one of them
     * takes effect only when the matching Map button copies it into a label.
     */
    private ListBox changeAttrIdMapList;
    private ListBox changeAdapterAttrIdMapList;
    private ListBox changeAttrUrlMapList;
    private ListBox changeAdapterAttrUrlMapList;
    /**
     * Holds the CQ attribute names the user can pick as the last-modified date; fillFields seeds
     * it with the stored attribute before the CQ list request goes out.
     */
    private ListBox lastModifiedDateAttrList;
    private Button  idMapButton;
    private Button  urlMapButton;
    /**
     * Raw list of change-side attribute definitions; fillFields replaces it and a callback fills
     * it, and save casts each item to AttributeDefinitionTO.
     */
    private List    templateAttrDefList;
    /**
     * Raw list of CQ-side attribute definitions, used by save for the date field and for the
     * adapter side of both mappings.
     */
    private List    adapterAttrDefList;
    
    /**
     * One readiness flag per asynchronous request; fillFields clears all seven, and enableControls
     * sets the one whose id comes back and never clears any.
     */
    private boolean fillChangeAttrIdFlag;
    private boolean fillChangeAdapterAttrIdFlag;
    private boolean fillChangeAttrUrlFlag;
    private boolean fillChangeAdapterAttrUrlFlag;
    private boolean fillLastModifiedDateAttrFlag;
    /**
     * The two definition-list flags guard save's lookups, which need templateAttrDefList and
     * adapterAttrDefList to be filled.
     */
    private boolean getAttrListFlag;
    private boolean getAdapterAttrListFlag;
    
    /**
     * List positions set by idMap and urlMap, which save later reuses as positions in the
     * definition lists, replacing them with the index of the matching name when one is found.
     */
    int changeAttrIdMappedIndex = 0;
    int changeAdapterAttrIdMappedIndex = 0;
    int changeAttrUrlMappedIndex = 0;
    int changeAdapterAttrUrlMappedIndex = 0;
    /**
     * Index into adapterAttrDefList for the date attribute; it starts at 0 and save updates it
     * only when a name matches.
     */
    int changeAdapterLastModDateMappedIndex = 0;
    
    /**
     * Becomes true only when every request has returned; save returns at once while it is false,
     * so a partly loaded panel is not written back.
     */
    boolean isEnabled = false;
    
    public static int GET_SYNC_LINK_FILE = 0;
    public static int GET_SYNC_LINK_CONFIG = 1;
    
    /**
     * Request ids. Each one is passed to a ServletCaller together with this panel, and
     * enableControls compares the incoming id with the first seven. The values must stay distinct,
     * because a shared value would set two flags at once.
     */
    private static int changeId          = 0;
    private static int changeAdapterId   = 1;
    private static int changeUrl         = 2;
    private static int changeAdapterUrl  = 3;
    private static int attrObjectList    = 4;
    /**
     * updateTemplateId and updateAdapterTemplateId tag the two update calls from save;
     * enableControls sets no flag for them.
     */
    private static int updateTemplateId  = 5;
    private static int lastModDate       = 6;
    private static int updateAdapterTemplateId = 7;
    private static int adapterAttrObjectList = 8;
    
    /**
     * Limits each login alert to one per fill; fillFields resets both flags before the requests go
     * out.
     */
    private boolean changeErrorDisplayed = false;
    private boolean cqErrorDisplayed = false;
    
    /**
     *  Get panel information
     *  
     *  @return PanelInfo 
     */
    public static PanelInfo init() {
        // The PanelInfo carries the panel's two labels, and a GeneralSettings instance is created
        // only when createInstance is called on it.
        return new PanelInfo("General Settings", "General Settings") {
            public Panel createInstance() {
                return new GeneralSettings();
            }
        };
    }
    
    /**
     *  Nothing to do when the panel is shown.
     */
    public void onShow() {
    }
    
    /**
     *  Panel constructor.
     */
    public GeneralSettings() {
        // Builds the widget tree from top to bottom: a heading, two checkbox rows, the date
        // chooser, and then the ID and URL mapping rows. Each mapping row has a change column, a
        // Map button column and a CQ column.
        VerticalPanel mainPanel = new VerticalPanel();
        // initWidget makes mainPanel the widget this panel wraps, so it runs before the children
        // are added.
        initWidget(mainPanel);
        mainPanel.setWidth("100%");
        mainPanel.setSpacing(8);
        
        HTMLPanel generalLabel = new HTMLPanel(CQChangeAdapterUI.msgStr.labelGeneral());
        mainPanel.add(generalLabel);
        generalLabel.setStyleName("ks-layouts-Label");
        generalLabel.setWidth("100%");
        
        HorizontalPanel syncAttachmentPanel = new HorizontalPanel();
        mainPanel.add(syncAttachmentPanel);
        syncAttachmentPanel.setWidth("100%");
        syncAttachmentPanel.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
        syncAttachmentPanel.setSpacing(6);
        
        HTML syncAttachmentText = new HTML(CQChangeAdapterUI.msgStr.labelSyncAttachments());
        syncAttachmentPanel.add(syncAttachmentText);
        syncAttachmentText.setWidth("100%");
        
        syncAttachmentCheckBox = new CheckBox();
        syncAttachmentPanel.add(syncAttachmentCheckBox);
        syncAttachmentCheckBox.setWidth("310px");
        // The fixed 175px label cell keeps the label column aligned across the checkbox and date
        // rows.
        syncAttachmentPanel.setCellWidth(syncAttachmentText, "175px");
        
        HorizontalPanel syncStatusPanel = new HorizontalPanel();
        mainPanel.add(syncStatusPanel);
        syncStatusPanel.setWidth("100%");
        syncStatusPanel.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
        syncStatusPanel.setSpacing(6);
        
        HTML syncStatusText = new HTML(CQChangeAdapterUI.msgStr.labelSyncStatus());
        syncStatusPanel.add(syncStatusText);
        syncStatusText.setText(CQChangeAdapterUI.msgStr.labelSyncStatus());
        syncStatusText.setWidth("100%");
        
        syncStatusCheckBox = new CheckBox();
        syncStatusPanel.add(syncStatusCheckBox);
        syncStatusCheckBox.setWidth("310px");
        syncStatusPanel.setCellWidth(syncStatusText, "175px");
        
        //Last modified date attribute mapping
        HorizontalPanel lastModDateHBox = new HorizontalPanel();
        mainPanel.add(lastModDateHBox);
        lastModDateHBox.setWidth("100%");
                
        HTMLPanel lastModifiedDateLabel = new HTMLPanel(CQChangeAdapterUI.msgStr.labelCqLastModifiedDateAttr());
        lastModDateHBox.add(lastModifiedDateLabel);
        // Uses the same 175px label width as the checkbox rows so the date heading lines up with
        // them.
        lastModDateHBox.setCellWidth(lastModifiedDateLabel, "175px");
        lastModifiedDateLabel.setStyleName("ks-layouts-Label");
        
        VerticalPanel lastModDateVBox = new VerticalPanel();
        lastModDateVBox.setWidth("100%");
        
        HTML lastModifiedDateListLabel = new HTML(CQChangeAdapterUI.msgStr.labelLastModifiedDateAttr());
        lastModDateVBox.add(lastModifiedDateListLabel);
        lastModDateVBox.setCellHorizontalAlignment(lastModifiedDateListLabel, VerticalPanel.ALIGN_CENTER);
        
        lastModifiedDateAttrList = new ListBox();
        // Records the clicked item's text in curDateChangeAttr, which save later uses. A click
        // that leaves nothing selected, index -1, keeps the previous name.
        lastModifiedDateAttrList.addClickHandler(new com.google.gwt.event.dom.client.ClickHandler() {
            public void onClick(com.google.gwt.event.dom.client.ClickEvent event) {
                if (lastModifiedDateAttrList.getSelectedIndex() >= 0) {
                    curDateChangeAttr = lastModifiedDateAttrList.getItemText(lastModifiedDateAttrList.getSelectedIndex());
                }
            }
        });
        lastModDateVBox.add( lastModifiedDateAttrList );
        lastModDateVBox.setCellHorizontalAlignment(lastModifiedDateAttrList, VerticalPanel.ALIGN_CENTER);
        
        // A 25px top-aligned cell for the caption keeps the date list level with the mapping lists
        // below.
        lastModDateVBox.setCellHeight(lastModifiedDateListLabel, "25px");
        lastModDateVBox.setCellVerticalAlignment(lastModifiedDateListLabel, HasVerticalAlignment.ALIGN_TOP);
        
        HorizontalPanel hpLastModDatePanel = new HorizontalPanel();
        hpLastModDatePanel.add(lastModDateVBox);
        hpLastModDatePanel.setWidth("100%");
        
        mainPanel.add( hpLastModDatePanel );
        //end of Modified date attribute mapping
        
        HorizontalPanel idMapControllPanel = new HorizontalPanel();
        mainPanel.add(idMapControllPanel);
        idMapControllPanel.setWidth("100%");
                
        HTMLPanel idMappingLabel = new HTMLPanel(CQChangeAdapterUI.msgStr.labelIdMapping());
        idMapControllPanel.add(idMappingLabel);
        idMappingLabel.setStyleName("ks-layouts-Label");
        
        /* Change ID selection box */
        VerticalPanel changeVBox = new VerticalPanel();
        changeVBox.setWidth("100%");
        
        HTML idChangeAttrTitle = new HTML(CQChangeAdapterUI.msgStr.labelChangeAttr());
        changeVBox.add(idChangeAttrTitle);
        changeVBox.setCellHorizontalAlignment(idChangeAttrTitle, VerticalPanel.ALIGN_RIGHT);
                
        // Filled by the request tagged changeId; its items are change attribute names.
        changeAttrIdMapList = new ListBox();
        changeVBox.add(changeAttrIdMapList);
        changeVBox.setCellHorizontalAlignment(changeAttrIdMapList, VerticalPanel.ALIGN_RIGHT);
        
        // Starts empty; fillFields fills it from the stored mapping and idMap overwrites it.
        curIDChangeAttr = new HTML();
        changeVBox.add(curIDChangeAttr);
        changeVBox.setCellHorizontalAlignment(curIDChangeAttr, VerticalPanel.ALIGN_RIGHT);
        
        // Fixed 25px cells above and below each list match the 25px spacer in the button column,
        // so the lists and the Map button share one baseline.
        changeVBox.setCellHeight(curIDChangeAttr, "25px");
        changeVBox.setCellVerticalAlignment(curIDChangeAttr, HasVerticalAlignment.ALIGN_BOTTOM);
        
        changeVBox.setCellHeight(idChangeAttrTitle, "25px");
        changeVBox.setCellVerticalAlignment(idChangeAttrTitle, HasVerticalAlignment.ALIGN_TOP);
        
        /* Map button */
        VerticalPanel idMapButtonVBox = new VerticalPanel();
        idMapButtonVBox.setWidth("100%");
        
        // A 25px spacer pushes the Map button down so it sits level with the list boxes beside it.
        HTML blankIDMapLabel = new HTML(" ");
        idMapButtonVBox.add(blankIDMapLabel);
        idMapButtonVBox.setCellHeight(blankIDMapLabel, "25px");
        
        // Pressing Map copies the two selected ID attributes into the labels below the lists;
        // nothing is sent until save.
        idMapButton = new Button(CQChangeAdapterUI.msgStr.labelMap(), new ClickHandler() {
          public void onClick(ClickEvent event) {
            idMap();
          }
        });
        idMapButton.setWidth("75px");
        
        idMapButtonVBox.add(idMapButton);
        idMapButtonVBox.setCellHorizontalAlignment(idMapButton, VerticalPanel.ALIGN_CENTER);
        
        /* Sync Adapter selection box */
        VerticalPanel adapterVBox = new VerticalPanel();
        adapterVBox.setWidth("100%");
        
        HTML idChangeAdapterAttrTitle = new HTML(CQChangeAdapterUI.msgStr.labelCQAttr());
        adapterVBox.add(idChangeAdapterAttrTitle);
        adapterVBox.setCellHorizontalAlignment(idChangeAdapterAttrTitle, VerticalPanel.ALIGN_LEFT);
        
        // Filled by the request tagged changeAdapterId; enableControls treats an empty list as a
        // failed CQ login.
        changeAdapterAttrIdMapList = new ListBox();
        adapterVBox.add(changeAdapterAttrIdMapList);
        adapterVBox.setCellHorizontalAlignment(changeAdapterAttrIdMapList, VerticalPanel.ALIGN_LEFT);
        
        curIDChangeAdapterAttr = new HTML("");
        adapterVBox.add(curIDChangeAdapterAttr);
        adapterVBox.setCellHorizontalAlignment(curIDChangeAdapterAttr, VerticalPanel.ALIGN_LEFT);
        
        adapterVBox.setCellHeight(curIDChangeAdapterAttr, "25px");
        adapterVBox.setCellVerticalAlignment(curIDChangeAdapterAttr, HasVerticalAlignment.ALIGN_BOTTOM);
        
        adapterVBox.setCellHeight(idChangeAdapterAttrTitle, "25px");
        adapterVBox.setCellVerticalAlignment(idChangeAdapterAttrTitle, HasVerticalAlignment.ALIGN_TOP);
        
        HorizontalPanel idMapHBox = new HorizontalPanel();
        idMapHBox.add(changeVBox);
        idMapHBox.add(idMapButtonVBox);
        idMapHBox.add(adapterVBox);
        idMapHBox.setWidth("100%");
        
        mainPanel.add(idMapHBox);
        
        HorizontalPanel urlMapControllPanel = new HorizontalPanel();
        mainPanel.add(urlMapControllPanel);
        urlMapControllPanel.setWidth("100%");
                
        HTMLPanel urlMappingLabel = new HTMLPanel(CQChangeAdapterUI.msgStr.labelUrlMapping());
        urlMapControllPanel.add(urlMappingLabel);
        urlMappingLabel.setStyleName("ks-layouts-Label");
        
        /* URL Change ID selection box */
        VerticalPanel changeUrlVBox = new VerticalPanel();
        changeUrlVBox.setWidth("100%");
        
        HTML urlChangeAttrTitle = new HTML(CQChangeAdapterUI.msgStr.labelChangeAttr());
        changeUrlVBox.add(urlChangeAttrTitle);
        changeUrlVBox.setCellHorizontalAlignment(urlChangeAttrTitle, VerticalPanel.ALIGN_RIGHT);
                
        // Filled by the request tagged changeUrl with the same change attribute names as the ID
        // list.
        changeAttrUrlMapList = new ListBox();
        changeUrlVBox.add(changeAttrUrlMapList);
        changeUrlVBox.setCellHorizontalAlignment(changeAttrUrlMapList, VerticalPanel.ALIGN_RIGHT);
        
        curURLChangeAttr = new HTML();
        changeUrlVBox.add(curURLChangeAttr);
        changeUrlVBox.setCellHorizontalAlignment(curURLChangeAttr, VerticalPanel.ALIGN_RIGHT);
        
        changeUrlVBox.setCellHeight(curURLChangeAttr, "25px");
        changeUrlVBox.setCellVerticalAlignment(curURLChangeAttr, HasVerticalAlignment.ALIGN_BOTTOM);
        
        changeUrlVBox.setCellHeight(urlChangeAttrTitle, "25px");
        changeUrlVBox.setCellVerticalAlignment(urlChangeAttrTitle, HasVerticalAlignment.ALIGN_TOP);
        
        /* URL Mappping button */
        VerticalPanel urlMapButtonVBox = new VerticalPanel();
        urlMapButtonVBox.setWidth("100%");
        
        HTML blankUrlMapLabel = new HTML(" ");
        urlMapButtonVBox.add(blankUrlMapLabel);
        urlMapButtonVBox.setCellHeight(blankUrlMapLabel, "25px");
        
        // Pressing Map copies the two selected URL attributes into their labels.
        urlMapButton = new Button(CQChangeAdapterUI.msgStr.labelMap(), new ClickHandler() {
          public void onClick(ClickEvent event) {
            urlMap();
          }
        });
        urlMapButton.setWidth("75px");
        
        urlMapButtonVBox.add(urlMapButton);
        urlMapButtonVBox.setCellHorizontalAlignment(urlMapButton, VerticalPanel.ALIGN_CENTER);
        
        /* Sync URL Adapter selection box */
        VerticalPanel adapterUrlVBox = new VerticalPanel();
        adapterUrlVBox.setWidth("100%");
        
        HTML urlChangeAdapterAttrTitle = new HTML(CQChangeAdapterUI.msgStr.labelCQAttr());
        adapterUrlVBox.add(urlChangeAdapterAttrTitle);
        adapterUrlVBox.setCellHorizontalAlignment(urlChangeAdapterAttrTitle, VerticalPanel.ALIGN_LEFT);
        
        // Filled by the request tagged changeAdapterUrl.
        changeAdapterAttrUrlMapList = new ListBox();
        adapterUrlVBox.add(changeAdapterAttrUrlMapList);
        adapterUrlVBox.setCellHorizontalAlignment(changeAdapterAttrUrlMapList, VerticalPanel.ALIGN_LEFT);
        
        curURLChangeAdapterAttr = new HTML();
        adapterUrlVBox.add(curURLChangeAdapterAttr);
        adapterUrlVBox.setCellHorizontalAlignment(curURLChangeAdapterAttr, VerticalPanel.ALIGN_LEFT);
        
        adapterUrlVBox.setCellHeight(curURLChangeAdapterAttr, "25px");
        adapterUrlVBox.setCellVerticalAlignment(curURLChangeAdapterAttr, HasVerticalAlignment.ALIGN_BOTTOM);        
        
        adapterUrlVBox.setCellHeight(urlChangeAdapterAttrTitle, "25px");
        adapterUrlVBox.setCellVerticalAlignment(urlChangeAdapterAttrTitle, HasVerticalAlignment.ALIGN_TOP);
        
        HorizontalPanel urlMapHBox = new HorizontalPanel();
        urlMapHBox.add(changeUrlVBox);
        urlMapHBox.add(urlMapButtonVBox);
        urlMapHBox.add(adapterUrlVBox);
        urlMapHBox.setWidth("100%");
        
        mainPanel.add(urlMapHBox);
        
        // The panel starts locked; only enableControls, after every request has returned, unlocks
        // it.
        disableControls();
    }
    
    /**
     * Perform the id mapping actions.
     */
    private void idMap() {
        // The change-side index is stored before the check, so a half-made choice still updates
        // changeAttrIdMappedIndex. For example, with change index 2 and no CQ selection (-1), the
        // method returns with the index set to 2 but both labels unchanged.
        changeAttrIdMappedIndex = changeAttrIdMapList.getSelectedIndex(); 
        if (changeAttrIdMappedIndex < 0 || changeAdapterAttrIdMapList.getSelectedIndex() < 0) {
            return;
        }
        
        changeAdapterAttrIdMappedIndex = changeAdapterAttrIdMapList.getSelectedIndex();         
        // The labels show item text. save looks this text up by name, so the list positions
        // themselves are not what gets saved.
        curIDChangeAttr.setText(changeAttrIdMapList.getItemText(changeAttrIdMappedIndex));
        curIDChangeAdapterAttr.setText(changeAdapterAttrIdMapList.getItemText(changeAdapterAttrIdMappedIndex));
    }
    
    /**
     * Perform the Url mapping actions.
     */
    private void urlMap() {
        // Same order as idMap: the change-side index is stored first, and the method returns if
        // either list has no selection.
        changeAttrUrlMappedIndex = changeAttrUrlMapList.getSelectedIndex();
        if (changeAttrUrlMappedIndex < 0 || changeAdapterAttrUrlMapList.getSelectedIndex() < 0) {
            return;
        }
        
        changeAdapterAttrUrlMappedIndex = changeAdapterAttrUrlMapList.getSelectedIndex();
        // Like the ID labels, these texts are what save later matches against the definition
        // names.
        curURLChangeAttr.setText(changeAttrUrlMapList.getItemText(changeAttrUrlMappedIndex));
        curURLChangeAdapterAttr.setText(changeAdapterAttrUrlMapList.getItemText(changeAdapterAttrUrlMappedIndex));
    }
    
    /**
     * Called by the page to tell the panel to fill in the general settings.
     * 
     * @see com.torlavex.integration.change.cqadapter.ui.client.Panel#fillFields()
     */
    public void fillFields() {
        // Shows a busy status and clears every flag before any request goes out, so a reload
        // starts unready and save is refused until all replies are back.
        this.uiPage.setStatus(CQChangeAdapterUI.msgStr.loading(), "statusbusy");
        this.fillChangeAttrIdFlag = false;
        this.fillChangeAdapterAttrIdFlag = false;
        this.fillChangeAttrUrlFlag = false;
        this.fillChangeAdapterAttrUrlFlag = false;
        this.fillLastModifiedDateAttrFlag = false;
        this.getAttrListFlag = false;
        this.getAdapterAttrListFlag = false;
        this.cqErrorDisplayed = false;
        this.changeErrorDisplayed = false;
        this.isEnabled = false;
        // Locks the controls again in case an earlier fill had unlocked them.
        disableControls();

        // Without a data object the method returns with a busy status and locked controls, and no
        // requests are sent.
        if (dataObject == null) {
            return;
        }

        TLogicLinkTO tLogicLinkObj = dataObject.getLinkObject();
        ChangeGenericSyncTO changeTemplateObject = dataObject.getTemplateObject();
        CQSyncAdapterTemplateTO cqSyncAdaterTemplateObj = dataObject.getAdapterTemplateObject();
        CQSyncAdapterLinkTO cqSyncAdaterLinkTO  = dataObject.getAdapterLinkObject();
            
        // A missing change template is reported with an alert, and the fill stops before any
        // request is sent.
        if (null == changeTemplateObject) {
            Window.alert(CQChangeAdapterUI.msgStr.unableToReadTemplate());
            return;
        }
        
        syncAttachmentCheckBox.setValue(changeTemplateObject.isSyncattachment());
        syncStatusCheckBox.setValue(changeTemplateObject.isSyncstatus());
        
        // The change side is shown by attrname and the CQ side by attrid. save stores the CQ
        // definition's name in attrid, so both labels show names that save can match again.
        curIDChangeAttr.setText(changeTemplateObject.getIdmapping().getChangeattr().getAttrname());
        curIDChangeAdapterAttr.setText(changeTemplateObject.getIdmapping().getSyncadapterattr().getAttrid());        
        curURLChangeAttr.setText(changeTemplateObject.getUrlmapping().getChangeattr().getAttrname());
        curURLChangeAdapterAttr.setText(changeTemplateObject.getUrlmapping().getSyncadapterattr().getAttrid());
        
        // Change-server login details, sent with both change-side requests.
        String changeServerName = changeTemplateObject.getChangeserver().getChangeservername();
        String userName = changeTemplateObject.getChangeserver().getChangeserveruserid();
        String role = changeTemplateObject.getChangeserver().getChangeserverrole();
        String password = changeTemplateObject.getChangeserver().getChangeserverpassword();
        String synergyDBName = tLogicLinkObj.getSynergyDB();
         
        // CQ login details and record type, sent with the three CQ list requests and the CQ
        // definition request.
        String cqServerConnName = cqSyncAdaterTemplateObj.getCQserver().getConnectionName();
        String cqUserName       = cqSyncAdaterTemplateObj.getCQserver().getCQserveruserid();
        String cqPassword       = cqSyncAdaterTemplateObj.getCQserver().getCQserverpassword();
        String cqDBName         = cqSyncAdaterTemplateObj.getCQserver().getCqDbName();
        String cqDBLocation     = cqSyncAdaterLinkTO.getCqDbLocation();
        String cqRecordType     = cqSyncAdaterTemplateObj.getCQserver().getCqRecordType();
        
        // Only the first stored field is used. Its id is added to the date list and kept in
        // curDateChangeAttr so enableControls can select it later; with an empty field list
        // curDateChangeAttr keeps its earlier value.
        List attrFields = cqSyncAdaterTemplateObj.getLastModifiedDateAttrValue().getAttrvalues().getField();
        if (attrFields.size() > 0) {
            LastModifiedDateAttrTO.AttrvaluesTO.FieldTO field = (LastModifiedDateAttrTO.AttrvaluesTO.FieldTO)attrFields.get(0);
            lastModifiedDateAttrList.addItem(field.getAttrid());
            this.curDateChangeAttr = field.getAttrid();
        }
        
        // Seven requests go out without waiting for one another: three CQ lists, two change lists
        // and the two definition lists below. Each carries its own id, so they may be answered in
        // any order.
        fillAdapterAttrList(cqServerConnName, cqDBName, cqUserName, cqPassword, cqRecordType, lastModifiedDateAttrList, lastModDate);
        
        // The ID and URL lists are filled by separate, identical requests, one for each list box.
        fillChangeAttrList(changeServerName, synergyDBName, userName, password, role, changeAttrIdMapList, changeId);
        fillAdapterAttrList(cqServerConnName, cqDBName, cqUserName, cqPassword, cqRecordType, changeAdapterAttrIdMapList, changeAdapterId);
        
        fillChangeAttrList(changeServerName, synergyDBName, userName, password, role, changeAttrUrlMapList, changeUrl);
        fillAdapterAttrList(cqServerConnName, cqDBName, cqUserName, cqPassword, cqRecordType, changeAdapterAttrUrlMapList, changeAdapterUrl);
        
        //get the attribute definition list to perform the exact attribute mapping
        templateAttrDefList = new ArrayList();
        // The change definitions arrive under attrObjectList.
        getChangeTemplateAttrObjectList(changeServerName, synergyDBName, userName, password, role, templateAttrDefList);
    
        adapterAttrDefList = new ArrayList();
        // The CQ definitions arrive under adapterAttrObjectList.
        getAdapterTemplateAttrObjectList(cqServerConnName, cqDBName, cqUserName, cqPassword, cqRecordType, adapterAttrDefList);
    }
    
    /**
     * Disable the panel controls.
     */
    private void disableControls() {
        // The date list is left out of this method; enableControls enables it together with the
        // others.
        syncAttachmentCheckBox.setEnabled(false);        
        syncStatusCheckBox.setEnabled(false);
            
        changeAttrIdMapList.setEnabled(false);
        changeAdapterAttrIdMapList.setEnabled(false);
        changeAttrUrlMapList.setEnabled(false);
        changeAdapterAttrUrlMapList.setEnabled(false);
        
        idMapButton.setEnabled(false);
        urlMapButton.setEnabled(false);
    }
    
    /**
     * Enable the general settings panel controls when all the data has been loaded.
     * 
     * @param  listId Id of last call to return data.
     * 
     * @see com.torlavex.integration.change.cqadapter.ui.client.Panel#enableControls(int)
     */
    public void enableControls(int listId) {
        // Sets the flag that matches this id. An id that matches none of the seven, such as an
        // update id, sets nothing, but the checks below still run.
        if (listId == lastModDate) {
            fillLastModifiedDateAttrFlag = true;
        }
        if (listId == changeId) {
            fillChangeAttrIdFlag = true;
        }
        if (listId == changeAdapterId) {
            fillChangeAdapterAttrIdFlag = true;
        }
        if (listId == changeUrl) {
            fillChangeAttrUrlFlag = true;
        }        
        if (listId == changeAdapterUrl) {
            fillChangeAdapterAttrUrlFlag = true;
        }     
        if (listId == attrObjectList) {
            this.getAttrListFlag = true;
        }
        if (listId == adapterAttrObjectList) {
            this.getAdapterAttrListFlag = true;
        }
        
        // Once the date list has loaded, every later call selects the first item whose text equals
        // curDateChangeAttr; if no item matches, the list keeps its current selection.
        if (this.fillLastModifiedDateAttrFlag) {
            for (int i=0; i<lastModifiedDateAttrList.getItemCount(); ++i) {
                if (lastModifiedDateAttrList.getItemText(i).compareTo(this.curDateChangeAttr) == 0) {
                    lastModifiedDateAttrList.setSelectedIndex(i);
                    break;
                }
            }
        }
        
        // Controls unlock only after the date list, all four mapping lists and the two definition
        // lists have reported in. Each response sets its own flag, so they may arrive in any
        // order, and a flag set by an earlier response stays set.
        if (this.fillLastModifiedDateAttrFlag
                && fillChangeAttrIdFlag && fillChangeAdapterAttrIdFlag
                && fillChangeAttrUrlFlag && fillChangeAdapterAttrUrlFlag
                && getAttrListFlag && getAdapterAttrListFlag) {
            // The date list is enabled here as well, although disableControls does not disable it.
            syncAttachmentCheckBox.setEnabled(true);
            lastModifiedDateAttrList.setEnabled(true);
            syncStatusCheckBox.setEnabled(true);
            
            changeAttrIdMapList.setEnabled(true);
            changeAdapterAttrIdMapList.setEnabled(true);
            changeAttrUrlMapList.setEnabled(true);
            changeAdapterAttrUrlMapList.setEnabled(true);
            
            idMapButton.setEnabled(true);
            urlMapButton.setEnabled(true);
            // From here on save will act.
            isEnabled = true;
            
            // The status changes from busy to a prompt only once the panel is usable.
            uiPage.setStatus(CQChangeAdapterUI.msgStr.enterGeneralSettings(), "statusidle");
            
            // An empty change ID list, checked after all requests have returned, is reported as a
            // failed change-server login; changeErrorDisplayed limits the alert to one per fill.
            if (changeAttrIdMapList == null
                    || (changeAttrIdMapList.getItemCount() < 1) 
                    && changeErrorDisplayed == false) {
                changeErrorDisplayed = true;
                Window.alert(CQChangeAdapterUI.msgStr.unableToLoginChange());
            }
                    
            // An empty CQ ID list is reported as a failed CQ login, shown once per fill through
            // cqErrorDisplayed.
            if (changeAdapterAttrIdMapList == null
                    || (changeAdapterAttrIdMapList.getItemCount() < 1) 
                    && cqErrorDisplayed == false) {
                cqErrorDisplayed = true;
                Window.alert(CQChangeAdapterUI.msgStr.unableToLoginCq());
            }
        }
    }
    
    /**
     * Indicate that the list save is complete.
     * 
     * @param  listIdentifier Id of last call to return data.
     * 
     * @see com.torlavex.integration.change.cqadapter.ui.client.Panel#saveCompleted(int)
     */
    public void saveCompleted(int listIdentifier) {
        // Sets the same success status for any id.
        uiPage.setStatus(CQChangeAdapterUI.msgStr.saveSuccessful(), "statusidle");
    }

    /**
     * Fill the change attribute mapping list which allows the user to
     * choose the change attribute to map to the CQ attribute.
     * 
     * @param changeServerName
     * @param synergyDBName
     * @param userName
     * @param password
     * @param role
     * @param listBox
     * @param listId
     */
    private void fillChangeAttrList(String changeServerName, String synergyDBName,
            String userName, String password, String role,
            ListBox listBox, int listId) {

        // The ServletCaller gets the target list box, a mode string, the request id and this
        // panel. The service call returns at once and the result is handled later through the
        // callback.
        ServletCaller callback = new ServletCaller(listBox, "gettemplateobjectallattributes", listId, this);
        // Both fill methods and both definition methods use the same two service calls; only the
        // target, the mode string and the id differ.
        IChangeAdapterServiceAsync service = ChangeAdapterServiceLocator.getChangeAdapterService();
        service.getAllChangeAttributes(changeServerName, synergyDBName,
                userName, password, role, callback);

    }
    
    /**
     * Fill the CQ attribute mapping list which allows the user to
     * choose the CQ attribute to map to the change attribute.
     * 
     * @param cqServerConnName
     * @param dbName
     * @param cqUserName
     * @param cqPassword
     * @param recordType
     * @param listBox
     * @param listId
     */
    private void fillAdapterAttrList(String cqServerConnName, String dbName,
            String cqUserName, String cqPassword, String recordType,
            ListBox listBox, int listId) {

        // Same pattern as fillChangeAttrList, but for CQ attributes of the given record type.
        ServletCaller callback = new ServletCaller(listBox, "gettemplateobjectallattributes", listId, this);
        IChangeAdapterServiceAsync service = ChangeAdapterServiceLocator.getChangeAdapterService();
        service.getAllCqAttributes(cqServerConnName, dbName, cqUserName, cqPassword, recordType, callback);
    }
    
    /** 
     * Get the attribute of the change template object list 
     */  
    private void getChangeTemplateAttrObjectList(String changeServerName, String synergyDBName,
            String userName, String password, String role, List mapList) {
        // The callback fills mapList, which save later searches by attribute name, and then reports
        // attrObjectList to enableControls.
        ServletCaller callback = new ServletCaller(mapList, "gettemplateobjectattrobject", attrObjectList, this);
        // The same change-attribute call as fillChangeAttrList, but in the definition-list mode.
        IChangeAdapterServiceAsync service = ChangeAdapterServiceLocator.getChangeAdapterService();
        service.getAllChangeAttributes(changeServerName, synergyDBName, userName, password, role, callback);
    }
    
    /** 
     * Get the attribute of the cq adapter template object list 
     */
    private void getAdapterTemplateAttrObjectList(String cqServerConnName, String dbName,
            String cqUserName, String cqPassword, String recordType,
            List mapList) {
        // The callback fills mapList with CQ definitions, which save searches, and reports
        // adapterAttrObjectList.
        ServletCaller callback = new ServletCaller(mapList, "gettemplateobjectattrobject", adapterAttrObjectList, this);
        IChangeAdapterServiceAsync service = ChangeAdapterServiceLocator.getChangeAdapterService();
        // Uses the same CQ call as fillAdapterAttrList; the mode string decides what is done with
        // the reply.
        service.getAllCqAttributes(cqServerConnName, dbName, cqUserName, cqPassword, recordType, callback);
        
    }
    
    
    /**
     * Save the panel's data objects.
     * 
     * @see com.torlavex.integration.change.cqadapter.ui.client.Panel#save()
     */
    public void save() {

        // Refuses to save until enableControls has seen every request return.
        if (!isEnabled) {
            return;
        }

        // The status stays busy until saveCompleted replaces it.
        uiPage.setStatus(CQChangeAdapterUI.msgStr.savingConfig(), "statusbusy");

        // get the link object
        TLogicLinkTO tLogicLinkObj = dataObject.getLinkObject();
        // get the change-synadapter template object
        ChangeGenericSyncTO changeTemplateObject = dataObject.getTemplateObject();
        // The checkbox values are written straight into the template object that will be sent.
        changeTemplateObject.setSyncattachment(syncAttachmentCheckBox.getValue());
        // Comment-history sync is set to false on every save.
        changeTemplateObject.setSynccommenthistory(false);
        changeTemplateObject.setSyncstatus(syncStatusCheckBox.getValue());
        
        //get the cq-synadapter template object
        CQSyncAdapterTemplateTO cqSyncAdaterTemplateObj = dataObject.getAdapterTemplateObject();
                
        //add the mapping attributes
        IdmappingTO idMapping = new IdmappingTO();
        // Fresh mapping objects are built on each save rather than editing the loaded ones.
        IdmappingTO.ChangeattrTO idChange = new IdmappingTO.ChangeattrTO();
        IdmappingTO.SyncadapterattrTO idAdapter = new IdmappingTO.SyncadapterattrTO();
        
        //modify LastModifiedDate attribute mapping
        LastModifiedDateAttrTO lastModifiedDateAttrObj = new LastModifiedDateAttrTO();
        LastModifiedDateAttrTO.AttrvaluesTO attrValueObj = new LastModifiedDateAttrTO.AttrvaluesTO();
        LastModifiedDateAttrTO.AttrvaluesTO.FieldTO fieldObj = new LastModifiedDateAttrTO.AttrvaluesTO.FieldTO();
        
        // The current date-list selection; it is read only when the list has items.
        int curMapIndex = lastModifiedDateAttrList.getSelectedIndex();
        
        // Both the date list and the CQ definitions must be present. The selected text only has to
        // be non-empty; the lookup itself uses curDateChangeAttr.
        if (lastModifiedDateAttrList.getItemCount() > 0 && !this.adapterAttrDefList.isEmpty()) {
            String attrName = lastModifiedDateAttrList.getItemText(curMapIndex);           
            
            if (null != attrName && attrName.length() > 0) {
                AttributeDefinitionsTO.AttributeDefinitionTO attrDefObj;
                // Looks up curDateChangeAttr by name in the CQ definitions. If nothing matches,
                // changeAdapterLastModDateMappedIndex keeps its previous value, starting at 0, so
                // the first definition is used.
                for (int i=0; i<this.adapterAttrDefList.size(); i++) {
                    attrDefObj = (AttributeDefinitionsTO.AttributeDefinitionTO)this.adapterAttrDefList.get(i);
                    
                    if (this.curDateChangeAttr.compareTo(attrDefObj.getAttrName()) == 0) {
                        this.changeAdapterLastModDateMappedIndex = i;
                        break;
                    }
                }
                
                attrDefObj = (AttributeDefinitionsTO.AttributeDefinitionTO)this.adapterAttrDefList.get(this.changeAdapterLastModDateMappedIndex);
    
                // attrid receives the definition's name and attrname its id, the same order as the
                // adapter side of the ID and URL mappings; this is why fillFields shows the stored
                // attrid.
                fieldObj.setAttrid(attrDefObj.getAttrName().trim());
                fieldObj.setAttrname(attrDefObj.getAttrId().trim());
                attrValueObj.getField().add(fieldObj);
            }
        }
        // Whenever CQ definitions exist, the template's date value is replaced. If no field was
        // added above, the new value has an empty field list.
        if (!this.adapterAttrDefList.isEmpty()) {
            lastModifiedDateAttrObj.setAttrvalues(attrValueObj);
            cqSyncAdaterTemplateObj.setLastModifiedDateAttrValue(lastModifiedDateAttrObj);
        }
        
        //modify attribute mapping
        if (!templateAttrDefList.isEmpty() && !adapterAttrDefList.isEmpty()) {
            AttributeDefinitionsTO.AttributeDefinitionTO attrDefObj;
            // Finds the ID-mapping label's text among the change definitions by exact name.
            for (int i=0; i<this.templateAttrDefList.size(); i++) {
                attrDefObj = (AttributeDefinitionsTO.AttributeDefinitionTO)this.templateAttrDefList.get(i);
                
                if (this.curIDChangeAttr.getText().compareTo(attrDefObj.getAttrName()) == 0) {
                    this.changeAttrIdMappedIndex = i;
                    break;
                }
            }
            
            // Finds the CQ ID label's text among the CQ definitions. As with the change side, if
            // no name matches, the index keeps its earlier value.
            for (int i=0; i<this.adapterAttrDefList.size(); i++) {
                attrDefObj = (AttributeDefinitionsTO.AttributeDefinitionTO)this.adapterAttrDefList.get(i);
                
                if (this.curIDChangeAdapterAttr.getText().compareTo(attrDefObj.getAttrName()) == 0) {
                    this.changeAdapterAttrIdMappedIndex = i;
                    break;
                }
            }
            
            // The indexes found above pick the definitions whose name and id are copied into the
            // new mapping.
            AttributeDefinitionsTO.AttributeDefinitionTO changeAttrDefObj = (AttributeDefinitionsTO.AttributeDefinitionTO)this.templateAttrDefList.get(changeAttrIdMappedIndex); 
            AttributeDefinitionsTO.AttributeDefinitionTO adapterAttrDefObj = (AttributeDefinitionsTO.AttributeDefinitionTO)this.adapterAttrDefList.get(changeAdapterAttrIdMappedIndex);
    
            // Both values are trimmed before they are stored.
            idChange.setAttrname(changeAttrDefObj.getAttrName().trim());
            idChange.setAttrid(changeAttrDefObj.getAttrId().trim());
            
            //the adapter attribute's id and name are stored swapped
            idAdapter.setAttrname(adapterAttrDefObj.getAttrId().trim());
            idAdapter.setAttrid(adapterAttrDefObj.getAttrName().trim());
            
            // The ID mapping is finished here but is stored in the template only together with the
            // URL mapping below.
            idMapping.setChangeattr(idChange);
            idMapping.setSyncadapterattr(idAdapter);
            
            UrlmappingTO urlMapping = new UrlmappingTO();
            UrlmappingTO.ChangeattrTO urlChange = new UrlmappingTO.ChangeattrTO();
            UrlmappingTO.SyncadapterattrTO urlAdapter = new UrlmappingTO.SyncadapterattrTO();
            
            // The URL lookups repeat the ID lookups, using the URL labels and their own index
            // fields.
            for (int i=0; i<this.templateAttrDefList.size(); i++) {
                attrDefObj = (AttributeDefinitionsTO.AttributeDefinitionTO)this.templateAttrDefList.get(i);
                
                if (this.curURLChangeAttr.getText().compareTo(attrDefObj.getAttrName()) == 0) {
                    this.changeAttrUrlMappedIndex = i;
                    break;
                }
            }
            
            for (int i=0; i<this.adapterAttrDefList.size(); i++) {
                attrDefObj = (AttributeDefinitionsTO.AttributeDefinitionTO)this.adapterAttrDefList.get(i);
                
                if (this.curURLChangeAdapterAttr.getText().compareTo(attrDefObj.getAttrName()) == 0) {
                    this.changeAdapterAttrUrlMappedIndex = i;
                    break;
                }
            }                    
            
            // The definitions are picked by the URL indexes; the same fallback to the earlier
            // index applies.
            changeAttrDefObj = (AttributeDefinitionsTO.AttributeDefinitionTO)this.templateAttrDefList.get(changeAttrUrlMappedIndex); 
            adapterAttrDefObj = (AttributeDefinitionsTO.AttributeDefinitionTO)this.adapterAttrDefList.get(changeAdapterAttrUrlMappedIndex);
    
            // Change side: name into attrname and id into attrid, as for the ID mapping.
            urlChange.setAttrname(changeAttrDefObj.getAttrName().trim());
            urlChange.setAttrid(changeAttrDefObj.getAttrId().trim());
            
            //the adapter attribute's id and name are stored swapped
            urlAdapter.setAttrname(adapterAttrDefObj.getAttrId().trim());
            urlAdapter.setAttrid(adapterAttrDefObj.getAttrName().trim());        
            
            
            // The URL mapping is finished and ready to store next to the ID mapping.
            urlMapping.setChangeattr(urlChange);
            urlMapping.setSyncadapterattr(urlAdapter);
            
            // Both mappings are replaced together, so the template never has a new ID mapping with
            // an old URL mapping from this save.
            changeTemplateObject.setIdmapping(idMapping);
            changeTemplateObject.setUrlmapping(urlMapping);
        }
        
        // The two updates are sent one after the other without waiting, each with its own id; the
        // busy status set above stays until saveCompleted.
        updateTemplateObject(changeTemplateObject, updateTemplateId);       
        // The CQ template goes out with any new last-modified-date value set above.
        updateAdapterTemplateObject(cqSyncAdaterTemplateObj, updateAdapterTemplateId);
    }
}
