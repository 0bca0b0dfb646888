package com.torlavex.integration.changegeneric.template;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.torlavex.integration.changegeneric.template package.
 * <p>JAXB finds the bound classes of this package through this class when a context is built
 * from the package name.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes
     * for package: com.torlavex.integration.changegeneric.template
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Changegenericsync}.
     */
    public Changegenericsync createChangegenericsync() {
        return new Changegenericsync();
    }

    /**
     * Create an instance of {@link Changegenericsync.Changeserver}.
     */
    public Changegenericsync.Changeserver createChangegenericsyncChangeserver() {
        return new Changegenericsync.Changeserver();
    }

    /**
     * Create an instance of {@link Changegenericsync.Changesubmitstate}.
     */
    public Changegenericsync.Changesubmitstate createChangegenericsyncChangesubmitstate() {
        return new Changegenericsync.Changesubmitstate();
    }

    /**
     * Create an instance of {@link Changegenericsync.Changesubmitstate.Changestate}.
     */
    public Changegenericsync.Changesubmitstate.Changestate createChangegenericsyncChangesubmitstateChangestate() {
        return new Changegenericsync.Changesubmitstate.Changestate();
    }

    /**
     * Create an instance of {@link Changegenericsync.Adaptersubmitstate}.
     */
    public Changegenericsync.Adaptersubmitstate createChangegenericsyncAdaptersubmitstate() {
        return new Changegenericsync.Adaptersubmitstate();
    }

    /**
     * Create an instance of {@link Changegenericsync.Adaptersubmitstate.Syncadapterstate}.
     */
    public Changegenericsync.Adaptersubmitstate.Syncadapterstate createChangegenericsyncAdaptersubmitstateSyncadapterstate() {
        return new Changegenericsync.Adaptersubmitstate.Syncadapterstate();
    }

    /**
     * Create an instance of {@link Changegenericsync.Defaultchangevalues}.
     */
    public Changegenericsync.Defaultchangevalues createChangegenericsyncDefaultchangevalues() {
        return new Changegenericsync.Defaultchangevalues();
    }

    /**
     * Create an instance of {@link Changegenericsync.Defaultchangevalues.Attrvalues}.
     */
    public Changegenericsync.Defaultchangevalues.Attrvalues createChangegenericsyncDefaultchangevaluesAttrvalues() {
        return new Changegenericsync.Defaultchangevalues.Attrvalues();
    }

    /**
     * Create an instance of {@link Changegenericsync.Defaultchangevalues.Attrvalues.Field}.
     */
    public Changegenericsync.Defaultchangevalues.Attrvalues.Field createChangegenericsyncDefaultchangevaluesAttrvaluesField() {
        return new Changegenericsync.Defaultchangevalues.Attrvalues.Field();
    }

    /**
     * Create an instance of {@link Changegenericsync.Idmapping}.
     */
    public Changegenericsync.Idmapping createChangegenericsyncIdmapping() {
        return new Changegenericsync.Idmapping();
    }

    /**
     * Create an instance of {@link Changegenericsync.Idmapping.Changeattr}.
     */
    public Changegenericsync.Idmapping.Changeattr createChangegenericsyncIdmappingChangeattr() {
        return new Changegenericsync.Idmapping.Changeattr();
    }

    /**
     * Create an instance of {@link Changegenericsync.Idmapping.Syncadapterattr}.
     */
    public Changegenericsync.Idmapping.Syncadapterattr createChangegenericsyncIdmappingSyncadapterattr() {
        return new Changegenericsync.Idmapping.Syncadapterattr();
    }

    /**
     * Create an instance of {@link Changegenericsync.Urlmapping}.
     */
    public Changegenericsync.Urlmapping createChangegenericsyncUrlmapping() {
        return new Changegenericsync.Urlmapping();
    }

    /**
     * Create an instance of {@link Changegenericsync.Urlmapping.Changeattr}.
     */
    public Changegenericsync.Urlmapping.Changeattr createChangegenericsyncUrlmappingChangeattr() {
        return new Changegenericsync.Urlmapping.Changeattr();
    }

    /**
     * Create an instance of {@link Changegenericsync.Urlmapping.Syncadapterattr}.
     */
    public Changegenericsync.Urlmapping.Syncadapterattr createChangegenericsyncUrlmappingSyncadapterattr() {
        return new Changegenericsync.Urlmapping.Syncadapterattr();
    }

    /**
     * Create an instance of {@link Changegenericsync.Changetosyncadapterstatemap}.
     */
    public Changegenericsync.Changetosyncadapterstatemap createChangegenericsyncChangetosyncadapterstatemap() {
        return new Changegenericsync.Changetosyncadapterstatemap();
    }

    /**
     * Create an instance of {@link Changegenericsync.Changetosyncadapterstatemap.Statemap}.
     */
    public Changegenericsync.Changetosyncadapterstatemap.Statemap createChangegenericsyncChangetosyncadapterstatemapStatemap() {
        return new Changegenericsync.Changetosyncadapterstatemap.Statemap();
    }

    /**
     * Create an instance of {@link Changegenericsync.Changetosyncadapterstatemap.Statemap.Changestate}.
     */
    public Changegenericsync.Changetosyncadapterstatemap.Statemap.Changestate createChangegenericsyncChangetosyncadapterstatemapStatemapChangestate() {
        return new Changegenericsync.Changetosyncadapterstatemap.Statemap.Changestate();
    }

    /**
     * Create an instance of {@link Changegenericsync.Changetosyncadapterstatemap.Statemap.Syncadapterstate}.
     */
    public Changegenericsync.Changetosyncadapterstatemap.Statemap.Syncadapterstate createChangegenericsyncChangetosyncadapterstatemapStatemapSyncadapterstate() {
        return new Changegenericsync.Changetosyncadapterstatemap.Statemap.Syncadapterstate();
    }

    /**
     * Create an instance of {@link Changegenericsync.Syncadaptertochangestatemap}.
     */
    public Changegenericsync.Syncadaptertochangestatemap createChangegenericsyncSyncadaptertochangestatemap() {
        return new Changegenericsync.Syncadaptertochangestatemap();
    }

    /**
     * Create an instance of {@link Changegenericsync.Syncadaptertochangestatemap.Statemap}.
     */
    public Changegenericsync.Syncadaptertochangestatemap.Statemap createChangegenericsyncSyncadaptertochangestatemapStatemap() {
        return new Changegenericsync.Syncadaptertochangestatemap.Statemap();
    }

    /**
     * Create an instance of {@link Changegenericsync.Syncadaptertochangestatemap.Statemap.Changestate}.
     */
    public Changegenericsync.Syncadaptertochangestatemap.Statemap.Changestate createChangegenericsyncSyncadaptertochangestatemapStatemapChangestate() {
        return new Changegenericsync.Syncadaptertochangestatemap.Statemap.Changestate();
    }

    /**
     * Create an instance of {@link Changegenericsync.Syncadaptertochangestatemap.Statemap.Syncadapterstate}.
     */
    public Changegenericsync.Syncadaptertochangestatemap.Statemap.Syncadapterstate createChangegenericsyncSyncadaptertochangestatemapStatemapSyncadapterstate() {
        return new Changegenericsync.Syncadaptertochangestatemap.Statemap.Syncadapterstate();
    }

    /**
     * Create an instance of {@link Changegenericsync.Attributemapping}.
     */
    public Changegenericsync.Attributemapping createChangegenericsyncAttributemapping() {
        return new Changegenericsync.Attributemapping();
    }

    /**
     * Create an instance of {@link Changegenericsync.Attributemapping.Attrmap}.
     */
    public Changegenericsync.Attributemapping.Attrmap createChangegenericsyncAttributemappingAttrmap() {
        return new Changegenericsync.Attributemapping.Attrmap();
    }

    /**
     * Create an instance of {@link Changegenericsync.Attributemapping.Attrmap.Changeattr}.
     */
    public Changegenericsync.Attributemapping.Attrmap.Changeattr createChangegenericsyncAttributemappingAttrmapChangeattr() {
        return new Changegenericsync.Attributemapping.Attrmap.Changeattr();
    }

    /**
     * Create an instance of {@link Changegenericsync.Attributemapping.Attrmap.Syncadapterattr}.
     */
    public Changegenericsync.Attributemapping.Attrmap.Syncadapterattr createChangegenericsyncAttributemappingAttrmapSyncadapterattr() {
        return new Changegenericsync.Attributemapping.Attrmap.Syncadapterattr();
    }

}
