/*
 * Routes the reply of each asynchronous service call to a handler picked by the action id the
 * caller was built with, and applies that reply to whichever widget, list, data object or panel
 * the chosen constructor stored. A caller is created for one request, passed to a service method,
 * and GWT later calls onSuccess or onFailure on it. A link-file reply fans out into one follow-up
 * call per file, and each follow-up caller adds a branch to the shared tree. List replies fill a
 * ListBox or append to a List the caller owns. Panel-bound callers finish by calling back into the
 * panel with their id, and failures are shown as browser alerts.
 */
package com.torlavex.integration.change.changeadapter.ui.client;

import com.google.gwt.user.client.Window;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.PasswordTextBox;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Tree;
import com.google.gwt.user.client.ui.TreeItem;
import com.torlavex.integration.change.cqadapter.ui.client.ChangeGenericSyncTO;
import com.torlavex.integration.change.cqadapter.ui.client.TLogicLinkTO;

import java.util.List;

/**
 * 
 * AsyncCallback that handles the result of a service call according to
 * the action id it was created with.
 * 
 */

public class ServletCaller implements AsyncCallback
{
    /**
     * Only the fields a constructor takes are set; the rest stay null or 0. The action id must
     * therefore match a constructor that fills what its handler reads: list-box actions need
     * listBox, the link-tree actions need tree, and the panel actions read panel and id.
     */
    private Tree tree;
    private String actionID;
    private ListBox listBox;
    private TextBox textBox;
    private PasswordTextBox passwordBox;
    private CheckBox checkBox;
    private HTML html;
    private ChangeGenericSyncTO templateObject;
    private TLogicLinkTO linkObject;
    private ChangeSyncAdapterTemplateTO adapterTemplateObject;
    private ChangeSyncAdapterLinkTO adapterLinkObject;
    private AttributeDefinitionsTO attrs;
    private List list;
    /**
     * Passed back to panel.enableControls and panel.saveCompleted to say which request finished;
     * it stays 0 when the constructor takes no id.
     */
    private int id;
    private Panel panel;
    private String text;
    private ChangeChangeAdapterUI changeChangeAdapterUI;
    private CommonDataTO dataObject;

    /**
     * Used for the link-file listing and for each per-file follow-up call; keeping the UI
     * reference lets the first tree reply call showFirst.
     */
    public ServletCaller(Tree tree, String actionID, 
            ChangeChangeAdapterUI changeChangeAdapterUI)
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
     * The stored dataObject is replaced by the object the server returns when the updatedataobject
     * reply arrives.
     */
    public ServletCaller(CommonDataTO dataObject, String actionID, int id ,
	    Panel panel)
    {
        this.dataObject = dataObject;
        this.actionID = actionID;
        this.id = id;
	this.panel = panel;
    }
    public ServletCaller(TLogicLinkTO linkObject, String actionID, int id,
            Panel panel)
    {
        this.linkObject = linkObject;
        this.actionID = actionID;
        this.id = id;
        this.panel = panel;
    }
    public ServletCaller(String text, String actionID,
            ChangeChangeAdapterUI changeChangeAdapterUI)
    {
	this.text = text;
        this.actionID = actionID;
        this.changeChangeAdapterUI = changeChangeAdapterUI;
    }
    public ServletCaller(ListBox listBox, String actionID, int id,
            Panel panel)
    {
        this.listBox = listBox;
        this.actionID = actionID;
        this.id = id;
        this.panel = panel;
    }
    public ServletCaller(List list, String actionID, int id, Panel panel)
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
    public ServletCaller(ChangeGenericSyncTO templateObject,
            String actionID)
    {
        this.templateObject = templateObject;
        this.actionID = actionID;
    }
    public ServletCaller(ChangeGenericSyncTO templateObject,
            String actionID, int id, Panel panel)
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
    public ServletCaller(ChangeSyncAdapterLinkTO adapterLinkObject,
            String actionID)
    {
        this.adapterLinkObject = adapterLinkObject;
        this.actionID = actionID;
    }
    public ServletCaller(ChangeSyncAdapterLinkTO adapterLinkObject,
            String actionID, int id, Panel panel)
    {
        this.adapterLinkObject = adapterLinkObject;
        this.actionID = actionID;
        this.id = id;
        this.panel = panel;
    }
    public ServletCaller(ChangeSyncAdapterTemplateTO adapterTemplateObject,
            String actionID)
    {
        this.adapterTemplateObject = adapterTemplateObject;
        this.actionID = actionID;
    }
    public ServletCaller(ChangeSyncAdapterTemplateTO adapterTemplateObject,
            String actionID, int id, Panel panel)
    {
        this.adapterTemplateObject = adapterTemplateObject;
        this.actionID = actionID;
        this.id = id;
        this.panel = panel;
    }

