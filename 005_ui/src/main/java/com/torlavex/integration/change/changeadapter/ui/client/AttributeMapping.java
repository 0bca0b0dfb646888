/*
 * Lets the user pair change template attributes with adapter template attributes and pick a sync
 * direction for each pair. fillFields reads server settings from dataObject and starts two
 * asynchronous attribute requests that fill templateAttrDefList and adapterAttrDefList. It also
 * rebuilds the mapping table from the mappings already saved in the template. enableControls fills
 * and unlocks the two pick lists only after it has been called with both request ids. The Map
 * button and the remove icons edit the FlexTable, whose rows stay in step with attrMapIndex, and
 * save turns those rows back into the template's attribute mapping.
 */
package com.torlavex.integration.change.changeadapter.ui.client;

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
import com.torlavex.integration.change.cqadapter.ui.client.ChangeGenericSyncTO;
import com.torlavex.integration.change.cqadapter.ui.client.TLogicLinkTO;

import java.util.ArrayList;
import java.util.List;

public class AttributeMapping extends Panel 
{
	private ListBox changeAttrsList;
	private ListBox adapterAttrsList;
	private FlexTable attrsMapTable;
	/**
	 * Holds the next free row of attrsMapTable, and save reads exactly this many rows, so it must
	 * stay equal to the table's row count.
	 */
	private int attrMapIndex = 0;
	private Button mapButton;
	/**
	 * Becomes true only once both attribute lists have been loaded; until then save returns
	 * without writing anything.
	 */
	private boolean isEnabled = false;
	
	public static int GET_SYNC_LINK_FILE = 0;
	public static int GET_SYNC_LINK_CONFIG = 1;
	/**
	 * These ids go with each attribute request, and enableControls compares against them to tell
	 * which response arrived.
	 */
	private static int getTemplateAttrsId = 0;
	private boolean getTemplateAttrsFlag = false;
	private static int getAdapterAttrsId = 1;
	private static int updateTemplateId = 2;
	private boolean getAdapterAttrsFlag = false;
    private List templateAttrDefList;
    private List adapterAttrDefList;
    private ScrollPanel scrollPanel;

	public static PanelInfo init()
	{
		return new PanelInfo("Attribute Mapping", "Attribute Mapping")
		{

			public Panel createInstance() 
			{
				return new AttributeMapping();
			}
		};
	}
	
	public void onShow() {
		
	}
	
