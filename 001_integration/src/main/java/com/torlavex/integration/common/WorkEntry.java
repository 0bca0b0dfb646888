package com.torlavex.integration.common;

/**
 * One registered synchronizer: the link file it was read from, the class that runs it and its
 * schedule. Entries are keys of the SyncStartUpService registries, so equality stays the object
 * identity; status and interval change while the entry is registered.
 */
public class WorkEntry
{
	private final String name;
	private final String linkFileName;
	private final String classname;
	private final String lastSyncTimeFileName;
	private volatile boolean onStartup;
	private volatile long interval;
	private volatile int status = SyncInterface.STATUS_NOT_STARTED;

	/**
	 * @param name - link name, the link file name up to its first dot
	 * @param linkFileName - path of the link file
	 * @param classname - SyncInterface class that runs this link
	 * @param onStartup - true if the link starts with the server
	 * @param interval - run interval in seconds
	 * @param lastSyncTimeFileName - properties file that keeps the link's sync times
	 */
	public WorkEntry(String name, String linkFileName, String classname, boolean onStartup,
			long interval, String lastSyncTimeFileName)
	{
		this.name = name;
		this.linkFileName = linkFileName;
		this.classname = classname;
		this.onStartup = onStartup;
		this.interval = interval;
		this.lastSyncTimeFileName = lastSyncTimeFileName;
	}

	public String getName()
	{
		return name;
	}

	public String getLinkFileName()
	{
		return linkFileName;
	}

	public String getClassname()
	{
		return classname;
	}

	public String getLastSyncTimeFileName()
	{
		return lastSyncTimeFileName;
	}

	public boolean isOnStartup()
	{
		return onStartup;
	}

	public void setOnStartup(boolean onStartup)
	{
		this.onStartup = onStartup;
	}

	public long getInterval()
	{
		return interval;
	}

	public void setInterval(long interval)
	{
		this.interval = interval;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}
}
