/*
 * Shows a vertical list of navigation links, one per registered panel, and keeps the matching
 * PanelInfo entries so a panel can be looked up by name. Each link's text and history token are
 * both the panel name, and setPanelSelection uses that token to move a highlight style from the
 * previous link to the new one. Sections are registered without a link, and external links are
 * added as plain HTML anchors that are never registered or selectable.
 */
package com.torlavex.integration.change.cqadapter.ui.client;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Hyperlink;
import com.google.gwt.user.client.ui.VerticalPanel;

import java.util.ArrayList;

public class PanelList extends Composite 
{
    /**
     * setPanelSelection finds a panel's widget in list by its link's history token.
     */
    private VerticalPanel list = new VerticalPanel();
    /**
     * Holds every PanelInfo added, both linked panels and sections, in insertion order.
     */
    private ArrayList panels = new ArrayList(); 
    /**
     * Index into the list's widgets of the highlighted link; -1 means none.
     */
    private int selectedPanel = -1;

    public PanelList() 
    {
        initWidget( list );
        setStyleName( "ks-List" );
    }

    public void addPanel( Panel.PanelInfo info ) 
    {
        String name = info.getName();
        // Text and history token are both the name, so clicking sets the history token to the
        // panel name that find and setPanelSelection look up.
        Hyperlink link = new Hyperlink( name, name );
        link.setStyleName( "ks-PanelItem" );
        list.add( link );
        panels.add( info );
    }
    
    public void addSection( Panel.PanelInfo info ) 
    {
        panels.add( info );
    }

    public void addExternalLink( String href, String name )
    {
        HTML link = new HTML();
        // Added as HTML rather than a Hyperlink, so setPanelSelection never matches or highlights
        // it.
        link.setHTML( "<A HREF=" + href + ">" + name + "</A>" );        
        link.setStyleName( "ks-PanelItem" );
        list.add( link );
    }

    public Panel.PanelInfo find( String name ) 
    {
        // A linear scan that returns the first entry with an exactly equal name, or null if none
        // matches.
        for ( int i = 0; i < panels.size(); ++i ) 
        {
          Panel.PanelInfo info = (Panel.PanelInfo) panels.get(i);
          if ( info.getName().equals(name) )
            return info;
        }
        return null;
    }

    public void setPanelSelection( String name ) 
    {
        // The old highlight is removed first. If no link matches the new name, nothing is
        // highlighted but selectedPanel keeps its old index.
        if ( selectedPanel != -1 )
          list.getWidget( selectedPanel ).removeStyleName("ks-PanelItem-selected");

        for ( int i = 0; i < list.getWidgetCount(); ++i ) 
        {
            if ( list.getWidget( i ) instanceof Hyperlink
                 && ((Hyperlink) list.getWidget( i )).getTargetHistoryToken().equals( name ) ) 
            {
                selectedPanel = i;
                list.getWidget( selectedPanel ).addStyleName( "ks-PanelItem-selected" );
                break;
            }
        }
    }    
}