	/**
	 * Lays out the two attribute lists side by side with the Map button between them and a
	 * scrolling mapping table below. All controls start disabled until enableControls loads both
	 * lists.
	 */
	public AttributeMapping() 
	{
		VerticalPanel mainPanel = new VerticalPanel();
		initWidget(mainPanel);
		mainPanel.setSpacing(8);
		mainPanel.setWidth("100%");
		
		HTMLPanel label_line = new HTMLPanel(ChangeChangeAdapterUI.msgStr.labelAttrMapping());
		mainPanel.add(label_line);
		label_line.setStyleName("ks-layouts-Label");
		label_line.setWidth("100%");
		
		HorizontalPanel panel = new HorizontalPanel();
		mainPanel.add(panel);
		panel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		panel.setWidth("100%");
		
		VerticalPanel changeAttrPanel = new VerticalPanel();
		panel.add(changeAttrPanel);
		changeAttrPanel.setSpacing(4);
		
		HTMLPanel htmlPanel_label = new HTMLPanel(ChangeChangeAdapterUI.msgStr.labelChangeAttr());
		changeAttrPanel.add(htmlPanel_label);
		htmlPanel_label.setStyleName("gwt-HTML");
		
		changeAttrsList = new ListBox();
		changeAttrPanel.add(changeAttrsList);
		changeAttrsList.setHeight("190px");
		changeAttrsList.setVisibleItemCount(10);
		mapButton = new Button("Map", 
			    new ClickHandler() 
		        {
		            public void onClick(ClickEvent event) 
		            {
		        	// Checks both selections first, then each one, so the alert names exactly what
		        	// is missing. A pair is added only when both lists have a selection, and a new
		        	// pair starts with sync state "on".
		        	if((changeAttrsList.getSelectedIndex() < 0) && (adapterAttrsList.getSelectedIndex() < 0))
		        		Window.alert(ChangeChangeAdapterUI.msgStr.selectChangeAndAdapterAttr());
		        	else
		        	{
		        	if(changeAttrsList.getSelectedIndex() < 0)
		        		Window.alert(ChangeChangeAdapterUI.msgStr.selectChangeAttr());
		        	else if(adapterAttrsList.getSelectedIndex() < 0)
		        		Window.alert(ChangeChangeAdapterUI.msgStr.selectAdapterAttr());
		        	else
		            addAttrMapping(changeAttrsList.getItemText(changeAttrsList.getSelectedIndex()), 
		            		adapterAttrsList.getItemText(adapterAttrsList.getSelectedIndex()), "on");
		            	}
		            }
		        });
		
		panel.add(mapButton);
		panel.setCellVerticalAlignment(mapButton, HasVerticalAlignment.ALIGN_MIDDLE);
		mapButton.setWidth("70");
		mapButton.setText(ChangeChangeAdapterUI.msgStr.labelMap());
		
		VerticalPanel adapterAttrPanel = new VerticalPanel();
		panel.add(adapterAttrPanel);
		adapterAttrPanel.setSpacing(4);
		adapterAttrPanel.setStyleName("gwt-HTML");
		
		HTMLPanel htmlPanel_label_adapter = new HTMLPanel(ChangeChangeAdapterUI.msgStr.labelAdapterAttr());
		adapterAttrPanel.add(htmlPanel_label_adapter);
		
		adapterAttrsList = new ListBox();
		adapterAttrPanel.add(adapterAttrsList);
		adapterAttrsList.setHeight("190px");
		adapterAttrsList.setVisibleItemCount(10);
		scrollPanel = new ScrollPanel();
		mainPanel.add(scrollPanel);
		
		scrollPanel.setHeight("230");
		
		scrollPanel.setStyleName("ks-NavPanel");
		
		attrsMapTable = new FlexTable();
		scrollPanel.setWidget(attrsMapTable);
		attrsMapTable.setCellSpacing(0);
		attrsMapTable.setStyleName("ks-MapTable");
		
		attrsMapTable.setWidth("100%");
		
		disableControls();
	}
	
	/**
	 * Appends one row holding the change text, the adapter text, a sync-state dropdown and a
	 * remove icon. A pair that already exists is ignored, but one change attribute can still map
	 * to several adapter attributes.
	 */
	private void addAttrMapping(final String changeAttr, final String syncAdapterAttr, 
			String syncState)
	{
		for (int i = 0; i < attrsMapTable.getRowCount(); i++)
		{
			if ((attrsMapTable.getText(i, 0).compareTo(changeAttr) == 0) && 
				(attrsMapTable.getText(i, 1).compareTo(syncAdapterAttr) == 0)) 
				return;
		}
		
		ListBox syncStateBox = new ListBox();
		syncStateBox.addItem("changetoadapter");
		syncStateBox.addItem("adaptertochange");
		syncStateBox.addItem("on");
		
		// Selects the dropdown entry that matches the given state; a state outside these three is
		// not selected explicitly.
		if (syncState.compareTo("changetoadapter") == 0)
			syncStateBox.setSelectedIndex(0);
		else if (syncState.compareTo("adaptertochange") == 0)
			syncStateBox.setSelectedIndex(1);
		else if (syncState.compareTo("on") == 0)
			syncStateBox.setSelectedIndex(2);
		
		Image image = new Image();
		image.setUrl("images/clear.gif");
		
		image.addClickHandler(
			    new ClickHandler() 
		        {
		            public void onClick(ClickEvent event) {
		            	// Finds the row by its captured texts rather than its index, because
		            	// earlier removals shift the rows.
		            	removeAttrMapping(changeAttr, syncAdapterAttr);
		            }
		        });
		
		// Even rows get the alternate style so the table is striped.
		if ((attrMapIndex % 2) == 0)
			attrsMapTable.getRowFormatter().addStyleName(attrMapIndex, "ks-MapTableAlt");
		
		attrsMapTable.setText(attrMapIndex, 0, changeAttr);
		attrsMapTable.setText(attrMapIndex, 1, syncAdapterAttr);
		attrsMapTable.setWidget(attrMapIndex, 2, syncStateBox);
		attrsMapTable.setWidget(attrMapIndex, 3, image);
		
		attrMapIndex++;
	}
	
