/*
 * Lets the user pair change-server attributes with CQ adapter attributes and pick a sync direction
 * for each pair. The pairs are kept in a four-column table: change attribute, adapter attribute, a
 * direction list box and a remove icon. fillFields resets two load flags, sends one attribute
 * request per server under ids 0 and 1, and rebuilds the table from the mappings already stored in
 * the template object. enableControls must be called for each of those ids, and only after both
 * have been seen does it fill the list boxes and allow saving. save turns every row back into an
 * AttrmapTO by parsing its "name (id)" text and sends the template for update under id 2.
 */
package com.torlavex.integration.change.cqadapter.ui.client;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.VerticalPanel;

import java.util.ArrayList;
import java.util.List;

public class AttributeMapping extends Panel {
    public static int GET_SYNC_LINK_FILE   = 0;
	public static int GET_SYNC_LINK_CONFIG = 1;
	private ListBox changeAttrsList;
    private ListBox adapterAttrsList;
    private FlexTable attrsMapTable;
    private int attrMapIndex = 0;  // Number of rows in the mapping table, i.e. the index of the next row.
    private Button mapButton;
    /**
     * Set by enableControls once both attribute lists are loaded; save does nothing while it is
     * false.
     */
    private boolean isEnabled = false;

    /**
     * Request ids that tell the asynchronous calls apart: 0 for the change attribute list, 1 for
     * the adapter attribute list and 2 for the template update.
     */
    private static int getTemplateAttrsId = 0;    
    /**
     * Each of the two flags records that the response for its id has arrived; fillFields resets
     * both.
     */
    private boolean getTemplateAttrsFlag = false;
    private static int getAdapterAttrsId = 1;
    private static int updateTemplateId = 2;
    private boolean getAdapterAttrsFlag = false;
    /**
     * Filled with AttributeDefinitionTO entries by the requests that fillFields starts.
     * enableControls reads these lists, so it must not run before fillFields has assigned them.
     */
    private List templateAttrDefList;
    private List adapterAttrDefList;
    
    private ScrollPanel scrollPanel;    

    /* 
     * Creates the Panel.PanelInfo that describes and instantiates this panel.
     */
    public static Panel.PanelInfo init () {
        // createInstance builds a fresh AttributeMapping each time it is called.
        return new Panel.PanelInfo("Attribute Mapping", "Attribute Mapping") {
            public Panel createInstance() {
                return new AttributeMapping();
            }
        };
    }

    public void onShow () {
    }

