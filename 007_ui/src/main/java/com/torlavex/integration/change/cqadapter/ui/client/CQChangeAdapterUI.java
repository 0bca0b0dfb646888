/*
 * Builds a GWT page that lists synchronizer link files in a tree on the left and shows one
 * settings page at a time on the right, with a description, a status bar and New, Delete and Save
 * buttons below. Tree selections and browser history tokens both end in show(), which swaps the
 * current page and hands it the shared currentDataObject. Server work (listing, creating and
 * deleting synchronizers) goes through the change adapter service with a ServletCaller that gets
 * an operation name and this object. onModuleLoad must run first, because every other method uses
 * the buttons, status bar and tree it creates.
 */
package com.torlavex.integration.change.cqadapter.ui.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.event.logical.shared.OpenEvent;
import com.google.gwt.event.logical.shared.OpenHandler;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.DockPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.HorizontalSplitPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Tree;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.torlavex.integration.change.cqadapter.ui.client.messageStrings.CqChangeMessageStrings;

public class CQChangeAdapterUI implements EntryPoint,ValueChangeHandler<String>, SelectionHandler<TreeItem>,OpenHandler<TreeItem>
{
	/**
	 * Info of the page now shown; set by show() and reset to null by delete().
	 */
	private Panel.PanelInfo   curInfo;
	/**
	 * Registry of every page, filled by loadPanels() and searched by token name; "Link Settings"
	 * is the fallback name when a token matches nothing.
	 */
	private PanelList 		  pageList = new PanelList();

	/*
	The panel for the actual content (right side)
	*/
	public DockPanel panelContainer = new DockPanel();

	/*
	A section for a description of the current page
	*/
	private HTML description = new HTML();

	private ScrollPanel			contentPanel   = new ScrollPanel();
    private DockPanel 			mainPanel  	   = new DockPanel();
    private VerticalPanel		bodyPanel 	   = new VerticalPanel();

    /**
     * Page now attached to panelContainer; null before the first show() and after delete(), and
     * the Delete and Save handlers check for that.
     */
    public 	Panel   curPanel;
    private HorizontalPanel statusPanel;
    private HTML 			statusBar;
 	private DockPanel mainDockPanel = new DockPanel();
 	private DockPanel bodyDockPanel;
 	private Tree tree;
 	/**
 	 * Data of the selected synchronizer, taken from the tree item's user object and passed to each
 	 * page in show().
 	 */
 	private CommonDataTO currentDataObject;

 	 /*
 	 They are kept here so we can disable them when a page doesn't support it
 	 */
 	private Button saveButton, newButton, deleteButton;

 	 /**
 	  * Last text given to setStatus(); it is still null when the status bar is built, because
 	  * setStatus() is called only after that.
 	  */
 	 private String status;

	 /**
	  * Static so the static popup's key handler and the New button's close handler share it; New
	  * resets it to "" so closing the popup without a valid Enter never creates anything.
	  */
	 private static String newSyncName;

	 /**
	  * Placeholder child that onOpen() recognizes by its type and replaces with the real children
	  * the first time a node opens.
	  */
	 private static class PendingItem extends TreeItem
	 {
		 public PendingItem()
		 {
			 super(SafeHtmlUtils.fromTrustedString(msgStr.pleaseWait()));
		 }
	 }

	 public Tree getTree()
	 {
		 return tree;
	 }

	 /**
	  * Auto-hiding popup that asks for a new synchronizer name; only a valid name followed by
	  * Enter closes it through hide() rather than auto-close.
	  */
	 private static class SyncNamePopup extends PopupPanel
	 {
		VerticalPanel panel;
		HTML html;
		TextBox textBox = new TextBox();

