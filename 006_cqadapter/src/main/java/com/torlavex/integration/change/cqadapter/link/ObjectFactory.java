package com.torlavex.integration.change.cqadapter.link;

import javax.xml.bind.annotation.XmlRegistry;

/** Creates an empty instance of each line XML object tree n this package with no initialized values */

@XmlRegistry
public class ObjectFactory
{
    /**
     * Create a new ObjectFactory that can be used to create new
     * instances of schema derived classes for package:
     * com.torlavex.integration.change.cqadapter.link
     *
     */
    public ObjectFactory()
    {
        // loadXML builds its link context from this package name, and JAXB finds the bound classes
        // through this registry. The two create methods register the root and its Cqmigratequery
        // type.
        super();
    }
    /**
     * Create an instance of {@link Cqsyncadapterlink }
     *
     */
    public Cqsyncadapterlink createCqsyncadapterlink()
    {
        return new Cqsyncadapterlink();
    }

    /**
     * Create an instance of {@link Cqsyncadapterlink.Cqmigratequery }
     *
     */
    public Cqsyncadapterlink.Cqmigratequery createCqsyncadapterlinkCqmigratequery()
    {
        return new Cqsyncadapterlink.Cqmigratequery();
    }

}
