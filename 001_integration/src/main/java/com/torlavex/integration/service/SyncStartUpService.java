package com.torlavex.integration.service;

import com.torlavex.integration.common.SyncDaemonConfig;
import com.torlavex.integration.common.SyncInterface;
import com.torlavex.integration.common.WorkEntry;
import com.torlavex.integration.exception.DaemonException;
import com.torlavex.integration.exception.DaemonNotFoundException;
import com.torlavex.integration.log.AppLogService;
import com.torlavex.integration.messages.SFMessages;
import com.torlavex.integration.util.FP_LinkParse;
import com.torlavex.integration.util.LastSyncTimeProperties;
import com.torlavex.integration.util.SyncServerPropertiesHelper;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Document;

public class SyncStartUpService
{
	/**
	 * These registries are keyed by the WorkEntry object, and each entry holds at most one cached
	 * daemon.
	 */
	private static Hashtable<WorkEntry,SyncInterface> htDaemons = new Hashtable<WorkEntry,SyncInterface>();
	private static Hashtable<WorkEntry,ScheduledExecutorService> htThreads = new Hashtable<WorkEntry,ScheduledExecutorService>();
	private static ArrayList<WorkEntry> entries = new ArrayList<WorkEntry>();
	private static boolean bInit = false;
	private static ScheduledExecutorService scheduler = null;
	
	public static synchronized void init()
	{
		// stop() clears this flag so that init can run again after a full stop.
		if (bInit)
		{
			return;
		}
		
		if (scheduler == null)
		{
			// This single thread runs only the periodic rescans. Each synchronizer gets its own
			// executor from SyncExecutor.
			scheduler = Executors.newScheduledThreadPool(1);
		}

	    createSyncEngine();
	    doStartBackGroundWork(scheduler);
	    bInit = true;
	}
	/**
	 * Activates scheduling and launches a thread to update the list of links
	 * @param executor - initialized ScheduledExecutorService object
	 * @return boolean - success of launching a thread
	 */
	private static boolean doStartBackGroundWork(ScheduledExecutorService executor){
		if(executor == null){
			return false;
		}
		Runnable runnable = new Runnable() {
			public void run() {
				createSyncEngine();
			}
		};
		
		try {
			// The first rescan runs 300 s after startup and then every 600 s. A fixed rate never
			// overlaps runs on this single-thread pool. An exception escaping the runnable cancels
			// all later runs.
			executor.scheduleAtFixedRate(runnable, 300, 600, TimeUnit.SECONDS);
			return true;
		}catch (RejectedExecutionException ree) {
			AppLogService.error(SFMessages.getString("syncStartUpService", ree.getMessage()));
			AppLogService.debug(ree.getMessage(), ree);			
			return false;
		}
		catch (Exception e) {
			AppLogService.error(SFMessages.getString("syncStartUpService", e.getMessage()));			
			AppLogService.debug(e.getMessage(), e);
			return false;
		}

	}
	
