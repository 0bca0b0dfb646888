package com.torlavex.integration.change.changeadapter.link;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.torlavex.integration.change.changeadapter.link package. 
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation 
 * for XML content. The Java representation of XML content can consist of schema derived interfaces 
 * and classes representing the binding of schema type definitions, element declarations and model 
 * groups.  Factory methods for each of these are provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes 
     * for package: com.torlavex.integration.change.changeadapter.link
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of  Changesyncadapterlink.
     * 
     * @return a new instance of com.torlavex.integration.change.changeadapter.link.Changesyncadapterlink
     */     
    public Changesyncadapterlink createChangesyncadapterlink() {
        // JAXB finds the bound classes of this package through this @XmlRegistry class when a
        // context is built from the package name. The instance comes back with every field unset;
        // nothing is filled in here.
        return new Changesyncadapterlink();
    }

    /**
     * Create an instance of  Changesyncadapterlink.Changemigratequery.
     * 
     * @return a new instance of com.torlavex.integration.change.changeadapter.link.Changesyncadapterlink.Changemigratequery
     */     
    public Changesyncadapterlink.Changemigratequery createChangesyncadapterlinkChangemigratequery() {
        // A new instance on each call, never shared or cached.
        return new Changesyncadapterlink.Changemigratequery();
    }

}
