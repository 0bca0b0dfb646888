package com.torlavex.integration.change.changeadapter.ui.client;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Hyperlink;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.torlavex.integration.change.changeadapter.ui.client.Panel.PanelInfo;

import java.util.ArrayList;

/**
 * A vertical list of links to panels.
 */
public class PanelList extends Composite
{
	private VerticalPanel list = new VerticalPanel();
	/**
	 * Holds PanelInfo entries in insertion order. addSection adds to this list only, and
	 * addExternalLink adds only a widget.
	 */
	private ArrayList panels = new ArrayList();
	private int selectedPanel = -1;

	/**
	 * Create a new <PanelList> instance.
	 */
	public PanelList()
	{
		initWidget(list);
		setStyleName("ks-List");
	}

	/**
	 * Add a Panel instance to the <PanelList> widget.
	 * 
	 * @param p The information of the panel
	 */
	public void addPanel(PanelInfo p)
	{
		String name = p.getName();
	    // The panel name is also the history token, which find(name) resolves back to the panel.
	    Hyperlink hl = new Hyperlink(name, name);
	    hl.setStyleName("ks-PanelItem");
		list.add(hl);

		panels.add(p);
	}

	public void addSection(PanelInfo p)
	{
		panels.add(p);
	}

	/**
	 * Add an external link. The link will be an anchor tag.
	 * 
	 * @param realName
	 * @param formattedName
	 */
	public void addExternalLink(String realName, String formattedName)
	{
		HTML html = new HTML();
		html.setHTML("<A HREF=" + realName + ">" + formattedName + "</A>");
		html.setStyleName("ks-PanelItem");

		list.add(html);
	}

	/**
	 * Find a Panel instance by name.
	 * 
	 * @param name
	 * @return The panel information, or null if none has that name
	 */
	public PanelInfo find(String name)
	{
		for(int i = 0; i < panels.size(); i++)
		{
			PanelInfo p = (PanelInfo)panels.get(i);

			// On duplicate names, the first entry added wins.
			if(p.getName().equals(name))
				return p;
		}

		return null;
	}

	/**
	 * Set the Panel instance which is selected. This visually highlights the panel (which is located in the panel list
	 * container).
	 * 
	 * @param name
	 */
	public void setPanelSelection(String name)
	{
		// selectedPanel is a widget index in list, found by each link's history token. An unknown
		// name clears the highlight but leaves selectedPanel at the old index.
		if(selectedPanel != -1)
			list.getWidget(selectedPanel).removeStyleName("ks-PanelItem-selected");

		for(int i = 0; i < list.getWidgetCount(); i++)
			if(list.getWidget(i) instanceof Hyperlink
				&& ((Hyperlink)list.getWidget(i)).getTargetHistoryToken().equals(name))
			{
				selectedPanel = i;
				list.getWidget(selectedPanel).addStyleName("ks-PanelItem-selected");
				break;
			}
	}
}