		public SyncNamePopup(final Tree inTree)
		{
			super(true);

			panel   = new VerticalPanel();
			html	= new HTML();

			html.setWidth("100%");
			textBox.setWidth("302");
			textBox.setFocus(true);
			/*
				When user presses enter, assume the popup is going to be killed
			*/
			textBox.addKeyDownHandler(new KeyDownHandler() {
				public void onKeyDown(KeyDownEvent ev)
				{
					// 13 is the Enter key
					if (ev.getNativeKeyCode() == 13)
					{
						// Whitespace-only input trims to empty and is rejected, so the popup stays
						// open with focus back in the box.
						newSyncName = textBox.getText();
						newSyncName = newSyncName.trim();
						if (newSyncName == null || newSyncName.length() < 1)
						{
							Window.alert(msgStr.enterValidSyncName());
							textBox.setFocus(true);
							return;
						}

						// Names are compared, case-insensitively and trimmed, with the tree's
						// top-level items only; for example "Sync1" is rejected when an item reads
						// " sync1 ".
						int count = inTree.getItemCount();

						if(count > 0)
						{
						    for(int i=0; i<count; i++)
						    {
						    	String itemText = inTree.getItem(i).getText();

						    	itemText = itemText.trim();

						        if(itemText.toLowerCase().equals(newSyncName.toLowerCase()))
						        {
						        	Window.alert(msgStr.enterDifferentSyncName(newSyncName));
						        	textBox.setFocus(true);
									return;
						        }
							 }
						}

						// A programmatic hide is not an auto-close, so the close handler below
						// goes on to call createNew().
						hide();
					}
				}
			});

			html.setHTML(msgStr.labelEnterNewSyncName());
			html.setStyleName("ks-layouts-PopupLabel");

			panel.add(html);
			panel.add(textBox);

			panel.setHorizontalAlignment(VerticalPanel.ALIGN_CENTER);
			panel.setVerticalAlignment(VerticalPanel.ALIGN_MIDDLE);

			setWidget(panel);
		}

		public void setFocus()
		{
			textBox.setFocus(true);
		}
	 }

	 /**
	  * History handler; show() is called with false, so showing a page from a history token never
	  * pushes another history entry.
	  */
	 public void onValueChange(ValueChangeEvent<String> event)
	 {
	     Panel.PanelInfo info = pageList.find(event.getValue());

	     if (info == null)
	     {
	         info = pageList.find("Link Settings");
	     }

	     show(info, false);
	 }

	 /**
	  * Also called directly with a tree item's text; a top-level item's text is a synchronizer
	  * name, not a page name, so it falls back to "Link Settings".
	  */
	 public void onHistoryChanged(String historyToken)
	 {
		// Find the panel for the given token.

		Panel.PanelInfo info = pageList.find(historyToken);

		if (info == null)
		{
			// The given token does not exist; default to the main page.

			info = pageList.find("Link Settings");
		}

		show(info, false);
	}

