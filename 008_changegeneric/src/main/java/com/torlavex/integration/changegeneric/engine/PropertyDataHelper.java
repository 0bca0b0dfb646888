package com.torlavex.integration.changegeneric.engine;

import com.torlavex.integration.changegeneric.constants.Resources;
import com.torlavex.integration.log.AppLogService;
import com.torlavex.integration.util.LastSyncTimeProperties;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;

/**
 * The sync times of one link, kept in its last-sync-time properties file (see
 * LastSyncTimeProperties for the keys). Each setter writes the file at once, so a run that stops
 * half way resumes from the last finished query window.
 */
class PropertyDataHelper {

	/**
	 * Default width of a query window, in seconds: the largest there is, so a link without
	 * configured limits queries everything since its last time at once.
	 */
	static final int DEFAULT_QUERY_LIMIT = Integer.MAX_VALUE;

	private final String fileName;
	private final Properties properties;

	PropertyDataHelper(String fileName) throws Exception {
		if (fileName == null || fileName.length() < 1) {
			throw new Exception("No last synchronization time file is set for the link."); //$NON-NLS-1$
		}
		this.fileName = fileName;
		this.properties = LastSyncTimeProperties.load(fileName);
	}

	/**
	 * The pattern of the stored times and of the time literals in Change queries.
	 */
	String getDateFormat() {
		String format = properties.getProperty(LastSyncTimeProperties.DATE_FORMAT);
		if (format == null || format.trim().length() < 1) {
			return Resources.DEFAULT_DATE_FORMAT;
		}
		return format.trim();
	}

	Calendar getLastMigrateTimeForChange() {
		return getTime(LastSyncTimeProperties.LAST_MIGRATE_TIME_FOR_CHANGE);
	}

	Calendar getLastMigrateTimeForAdapter() {
		return getTime(LastSyncTimeProperties.LAST_MIGRATE_TIME_FOR_ADAPTER);
	}

	Calendar getLastSyncTimeForChange() {
		return getTime(LastSyncTimeProperties.LAST_SYNC_TIME_FOR_CHANGE);
	}

	Calendar getLastSyncTimeForAdapter() {
		return getTime(LastSyncTimeProperties.LAST_SYNC_TIME_FOR_ADAPTER);
	}

	int getQueryLimitForChangeMigrate() {
		return getQueryLimit(LastSyncTimeProperties.QUERY_LIMIT_FOR_CHANGE_MIGRATE);
	}

	int getQueryLimitForChangeSync() {
		return getQueryLimit(LastSyncTimeProperties.QUERY_LIMIT_FOR_CHANGE_SYNC);
	}

	int getQueryLimitForAdapterSync() {
		return getQueryLimit(LastSyncTimeProperties.QUERY_LIMIT_FOR_ADAPTER_SYNC);
	}

	void setLastMigrateTimeForChange(Calendar time) {
		setTime(LastSyncTimeProperties.LAST_MIGRATE_TIME_FOR_CHANGE, time);
	}

	void setLastMigrateTimeForAdapter(Calendar time) {
		setTime(LastSyncTimeProperties.LAST_MIGRATE_TIME_FOR_ADAPTER, time);
	}

	void setLastSyncTimeForChange(Calendar time) {
		setTime(LastSyncTimeProperties.LAST_SYNC_TIME_FOR_CHANGE, time);
	}

	void setLastSyncTimeForAdapter(Calendar time) {
		setTime(LastSyncTimeProperties.LAST_SYNC_TIME_FOR_ADAPTER, time);
	}

	/**
	 * The time of the last run in which every phase succeeded; shown by the admin pages.
	 */
	void setLastSyncTime(Calendar time) {
		setTime(LastSyncTimeProperties.LAST_SYNC_TIME, time);
	}

	/**
	 * A missing or unreadable time gives the start of the epoch, so everything is queried; a time
	 * in the future is taken as now.
	 */
	private Calendar getTime(String key) {
		Calendar cal = Calendar.getInstance();
		Calendar now = (Calendar) cal.clone();
		cal.setTimeInMillis(0);
		String value = properties.getProperty(key);
		if (value != null && value.trim().length() > 0) {
			try {
				cal.setTime(new SimpleDateFormat(getDateFormat()).parse(value.trim()));
			} catch (ParseException e) {
				AppLogService.warn("Ignoring the unreadable time " + key + "=" + value //$NON-NLS-1$ //$NON-NLS-2$
						+ " in " + fileName); //$NON-NLS-1$
			}
		}
		return cal.after(now) ? now : cal;
	}

	/**
	 * A missing, unreadable or non-positive limit gives DEFAULT_QUERY_LIMIT: the query windows
	 * must advance.
	 */
	private int getQueryLimit(String key) {
		String value = properties.getProperty(key);
		if (value != null) {
			try {
				int limit = Integer.parseInt(value.trim());
				if (limit > 0) {
					return limit;
				}
			} catch (NumberFormatException e) {
				// fall through to the default
			}
		}
		return DEFAULT_QUERY_LIMIT;
	}

	private void setTime(String key, Calendar time) {
		properties.setProperty(key, new SimpleDateFormat(getDateFormat()).format(time.getTime()));
		if (properties.getProperty(LastSyncTimeProperties.DATE_FORMAT) == null) {
			properties.setProperty(LastSyncTimeProperties.DATE_FORMAT, getDateFormat());
		}
		try {
			LastSyncTimeProperties.store(properties, fileName);
		} catch (IOException e) {
			AppLogService.error("Unable to save " + key + " to " + fileName + ": " + e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}
}
