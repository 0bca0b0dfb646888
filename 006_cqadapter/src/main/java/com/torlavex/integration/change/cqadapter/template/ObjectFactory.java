package com.torlavex.integration.change.cqadapter.template;

import javax.xml.bind.annotation.XmlRegistry;

/** Creates an empty instance of each line XML object tree n this package with no initialized values */

@XmlRegistry
public class ObjectFactory
{

    
    public ObjectFactory()
    {
        super();
    }
    /**
     * Create an instance of {@link Cqsyncadaptertemplate }
     *
     */
    public Cqsyncadaptertemplate createCqsyncadaptertemplate()
    {
        // Each factory method returns an empty instance. The Attrvalues list getters create their
        // lists on first call.
        return new Cqsyncadaptertemplate();
    }

    /**
     * Create an instance of {@link Cqsyncadaptertemplate.CqServer }
     *
     */
    public Cqsyncadaptertemplate.CqServer createCqsyncadaptertemplateCqServer()
    {
        return new Cqsyncadaptertemplate.CqServer();
    }

    /**
     * Create an instance of {@link Cqsyncadaptertemplate.Defaultcqvalues.Attrvalues.Field }
     *
     */
    public Cqsyncadaptertemplate.Defaultcqvalues.Attrvalues.Field createCqsyncadaptertemplateDefaultcqvaluesAttrvaluesField()
    {
        return new Cqsyncadaptertemplate.Defaultcqvalues.Attrvalues.Field();
    }

    /**
     * Create an instance of {@link Cqsyncadaptertemplate.Defaultcqvalues }
     *
     */
    public Cqsyncadaptertemplate.Defaultcqvalues createCqsyncadaptertemplateDefaultcqvalues()
    {
        return new Cqsyncadaptertemplate.Defaultcqvalues();
    }

    /**
     * Create an instance of {@link Cqsyncadaptertemplate.Defaultcqvalues.Attrvalues }
     *
     */
    public Cqsyncadaptertemplate.Defaultcqvalues.Attrvalues createCqsyncadaptertemplateDefaultcqvaluesAttrvalues()
    {
        return new Cqsyncadaptertemplate.Defaultcqvalues.Attrvalues();
    }

    /**
     * Create an instance of {@link Cqsyncadaptertemplate.LastModifiedDateAttr.Attrvalues.Field }
     *
     */
    public Cqsyncadaptertemplate.LastModifiedDateAttr.Attrvalues.Field createCqsyncadaptertemplateLastModifiedDateAttrvaluesField()
    {
        return new Cqsyncadaptertemplate.LastModifiedDateAttr.Attrvalues.Field();
    }

    /**
     * Create an instance of {@link Cqsyncadaptertemplate.LastModifiedDateAttr }
     *
     */
    public Cqsyncadaptertemplate.LastModifiedDateAttr createCqsyncadaptertemplateLastModifiedDateAttr()
    {
        return new Cqsyncadaptertemplate.LastModifiedDateAttr();
    }

    /**
     * Create an instance of {@link Cqsyncadaptertemplate.LastModifiedDateAttr.Attrvalues }
     *
     */
    public Cqsyncadaptertemplate.LastModifiedDateAttr.Attrvalues createCqsyncadaptertemplateLastModifiedDateAttrvalues()
    {
        return new Cqsyncadaptertemplate.LastModifiedDateAttr.Attrvalues();
    }

}
