package com.torlavex.integration.util;

import com.torlavex.integration.service.AppPathService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The per-link properties file that keeps the sync times of a link, in
 * WEB-INF/conf/SyncServer/&lt;link&gt;_lastsynctime.properties. The engine reads and writes the
 * times under the keys below; times are written in the DATE_FORMAT pattern.
 */
public final class LastSyncTimeProperties
{
	public static final String DATE_FORMAT = "DateFormat";
	public static final String LAST_SYNC_TIME = "LastSyncTime";
	public static final String LAST_SYNC_TIME_FOR_CHANGE = "LastSyncTimeForChange";
	public static final String LAST_SYNC_TIME_FOR_ADAPTER = "LastSyncTimeForAdapter";
	public static final String LAST_MIGRATE_TIME_FOR_CHANGE = "LastMigrateTimeForChange";
	public static final String LAST_MIGRATE_TIME_FOR_ADAPTER = "LastMigrateTimeForAdapter";
	public static final String QUERY_LIMIT_FOR_CHANGE_MIGRATE = "QueryLimitForChangeMigrate";
	public static final String QUERY_LIMIT_FOR_CHANGE_SYNC = "QueryLimitForChangeSync";
	public static final String QUERY_LIMIT_FOR_ADAPTER_SYNC = "QueryLimitForAdapterSync";

	public static final String DEFAULT_DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";

	private LastSyncTimeProperties()
	{
	}

	/**
	 * Creates the file of the link if it does not exist yet (keeping an existing one) and returns
	 * its path.
	 */
	public static String createPropertiesFile(String linkName) throws Exception
	{
		String fsep = File.separator;
		File dir = new File(AppPathService.getWebAppPath() + fsep + "WEB-INF" + fsep + "conf" + fsep + "SyncServer");
		if (!dir.isDirectory() && !dir.mkdirs())
		{
			throw new IOException("Cannot create " + dir.getPath());
		}
		File file = new File(dir, linkName + "_lastsynctime.properties");
		if (!file.exists())
		{
			Properties props = new Properties();
			props.setProperty(DATE_FORMAT, DEFAULT_DATE_FORMAT);
			store(props, file.getPath());
		}
		return file.getPath();
	}

	public static String getLastSyncTime(String fileName)
	{
		return load(fileName).getProperty(LAST_SYNC_TIME, "");
	}

	public static String getFormatForLastSyncTime(String fileName)
	{
		return load(fileName).getProperty(DATE_FORMAT, "");
	}

	/**
	 * Reads the file; an empty name or a missing or unreadable file gives empty properties.
	 */
	public static Properties load(String fileName)
	{
		Properties props = new Properties();
		if (fileName == null || fileName.length() == 0 || !new File(fileName).isFile())
		{
			return props;
		}
		try (InputStream in = new FileInputStream(fileName))
		{
			props.load(in);
		}
		catch (IOException e)
		{
			// an unreadable file reads as empty
		}
		return props;
	}

	public static void store(Properties props, String fileName) throws IOException
	{
		try (OutputStream out = new FileOutputStream(fileName))
		{
			props.store(out, "Synchronization times");
		}
	}
}
