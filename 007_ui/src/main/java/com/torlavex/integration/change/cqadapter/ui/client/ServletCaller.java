/*
 * Receives replies from the change adapter service and writes them into the widget, list or panel
 * it was built for. Each instance serves one call: a constructor stores the action string and the
 * target that action needs, the service then calls onSuccess or onFailure once, and onSuccess
 * picks a handler by comparing the action string. Most handlers fill a ListBox, a suggest oracle,
 * the tree or a List, then call panel.enableControls(id) when a panel was given. Loading link
 * files starts more calls: each file name sends a new request, and its reply, under
 * "getlinkobjectwithtree", adds one configuration node to the shared tree.
 */
package com.torlavex.integration.change.cqadapter.ui.client;

import com.google.gwt.user.client.Window;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.MultiWordSuggestOracle;
import com.google.gwt.user.client.ui.PasswordTextBox;
import com.google.gwt.user.client.ui.SuggestBox;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Tree;
import com.google.gwt.user.client.ui.TreeItem;

import java.util.List;

public class ServletCaller implements AsyncCallback {
	
	/**
	 * Tree that "getlinkobjectwithtree" replies are added to; it is passed unchanged to each new
	 * caller made in handleGetLinkFiles.
	 */
	private Tree tree;
	/**
	 * Selects the handler in handleOnSuccess; the match is exact and case-sensitive, and an
	 * unknown value makes a successful reply do nothing.
	 */
	private String actionID;
	/**
	 * Target of the file, role, database, record type, modify action, attribute and state
	 * handlers; they use it without a null check, so the caller must be built with a ListBox
	 * constructor for those actions.
	 */
	private ListBox listBox;
	private TextBox textBox;
	private PasswordTextBox passwordBox;
	private CheckBox checkBox;
	private HTML html;
	private SuggestBox suggestBox;
	private ChangeGenericSyncTO templateObject;
	private TLogicLinkTO linkObject;
	private CQSyncAdapterTemplateTO adapterTemplateObject;
	private CQSyncAdapterLinkTO adapterLinkObject;
	private AttributeDefinitionsTO attrs;
	/**
	 * List owned by the caller; attribute and state object replies are appended to it in place, so
	 * the caller sees them through its own reference.
	 */
	private List list;
	/**
	 * Passed back to the panel's enableControls and saveCompleted; it stays zero when a
	 * constructor without an id is used.
	 */
	private int id;
	/**
	 * Optional; each handler that uses it checks for null first, so callers built without a panel
	 * simply skip those calls.
	 */
	private Panel panel;
	private String text;
	
	/**
	 * Main UI, used to show the first configuration and to rebuild the links tree after a create
	 * or delete; when null, those steps are skipped.
	 */
	private CQChangeAdapterUI changeChangeAdapterUI;
	/**
	 * Replaced by the reply of "updatedataobject" before it is handed to the panel.
	 */
	private CommonDataTO dataObject;
	
	/**
	 * When true, failures whose message looks like a server error page are dropped without an
	 * alert.
	 */
	boolean timedOut = false;
	
    /**
     * Used for "getlinkfiles": the tree and the UI are kept so that handleGetLinkFiles can hand
     * them to each new caller.
     */
    public ServletCaller(Tree tree, String actionID, CQChangeAdapterUI changeChangeAdapterUI)
    {
        this.tree = tree;
        this.actionID = actionID;
        this.changeChangeAdapterUI = changeChangeAdapterUI;
    }
    
    public ServletCaller(ListBox listBox, String actionID)
    {
        this.listBox = listBox;
        this.actionID = actionID;
    }
    
    public ServletCaller(List list, String actionID)
    {
        this.list = list;
        this.actionID = actionID;
    }
    
    /**
     * Like the other constructors, this sets actionID and one target; the id and panel let the
     * handler re-enable that panel's controls or report a finished save.
     */
    public ServletCaller(CommonDataTO dataObject, String actionID,int id, Panel panel)
    {
        this.dataObject = dataObject;
        this.actionID = actionID;
        this.id = id;
        this.panel = panel;
    }
    
