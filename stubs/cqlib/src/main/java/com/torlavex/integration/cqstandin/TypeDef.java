/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.torlavex.integration.cqstandin;

import com.ibm.rational.wvcm.stp.cq.CqAction;
import com.ibm.rational.wvcm.stp.cq.CqFieldDefinition.Requiredness;
import com.ibm.rational.wvcm.stp.cq.CqFieldValue.ValueType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * A record type as written in types/<type>.properties: fields, states and actions. The fields id,
 * State (when there are states) and LastModified are always there, read-only, and kept by the
 * server.
 */
final class TypeDef {
	static final String ID = "id", STATE = "State", LAST_MODIFIED = "LastModified";

	static final class FieldDef {
		String name;
		ValueType type = ValueType.SHORT_STRING;
		long maxLength = -1;
		String reference;
		List<String> choices = new ArrayList<String>();
		Requiredness required = Requiredness.OPTIONAL;
		Map<String, Requiredness> requiredByState = new HashMap<String, Requiredness>();
		boolean system;

		Requiredness requiredness(String state) {
			Requiredness r = requiredByState.get(state == null ? "" : state.toLowerCase());
			return r != null ? r : required;
		}
	}

	static final class ActionDef {
		String name;
		CqAction.Type type;
		List<String> sources = new ArrayList<String>();
		String destination = "";
	}

	final String name;
	final List<FieldDef> fields = new ArrayList<FieldDef>();
	final List<String> states;
	final List<ActionDef> actions = new ArrayList<ActionDef>();
	String submitForm, modifyForm;

	TypeDef(String name, Properties p) {
		this.name = name;
		states = list(p.getProperty("states"));
		system(ID, ValueType.SHORT_STRING);
		if (!states.isEmpty())
			system(STATE, ValueType.SHORT_STRING);
		system(LAST_MODIFIED, ValueType.DATE_TIME);
		for (String f : list(p.getProperty("fields"))) {
			if (field(f) != null)
				continue;
			FieldDef d = new FieldDef();
			d.name = f;
			String k = "field." + f + ".";
			d.type = ValueType.valueOf(p.getProperty(k + "type", "SHORT_STRING").trim().toUpperCase());
			d.maxLength = Long.parseLong(p.getProperty(k + "maxLength", "-1").trim());
			d.reference = p.getProperty(k + "reference", "").trim();
			d.choices = list(p.getProperty(k + "choices"));
			d.required = Requiredness.valueOf(p.getProperty(k + "required", "OPTIONAL").trim().toUpperCase());
			for (String s : states) {
				String r = p.getProperty(k + "required." + s);
				if (r != null)
					d.requiredByState.put(s.toLowerCase(), Requiredness.valueOf(r.trim().toUpperCase()));
			}
			fields.add(d);
		}
		for (String a : list(p.getProperty("actions"))) {
			ActionDef d = new ActionDef();
			d.name = a;
			String k = "action." + a + ".";
			d.type = CqAction.Type.valueOf(p.getProperty(k + "type", "MODIFY").trim().toUpperCase());
			d.sources = list(p.getProperty(k + "source"));
			d.destination = p.getProperty(k + "destination", "").trim();
			if (d.type == CqAction.Type.SUBMIT) {
				d.sources.clear();
				if (d.destination.isEmpty() && !states.isEmpty())
					d.destination = states.get(0);
			} else if (d.sources.isEmpty()) {
				d.sources.addAll(states);
			}
			if (d.type == CqAction.Type.MODIFY)
				d.destination = "";
			actions.add(d);
		}
	}

	private void system(String n, ValueType t) {
		FieldDef d = new FieldDef();
		d.name = n;
		d.type = t;
		d.required = Requiredness.READ_ONLY;
		d.system = true;
		fields.add(d);
	}

	static List<String> list(String s) {
		List<String> out = new ArrayList<String>();
		if (s != null)
			for (String x : s.split(","))
				if (x.trim().length() > 0)
					out.add(x.trim());
		return out;
	}

	FieldDef field(String n) {
		for (FieldDef f : fields)
			if (f.name.equalsIgnoreCase(n))
				return f;
		return null;
	}

	ActionDef action(String n) {
		for (ActionDef a : actions)
			if (a.name.equalsIgnoreCase(n))
				return a;
		return null;
	}

	ActionDef submitAction() {
		for (ActionDef a : actions)
			if (a.type == CqAction.Type.SUBMIT)
				return a;
		return null;
	}

	String initialState() {
		ActionDef s = submitAction();
		if (s != null)
			return s.destination;
		return states.isEmpty() ? "" : states.get(0);
	}
}