   /**
	* This is the entry point method.
	*/
   public void onModuleLoad()
	{
	    // Pages are registered first so that token lookups can find them once history events
	    // arrive.
	    loadPanels();
	    panelContainer.setStyleName("ks-Panel");

	    bodyDockPanel = new DockPanel();
	    bodyPanel.setSize("100%", "100%");

	   	statusPanel = new HorizontalPanel();
	   	statusPanel.setStyleName("ks-Status");
	   	bodyDockPanel.add(statusPanel, DockPanel.NORTH);


	   	// Add the description, which is blank for now..
	    bodyPanel.add(description);
	    bodyPanel.add(panelContainer);

	    bodyDockPanel.add(bodyPanel, DockPanel.CENTER);
	    bodyDockPanel.setHeight("610");
	    bodyDockPanel.setWidth("100%");
		panelContainer.setWidth("100%");
	    description.setStyleName("ks-Info");

	    ScrollPanel leftPanel = new ScrollPanel();

		// Show our body in the content panel.
	    contentPanel.add(bodyDockPanel);
	    contentPanel.setSize("99.5%", "99.5%");

        statusPanel.setSize("100%", "20");
        statusPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        statusBar = new HTML(status);
        statusPanel.add(statusBar);
		statusBar.setStyleName("ks-Status");
		statusPanel.setCellHorizontalAlignment(statusBar, HasHorizontalAlignment.ALIGN_LEFT);
		// Needs statusPanel and statusBar, so it must come after they are built.
		setStatus(msgStr.clickNewToCreateNewSync(),"statusidle");

        HorizontalPanel buttonArea = new HorizontalPanel();
        buttonArea.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
        buttonArea.setStyleName("ks-ButtonArea");
        buttonArea.setHeight("20");
        buttonArea.setSpacing(2);
        buttonArea.setWidth("100%");

        // New Button
        newButton = new Button(msgStr.labelNew(), new ClickHandler()
        {
	        public void onClick(ClickEvent event)
	        {
	        	newSyncName = "";
	        	SyncNamePopup popup = new SyncNamePopup(tree);

				Button	button	= (Button)event.getSource();

				if (button != null)
				{
					int left = button.getAbsoluteLeft();
					int top	 = button.getAbsoluteTop();

					// Places the popup 75 px above the button when there is room; for example a
					// button at top 500 puts the popup at 425, and one at top 40 puts it at 40.
					if (top >= 75)
					{
	        			popup.setPopupPosition(left, top-75);
					}
					else
					{
						popup.setPopupPosition(left, top);
					}
				}
				else
				{
	        		popup.setPopupPosition(200, 200);
				}
	        	popup.setHeight("50");
	        	popup.setStyleName("ks-PopupPanel");

	        	popup.addCloseHandler(new CloseHandler<PopupPanel>()
	        	{
	        		public void onClose(CloseEvent<PopupPanel>event)
	        		{
	        			// An empty name or a click outside the popup (auto-close) ends without any
	        			// server call.
	        			if (newSyncName == null || newSyncName.length() < 1 || event.isAutoClosed())
	        			{
	        				return;
	        			}

	        		   	createNew(newSyncName);
	        		}
	        	});

				popup.show();
	        	popup.setFocus();
	        }
        });

	newButton.setWidth("100");
	newButton.setText(msgStr.labelNew());
	newButton.setStyleName("bng-layouts-Button");

	// Delete Button
	deleteButton = new Button("New", new ClickHandler()
    {
        public void onClick(ClickEvent event)
        {
	    	// Deletes by the link object's file, after confirming with the user by its link name.
	    	if (curPanel == null || currentDataObject == null)
	    	{
	    		return;
	    	}
	    	else if (Window.confirm(msgStr.confirmDelete(currentDataObject.linkObject.getLinkName())))
		    {
	    		String file = currentDataObject.linkObject.getFile();
	    		delete(file);
		    }
        }
    });

	deleteButton.setWidth("100");
	deleteButton.setText(msgStr.labelDelete());
	deleteButton.setStyleName("bng-layouts-Button");
	// Save Button
	saveButton = new Button("Map", new ClickHandler()
    {
        public void onClick(ClickEvent event)
        {
        	// Saving is left to the current page.
        	if (curPanel != null)
		   	{
		    	curPanel.save();
		   	}
        }
    });

	saveButton.setWidth("100");
	saveButton.setText(msgStr.labelSave());
	saveButton.setStyleName("bng-layouts-Button");
	// Both stay disabled until a page is shown.
	saveButton.setEnabled(false);
	deleteButton.setEnabled(false);

	HorizontalPanel buttonRow = new HorizontalPanel();
	buttonRow.setSpacing(4);
	buttonRow.setWidth("312");
	buttonRow.add(newButton);
	buttonRow.add(deleteButton);
	buttonRow.add(saveButton);
	buttonArea.add(buttonRow);
	mainPanel.add(buttonArea, DockPanel.SOUTH);

	HorizontalSplitPanel splitPanel = new HorizontalSplitPanel();
	leftPanel.setHeight("99.5%");
	mainPanel.setSize("100%", "100%");
	splitPanel.setLeftWidget(leftPanel);
	splitPanel.setRightWidget(contentPanel);
	splitPanel.setSize("100%", "100%");
	splitPanel.setSplitPosition("150px");
	leftPanel.setStyleName("borderstyleleft");
	contentPanel.setStyleName("borderstyleright");

	// Add the split panel to the center of the main panel.
	mainPanel.add(splitPanel, DockPanel.CENTER);
	mainPanel.setCellHeight(splitPanel, "100%");

	// From here on, browser back and forward reach onValueChange().
	History.addValueChangeHandler(this);

	RootPanel rootPanel = RootPanel.get();

	rootPanel.setHeight("99.5%");
	rootPanel.setWidth("99.5%");

	// Add the master panel to the root panel.
	rootPanel.add(mainPanel);
	mainPanel.setBorderWidth(1);

	// The tree is created after the buttons because populateLinksTree() reads curPanel and enables
	// or disables them.
	tree = new Tree();
	tree.addOpenHandler(this);
	tree.addSelectionHandler(this);
	leftPanel.add(tree);
	tree.setSelectedItem(null);
	tree.setFocus(true);

	// Populate tree with the configured link files
	populateLinksTree();
	}

