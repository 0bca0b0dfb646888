/*
 * Builds a configuration page with two sections, one for change-server attributes and one for CQ
 * adapter attributes. Each section pairs a drop-down of attribute names with a scrollable table of
 * attribute/default-value rows. fillFields loads the saved defaults from the shared data object
 * into both tables and starts two attribute-definition requests. enableControls fills the
 * drop-downs and unlocks the page only after both replies are in. Rows are added from the
 * drop-downs or from saved data and removed with a clear icon, and changeIndex and adapterIndex
 * track each table's row count. save turns the rows back into default-value objects and sends both
 * updates, and saveCompleted reports success once both have finished.
 */
package com.torlavex.integration.change.cqadapter.ui.client;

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

import java.util.ArrayList;
import java.util.List;

/**
 * Page panel built by PanelInfo.createInstance; dataObject, uiPage, updateTemplateObject and
 * updateAdapterTemplateObject are not declared here and are reached through Panel.
 */
public class DefaultValues extends Panel
{
    public static int GET_SYNC_LINK_FILE   = 0;
    public static int GET_SYNC_LINK_CONFIG = 1;

    private VerticalPanel changeAttrValues;
    private VerticalPanel changeAdapterAttrValues;

    private ListBox changeAttrsList;
    private ListBox changeAdapterAttrsList;
    private Button addButton;
    private Button addAdapterButton;

    /**
     * Request ids: 0 and 1 tag the two attribute-definition loads that enableControls checks, and
     * 2 and 3 tag the two template updates that saveCompleted checks. The four values differ, so
     * one reply cannot set another reply's flag.
     */
    private static int changeAttrId          = 0;
    private static int changeAdapterAttrId   = 1;
    private static int updateTemplateId        = 2;
    private static int updateAdapterTemplateId = 3;

    /**
     * Each flag is set when its tagged reply arrives, and fillFields or save resets them so that a
     * new round waits for both replies again.
     */
    private boolean changeAttrFlag         = false;
    private boolean changeAdapterAttrFlag= false;
    private boolean updateTemplateFlag      = false;
    private boolean updateAdapterTemplateFlag = false;
    /**
     * Becomes true only once both drop-downs have been filled; save does nothing until then.
     */
    private boolean isEnabled   = false;

    /**
     * Attribute definitions for the two drop-downs. fillFields replaces each with a new empty list
     * and hands it to the request that fills it, and enableControls reads both once both replies
     * are in.
     */
    private java.util.List templateAttrDefList;
    private java.util.List adapterAttrDefList;

    private FlexTable changeMapTable;
    private FlexTable adapterMapTable;
    /**
     * Next free row in each table, which equals its row count. Adding writes at this index and
     * then increments it, removing decrements it, and save reads rows 0 to index minus one.
     */
    private int changeIndex = 0;
    private int adapterIndex = 0;
    private ScrollPanel scrollPanel;
    private ScrollPanel adapterScrollPanel;

    /**
     * Registers the page under one name used as both label and title; the anonymous PanelInfo
     * builds a fresh DefaultValues on each createInstance call.
     */
    public static PanelInfo init()
    {
        return new PanelInfo("Default Values", "Default Values")
        {
            public Panel createInstance()
            {
                return new DefaultValues();
            }
        };
    }

    public void onShow()
    {
    }

