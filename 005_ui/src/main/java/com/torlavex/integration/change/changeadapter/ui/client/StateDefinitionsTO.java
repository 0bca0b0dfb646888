/*
 * Carries a list of state definitions between the GWT client and server as RPC-serializable
 * objects; each definition holds an id, a name, a type and a description. ServletCaller reads the
 * names to fill list boxes and copies the definition objects into caller lists.
 */
package com.torlavex.integration.change.changeadapter.ui.client;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.ArrayList;
import java.util.List;

public class StateDefinitionsTO implements IsSerializable {

    /**
     * Creates the list on first access, so callers always get a non-null list they can add to.
     * Later calls return that same instance.
     */
    public List getStateDefinitions()
    {
        if (stateDefinitions == null) {
            stateDefinitions =
                    new ArrayList<StateDefinitionTO>();                    
        }
        return this.stateDefinitions;
    }


    /**
     * Stays null until getStateDefinitions is first called.
     */
    protected java.util.List stateDefinitions = null;
    
    
    public static class StateDefinitionTO implements IsSerializable {
    
        public String getStateId()
        {
            return this.stateid;
        }
        
        public void setStateId(String value)
        {
            this.stateid = value;
        }
        
        public String getStateName()
        {
            return this.statename;
        }
        
        public void setStateName(String value)
        {
            this.statename = value;
        }
        
        public String getStateType()
        {
            return this.statetype;
        }
        
        public void setStateType(String value)
        {
            this.statetype = value;
        }
    
        public String getStateDescription()
        {
            return this.statedescription;
        }
        
        public void setStateDescription(String value)
        {
            this.statedescription = value;
        }
        
        private String stateid;
        
        private String statename;
        
        private String statetype;
        
        private String statedescription;
        
    }
    
}