    public ServletCaller(TLogicLinkTO linkObject, String actionID,int id, Panel panel)
    {
        this.linkObject = linkObject;
        this.actionID = actionID;
        this.id = id;
        this.panel = panel;
    }
    
    public ServletCaller(String text, String actionID, CQChangeAdapterUI changeChangeAdapterUI)
    {
        this.text = text;
        this.actionID = actionID;
        this.changeChangeAdapterUI = changeChangeAdapterUI;
    }
    
    public ServletCaller(ListBox listBox, String actionID,int id, Panel panel)
    {
        this.listBox = listBox;
        this.actionID = actionID;
        this.id = id;
        this.panel = panel;
    }
    
    public ServletCaller(SuggestBox suggestBox, String actionID,int id, Panel panel)
    {
        this.suggestBox = suggestBox;
        this.actionID = actionID;
        this.id = id;
        this.panel = panel;
    }
    
    public ServletCaller(List list, String actionID,int id, Panel panel)
    {
        this.list = list;
        this.actionID = actionID;
        this.id = id;
        this.panel = panel;
    }
    
    public ServletCaller(TextBox textBox, String actionID)
    {
        this.textBox = textBox;
        this.actionID = actionID;
    }
    
    public ServletCaller(CheckBox checkBox, String actionID)
    {
        this.checkBox = checkBox;
        this.actionID = actionID;
    }
    
    public ServletCaller(PasswordTextBox passwordBox, String actionID)
    {
        this.passwordBox = passwordBox;
        this.actionID = actionID;
    }
    
    public ServletCaller(HTML html, String actionID)
    {
        this.html = html;
        this.actionID = actionID;
    }
    
    public ServletCaller(ChangeGenericSyncTO templateObject, String actionID)
    {
        this.templateObject = templateObject;
        this.actionID = actionID;
    }
    
    public ServletCaller(ChangeGenericSyncTO templateObject, String actionID,int id, Panel panel)
    {
        this.templateObject = templateObject;
        this.actionID = actionID;
        this.id = id;
        this.panel = panel;
    }
    
    public ServletCaller(TLogicLinkTO linkObject, String actionID)
    {
        this.linkObject = linkObject;
        this.actionID = actionID;
    }
    
    public ServletCaller(CQSyncAdapterLinkTO adapterLinkObject, String actionID)
    {
        this.adapterLinkObject = adapterLinkObject;
        this.actionID = actionID;
    }
    
    public ServletCaller(CQSyncAdapterLinkTO adapterLinkObject, String actionID,int id, Panel panel)
    {
        this.adapterLinkObject = adapterLinkObject;
        this.actionID = actionID;
        this.id = id;
        this.panel = panel;
    }
    
    public ServletCaller(CQSyncAdapterTemplateTO adapterTemplateObject, String actionID)
    {
        this.adapterTemplateObject = adapterTemplateObject;
        this.actionID = actionID;
    }
    
    public ServletCaller(CQSyncAdapterTemplateTO adapterTemplateObject, String actionID,int id, Panel panel)
    {
        this.adapterTemplateObject = adapterTemplateObject;
        this.actionID = actionID;
        this.id = id;
        this.panel = panel;
    }

	/**
	 * Called once by GWT RPC with the deserialized reply; the reply's type depends on actionID,
	 * and each handler casts it to what it expects.
	 */
	public void onSuccess(Object o)
	{
		handleOnSuccess(o);
	}
    
	
	/**
	 * JSNI body: reloads the host page through $wnd, the browser window rather than the window of
	 * the GWT frame.
	 */
	private native void reload() /*-{
		$wnd.location.reload();
	}-*/;
	