    /**
     * Builds the two sections from top to bottom. Each has a heading, a row with a label, a
     * drop-down and an Add button, and a 150-high scroll panel holding the table. All controls
     * start disabled until enableControls runs.
     */
    public DefaultValues()
    {

        //
        // the main layout panel
        //
        final VerticalPanel mainPanel = new VerticalPanel();
        initWidget(mainPanel);
        mainPanel.setSpacing(8);
        mainPanel.setWidth("100%");

        {
            // the listboxes
            HTMLPanel changeHPanel = new HTMLPanel(CQChangeAdapterUI.msgStr.labelChangeAttrDefaultValues());
            mainPanel.add(changeHPanel);
            changeHPanel.setStyleName("ks-layouts-Label");
            changeHPanel.setWidth("100%");
            HorizontalPanel hPanel = new HorizontalPanel();
            mainPanel.add(hPanel);
            hPanel.setWidth("100%");
            HTML attrNameLabel = new HTML(CQChangeAdapterUI.msgStr.labelAttrName());
            hPanel.add(attrNameLabel);
            attrNameLabel.setText(CQChangeAdapterUI.msgStr.labelAttrName());
            attrNameLabel.setWidth("125");
            changeAttrsList = new ListBox();
            hPanel.add(changeAttrsList);
            changeAttrsList.setWidth("400");

            // Adds the selected drop-down text as a row with an empty value. With nothing
            // selected, getSelectedIndex is -1 and the click is ignored.
            addButton = new Button(CQChangeAdapterUI.msgStr.labelAdd(), new ClickHandler(){
                public void onClick(ClickEvent sender) {
                    int index = changeAttrsList.getSelectedIndex();
                    if (index < 0) return;
                    addChangeAttribute(changeAttrsList.getItemText(index), "");
                }
            });
            hPanel.add(addButton);
            addButton.setWidth("75");
            addButton.setText(CQChangeAdapterUI.msgStr.labelAdd());

            // the FlexTable for the attribute values
            scrollPanel = new ScrollPanel();
            mainPanel.add(scrollPanel);
            scrollPanel.setHeight("150");
            scrollPanel.setStyleName("ks-NavPanel");
            changeMapTable = new FlexTable();
            changeMapTable.setStyleName("ks-MapTable");
            scrollPanel.setWidget(changeMapTable);
            changeMapTable.setWidth("100%");
            changeMapTable.setCellSpacing(0);

            // the listboxes
            HorizontalPanel hPanel2 = new HorizontalPanel();
            mainPanel.add(hPanel2);
            hPanel2.setWidth("100%");
            HTMLPanel cqHPanel = new HTMLPanel(CQChangeAdapterUI.msgStr.labelCqAttrDefaultValues());
            hPanel2.add(cqHPanel);
            cqHPanel.setWidth("100%");
            cqHPanel.setStyleName("ks-layouts-Label");
            HorizontalPanel hPanel1 = new HorizontalPanel();
            mainPanel.add(hPanel1);
            hPanel1.setWidth("100%");
            HTMLPanel notesLabel = new HTMLPanel(CQChangeAdapterUI.msgStr.labelAttrName());
            hPanel1.add(notesLabel);
            notesLabel.setWidth("125");
            notesLabel.setStyleName("gwt-HTML");
            changeAdapterAttrsList = new ListBox();
            hPanel1.add(changeAdapterAttrsList);
            changeAdapterAttrsList.setWidth("400");

            addAdapterButton = new Button(CQChangeAdapterUI.msgStr.labelAdd(), new ClickHandler(){
                public void onClick(ClickEvent sender) {
                    int index = changeAdapterAttrsList.getSelectedIndex();
                    if (index < 0) return;
                    addChangeAdapterAttribute(changeAdapterAttrsList.getItemText(index),"");
                }
            });
            addAdapterButton.setWidth("75");
            hPanel1.add(addAdapterButton);

            // the attribute values
            adapterScrollPanel = new ScrollPanel();
            mainPanel.add(adapterScrollPanel);
            adapterScrollPanel.setStyleName("ks-NavPanel");
            adapterScrollPanel.setHeight("150");
            adapterMapTable = new FlexTable();
            adapterMapTable.setStyleName("ks-MapTable");
            adapterMapTable.setCellSpacing(0);
            adapterScrollPanel.setWidget(adapterMapTable);
            adapterMapTable.setWidth("100%");

        }

        disableControls();
    }

