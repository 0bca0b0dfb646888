/*
 * Builds the GWT panel that sets a template's default Change submit state and maps Change states
 * to CQ states and CQ states back to Change states, each pair with an on/off sync flag. fillFields
 * resets the panel, loads the template's saved mappings into two FlexTables and starts two
 * asynchronous state-list requests. Each reply reaches enableControls, which fills and enables the
 * list boxes only after both have arrived. Until then save returns at once. After that it rebuilds
 * both maps from the table rows and hands the template to updateTemplateObject. The row counters
 * caIndex and acIndex must equal the table row counts, and every state is shown as "name (id)",
 * the text that save parses back.
 */
package com.torlavex.integration.change.cqadapter.ui.client;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTML;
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

public class StateMapping extends Panel {
    
    public static int GET_SYNC_LINK_FILE = 0;
    public static int GET_SYNC_LINK_CONFIG = 1;
    
	/**
	 * Default Change submit state choice. After enableControls runs, item 0 is NONE and template
	 * state i sits at item i+1.
	 */
	private ListBox ChangeSubmitStateList;
    
	// change-to-cq mapping
	private ListBox caChangeStateList;
	private ListBox caAdapterStateList;
	// cq-to-change mapping
    private ListBox acAdapterStateList;
    private ListBox acChangeStateList;

    private FlexTable caMapTable;
    private FlexTable acMapTable;
    
    /**
     * Doubles as the row where the next change-to-CQ mapping is written. addCAMapping, removeCAMap
     * and clearTables keep it equal to the table's row count, and save reads rows 0 to caIndex-1.
     */
    private int caIndex = 0; // row count
    private int acIndex = 0; // row count
    private Button caMapButton;
    private Button acMapButton;
    
    /**
     * Ids handed to the state-list requests and compared in enableControls. updateTemplateId goes
     * to updateTemplateObject from save.
     */
    private static int getTemplateStatesListId = 0;
    private static int getAdapterStatesListId = 1;
    private static int updateTemplateId = 2;
    
    /**
     * Set by enableControls as each state-list reply arrives, and cleared by fillFields. Both must
     * be true before the list boxes are filled.
     */
    private boolean getTemplateStatesListFlag = false;
    private boolean getAdapterStatesListFlag = false;
    private boolean updateTemplateFlag = false;
    
    /**
     * Gates save. It is true only after both state lists were loaded for the current fillFields
     * run.
     */
    private boolean isEnabled = false;

    /**
     * Created fresh in each fillFields call and passed to the request callbacks. enableControls
     * reads them as StateDefinitionTO entries.
     */
    private List templateStateDefList;
    private List adapterStateDefList;
    
    private ScrollPanel acScrollPanel;
    private ScrollPanel caScrollPanel;

    /**
     * First entry of the submit-state list, meaning no submit state is set.
     */
    private String NONE = "--None--";	
    
    /**
     * Limit each login-failure alert to once per fillFields run.
     */
    private boolean changeError = false;
    private boolean cqError = false;
    
	/**
	 * Returns a PanelInfo whose createInstance builds a new StateMapping, with "State Mapping"
	 * given for both of its strings.
	 */
	public static PanelInfo init() {
		return new PanelInfo("State Mapping", "State Mapping") {
			public Panel createInstance() {
				return new StateMapping();
			}
		};
	}
    
    /**
     * Does nothing when shown. Data is loaded only through fillFields.
     */
    public void onShow() {
    }