    /**
     * Builds a title, then a row holding the change list, the Map button and the adapter list, and
     * below that a scrolling mapping table. The controls start disabled until enableControls fills
     * the lists.
     */
    public AttributeMapping () {
        VerticalPanel vPanel = new VerticalPanel();
        this.initWidget(vPanel);
        vPanel.setSpacing(8);
        vPanel.setWidth("100%");

		HTMLPanel htmlPanel1 = new HTMLPanel(CQChangeAdapterUI.msgStr.labelAttrMapping());
		vPanel.add(htmlPanel1);
		htmlPanel1.setStyleName("ks-layouts-Label");
		htmlPanel1.setWidth("100%");
        HorizontalPanel horizontalPanel = new HorizontalPanel();
		vPanel.add(horizontalPanel);
		horizontalPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		horizontalPanel.setWidth("800");
        VerticalPanel verticalPanel_1 = new VerticalPanel();
		horizontalPanel.add(verticalPanel_1);
		verticalPanel_1.setSpacing(4);
        HTMLPanel htmlPanel_1 = new HTMLPanel(CQChangeAdapterUI.msgStr.labelChangeAttr());
		verticalPanel_1.add(htmlPanel_1);
		htmlPanel_1.setStyleName("gwt-HTML");
        changeAttrsList = new ListBox();
		verticalPanel_1.add(changeAttrsList);
		changeAttrsList.setHeight("190px");
		changeAttrsList.setVisibleItemCount(10);
        mapButton = new Button(CQChangeAdapterUI.msgStr.labelMap(), new ClickHandler() {
			public void onClick(ClickEvent event) {
                // The combined case is checked first, so the user gets a single message naming
                // both sides when neither is selected.
                if ((changeAttrsList.getSelectedIndex() < 0) && (adapterAttrsList.getSelectedIndex() < 0)) {
                    Window.alert(CQChangeAdapterUI.msgStr.selectChangeAndCQAttr());
                    return;
                }
                if (changeAttrsList.getSelectedIndex() < 0) {
                    Window.alert(CQChangeAdapterUI.msgStr.selectChangeAttr());
                    return;
                }
                if (adapterAttrsList.getSelectedIndex() < 0) {
                    Window.alert(CQChangeAdapterUI.msgStr.selectCQAttr());
                    return;
                }
                // Pairs added through the button always start in the "on" state, and the row text
                // is the list item text, e.g. "Priority (17)".
                addAttrMapping(changeAttrsList.getItemText(changeAttrsList.getSelectedIndex()),
                               adapterAttrsList.getItemText(adapterAttrsList.getSelectedIndex()),
                               "on");
            }
		});
		horizontalPanel.add(mapButton);
		horizontalPanel.setCellVerticalAlignment(mapButton, HasVerticalAlignment.ALIGN_MIDDLE);
		mapButton.setWidth("70");
        mapButton.setText(CQChangeAdapterUI.msgStr.labelMap());
        VerticalPanel verticalPanel_2 = new VerticalPanel();
		horizontalPanel.add(verticalPanel_2);
		verticalPanel_2.setSpacing(4);
        verticalPanel_2.setStyleName("gwt-HTML");
        HTMLPanel htmlPanel_2 = new HTMLPanel(CQChangeAdapterUI.msgStr.labelCQAttr());
		verticalPanel_2.add(htmlPanel_2);
        adapterAttrsList = new ListBox();
		verticalPanel_2.add(adapterAttrsList);
		adapterAttrsList.setHeight("190px");
		adapterAttrsList.setVisibleItemCount(10);
        scrollPanel = new ScrollPanel();
		HorizontalPanel horizontalPanel_1 = new HorizontalPanel();
		horizontalPanel_1.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		horizontalPanel_1.add(scrollPanel);
		horizontalPanel_1.setWidth("800");
		vPanel.add(horizontalPanel_1);
		scrollPanel.setHeight("230");
		scrollPanel.setWidth("742");
		scrollPanel.setStyleName("ks-NavPanel");
    	attrsMapTable = new FlexTable();
		
		scrollPanel.setWidget(attrsMapTable);
		
		attrsMapTable.setCellSpacing(0);
		attrsMapTable.setStyleName("ks-MapTable");
		attrsMapTable.setWidth("742");
        
		disableControls();
    }
    
    /**
     * Appends a row at attrMapIndex unless a row with the same two texts already exists, in which
     * case nothing changes. syncState chooses the list box selection, e.g. "adaptertochange"
     * selects index 1; any other value leaves the selection as the new list box has it.
     */
    private void addAttrMapping (final String changeAttr, final String syncAdapterAttr, String syncState)
    {
        for (int i = 0; i < attrsMapTable.getRowCount(); i++) 
        {
			if ((attrsMapTable.getText(i,0).compareTo(changeAttr) == 0) && (attrsMapTable.getText(i,1).compareTo(syncAdapterAttr) == 0)) {				
                return;
			}
        }
        
        final ListBox listBox = new ListBox();
        listBox.addItem("changetoadapter");
        listBox.addItem("adaptertochange");
        listBox.addItem("on");
     
        if (syncState.compareTo("changetoadapter") == 0) {
            listBox.setSelectedIndex(0);
        } else if (syncState.compareTo("adaptertochange") == 0) {
            listBox.setSelectedIndex(1);
        } else if (syncState.compareTo("on") == 0) {
            listBox.setSelectedIndex(2);
        }

        // remove line
        Image image = new Image();
        // The handler captures the two texts rather than the row index, so it still finds its row
        // after earlier rows have been removed and the later ones have shifted up.
        image.setUrl("images/clear.gif");
        image.addClickHandler(new ClickHandler() {
            public void onClick (ClickEvent event) {
                removeAttrMapping(changeAttr, syncAdapterAttr);
            }
        });
        // Only even rows get the alternate style here; odd rows keep the table default until a
        // removal restyles every row.
        if (attrMapIndex % 2 == 0) {
            attrsMapTable.getRowFormatter().setStyleName(attrMapIndex, "ks-MapTableAlt"); //$NON-NLS-1$
        }
        attrsMapTable.setText(attrMapIndex, 0, changeAttr);
        attrsMapTable.setText(attrMapIndex, 1, syncAdapterAttr);
        attrsMapTable.setWidget(attrMapIndex, 2, listBox);
        attrsMapTable.setWidget(attrMapIndex, 3, image);
        attrMapIndex++;
    }

