/*
 * Edits two lists of default attribute values, one for the change template and one for the adapter
 * template, each shown as a table of name, text box and remove image. fillFields rebuilds both
 * tables from the stored templates, locks the controls and starts four asynchronous loads: two
 * fill the attribute pick lists and two fetch attribute definitions. Each reply reports its id to
 * enableControls, which unlocks the controls once all four have arrived. save turns the table rows
 * into new default-value objects, looks up each attribute id in the definitions, and sends both
 * templates for update. saveCompleted shows success once both updates have reported.
 */
package com.torlavex.integration.change.changeadapter.ui.client;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.torlavex.integration.change.cqadapter.ui.client.ChangeGenericSyncTO;
import com.torlavex.integration.change.cqadapter.ui.client.TLogicLinkTO;

import java.util.ArrayList;
import java.util.List;

public class DefaultValues extends Panel {
    public static int GET_SYNC_LINK_FILE = 0;
    public static int GET_SYNC_LINK_CONFIG = 1;
    /**
     * The load ids (0, 1, 4, 5) and save ids (2, 3) are all different, so the index passed to
     * enableControls or saveCompleted shows which request finished.
     */
    private static int changeAttrId = 0;
    private static int changeAdapterAttrId = 1;
    private static int updateTemplateId = 2;
    private static int updateAdapterTemplateId = 3;
    private static int templateAttrDefId = 4;
    private static int adapterAttrDefId = 5;
    /**
     * Set by enableControls as each of the four loads reports; fillFields clears them so a refill
     * waits for fresh replies.
     */
    private boolean changeAttrFlag = false;
    private boolean changeAdapterAttrFlag = false;
    private boolean templateAttrDefFlag = false;
    private boolean adapterAttrDefFlag = false;
    /**
     * Set by saveCompleted for the two update replies and cleared at the start of each save.
     */
    private boolean updateTemplateFlag = false;
    private boolean updateAdapterTemplateFlag = false;
    /**
     * Becomes true only once both attribute lists and both definition lists have loaded; save()
     * does nothing until then.
     */
    private boolean isEnabled = false;
    /**
     * Attribute definitions from the latest fillFields, searched by exact name in save to find
     * each row's attribute id. They are null until the first fillFields, which the isEnabled guard
     * in save covers.
     */
    private List templateAttrDefList;
    private List adapterAttrDefList;
    /**
     * Each row holds the attribute name as text in column 0, a TextBox with its value in column 1
     * and a remove image in column 2. clearTables replaces these table objects.
     */
    private FlexTable changeMapTable;
    private FlexTable adapterMapTable;
    /**
     * Row counts of the two tables and the row the next add writes to. Add, remove and clearTables
     * keep each equal to its table's row count, and save reads rows 0 to count - 1.
     */
    private int changeIndex = 0;
    private int adapterIndex = 0;
    private ScrollPanel scrollPanel;
    private ScrollPanel adapterScrollPanel;
    private VerticalPanel changeAttrValues;
    private VerticalPanel changeAdapterAttrValues;
    private ListBox changeAttrsList;
    private ListBox changeAdapterAttrsList;
    private Button addButton;
    private Button addAdapterButton;

