/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.torlavex.integration.cqstandin;

import com.ibm.rational.wvcm.stp.cq.CqFieldDefinition;
import com.ibm.rational.wvcm.stp.cq.CqQuery;
import com.ibm.rational.wvcm.stp.cq.CqRecord;
import com.ibm.rational.wvcm.stp.cq.CqResultSet;
import com.ibm.rational.wvcm.stp.cq.CqRowData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/** Columns, conditions and results of queries. */
final class QueryParts {
	private QueryParts() {
	}

	/** The field names of a path (each definition's last location segment). */
	static List<String> names(CqFieldDefinition[] path) {
		List<String> out = new ArrayList<String>();
		if (path != null)
			for (CqFieldDefinition d : path)
				out.add(d.stpLocation().lastSegment());
		return out;
	}

	static final class Column implements CqQuery.DisplayField {
		CqFieldDefinition[] path;
		boolean visible = true;

		Column(CqFieldDefinition[] path) {
			this.path = path == null ? new CqFieldDefinition[0] : path.clone();
		}

		public void setPath(CqFieldDefinition[] path) {
			this.path = path == null ? new CqFieldDefinition[0] : path.clone();
		}

		public void setIsVisible(boolean visible) {
			this.visible = visible;
		}
	}

	static final class Leaf implements CqQuery.FilterLeaf {
		final CqFieldDefinition[] path;
		final CqQuery.Filter.Operation operation;
		final Object[] targets;

		Leaf(CqFieldDefinition[] path, CqQuery.Filter.Operation operation, Object[] targets) {
			if (operation == CqQuery.Filter.Operation.CONJUNCTION || operation == CqQuery.Filter.Operation.DISJUNCTION)
				throw new IllegalArgumentException(operation + " joins filters; it is no condition on a field");
			this.path = path == null ? new CqFieldDefinition[0] : path.clone();
			this.operation = operation;
			this.targets = targets == null ? new Object[0] : targets.clone();
		}

		/** The first operand that is not a type tag, or null. */
		Object target() {
			for (Object t : targets)
				if (!(t instanceof CqQuery.FilterLeaf.TargetType))
					return t;
			return null;
		}
	}

	static final class Node implements CqQuery.Filter {
		final CqQuery.Filter.Operation operation;
		final List<CqQuery.Filter> operands = new ArrayList<CqQuery.Filter>();

		Node(CqQuery.Filter.Operation operation, CqQuery.Filter[] operands) {
			if (operation != CqQuery.Filter.Operation.CONJUNCTION && operation != CqQuery.Filter.Operation.DISJUNCTION)
				throw new IllegalArgumentException(operation + " is no way to join filters");
			this.operation = operation;
			if (operands != null)
				for (CqQuery.Filter f : operands)
					if (f != null)
						this.operands.add(f);
		}
	}

	static final class Row implements CqRowData {
		private final String[] strings;
		private final CqRecord record;

		Row(String[] strings, CqRecord record) {
			this.strings = strings;
			this.record = record;
		}

		public Object[] getStrings() {
			return strings.clone();
		}

		public CqRecord getRecord() {
			return record;
		}

		@Override
		public String toString() {
			return "[" + record.stpLocation() + "]";
		}
	}

	static final class Rows implements CqResultSet {
		private final Iterator<Row> rows;
		private final CqQuery.DisplayField.FieldType[] types;

		Rows(List<Row> rows, CqQuery.DisplayField.FieldType[] types) {
			this.rows = new ArrayList<Row>(rows).iterator();
			this.types = types;
		}

		public boolean hasNext() {
			return rows.hasNext();
		}

		public CqRowData next() {
			if (!rows.hasNext())
				throw new NoSuchElementException();
			return rows.next();
		}

		public Iterator<CqRowData> iterator() {
			return this;
		}

		public CqQuery.DisplayField.FieldType[] getColumnTypes() {
			return Arrays.copyOf(types, types.length);
		}
	}
}
