/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.ibm.rational.wvcm.stp.cq;

import com.ibm.rational.wvcm.stp.StpResource;

import java.util.List;

import javax.wvcm.PropertyRequestItem.PropertyName;
import javax.wvcm.WvcmException;

/** A saved query, at cq.query:Public Queries/<name>[@<db set>/<database>]. */
public interface CqQuery extends StpResource {

	/** Options of a query run. */
	enum ListOptions {
		COUNT_ROWS
	}

	ListOptions COUNT_ROWS = ListOptions.COUNT_ROWS;

	/** The path of the record-id column. */
	CqFieldDefinition[] UNIQUE_KEY_FIELD_PATH = new CqFieldDefinition[0];

	PropertyName<Filter> FILTERING = new PropertyName<Filter>("filtering");
	PropertyName<List<DisplayField>> DISPLAY_FIELDS = new PropertyName<List<DisplayField>>("display-fields");
	PropertyName<CqRecordType> PRIMARY_RECORD_TYPE = new PropertyName<CqRecordType>("primary-record-type");

	/** A column of a query. */
	interface DisplayField {
		/** The kind of a column. */
		enum FieldType {
			ID, SHORT_STRING, MULTILINE_STRING, INTEGER, DATE_TIME, REFERENCE, JOURNAL, ATTACHMENT_LIST
		}

		/** The fields from the record to the value shown; empty for the record id. */
		void setPath(CqFieldDefinition[] path);

		void setIsVisible(boolean visible);
	}

	/** A condition on records. */
	interface Filter {
		enum Operation {
			IS_NULL, IS_NOT_NULL, IS_EQUAL, IS_NOT_EQUAL, IS_GREATER_THAN, IS_LESS_THAN, HAS_SUBSTRING,
			CONJUNCTION, DISJUNCTION
		}
	}

	/** A condition on one field. */
	interface FilterLeaf extends Filter {
		/** The type of the operand after it in a target list. */
		enum TargetType {
			DATE_TIME
		}
	}

	/** Null when the query has no conditions. */
	Filter getFiltering() throws WvcmException;

	CqRecordType getPrimaryRecordType() throws WvcmException;

	/** Runs the query's own columns and filter, with the extra conditions ANDed to it. */
	CqResultSet doExecute(long start, long count, ListOptions options, FilterLeaf[] extra) throws WvcmException;
}