    /**
     * A message containing either marker text is treated as an error page made by the server and
     * reported as an expired session; any other failure, including one with a null message, is
     * shown as the call-failed text followed by the exception's toString.
     */
    public void onFailure(Throwable x)
    {
        String message = x.getMessage();
		if(message != null && (message.indexOf("Tomcat Server") >= 0 || message.indexOf("<HTML>")>= 0)){
			if(timedOut){
			
			}else{
				Window.alert(CQChangeAdapterUI.msgStr.sessionTimeOut());
			}
		}else{
		
        	Window.alert(CQChangeAdapterUI.msgStr.callFailed() + x.toString());
       	}
    }
    
    /**
     * Tree item showing the localized please-wait text; the text is passed as trusted HTML, so
     * markup in the message is rendered, not escaped.
     */
    private static class PendingItem extends TreeItem
    {
        public PendingItem()
        {
            super(SafeHtmlUtils.fromTrustedString(CQChangeAdapterUI.msgStr.pleaseWait()));
        }
    }
    
    /**
     * Maps each action string to its handler; the four update actions share handleUpdatePage,
     * which treats an empty reply as success and any other text as an error.
     */
    private void handleOnSuccess(Object o) {
		if (actionID.compareTo("getlinkfiles") == 0) {
			handleGetLinkFiles(o);
        } else if (actionID.compareTo("getlinkobjectwithtree") == 0) {
			handleGetLinkObjectWithTree(o);
        } else if (actionID.compareTo("getlinkobject") == 0) {
			handleGetLinkObject(o);
        } else if (actionID.compareTo("getadapterlinkfiles") == 0) {
			handleGetAdapterLinkFiles(o);
        } else if (actionID.compareTo("getadaptertemplatefiles") == 0) {
			handleGetAdapterTemplateFiles(o);
        } else if (actionID.compareTo("gettemplatefiles") == 0) {
			handleGetTemplateFiles(o);
        } else if (actionID.compareTo("gettemplateobjectuserroles") == 0) {
			handleGetTemplateObjectUserRoles(o);
        } else if (actionID.compareTo("gettemplateobjectmodifyaction") == 0) {
			handleGetTemplateObjectModifyActions(o);
        } else if (actionID.compareTo("gettemplateobjectdatabases") == 0) {
			handleGetTemplateObjectDatabases(o);
        } else if (actionID.compareTo("getadaptertemplateobjectdatabases") == 0) {
			handleGetAdapterTemplateObjectDatabases(o);
        } else if (actionID.compareTo("gettemplateobjectrecordtypes") == 0) {
			handleGetTemplateObjectRecordTypes(o);
        } else if (actionID.compareTo("gettemplateobjectqueries") == 0) {
			handleGetTemplateObjectQueries(o);
        } else if (actionID.compareTo("gettemplateobjectallattributes") == 0) {
			handleGetTemplateObjectAllAttributes(o);
        } else if (actionID.compareTo("gettemplateobjectallstates") == 0) {
			handleGetTemplateObjectAllStates(o);	
        } else if (actionID.compareTo("updatelinkobject") == 0) {
			handleUpdatePage(o);	
        } else if (actionID.compareTo("updateadapterlinkobject") == 0) {
			handleUpdatePage(o);	
        } else if (actionID.compareTo("updatetemplateobject") == 0) {
			handleUpdatePage(o);	
        } else if (actionID.compareTo("gettemplateobjectattrobject") == 0) {
			handleGetAttrObject(o);	
        } else if (actionID.compareTo("updateadaptertemplateobject") == 0) {
			handleUpdatePage(o);	
        } else if (actionID.compareTo("gettemplateobjectstateobject") == 0) {
			handleGetStateObject(o);	
        } else if (actionID.compareTo("createnewsynchronizer") == 0) {
			handleCreateNewSynchronizer(o);
        } else if (actionID.compareTo("deletesynchronizer") == 0) {
			handleDeleteSynchronizer(o);
        } else if (actionID.compareTo("updatedataobject") == 0) {
			handleUpdateDataObject(o);
		}
		
	}
	
