/*
 * Describes one named state transition: the destination state it leads to, the source states it
 * may start from, and the action it holds. Callers fill sourceStates directly, then ask whether a
 * given state matches using exact, case-sensitive string comparison.
 */
package com.torlavex.integration;

import com.ibm.rational.wvcm.stp.cq.CqAction;

import java.util.ArrayList;
import java.util.List;

public class CQStateAction {
	private String name;
	private String destinationState;
	private CqAction action;
	
	public CqAction getAction() {
		return action;
	}
	public void setAction(CqAction action) {
		this.action = action;
	}
	public List<String> sourceStates = new ArrayList<String>();
	

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDestinationState() {
		return destinationState;
	}
	public void setDestinationState(String destinationState) {
		this.destinationState = destinationState;
	}
	
	public boolean canTransitionToState(String destinationState) {
		return this.destinationState.compareTo(destinationState) == 0;
	}
	
	/**
	 * Linear scan over sourceStates; an empty list makes every source state illegal.
	 */
	public boolean isLegalActionForState(String sourceState) {
		for (int i = 0; i < sourceStates.size(); i++) {
			if (sourceStates.get(i).compareTo(sourceState) == 0) {
				return true;
			}
		}
		return false;
	}
}