    /**
     * Lays out, top to bottom: the submit-state row with a note, the change-to-CQ pickers and Map
     * button over a scrolling table, then the same for CQ-to-change. It ends with every picker
     * disabled.
     */
    public StateMapping() {
    	VerticalPanel mainPanel = new VerticalPanel();
	    initWidget(mainPanel);
	    mainPanel.setSpacing(8);
	    mainPanel.setWidth("100%");

	    // Default submit states
        {
	        HTMLPanel html1 = new HTMLPanel(CQChangeAdapterUI.msgStr.labelDefaultSubmitStates());
		    mainPanel.add(html1);
		    html1.setStyleName("ks-layouts-Label");
		    html1.setWidth("100%");
        }
		
	    HorizontalPanel h1 = new HorizontalPanel();
	    mainPanel.add(h1);
	    h1.setSpacing(4);
	    
        HTMLPanel html2 = new HTMLPanel(CQChangeAdapterUI.msgStr.lableChangeSubmitState());
	    h1.add(html2);
	    html2.setStyleName("gwt-HTML");
	    this.ChangeSubmitStateList = new ListBox();
	    h1.add(this.ChangeSubmitStateList);
        h1.setCellWidth(html2, "170");

	    HorizontalPanel h2 = new HorizontalPanel();
	    mainPanel.add(h2);
	    h2.setSpacing(4);
	    
        // The note is built as inline-styled HTML: a bold heading followed by two list items taken
        // from the message bundle.
        String a1 = "<b style=\"font-size:11px;color:navy;\">"+CQChangeAdapterUI.msgStr.note()+"</b>";
        String a2 = "<li style=\"font-size:11px;color:navy;\">"+CQChangeAdapterUI.msgStr.note1()+"</li>";
        String a3 = "<li style=\"font-size:11px;color:navy;\">"+CQChangeAdapterUI.msgStr.note2()+"</li>";
        HTMLPanel html3 = new HTMLPanel(a1+a2+a3);
	    h2.add(html3);
	    html3.setStyleName("gwt-HTML_note");

	    {
	        HTMLPanel html6 = new HTMLPanel(CQChangeAdapterUI.msgStr.labelStateMapping());
		    mainPanel.add(html6);
		    html6.setStyleName("ks-layouts-Label");
		    html6.setWidth("100%");
        }
        
	    HorizontalPanel hCAText = new HorizontalPanel();    // for change to cq label
	    mainPanel.add(hCAText);
	    HTMLPanel labelCA = new HTMLPanel(CQChangeAdapterUI.msgStr.labelChangeToCq());
	    hCAText.add(labelCA);
	    
	    HorizontalPanel hCAContainer = new HorizontalPanel();
	    mainPanel.add(hCAContainer);
	    hCAContainer.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
	    hCAContainer.setWidth("800");
	    
	        VerticalPanel vCAContainerChangeState = new VerticalPanel();	    // change state
	        vCAContainerChangeState.setWidth("200");
	        vCAContainerChangeState.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		    hCAContainer.add(vCAContainerChangeState);
		    vCAContainerChangeState.setSpacing(4);
		    HTMLPanel changeStateCA = new HTMLPanel(CQChangeAdapterUI.msgStr.labelChangeState());
		    vCAContainerChangeState.add(changeStateCA);
		    changeStateCA.setStyleName("gwt-HTML");
		    this.caChangeStateList = new ListBox();
		    vCAContainerChangeState.add(this.caChangeStateList);
	        
		    VerticalPanel vCAContainerCQState = new VerticalPanel();		    // cq state
		    vCAContainerCQState.setWidth("200");
		    vCAContainerCQState.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		    hCAContainer.add(vCAContainerCQState);
	        vCAContainerCQState.setSpacing(4);
		    vCAContainerCQState.setStyleName("gwt-HTML");
		    HTMLPanel cqStateCA = new HTMLPanel(CQChangeAdapterUI.msgStr.labelCqState());
		    vCAContainerCQState.add(cqStateCA);
		    this.caAdapterStateList = new ListBox();
		    vCAContainerCQState.add(this.caAdapterStateList);
	        
	        VerticalPanel vCAContainerSync = new VerticalPanel();
        	vCAContainerSync.setWidth("200");
        	vCAContainerSync.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
	        hCAContainer.add(vCAContainerSync);
	        vCAContainerSync.setSpacing(4);
	        String syncStateLabel = CQChangeAdapterUI.msgStr.labelSyncState()+"<br>"+CQChangeAdapterUI.msgStr.labelOnOff();
		    HTMLPanel syncStateCA = new HTMLPanel(syncStateLabel);
		    syncStateCA.setWidth("200");
		    hCAContainer.setCellVerticalAlignment(syncStateCA, HasVerticalAlignment.ALIGN_BOTTOM);
		    vCAContainerSync.add(syncStateCA);
		    syncStateCA.setStyleName("gwt-HTML");
	        
	        VerticalPanel vCAContainerMap = new VerticalPanel();
	        vCAContainerMap.setWidth("200");
	        vCAContainerMap.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
	        hCAContainer.add(vCAContainerMap);
	        vCAContainerMap.setSpacing(4);
	        vCAContainerMap.setStyleName("gwt-HTML");
	        // The Map button adds the selected Change and CQ pair as a new row of the change-to-CQ
	        // table.
	        this.caMapButton = new Button(CQChangeAdapterUI.msgStr.labelMap(), new ClickHandler() {
	        		public void onClick(ClickEvent event) {
	        			// Does nothing when no change state is selected. The CQ list selection is
	        			// checked as well.
	        			if (caChangeStateList.getSelectedIndex() < 0 || caChangeStateList.getItemCount() < 1 || caAdapterStateList.getSelectedIndex() < 0) {
	        				return;
	        			}
	            	    // Item texts are already "name (id)", so the row matches the format that
	            	    // save parses. New rows always start with sync set to "on".
	            	    String changeStateName = caChangeStateList.getItemText(caChangeStateList.getSelectedIndex());
	        			addCAMapping(changeStateName, caAdapterStateList.getItemText(caAdapterStateList.getSelectedIndex()), "on", caIndex);
	                }
	            });
	        vCAContainerMap.add(this.caMapButton);
	        hCAContainer.add(vCAContainerMap);
	        hCAContainer.setCellVerticalAlignment(this.caMapButton, HasVerticalAlignment.ALIGN_MIDDLE);
	        this.caMapButton.setWidth("70");
	        this.caMapButton.setText(CQChangeAdapterUI.msgStr.labelMap());
	        
	    this.caScrollPanel = new ScrollPanel();
	        mainPanel.add(this.caScrollPanel);
	        this.caScrollPanel.setHeight("140");
	        this.caScrollPanel.setWidth("800");
	        
		    this.caScrollPanel.setStyleName("ks-NavPanel");
		    this.caMapTable = new FlexTable();
		    this.caScrollPanel.setWidget(this.caMapTable);
		    this.caMapTable.setCellSpacing(0);
		    this.caMapTable.setStyleName("ks-MapTable"); 
		    this.caMapTable.setWidth("800");
        
	    HorizontalPanel hACText = new HorizontalPanel();
	    mainPanel.add(hACText);
	    HTMLPanel labelAC = new HTMLPanel(CQChangeAdapterUI.msgStr.labelCqToChange());
	    hACText.add(labelAC);

	    HorizontalPanel hACContainer = new HorizontalPanel();
	    mainPanel.add(hACContainer);
	    hACContainer.setWidth("800");
		    
        	VerticalPanel vACContainerCQState = new VerticalPanel();		//CQ state
        	vACContainerCQState.setWidth("200");
        	hACContainer.add(vACContainerCQState);
        	vACContainerCQState.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
        	vACContainerCQState.setSpacing(4);
		    HTML html11 = new HTML(CQChangeAdapterUI.msgStr.labelCqState());
		    vACContainerCQState.add(html11);
		    this.acAdapterStateList = new ListBox();
		    vACContainerCQState.add(this.acAdapterStateList);
		    
		    VerticalPanel vACContainerChangeState = new VerticalPanel();	//change state
		    vACContainerChangeState.setWidth("200");
		    hACContainer.add(vACContainerChangeState);
		    vACContainerChangeState.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		    vACContainerChangeState.setSpacing(4);
		    HTML html12 = new HTML(CQChangeAdapterUI.msgStr.labelChangeState());
		    vACContainerChangeState.add(html12);
		    this.acChangeStateList = new ListBox();
		    vACContainerChangeState.add(this.acChangeStateList);
		    
		    VerticalPanel vACContainerSyncState = new VerticalPanel();
		    vACContainerSyncState.setWidth("200");
		    hACContainer.add(vACContainerSyncState);
		    vACContainerSyncState.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		    vACContainerSyncState.setSpacing(4);
		    HTMLPanel syncStateAC = new HTMLPanel(syncStateLabel);
		    syncStateAC.setWidth("200");
		    hACContainer.setCellVerticalAlignment(syncStateAC, HasVerticalAlignment.ALIGN_BOTTOM);
		    vACContainerSyncState.add(syncStateAC);
		    syncStateAC.setStyleName("gwt-HTML");

		    VerticalPanel vACContainerMap = new VerticalPanel();
		    vACContainerMap.setWidth("200");
		    hACContainer.add(vACContainerMap);
		    vACContainerMap.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		    vACContainerMap.setSpacing(4);
	        this.acMapButton = new Button(CQChangeAdapterUI.msgStr.labelMap(), new ClickHandler() {
	        		public void onClick(ClickEvent event) {
	        			// Same guard as the change-to-CQ button, with the CQ list as the source
	        			// side: no selection or an empty CQ list does nothing.
	        			if (acAdapterStateList.getSelectedIndex() < 0 || acAdapterStateList.getItemCount() < 1 || acChangeStateList.getSelectedIndex() < 0) {
	        				return;
	        			}
	                    String syncStateName = acAdapterStateList.getItemText(acAdapterStateList.getSelectedIndex());
	        			// The CQ state goes first because the CQ-to-change table keys its rows on
	        			// the CQ state in column 0.
	        			addACMapping(syncStateName, acChangeStateList.getItemText(acChangeStateList.getSelectedIndex()), "on", acIndex);
	                }
	            });
	        vACContainerMap.add(this.acMapButton);
	        this.acMapButton.setWidth("70");
	        hACContainer.setCellVerticalAlignment(this.acMapButton,HasVerticalAlignment.ALIGN_MIDDLE);
	        this.acMapButton.setText(CQChangeAdapterUI.msgStr.labelMap());
		
		// cq to change mapping grid
	    this.acScrollPanel = new ScrollPanel();	      
        this.acScrollPanel.setWidth("800");
        mainPanel.add(acScrollPanel);
        this.acScrollPanel.setStyleName("ks-NavPanel");
        this.acScrollPanel.setHeight("140");
        
    	this.acMapTable = new FlexTable();
    	this.acMapTable.setCellSpacing(0);
    	this.acScrollPanel.setWidget(acMapTable);
    	this.acMapTable.setStyleName("ks-MapTable"); 
    	this.acMapTable.setWidth("800");
    	
	    // Nothing can be mapped before the state lists arrive. enableControls turns the pickers
	    // back on.
	    disableControls();
	}
    