	/**
	 * Iterates through Links directory, loads every link file and creates a synchronizer work entry
	 */
	private static synchronized void createSyncEngine()
	{
		/* Workflow  -
		 * Get the directory containing the Link files from AppPathService's 
		 * getWebAppPath() method. For each linkfile in the link directory, 
		 * 1. If the name of the link file is present in existing list of entries, 
		 * 		update the onStartup flag and the interval of that entry.  
		 * 2. If the name of the link file is not present in existing list of entries, 
		 * 		create a new work entry and start it if its onStartup flag is true.
		 * If any other exception is thrown, we shall continue to startup other synchronizers
		 */
		
	
		String webAppPath = AppPathService.getWebAppPath();
		//Append "WEB-INF/conf/Links" to webapppath to get the directory of the link files
		
		String fsep= System.getProperty("file.separator");
		String linkDir = webAppPath + fsep + "WEB-INF" + fsep + "conf"+ fsep+ "Links";
		List linkFiles = null;
		
		try {
			// Only FileNotFoundException is caught here. A null, non-directory or unreadable
			// directory throws IllegalArgumentException out of this method.
			linkFiles = getFileListing(new File(linkDir));
		}
		catch (FileNotFoundException fnf)
		{
			AppLogService.error(SFMessages.getString("syncStartUpService",fnf.getMessage()));
			AppLogService.debug(fnf.getMessage(), fnf);			
		}
		if (linkFiles != null)
		{
			// Only the first synchronizer started in one scan starts at once. Each later one waits
			// 10 s, so three startup links start at about 0, 10 and 20 s.
			boolean first = true;		// For 1st job we wont put delay to start the synchronizers
			Iterator iterator = linkFiles.iterator();
			while( iterator.hasNext() ){
					
				try
				{
					File lf = (File) iterator.next();
					String file = ""; 
					try 
					{
						file = lf.getCanonicalPath();
					}
					catch (IOException ioe){
						AppLogService.error(SFMessages.getString("errorReadLinkFile"));
						AppLogService.debug(ioe.getMessage(), ioe);
						continue;
					}
					
					// The name runs up to the first dot, so "Orders.v2.xml" becomes "Orders" and
					// ".hidden" becomes an empty name. Two files that share that prefix map to one
					// entry. In sorted order the first creates it and the later ones only update
					// it.
					String linkName = generateValidName(lf.getName());
					Document fpLinkXML = FP_LinkParse.loadLinkFile(file);
					
					//If a work entry for same name is present, update that 
					WorkEntry wEntry = checkForExistingWorkEntry(linkName);
					// An existing entry only gets its flags and interval changed. Its executor is
					// not restarted or rescheduled here.
					if (wEntry != null) 
					{
						// A null launchMethod value throws here, and the catch below skips this
						// link for this scan.
						wEntry.setOnStartup(FP_LinkParse.getValue(fpLinkXML,"launchMethod").equals("1"));
						wEntry.setInterval(getSyncFrequency(fpLinkXML));
					}
					//If no work entry for current link file was previously created, create a new one 
					else
					{
						AppLogService.info(SFMessages.getString("syncStartUpService", file));
						// A link with no parsed document or no synchronizer class gets no entry.
						// It is therefore parsed again on every rescan.
						if (fpLinkXML != null)
						{
							String classname = FP_LinkParse.getValue(fpLinkXML,"synchronizer");
							if (classname != null && !classname.isEmpty())
							{
								boolean onStartup = FP_LinkParse.getValue(fpLinkXML,"launchMethod").equals("1");
								long interval = getSyncFrequency(fpLinkXML);
								
								// Create the properties file for storing the last sync time of the link
								String propFileName = generateSyncTimePropertyFile(linkName);
								AppLogService.info(SFMessages.getString("lastSyncTimeFileName", propFileName));
								WorkEntry sWorkEntry = new WorkEntry(linkName, file, classname ,
										onStartup, interval, propFileName);
								// The entry is added before its executor starts. If starting
								// fails, later rescans find it by name and only update its fields.
								// They never create a second executor.
								entries.add(sWorkEntry);
								// An entry with onStartup false is registered without an executor,
								// and start() or start(String) launches it later.
								if (onStartup)
								{
									SyncExecutor sExecutor = new SyncExecutor(sWorkEntry);
									htThreads.put(sWorkEntry, sExecutor.getScheduledExecutorService());
									if (!first)
									{
										AppLogService.info("Introduce delay in starting the synchronizer " + sWorkEntry.getName());
										// This sleep runs while the class lock is held, so init
										// and start(String) wait too. An interrupt here goes to
										// the catch below. By then the entry and its executor are
										// registered, but doStart has not run.
										Thread.sleep(10000);
										AppLogService.debug("Resume starting the synchronizer " + sWorkEntry.getName());
									}
									first = false;
									
									AppLogService.info(SFMessages.getString("syncStartUpService",file));
									sExecutor.doStart(sWorkEntry);
								}
								else
								{
									continue;
								}
							}
							else
							{
								continue;
							}
						}
						else
						{
							continue;						
						}
					}
				}
				catch (Exception e)
				{
					AppLogService.error(SFMessages.getString("syncStartUpService",e.getMessage()));
					AppLogService.debug(e.getMessage(), e);			
					continue;
				}
			} //end while loop

		} //end if
		
		
	}


	//-----------------------------------------------------------------------------
	//	
	//	Returns the sync time for the link file described by the parameter doc,
	//	as computed by FP_LinkParse::getSyncTime().
	//
	//-----------------------------------------------------------------------------
	public static long getSyncFrequency(Document doc)
	{
		long syncTime = FP_LinkParse.getSyncTime(doc);
		return syncTime;
	}
	
	//-----------------------------------------------------------------------------
	//	
	//	Returns the interval of the work entry with the given link name,
	//	or 0 if there is no such entry.
	//
	//-----------------------------------------------------------------------------
	public static long getSyncFrequency(String linkName)
	{
		// Returns 0 when no entry has this name, and the first match otherwise.
		long interval = 0;
		final Collection<WorkEntry> sEntries = getWorkEntries();
		for (WorkEntry wEntry : sEntries)
		{
			String workName = wEntry.getName();
			if (workName.equals(linkName))
			{
				interval = wEntry.getInterval();
				break;
			}
		}
		return interval;
	}

	
	//------------------------------------------------------------------------------------
	//
	//	Extracts the substring from the beginning of the passed fileName parameter upto the
	//	first instance of a dot and use this extracted name to create a unique entry in
	//	system as well as to name the daemon.
	//
	//-----------------------------------------------------------------------------------
	private static String generateValidName(String fileName)
	{
		String uniqueName = "";
		int pos = fileName.indexOf(".");
		if (pos != -1)
		{
			uniqueName = fileName.substring(0, pos);
		}
		else 
			uniqueName= fileName;
		return  uniqueName;
	}
	