    /**
     * Builds the layout top to bottom: heading, a row with label, pick list and Add button, then a
     * 150-high scroll panel holding the table, and the same again for the adapter side.
     */
    public DefaultValues() {

        VerticalPanel vPanel = new VerticalPanel();
        initWidget(vPanel);
        vPanel.setSpacing(8);
        vPanel.setWidth("100%");

        HTMLPanel changeAttrLabel = new HTMLPanel(ChangeChangeAdapterUI.msgStr.labelChangeAttrDefaultValues());
        vPanel.add(changeAttrLabel);
        changeAttrLabel.setStyleName("ks-layouts-Label");
        changeAttrLabel.setWidth("100%");

        HorizontalPanel changeAttrPanel = new HorizontalPanel();
        vPanel.add(changeAttrPanel);
        changeAttrPanel.setWidth("100%");

        HTML changeAttrNameLabel = new HTML(ChangeChangeAdapterUI.msgStr.labelAttrName());
        changeAttrPanel.add(changeAttrNameLabel);
        changeAttrNameLabel.setText(ChangeChangeAdapterUI.msgStr.labelAttrName());
        changeAttrNameLabel.setWidth("125");
        changeAttrPanel.setCellWidth(changeAttrNameLabel, "30%");

        changeAttrsList = new ListBox();
        changeAttrPanel.add(changeAttrsList);

        // Does nothing when the list has no selection (index -1). Otherwise it adds the selected
        // name with an empty value; addChangeAttribute ignores a name already in the table.
        addButton = new Button("Add", new ClickHandler() {
            public void onClick(ClickEvent event) {
            	int selectedIndex = changeAttrsList.getSelectedIndex();
            	if ( selectedIndex < 0 ) {
            		return;
            	}
                addChangeAttribute(changeAttrsList.getItemText(selectedIndex), "");
            }
        });
        changeAttrPanel.add(addButton);
        addButton.setWidth("75");
        // Replaces the literal "Add" given to the constructor with the localized label.
        addButton.setText(ChangeChangeAdapterUI.msgStr.labelAdd());

        scrollPanel = new ScrollPanel();
        vPanel.add(scrollPanel);
        scrollPanel.setHeight("150");
        scrollPanel.setStyleName("ks-NavPanel");

        changeMapTable = new FlexTable();
        changeMapTable.setStyleName("ks-MapTable");
        scrollPanel.setWidget(changeMapTable);
        changeMapTable.setWidth("100%");
        changeMapTable.setCellSpacing(0);

        HorizontalPanel adapterAttrPanel = new HorizontalPanel();
        vPanel.add(adapterAttrPanel);
        adapterAttrPanel.setWidth("100%");
        HTMLPanel adapterAttrLabel = new HTMLPanel(ChangeChangeAdapterUI.msgStr.labelAdapterAttrDefaultValues());
        adapterAttrPanel.add(adapterAttrLabel);
        adapterAttrLabel.setWidth("100%");
        adapterAttrLabel.setStyleName("ks-layouts-Label");

        HorizontalPanel adapterAttrPanel2 = new HorizontalPanel();
        vPanel.add(adapterAttrPanel2);
        adapterAttrPanel2.setWidth("100%");
        HTMLPanel adapterAttrNameLabel = new HTMLPanel(ChangeChangeAdapterUI.msgStr.labelAttrName());
        adapterAttrPanel2.add(adapterAttrNameLabel);
        adapterAttrNameLabel.setWidth("125");
        adapterAttrNameLabel.setStyleName("gwt-HTML");
        adapterAttrPanel2.setCellWidth(adapterAttrNameLabel, "30%");

        changeAdapterAttrsList = new ListBox();
        adapterAttrPanel2.add(changeAdapterAttrsList);

        // Same rule as the change side: no selection means no action, and a new row starts with an
        // empty value.
        addAdapterButton = new Button(ChangeChangeAdapterUI.msgStr.labelAdd(), new ClickHandler() {
            public void onClick(ClickEvent event) {
            	int selectedIndex = changeAdapterAttrsList.getSelectedIndex();
            	if ( selectedIndex < 0 ) {
            		return;
            	}
                addChangeAdapterAttribute(changeAdapterAttrsList.getItemText(selectedIndex), "");
            }
        });
        addAdapterButton.setWidth("75");
        adapterAttrPanel2.add(addAdapterButton);

        adapterScrollPanel = new ScrollPanel();
        vPanel.add(adapterScrollPanel);
        adapterScrollPanel.setStyleName("ks-NavPanel");
        adapterScrollPanel.setHeight("150");

        adapterMapTable = new FlexTable();
        adapterMapTable.setStyleName("ks-MapTable");
        adapterMapTable.setCellSpacing(0);
        adapterScrollPanel.setWidget(adapterMapTable);
        adapterMapTable.setWidth("100%");
        // Must come after the lists and buttons exist, since it calls them; the panel starts
        // locked so nothing is added before the pick lists load.
        disableControls();
    }

