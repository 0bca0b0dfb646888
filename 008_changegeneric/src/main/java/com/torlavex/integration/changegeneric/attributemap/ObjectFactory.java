package com.torlavex.integration.changegeneric.attributemap;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.torlavex.integration.changegeneric.attributemap package.
 * <p>JAXB finds the bound classes of this package through this class when a context is built
 * from the package name.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes
     * for package: com.torlavex.integration.changegeneric.attributemap
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link AttrValueMap}.
     */
    public AttrValueMap createAttrValueMap() {
        return new AttrValueMap();
    }

    /**
     * Create an instance of {@link AttrValueMap.ValuePair}.
     */
    public AttrValueMap.ValuePair createAttrValueMapValuePair() {
        return new AttrValueMap.ValuePair();
    }

}