	/**
	 * Expects a String array of link file names. A null or empty array does nothing; otherwise one
	 * getCommonDataObject request goes out per name, and each reply is handled on its own, so tree
	 * nodes appear in the order the replies arrive.
	 */
	private void handleGetLinkFiles (Object vect) {
		String[] linkFiles = (String[])vect;
	
		if(linkFiles!=null && linkFiles.length > 0) {
			for (int i=0; i<linkFiles.length; i++) {
				String linkFile = linkFiles[i];
				// A new caller for each request, because an instance's action and targets are
				// fixed when it is built.
				ServletCaller caller1 = new ServletCaller(tree, "getlinkobjectwithtree",changeChangeAdapterUI);
				ChangeAdapterServiceLocator.getChangeAdapterService().getCommonDataObject(linkFile, caller1);
			}
		}
	}
	
	/**
	 * Builds one node per link: its label is the link name, its user object the whole
	 * CommonDataTO, and it gets six fixed section headings as children before it is added at the
	 * tree's root.
	 */
	private void handleGetLinkObjectWithTree (Object cdt) {
		CommonDataTO cdTO = (CommonDataTO)cdt;
		
		TreeItem treeCurrentItem = createItem(cdTO.getLinkObject().getLinkName(),cdTO);
		
		TreeItem changeServerItem = new TreeItem(SafeHtmlUtils.fromTrustedString("Change Server"));
		TreeItem clearQuestServerItem = new TreeItem(SafeHtmlUtils.fromTrustedString("ClearQuest Server"));
		TreeItem generalSettingsItem = new TreeItem(SafeHtmlUtils.fromTrustedString("General Settings"));
		TreeItem defaultValuesItem = new TreeItem(SafeHtmlUtils.fromTrustedString("Default Values"));
		TreeItem stateMappingItem = new TreeItem(SafeHtmlUtils.fromTrustedString("State Mapping"));	
		TreeItem attributeMappingItem = new TreeItem(SafeHtmlUtils.fromTrustedString("Attribute Mapping"));		
			
		treeCurrentItem.addItem(changeServerItem);
		treeCurrentItem.addItem(clearQuestServerItem);		
		treeCurrentItem.addItem(generalSettingsItem);	
		treeCurrentItem.addItem(defaultValuesItem);		
		treeCurrentItem.addItem(stateMappingItem);			
		treeCurrentItem.addItem(attributeMappingItem);
		
		tree.addItem(treeCurrentItem);
		
		// Only the first reply shows a panel: a second show while the first one's file lists are
		// still loading would fill those lists twice.
		if(changeChangeAdapterUI!=null && tree.getItemCount()==1) {
			changeChangeAdapterUI.showFirst();	
		}		
	}
	
	/**
	 * The SafeHtml label given to the constructor is replaced at once by setHTML, and the title is
	 * escaped there with escapeHtml, so a title like A<B shows as text, not markup. The user
	 * object lets later code read the link's data back from the item.
	 */
	private TreeItem createItem(String title, Object userObject) {
		TreeItem item = new TreeItem(SafeHtmlUtils.fromString(title));
		item.setUserObject(userObject);
		item.setHTML("<HTML>"
			+ "<IMG SRC=\"" + "images/_xml.gif" + "\" style=\"vertical-align:bottom;\" ALT=\"View Configuration\"> "
			+ escapeHtml(title) + "</IMG>"
			+ "</HTML>");
		return item;
	}
	
