/*
 * Loads synchronization settings from a properties file under the web application's
 * WEB-INF/conf/etc directory, normalizes some of them in memory, and serves them through getters.
 * The constructor reads the file once. When a link name is given, it then rewrites the per-link
 * attachment location, the buffer size and the change-query keys. The work-item query keys are
 * normalized for every instance. All getters read the same Properties object, so getters for the
 * attachment location, buffer size and change query depend on the link-specific step having run.
 */
package com.torlavex.integration.util;

import com.torlavex.integration.log.AppLogService;
import com.torlavex.integration.service.AppPathService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Helper class for reading the properties
 * from the sync_server.properties file.
 */
public class SyncServerPropertiesHelper {

    public static final String QUERY = "query";
    public static final String INCLUDE = "include";

    /**
     * Built once when the class loads, from the web application path returned by AppPathService.
     */
    private static final String SYNC_SERVER_PROPERTIES_FILE =
        AppPathService.getWebAppPath() +
        File.separator + "WEB-INF" +
        File.separator + "conf" +
        File.separator + "etc" +
        File.separator + "sync_server.properties";

    /**
     * Appended to the link name to form a per-link key, e.g. link "alpha" gives
     * "alpha.query_to_fetch_crs_for_sync".
     */
    private static final String QUERY_TO_FETCH_CRS_PROPERTY_NAME = ".query_to_fetch_crs_for_sync";
    private static final String INCLUDE_CUSTOM_CHANGE_QUERY_RESULTS = ".include_custom_query_results";

    private static final String ATTACHMENT_DOWNLOAD_LOCATION = "attachment.download.location";
    private static final String ATTACHMENT_DOWNLOAD_BUFFER_SIZE = "attachment.download.buffer.size";
    private static final int ATTACHMENT_DOWNLOAD_BUFFER_SIZE_DEFAULT_VALUE = 8192;

    private static final String ATTACHMENT_DELETE_ALLOWED = "attachment.allow.delete";

    /**
     * Defines the interval between checks
     * whether the synchronization has been stopped.
    */
    private static final String STOP_INTERVAL = "stop.attempt.interval";
    private static final int STOP_INTERVAL_DEFAULT_VALUE = 15;

    /**
     * Defines how many attempts can be made to
     * stop the synchronization.
     */
    private static final String STOP_ATTEMPT_MAX_COUNT = "stop.attempt.maximum.count";
    /**
     * Returned when the key is missing, empty or not a whole number.
     */
    private static final int STOP_ATTEMPT_MAX_COUNT_DEFAULT_VALUE = -1;

    /**
     * Defines the format for the RTC Task links.
     */
    private static final String RTC_TASK_LINK_FORMAT = "rtc.task.link.format";
    private static final String RTC_TASK_LINK_FORMAT_DEFAULT_VALUE = "%task_synopsis%";
    private static final String QUERY_TO_FETCH_WORKITEMS_PROPERTY_NAME = "rtc.query_to_fetch_workitems_for_sync";
    private static final String INCLUDE_CUSTOM_RTC_QUERY_RESULTS = "rtc.include_custom_query_results";

    private String fileName;
    private Properties properties = new Properties();
    private String linkName;

    /**
     * Loading must come first because every process step reads the loaded values. A missing file
     * leaves the properties empty, so defaults apply. IOException from reading and
     * IllegalStateException from directory creation reach the caller.
     */
    public SyncServerPropertiesHelper(String linkName) throws Exception {
        this.linkName = linkName;
        fileName = SYNC_SERVER_PROPERTIES_FILE;
        loadProperties();
        if (linkName != null) {
			processAttachmentDownloadLocation();
			processAttachmentDownloadBufferSize();
			processChangeCustomQuery();
		}
        processAdapterCustomQuery();
    }
    
    /**
     * Only a case-insensitive "true" enables deletion; a missing key or any other text gives
     * false.
     */
    public boolean allowAttachmentDeletion() {
		String v = properties.getProperty(ATTACHMENT_DELETE_ALLOWED, "false");
		return v.equalsIgnoreCase("true");
	}

    public String getAttachmentDownloadLocation() {
    	return properties.getProperty(ATTACHMENT_DOWNLOAD_LOCATION);
    }

    /**
     * Parses the value that processAttachmentDownloadBufferSize wrote back, which is a valid
     * integer string once that step has run.
     */
    public int getAttachmentDownloadBufferSize() {
    	return Integer.parseInt(properties.getProperty(ATTACHMENT_DOWNLOAD_BUFFER_SIZE));
    }

    /**
     * After construction with a link name, this is the trimmed query, or "" when none is
     * configured.
     */
    public String getChangeCustomQuery() {
        return properties.getProperty(linkName + QUERY_TO_FETCH_CRS_PROPERTY_NAME);
    }

    public String getChangeCustomQueryMode() {
        return properties.getProperty(linkName + INCLUDE_CUSTOM_CHANGE_QUERY_RESULTS);
    }

    public String getRtcCustomQuery() {
        return properties.getProperty(QUERY_TO_FETCH_WORKITEMS_PROPERTY_NAME);
    }

    public String getRtcCustomQueryMode() {
        return properties.getProperty(INCLUDE_CUSTOM_RTC_QUERY_RESULTS);
    }