    // Add and remove attributes and values from the change map table
    private void addChangeAttribute(final String attribute, String value)
    {
        // if the attribute is already added do not proceed
        for (int i=0; i < changeMapTable.getRowCount(); i++)
        {
            String attrName = changeMapTable.getText(i,0);
            if (attrName.compareTo(attribute) == 0)
                return;
        }
        TextBox textBox = new TextBox();
        textBox.setWidth("300");
        textBox.setText(value);
        Image clearImage = new Image();
        clearImage.setUrl("images/clear.gif");
        clearImage.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent sender) {
                removeChangeAttribute(attribute);
            }
        });
        // if alternate rows then set the style
        if ( changeIndex % 2 == 0)
            changeMapTable.getRowFormatter().addStyleName(changeIndex, "ks-MapTableAlt");
        changeMapTable.setText(changeIndex, 0, attribute);
        changeMapTable.setWidget(changeIndex, 1, textBox);
        changeMapTable.setWidget(changeIndex, 2, clearImage);
        changeIndex++;
    }


    // remove the attribute and its value from the map table
    private void removeChangeAttribute(final String attribute)
    {
        if (!Window.confirm(CQChangeAdapterUI.msgStr.confirmRemoveAttr(attribute)))
            return;

        for (int i=0; i < changeMapTable.getRowCount(); i++)
        {
            String attrName = changeMapTable.getText(i,0);
            if (attrName.compareTo(attribute) == 0)
            {
                changeMapTable.removeRow(i);
                break;
            }
        }

        changeIndex--;

        // if alternate rows then set the style
        for (int i=0; i < changeMapTable.getRowCount(); i++)
        {
            changeMapTable.getRowFormatter().removeStyleName(i, "ks-MapTable");
            changeMapTable.getRowFormatter().removeStyleName(i, "ks-MapTableAlt");
            changeMapTable.getRowFormatter().removeStyleName(i, "ks-MapTableAlt2");
            if ( i % 2 == 0)
                changeMapTable.getRowFormatter().addStyleName(i, "ks-MapTableAlt");
            else
                changeMapTable.getRowFormatter().addStyleName(i, "ks-MapTableAlt2");
        }
    }

    // Add and remove values from the adapter map table
    private void addChangeAdapterAttribute(final String attribute, String value)
    {
        // if attribute already added do not proceed
        for (int i=0; i < adapterMapTable.getRowCount(); i++)
        {
            String attrName = adapterMapTable.getText(i,0);
            if (attrName.compareTo(attribute) == 0)
                return;
        }
        TextBox textBox = new TextBox();
        textBox.setWidth("300");
        textBox.setText(value);
        Image clearImage = new Image();
        clearImage.setUrl("images/clear.gif");
        clearImage.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent sender) {
                removeChangeAdapterAttribute(attribute);
            }
        });
        // if alternate rows then set the style
        if ( adapterIndex % 2 == 0)
            adapterMapTable.getRowFormatter().addStyleName(adapterIndex, "ks-MapTableAlt");
        adapterMapTable.setText(adapterIndex, 0, attribute);
        adapterMapTable.setWidget(adapterIndex, 1, textBox);
        adapterMapTable.setWidget(adapterIndex, 2, clearImage);
        adapterIndex++;
    }


    /**
     * Mirror of removeChangeAttribute for the adapter table and adapterIndex.
     */
    private void removeChangeAdapterAttribute(final String attribute)
    {
        if (!Window.confirm(CQChangeAdapterUI.msgStr.confirmRemoveAttr(attribute)))
            return;

        for (int i=0; i < adapterMapTable.getRowCount(); i++)
        {
            String attrName = adapterMapTable.getText(i,0);
            if (attrName.compareTo(attribute) == 0)
            {
                adapterMapTable.removeRow(i);
                break;
            }
        }

        adapterIndex--;

        // if alternate rows then set the style
        for (int i=0; i < adapterMapTable.getRowCount(); i++)
        {
            adapterMapTable.getRowFormatter().removeStyleName(i, "ks-MapTable");
            adapterMapTable.getRowFormatter().removeStyleName(i, "ks-MapTableAlt");
            adapterMapTable.getRowFormatter().removeStyleName(i, "ks-MapTableAlt2");
            if ( i % 2 == 0)
                adapterMapTable.getRowFormatter().addStyleName(i, "ks-MapTableAlt");
            else
                adapterMapTable.getRowFormatter().addStyleName(i, "ks-MapTableAlt2");
        }
    }

    /**
     * Ids 0 and 1 set their flags, and any other id only rechecks them. Once both flags are set,
     * the drop-downs are cleared and refilled from the two definition lists, the controls are
     * enabled and the status goes idle. Neither definition list is read before both flags are
     * true.
     */
    public void enableControls(int id)
    {
        if (id == changeAttrId) changeAttrFlag = true;
        if (id == changeAdapterAttrId) changeAdapterAttrFlag= true;

        if (changeAttrFlag && changeAdapterAttrFlag)
        {
            changeAttrsList.clear();
            changeAdapterAttrsList.clear();
            // Entries use the "name (id)" form, which save later splits at the last parenthesis.
            for (int i=0; i < templateAttrDefList.size(); i++)
            {
                AttributeDefinitionsTO.AttributeDefinitionTO attr = (AttributeDefinitionsTO.AttributeDefinitionTO) templateAttrDefList.get(i);
                String attrName = attr.getAttrName();
                changeAttrsList.addItem(attrName + " (" + attr.getAttrId() + ")");
            }
            for (int i=0; i < adapterAttrDefList.size(); i++)
            {
                AttributeDefinitionsTO.AttributeDefinitionTO attr = (AttributeDefinitionsTO.AttributeDefinitionTO) adapterAttrDefList.get(i);
                String attrName = attr.getAttrName();
                changeAdapterAttrsList.addItem(attrName + " (" + attr.getAttrId() + ")");
            }
            changeAttrsList.setEnabled(true);
            addButton.setEnabled(true);
            changeAdapterAttrsList.setEnabled(true);
            addAdapterButton.setEnabled(true);
            isEnabled = true;
            uiPage.setStatus(CQChangeAdapterUI.msgStr.enterDefaultValuesConfig(), "statusidle");
            // A drop-down that is still empty after both replies is reported in an alert as a
            // failed login to that server, while the controls stay enabled.
            if (changeAttrsList == null || changeAttrsList.getItemCount() < 1)
                Window.alert(CQChangeAdapterUI.msgStr.unableToLoginChange());
            if (changeAdapterAttrsList == null || changeAdapterAttrsList.getItemCount() < 1)
                Window.alert(CQChangeAdapterUI.msgStr.unableToLoginCq());
        }
    }

    /**
     * Called from the constructor, after all four controls exist.
     */
    private void disableControls()
    {
        changeAttrsList.setEnabled(false);
        addButton.setEnabled(false);
        changeAdapterAttrsList.setEnabled(false);
        addAdapterButton.setEnabled(false);
    }

    /**
     * Does nothing if no data object is loaded. Otherwise it reads connection settings from the
     * link and template objects, rebuilds both tables from the saved default values, then starts
     * the two attribute-definition requests whose replies drive enableControls.
     */
    public void fillFields()
    {
        if (dataObject == null)
            return;

        uiPage.setStatus(CQChangeAdapterUI.msgStr.loading(), "statusbusy");
        // Reset before the requests start, so enableControls waits for both new replies and not
        // for one left over from an earlier load.
        changeAttrFlag = false;
        changeAdapterAttrFlag= false;

        final TLogicLinkTO linkObject = dataObject.getLinkObject();
        final ChangeGenericSyncTO templateObject = dataObject.getTemplateObject();
        final CQSyncAdapterTemplateTO adapterTemplateObject = dataObject.getAdapterTemplateObject();
        final CQSyncAdapterLinkTO adapterLinkObject = dataObject.getAdapterLinkObject();

        // Each template object must already carry its server settings block for these chained
        // getters.
        final String changeServer = templateObject.getChangeserver().getChangeservername();
        final String changeUser = templateObject.getChangeserver().getChangeserveruserid();
        final String changeRole = templateObject.getChangeserver().getChangeserverrole();
        final String changePassword = templateObject.getChangeserver().getChangeserverpassword();
        final String changeDb = linkObject.getSynergyDB();
        final String cqServer = adapterTemplateObject.getCQserver().getConnectionName();
        final String cqUser = adapterTemplateObject.getCQserver().getCQserveruserid();
        final String cqPassword = adapterTemplateObject.getCQserver().getCQserverpassword();
        final String cqDbName = adapterTemplateObject.getCQserver().getCqDbName();
        adapterLinkObject.getCqDbLocation();
        final String recordType = adapterTemplateObject.getCQserver().getCqRecordType();

        final List changeAttrList = templateObject.getDefaultchangevalues().getAttrvalues().getField();
        final List changeAdapterAttrList = adapterTemplateObject.getDefaultcqvalues().getAttrvalues().getField();

        // Clearing first resets both row indexes and drops the old rows, so the duplicate check in
        // the add methods only sees rows from this load.
        clearTables();
        for (int i=0; i < changeAttrList.size(); i++)
        {
            ChangeGenericSyncTO.DefaultchangevaluesTO.AttrvaluesTO.FieldTO field =  (ChangeGenericSyncTO.DefaultchangevaluesTO.AttrvaluesTO.FieldTO)changeAttrList.get(i);
            // Change rows are labelled "name (id)", and adapter rows below are labelled "id
            // (name)"; save parses each table in its own order.
            addChangeAttribute(field.getAttrname() + " (" + field.getAttrid() + ")", field.getValue());
        }

        for (int i=0; i < changeAdapterAttrList.size(); i++)
        {
            CQSyncAdapterTemplateTO.DefaultcqvaluesTO.AttrvaluesTO.FieldTO field =  (CQSyncAdapterTemplateTO.DefaultcqvaluesTO.AttrvaluesTO.FieldTO)changeAdapterAttrList.get(i);
            addChangeAdapterAttribute(field.getAttrid() + " (" + field.getAttrname() + ")", field.getValue());
        }
        // A new list is made for each load and handed to the request together with changeAttrId,
        // the id that enableControls checks.
        this.templateAttrDefList = new ArrayList<AttributeDefinitionsTO.AttributeDefinitionTO>();
        getChangeAttrObjectList(changeServer, changeDb, changeUser, changePassword, changeRole, this.templateAttrDefList, changeAttrId);
        this.adapterAttrDefList = new ArrayList<AttributeDefinitionsTO.AttributeDefinitionTO>();
        getCqAttrObjectList(cqServer, cqDbName, cqUser, cqPassword, recordType, this.adapterAttrDefList, changeAdapterAttrId);
    }

    /**
     * Sends the change-attribute request with a callback bound to a ListBox and the
     * "gettemplateobjectallattributes" action, whereas getChangeAttrObjectList binds a List.
     */
    private void fillChangeAttrList(String server, String dbPath, String userId, String password, String role,ListBox list, int id)
    {
        ServletCaller callback = new ServletCaller(list, "gettemplateobjectallattributes", id, this);
        ChangeAdapterServiceLocator.getChangeAdapterService().getAllChangeAttributes(server, dbPath, userId, password, role, callback);
    }

    /**
     * Adapter counterpart of fillChangeAttrList, passing the CQ database name and record type.
     */
    private void fillAdapterAttrList(String server, String cqDbName, String userId, String password, ListBox cqAttrsList, String recordType, int id)
    {
        ServletCaller callback = new ServletCaller(cqAttrsList, "gettemplateobjectallattributes", id, this);
        ChangeAdapterServiceLocator.getChangeAdapterService().getAllCqAttributes(server, cqDbName, userId, password, recordType, callback);
    }

    /**
     * Skipped until enableControls has run. Clears both completion flags, builds fresh
     * default-value objects from the table rows and sends two updates tagged 2 and 3, whose
     * completions saveCompleted counts.
     */
    public void save()
    {
        if (!isEnabled)
            return;
        updateTemplateFlag = false;
        updateAdapterTemplateFlag = false;

        uiPage.setStatus(CQChangeAdapterUI.msgStr.savingConfig(), "statusbusy");

        final ChangeGenericSyncTO templateObject = dataObject.getTemplateObject();
        final CQSyncAdapterTemplateTO adapterTemplateObject = dataObject.getAdapterTemplateObject();

        ChangeGenericSyncTO.DefaultchangevaluesTO defaultChangeValue = new ChangeGenericSyncTO.DefaultchangevaluesTO();
        ChangeGenericSyncTO.DefaultchangevaluesTO.AttrvaluesTO attrTo = new ChangeGenericSyncTO.DefaultchangevaluesTO.AttrvaluesTO();
        // Only rows below changeIndex are read, and column 1 of each must hold the TextBox placed
        // by addChangeAttribute.
        for (int i=0; i < changeIndex; i++)
        {
            ChangeGenericSyncTO.DefaultchangevaluesTO.AttrvaluesTO.FieldTO field = new ChangeGenericSyncTO.DefaultchangevaluesTO.AttrvaluesTO.FieldTO();
            String  fullValue = changeMapTable.getText(i,0);
            // Splits at the last pair of parentheses. "Priority (17)" gives id "17" and the name
            // "Priority ", which is trimmed to "Priority". Because lastIndexOf is used, a label
            // like "Due (UTC) (5)" yields the name "Due (UTC)" and the id "5".
            String attrId = fullValue.substring(fullValue.lastIndexOf("(")+1, fullValue.lastIndexOf(")"));
            attrId.trim();
            String attrName = fullValue.substring(0,fullValue.lastIndexOf("("));
            attrName.trim();

            field.setAttrname(attrName.trim());
            field.setValue(((TextBox)changeMapTable.getWidget(i,1)).getText());
            field.setAttrid(attrId.trim());
            attrTo.getField().add(field);
        }
        defaultChangeValue.setAttrvalues(attrTo);
        templateObject.setDefaultchangevalues(defaultChangeValue);
        updateTemplateObject(templateObject, updateTemplateId);

        CQSyncAdapterTemplateTO.DefaultcqvaluesTO defaultCqValue = new CQSyncAdapterTemplateTO.DefaultcqvaluesTO();
        CQSyncAdapterTemplateTO.DefaultcqvaluesTO.AttrvaluesTO attrTo1 = new CQSyncAdapterTemplateTO.DefaultcqvaluesTO.AttrvaluesTO();
        for (int i=0; i < adapterIndex; i++)
        {
            CQSyncAdapterTemplateTO.DefaultcqvaluesTO.AttrvaluesTO.FieldTO field = new CQSyncAdapterTemplateTO.DefaultcqvaluesTO.AttrvaluesTO.FieldTO();
            // Adapter labels are "id (name)", so the parts swap: "12 (Severity)" gives id "12" and
            // name "Severity".
            String fullValue = adapterMapTable.getText(i,0).trim();

            String attrName = fullValue.substring(fullValue.lastIndexOf("(")+1, fullValue.lastIndexOf(")"));
            attrName.trim();
            String attrId = fullValue.substring(0, fullValue.lastIndexOf("("));
            attrId.trim();

            field.setAttrname(attrName.trim());
            field.setValue(((TextBox)adapterMapTable.getWidget(i,1)).getText());
            field.setAttrid(attrId.trim());
            attrTo1.getField().add(field);
        }
        defaultCqValue.setAttrvalues(attrTo1);
        adapterTemplateObject.setDefaultchangevalues(defaultCqValue);
        updateAdapterTemplateObject(adapterTemplateObject, updateAdapterTemplateId);
    }

    /**
     * Swaps new empty tables into both scroll panels and zeroes both row indexes. The styling
     * repeats the constructor's, so reloaded tables look the same.
     */
    private void clearTables()
    {
        // the change attrs
        changeMapTable = new FlexTable();
        changeMapTable.setStyleName("ks-MapTable");
        scrollPanel.setWidget(changeMapTable);
        changeMapTable.setWidth("100%");
        changeMapTable.setCellSpacing(0);
        // the adapter attrs
        adapterMapTable = new FlexTable();
        adapterMapTable.setStyleName("ks-MapTable");
        adapterMapTable.setCellSpacing(0);
        adapterScrollPanel.setWidget(adapterMapTable);
        adapterMapTable.setWidth("100%");

        changeIndex = 0;
        adapterIndex = 0;
    }

    /**
     * Counts the two update replies by id. The success status appears only once both flags are
     * true, and until then the busy status set by save stays.
     */
    public void saveCompleted(int id)
    {
        if (id == updateTemplateId) updateTemplateFlag = true;
        if (id == updateAdapterTemplateId) updateAdapterTemplateFlag = true;

        if (updateTemplateFlag && updateAdapterTemplateFlag)
            uiPage.setStatus(CQChangeAdapterUI.msgStr.saveSuccessful(), "statusidle");
    }

    /**
     * Requests change attributes with a callback bound to the given List and the
     * "gettemplateobjectattrobject" action. The id travels with the callback; fillFields passes
     * changeAttrId.
     */
    private void getChangeAttrObjectList(String server, String dbPath, String userId, String password, String role, List list,int id)
    {
        ServletCaller callback = new ServletCaller(list, "gettemplateobjectattrobject", id, this);
        ChangeAdapterServiceLocator.getChangeAdapterService().getAllChangeAttributes(server, dbPath, userId, password, role, callback);
    }

    /**
     * CQ counterpart, keyed by database name and record type; fillFields passes
     * changeAdapterAttrId.
     */
    private void getCqAttrObjectList(String server, String cqDbName, String userId, String password, String recordType, List cqAttrsObjectList,int id)
    {
        ServletCaller callback = new ServletCaller(cqAttrsObjectList, "gettemplateobjectattrobject", id, this);
        ChangeAdapterServiceLocator.getChangeAdapterService().getAllCqAttributes(server, cqDbName, userId, password, recordType, callback);
    }
}
