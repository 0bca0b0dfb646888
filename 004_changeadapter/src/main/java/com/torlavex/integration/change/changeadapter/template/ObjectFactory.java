package com.torlavex.integration.change.changeadapter.template;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.torlavex.integration.change.changeadapter.template 
 * package. 
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java 
 * representation of XML content. The Java representation of XML content can consist of 
 * schema derived interfaces and classes representing the binding of schema type definitions, 
 * element declarations and model groups.  Factory methods for each of these are provided 
 * in this class.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes 
     * for package: com.torlavex.integration.change.changeadapter.template.
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of  Changesyncadaptertemplate.Changeserver.
     * 
     * @return a new instance of com.torlavex.integration.change.changeadapter.template.Changesyncadaptertemplate.Changeserver
     */     
    public Changesyncadaptertemplate.Changeserver createChangesyncadaptertemplateChangeserver() {
        // Building a JAXBContext from this package name requires this ObjectFactory or a
        // jaxb.index file in the package. Each create call returns a fresh object with every field
        // null.
        return new Changesyncadaptertemplate.Changeserver();
    }

    /**
     * Create an instance of  Changesyncadaptertemplate.Defaultchangevalues.Attrvalues.Field.
     * 
     * @return a new instance of com.torlavex.integration.change.changeadapter.template.Changesyncadaptertemplate.Defaultchangevalues.Attrvalues.Field
     */     
    public Changesyncadaptertemplate.Defaultchangevalues.Attrvalues.Field createChangesyncadaptertemplateDefaultchangevaluesAttrvaluesField() {
        // The Field comes back detached; it is marshalled only after being added to an Attrvalues
        // list through getField.
        return new Changesyncadaptertemplate.Defaultchangevalues.Attrvalues.Field();
    }

    /**
     * Create an instance of  Changesyncadaptertemplate.Defaultchangevalues.
     * 
     * @return a new instance of com.torlavex.integration.change.changeadapter.template.Changesyncadaptertemplate.Defaultchangevalues
     */     
    public Changesyncadaptertemplate.Defaultchangevalues createChangesyncadaptertemplateDefaultchangevalues() {
        return new Changesyncadaptertemplate.Defaultchangevalues();
    }

    /**
     * Create an instance of  Changesyncadaptertemplate.Defaultchangevalues.Attrvalues.
     * 
     * @return a new instance of com.torlavex.integration.change.changeadapter.template.Changesyncadaptertemplate.Defaultchangevalues.Attrvalues
     */     
    public Changesyncadaptertemplate.Defaultchangevalues.Attrvalues createChangesyncadaptertemplateDefaultchangevaluesAttrvalues() {
        // The new Attrvalues holds a null list until getField is first called.
        return new Changesyncadaptertemplate.Defaultchangevalues.Attrvalues();
    }

    /**
     * Create an instance of  Changesyncadaptertemplate.
     * 
     * @return a new instance of com.torlavex.integration.change.changeadapter.template.Changesyncadaptertemplate
     */     
    public Changesyncadaptertemplate createChangesyncadaptertemplate() {
        // The new root has null elements and attributes; all five are required by the schema and
        // must be set for the written document to be valid.
        return new Changesyncadaptertemplate();
    }

}