  	/**
  	 * Order matters: the old page is hidden and removed, then the new instance gets the data
  	 * object and this UI and fills its fields before it is attached and told onShow(); fToken
  	 * decides whether a history entry is added.
  	 */
  	public void show(Panel.PanelInfo info, boolean fToken)
  	{
		curInfo = info;

        if (curPanel != null)
        {
        	curPanel.onHide();
        	panelContainer.remove(curPanel);
    	}

        curPanel = info.getInstance();

        curPanel.setDataObject(currentDataObject);
        curPanel.setUIPage(this);
        curPanel.fillFields();

		if (curPanel == null)
		{
			saveButton.setEnabled(false);
			deleteButton.setEnabled(false);
		}
		else
		{
			saveButton.setEnabled(true);
			deleteButton.setEnabled(true);
		}

        description.setHTML(info.getDescription());

        // Add it to the history if the flag is true.

        if (fToken)
        {
            History.newItem(info.getName());
        }

        panelContainer.add(curPanel, DockPanel.CENTER);
        panelContainer.setCellWidth(curPanel, "100%");
        panelContainer.setCellHeight(curPanel, "100%");
        panelContainer.setCellVerticalAlignment(curPanel, DockPanel.ALIGN_TOP);
        panelContainer.setCellHorizontalAlignment(curPanel, DockPanel.ALIGN_LEFT);
        curPanel.onShow();
    }

  	/**
  	 * Registration order; only the LinkSettings page receives this UI object at init.
  	 */
  	protected void loadPanels()
	{
  		pageList.addPanel(LinkSettings.init(this));
  		pageList.addPanel(ChangeServer.init());
  		pageList.addPanel(ChangeAdapterServer.init());
  		pageList.addPanel(GeneralSettings.init());
  		pageList.addPanel(DefaultValues.init());
  		pageList.addPanel(StateMapping.init());
  		pageList.addPanel(AttributeMapping.init());
  	}

/*
 * Action to perform when user clicks on the Sync Name under the tree .
 */
  	 @SuppressWarnings("unchecked")
	 public void onSelection(SelectionEvent<TreeItem> event)
	 {
  		 // A child item uses its parent's user object, so every page under one synchronizer shares
  		 // one data object, and the item's text picks the page.
  		 TreeItem selectedItem  = (TreeItem) event.getSelectedItem() ;
  		 if(selectedItem == null)
  		 {
  			 return;
  		 }

  		 CommonDataTO treeObject = null;

  		 if(selectedItem.getParentItem() != null)
  		 {
  			treeObject = (CommonDataTO)selectedItem.getParentItem().getUserObject();
  		 }
  		 else
  		 {
  			treeObject = (CommonDataTO)selectedItem.getUserObject();
  		 }

  		 currentDataObject = (CommonDataTO)treeObject;
  		 onHistoryChanged(selectedItem.getText());
	 }

	 @SuppressWarnings("unchecked")
	 private void createItem(SyncTreeItems items)
	 {
		 // The item keeps its SyncTreeItems as user object, and its label is replaced by the node
		 // icon followed by the HTML-escaped text.
		 items.item = new TreeItem(SafeHtmlUtils.fromTrustedString(items.text));
		 items.item.setUserObject(items);
	 	 String img = nodeImage;
	 	 items.item.setHTML("<HTML><IMG SRC=\"" + img + "\" style=\"vertical-align:bottom;\" ALT=\"View Configuration\"> " + SafeHtmlUtils.htmlEscape(String.valueOf(items.text)) + "</IMG></HTML>");
	 }

	 /*
	  * Replace the pending placeholder with the real child items when a node is opened.
      */
	 @SuppressWarnings("unchecked")
	 public void onOpen(OpenEvent<TreeItem> event)
	 {
 		 // Children are built only when the first child is still the placeholder, so reopening a
 		 // node does not rebuild them.
 		 TreeItem item  = (TreeItem) event.getTarget();

 		 TreeItem child = item.getChild(0);

		 if (child instanceof PendingItem)
		 {
	         item.removeItem(child);
	         SyncTreeItems tI = (SyncTreeItems) item.getUserObject();

	         int count = tI.children.length;

	         for (int i=0; i<count; i++)
	         {
	        	 createItem(tI.children[i]);
	        	 item.addItem(tI.children[i].item);
	         }
	     }
	}