    /**
     * Asks for confirmation and deletes the first row whose two texts match. It then restyles
     * every row, because removal shifts the later rows; e.g. removing row 1 of three moves the old
     * row 2 to index 1, which then gets ks-MapTableAlt2.
     */
    private void removeAttrMapping (String changeAttr, String syncAdapterAttr)
    {
		if (!Window.confirm(CQChangeAdapterUI.msgStr.confirmRemoveAttrMapping())) {
			return;
        }
        	
        for (int i = 0; i < attrsMapTable.getRowCount(); i++) {        	
        	if ((attrsMapTable.getText(i,0).compareTo(changeAttr) == 0) && (attrsMapTable.getText(i,1).compareTo(syncAdapterAttr) == 0)) {
                attrsMapTable.removeRow(i);
                break;
            }
        }
        // attrMapIndex also bounds the loop in save, so it is lowered along with the row count.
        attrMapIndex--;
        
    	for (int i = 0; i < attrsMapTable.getRowCount(); i++) {    		    		
            // All three row styles are cleared first so that a moved row keeps no style from its
            // old position.
            attrsMapTable.getRowFormatter().removeStyleName(i, "ks-MapTable"); 
            attrsMapTable.getRowFormatter().removeStyleName(i, "ks-MapTableAlt"); 
            attrsMapTable.getRowFormatter().removeStyleName(i, "ks-MapTableAlt2"); 
        	if (i % 2 == 0) {
                attrsMapTable.getRowFormatter().addStyleName(i, "ks-MapTableAlt"); //$NON-NLS-1$
            } else {
                attrsMapTable.getRowFormatter().addStyleName(i, "ks-MapTableAlt2"); //$NON-NLS-1$
            }
        }
    }

    /**
     * Records that the response for this id has arrived. Once both 0 and 1 have been seen, it
     * refills both list boxes as "name (id)", trimming the adapter names and ids, then enables the
     * controls and saving. Within this class only fillFields clears the flags, so any later call
     * repopulates the boxes from the current lists.
     */
    public void enableControls (int id) {
        if (id == getTemplateAttrsId) {
            getTemplateAttrsFlag = true;
        }
        if (id == getAdapterAttrsId) {
            getAdapterAttrsFlag = true;
        }
        if ((getTemplateAttrsFlag == true) && (getAdapterAttrsFlag == true)) {
            changeAttrsList.clear();
            adapterAttrsList.clear();
            for (int i= 0 ; i < templateAttrDefList.size(); ++i) {
                AttributeDefinitionsTO.AttributeDefinitionTO attrDef = (AttributeDefinitionsTO.AttributeDefinitionTO)templateAttrDefList.get(i);
                String attrName = attrDef.getAttrName();
                changeAttrsList.addItem(attrName + " (" + attrDef.getAttrId() + ")");
            }
            for (int i= 0 ; i < adapterAttrDefList.size(); ++i) {
                AttributeDefinitionsTO.AttributeDefinitionTO attrDef = (AttributeDefinitionsTO.AttributeDefinitionTO)adapterAttrDefList.get(i);
                String attrName = attrDef.getAttrName().trim();
                adapterAttrsList.addItem(attrName + " (" + attrDef.getAttrId().trim() + ")");
            }

            changeAttrsList.setEnabled(true);
            adapterAttrsList.setEnabled(true);
            mapButton.setEnabled(true);
            isEnabled = true;
            uiPage.setStatus(CQChangeAdapterUI.msgStr.enterAttrMappingConfig(),"statusidle");
            // A list that is still empty after loading is reported with that server's
            // login-failure message.
            if ((changeAttrsList == null) || (changeAttrsList.getItemCount() < 1)) {
                Window.alert(CQChangeAdapterUI.msgStr.unableToLoginChange());
            } 
            if ((adapterAttrsList == null) || (adapterAttrsList.getItemCount() < 1)) {
                Window.alert(CQChangeAdapterUI.msgStr.unableToLoginCq());
            }
            
        }
    }

    private void disableControls () {
        changeAttrsList.setEnabled(false);
        adapterAttrsList.setEnabled(false);
        mapButton.setEnabled(false);
    }
    