	//-----------------------------------------------------------------------------
	//	
	//	Creates the properties file that stores the last sync time for the
	//	given link and returns its name, or an empty string on failure.
	//		
	//-----------------------------------------------------------------------------
	private static String generateSyncTimePropertyFile(String linkName)
	{
		String propFileName = "";
		try 
		{
			// On failure the name stays empty, and the entry is still created with it.
			propFileName = LastSyncTimeProperties.createPropertiesFile(linkName);
		}
		catch (Exception e)
		{
			AppLogService.info(SFMessages.getString("syncStartUpService2", e.getMessage()));
		}
		return propFileName;
	}
/**
 * Returns a List of Files for link directory
 * @param aStartingDir - link directory location
 * @return - List of all files that are in link directory
 * @throws FileNotFoundException
 */
	public static List<File> getFileListing(File aStartingDir)throws FileNotFoundException {
		// Directories are never included in the result, only the files under them at any depth.
		List<File> result = null;
		validateDirectory(aStartingDir);
		result = new ArrayList<File>();
		
		File[] fileList = null;
		fileList = aStartingDir.listFiles();
    	for (File file : Arrays.asList(fileList)) 
    	{
    		if(file.isFile())
    		{
    			result.add(file);
    		}
    		if (!file.isFile()) 
    		{
    			result.addAll(getFileListing(file));
    		}
    	}
    	// Sorting uses the File path order, which fixes the start order and which of two
    	// same-named files creates the entry. An unreadable subdirectory throws out of the whole
    	// listing.
    	Collections.sort(result);
    	return result;
	}
/**
	 * Returns a List of Files for log directory
	 * @param aStartingDir- Log directory loction
	 * @return List of all files that are in log directory
	 */
	public static List<File> getFileListingforLogDir(File aStartingDir)
	{

		List<File> result = null;

		if(aStartingDir == null)
		{
			AppLogService.debug("Directory should not be null.");
		}
		else if (!aStartingDir.exists())
		{
			AppLogService.debug("Directory does not exist: " + aStartingDir);
		}
		else if (!aStartingDir.isDirectory())
		{
			AppLogService.debug("Is not a directory: " + aStartingDir);
		}
		else if (!aStartingDir.canRead())
		{
			AppLogService.debug("Directory cannot be read: " + aStartingDir);
		}
		else
		{
			result = new ArrayList<File>();
			File[] fileList = aStartingDir.listFiles();
			if(fileList != null)
			{
				for (File file : Arrays.asList(fileList))
				{
					if (file.isFile())
							{
						result.add(file);

							}
					else
					{
						List<File> deeperList = getFileListingforLogDir(file);
						if ((deeperList != null) && (!deeperList.isEmpty()))
						{
							result.addAll(deeperList);
						}
					}
				}
				Collections.sort(result);
			}
		}
		return result;
	}
	//Validates whether directory is Valid	
	private static void validateDirectory (File aDirectory) throws FileNotFoundException {
		final Object[] messageArgs = new Object[] { aDirectory };
	    if (aDirectory == null) {
			throw new IllegalArgumentException(SFMessages.getString("nullDir"));
			}
  		if (!aDirectory.exists()) {
			throw new FileNotFoundException(SFMessages.getString("dirNotExist",messageArgs));
			}
  		if (!aDirectory.isDirectory()) {
			throw new IllegalArgumentException(SFMessages.getString("notADir",messageArgs));
			}
  		if (!aDirectory.canRead()) {
			throw new IllegalArgumentException(SFMessages.getString("dirCannotRead",messageArgs));
			}
	}
	//-----------------------------------------------------------------------------
	//	
	//	Starts a thread for every work entry that has no registered thread yet
	//	
	//-----------------------------------------------------------------------------
	public static synchronized void start()
	{
		
		AppLogService.info(SFMessages.getString("startupDaemons"));
		final Collection<WorkEntry> sEntries = getWorkEntries();
		
		for (WorkEntry wEntry : sEntries )
		{
			
			AppLogService.info(SFMessages.getString("startingDaemon",wEntry.getName()));		
			// Entries that already have a registered executor are skipped. This method is
			// synchronized with rescans.
			if(!htThreads.containsKey(wEntry))
			{
				
				SyncExecutor sExecutor = new SyncExecutor(wEntry);
				htThreads.put(wEntry, sExecutor.getScheduledExecutorService());				
			
				// Start the work thread
				sExecutor.doStart(wEntry);
			}
		}
	}	
	
	//------------------------------------------------------------------------
	//	Starts and registers the thread for the work entry with the given name
	//	and schedules it to be executed at required frequency
	//  Parameters: String - name =>  name of work entry
	//  Result - Starts and registers the thread for the work entry corresponding
	//	to the given name and schedules it to be executed at required frequency
	//------------------------------------------------------------------------ 
	public static synchronized void start(String name)
	{
		
		AppLogService.info(SFMessages.getString("startupDaemons"));
		final Collection<WorkEntry> wEntries = getWorkEntries();
		
		for (WorkEntry tmpEntry : wEntries )
		{
			String workName = tmpEntry.getName();
			if (workName.equals(name))
			{
				AppLogService.info(SFMessages.getString("startingDaemon", workName));
				final int status = tmpEntry.getStatus();
				AppLogService.info("Attempt to start work-entry " + workName + ". (Current Status is " + status + ")");
				// Only entries that are not processed (1) or not started (4) are started
				if ((status == SyncInterface.STATUS_NOT_PROCESSED) || (status == SyncInterface.STATUS_NOT_STARTED))
				{
					SyncExecutor sExecutor = new SyncExecutor(tmpEntry);
					AppLogService.info("Add work-entry " + workName + " to scheduled services.");
					ScheduledExecutorService previous = htThreads.put(tmpEntry, sExecutor.getScheduledExecutorService());
					if (previous != null)
					{
						previous.shutdown();
					}

					AppLogService.info("Starting work-entry " + workName + "...");
					sExecutor.doStart(tmpEntry);
				}
				break;
			}
		}
	}
	