    /**
     * Registers the panel with a title and a description; each createInstance call builds a new
     * DefaultValues.
     */
    public static Panel.PanelInfo init() {
        return new PanelInfo("Default Values", "Default Values") {
            public Panel createInstance() {
                return new DefaultValues();
            }
        };
    }

    /**
     * Does nothing on show; data is loaded only when fillFields is called.
     */
    public void onShow() {
    }
    
    /**
     * Names are compared exactly and case-sensitively, so a name already in column 0 returns with
     * no change. The new row goes at changeIndex, the end of the table. The remove image keeps the
     * name rather than the row number, because rows shift up when others are removed.
     */
    private void addChangeAttribute(final String attrName, String value) {
        for (int i = 0; i < changeMapTable.getRowCount(); i++) {
            if (changeMapTable.getText(i, 0).compareTo(attrName) == 0) {
                return;
            }
        }
        TextBox textBox = new TextBox();
        textBox.setWidth("300");
        textBox.setText(value);
        Image removeLink = new Image();
        removeLink.setUrl("images/clear.gif");
        removeLink.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent arg0) {
                removeChangeAttribute(attrName);
            }
        });
        // Only even rows get the alternate style here. For example, adds at rows 0, 1 and 2 style
        // rows 0 and 2.
        if (changeIndex % 2 == 0) {
            changeMapTable.getRowFormatter().addStyleName(changeIndex,
                    "ks-MapTableAlt");
        }
        changeMapTable.setText(changeIndex, 0, attrName);
        changeMapTable.setWidget(changeIndex, 1, textBox);
        changeMapTable.setWidget(changeIndex, 2, removeLink);
        changeIndex++;
    }

    /**
     * Asks for confirmation first; if it is declined, the table and changeIndex stay as they are.
     * Otherwise it removes the first row whose name matches, and later rows move up by one.
     */
    private void removeChangeAttribute(String attrName) {
        if (Window.confirm(ChangeChangeAdapterUI.msgStr.confirmRemoveAttr(attrName))) {
            for (int i = 0; i < changeMapTable.getRowCount(); i++) {
                if (changeMapTable.getText(i, 0).compareTo(attrName) == 0) {
                    changeMapTable.removeRow(i);
                    break;
                }
            }
            // Keeps changeIndex equal to the row count. With 3 rows, removing row 1 leaves 2 rows
            // and changeIndex 2, so the next add writes row 2.
            changeIndex--;
            // reset color for each row
            for (int i = 0; i < changeMapTable.getRowCount(); i++) {
                // Rows below the removed one have moved, so their stripes no longer alternate.
                // Each row's classes are cleared and set again by position: after removal, rows 0,
                // 1 and 2 get ks-MapTableAlt, ks-MapTableAlt2 and ks-MapTableAlt.
                changeMapTable.getRowFormatter()
                        .removeStyleName(i, "ks-MapTable");
                changeMapTable.getRowFormatter().removeStyleName(i,
                        "ks-MapTableAlt");
                changeMapTable.getRowFormatter().removeStyleName(i,
                        "ks-MapTableAlt2");
                if (i % 2 == 0) {
                    changeMapTable.getRowFormatter().addStyleName(i,
                            "ks-MapTableAlt");

                } else {
                    changeMapTable.getRowFormatter().addStyleName(i,
                            "ks-MapTableAlt2");
                }
            }
        }
    }

    /**
     * Mirrors addChangeAttribute on adapterMapTable and adapterIndex: exact-name duplicates are
     * ignored and the new row is appended at adapterIndex.
     */
    private void addChangeAdapterAttribute(final String attrName, String value) {
        for (int i = 0; i < adapterMapTable.getRowCount(); i++) {
            if (adapterMapTable.getText(i, 0).compareTo(attrName) == 0) {
                return;
            }
        }
        TextBox textBox = new TextBox();
        textBox.setWidth("300");
        textBox.setText(value);
        Image removeLink = new Image();
        removeLink.setUrl("images/clear.gif");
        removeLink.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent arg0) {
                removeChangeAdapterAttribute(attrName);
            }
        });

        // As on the change side, even rows such as 0 and 2 get ks-MapTableAlt when added.
        if (adapterIndex % 2 == 0) {
            adapterMapTable.getRowFormatter().addStyleName(adapterIndex,
                    "ks-MapTableAlt");
        }
        adapterMapTable.setText(adapterIndex, 0, attrName);
        adapterMapTable.setWidget(adapterIndex, 1, textBox);
        adapterMapTable.setWidget(adapterIndex, 2, removeLink);
        adapterIndex++;
    }

    /**
     * Mirrors removeChangeAttribute: it confirms, removes the first matching row and restripes the
     * adapter table.
     */
    private void removeChangeAdapterAttribute(String attrName) {
        if (Window.confirm(ChangeChangeAdapterUI.msgStr.confirmRemoveAttr(attrName))) {
            for (int i = 0; i < adapterMapTable.getRowCount(); i++) {
                if (adapterMapTable.getText(i, 0).compareTo(attrName) == 0) {
                    adapterMapTable.removeRow(i);
                    break;
                }
            }
            // Keeps adapterIndex equal to the adapter table's row count after the row is removed.
            adapterIndex--;
            // reset color for each row
            for (int i = 0; i < adapterMapTable.getRowCount(); i++) {
                adapterMapTable.getRowFormatter()
                        .removeStyleName(i, "ks-MapTable");
                adapterMapTable.getRowFormatter().removeStyleName(i,
                        "ks-MapTableAlt");
                adapterMapTable.getRowFormatter().removeStyleName(i,
                        "ks-MapTableAlt2");
                if (i % 2 == 0) {
                    adapterMapTable.getRowFormatter().addStyleName(i,
                            "ks-MapTableAlt");

                } else {
                    adapterMapTable.getRowFormatter().addStyleName(i,
                            "ks-MapTableAlt2");
                }
            }
        }
    }

    /**
     * Each attribute-list load reports here with its id, in any order. The controls unlock only
     * after changeAttrId, changeAdapterAttrId, templateAttrDefId and adapterAttrDefId have arrived.
     */
    public void enableControls(int index) {
        // The index is checked against each load id. The save ids 2 and 3, or any other value, set
        // no flag, and a repeated id only sets its flag again.
        if (index == changeAttrId) {
            changeAttrFlag = true;
        }
        if (index == changeAdapterAttrId) {
            changeAdapterAttrFlag = true;
        }
        if (index == templateAttrDefId) {
            templateAttrDefFlag = true;
        }
        if (index == adapterAttrDefId) {
            adapterAttrDefFlag = true;
        }
        if (changeAttrFlag && changeAdapterAttrFlag && templateAttrDefFlag && adapterAttrDefFlag) {
            // enable controls
            changeAttrsList.setEnabled(true);
            addButton.setEnabled(true);
            changeAdapterAttrsList.setEnabled(true);
            addAdapterButton.setEnabled(true);
        	isEnabled = true;
            uiPage.setStatus(ChangeChangeAdapterUI.msgStr.enterDefaultValuesConfigSettings(), "statusidle");
            // Warns when a pick list arrived with no items; the controls stay enabled anyway.
            if ( changeAttrsList == null || changeAttrsList.getItemCount() < 1 ) {
            	Window.alert(ChangeChangeAdapterUI.msgStr.unableToLoginChange());
            }
            if ( changeAdapterAttrsList == null || changeAdapterAttrsList.getItemCount() < 1 ) {
            	Window.alert(ChangeChangeAdapterUI.msgStr.unableToLoginAdapter());
            }
        }
    }

    /**
     * Only the pick lists and Add buttons are locked; the text boxes and remove images already in
     * the tables stay usable. isEnabled is set separately by fillFields and enableControls.
     */
    private void disableControls() {
        changeAttrsList.setEnabled(false);
        addButton.setEnabled(false);
        changeAdapterAttrsList.setEnabled(false);
        addAdapterButton.setEnabled(false);
    }

    /**
     * Returns at once with nothing changed when dataObject is null. The template, adapter
     * template, link and adapter link objects, and both changeserver parts, must be non-null,
     * since each is dereferenced below.
     */
    public void fillFields() {
    	if ( dataObject == null ) {
    		return;
    	}
        uiPage.setStatus(ChangeChangeAdapterUI.msgStr.loading(), "statusbusy");
        // All four loads must report again before enableControls acts.
        changeAttrFlag = false;
        changeAdapterAttrFlag = false;
        templateAttrDefFlag = false;
        adapterAttrDefFlag = false;
        isEnabled = false;
        disableControls();
        TLogicLinkTO linkObject = dataObject.getLinkObject();
        ChangeGenericSyncTO templateObject = dataObject.getTemplateObject();
        ChangeSyncAdapterTemplateTO adapterTemplateObject = dataObject
                .getAdapterTemplateObject();
        ChangeSyncAdapterLinkTO aLinkObject = dataObject.getAdapterLinkObject();
        // The change connection takes its server name, user, role and password from the template's
        // changeserver and its database from the link object.
        String passedName = templateObject.getChangeserver()
                .getChangeservername();
        String passedUser = templateObject.getChangeserver()
                .getChangeserveruserid();
        String passedRole = templateObject.getChangeserver()
                .getChangeserverrole();
        String passedPswd = templateObject.getChangeserver()
                .getChangeserverpassword();

        String passedDB = linkObject.getSynergyDB();
        // The adapter connection takes the same four values from the adapter template and its
        // database from the adapter link object.
        String passedName2 = adapterTemplateObject.getChangeserver()
                .getChangeservername();
        String passedUser2 = adapterTemplateObject.getChangeserver()
                .getChangeserveruserid();
        String passedRole2 = adapterTemplateObject.getChangeserver()
                .getChangeserverrole();
        String passedPswd2 = adapterTemplateObject.getChangeserver()
                .getChangeserverpassword();

        String passedDB2 = aLinkObject.getSynergyDB();

        List fieldlist = templateObject.getDefaultchangevalues()
                .getAttrvalues().getField();
        List adapterlist = adapterTemplateObject.getDefaultchangevalues()
                .getAttrvalues().getField();
        // The tables are emptied before they are refilled from the stored defaults. Filling goes
        // through the add methods, so if a stored list repeats a name only its first value is
        // shown.
        clearTables();
        for (int i = 0; i < fieldlist.size(); i++) {
            ChangeGenericSyncTO.DefaultchangevaluesTO.AttrvaluesTO.FieldTO tempField = (ChangeGenericSyncTO.DefaultchangevaluesTO.AttrvaluesTO.FieldTO) fieldlist.get(i);
            addChangeAttribute(tempField.getAttrname(), tempField.getValue());
        }
        for (int i = 0; i < adapterlist.size(); i++) {
            ChangeSyncAdapterTemplateTO.DefaultchangevaluesTO.AttrvaluesTO.FieldTO tempField2 = (ChangeSyncAdapterTemplateTO.DefaultchangevaluesTO.AttrvaluesTO.FieldTO) adapterlist
                    .get(i);
            addChangeAdapterAttribute(tempField2.getAttrname(), tempField2.getValue());
        }

        // Pick-list loads use ids 0 and 1; both requests run concurrently with the definition
        // loads below.
        fillAttrList(passedName, passedDB, passedUser, passedPswd, passedRole,
                changeAttrsList, changeAttrId);
        fillAttrList(passedName2, passedDB2, passedUser2, passedPswd2,
                passedRole2, changeAdapterAttrsList, changeAdapterAttrId);
        // These are new lists for each fill. They are filled later by the asynchronous reply, which
        // reports its id to enableControls.
        templateAttrDefList = new ArrayList();
        getAttrObjectList(passedName, passedDB, passedUser, passedPswd,
                passedRole, templateAttrDefList, templateAttrDefId);

        adapterAttrDefList = new ArrayList();
        getAttrObjectList(passedName2, passedDB2, passedUser2, passedPswd2,
                passedRole2, adapterAttrDefList, adapterAttrDefId);

    }

    /**
     * Wraps the list box, the load id and this panel in a ServletCaller and passes it as the
     * callback to getAllAttributes. The call returns at once, and the list box is filled later by
     * the reply. The key string separates this use from getAttrObjectList, which calls the same
     * service with a list instead.
     */
    private void fillAttrList(final String passedName,
            final String passedDB, final String passedUser,
            final String passedPswd, final String passedRole,
            final ListBox listBox, final int index) {
        ServletCaller func = new ServletCaller(listBox, "gettemplateobjectallattributes", index, this);
        ChangeAdapterServiceLocator.getChangeAdapterService().getAllAttributes(
                passedName, passedDB, passedUser, passedPswd, passedRole, func);
    }

    /**
     * Does nothing until all four loads have reported, including while a reload started by
     * fillFields is pending.
     */
    public void save() {
    	if ( !isEnabled ) {
    		return;
    	}
    	// Cleared here so that saveCompleted waits for both replies of this save rather than
    	// earlier ones.
    	updateTemplateFlag = false; updateAdapterTemplateFlag = false;
        uiPage.setStatus(ChangeChangeAdapterUI.msgStr.savingConfig(), "statusbusy");
        ChangeGenericSyncTO templateObject = dataObject.getTemplateObject();
        ChangeSyncAdapterTemplateTO adapterTemplateObject = dataObject
                .getAdapterTemplateObject();
        // New objects replace the template's stored defaults entirely, so rows removed from the
        // table disappear from the saved template.
        ChangeGenericSyncTO.DefaultchangevaluesTO defaultChangeValuesTO = new ChangeGenericSyncTO.DefaultchangevaluesTO();
        ChangeGenericSyncTO.DefaultchangevaluesTO.AttrvaluesTO attr01TO = new ChangeGenericSyncTO.DefaultchangevaluesTO.AttrvaluesTO();
        // Column 1 always holds the TextBox put there by addChangeAttribute, which the cast relies
        // on.
        for (int i = 0; i < changeIndex; i++) {
            ChangeGenericSyncTO.DefaultchangevaluesTO.AttrvaluesTO.FieldTO fieldTO = new ChangeGenericSyncTO.DefaultchangevaluesTO.AttrvaluesTO.FieldTO();
            String attrName = changeMapTable.getText(i, 0);
            fieldTO.setAttrname(attrName);
            fieldTO.setValue(((TextBox)changeMapTable.getWidget(i, 1)).getText());
            // Stays empty if no definition has this name.
            String attrId = "";
            // Linear search that stops at the first definition whose name matches exactly. For
            // example, a row named Priority takes the id of the first Priority definition; a name
            // with no definition is saved with an empty id.
            for (int j = 0; j < templateAttrDefList.size(); j++) {
                AttributeDefinitionsTO.AttributeDefinitionTO attrDef = (AttributeDefinitionsTO.AttributeDefinitionTO) templateAttrDefList
                        .get(j);
                if (attrDef.getAttrName().compareTo(attrName) == 0) {
                    attrId = attrDef.getAttrId();
                    break;
                }
            }
            fieldTO.setAttrid(attrId);
            attr01TO.getField().add(fieldTO);
        }
        defaultChangeValuesTO.setAttrvalues(attr01TO);
        templateObject.setDefaultchangevalues(defaultChangeValuesTO);
        // Sent with id 2; the adapter half below starts at once without waiting for this reply.
        updateTemplateObject(templateObject, updateTemplateId);

        // Mirrors the change half, using adapterMapTable, adapterAttrDefList and update id 3.
        ChangeSyncAdapterTemplateTO.DefaultchangevaluesTO defaultAdapterValuesTO = new ChangeSyncAdapterTemplateTO.DefaultchangevaluesTO();
        ChangeSyncAdapterTemplateTO.DefaultchangevaluesTO.AttrvaluesTO attr02TO = new ChangeSyncAdapterTemplateTO.DefaultchangevaluesTO.AttrvaluesTO();
        for (int i = 0; i < adapterIndex; i++) {
            ChangeSyncAdapterTemplateTO.DefaultchangevaluesTO.AttrvaluesTO.FieldTO fieldTO = new ChangeSyncAdapterTemplateTO.DefaultchangevaluesTO.AttrvaluesTO.FieldTO();
            String attrName = adapterMapTable.getText(i, 0);
            fieldTO.setAttrname(attrName);
            fieldTO.setValue(((TextBox)adapterMapTable.getWidget(i, 1)).getText());
            // Stays empty if no adapter definition has this name.
            String attrId = "";
            for (int j = 0; j < adapterAttrDefList.size(); j++) {
                AttributeDefinitionsTO.AttributeDefinitionTO attrDef = (AttributeDefinitionsTO.AttributeDefinitionTO) adapterAttrDefList
                        .get(j);
                if (attrDef.getAttrName().compareTo(attrName) == 0) {
                    attrId = attrDef.getAttrId();
                    break;
                }
            }
            fieldTO.setAttrid(attrId);
            attr02TO.getField().add(fieldTO);
        }
        defaultAdapterValuesTO.setAttrvalues(attr02TO);
        adapterTemplateObject.setDefaultchangevalues(defaultAdapterValuesTO);
        updateAdapterTemplateObject(adapterTemplateObject, updateAdapterTemplateId);
    }

    /**
     * Builds new tables with the same styling as the constructor instead of removing rows, and
     * places them in the scroll panels. Both counters reset to 0, so the next add writes row 0.
     */
    private void clearTables() {
        //clear changeMapTable
        changeMapTable = new FlexTable();
        changeMapTable.setStyleName("ks-MapTable");
        scrollPanel.setWidget(changeMapTable);
        changeMapTable.setWidth("100%");
        changeMapTable.setCellSpacing(0);
        //clear adapterMapTable
        adapterMapTable = new FlexTable();
        adapterMapTable.setStyleName("ks-MapTable");
        adapterMapTable.setCellSpacing(0);
        adapterScrollPanel.setWidget(adapterMapTable);
        adapterMapTable.setWidth("100%");
        changeIndex = 0;
        adapterIndex = 0;
    }

    /**
     * Replies may arrive in either order; the success status appears only after both ids 2 and 3
     * have reported. If only one arrives, the saving status stays. The flags are reset by save,
     * not here.
     */
    public void saveCompleted(int index) {
    	if ( index == updateTemplateId ) {
    		updateTemplateFlag = true;
    	}
    	if ( index == updateAdapterTemplateId ) {
    		updateAdapterTemplateFlag = true;
    	}
    	if ( updateTemplateFlag && updateAdapterTemplateFlag ) {
            uiPage.setStatus(ChangeChangeAdapterUI.msgStr.saveSuccessful(), "statusidle");
    	}
    }

    /**
     * Calls the same getAllAttributes service again. This time the ServletCaller fills
     * attrObjectList with the attribute definitions that save() uses to look up ids, and reports
     * the load id to this panel.
     */
    private void getAttrObjectList(final String passedName,
            final String passedDB, final String passedUser,
            final String passedPswd, final String passedRole,
            final List attrObjectList, final int index) {
        // The list passed in is the one fillFields has just created, so the reply fills the list
        // that save will search.
        ServletCaller func = new ServletCaller(attrObjectList, "gettemplateobjectattrobject", index, this);
        ChangeAdapterServiceLocator.getChangeAdapterService().getAllAttributes(
                passedName, passedDB, passedUser, passedPswd, passedRole, func);
    }
}