    /**
     * Writes one row at caIndex: column 0 holds the Change state text, 1 the CQ state text, 2 a
     * sync check box and 3 a remove image. A Change state already present in column 0 is rejected
     * with an alert, so each Change state maps to at most one CQ state, while one CQ state may
     * appear on several rows.
     */
    private void addCAMapping(final String changeStateName, final String syncAdapterStateName, String syncState, int index) {
		// check for duplicate change state mapping
		for (int i = 0; i < this.caMapTable.getRowCount(); i++) {
    		// compareTo returning 0 means exact, case-sensitive text equality. "Open (s1)" is
    		// rejected if a row already reads "Open (s1)", but "open (s1)" would pass.
    		if (this.caMapTable.getText(i, 0).compareTo(changeStateName) == 0) { //This changeState is present in the mapping table
    			Window.alert(CQChangeAdapterUI.msgStr.unableToAddStateMapping(changeStateName));
    			return;
    		}
    	}    	

		CheckBox syncStateCheckBox = new CheckBox();
		// Only the exact string "on" checks the box. "off" or any other value leaves it unchecked.
		if (syncState.compareTo("on") == 0) {
	    	syncStateCheckBox.setValue(true);
	    } else {
	    	syncStateCheckBox.setValue(false);    		
	    }
	    	
	    Image removeButton = new Image();
	    removeButton.setUrl("images/clear.gif");
	    // The handler keeps the two texts rather than a row number, so removal finds the row by
	    // content even after earlier rows were deleted and the rows shifted up.
	    removeButton.addClickHandler(new ClickHandler() {
	    		public void onClick(ClickEvent event) {
	    			removeCAMap(changeStateName, syncAdapterStateName);
	    		}
	    });
	
		// We know we are good to go add the mapping
		if (this.caIndex % 2 == 0) {
			caMapTable.getRowFormatter().addStyleName(this.caIndex, "ks-MapTableAlt");
		}

	    // caIndex equals the current row count, so writing at that row appends a new last row to
	    // the FlexTable.
	    this.caMapTable.setText(this.caIndex, 0, changeStateName);
	    this.caMapTable.setText(this.caIndex, 1, syncAdapterStateName);
	    this.caMapTable.setWidget(this.caIndex, 2, syncStateCheckBox);
	    this.caMapTable.setWidget(this.caIndex, 3, removeButton);

	    this.caMapTable.getCellFormatter().setWidth(this.caIndex, 0, "200");
	    this.caMapTable.getCellFormatter().setWidth(this.caIndex, 1, "200");
	    this.caMapTable.getCellFormatter().setHorizontalAlignment(this.caIndex, 1, HasHorizontalAlignment.ALIGN_CENTER);
	    this.caMapTable.getCellFormatter().setWidth(this.caIndex, 2, "200");
	    this.caMapTable.getCellFormatter().setHorizontalAlignment(this.caIndex, 2, HasHorizontalAlignment.ALIGN_CENTER);
	    this.caMapTable.getCellFormatter().setWidth(this.caIndex, 3, "200");
	    this.caMapTable.getCellFormatter().setHorizontalAlignment(this.caIndex, 3, HasHorizontalAlignment.ALIGN_CENTER);
	
	    // Advancing the counter keeps it in step with the row count for the next add and for save.
	    this.caIndex++;
    }

