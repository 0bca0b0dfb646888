/*
 * Serializable GWT RPC holder for a list of state definitions, each with id, name, type and
 * description strings; ServletCaller puts the names into list boxes and adds the objects to lists.
 */
package com.torlavex.integration.change.cqadapter.ui.client;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.ArrayList;
import java.util.List;

public class StateDefinitionsTO implements IsSerializable {
	
	protected List stateDefinitions = null;

	/**
	 * Creates the list on the first call, so callers never get null and may add to the returned
	 * list directly.
	 */
	public List getStateDefinitions() {
		if (stateDefinitions == null) {
			stateDefinitions = new ArrayList();
		}
		return stateDefinitions;
	}
	
	public static class StateDefinitionTO implements IsSerializable {
    
		private String stateid;
		private String statename;
		private String statetype;
		private String statedescription;
    
		public String getStateId() {
			return stateid;
		}

		public void setStateId(String value) {
			stateid = value;
		}

		public String getStateName() {
			return statename;
		}

		public void setStateName(String value) {
			statename = value;
		}
    
		public String getStateType() {
			return statetype;
		}

		public void setStateType(String value) {
			statetype = value;
		}

		public String getStateDescription() {
			return statedescription;
		}

		public void setStateDescription(String value) {
			statedescription = value;
		}
	}
}