    /**
     * The reply's runtime type depends on the action, so each handler casts it to the type that
     * action returns.
     */
    public void onSuccess(Object result)
    {
        handleOnSuccess(result);
    }
    public void onFailure(Throwable caught)
    {
        // A message containing an <HTML> tag gets the session-timeout text. Any other failure,
        // including one with a null message, gets the call-failed text followed by the exception's
        // toString.
        String message = caught.getMessage();
        if (message != null && message.indexOf("<HTML>") >= 0)
            Window.alert(ChangeChangeAdapterUI.msgStr.sessionTimeOut());
        else
            Window.alert(ChangeChangeAdapterUI.msgStr.callFailed()
                    + caught.toString());
    }

    /**
     * Placeholder tree item whose label is the localized please-wait message, passed in as HTML
     * rather than escaped text.
     */
    private static class PendingItem extends TreeItem {
        public PendingItem() {
    	    super(SafeHtmlUtils.fromTrustedString(ChangeChangeAdapterUI.msgStr.pleaseWait()));
        }
    }      
    private void handleOnSuccess(Object result)
    {
        // compareTo returning 0 is case-sensitive string equality. An action id that matches no
        // branch is ignored silently. The four update actions share one handler because each of
        // their replies is only an optional error text.
        if (actionID.compareTo("getlinkfiles") == 0)
            handleGetLinkFiles(result);
        else if (actionID.compareTo("getlinkobjectwithtree") == 0) {
            handleGetLinkObjectWithTree(result);
        } else if (actionID.compareTo("getlinkobject") == 0)
            handleGetLinkObject(result);
        else if (actionID.compareTo("getadapterlinkfiles") == 0)
            handleGetAdapterLinkFiles(result);
        else if (actionID.compareTo("getadaptertemplatefiles") == 0)
            handleGetAdapterTemplateFiles(result);
        else if (actionID.compareTo("gettemplatefiles") == 0)
            handleGetTemplateFiles(result);
        else if (actionID.compareTo("gettemplateobjectuserroles") == 0)
            handleGetTemplateObjectUserRoles(result);
        else if (actionID.compareTo("gettemplateobjectdatabases") == 0)
            handleGetTemplateObjectDatabases(result);
        else if (actionID.compareTo("gettemplateobjectallattributes") == 0)
            handleGetTemplateObjectAllAttributes(result);
        else if (actionID.compareTo("gettemplateobjectallstates") == 0)
            handleGetTemplateObjectAllStates(result);
        else if (actionID.compareTo("updatelinkobject") == 0)
            handleUpdatePage(result);
        else if (actionID.compareTo("updateadapterlinkobject") == 0)
            handleUpdatePage(result); 
        else if (actionID.compareTo("updatetemplateobject") == 0)
            handleUpdatePage(result);
        else if (actionID.compareTo("gettemplateobjectattrobject") == 0)
            handleGetAttrObject(result);
        else if (actionID.compareTo("updateadaptertemplateobject") == 0)
            handleUpdatePage(result);
        else if (actionID.compareTo("gettemplateobjectstateobject") == 0)
            handleGetStateObject(result);
        else if (actionID.compareTo("createnewsynchronizer") == 0)
            handleCreateNewSynchronizer(result);
        else if (actionID.compareTo("deletesynchronizer") == 0)
            handleDeleteSynchronizer(result);       
        else if (actionID.compareTo("updatedataobject") == 0)
            handleUpdateDataObject(result);       
    }