    /**
     * Mirror of addCAMapping for the CQ-to-change table, with the columns swapped: column 0 holds
     * the CQ state and column 1 the Change state. The duplicate check is on the CQ state, so each
     * CQ state maps to at most one Change state.
     */
    private void addACMapping(final String syncAdapterStateName, final String changeStateName, String syncState, int index) {
    	// check for duplicate CQ->ChangeState mapping. No same CQ state can be mapped to a different change state. Raise an error if this is the case.
    	for (int i = 0; i < this.acMapTable.getRowCount(); i++) {
    		if (this.acMapTable.getText(i, 0).compareTo(syncAdapterStateName) == 0) { //This CQ state is present in the mapping table
    			Window.alert(CQChangeAdapterUI.msgStr.unableToAddStateMapping(syncAdapterStateName));
    			return;
    		}
    	}
		CheckBox syncStateCheckBox = new CheckBox();
		if (syncState.compareTo("on") == 0) {
	    		syncStateCheckBox.setValue(true);
	    } else {
	    	syncStateCheckBox.setValue(false);    		
	    }
	    	
	    Image removeButton = new Image();
	    removeButton.setUrl("images/clear.gif");
	    removeButton.addClickHandler(new ClickHandler() {
	    		public void onClick(ClickEvent event) {
	    			removeACMap(syncAdapterStateName, changeStateName);
	    		}
	    });

		// We know we are good to go add the mapping
		if (this.acIndex % 2 == 0) {
			acMapTable.getRowFormatter().addStyleName(this.acIndex, "ks-MapTableAlt");
		}
	    this.acMapTable.setText(this.acIndex, 0, syncAdapterStateName);
	    this.acMapTable.setText(this.acIndex, 1, changeStateName);
	    this.acMapTable.setWidget(this.acIndex, 2, syncStateCheckBox);
	    this.acMapTable.setWidget(this.acIndex, 3, removeButton);
	    this.acMapTable.getCellFormatter().setWidth(this.acIndex, 0, "200");
	    this.acMapTable.getCellFormatter().setWidth(this.acIndex, 1, "200");
	    this.acMapTable.getCellFormatter().setHorizontalAlignment(this.acIndex, 1, HasHorizontalAlignment.ALIGN_CENTER);
	    this.acMapTable.getCellFormatter().setWidth(this.acIndex, 2, "200");
	    this.acMapTable.getCellFormatter().setHorizontalAlignment(this.acIndex, 2, HasHorizontalAlignment.ALIGN_CENTER);
	    this.acMapTable.getCellFormatter().setWidth(this.acIndex, 3, "200");
	    this.acMapTable.getCellFormatter().setHorizontalAlignment(this.acIndex, 3, HasHorizontalAlignment.ALIGN_CENTER);
	    this.acIndex++;
    }

    /**
     * Asks for confirmation. On yes, it deletes the first row whose two columns equal the given
     * texts, steps caIndex back and restripes every row. On cancel, nothing changes.
     */
    private void removeCAMap(String changeStateName, String syncAdapterStateName) {
        
    	if (Window.confirm(CQChangeAdapterUI.msgStr.confirmRemoveStateMapping())) {
    		
    		// remove from flexTable
    		for (int i = 0; i < this.caMapTable.getRowCount(); i++) {
        		if (this.caMapTable.getText(i, 0).compareTo(changeStateName) == 0) {
        			if (this.caMapTable.getText(i, 1).compareTo(syncAdapterStateName) == 0) {
        				// One row at most is removed. addCAMapping never lets two rows share the
        				// same column 0 text.
        				this.caMapTable.removeRow(i);
        				break;
        			}
        		}
        	}
    		// Keeps caIndex equal to the row count, so the next add appends at the end and save
    		// does not read past the last row.
    		this.caIndex--;
    		//Refresh Zebra striped Rows.
    		for (int i = 0; i < this.caMapTable.getRowCount(); i++) {
    			this.caMapTable.getRowFormatter().removeStyleName(i, "ks-MapTable");
    			this.caMapTable.getRowFormatter().removeStyleName(i, "ks-MapTableAlt");
    			this.caMapTable.getRowFormatter().removeStyleName(i, "ks-MapTableAlt2");
    			if (i%2 == 0) {
    				this.caMapTable.getRowFormatter().addStyleName(i, "ks-MapTableAlt");
    			} else {
					this.caMapTable.getRowFormatter().addStyleName(i, "ks-MapTableAlt2");
    			}
    		}    		
    	}
    }