	/**
	 * Asks for confirmation, then removes the first row whose two texts match. It then restripes
	 * every remaining row, clearing all three styles first so that shifted rows lose stale
	 * striping. Example: removing row 1 of three moves the old row 2 to index 1, which becomes odd
	 * and gets ks-MapTableAlt2.
	 */
	private void removeAttrMapping(String changeAttr, String syncAdapterAttr)
	{
		if (Window.confirm(ChangeChangeAdapterUI.msgStr.confirmRemoveAttrMapping()))
			for (int i = 0; i < attrsMapTable.getRowCount(); i++)
			{
				if ((attrsMapTable.getText(i, 0).compareTo(changeAttr) == 0) && 
					(attrsMapTable.getText(i, 1).compareTo(syncAdapterAttr) == 0)) 
				{
					attrsMapTable.removeRow(i);
					
					break;
				}
			}
		else
			return;
		
		// Keeps the counter equal to the row count, so the next add appends at the end and save
		// reads every row.
		attrMapIndex--;
		
		for (int i = 0; i < attrsMapTable.getRowCount(); i++)
		{
			attrsMapTable.getRowFormatter().removeStyleName(i, "ks-MapTable");
			attrsMapTable.getRowFormatter().removeStyleName(i, "ks-MapTableAlt");
			attrsMapTable.getRowFormatter().removeStyleName(i, "ks-MapTableAlt2");
			
			if ((i % 2) == 0)
			{
			attrsMapTable.getRowFormatter().addStyleName(i, "ks-MapTableAlt");
			}
			else
			attrsMapTable.getRowFormatter().addStyleName(i, "ks-MapTableAlt2");
		}
	}

	/**
	 * Records which request has finished by its id; any other id changes nothing. Once both flags
	 * are set, it rebuilds both lists from the loaded definitions as "name (id)". For example,
	 * name Severity with id 12 becomes "Severity (12)", the same text the table and save use.
	 */
	public void enableControls(int id) 
	{
		if (id == getTemplateAttrsId)
			getTemplateAttrsFlag = true;
		if (id == getAdapterAttrsId)
			getAdapterAttrsFlag = true;
		
		// Fill the lists only once both attribute requests have returned
		if (getTemplateAttrsFlag && getAdapterAttrsFlag)
		{
		    String changeAttr;
			changeAttrsList.clear();
			adapterAttrsList.clear();	

			for(int index = 0; index < templateAttrDefList.size(); index++)
			{
			AttributeDefinitionsTO.AttributeDefinitionTO obj = ((AttributeDefinitionsTO.AttributeDefinitionTO)templateAttrDefList.get(index));
			changeAttr = obj.getAttrName();
			changeAttrsList.addItem(changeAttr + " (" + obj.getAttrId() + ")");
			}
			
			String adapterAttr;
			for(int index = 0; index < adapterAttrDefList.size(); index++)
			{
			AttributeDefinitionsTO.AttributeDefinitionTO obj = ((AttributeDefinitionsTO.AttributeDefinitionTO)adapterAttrDefList.get(index));
			adapterAttr = obj.getAttrName();
			adapterAttrsList.addItem(adapterAttr + " (" + obj.getAttrId() + ")");	
			}			
		
			changeAttrsList.setEnabled(true);
			adapterAttrsList.setEnabled(true);
			mapButton.setEnabled(true);
			
			isEnabled = true;
			
			uiPage.setStatus(ChangeChangeAdapterUI.msgStr.enterAttrMappingConfig(), "statusidle");
		
			// An empty list after loading is reported as a failed login to that server.
			if ((changeAttrsList == null) || (changeAttrsList.getItemCount() < 1))
				Window.alert(ChangeChangeAdapterUI.msgStr.unableToLoginChange());
			if ((adapterAttrsList == null) || (adapterAttrsList.getItemCount() < 1))
				Window.alert(ChangeChangeAdapterUI.msgStr.unableToLoginAdapter());
		}
	}

	private void disableControls()
	{
		changeAttrsList.setEnabled(false);
		adapterAttrsList.setEnabled(false);
		mapButton.setEnabled(false);
	}
	