	//--------------------------------------------------------------------------------------------
	// 	Returns the SyncInterface object for the work entry, instantiating it via
	//	reflection on first use
	//
	//--------------------------------------------------------------------------------------------
	public static SyncInterface getDaemon(WorkEntry wEntry) throws DaemonException
	{

		synchronized (htDaemons)
		{
			SyncInterface daemon = htDaemons.get(wEntry);
			if (daemon != null)	return daemon;
			
			AppLogService.info(SFMessages.getString("newDaemonCreated",wEntry.getName()));
			try
			{
				// This needs a public no-argument constructor. The daemon is cached only after init
				// returns, so an exception from init leaves nothing cached and the next call tries
				// again.
				daemon = (SyncInterface) Class.forName(wEntry.getClassname()).newInstance();
				SyncDaemonConfig config = new SyncDaemonConfig();
				daemon.init(config,wEntry);
				htDaemons.put(wEntry, daemon);
				return daemon;
			}
			catch (ClassNotFoundException  e)
			{
				AppLogService.error(e.getMessage(), e);
				throw new DaemonException(SFMessages.getString("daemonNotFound") + e.getMessage());
			}
			catch (InstantiationException  e)
			{
				AppLogService.error(e.getMessage(), e);
				throw new DaemonException(SFMessages.getString("cannotInstantiateDaemon") + e.getMessage());
			}
			catch (IllegalAccessException  e)
			{
				AppLogService.error(e.getMessage(), e);
				throw new DaemonException(e.getMessage());
			}
		}
		
	}
	
	/**
	 * This is an instance method. It matches the first entry with this class name and creates its
	 * daemon if none is cached.
	 */
	public SyncInterface getDaemon(String classname) throws DaemonException
	{
		final Collection<WorkEntry> sEntries = getWorkEntries();
		for (WorkEntry wEntry : sEntries)
		{
			if (wEntry.getClassname().equals(classname))
			{
				return getDaemon(wEntry);
			}
		}
		throw new DaemonException(SFMessages.getString("daemonNotFound") + classname);	
		
	}

	// ==============================================================================
	// Daemon registry management APIs
	// ==============================================================================

	/**
	 * This method returns daemon status given some wEntry.
	 * 
	 * @param wEntry
	 *            The wEntry instance.
	 * @return int as a status code.
	 */
	public static int getStatus(WorkEntry wEntry)
	{
		// Returns 0 when the daemon cannot be obtained, which getStatus(String) reports as
		// "Unknown". Calling it creates the daemon if it is not cached yet.
		int status = 0;
		try
		{
			status = getDaemon(wEntry).getStatus();
		}
		catch (DaemonException e)
		{
			AppLogService.error(e.getMessage(), e);
		}
		return status;
	}
	