    /**
     * Does nothing without a dataObject, leaving the panel as it was.
     */
    public void fillFields() {
        if (dataObject == null) {
            return;
        } 
        uiPage.setStatus(CQChangeAdapterUI.msgStr.loading(),"statusbusy");
        // Reset before the requests so that enableControls waits for both new responses instead of
        // acting on one old and one new.
        getTemplateAttrsFlag = false;
        getAdapterAttrsFlag = false;
        TLogicLinkTO linkObject = dataObject.getLinkObject();
        ChangeGenericSyncTO templateObject = dataObject.getTemplateObject();
        CQSyncAdapterTemplateTO adapterTemplateObject = dataObject.getAdapterTemplateObject();
        dataObject.getAdapterLinkObject();
                
        String changeserver = templateObject.getChangeserver().getChangeservername();
        String changeuserid = templateObject.getChangeserver().getChangeserveruserid();
        String changerole = templateObject.getChangeserver().getChangeserverrole();
        String changepassword = templateObject.getChangeserver().getChangeserverpassword();
        String synergydb = linkObject.getSynergyDB();

        String cqserver = adapterTemplateObject.getCQserver().getConnectionName();
        String cquserid = adapterTemplateObject.getCQserver().getCQserveruserid();
        String cqpassword = adapterTemplateObject.getCQserver().getCQserverpassword();
        String cqdb = adapterTemplateObject.getCQserver().getCqDbName();
        String cqrecordtype = adapterTemplateObject.getCQserver().getCqRecordType();
        // A fresh list is assigned before each request, so each response fills the list that
        // enableControls will later read.
        templateAttrDefList = new ArrayList();
        getChangeAttrObjectList(changeserver, synergydb, changeuserid, changepassword, changerole, templateAttrDefList, getTemplateAttrsId);
        adapterAttrDefList = new ArrayList();
        getCqAttrObjectList(cqserver, cqdb, cquserid, cqpassword, cqrecordtype, adapterAttrDefList, getAdapterAttrsId);
        List attrlist = templateObject.getAttributemapping().getAttrmap();
        // The table is emptied first so that reopening the panel does not stack the stored rows on
        // top of the old ones; duplicates within the stored list are still dropped by
        // addAttrMapping.
        clearTables();
        for (int i = 0; i < attrlist.size(); i++) {
            ChangeGenericSyncTO.AttributemappingTO.AttrmapTO attrmapping = (ChangeGenericSyncTO.AttributemappingTO.AttrmapTO)attrlist.get(i);
            String changeAttrName = attrmapping.getChangeattr().getAttrname();
            String changeAttrId = attrmapping.getChangeattr().getAttrid();
            String adapterAttrName = attrmapping.getSyncadapterattr().getAttrname();
            String adapterAttrId = attrmapping.getSyncadapterattr().getAttrid();
            String syncState = attrmapping.getSyncstate();
            // Stored adapter entries are labelled id first: id "Headline" and name "Title" give
            // "Headline (Title)", which is the layout save parses back.
            addAttrMapping(changeAttrName + " (" + changeAttrId + ")", adapterAttrId + " (" + adapterAttrName + ")", syncState);
        } 
    }

    /**
     * Replaces the table widget instead of removing rows, and sets attrMapIndex to 0 so the next
     * row is written at index 0.
     */
    private void clearTables()
    {
        attrsMapTable = new FlexTable();
        scrollPanel.setWidget(attrsMapTable);
        attrsMapTable.setCellSpacing(0);
        attrsMapTable.setStyleName("ks-MapTable");
        attrsMapTable.setWidth("740");
        attrMapIndex = 0;

    }    
    
    /**
     * Requests all change attributes through a ServletCaller keyed
     * "gettemplateobjectallattributes" that is given the ListBox itself. No request id or panel is
     * passed, so this path does not involve enableControls.
     */
    private void fillChangeAttrList (String changeServerName, String synDB, String changeUser, String changePass, String changeRole, ListBox listBox)
    {
        ServletCaller caller = new ServletCaller(listBox, "gettemplateobjectallattributes");
        ChangeAdapterServiceLocator.getChangeAdapterService().getAllChangeAttributes(changeServerName, synDB, changeUser, changePass, changeRole, caller);
        return;
    }

    private void fillCqAttrList (String cqServerName, String cqDb, String cqUser, String cqPass, String cqRecType, ListBox listBox)
    {
        ServletCaller caller = new ServletCaller(listBox, "gettemplateobjectallattributes");
        ChangeAdapterServiceLocator.getChangeAdapterService().getAllCqAttributes(cqServerName, cqDb, cqUser, cqPass, cqRecType, caller);
        return;
    }
    
