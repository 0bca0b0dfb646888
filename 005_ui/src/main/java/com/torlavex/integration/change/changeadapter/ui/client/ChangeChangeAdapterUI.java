package com.torlavex.integration.change.changeadapter.ui.client;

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
import com.torlavex.integration.change.changeadapter.ui.client.messageStrings.ChangeChangeMessageStrings;

/**
 * This is a maintopic class which is used
 * to communicate with different classes.
 * All main user interaction things are done here only.
 * It is entry point of client side code.
 */
public class ChangeChangeAdapterUI implements EntryPoint,
		ValueChangeHandler<String>, SelectionHandler<TreeItem>, OpenHandler<TreeItem> {

	/**
	 * Info of the currently shown panel
	 */
	private Panel.PanelInfo curInfo;

	/**
	 * PanelList - This maintains list of PanelInfo objects
	 */
	private PanelList pageList = new PanelList();

	/**
	 * This panel contains main panels
	 */
	public DockPanel panelContainer = new DockPanel();

	/**
	 * Html text displayed at top of each main panel
	 */
	private HTML description = new HTML();

	/**
	 * ScrollPanel which can have scrollbar if the contents
	 * goes beyond screen size
	 */
	private ScrollPanel contentPanel = new ScrollPanel();

	/**
	 * Dock panel which contains the layout panel,
	 * navigation buttons, status bar
	 */
	private DockPanel mainPanel = new DockPanel();

	/**
	 * Vertical panel where client can see descriptions and main panels
	 */
	private VerticalPanel bodyPanel = new VerticalPanel();

	/**
	 * currentPanel is a variable which is used to refer current selected main panel.
	 */
	public Panel curPanel;


	/**
	 * statusPanel is a horizontal panel which is used to display statusbar
	 */
	private HorizontalPanel statusPanel;

	/**
	 * statusBar is used to display information about main panel, client interaction
	 */
	private HTML statusBar;

	/**
	 * mainDockPanel is a main panel which is base panel for all widgets
	 */
	@SuppressWarnings("unused")
	private DockPanel mainDockPanel = new DockPanel();

	/**
	 * tree is a tree control which is used to navigate among different
	 * configured links
	 */
	private Tree tree;

	/**
	 * currentDataObject retains information about current selected link
	 */
	private CommonDataTO currentDataObject;

	/**
	 * Button used to save the configuration
	 */
	private Button saveButton;
	
	/**
	 * Button used to create new configuration
	 */
	private Button newButton;

	/**
	 * Button used to delete selected tree node
	 */
	private Button deleteButton;
	
	/**
	 * Status
	 */
	private String status;

	/**
	 * New sync name entered by user on the popup
	 */
	private static String newSyncName;
	
	private final String nodeImage = "images/_xml.gif";
	private final String loadingImage = "images/progress.gif";

	public static ChangeChangeMessageStrings msgStr = GWT.create(ChangeChangeMessageStrings.class);

	public Tree getTree()
	{
		return tree;
	}
	
	/**
	 * Placeholder child, so a link item shows an expand control before its children exist.
	 */
	private static class PendingItem extends TreeItem
	{
	    public PendingItem()
	    {
	        super(SafeHtmlUtils.fromTrustedString(ChangeChangeAdapterUI.msgStr.pleaseWait()));
	    }
	}

	private static class SyncNamePopup extends PopupPanel
	{
		TextBox textBox = new TextBox();
		
		public SyncNamePopup(final Tree inTree)
		{
			// true makes the popup auto-hide on an outside click. That close counts as auto-closed
			// and creates nothing.
			super(true);
			final VerticalPanel panel = new VerticalPanel();

			HTML html = new HTML();
			html.setWidth("100%");
			
			textBox.setWidth("302");
			textBox.setFocus(true);
			
			textBox.addKeyDownHandler(new KeyDownHandler() {
			     public void onKeyDown(KeyDownEvent event) {
			    	 // Key code 13 is Enter. Only Enter accepts the name; there is no OK button.
			    	 if (event.getNativeKeyCode() == 13){
			    		 	newSyncName = textBox.getText();
			    		 	newSyncName = newSyncName.trim();
			    		    // then its the Enter key
			    		    if(newSyncName == null || newSyncName.length() < 1)
			    		    {
			    		    	Window.alert(msgStr.enterValidSyncName());
			    		    	textBox.setFocus(true);
			    		    	return;
			    		    }
			    		    
			    		    // check for name validation
			    		    int itemCount = inTree.getItemCount();
			    		    if(itemCount > 0)
			    		    {
			    		    	for(int i = 0; i < itemCount; i++)
			    		    	{
			    		    		// Top-level item HTML starts with an image and a space, so
			    		    		// getText() has a leading space that trim() removes. The match
			    		    		// ignores case, so "Sync1" collides with " sync1". Only
			    		    		// top-level items are checked.
			    		    		if(inTree.getItem(i).getText().trim().toLowerCase().equals(newSyncName.toLowerCase()))
			    		    		{
			    		    			Window.alert(msgStr.syncNameAlreadyExist(newSyncName));
			    		    			textBox.setFocus(true);
			    		    			return;
			    		    		}
			    		    	}
			    		    }
			    		    // hide() closes the popup without auto-close, so the close handler
			    		    // creates the synchronizer. newSyncName stays set after a rejected
			    		    // name, so closing by clicking outside must not create it.
			    		    hide();
			    	 }
			     }
			});

			html.setHTML(msgStr.enterNewSync());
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

	/*
	 * On history changed, this show function gets called
	 */
	public void onValueChange(ValueChangeEvent<String> event) {

		// An unknown or empty token shows the "Link Settings" panel.
		Panel.PanelInfo info = pageList.find(event.getValue());
		if(info == null)
			info = pageList.find("Link Settings");
		show(info, false);
	}

	/**
	 * On history changed, this show function gets called
	 */
	public void onHistoryChanged(String token) {
		Panel.PanelInfo info = pageList.find(token);
		if(info == null)
			info = pageList.find("Link Settings");
		show(info, false);
	}

	/**
	 * This entry point method is defined in EntryPoint,
	 * This creates Application's GUI here
	 */
	public void onModuleLoad() {

		// Panels are registered first, and LinkSettings receives this page.
		loadPanels();
		panelContainer.setStyleName("ks-Panel");
		DockPanel dock2 = new DockPanel();

		bodyPanel.setSize("100%", "100%");
		statusPanel = new HorizontalPanel();
		statusPanel.setStyleName("ks-Status");
		dock2.add(statusPanel, DockPanel.NORTH);
		bodyPanel.add(description);
		bodyPanel.add(panelContainer);
		dock2.add(bodyPanel, DockPanel.CENTER);

		dock2.setHeight("610");
		dock2.setWidth("100%");
		panelContainer.setWidth("100%");
		description.setStyleName("ks-Info");

		final ScrollPanel treePanel = new ScrollPanel();
		contentPanel.add(dock2);

		contentPanel.setSize("99.5%", "99.5%");
		statusPanel.setSize("100%", "20");
		statusPanel.setVerticalAlignment(HorizontalPanel.ALIGN_MIDDLE);

		statusBar = new HTML(status);
		statusPanel.add(statusBar);
		statusBar.setStyleName("ks-Status");
		statusPanel.setCellHorizontalAlignment(statusBar,HorizontalPanel.ALIGN_LEFT);


		HorizontalPanel buttonPanel = new HorizontalPanel();
		buttonPanel.setHorizontalAlignment(HorizontalPanel.ALIGN_CENTER);
		buttonPanel.setStyleName("ks-ButtonArea");
		buttonPanel.setHeight("20");
		buttonPanel.setSpacing(2);
		buttonPanel.setWidth("100%");
		
		newButton = new Button("New", new ClickHandler() {
			public void onClick(ClickEvent event) {
				String tips = "";
				// Reset before each popup so a name from an earlier popup is never reused.
				// newSyncName is static and shared with the close handler.
				newSyncName = "";
				final SyncNamePopup popup = new SyncNamePopup(tree);
				Button b = (Button) event.getSource();
				if(b != null)
				{
					int absLeft = b.getAbsoluteLeft();
					int absTop = b.getAbsoluteTop();
					// adjust the top if it going out of the window
					if(absTop >= 75)
						popup.setPopupPosition(absLeft, absTop - 75);
					else
						popup.setPopupPosition(absLeft, absTop);
				}
				else
					popup.setPopupPosition(200,200);

				popup.setHeight("50");
				popup.setStyleName("ks-PopupPanel");

				popup.addCloseHandler(new CloseHandler<PopupPanel>() {
					@Override
					public void onClose(CloseEvent<PopupPanel> event) {
						// click event of new, register that tree item in the tree control
						if (newSyncName != null && newSyncName.length() >= 1 && !event.isAutoClosed())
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
		
		// The constructor text is replaced by the localized label below.
		deleteButton = new Button("New", new ClickHandler() {
			public void onClick(ClickEvent event) {
				if(curPanel == null || currentDataObject == null)
					return;
				
				if(Window.confirm(msgStr.confirmDelete(currentDataObject.getLinkObject().getLinkName())))
				{
					String fileName = currentDataObject.getLinkObject().getFile();
					delete(fileName);
				}
			}
		});
		deleteButton.setWidth("100");
		deleteButton.setText(msgStr.labelDelete());
		deleteButton.setStyleName("bng-layouts-Button");

		saveButton = new Button("Map", new ClickHandler() {
			public void onClick(ClickEvent event) {
				if (curPanel != null)
					curPanel.save();
			}
		});

		saveButton.setWidth("100");
		saveButton.setText(msgStr.labelSave());
		saveButton.setStyleName("bng-layouts-Button");
		
		// by default, disable the save and delete buttons
		saveButton.setEnabled(false);
		deleteButton.setEnabled(false);

		HorizontalPanel buttonRow = new HorizontalPanel();
		buttonRow.setSpacing(4);
		buttonRow.setWidth("312");
		
		buttonRow.add(newButton);
		buttonRow.add(deleteButton);
		buttonRow.add(saveButton);

		buttonPanel.add(buttonRow);
		mainPanel.add(buttonPanel, DockPanel.SOUTH);

		final HorizontalSplitPanel splitPanel = new HorizontalSplitPanel();
		treePanel.setHeight("99.5%");
		mainPanel.setSize("100%","100%");
		splitPanel.setLeftWidget(treePanel);
		splitPanel.setRightWidget(contentPanel);
		splitPanel.setSize("100%", "100%");
		// The tree column starts 150 px wide.
		splitPanel.setSplitPosition("150px");
		treePanel.setStyleName("borderstyleleft");
		contentPanel.setStyleName("borderstyleright");
		

		mainPanel.add(splitPanel, DockPanel.CENTER);
		mainPanel.setCellHeight(splitPanel, "100%");
		// Back/forward navigation and showFirst() tokens reach onValueChange from here.
		History.addValueChangeHandler(this);

		RootPanel rootPanel = RootPanel.get();
		rootPanel.setHeight("99%");
		rootPanel.setWidth("99.5%");
		rootPanel.add(mainPanel);
		mainPanel.setBorderWidth(1);
		tree = new Tree();
		tree.addOpenHandler(this);
		tree.addSelectionHandler(this);
		treePanel.add(tree);
		// Nothing is selected at start. A panel is shown only after a selection or a history
		// token.
		tree.setSelectedItem(null);
		tree.setFocus(true);
		// This must run last, because it uses the tree, the buttons and the status bar created
		// above.
		populateLinksTree();
	}

	// this function shows the specified panel
	public void show(Panel.PanelInfo info, boolean updateHistory) {
		
		// An unknown token falls back to "Link Settings" in the history handlers.
		this.curInfo = info;

		// The old panel is hidden and removed before a new instance replaces it.
		if (curPanel != null) {
			curPanel.onHide();
			panelContainer.remove(curPanel);
		}

		curPanel = info.getInstance();
		// Data and page are set, and fields filled, before the panel is added and onShow runs.
		curPanel.setDataObject(currentDataObject);
		curPanel.setUIPage(this);
		curPanel.fillFields();
		if(curPanel == null)
		{
			saveButton.setEnabled(false);
			deleteButton.setEnabled(false);
		}
		else
		{
			saveButton.setEnabled(true);
			deleteButton.setEnabled(true);	
		}
		if (description.getParent() == null)
			bodyPanel.insert(description, 0);
		description.setHTML(info.getDescription());
		// Callers that react to a history change pass false, so the token is not pushed again.
		if (updateHistory)
			com.google.gwt.user.client.History.newItem(info.getName());
		panelContainer.add(curPanel, DockPanel.CENTER);
		panelContainer.setCellWidth(curPanel, "100%");
		panelContainer.setCellHeight(curPanel, "100%");
		panelContainer.setCellVerticalAlignment(curPanel,DockPanel.ALIGN_TOP);
		panelContainer.setCellHorizontalAlignment(curPanel,DockPanel.ALIGN_LEFT);
		curPanel.onShow();
	}

	/**
	 * Pupulate all the panels and store them in the list in proper order
	 */
	protected void loadPanels() {
		pageList.addPanel(LinkSettings.init(this));
		pageList.addPanel(ChangeServer.init());
		pageList.addPanel(ChangeAdapterServer.init());
		pageList.addPanel(GeneralSettings.init());
		pageList.addPanel(DefaultValues.init());
		pageList.addPanel(StateMapping.init());
		pageList.addPanel(AttributeMapping.init());
	}
	
	@Override
	public void onSelection(SelectionEvent<TreeItem> event) {
		TreeItem ti = (TreeItem) event.getSelectedItem();
		if(ti == null)
		{
			return;
		}
		if (ti.getParentItem() != null)
		{
			// Child items have no data of their own. They use the parent link's object, which
			// matches where setTreeCurrentUserObject stores it.
			currentDataObject = (CommonDataTO) ti.getParentItem().getUserObject();
		}
		else
		{
			currentDataObject = (CommonDataTO) ti.getUserObject();
		}

		// The item text is used as a panel token. A top-level item's text is the link name, which
		// matches no panel, so it falls back to "Link Settings".
		onHistoryChanged(ti.getText());
	}	
	
    private void createItem(SyncTreeItems data)
    {
        data.item =new TreeItem(SafeHtmlUtils.fromTrustedString(data.text));
        data.item.setUserObject(data);
        // The name is escaped because it is placed inside HTML. A name with "<" or "&" then shows
        // as text.
        data.item.setHTML("<HTML><IMG SRC=\""+ nodeImage + "\" style=\"vertical-align:bottom;\" ALT=\"View Configuration\"> " +
                escapeHtml(data.text) + "</IMG></HTML>");
    }

    private static String escapeHtml(String s)
    {
        if (s == null)
            return null;
        // "&" must be replaced first, otherwise the "&" in "&lt;" would be escaped again. For
        // example, a<b&c becomes a&lt;b&amp;c. Null is returned unchanged.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
	
	@Override
	public void onOpen(OpenEvent<TreeItem> event) {
        TreeItem item = event.getTarget();
        TreeItem child=item.getChild(0);
        // replace the placeholder child with the real children on first open
        if(child instanceof PendingItem)
        {
            item.removeItem(child);
            SyncTreeItems parent=(SyncTreeItems) item.getUserObject();
            for(int i=0; i < parent.children.length; ++i)
            {
                createItem(parent.children[i]);
                item.addItem(parent.children[i].item);
            }
        }		
	}
	
	public void populateLinksTree() {
		
		if(curPanel == null)
		{
			saveButton.setEnabled(false);
			deleteButton.setEnabled(false);
		}
		else
		{
			saveButton.setEnabled(true);
			deleteButton.setEnabled(true);	
		}
		
    	// The tree is emptied before the asynchronous request. The idle status is set at once,
    	// without waiting for the reply.
    	tree.clear();
        ServletCaller caller = new ServletCaller(tree, "getlinkfiles", this);
		ChangeAdapterServiceLocator.getChangeAdapterService().getLinkFiles(caller);
		setStatus(msgStr.clickNewToCreate(), "statusidle");
	}
	
	private void createNew(String syncName)
	{
        ServletCaller caller = new ServletCaller("", "createnewsynchronizer", this);
		ChangeAdapterServiceLocator.getChangeAdapterService().createSynchronizer(syncName, caller);
	}

	private void delete(String fileName)
	{
		// drop the current panel before deleting the configuration
		if(curPanel != null)
		{ 
			curPanel.onHide();
			panelContainer.remove(curPanel);
			curPanel = null;
		}
		setStatus("", "");
		currentDataObject = null;
		panelContainer.clear();
		bodyPanel.remove(description);
        ServletCaller caller = new ServletCaller(fileName, "deletesynchronizer", this);
		ChangeAdapterServiceLocator.getChangeAdapterService().deleteSynchronizer(fileName, caller);
	}

	public void setTreeCurrentUserObject(CommonDataTO inObject) {
		currentDataObject = inObject;
		TreeItem ti;
		if (tree.getSelectedItem().getParentItem() != null)
		{
			ti = tree.getSelectedItem().getParentItem();
		}
		else
		{
			ti = tree.getSelectedItem();
		}
		// Always stored on the top-level item, because onSelection reads child data from the
		// parent. Requires a selected item.
		ti.setUserObject(inObject);
		ti.setHTML("<HTML><IMG SRC=\""+ nodeImage + "\" style=\"vertical-align:bottom;\" ALT=\"View Configuration\"> " +
				escapeHtml(inObject.getLinkObject().getLinkName()) + "</IMG></HTML>");
		tree.setSelectedItem(ti);
	}
	
	public void setStatus(String statusString, String styleName)
	{
		// The panel is cleared and rebuilt so the busy image comes before the text. styleName must
		// not be null, and "" shows no image.
		statusPanel.clear();
		status = statusString;
		statusBar.setText(status);
		// if style is busy, display animation like image too
		if(styleName.compareTo("statusbusy") == 0)
		{
			Image img = new Image(loadingImage);
			statusPanel.add(img);
		}
		
		statusPanel.add(statusBar);
	}
	
	public void showFirst()
	{
		String currentHistoryToken = History.getToken();
		// A token already in the URL wins over selecting the first link.
		if(currentHistoryToken.length() > 0)
		{
			onHistoryChanged(currentHistoryToken);
		}
		else if(tree.getItemCount() > 0)
		{
			TreeItem ti = tree.getItem(0);
			// Selecting the item fires the selection handler, which shows its panel.
			tree.setSelectedItem(ti);			
		}
	}
}
