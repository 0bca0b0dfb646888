/*
 * GWT RPC transfer object carrying an untyped list of attribute definitions between server and
 * client. Each entry is an AttributeDefinitionTO holding an id, a name and a type as strings.
 * Callers fill the object by adding entries to the list its getter returns.
 */
package com.torlavex.integration.change.cqadapter.ui.client;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.ArrayList;
import java.util.List;

public class AttributeDefinitionsTO implements IsSerializable {
    
    protected List attributeDefinitions = null;
    
    /**
     * Never returns null: the first call creates an empty list, and later calls return that same
     * instance.
     */
    public List getAttributeDefinitions () {
        if ( attributeDefinitions == null ) {
            attributeDefinitions = new ArrayList();
        }
        return attributeDefinitions;
    }
    
    /**
     * One attribute entry. AttributeMapping casts list elements to this type and shows each one as
     * its name followed by its id in parentheses.
     */
    public static class AttributeDefinitionTO implements IsSerializable {
        private String attrid;
        private String attrname;
        private String attrtype;

        public String getAttrId() {
            return this.attrid;
        }

        public void setAttrId(String newAttrId) {
            this.attrid = newAttrId;
        }

        public String getAttrName() {
            return this.attrname;
        }

        public void setAttrName(String newAttrName) {
            this.attrname = newAttrName;
        }

        public String getAttrType() {
            return this.attrtype;
        }

        public void setAttrType(String newAttrType) {
            this.attrtype = newAttrType;
        }
        
    }
}