    /**
     * A non-numeric value such as "abc" makes parseInt throw; the error is logged and -1 is
     * returned instead.
     */
    public int getMaximumStopAttemptCount() {
        try {
            return getPropertyAsInteger(STOP_ATTEMPT_MAX_COUNT, STOP_ATTEMPT_MAX_COUNT_DEFAULT_VALUE);
        } catch (NumberFormatException e) {
            AppLogService.error("Failed to read the property '" + STOP_ATTEMPT_MAX_COUNT + "'." + e);
        }
        return STOP_ATTEMPT_MAX_COUNT_DEFAULT_VALUE;
    }

    public int getStopCheckInterval() {
        try {
            return getPropertyAsInteger(STOP_INTERVAL, STOP_INTERVAL_DEFAULT_VALUE);
        } catch (NumberFormatException e) {
            AppLogService.error("Failed to read the property '" + STOP_INTERVAL + "'." + e);
        }
        return STOP_INTERVAL_DEFAULT_VALUE;
    }

    public String getRtcTaskLinkFormat() {
        return properties.getProperty(RTC_TASK_LINK_FORMAT, RTC_TASK_LINK_FORMAT_DEFAULT_VALUE);
    }

    private void processChangeCustomQuery() {
        // Defaults are applied before trimming, so an unset mode becomes "true" and an unset query
        // becomes "".
        String query = getProperty(linkName + QUERY_TO_FETCH_CRS_PROPERTY_NAME, "").trim();
        String includeResults = getProperty(linkName + INCLUDE_CUSTOM_CHANGE_QUERY_RESULTS, "true").trim();
        setProperty(linkName + QUERY_TO_FETCH_CRS_PROPERTY_NAME, query);
        setProperty(linkName + INCLUDE_CUSTOM_CHANGE_QUERY_RESULTS, includeResults);
    }

    private void processAdapterCustomQuery() {
        String query = getProperty(QUERY_TO_FETCH_WORKITEMS_PROPERTY_NAME, "").trim();
        String includeResults = getProperty(INCLUDE_CUSTOM_RTC_QUERY_RESULTS, "true").trim();
        setProperty(QUERY_TO_FETCH_WORKITEMS_PROPERTY_NAME, query);
        setProperty(INCLUDE_CUSTOM_RTC_QUERY_RESULTS, includeResults);
    }

    private void processAttachmentDownloadLocation() {
		// Attachments go to a per-link subdirectory of the configured location (default: user home)
		String location = getProperty(ATTACHMENT_DOWNLOAD_LOCATION, System.getProperty("user.home"));
		// For example, location "/data" and link "alpha" give "/data/alpha/", so each link gets
		// its own subdirectory.
		String dirPath = location+File.separator+linkName+File.separator;
		File locationDir = new File(dirPath);
		// mkdirs is tried only when the directory is absent; a false result means the directory
		// could not be created.
		if (!locationDir.exists() && !locationDir.mkdirs()) {
			throw new IllegalStateException("Couldn't create dir: " + locationDir);
		}
		// The stored value is absolute and ends with a separator, so callers can append a file
		// name directly.
		location = locationDir.getAbsolutePath()+File.separator;
		setProperty(ATTACHMENT_DOWNLOAD_LOCATION, location);
	}

    private void processAttachmentDownloadBufferSize() {
    	// Preset so that a value that fails to parse still leaves 8192 in place.
    	int bufferSize = ATTACHMENT_DOWNLOAD_BUFFER_SIZE_DEFAULT_VALUE;
    	try {
    		bufferSize = getPropertyAsInteger(ATTACHMENT_DOWNLOAD_BUFFER_SIZE, ATTACHMENT_DOWNLOAD_BUFFER_SIZE_DEFAULT_VALUE);
    	} catch (NumberFormatException e) {
    		AppLogService.error("Failed to read the property '" + ATTACHMENT_DOWNLOAD_BUFFER_SIZE + "'." + e);
    	}
    	// Writes the normalized number back, so the getter's plain parseInt sees a valid string.
    	setProperty(ATTACHMENT_DOWNLOAD_BUFFER_SIZE, Integer.toString(bufferSize));
    }

    private String getProperty(String key, String defaultValue) {
        // A key that is present but empty counts as missing, e.g. "stop.attempt.interval=" yields
        // 15.
        if (properties.containsKey(key)) {
            String value = properties.getProperty(key);
            if (value == null || value.isEmpty()) {
                value = defaultValue;
            }
            return value;
        }
        return defaultValue;
    }

    private void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }

    /**
     * Only parsing can fail here; an absent or empty key yields the default's string form, which
     * always parses.
     */
    private int getPropertyAsInteger(String key, int defaultValue) {
        return convertToInteger(getProperty(key, Integer.toString(defaultValue)));
    }

    private int convertToInteger(String value) {
        return Integer.parseInt(value);
    }

    /**
     * A missing file is skipped without any message. A read failure is logged and rethrown. The
     * finally block closes the stream on both paths, and its close errors are ignored.
     */
    private synchronized void loadProperties() throws IOException {
        File file = new File(fileName);
        if (file.exists()) {
            FileInputStream input = null;
            try {
                input = new FileInputStream(file);
                properties.load(input);
                input.close();
            } catch (IOException ioe) {
                String message = "Failed to read the properties file '" + fileName + "'. " + ioe.getMessage();
                AppLogService.error(message);
                throw ioe;
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

}