	/**
	 * Returns at once without a dataObject. Otherwise it resets both flags before the requests
	 * start, so enableControls waits for the new responses. It then rebuilds the table from the
	 * saved mappings without waiting for those responses.
	 */
	public void fillFields() 
	{
		if (dataObject == null)
			return;
		
		uiPage.setStatus(ChangeChangeAdapterUI.msgStr.loading(), "statusbusy");
		getTemplateAttrsFlag = false;
		getAdapterAttrsFlag = false;
		
		TLogicLinkTO linkObject = dataObject.getLinkObject();
		ChangeGenericSyncTO templateObject = dataObject.getTemplateObject();
		ChangeSyncAdapterTemplateTO adapterTemplateObject = dataObject.getAdapterTemplateObject();
		ChangeSyncAdapterLinkTO adapterLinkObject = dataObject.getAdapterLinkObject();
		
		// Template
		String changeServerName = templateObject.getChangeserver().getChangeservername();
		String changeServerUserId = templateObject.getChangeserver().getChangeserveruserid();
		String changeServerRole =  templateObject.getChangeserver().getChangeserverrole();
		String changeServerPassword =  templateObject.getChangeserver().getChangeserverpassword();
		String synergyDB =  linkObject.getSynergyDB();

		// Adapter Template
		String adapterServerName = adapterTemplateObject.getChangeserver().getChangeservername();
		String adapterServerUserId =  adapterTemplateObject.getChangeserver().getChangeserveruserid();
		String adapterServerRole =  adapterTemplateObject.getChangeserver().getChangeserverrole();
		String adapterServerPassword = adapterTemplateObject.getChangeserver().getChangeserverpassword();
		String adapterSynergyDB = adapterLinkObject.getSynergyDB();
		
		// Each load gets a new list, which is handed to the request so its results stay apart from
		// an earlier load.
		templateAttrDefList = new ArrayList();	
		getAttrObjectList(changeServerName, synergyDB, changeServerUserId, changeServerPassword, 
				changeServerRole, templateAttrDefList, getTemplateAttrsId);
		
		adapterAttrDefList = new ArrayList();
		getAttrObjectList(adapterServerName, adapterSynergyDB, adapterServerUserId, adapterServerPassword,
				adapterServerRole, adapterAttrDefList, getAdapterAttrsId);

		List attrMapList = templateObject.getAttributemapping().getAttrmap();
		
		// Clearing first makes the saved mappings replace the rows on screen rather than add to
		// them.
		clearTables();
		
		for (int i = 0; i < attrMapList.size(); i++)
		{
			ChangeGenericSyncTO.AttributemappingTO.AttrmapTO attrMapTO = (ChangeGenericSyncTO.AttributemappingTO.AttrmapTO)attrMapList.get(i);
			
			String changeattrname = attrMapTO.getChangeattr().getAttrname();
			String changeattrid = attrMapTO.getChangeattr().getAttrid();
			String adapterattrname = attrMapTO.getSyncadapterattr().getAttrname();
			String adapterattrid = attrMapTO.getSyncadapterattr().getAttrid();
			String syncstate = attrMapTO.getSyncstate();	
			
			// Uses the same "name (id)" text as the pick lists, so the duplicate check in
			// addAttrMapping matches rows whether they were added here or with the Map button.
			addAttrMapping(changeattrname + " (" + changeattrid + ")", 
						   adapterattrname + " (" + adapterattrid + ")", syncstate);
		}
	}

	/**
	 * Puts a new, empty table into the scroll panel and resets the counter, which addAttrMapping
	 * uses as the next row.
	 */
	private void clearTables()
	{
		attrsMapTable = new FlexTable();
		scrollPanel.setWidget(attrsMapTable);
		attrsMapTable.setCellSpacing(0);
		attrsMapTable.setStyleName("ks-MapTable");
		
		attrsMapTable.setWidth("100%");	
		attrMapIndex = 0;
	}
	