  	 /*
  	  * Populate tree with the configured link files
  	  */
	 public void populateLinksTree()
	 {
		// Button state follows whether a page is shown; the tree is then emptied and refilled when
		// the asynchronous getLinkFiles call answers through ServletCaller.
		if (curPanel == null)
		{
			saveButton.setEnabled(false);
			deleteButton.setEnabled(false);
		}
		else
		{
			saveButton.setEnabled(true);
			deleteButton.setEnabled(true);
		}

		tree.clear();
		ServletCaller sc = new ServletCaller(tree, "getlinkfiles", this);
		ChangeAdapterServiceLocator.getChangeAdapterService().getLinkFiles(sc);
	 }

	 private void createNew(String newSyncName)
	 {
		 // The result of the create call is handled by ServletCaller under the
		 // "createnewsynchronizer" operation.
		 ServletCaller sc = new ServletCaller("", "createnewsynchronizer", this);
         ChangeAdapterServiceLocator.getChangeAdapterService().createSynchronizer(newSyncName, sc);
	 }

	 private void delete(String fileName)
	 {
		 // The page, description, status and data object are all cleared before the asynchronous
		 // delete call, so nothing shown still points at the deleted file.
		 panelContainer.remove(curPanel);

    	 if (curPanel != null)
         {
    		 curPanel = null;
         }

    	 description.setHTML("");
    	 curInfo = null;
    	 setStatus("","");
    	 currentDataObject = null;

		 ServletCaller sc = new ServletCaller(fileName, "deletesynchronizer", this);
         ChangeAdapterServiceLocator.getChangeAdapterService().deleteSynchronizer(fileName, sc);
	 }

	 @SuppressWarnings("unchecked")
	 public void setTreeCurrentUserObject(CommonDataTO object)
	 {
		 currentDataObject = (CommonDataTO) object;

		 TreeItem item = null;

		 if(tree.getSelectedItem().getParentItem() != null)
		 {
			 item = (TreeItem)tree.getSelectedItem().getParentItem();
		 }
		 else
		 {
			item = (TreeItem)tree.getSelectedItem();
		 }

	    item.setUserObject(object);
	    String img = nodeImage ;
	    item.setHTML("<HTML><IMG SRC=\"" + img + "\" style=\"vertical-align:bottom;\" ALT=\"View Configuration\"> " + SafeHtmlUtils.htmlEscape(String.valueOf(currentDataObject.getLinkObject().getLinkName())) + "</IMG></HTML>");
	    tree.setSelectedItem(item);
	}

	/**
	 * Rebuilds the status row: a progress image goes before the text only for "statusbusy";
	 * statType must not be null.
	 */
	public void setStatus(String stat,String statType)
	{
		statusPanel.clear();
	    status = stat;
	    statusBar.setText(status);

	    if(statType.compareTo("statusbusy")== 0)
	    	  {
 		    	 statusPanel.add(new Image(loadingImage));
 		    	 }
	     statusPanel.add(statusBar);
	}

	/**
	 * Icon placed before each synchronizer name in the tree.
	 */
	private final String nodeImage = "images/_xml.gif";
	private final String loadingImage = "images/progress.gif" ;

	/**
	 * Static so the static nested classes can use the localized strings.
	 */
	public static CqChangeMessageStrings msgStr = (CqChangeMessageStrings) GWT
			.create(CqChangeMessageStrings.class);

	/*
	 * Show the panel for the current history token, or select the first item in the tree.
	 */
    public void showFirst()
	{
    	// A non-empty token shows its page; without one the first tree item is selected, and an
    	// empty tree leaves the view unchanged.
    	String history=History.getToken();
    	if (history.length() > 0)
	        {
	          onHistoryChanged(history);
	        }
  		  else if(tree.getItemCount()>0)
  		  {
  		  TreeItem treeItem = tree.getItem(0);
  		  tree.setSelectedItem(treeItem);
  		  }
  		}
}