    /**
     * Unlike fillChangeAttrList, the ServletCaller here receives the target list, the request id
     * and this panel.
     */
    private void getChangeAttrObjectList (String changeServerName, String synDB, String changeUser, String changePass, String changeRole, List changeAttrs, int id) {
        ServletCaller caller = new ServletCaller (changeAttrs, "gettemplateobjectattrobject", id, this);
        ChangeAdapterServiceLocator.getChangeAdapterService().getAllChangeAttributes(changeServerName, synDB, changeUser, changePass, changeRole, caller);
        return;
    }

    private void getCqAttrObjectList(String cqServerName, String cqDb, String cqUser, String cqPass, String cqRecType, List cqAttrs, int id) {
        ServletCaller caller = new ServletCaller (cqAttrs, "gettemplateobjectattrobject", id, this);
        ChangeAdapterServiceLocator.getChangeAdapterService().getAllCqAttributes(cqServerName, cqDb, cqUser, cqPass, cqRecType, caller);
        return;
    }
    
    /**
     * Reads rows 0 to attrMapIndex-1. Each cell must hold text of the form "x (y)", because the
     * parsing relies on the last pair of parentheses.
     */
    public void save () {
        if (isEnabled == false)
            return;
                
        uiPage.setStatus(CQChangeAdapterUI.msgStr.savingConfig(),"statusbusy");
        ChangeGenericSyncTO templateObject = dataObject.getTemplateObject();
        ChangeGenericSyncTO.AttributemappingTO attrmapping = new ChangeGenericSyncTO.AttributemappingTO();
        for (int i = 0; i < attrMapIndex; i++) {
            ChangeGenericSyncTO.AttributemappingTO.AttrmapTO attrmap = new ChangeGenericSyncTO.AttributemappingTO.AttrmapTO();
            ChangeGenericSyncTO.AttributemappingTO.AttrmapTO.ChangeattrTO changeattr = new ChangeGenericSyncTO.AttributemappingTO.AttrmapTO.ChangeattrTO();
            ChangeGenericSyncTO.AttributemappingTO.AttrmapTO.SyncadapterattrTO syncadapterattr = new ChangeGenericSyncTO.AttributemappingTO.AttrmapTO.SyncadapterattrTO();
            String changeattrobject = attrsMapTable.getText(i, 0);
            // The last parentheses are used, so "Due (UTC) (42)" yields id "42" and, after
            // trimming, name "Due (UTC)".
            String changeattrid = changeattrobject.substring(changeattrobject.lastIndexOf("(") + 1, changeattrobject.lastIndexOf(")"));
            String changeattrname = changeattrobject.substring(0, changeattrobject.lastIndexOf("("));
            changeattrname.trim();
            changeattr.setAttrname(changeattrname.trim());
            changeattr.setAttrid(changeattrid.trim());
            
            String syncadapterattrobject = attrsMapTable.getText(i, 1);
            // In the adapter column the text inside the parentheses becomes the name and the text
            // before it the id, matching the labels fillFields builds.
            String syncadapterattrname = syncadapterattrobject.substring(syncadapterattrobject.lastIndexOf("(") + 1, syncadapterattrobject.lastIndexOf(")"));
            String syncadapterattrid = syncadapterattrobject.substring(0, syncadapterattrobject.lastIndexOf("("));
            syncadapterattr.setAttrname(syncadapterattrname.trim());
            syncadapterattr.setAttrid(syncadapterattrid.trim());

            attrmap.setChangeattr(changeattr);
            attrmap.setSyncadapterattr(syncadapterattr);
            // The direction is read from the row's list box and is one of changetoadapter,
            // adaptertochange or on.
            ListBox listBox = (ListBox)attrsMapTable.getWidget(i, 2);
            attrmap.setSyncstate(listBox.getItemText(listBox.getSelectedIndex()));
            attrmapping.getAttrmap().add(attrmap);
        }
        // The whole mapping is replaced, so rows removed from the table are also dropped from the
        // template.
        templateObject.setAttributemapping(attrmapping);
        // Sent under updateTemplateId; saveCompleted then sets the success status.
        updateTemplateObject(templateObject, updateTemplateId);
    }

    /**
     * Sets the success status whatever id is passed.
     */
    public void saveCompleted(int id) {
        uiPage.setStatus(CQChangeAdapterUI.msgStr.saveSuccessful(),"statusidle");
    }
    
    
}
