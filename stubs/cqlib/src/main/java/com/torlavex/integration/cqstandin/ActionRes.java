/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.torlavex.integration.cqstandin;

import com.ibm.rational.wvcm.stp.cq.CqAction;

import java.util.ArrayList;
import java.util.List;

import javax.wvcm.WvcmException;

/** An action: action.<name>.* in its type's file. */
final class ActionRes extends Res implements CqAction {
	ActionRes(StandinProvider provider, Loc loc) {
		super(provider, loc);
	}

	TypeDef.ActionDef def() throws WvcmException {
		TypeDef t = provider.type(loc.set, loc.db, loc.segment(0));
		TypeDef.ActionDef a = loc.segments.size() == 2 ? t.action(loc.segment(1)) : null;
		if (a == null)
			throw new WvcmException("No action " + loc, this, WvcmException.ReasonCode.NOT_FOUND);
		return a;
	}

	void check() throws WvcmException {
		def();
	}

	Res fresh() {
		return new ActionRes(provider, loc);
	}

	@Override
	public String getDisplayName() throws WvcmException {
		return def().name;
	}

	public Type getType() throws WvcmException {
		return def().type;
	}

	public List<String> getSourceStateList() throws WvcmException {
		return new ArrayList<String>(def().sources);
	}

	public String getDestinationState() throws WvcmException {
		return def().destination;
	}

	@Override
	Object property(String name) throws WvcmException {
		if (name.equals(TYPE.getName()))
			return getType();
		if (name.equals(SOURCE_STATE_LIST.getName()))
			return getSourceStateList();
		return name.equals(DESTINATION_STATE.getName()) ? getDestinationState() : null;
	}
}