	/**
	 * Escapes the five HTML-special characters; for example a<b becomes a&lt;b. A null value gives
	 * an empty string.
	 */
	private static String escapeHtml(String value) {
		if (value == null) {
			return "";
		}
		StringBuffer buf = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': buf.append("&amp;"); break;
				case '<': buf.append("&lt;"); break;
				case '>': buf.append("&gt;"); break;
				case '"': buf.append("&quot;"); break;
				case '\'': buf.append("&#39;"); break;
				default: buf.append(c);
			}
		}
		return buf.toString();
	}
	
	private void handleGetLinkObject (Object cdt) {
		//Currently not implemented.
	}
	
	/**
	 * Adds each returned file name unless it equals the box's current first entry, which stays in
	 * place. For example, a box holding [b.xml] and a reply [a.xml, b.xml] ends as [b.xml, a.xml].
	 * The box is not cleared, so a second reply appends the names again; with an empty box the
	 * comparison is against an empty string and every name is added.
	 */
	private void handleGetAdapterLinkFiles (Object adapterLinkFiles) {
		String[] adapterLinkFileArray = (String [])adapterLinkFiles;
		String firstItem="";
		if(listBox.getItemCount()>0) {
			firstItem = listBox.getItemText(0);
		}
		for (int i=0; i<adapterLinkFileArray.length; i++) {
			String item = adapterLinkFileArray[i];
			if(firstItem.compareTo(item)!=0) {
				listBox.addItem(item);
			}
		}

	}
	
	/**
	 * Same first-entry rule as handleGetAdapterLinkFiles, for adapter template file names.
	 */
	private void handleGetAdapterTemplateFiles (Object adapterTemplateFiles) {
		String[] adapterTemplateFileArray = (String[])adapterTemplateFiles;
		String firstItem="";
		if(listBox.getItemCount()>0) {
			firstItem = listBox.getItemText(0);
		}
		for (int i=0; i<adapterTemplateFileArray.length; i++) {
			String item = adapterTemplateFileArray[i];
			if(firstItem.compareTo(item)!=0) {
				listBox.addItem(item);
			}
		}
	}
	
	/**
	 * Same first-entry rule as handleGetAdapterLinkFiles, for template file names.
	 */
	private void handleGetTemplateFiles(Object templateFiles) {
		String[] templateFileArray = (String[])templateFiles;
		String firstItem="";
		if(listBox.getItemCount()>0) {
			firstItem = listBox.getItemText(0);
		}
		for (int i=0; i<templateFileArray.length; i++) {
			String item = templateFileArray[i];
			if(firstItem.compareTo(item)!=0) {
				listBox.addItem(item);
			}
		}
	}
	
	/**
	 * Same first-entry rule, then re-enables the panel's controls for id once the roles are in the
	 * box.
	 */
	private void handleGetTemplateObjectUserRoles(Object userRoles) { 
		String[] userRoleArray = (String[])userRoles;
		String firstItem="";
		if(listBox.getItemCount()>0) {
			firstItem = listBox.getItemText(0);
		}
		for (int i=0; i<userRoleArray.length; i++) {
			if(firstItem.compareTo(userRoleArray[i])!=0) {
    		    listBox.addItem(userRoleArray[i]);
    		}
		}
		if(panel!=null) {
			panel.enableControls(id);
		}
	}
	
	/**
	 * Same as the user role handler, for database names.
	 */
	private void handleGetTemplateObjectDatabases(Object databases) {
		String[] databaseArray = (String[]) databases;
		String firstItem="";
		if(listBox.getItemCount()>0) {
			firstItem = listBox.getItemText(0);
		}
		for (int i=0; i<databaseArray.length; i++) {
			if(firstItem.compareTo(databaseArray[i])!=0) {
    		    listBox.addItem(databaseArray[i]);
    		}

		}
		if(panel!=null) {
			panel.enableControls(id);
		}
	}
	
	/**
	 * Unlike the other list handlers, this one takes a List and clears the box first, keeping only
	 * the previous first entry, so repeated replies replace the list instead of adding to it.
	 * Example: box [db1, x] and reply [db1, db2] give [db1, db2]. An empty first entry is dropped,
	 * not added back.
	 */
	private void handleGetAdapterTemplateObjectDatabases(Object databases) {
		List databaseArray = (List) databases;
		String firstItem="";
		if(listBox.getItemCount()>0) {
			firstItem = listBox.getItemText(0);
		}
		listBox.clear();
		if(firstItem.length()>0) {
			listBox.addItem(firstItem);
		}
		for (int i=0; i<databaseArray.size(); i++) {
			if(firstItem.compareTo((String)databaseArray.get(i))!=0) {
    		    listBox.addItem((String)databaseArray.get(i));
    		}

		}
		if(panel!=null) {
			panel.enableControls(id);
		}
	}
	
	/**
	 * Each entry is cut by the length of the fixed prefix, so "cq.query:Public Queries/Open
	 * Defects" becomes "Open Defects"; the prefix text itself is not checked, so every entry must
	 * be at least that long. The oracle is cleared first, so a reply replaces earlier suggestions,
	 * while a null reply leaves them as they were. The suggest box must use a
	 * MultiWordSuggestOracle for the cast to hold.
	 */
	private void handleGetTemplateObjectQueries(Object queries) {
		List queriesList = (List) queries;
		if(queriesList!=null) {
			MultiWordSuggestOracle oracle = (MultiWordSuggestOracle)  suggestBox.getSuggestOracle();
			oracle.clear();
			for (int i=0; i<queriesList.size(); i++) {
    			String queryName = ((String)queriesList.get(i)).substring("cq.query:Public Queries/".length());
    			oracle.add(queryName);	
			}
		}
		if(panel!=null) {
			panel.enableControls(id);
		}
	}
	
	/**
	 * Clears the box before checking the reply, so a null reply leaves it empty; otherwise the box
	 * gets one entry per attribute name, in reply order.
	 */
	private void handleGetTemplateObjectAllAttributes(Object attributes) {
	   	listBox.clear();
    	if(attributes!=null) {
			AttributeDefinitionsTO attributeDefinitionsTO = (AttributeDefinitionsTO) attributes;
			List attributeDefinitions = attributeDefinitionsTO.getAttributeDefinitions();
			for (int i=0; i<attributeDefinitions.size(); i++) {
    			AttributeDefinitionsTO.AttributeDefinitionTO attributeDefinitionTO = (AttributeDefinitionsTO.AttributeDefinitionTO) attributeDefinitions.get(i);	
    			listBox.addItem(attributeDefinitionTO.getAttrName());
			}
		}
		if(panel!=null) {
			panel.enableControls(id);
		}
	}
	
	/**
	 * Compares against the selected entry rather than the first one and does not clear the box, so
	 * the selection stays and is not listed twice. A null reply leaves the box as it is but still
	 * re-enables the panel controls.
	 */
	private void handleGetTemplateObjectRecordTypes(Object recordtypes) {
		List recordTypeList = (List) recordtypes;
		String selectedItem = "";
		if(recordTypeList!=null) {
			if(listBox.getItemCount()>0) {
    			selectedItem = listBox.getItemText(listBox.getSelectedIndex());
    		}
    		
			for (int i=0; i<recordTypeList.size(); i++) {
				if(selectedItem.compareTo((String)recordTypeList.get(i))!=0) {
    				listBox.addItem((String)recordTypeList.get(i));
    			}
			}
		}
		if(panel!=null) {
			panel.enableControls(id);
		}
	}
	
	/**
	 * Same selected-entry rule as the record type handler, for modify actions.
	 */
	private void handleGetTemplateObjectModifyActions(Object modifyactions) {
		List modifyActionList = (List) modifyactions;
		String selectedItem = "";
		if(modifyActionList!=null) {
			if(listBox.getItemCount()>0) {
    			selectedItem = listBox.getItemText(listBox.getSelectedIndex());
    		}
			for (int i=0; i<modifyActionList.size(); i++) {
    			if(selectedItem.compareTo((String)modifyActionList.get(i))!=0) {
    				listBox.addItem((String)modifyActionList.get(i));
    			}
			}
		}
		if(panel!=null) {
			panel.enableControls(id);
		}
	}
	
	/**
	 * A null reply leaves the box empty.
	 */
	private void handleGetTemplateObjectAllStates(Object states) {
	   	listBox.clear();
    	// Controls are re-enabled on this path too, so a null reply does not leave the panel
    	// disabled.
    	if(states==null) {
    		if(panel!=null)
    			panel.enableControls(id);
    		return;
    	}
		StateDefinitionsTO stateDefinitionsTO = (StateDefinitionsTO) states;
		List stateDefinitions = stateDefinitionsTO.getStateDefinitions();
		for (int i=0; i<stateDefinitions.size(); i++) {
    		StateDefinitionsTO.StateDefinitionTO stateDefinitionTO = (StateDefinitionsTO.StateDefinitionTO) stateDefinitions.get(i);	
    		listBox.addItem(stateDefinitionTO.getStateName());
		}
		if(panel!=null) {
			panel.enableControls(id);
		}
	}
	
	/**
	 * Appends each attribute definition object, not just its name, to the caller's list; the list
	 * is not cleared first, so entries from an earlier reply remain. A null reply adds nothing.
	 */
	private void handleGetAttrObject(Object attr) {
		AttributeDefinitionsTO ats = (AttributeDefinitionsTO) attr;
    	if(ats!=null) {
			List attributeDefinitions = ats.getAttributeDefinitions();
			for (int i=0; i<attributeDefinitions.size(); i++) {
   				list.add(attributeDefinitions.get(i));
			}
		}
		if(panel!=null) {
			panel.enableControls(id);
		}
	}
	
	/**
	 * An empty or null reply means the save succeeded: controls are re-enabled and saveCompleted
	 * is called for id. Any other reply is taken as error text and only shown in an alert, so the
	 * panel stays as it was.
	 */
	private void handleUpdatePage(Object o) {
		if(o == null || o.toString().length() <1){
			if(panel!=null) {
				panel.enableControls(id);
				panel.saveCompleted(id);
			}
		}else{
			Window.alert(o.toString());			
		}
	}
	
	private void handleGetStateObject(Object state) {
		StateDefinitionsTO sts = (StateDefinitionsTO) state;
		if(sts!=null) {
			List stateDefinitions = sts.getStateDefinitions();
			for (int i=0; i<stateDefinitions.size(); i++) {
 				list.add(stateDefinitions.get(i));
			}
		}
		if(panel!=null) {
			panel.enableControls(id);
		}
	}
	
	/**
	 * A non-empty status counts as success and rebuilds the links tree; a null or empty status
	 * shows the create-failed message. The status text itself is never shown.
	 */
	private void handleCreateNewSynchronizer(Object status) {
		String statusStr = (String)status;
		if(statusStr!=null && statusStr.length()>=1) {
			if(changeChangeAdapterUI!=null) {
				changeChangeAdapterUI.populateLinksTree();
			}
		} else {
			Window.alert(CQChangeAdapterUI.msgStr.unableToCreateSync());
		}
	}
	
	/**
	 * Only the exact text "Success" rebuilds the tree; any other reply is shown word for word as
	 * the error. The reply is expected to be non-null.
	 */
	private void handleDeleteSynchronizer(Object result) {
		String ret = (String)result;
		if(ret.compareTo("Success")!=0) {
			Window.alert(ret);
		} else {
			if(changeChangeAdapterUI!=null) {
				changeChangeAdapterUI.populateLinksTree();
			}
		}
	}
	
	/**
	 * Stores the returned data object, then hands the same reference to the panel and to
	 * uiPage.setTreeCurrentUserObject before reporting the save as done. Without a panel the reply
	 * is only kept in this caller.
	 */
	private void handleUpdateDataObject(Object cdt) {
		dataObject = (CommonDataTO)cdt;
		if(panel!=null) {
			panel.setDataObject(dataObject);
			panel.uiPage.setTreeCurrentUserObject(dataObject);
			panel.saveCompleted(id);
		}
	}
    
}
