/*
 * Defines the contract for a runnable sync task. A task is initialised with a daemon config and a
 * work entry, and then exposes status and result codes, a message and an interrupt flag that both
 * the task and its callers can read and set.
 */
package com.torlavex.integration.common;

public interface SyncInterface extends Runnable
{
	// Status values
	public static final int STATUS_UNKNOWN       = 0;
	public static final int STATUS_NOT_PROCESSED = 1;
	public static final int STATUS_PROCESSED     = 2;
	public static final int STATUS_PROCESSING    = 3;
	public static final int STATUS_NOT_STARTED   = 4;
	public static final int STATUS_STARTED       = 5;

	// Result values
	public static final int RESULT_UNKNOWN       = 6;
	public static final int RESULT_SUCCESS       = 7;
	public static final int RESULT_FAILED        = 8;
    public static final int RESULT_PROCESSING    = 9;	

	// This status is used for the WorkEntry which has an invalid 
	// run interval
	public static final int INVALID_SYNC_INTERVAL = 10;
    
    public static final int STATUS_STOPPED	 = 11;

    
	/**
	 * Supplies the configuration and work entry that getDaemonConfig and getWorkEntry later
	 * return.
	 */
	public void init(SyncDaemonConfig daemonConfig, WorkEntry workEntry);

    public SyncDaemonConfig getDaemonConfig();
    
    public int getStatus();
    
    public void setStatus(int status);
    
    public WorkEntry getWorkEntry();
    
    public int getResult();
    
    public void setResult(int resultCode);
    
    public String getMessage();
    
    public boolean isInterrupted();
    
    public void setIsInterrupted(boolean isInterrupted);
}