    /**
     * Mirror of removeCAMap for the CQ-to-change table: it matches column 0 against the CQ state
     * and column 1 against the Change state.
     */
    private void removeACMap(String syncAdapterStateName, String changeStateName) {
        
    	if (Window.confirm(CQChangeAdapterUI.msgStr.confirmRemoveStateMapping())) {
    		
    		// remove from flexTable
    		for (int i = 0; i < this.acMapTable.getRowCount(); i++) {
        		if (this.acMapTable.getText(i, 0).compareTo(syncAdapterStateName) == 0) {
        			if (this.acMapTable.getText(i, 1).compareTo(changeStateName) == 0) {
        				this.acMapTable.removeRow(i);
        				break;
        			}
        		}
        	}
    		// Same counter upkeep as removeCAMap, keeping acIndex equal to the table's row count.
    		this.acIndex--;
    		//Refresh Zebra striped Rows.
    		for (int i = 0; i < this.acMapTable.getRowCount(); i++) {
    			this.acMapTable.getRowFormatter().removeStyleName(i, "ks-MapTable");
    			this.acMapTable.getRowFormatter().removeStyleName(i, "ks-MapTableAlt");
    			this.acMapTable.getRowFormatter().removeStyleName(i, "ks-MapTableAlt2");
    			if (i%2 == 0) {
    				this.acMapTable.getRowFormatter().addStyleName(i, "ks-MapTableAlt");
    			} else {
					this.acMapTable.getRowFormatter().addStyleName(i, "ks-MapTableAlt2");
    			}
    		}    		
    	}
    }

    /**
     * Runs once for each state-list reply. The first reply only sets its flag. The reply that
     * completes the pair rebuilds all five list boxes from templateStateDefList and
     * adapterStateDefList, enables the pickers and unlocks save. Because each reply sets its own
     * flag, the two replies may arrive in either order.
     */
    public void enableControls(int stateListId) {
    	
		if (stateListId == getTemplateStatesListId) {
			this.getTemplateStatesListFlag = true;
		}
		if (stateListId == getAdapterStatesListId) {
			this.getAdapterStatesListFlag = true;
		}

		// When the template has no submit state, the id stays "", nothing in the loop matches, and
		// no item is explicitly selected in the submit-state list.
		ChangeGenericSyncTO templateObject = dataObject.getTemplateObject();
		String changeSubmitStateId = "";
		if (templateObject.getChangeSubmitState() != null)
			changeSubmitStateId = templateObject.getChangeSubmitState().getChangestate().getStateid();
		String syncSubmitStateId = "";
		if (templateObject.getAdapterSubmitState() != null)
			syncSubmitStateId = templateObject.getAdapterSubmitState().getSyncadapterstate().getStateid();
		
		if (this.getTemplateStatesListFlag && this.getAdapterStatesListFlag) {
			
			// Clearing first keeps entries from doubling when fillFields runs again and both
			// replies arrive a second time.
			caChangeStateList.clear();
			acChangeStateList.clear();
			caAdapterStateList.clear();
			acAdapterStateList.clear();
			this.ChangeSubmitStateList.clear();
			// Because NONE is item 0, template state i lands at item i+1. save treats index 0 as
			// "no submit state".
			this.ChangeSubmitStateList.addItem(this.NONE);

				for (int i = 0; i < templateStateDefList.size(); i++) {
					StateDefinitionsTO.StateDefinitionTO stateDefinitionTO = (StateDefinitionsTO.StateDefinitionTO)this.templateStateDefList.get(i);
					// Each item reads "name (id)". A state named Open with id s1 becomes "Open
					// (s1)", the text that addCAMapping compares and save splits.
					caChangeStateList.addItem(stateDefinitionTO.getStateName()+" ("+stateDefinitionTO.getStateId()+")");
					acChangeStateList.addItem(stateDefinitionTO.getStateName()+" ("+stateDefinitionTO.getStateId()+")");
					this.ChangeSubmitStateList.addItem(stateDefinitionTO.getStateName()+" ("+stateDefinitionTO.getStateId()+")");
					// Example: with template states [Draft (d1), Open (s1)] and submit id "s1",
					// the match is at i = 1, so item 2 is selected.
					if (changeSubmitStateId.compareTo(stateDefinitionTO.getStateId()) == 0) {
						this.ChangeSubmitStateList.setSelectedIndex(i+1);
					}
				}
			
			for (int i = 0; i < adapterStateDefList.size(); i++) {
				StateDefinitionsTO.StateDefinitionTO statedef = (StateDefinitionsTO.StateDefinitionTO)this.adapterStateDefList.get(i);
				caAdapterStateList.addItem(statedef.getStateName()+" ("+statedef.getStateId()+")");
				acAdapterStateList.addItem(statedef.getStateName()+" ("+statedef.getStateId()+")");
			}
					
			caChangeStateList.setEnabled(true);
			caAdapterStateList.setEnabled(true);
			acAdapterStateList.setEnabled(true);
			acChangeStateList.setEnabled(true);
			this.ChangeSubmitStateList.setEnabled(true);
			this.caMapButton.setEnabled(true);
			this.acMapButton.setEnabled(true);
			// From here on, save is allowed to run.
			this.isEnabled = true;
			uiPage.setStatus(CQChangeAdapterUI.msgStr.enterStateMappingConfig(),"statusidle");
			
			// Check for error conditions
			if (caChangeStateList == null || caChangeStateList.getItemCount() < 1 && !changeError) {
				Window.alert(CQChangeAdapterUI.msgStr.unableToLoginChange());
				changeError = true;
			}
			// Same check for the CQ side: an empty CQ list after loading raises the CQ login alert
			// once.
			if (caAdapterStateList == null || caAdapterStateList.getItemCount() < 1 && !cqError) {
				Window.alert(CQChangeAdapterUI.msgStr.unableToLoginCq());
				cqError = true;
			}
		}
	}
	