	/**
	 * Requests a server's attributes with a caller bound directly to a ListBox, under a different
	 * operation name than getAttrObjectList.
	 */
	private void fillAttrList(String serverName, String synergyDB,
			String userId, String password, String role, final ListBox attrList)
	{
        ServletCaller caller = new ServletCaller(attrList, "gettemplateobjectallattributes");
		

        ChangeAdapterServiceLocator.getChangeAdapterService()
			.getAllAttributes(serverName, synergyDB, userId, password, role, caller);
	 	}	

	/**
	 * Requests all attributes of one server. The caller receives the list to fill, the call id and
	 * this panel, and that id is the value enableControls compares against.
	 */
	private void getAttrObjectList(String serverName, String synergyDB,
			String userId, String password, String role, final List attrDefList, int callId)
	{
        ServletCaller caller = new ServletCaller(attrDefList, "gettemplateobjectattrobject", callId, this);
  
        ChangeAdapterServiceLocator.getChangeAdapterService()
			.getAllAttributes(serverName, synergyDB, userId, password, role, caller);
	}	
	
	/**
	 * Builds a new mapping from rows 0 to attrMapIndex-1, stores it in the template and sends the
	 * template for update. saveCompleted later reports success in the same status bar.
	 */
	public void save() 
	{
		if (isEnabled == false)
			return;
		
		uiPage.setStatus(ChangeChangeAdapterUI.msgStr.savingConfig(), "statusbusy");
		
		ChangeGenericSyncTO templateObject = dataObject.getTemplateObject();
		
		ChangeGenericSyncTO.AttributemappingTO attributeMapping = new ChangeGenericSyncTO.AttributemappingTO();
		
		for (int i = 0; i < attrMapIndex; i++)
		{		
			ChangeGenericSyncTO.AttributemappingTO.AttrmapTO attrMap = new ChangeGenericSyncTO.AttributemappingTO.AttrmapTO();
			ChangeGenericSyncTO.AttributemappingTO.AttrmapTO.ChangeattrTO changeAttr = new ChangeGenericSyncTO.AttributemappingTO.AttrmapTO.ChangeattrTO();
			ChangeGenericSyncTO.AttributemappingTO.AttrmapTO.SyncadapterattrTO adapterAttr = new ChangeGenericSyncTO.AttributemappingTO.AttrmapTO.SyncadapterattrTO();
			
			// Row text has the form "name (id)"
			String changeattrtext = attrsMapTable.getText(i, 0);
			// Using lastIndexOf keeps names that contain parentheses intact. For example, "Due
			// (est) (7)" gives id "7" and, after trim, name "Due (est)". Every row text must
			// contain both brackets for these substrings to work.
			String changeattrid = changeattrtext.substring(changeattrtext.lastIndexOf("(") + 1, changeattrtext.lastIndexOf(")"));
			String changeattrname = changeattrtext.substring(0, changeattrtext.lastIndexOf("("));
			changeattrname = changeattrname.trim();
			
			changeAttr.setAttrname(changeattrname);
			changeAttr.setAttrid(changeattrid);
			
			String adapterattrtext = attrsMapTable.getText(i, 1);
			String adapterattrid = adapterattrtext.substring(adapterattrtext.lastIndexOf("(") + 1, adapterattrtext.lastIndexOf(")"));
			String adapterattrname = adapterattrtext.substring(0, adapterattrtext.lastIndexOf("("));
			adapterattrname = adapterattrname.trim();
			
			adapterAttr.setAttrname(adapterattrname);
			adapterAttr.setAttrid(adapterattrid);
			
			attrMap.setChangeattr(changeAttr);
			attrMap.setSyncadapterattr(adapterAttr);
			
			// Column 2 holds the dropdown that addAttrMapping placed there, and its selected text
			// is saved as the sync state.
			ListBox widget = (ListBox)attrsMapTable.getWidget(i, 2);
			attrMap.setSyncstate(widget.getItemText(widget.getSelectedIndex()));
			
			attributeMapping.getAttrmap().add(attrMap);
		}
		
		templateObject.setAttributemapping(attributeMapping);
		
		updateTemplateObject(templateObject, updateTemplateId);
	}

	/**
	 * Shows success in the status bar with the idle style; the id is not used.
	 */
	public void saveCompleted(int id) 
	{
		uiPage.setStatus(ChangeChangeAdapterUI.msgStr.saveSuccessful(), "statusidle");
	}
}
