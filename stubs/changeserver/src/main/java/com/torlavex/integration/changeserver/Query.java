/*
 * Stand-in for the Change server (not the product): its query language.
 *
 *   query   := and ( "or" and )*
 *   and     := unary ( "and" unary )*
 *   unary   := "not" unary | "(" query ")" | "has_attr" "(" 'name' ")" | name op value
 *   op      := "=" | "!=" | "<" | "<=" | ">" | ">="
 *   value   := 'text' | "text" | word | "time" "(" 'time' ")"
 * Keywords are case-insensitive. A comparison with a time attribute or a time(...) value compares
 * instants; two whole numbers compare as numbers; anything else compares as text. A CR without a
 * value for the attribute matches only "!=".
 */
package com.torlavex.integration.changeserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

class Query {

	/** Thrown for a query that cannot be parsed. */
	static class SyntaxException extends Exception {
		SyntaxException(String message) {
			super(message);
		}
	}

	private static final List<String> OPERATORS = Arrays.asList("=", "!=", "<", "<=", ">", ">=");

	private final List<String> tokens = new ArrayList<String>();
	/** Parallel to tokens: true for quoted literals, which are never keywords. */
	private final List<Boolean> quoted = new ArrayList<Boolean>();
	private final Function<String, String> typeOf;
	private int pos;
	private final Predicate<Map<String, String>> condition;

	/**
	 * @param typeOf the type of an attribute name (string, text, uptext, boolean, time), null when the
	 *        database does not know it
	 */
	Query(String text, Function<String, String> typeOf) throws SyntaxException {
		this.typeOf = typeOf;
		tokenize(text == null ? "" : text);
		if (tokens.isEmpty()) throw new SyntaxException("empty query");
		condition = or();
		if (pos < tokens.size()) throw new SyntaxException("unexpected '" + tokens.get(pos) + "' in query: " + text);
	}

	/** Whether a CR, given as its attribute values by name, matches. */
	boolean matches(Map<String, String> cr) {
		return condition.test(cr);
	}

	private void tokenize(String s) throws SyntaxException {
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '\'' || c == '"') {
				int end = s.indexOf(c, i + 1);
				if (end < 0) throw new SyntaxException("unterminated literal in query: " + s);
				add(s.substring(i + 1, end), true);
				i = end + 1;
			} else if (c == '(' || c == ')') {
				add(String.valueOf(c), false);
				i++;
			} else if ("=<>!".indexOf(c) >= 0) {
				int end = i + 1;
				if (end < s.length() && s.charAt(end) == '=') end++;
				add(s.substring(i, end), false);
				i = end;
			} else {
				int end = i;
				while (end < s.length() && !Character.isWhitespace(s.charAt(end)) && "()'\"=<>!".indexOf(s.charAt(end)) < 0) end++;
				add(s.substring(i, end), false);
				i = end;
			}
		}
	}

	private void add(String token, boolean isQuoted) {
		tokens.add(token);
		quoted.add(isQuoted);
	}

	private boolean accept(String keyword) {
		if (pos < tokens.size() && !quoted.get(pos) && tokens.get(pos).equalsIgnoreCase(keyword)) {
			pos++;
			return true;
		}
		return false;
	}

	private void expect(String keyword) throws SyntaxException {
		if (!accept(keyword)) throw new SyntaxException("'" + keyword + "' expected" + where());
	}

	private String where() {
		return pos < tokens.size() ? " at '" + tokens.get(pos) + "'" : " at the end of the query";
	}

	private String literal() throws SyntaxException {
		if (pos >= tokens.size() || !quoted.get(pos)) throw new SyntaxException("quoted text expected" + where());
		return tokens.get(pos++);
	}

	private Predicate<Map<String, String>> or() throws SyntaxException {
		Predicate<Map<String, String>> p = and();
		while (accept("or")) p = p.or(and());
		return p;
	}

	private Predicate<Map<String, String>> and() throws SyntaxException {
		Predicate<Map<String, String>> p = unary();
		while (accept("and")) p = p.and(unary());
		return p;
	}

	private Predicate<Map<String, String>> unary() throws SyntaxException {
		if (accept("not")) return unary().negate();
		if (accept("(")) {
			Predicate<Map<String, String>> p = or();
			expect(")");
			return p;
		}
		if (accept("has_attr")) {
			expect("(");
			final String name = literal();
			expect(")");
			return cr -> cr.get(name) != null && !cr.get(name).isEmpty();
		}
		if (pos >= tokens.size() || quoted.get(pos) || !tokens.get(pos).matches("[A-Za-z_][\\w.]*")) {
			throw new SyntaxException("attribute name expected" + where());
		}
		final String name = tokens.get(pos++);
		final String type = typeOf.apply(name);
		if (type == null) throw new SyntaxException("unknown attribute '" + name + "'");
		if (pos >= tokens.size() || quoted.get(pos) || !OPERATORS.contains(tokens.get(pos))) {
			throw new SyntaxException("comparison expected after '" + name + "'" + where());
		}
		final String op = tokens.get(pos++);
		final Object value;
		if (accept("time")) {
			expect("(");
			String t = literal();
			expect(")");
			value = Store.parseTime(t);
			if (value == null) throw new SyntaxException("cannot read the time '" + t + "'");
		} else if (pos < tokens.size() && (quoted.get(pos) || !tokens.get(pos).matches("[()=<>!].*"))) {
			String v = tokens.get(pos++);
			if ("time".equals(type)) {
				value = Store.parseTime(v);
				if (value == null) throw new SyntaxException("cannot read the time '" + v + "'");
			} else {
				value = v;
			}
		} else {
			throw new SyntaxException("value expected after '" + name + " " + op + "'" + where());
		}
		return cr -> compare(cr.get(name), op, value);
	}

	private static boolean compare(String actual, String op, Object value) {
		if (actual == null || actual.isEmpty()) return op.equals("!=");
		int c;
		if (value instanceof Date) {
			Date d = Store.parseTime(actual);
			if (d == null) return false;
			c = d.compareTo((Date) value);
		} else if (actual.matches("-?\\d{1,18}") && ((String) value).matches("-?\\d{1,18}")) {
			c = Long.compare(Long.parseLong(actual), Long.parseLong((String) value));
		} else {
			c = actual.compareTo((String) value);
		}
		switch (op) {
		case "=": return c == 0;
		case "!=": return c != 0;
		case "<": return c < 0;
		case "<=": return c <= 0;
		case ">": return c > 0;
		case ">=": return c >= 0;
		default: return false;
		}
	}
}