    /**
     * Turns off the five list boxes and both Map buttons. Check boxes and remove images already in
     * the tables stay active.
     */
    private void disableControls() {
		caChangeStateList.setEnabled(false);
		caAdapterStateList.setEnabled(false);
		acAdapterStateList.setEnabled(false);
		acChangeStateList.setEnabled(false);
		this.ChangeSubmitStateList.setEnabled(false);
		this.caMapButton.setEnabled(false);
		this.acMapButton.setEnabled(false);
	}
	
	/**
	 * Reloads the panel from dataObject. It resets the flags, disables the pickers, rebuilds both
	 * tables from the template's saved maps and then requests the Change and CQ state lists. It
	 * returns before either reply arrives, so the pickers stay disabled until enableControls has
	 * seen both.
	 */
	public void fillFields() {
        // With no data object, nothing is reset and no request is made.
        if (dataObject == null) {
        	return;
        }
        uiPage.setStatus(CQChangeAdapterUI.msgStr.loading(),"statusbusy");
        // Clearing both flags and isEnabled makes enableControls wait for two fresh replies and
        // blocks save in the meantime.
        getTemplateStatesListFlag = false;
        getAdapterStatesListFlag = false;
        isEnabled = false;
        disableControls();
        changeError = false;
        cqError = false;
        TLogicLinkTO linkObject = dataObject.getLinkObject();
        ChangeGenericSyncTO templateObject = dataObject.getTemplateObject();
        CQSyncAdapterTemplateTO adapterTemplateObject = dataObject.getAdapterTemplateObject();        	
        dataObject.getAdapterLinkObject();        	

        // The Change server settings come from the template, the Synergy database from the link
        // object and the CQ settings from the adapter template. All of them are passed to the two
        // state-list requests below.
        String changeServerName = templateObject.getChangeserver().getChangeservername();
        String changeServerUserId = templateObject.getChangeserver().getChangeserveruserid();
        String changeServerRole = templateObject.getChangeserver().getChangeserverrole();
        String changeServerPassword = templateObject.getChangeserver().getChangeserverpassword();
        String changeSynergyDb = linkObject.getSynergyDB();
        String connectionName = adapterTemplateObject.getCQserver().getConnectionName();
        String cqUserName = adapterTemplateObject.getCQserver().getCQserveruserid();
        String cqPassword = adapterTemplateObject.getCQserver().getCQserverpassword();
        String cqDbName = adapterTemplateObject.getCQserver().getCqDbName();
        
        List list = templateObject.getChangetosyncadapterstatemap().getStatemap();
        // Must come before the loops: it zeroes caIndex and acIndex, and it drops rows from an
        // earlier load that would otherwise trip the duplicate checks.
        this.clearTables();
        for (int i = 0; i < list.size(); i++) {
        	ChangeGenericSyncTO.ChangetosyncadapterstatemapTO.StatemapTO statemapTO = (ChangeGenericSyncTO.ChangetosyncadapterstatemapTO.StatemapTO)list.get(i);
        	String changeStateName = statemapTO.getChangestate().getStatename();
        	String changeStateId = statemapTO.getChangestate().getStateid();
        	String syncAdapterStateName = statemapTO.getSyncadapterstate().getStatename();
        	String syncAdapterStateId = statemapTO.getSyncadapterstate().getStateid();
        	String syncState = statemapTO.getSyncstate();
        	// Loaded rows use "name (id)" like the list items, so the duplicate check in
        	// addCAMapping also sees them. save() trims the name.
        	this.addCAMapping(changeStateName+" ("+changeStateId+")", syncAdapterStateName+" ("+syncAdapterStateId+")", syncState, this.caIndex);
        }
        
		list = templateObject.getSyncadaptertochangestatemap().getStatemap();
        for (int i = 0; i < list.size(); i++) {
        	ChangeGenericSyncTO.SyncadaptertochangestatemapTO.StatemapTO statemapTO = (ChangeGenericSyncTO.SyncadaptertochangestatemapTO.StatemapTO)list.get(i);
        	String changeStateName = statemapTO.getChangestate().getStatename();
        	String changeStateId = statemapTO.getChangestate().getStateid();
        	String syncAdapterStateName = statemapTO.getSyncadapterstate().getStatename();
        	String syncAdapterStateId = statemapTO.getSyncadapterstate().getStateid();
        	String syncState = statemapTO.getSyncstate();
        	// CQ-to-change rows get the same "name (id)" text, with the CQ state in column 0.
        	this.addACMapping(syncAdapterStateName+" ("+syncAdapterStateId+")", changeStateName+" ("+changeStateId+")", syncState, this.acIndex);
        }
        
		// New lists for each load. The same objects are passed to the requests here and later read
		// by enableControls.
		this.templateStateDefList = new ArrayList();
		this.getChangeStateDefList(changeServerName, changeSynergyDb, changeServerUserId, changeServerPassword, changeServerRole, this.templateStateDefList, getTemplateStatesListId);
		this.adapterStateDefList = new ArrayList();
		this.getCqStateDefList(connectionName, cqDbName, cqUserName, cqPassword, this.adapterStateDefList, getAdapterStatesListId);
	}
    
