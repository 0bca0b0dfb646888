package com.torlavex.integration.changegeneric.link;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.torlavex.integration.changegeneric.link package.
 * <p>JAXB finds the bound classes of this package through this class when a context is built
 * from the package name.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes
     * for package: com.torlavex.integration.changegeneric.link
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link TLogicLink}.
     */
    public TLogicLink createTLogicLink() {
        return new TLogicLink();
    }

    /**
     * Create an instance of {@link TLogicLink.Syncadapter}.
     */
    public TLogicLink.Syncadapter createTLogicLinkSyncadapter() {
        return new TLogicLink.Syncadapter();
    }

    /**
     * Create an instance of {@link TLogicLink.Changemigratequery}.
     */
    public TLogicLink.Changemigratequery createTLogicLinkChangemigratequery() {
        return new TLogicLink.Changemigratequery();
    }

    /**
     * Create an instance of {@link TLogicLink.Section}.
     */
    public TLogicLink.Section createTLogicLinkSection() {
        return new TLogicLink.Section();
    }

}
