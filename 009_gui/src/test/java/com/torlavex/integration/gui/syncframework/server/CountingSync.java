/*
 * Test synchronizer that counts each run per link name in the static RUNS map, so the test can
 * follow scheduling through runs() across instances and restarts. init must come first, since run
 * and setStatus use the work entry. setStatus copies each status into the entry as well, so the
 * entry's status follows the synchronizer's.
 */
package com.torlavex.integration.gui.syncframework.server;

import com.torlavex.integration.common.SyncDaemonConfig;
import com.torlavex.integration.common.SyncInterface;
import com.torlavex.integration.common.WorkEntry;
import com.torlavex.integration.log.AppLogService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** Test synchronizer: counts and logs its runs; an interrupted one does nothing. */
public class CountingSync implements SyncInterface {
	static final Map<String, AtomicInteger> RUNS = new ConcurrentHashMap<String, AtomicInteger>();
	private WorkEntry entry;
	private volatile int status = STATUS_NOT_STARTED;
	private volatile boolean interrupted;

	/**
	 * 0 for a link that has never run.
	 */
	static int runs(String link) {
		AtomicInteger n = RUNS.get(link);
		return n == null ? 0 : n.get();
	}

	public void init(SyncDaemonConfig daemonConfig, WorkEntry workEntry) { entry = workEntry; }
	public void run() {
		// An interrupted instance returns before counting, logging or changing its status.
		if (interrupted) return;
		// computeIfAbsent on the concurrent map creates each counter once even when runs of one
		// link overlap.
		RUNS.computeIfAbsent(entry.getName(), k -> new AtomicInteger()).incrementAndGet();
		AppLogService.info("run of " + entry.getName());
		setStatus(STATUS_STARTED);
	}
	public SyncDaemonConfig getDaemonConfig() { return null; }
	public int getStatus() { return status; }
	public void setStatus(int s) { status = s; entry.setStatus(s); }
	public WorkEntry getWorkEntry() { return entry; }
	public int getResult() { return RESULT_SUCCESS; }
	public void setResult(int resultCode) { }
	public String getMessage() { return ""; }
	public boolean isInterrupted() { return interrupted; }
	public void setIsInterrupted(boolean b) { interrupted = b; }
}