	/**
	 * Swaps in two new empty FlexTables rather than removing rows. This discards all old rows and
	 * their stripe styles at once, and resets both counters to match. The new tables are sized to
	 * 100% width.
	 */
	private void clearTables() {
		this.caMapTable= new FlexTable();
		this.caScrollPanel.setWidget(caMapTable);
		this.caMapTable.setCellSpacing(0);
		this.caMapTable.setStyleName("ks-MapTable"); 
		this.caMapTable.setWidth("100%");
		this.acMapTable= new FlexTable();
		this.acScrollPanel.setWidget(acMapTable);
		this.acMapTable.setCellSpacing(0);
		this.acMapTable.setStyleName("ks-MapTable");
		this.acMapTable.setWidth("100%");
		this.caIndex = 0;
		this.acIndex = 0;
	}
	
	/**
	 * Wraps the target list, a request name, the list id and this panel in a ServletCaller and
	 * passes it as the callback of the asynchronous getAllChangeStates call.
	 */
	private void getChangeStateDefList(String changeServerName, String changeSynergyDb, String changeServerUserId, String changeServerPassword, String changeServerRole, List templateStateDefList, int id) {
		ServletCaller servletCaller = new ServletCaller(templateStateDefList, "gettemplateobjectstateobject", id, this);
		
		ChangeAdapterServiceLocator.getChangeAdapterService().getAllChangeStates(changeServerName, changeSynergyDb, changeServerUserId, changeServerPassword, changeServerRole, servletCaller);
	}

	/**
	 * Same pattern for CQ states through getAllCqStates, using the CQ connection name, database
	 * and credentials.
	 */
	private void getCqStateDefList(String connectionName, String cqDbName, String cqUserName, String cqPassword, List adapterStateDefList, int id) {
		ServletCaller servletCaller = new ServletCaller(adapterStateDefList, "gettemplateobjectstateobject", id, this);

		ChangeAdapterServiceLocator.getChangeAdapterService().getAllCqStates(connectionName, cqDbName, cqUserName, cqPassword, servletCaller);
	}
	
