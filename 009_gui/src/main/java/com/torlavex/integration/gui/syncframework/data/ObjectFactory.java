package com.torlavex.integration.gui.syncframework.data;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB finds this registry in the package when building a context. It uses these methods to create
 * each bound class, including the nested ones.
 */
@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    /**
     * Create a new InstalledSynchronizer object.
     */
    public InstalledSynchronizer createInstalledSynchronizer() {
        return new InstalledSynchronizer();
    }

    /**
     * Create a new InstalledSynchronizer.AdminUiData object.
     */
    public InstalledSynchronizer.AdminUiData createInstalledSynchronizerAdminUiData() {
        return new InstalledSynchronizer.AdminUiData();
    }

    /**
     * Create a new InstalledSynchronizer.HelpData object.
     */
    public InstalledSynchronizer.HelpData createInstalledSynchronizerHelpData() {
        return new InstalledSynchronizer.HelpData();
    }

}