    /**
     * Starts one getCommonDataObject call per returned file name, each with a new caller on the
     * same tree and UI. Replies are handled independently, so link items appear in the order the
     * replies come back. A null or empty array starts no calls.
     */
    private void handleGetLinkFiles(Object result)
    {
        String[] linkFiles = (String[]) result;
        if (linkFiles != null && linkFiles.length > 0) {
            for ( int i=0;i<linkFiles.length;i++) {
                String name = linkFiles[i];
                ServletCaller serviceCaller = 
                    new ServletCaller(tree, "getlinkobjectwithtree",
			    changeChangeAdapterUI);

                ChangeAdapterServiceLocator.getChangeAdapterService().
                    getCommonDataObject(name,serviceCaller); 
            }
        }
    }
    private void handleGetLinkObjectWithTree(Object result)
    {
    	// Expects the reply of getCommonDataObject; the label comes from the link name of its
    	// nested link object.
    	CommonDataTO dataObject = (CommonDataTO) result;

    	// The link item keeps the whole data object as its user object. The six children below
    	// show in the order they are added.
    	TreeItem linkTreeItem =
    	    createItem(dataObject.getLinkObject().getLinkName(), dataObject);
    	TreeItem changeServerItem = new TreeItem(SafeHtmlUtils.fromTrustedString("Change Server"));
    	TreeItem adapterServerItem =
    		new TreeItem(SafeHtmlUtils.fromTrustedString("Adapter Change Server"));
    	TreeItem generalSettingsItem = new TreeItem(SafeHtmlUtils.fromTrustedString("General Settings"));
    	TreeItem defaultValuesItem = new TreeItem(SafeHtmlUtils.fromTrustedString("Default Values"));
    	TreeItem stateMappingItem = new TreeItem(SafeHtmlUtils.fromTrustedString("State Mapping"));
    	TreeItem attributeMappingItem = new TreeItem(SafeHtmlUtils.fromTrustedString("Attribute Mapping"));

    	linkTreeItem.addItem(changeServerItem);
    	linkTreeItem.addItem(adapterServerItem);
    	linkTreeItem.addItem(generalSettingsItem);
    	linkTreeItem.addItem(defaultValuesItem);
    	linkTreeItem.addItem(stateMappingItem);
    	linkTreeItem.addItem(attributeMappingItem);

    	// The branch is added before the count check, so the first reply to arrive sees a count of
    	// 1.
    	tree.addItem(linkTreeItem);
        
        // Only the first reply shows a panel: a second show while the first one's file lists are
        // still loading would fill those lists twice.
        if (changeChangeAdapterUI != null && tree.getItemCount() == 1)
    	    changeChangeAdapterUI.showFirst();
    }

    // Create a new tree item
    private TreeItem createItem(String text, Object obj) {
        TreeItem item = new TreeItem(SafeHtmlUtils.fromString(text));
        // The user object set here is the CommonDataTO for link items, so the whole data object
        // travels with the tree node.
        item.setUserObject(obj);

        // This markup replaces the escaped text set above: an icon followed by the name run
        // through escapeHtml. For example, a link named a<b appears in the markup as a&lt;b.
        String HTMLtext = 
            "<HTML><IMG SRC=\""   + "images/_xml.gif" + 
            "\" style=\"vertical-align:bottom;\" ALT=\"View Configuration\"> " +
    	    escapeHtml(text) + "</IMG></HTML>";
        item.setHTML(HTMLtext);
        return item;
    }