	/**
	 * Rebuilds the submit states and both state maps on the template object from the current
	 * widgets, then sends it with updateTemplateId. It returns without effect until both state
	 * lists have loaded.
	 */
	public void save() {
		if (!this.isEnabled) {
			return;
		}
		this.updateTemplateFlag = false;
        uiPage.setStatus(CQChangeAdapterUI.msgStr.savingConfig(),"statusbusy");
        ChangeGenericSyncTO templateObject = dataObject.getTemplateObject();
        
        // change submit state
        ChangeGenericSyncTO.ChangesubmitstateTO changesubmitstateTO = null;
        ChangeGenericSyncTO.ChangesubmitstateTO.ChangestateTO changestateTO = new ChangeGenericSyncTO.ChangesubmitstateTO.ChangestateTO();
        // Index 0 (NONE) and -1 (no selection) both leave changesubmitstateTO null, which clears
        // the template's Change submit state.
        int index = this.ChangeSubmitStateList.getSelectedIndex();
        if (index > 0) { // first entry is NONE
        	String description = this.ChangeSubmitStateList.getItemText(index);
        	// For "Open (s1)", "(" is at 5 and ")" at 8, so the id is "s1" and the name is "Open
        	// ". The name keeps its trailing space here, because this one is not trimmed as the
        	// map rows are.
        	String stateId = description.substring(description.indexOf("(")+1, description.indexOf(")"));
        	String stateName = description.substring(0, description.indexOf("("));
        	changestateTO.setStateid(stateId);
        	changestateTO.setStatename(stateName);
        	changesubmitstateTO = new ChangeGenericSyncTO.ChangesubmitstateTO();
        	changesubmitstateTO.setChangestate(changestateTO);
        }
        // adapter submit state        
        ChangeGenericSyncTO.AdaptersubmitstateTO adaptersubmitstate = null;
               
       // The adapter submit state is always written with an empty id and name, replacing whatever
       // the template held.
       ChangeGenericSyncTO.AdaptersubmitstateTO.SyncadapterstateTO adaptersubmitstateTO = new ChangeGenericSyncTO.AdaptersubmitstateTO.SyncadapterstateTO();
        adaptersubmitstateTO.setStateid("");
        adaptersubmitstateTO.setStatename("");
        adaptersubmitstate = new ChangeGenericSyncTO.AdaptersubmitstateTO();
        adaptersubmitstate.setSyncadapterstate(adaptersubmitstateTO);
                
        // set the submit states
        templateObject.setChangeSubmitState(changesubmitstateTO);
        templateObject.setAdapterSubmitState(adaptersubmitstate);
        
        // A new map object is built on each save, so rows removed from the table disappear from
        // the template.
        ChangeGenericSyncTO.ChangetosyncadapterstatemapTO changetosyncadapterstatemapTO = new ChangeGenericSyncTO.ChangetosyncadapterstatemapTO();
        for (int i = 0; i < this.caIndex; i++) {
            ChangeGenericSyncTO.ChangetosyncadapterstatemapTO.StatemapTO statemapTO = new ChangeGenericSyncTO.ChangetosyncadapterstatemapTO.StatemapTO();
            ChangeGenericSyncTO.ChangetosyncadapterstatemapTO.StatemapTO.ChangestateTO changestatemapTO = new ChangeGenericSyncTO.ChangetosyncadapterstatemapTO.StatemapTO.ChangestateTO();
           	ChangeGenericSyncTO.ChangetosyncadapterstatemapTO.StatemapTO.SyncadapterstateTO adapterstatemapTO = new ChangeGenericSyncTO.ChangetosyncadapterstatemapTO.StatemapTO.SyncadapterstateTO();
        	
        	// Column 0 holds the Change state. trim removes the space that comes before "(" in the
        	// "name (id)" text.
        	String changeStateDescription = this.caMapTable.getText(i, 0);
        	String changeStateId = changeStateDescription.substring(changeStateDescription.indexOf("(")+1, changeStateDescription.indexOf(")"));
        	String changeStateName = changeStateDescription.substring(0, changeStateDescription.indexOf("("));        	
        	changeStateName = changeStateName.trim();
        	changestatemapTO.setStatename(changeStateName);
        	changestatemapTO.setStateid(changeStateId);
        	
        	String syncStateDescription = this.caMapTable.getText(i, 1);
        	String syncStateId = syncStateDescription.substring(syncStateDescription.indexOf("(")+1, syncStateDescription.indexOf(")"));
        	String syncStateName = syncStateDescription.substring(0, syncStateDescription.indexOf("("));        	
        	syncStateName = syncStateName.trim();
        	adapterstatemapTO.setStatename(syncStateName);
        	adapterstatemapTO.setStateid(syncStateId);
        	
        	statemapTO.setChangestate(changestatemapTO);
        	statemapTO.setSyncadapterstate(adapterstatemapTO);
        	
            // Column 2 holds the CheckBox that addCAMapping created. Its value is stored as "on"
            // or "off", the same strings that addCAMapping reads back on the next load.
            CheckBox cb = (CheckBox)this.caMapTable.getWidget(i, 2);
            if (cb.getValue()) {
            	statemapTO.setSyncstate("on");
            } else {
            	statemapTO.setSyncstate("off");
            }
            changetosyncadapterstatemapTO.getStatemap().add(statemapTO);
        }
        templateObject.setChangetosyncadapterstatemap(changetosyncadapterstatemapTO);
        
        ChangeGenericSyncTO.SyncadaptertochangestatemapTO syncadaptertochangestatemapTO = new ChangeGenericSyncTO.SyncadaptertochangestatemapTO();
        for (int i = 0; i < this.acIndex; i++) {
            ChangeGenericSyncTO.SyncadaptertochangestatemapTO.StatemapTO statemapTO = new ChangeGenericSyncTO.SyncadaptertochangestatemapTO.StatemapTO();
            ChangeGenericSyncTO.SyncadaptertochangestatemapTO.StatemapTO.ChangestateTO changestatemapTO = new ChangeGenericSyncTO.SyncadaptertochangestatemapTO.StatemapTO.ChangestateTO();
           	ChangeGenericSyncTO.SyncadaptertochangestatemapTO.StatemapTO.SyncadapterstateTO adapterstatemapTO = new ChangeGenericSyncTO.SyncadaptertochangestatemapTO.StatemapTO.SyncadapterstateTO();
        	
        	// This table stores its columns the other way round: the Change state is read from
        	// column 1 and the CQ state from column 0.
        	String changeStateDescription = this.acMapTable.getText(i, 1);
        	String changeStateId = changeStateDescription.substring(changeStateDescription.indexOf("(")+1, changeStateDescription.indexOf(")"));
        	String changeStateName = changeStateDescription.substring(0, changeStateDescription.indexOf("("));        	
        	changeStateName = changeStateName.trim();
        	changestatemapTO.setStatename(changeStateName);
        	changestatemapTO.setStateid(changeStateId);
        	
        	String syncStateDescription = this.acMapTable.getText(i, 0);
        	String syncStateId = syncStateDescription.substring(syncStateDescription.indexOf("(")+1, syncStateDescription.indexOf(")"));
        	String syncStateName = syncStateDescription.substring(0, syncStateDescription.indexOf("("));        	
        	syncStateName = syncStateName.trim();
        	adapterstatemapTO.setStatename(syncStateName);
        	adapterstatemapTO.setStateid(syncStateId);
        	
        	statemapTO.setChangestate(changestatemapTO);
        	statemapTO.setSyncadapterstate(adapterstatemapTO);
        	
            CheckBox cb = (CheckBox)this.acMapTable.getWidget(i, 2);
            if (cb.getValue()) {
            	statemapTO.setSyncstate("on");
            } else {
            	statemapTO.setSyncstate("off");
            }
            syncadaptertochangestatemapTO.getStatemap().add(statemapTO);
        }
        templateObject.setSyncadaptertochangestatemap(syncadaptertochangestatemapTO);
        
        // Sends the filled template with updateTemplateId. The success status is set later by
        // saveCompleted.
        this.updateTemplateObject(templateObject, updateTemplateId);
    }
	
	/**
	 * Sets the idle success status for whatever id it receives, without checking it.
	 */
	public void saveCompleted(int id) {
		uiPage.setStatus(CQChangeAdapterUI.msgStr.saveSuccessful(),"statusidle");
	}
}
