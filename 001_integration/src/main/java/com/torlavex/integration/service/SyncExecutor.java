package com.torlavex.integration.service;

import com.torlavex.integration.common.SyncInterface;
import com.torlavex.integration.common.WorkEntry;
import com.torlavex.integration.exception.DaemonException;
import com.torlavex.integration.log.AppLogService;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs one synchronizer on its own single thread, named after the link so that its log goes to
 * WEB-INF/logs/&lt;link&gt;.log. The first run starts at once, the next ones the entry's
 * interval (seconds) after the end of the previous run.
 */
public class SyncExecutor
{
	private final ScheduledExecutorService executor;

	public SyncExecutor(final WorkEntry entry)
	{
		executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory()
		{
			public Thread newThread(Runnable r)
			{
				Thread t = new Thread(r, entry.getName());
				t.setDaemon(true);
				return t;
			}
		});
	}

	public ScheduledExecutorService getScheduledExecutorService()
	{
		return executor;
	}

	/**
	 * Schedules the runs of the entry's synchronizer. An entry whose interval is not positive gets
	 * the INVALID_SYNC_INTERVAL status and is not scheduled.
	 */
	public void doStart(final WorkEntry entry)
	{
		SyncInterface daemon = null;
		try
		{
			daemon = SyncStartUpService.getDaemon(entry);
		}
		catch (DaemonException e)
		{
			// reported in the link's own log by the first run
		}
		long interval = entry.getInterval();
		if (interval <= 0)
		{
			entry.setStatus(SyncInterface.INVALID_SYNC_INTERVAL);
			if (daemon != null)
			{
				daemon.setStatus(SyncInterface.INVALID_SYNC_INTERVAL);
			}
			AppLogService.error("Invalid sync interval " + interval + " for " + entry.getName());
			executor.shutdown();
			return;
		}
		// A stop() before this start left the cached synchronizer interrupted.
		if (daemon != null)
		{
			daemon.setIsInterrupted(false);
		}
		Runnable run = new Runnable()
		{
			public void run()
			{
				try
				{
					SyncStartUpService.getDaemon(entry).run();
				}
				catch (Throwable t)
				{
					// caught so that later runs stay scheduled; a synchronizer that completes
					// its run mails its own errors, so only a run that failed here is mailed
					AppLogService.error("Synchronizer " + entry.getName() + " failed: " + t, t);
					AppLogService.sendEmailNotification();
				}
			}
		};
		executor.scheduleWithFixedDelay(run, 0, interval, TimeUnit.SECONDS);
	}
}