	/**
	 * This method returns more information on the status of the last execution of the daemon,
	 * used to indicate the execution is completed with errors. 
	 * 
	 * @param wEntry
	 *            The wEntry instance.
	 * @return int as a result code.
	 */
	public int getResult(WorkEntry wEntry)
	{
		// Returns 6 when the daemon cannot be obtained.
		int result = 6;
		try
		{
			result = getDaemon(wEntry).getResult();
		}
		catch (DaemonException e)
		{
			AppLogService.error(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * This method returns message / last error message that is/was emitted by the daemon during
	 * execution.
	 * 
	 * @param wEntry
	 *            The wEntry instance.
	 * @return the last message emitted by the daemon.
	 */
	public String getMessage(WorkEntry wEntry)
	{
		try
		{
			return getDaemon(wEntry).getMessage();
		}
		catch (DaemonException e)
		{
			AppLogService.error(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Returns the list of registered daemon entries.
	 * 
	 * @return list of registered daemons.
	 */
	public static Collection<WorkEntry> getWorkEntries()
	{
		// This returns the shared list itself, so entries added by a rescan are visible to
		// callers.
		return entries;
	}

	/**
	 * Check for an existing work entry using the link name passed
	 * @param linkName - name of the link that is being processed
	 * @return WorkEntry - returns a work entry object for a link with same name, if present
	 */
	public static WorkEntry checkForExistingWorkEntry(String linkName)
	{
		WorkEntry sWorkEntry = null;

		final Collection<WorkEntry> eEntries = getWorkEntries();
		for (WorkEntry eWorkEntry : eEntries)
		{
			String curName = eWorkEntry.getName();
			if (curName.equals(linkName))
			{
				sWorkEntry = eWorkEntry;
				break;
			}
		}
		return sWorkEntry;
	}
	
	/**
	 * Returns named daemon entry.
	 * 
	 * @param name
	 *            the daemon name.
	 */
	public WorkEntry getDaemonEntry(String name) throws DaemonNotFoundException
	{
		final Collection<WorkEntry> eEntries = getWorkEntries();
		for (WorkEntry eWorkEntry : eEntries)
		{
			String curName = eWorkEntry.getName();
			if (curName.equals(name))
			{
				return eWorkEntry;
			}
		}
		throw new DaemonNotFoundException(SFMessages.getString("cannotFindDaemonNamed") + name);
	}

	//----------------------------------------------------------------------------------------------
	//	
	//	Given the work entry object, this function shuts down the 
	//	scheduled executor registered for that entry
	//
	//----------------------------------------------------------------------------------------------
	private static void stopThread(WorkEntry wEntry)
	{

		final ScheduledExecutorService sExecutorService = htThreads.get(wEntry);
		if (sExecutorService != null)
		{
			try
			{
				sExecutorService.shutdown();
				AppLogService.debug("Stopped the synchronizer " + wEntry.getName() + " successfully.");
			}
			catch (java.lang.SecurityException e)
			{
				AppLogService.error(e.getMessage(), e);
			}
		}
	}
	private static Collection<WorkEntry> checkStatusAndStop(Collection<WorkEntry>eEntries, int cycle)
	{
		Collection<WorkEntry> checkEntries = new ArrayList<WorkEntry>();

		for (WorkEntry eWorkEntry : eEntries)
		{
			final int thisStatus = eWorkEntry.getStatus();
			AppLogService.info("Stop the synchronizer " + eWorkEntry.getName() + " (attempt #" + cycle + ").");
			// Status 3 means the synchronizer is processing
			if (thisStatus != SyncInterface.STATUS_PROCESSING)
			{
				stopThread(eWorkEntry);
				// As stop(String) does: status 4 (not started) lets start(String) start it again
				eWorkEntry.setStatus(SyncInterface.STATUS_NOT_STARTED);
				try
				{
					getDaemon(eWorkEntry).setStatus(SyncInterface.STATUS_NOT_STARTED);
				}
				catch (DaemonException e)
				{
					AppLogService.error(e.getMessage(), e);
				}
			}
			else
			{
				checkEntries.add(eWorkEntry);
				AppLogService.info("Synchronizer " + eWorkEntry.getName() + " is actively running, check again later.");
			}
		}
		return checkEntries;
	}
	/**
	 * Stops all the synchronizers that are running.
	 * <p>
	 * First will send an interrupt signal to all the synchronizers and will check the synchronizers'
	 * status for predefined check counts or when there is no synchronizer with Processing status
	 * And then will stop all the corresponding threads
	 * 
	 */
	public static void stop()
	{
		final Collection<WorkEntry> eEntries = getWorkEntries();
		// First set the Is_Interrupted true for an interruption signal and then check the status
		if (!eEntries.isEmpty())
		{
			for (WorkEntry tmpEntry : eEntries)
			{
				try
				{
					AppLogService.info("Send interrupt signal to the synchronizer " + tmpEntry.getName());
					// Getting the daemon here creates it for entries that had none.
					getDaemon(tmpEntry).setIsInterrupted(true);
				}
				catch (DaemonException e)
				{
					AppLogService.error(e.getMessage(), e);
				}
			}
			
			int cycle = 1;
			Collection<WorkEntry> checkEntries = checkStatusAndStop(eEntries, cycle);
			
			if (!checkEntries.isEmpty())
			{
				// Get values for maximun attempts and interval from the properties file
				
				long sleepTime = 15;
				// If the properties cannot be read, the count stays -1 and the wait has no limit,
				// with a 15 s interval.
				int cyclesToCheck = -1;		// -1 is to denote infinity cycles
				try 
				{
					SyncServerPropertiesHelper prop = new SyncServerPropertiesHelper(null);
					cyclesToCheck = prop.getMaximumStopAttemptCount();
					sleepTime = prop.getStopCheckInterval();
				}
				catch (Exception e)
				{
					AppLogService.error(e.getMessage(), e);
				}
				// Loop a few seconds by interval if there are still active synchronizers running.
				while (!checkEntries.isEmpty() && ((cyclesToCheck == -1) || (cycle < cyclesToCheck)))
				{
					try
					{
						Thread.sleep(sleepTime * 1000);							
					}
					catch (InterruptedException e)
					{
						AppLogService.error(e.getMessage(), e);
					}
					checkEntries = checkStatusAndStop(checkEntries, ++cycle);
				}
			}	
		}
		// Making the thread table empty
		htThreads.clear();
		// This stops the periodic rescans; init() makes a new scheduler.
		if (scheduler != null)
			scheduler.shutdown();
		scheduler = null;
		// Shut down the logger
		AppLogService.shutDownLogger();
		bInit = false;
	}

	/**
	 * Stops the synchronizer that is running
	 * <p>
	 * Sets the synchronizer's status to not started and removes the entry of synchronizer
	 * from the Hashtable
	 * 
	 */
	public static String stop(String sync) {
		String stopTimeMsg = "";
		final Collection<WorkEntry> eEntries = getWorkEntries();
		for (WorkEntry tmpEntry : eEntries)
		{
			String linkName = tmpEntry.getName();
			if (linkName.equals(sync))
			{
				final ScheduledExecutorService sExecutorService = htThreads.get(tmpEntry);
				if (sExecutorService != null)
				{
					try
					{
						sExecutorService.shutdown();
					}
					catch (java.lang.SecurityException e)
					{
						AppLogService.error(e.getMessage(), e);
						return SFMessages.getString("errorStopSync");
					}
					
					// The stop time is taken after shutdown is requested, and each field is
					// zero-padded: 9:05:03 gives "09", "05", "03".
					Calendar currTime = new GregorianCalendar();
					int currHour = currTime.get ( Calendar.HOUR_OF_DAY );
					int currMin = currTime.get ( Calendar.MINUTE );
					int currSec = currTime.get ( Calendar.SECOND );

					// Setting the status to work-entry (4 = not started)
					try
					{
						// Status 4 makes the entry acceptable to start(String) again. If getDaemon
						// fails, the registry removal and logger shutdown after it are skipped.
						tmpEntry.setStatus(SyncInterface.STATUS_NOT_STARTED);
						// Set the status to the protocol implementer
						getDaemon(tmpEntry).setStatus(SyncInterface.STATUS_NOT_STARTED);
						// Syncrhonizer entry is removed from the Hashtable.
						htThreads.remove(tmpEntry);
						// Shut down the logger
						AppLogService.shutDownLogger(sync);
					}
					catch (DaemonException e)
					{
						AppLogService.error(e.getMessage(), e);
					}


					String hour = "" + currHour;
					if (currHour < 10)
					{
						hour = "0" + hour;
					}
					String minutes = "" + currMin;
					if (currMin < 10)
					{
						minutes = "0" + minutes;
					}
					String seconds = "" + currSec;
					if (currSec < 10)
					{
						seconds = "0" + seconds;
					}

					stopTimeMsg = SFMessages.getString("syncStopped", new Object[] { hour, minutes, seconds });
					return stopTimeMsg;				
				}
				break;
			}
		}
		// Returns an empty string when no entry has this name or when it has no registered
		// executor.
		return stopTimeMsg;
	}
	
	/**
	 * Returns the status of the synchronizer that is running
	 * 
	 */
	public static String getStatus(String linkName) 
	{
		
		final Collection<WorkEntry> eEntries = getWorkEntries();
		for (WorkEntry eWorkEntry : eEntries)
		{
			String curName = eWorkEntry.getName();
			if (curName.equals(linkName))
			{
				switch (getStatus(eWorkEntry))
				{
				case 0:
					return "Unknown";
				case 1:
					return "Not Processed";
				case 2:
					return "Processed";
				case 3:			
					return "Processing";
				case 4:
					return "Not Started";
				case 5:
					return "Started";
				case 6:
					return "Unknown";
				case 7:
					return "Success";
				case 8:
					return "Failed";
				case 9:
					return "Processing";		
				case 10:
					return "Invalid Sync Time";
				case 11:
					return "Interrupted";
				// Codes 3 and 9 both read "Processing", and 0 and 6 both read "Unknown". Negative
				// codes and codes above 11 read "Stopped".
				default:
					return "Stopped";
				}
			}
		}
		
		return "";
	}

	/**
	 * Returns the last synctime of the Synchronizer for the passed sync argument.
	 * 
	 */
	public static String getLastSyncTime(String sync) 
	{
		
		final Collection<WorkEntry> eEntries = getWorkEntries();
		
		//-----------------------------------------------------------------------------------------------
		//		Create a default empty string
		//-----------------------------------------------------------------------------------------------
		String stime = "";
		// There is no break here, so the last entry with a matching name wins. With no match the
		// result is an empty string.
		for (WorkEntry eWorkEntry : eEntries)
		{
			String curName = eWorkEntry.getName();
			if (curName.equals(sync))
			{
				//-------------------------------------------------------------------------------------------
				//	Make call to get the "last sync time" for the passed work entry.
				//-------------------------------------------------------------------------------------------
				stime = getLastSyncTimeAsString(eWorkEntry);
			}
		}
		return stime;
	}
	
	
	/**
	 * Get the last sync time from the properties file and return the result as a String
	 * @param curWkI - Work entry object for the current link file
	 * @return String for the value of last sync time
	 */
	private static String getLastSyncTimeAsString(WorkEntry curWkI)
	{
		AppLogService.debug("Inside getLastSyncTimeAsString");
		String lastSyncTime = "";
		if (curWkI != null)
		{
			// Properties file name 
			String logFile = curWkI.getLastSyncTimeFileName();
			// Get the last sync time format from the properties file.
			String lastSyncTimeFormat = LastSyncTimeProperties.getFormatForLastSyncTime(logFile);
			AppLogService.debug("Last sync time format from properties file: " + lastSyncTimeFormat);
			if((null==lastSyncTimeFormat) || (lastSyncTimeFormat.length() < 1))
			{
		//Do not require any translation, so setting the lastSyncTimeFormat as the current format 
		           lastSyncTimeFormat = "MM/dd/yyyy HH:mm:ss";
				AppLogService.debug("Updated last sync time format : " + lastSyncTimeFormat);
			}
			if ((logFile != null) && (logFile.length() > 0))
			{	
				lastSyncTime = LastSyncTimeProperties.getLastSyncTime(logFile);
			}
			// A null or empty stored value is returned as an empty string.
			if((null == lastSyncTime) || (lastSyncTime.length() < 1))
			{
				lastSyncTime="";
			}
			else
			{
				AppLogService.debug("Last sync time in new format " + lastSyncTime);	
			}
		}
		AppLogService.info(SFMessages.getString("lastSyncPerformedAt", lastSyncTime));
		return lastSyncTime;
	}
	
	
	//---------------------------------------------------------------------------------------------------------
	//
	//	Determines if the log file described by the passed argument "sync" exists, it that is the case the 
	//	function reads that file line by line and concatenate all the result in a string,
	//	if the file does not exist, an empty string is returned, if reading fails, an
	//	IntegrationException is thrown
	//
	//---------------------------------------------------------------------------------------------------------
	
	public static String getLogContentsAsString(String sync)
	{
		String logContent = "";
		// Get the file
		String webAppPath = AppPathService.getWebAppPath();
		String fsep= System.getProperty("file.separator");
		String logDir = webAppPath + fsep + "WEB-INF" + fsep + "logs";
		String filename = logDir + fsep + sync;
		try
		{
			File logFile = new File(filename);
			// Names that resolve outside the logs directory, such as "../x", give an empty result,
			// the same as a missing file.
			if (logFile.exists() && isInsideDirectory(new File(logDir), logFile))
			{
				FileReader log = new FileReader(logFile);
				BufferedReader bufLog = new BufferedReader (log);
				String line;
				line = bufLog.readLine();
				while ( line != null )
				{
					// Lines are joined without separators, so "a" and "b" on two lines become
					// "ab".
					logContent = logContent + line;
					line = bufLog.readLine();
				}
				bufLog.close ();
				log.close ();
			}
		}
		catch (IOException e)
		{
			// An IOException from resolving the canonical paths also ends up here.
			throw new IntegrationException(SFMessages.getString("unableToGetFile",sync));
		}
		
		return logContent;
	}
	/**
	 * Creates a copy of the log file with given name in a temporary directory and return the relative path name for the copy
	 * @param sync - name of the log file
	 * @return String relative path name for the copy
	 */
	public static String createTempLog(String sync)
	{
		// Create webAppPath variable
		String webAppPath = AppPathService.getWebAppPath();
		
		//------------------------------------------------------------------------------------------------
		//	Create a string "fsep" holding the file separator of the system
		//------------------------------------------------------------------------------------------------
		String fsep= System.getProperty("file.separator");
		
		//------------------------------------------------------------------------------------------------
		//	Create a path for a log file containing the following directory structure
		//	webapppath + \\WEB-INF\\logs\\
		//------------------------------------------------------------------------------------------------
		String logDir 	= webAppPath + fsep + "WEB-INF" + fsep + "logs";
		String logFile 	= logDir + fsep + sync;

		//------------------------------------------------------------------------------------------------
		//	Create a path for the admin logs folder containing the following
		//	directory structure; webapppath + \\admin\\logs\\ 
		//------------------------------------------------------------------------------------------------
		String adminLogDir 	= webAppPath + fsep + "admin" + fsep + "logs";
		
		// -- Remove the extension from the log file name...
		String logName = generateValidName(sync);
		
		//-------------------------------------------------------------------------------------------------
		//	Generate pseudo-random word from a random long
		//-------------------------------------------------------------------------------------------------
		Random rand = new Random();
		// Encode the absolute value of the number in base 36
		String pseudoRandWord = java.lang.Long.toString(java.lang.Math.abs(rand.nextLong()), java.lang.Character.MAX_RADIX);
		
		//-------------------------------------------------------------------------------------------------
		//	Generate a temporal log in the admin dir with a pseudo word + .txt extension
		//-------------------------------------------------------------------------------------------------
		String linkFile = pseudoRandWord + ".txt";
		String realDir 	= adminLogDir + fsep + linkFile;
		
		//-------------------------------------------------------------------------------------------------
		//	Define the relative path of the copy
		//-------------------------------------------------------------------------------------------------	
		String relativePath = "logs/" + linkFile;
		
		InputStream in = null;
		OutputStream out = null;
		try
		{
			File source = new File(logFile);
			File adminLogDirFile = new File(adminLogDir);
			File target = new File(realDir);
			// mkdir creates only the last level, so the admin directory must already exist.
			adminLogDirFile.mkdir();
			// The empty target is created before the checks and stays behind when the copy is
			// refused.
			target.createNewFile();
			if(source.exists() && target.exists() && isInsideDirectory(new File(logDir), source))
			{
				//	Create a stream from the source log file
				in = new FileInputStream(source);
				//	Create a stream to the target copy
				out = new FileOutputStream(target);
				//	The copy buffer
				byte[] buffer = new byte[1024];
				int length;
				//	copy the file content in bytes
				while ((length = in.read(buffer)) > 0){
					out.write(buffer, 0, length);
				}
			}
			else
			{
				relativePath = null;
			}
		}
		catch (IOException e)
		{
			AppLogService.warn(SFMessages.getString("unableToCopyLog", logName) + " " + e);
			relativePath = null;
		}
				
		finally
		{
			if (in != null)
				try{in.close();}catch(IOException e){}
				
			if (out != null)
				try{out.close();}catch(IOException e){}
		}
		
		// Returns null when nothing was copied, and a path relative to the admin directory
		// otherwise.
		return relativePath;
	
	}
	//--------------------------------------------------------------------------------------------------------------
	//
	//	Clears the admin/logs folder, it deletes the folder, deleting files inside, if exists.
	//	Returns true if the folder was deleted successfully, false otherwise.
	//--------------------------------------------------------------------------------------------------------------
	public static boolean clearTempLogs()
	{
		//-----------------------------------------------------------------------------------------------------
		//	create a pathname to the admin/logs folder, "webapppath+fsep + admin + fsep + logs"
		//-----------------------------------------------------------------------------------------------------
		String webAppPath = AppPathService.getWebAppPath();
		String fsep= System.getProperty("file.separator");
		String adminLogDir = webAppPath + fsep + "admin" + fsep + "logs";
		AppLogService.debug("Clearing Temp Logs: " + adminLogDir);
		File logsFolder = new File(adminLogDir);

		boolean bDeleted = false;
		// Returns null for a missing or unreadable folder, and then the result is false. Only
		// files are listed, so any subdirectory left inside makes the folder delete fail.
		List logFiles = getFileListingforLogDir(logsFolder);
		if (logFiles != null)
		{
			for (File file : (List<File>) logFiles)
			{
				file.delete();
			}

			bDeleted = logsFolder.delete();
		}
		return bDeleted;
	}	
	
	//-------------------------------------------------------------------------------------------------------------------------------
	//
	//	Deletes the original and copy log files.
	//
	//-------------------------------------------------------------------------------------------------------------------------------
	public static String clearLogContents(String logName)
	{
		//-------------------------------------------------------------------------------------
		//	This variable gets the web application path
		//-------------------------------------------------------------------------------------
		String webAppPath = AppPathService.getWebAppPath();
		
		//-------------------------------------------------------------------------------------
		//	String variable that contains on windows systems a \ backslash and in linux a /
		//	depending of your system.
		//-------------------------------------------------------------------------------------
		String fsep= System.getProperty("file.separator");
		
		//--------------------------------------------------------------------------------------
		//	Create string variable containing the location of original log in the server
		//--------------------------------------------------------------------------------------
		String webInfDir 	= webAppPath + fsep + "WEB-INF" + fsep + "logs";
		
		//--------------------------------------------------------------------------------------
		//	Create string variable with the location of the log copies
		//--------------------------------------------------------------------------------------
		String adminDir 	= webAppPath + fsep + "admin" + fsep + "logs";
		
		//--------------------------------------------------------------------------------------
		//	Create a string with the path for the original file
		//--------------------------------------------------------------------------------------
		String openFile = webInfDir + fsep + logName + ".log" ;
		
		//--------------------------------------------------------------------------------------
		//	Create a string with the path for the copy of the file and save it with
		//	extension .txt
		//--------------------------------------------------------------------------------------		
		String copyFile = adminDir + fsep + logName + ".txt";
		
		//--------------------------------------------------------------------------------------
		//	Message to send in case that a failure on delete happen
		//--------------------------------------------------------------------------------------		
		String failure = SFMessages.getString("unableDeleteLog");
		
		//--------------------------------------------------------------------------------------
		//	Message send in case that a succeed on delete happen
		//--------------------------------------------------------------------------------------		
		String success = SFMessages.getString("logHasBeenDeleted", logName);
				
		//--------------------------------------------------------------------------------------
		//	Create the File objects for the original and the copy.
		//--------------------------------------------------------------------------------------
		File delOriginal = new File(openFile);
		File delCopy 	 = new File(copyFile);
		
		try
		{
			// Both paths are checked before anything is deleted. A logName containing ".." that
			// leaves either directory deletes nothing.
			if (!isInsideDirectory(new File(webInfDir), delOriginal)
					|| !isInsideDirectory(new File(adminDir), delCopy))
			{
				return failure;
			}
		}
		catch (IOException e)
		{
			return failure;
		}
		
		//--------------------------------------------------------------------------------------
		//	Ask if the original file exists, if this is true, it tries to delete the file
		//	if failure, return a the failure variable 
		//--------------------------------------------------------------------------------------
		if((delOriginal.exists()) && !(delOriginal.delete()) )
		{
			return failure;
		}
		// A running link's file appender still writes to the deleted file: it opens the file anew,
		// so that the next runs log again
		Enumeration<?> appenders = Logger.getLogger(logName).getAllAppenders();
		while (appenders.hasMoreElements())
		{
			Object appender = appenders.nextElement();
			if (appender instanceof FileAppender)
				((FileAppender) appender).activateOptions();
		}
		
		//--------------------------------------------------------------------------------------
		//	pretty similar to the anterior block of code
		//--------------------------------------------------------------------------------------
		if((delCopy.exists()) && !(delCopy.delete()) )
		{
			return failure;
		}
	
	return success;
	}

	// Returns true if the given file lies inside the given directory
	private static boolean isInsideDirectory(File dir, File file) throws IOException
	{
		// Canonical paths resolve ".." and symbolic links before the comparison. The separator is
		// appended so that a sibling such as "/app/logs2/x" does not match the base "/app/logs/".
		// A path equal to the directory itself also fails the test.
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		if (!base.endsWith(File.separator))
		{
			base = base + File.separator;
		}
		return path.startsWith(base);
	}

	
}