    /**
     * Escapes the five characters that are special in HTML text and in quoted attributes. A null
     * input becomes the text "null". Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
     */
    private static String escapeHtml(String s) {
        String value = String.valueOf(s);
        // The capacity starts at the input length and grows whenever an escape adds characters.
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

    private void handleGetLinkObject(Object result)
    {
    }
    /**
     * Merges the reply into the list box while keeping entry 0. For example, if the box shows
     * a.xml and the reply is [a.xml, b.xml], the box ends as a.xml, b.xml. Only entry 0 is
     * compared, so repeats of any other entry, or repeats within the reply, are added again.
     */
    private void handleGetAdapterLinkFiles(Object result)
    {
        String[] linkFiles = (String[]) result;
        // Keep the current first entry and skip its duplicate
	String defaultSelection = "";
	if (listBox.getItemCount() > 0) {
            defaultSelection = listBox.getItemText(0);
	}

	for ( int i=0;i<linkFiles.length;i++) {
            String name = linkFiles[i];
	    if (defaultSelection.compareTo(name) != 0)
                listBox.addItem(name);
        }
    }
    /**
     * Uses the same merge as handleGetAdapterLinkFiles, applied to adapter template names.
     */
    private void handleGetAdapterTemplateFiles(Object result)
    {
        String[] adapterTemplates = (String[]) result;

        // Keep the current first entry and skip its duplicate
	String defaultSelection = "";
	if (listBox.getItemCount() > 0) {
            defaultSelection = listBox.getItemText(0);
	}

	for ( int i=0;i<adapterTemplates.length;i++) {
            String name = adapterTemplates[i];
	    if (defaultSelection.compareTo(name) != 0)
                listBox.addItem(name);
        }
    }
    /**
     * Uses the same merge again, here for template file names.
     */
    private void handleGetTemplateFiles(Object result)
    {
        String[] templates = (String[]) result;

        // Keep the current first entry and skip its duplicate
	String defaultSelection = "";
	if (listBox.getItemCount() > 0) {
            defaultSelection = listBox.getItemText(0);
	}
	for ( int i=0;i<templates.length; i++) {
            String name = templates[i];
	    if (defaultSelection.compareTo(name) != 0)
                listBox.addItem(name);
        }
    }
    /**
     * Uses the same merge for role names, then re-enables the panel's controls for this id. The
     * file-list handlers do not re-enable controls.
     */
    private void handleGetTemplateObjectUserRoles(Object result)
    {
        String[] roles = (String[]) result;
        // Keep the current first entry and skip its duplicate
	String defaultSelection = "";
	if (listBox.getItemCount() > 0) {
            defaultSelection = listBox.getItemText(0);
	}
	for ( int i=0;i<roles.length; i++) {
            String name = roles[i];
	    if (defaultSelection.compareTo(name) != 0)
                listBox.addItem(name);
        }
        if (panel != null) 
            panel.enableControls(id);
    }
    /**
     * Uses the same merge and panel step as the role handler, applied to database names.
     */
    private void handleGetTemplateObjectDatabases(Object result)
    {
        String[] dbs = (String[]) result;
        // Keep the current first entry and skip its duplicate
	String defaultSelection = "";
	if (listBox.getItemCount() > 0) {
            defaultSelection = listBox.getItemText(0);
	}
	for ( int i=0;i<dbs.length; i++) {
            String name = dbs[i];
	    if (defaultSelection.compareTo(name) != 0)
                listBox.addItem(name);
        }
        if (panel != null) 
            panel.enableControls(id);
    }
    private void handleGetTemplateObjectAllAttributes(Object result)
    {
        // Clearing first makes the reply replace the list instead of merging into it. A null reply
        // leaves the list empty, and the controls are re-enabled in both cases.
        listBox.clear();

        if (result != null) {
            AttributeDefinitionsTO definitionsTO = (AttributeDefinitionsTO) result;
            List defs = definitionsTO.getAttributeDefinitions();

            for (int i=0; i < defs.size();i++) {
                AttributeDefinitionsTO.AttributeDefinitionTO def= 
                    (AttributeDefinitionsTO.AttributeDefinitionTO)defs.get(i);
                listBox.addItem(def.getAttrName());
            }
        }
        if (panel != null) 
            panel.enableControls(id);
    }
    /**
     * Follows the same replace-then-enable flow for state names; the early return covers a null
     * reply.
     */
    private void handleGetTemplateObjectAllStates(Object result)
    {
        listBox.clear();

        if (result == null) {
            if (panel != null)
                panel.enableControls(id);
            return;
        }

        StateDefinitionsTO definitionsTO = (StateDefinitionsTO) result;
        List defs = definitionsTO.getStateDefinitions();

        for (int i=0; i < defs.size();i++) {
            StateDefinitionsTO.StateDefinitionTO def= 
                (StateDefinitionsTO.StateDefinitionTO)defs.get(i);
            listBox.addItem(def.getStateName());
        }
        if (panel != null) 
            panel.enableControls(id);
    }

    /**
     * Appends every attribute definition object to the list the caller passed in, without clearing
     * that list, so two replies into one list double its entries.
     */
    private void handleGetAttrObject(Object result)
    {
        if (result != null) {
            AttributeDefinitionsTO attributeDefinitions = 
                    (AttributeDefinitionsTO) result;
            List defs = 
                    attributeDefinitions.getAttributeDefinitions();
            for (int i=0;i<defs.size();i++) {
                list.add(defs.get(i));
            }
        }
        if (panel != null) 
            panel.enableControls(id);
    }

    private void handleUpdatePage(Object result)
    {
        // Any non-empty reply text is an error message: it is shown as an alert and the panel is
        // left as it was. A null or empty reply counts as success and first re-enables the
        // controls, then reports the save as completed for this id.
        if (result != null && result.toString().length() >= 1) {
            Window.alert(result.toString());
        } else {
            if (panel != null) panel.enableControls(id);
            if (panel != null) panel.saveCompleted(id);
        }
    }    
    private void handleGetStateObject(Object result)
    {
        if (result != null) {
            StateDefinitionsTO stateDefinitions = (StateDefinitionsTO) result;
            List defs = 
                    stateDefinitions.getStateDefinitions();
            for (int i=0;i<defs.size();i++) {
                list.add(defs.get(i));
            }
        }

        if (panel != null) 
            panel.enableControls(id);
    }
    private void handleCreateNewSynchronizer(Object result)
    {
        String resp = (String) result;
        // A non-empty reply counts as success and rebuilds the links tree through the UI. A null
        // or empty reply shows the create-failed message.
        if (resp != null && resp.length() >= 1) {
    	    if (changeChangeAdapterUI != null) 
	        changeChangeAdapterUI.populateLinksTree();
        } else {
            Window.alert(ChangeChangeAdapterUI.msgStr.unableToCreateSync());
        }
    }
    private void handleDeleteSynchronizer(Object result)
    {
        String response = (String) result;
        // Only the exact text Success counts as success; any other reply is shown in an alert as
        // it stands.
        if ((response.compareTo("Success") != 0))
            Window.alert(response);
        else {
	    if (changeChangeAdapterUI != null) 
                changeChangeAdapterUI.populateLinksTree();
        }
    }
    private void handleUpdateDataObject(Object result)
    {
	// The server's returned copy is given to the panel and set as the user object of its page's
	// current tree item, then the save is reported as completed. Unlike handleUpdatePage, this
	// handler does not call enableControls.
	dataObject = (CommonDataTO) result;
        if (panel != null) {
            panel.setDataObject(dataObject);
            panel.uiPage.setTreeCurrentUserObject(dataObject);
	    panel.saveCompleted(id);
        }
    }
}
