/*
 * Serves the administration screen's remote calls on the server, mostly by handing them to
 * SyncStartUpService and AppLogService and by reading and writing files under the web
 * application's WEB-INF/conf folder. Installed synchronizers are read as JAXB-mapped XML files,
 * and link files are turned into LinkObject rows whose next run time comes from a matching
 * RunTimer properties file. Email and debug settings share one config.properties file, which every
 * setter reads, changes and rewrites in full so that other keys survive. None of the methods keeps
 * state between calls; each one rebuilds its paths from the servlet context or AppPathService.
 */
package com.torlavex.integration.gui.syncframework.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.torlavex.integration.gui.client.ISyncFrameworkAdminRemote;
import com.torlavex.integration.gui.client.LinkObject;
import com.torlavex.integration.gui.client.SynchronizerInfo;
import com.torlavex.integration.gui.messages.Messages;
import com.torlavex.integration.gui.syncframework.data.InstalledSynchronizer;
import com.torlavex.integration.log.AppLogService;
import com.torlavex.integration.service.AppPathService;
import com.torlavex.integration.service.IntegrationException;
import com.torlavex.integration.service.SyncStartUpService;
import com.torlavex.integration.util.FP_LinkParse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.xml.bind.JAXBContext;

import org.w3c.dom.Document;

/**
 * The server side implementation of the SyncFrameworkAdmin service.
 */
public class SyncFrameworkAdminRemoteImpl extends RemoteServiceServlet implements ISyncFrameworkAdminRemote{
	private static final long serialVersionUID = -7925099953147427984L;
/**
 * Relative to the webapp root; it is appended directly to getAbsolutePath(), which always ends
 * with a separator.
 */
private static final String SYNC_CONFIG_INSTALLED_SYNCHRONIZERS_DIR = "WEB-INF/conf/InstalledSynchronizers";
/**
 * Package name handed to JAXBContext.newInstance, so the mapped classes are found by the context's
 * own package lookup.
 */
private static final String SYNC_CONFIG_JAXB_CONTEXT = "com.torlavex.integration.gui.syncframework.data";
/**
 * Shared by the email getters and setters and by the debug-logging pair, so a write from one group
 * keeps the keys of the other.
 */
private static final String PATH_CONF_PROP_FILE = "WEB-INF/conf/config.properties";
    	
	/**
	 * Builds the servlet context's real root path, with separators adjusted for Windows, for the
	 * constants above to be appended to.
	 */
	private String getAbsolutePath()
	{
		// getRealPath can return null when the application is not deployed as an exploded folder;
		// the string calls below assume it does not.
		String absolutePath = super.getServletContext().getRealPath("/");
		if (File.separatorChar == '\\')
		{
			absolutePath = normalizeWebappPath(absolutePath);
		}
		// Callers append "WEB-INF/..." directly; the container may give the root without a
		// trailing separator.
		if (!absolutePath.endsWith(File.separator))
		{
			absolutePath = absolutePath + File.separator;
		}
		
		return absolutePath;
	}
	
	/**
	 * Turns every forward slash into a backslash, so a root such as C:/app/ becomes C:\app\ before
	 * the separator check.
	 */
	private String normalizeWebappPath(String path) {		
		String pathD = path.replace("/", "\\");
		if(pathD.endsWith("/")){
			pathD = pathD.substring(0, pathD.length()-1);
		}		
		return pathD;
	}

	/**
	 * Lists one SynchronizerInfo per readable XML descriptor in the InstalledSynchronizers folder,
	 * creating the folder first if it is missing.
	 */
	@Override
	public SynchronizerInfo[] getInstalledSynchronizerInfo() {
		
	    List<SynchronizerInfo> list;
	    list = new ArrayList<SynchronizerInfo>();
	    String webappPath = getAbsolutePath();
        File dir = new File(webappPath + SYNC_CONFIG_INSTALLED_SYNCHRONIZERS_DIR);
        AppLogService.debug("Looking for installed synchronizers in " + dir.getAbsolutePath());
        if (!dir.isDirectory()) {
			dir.mkdirs();
		}
        // Results follow the order of listFiles, which is not sorted, so clients should not rely
        // on a fixed order.
        for (File child : dir.listFiles()) {
        	InstalledSynchronizer syncData = null;
		    try {
		    	AppLogService.debug("Looking at file " + child.getName());
		    	// Matches ".xml" anywhere in the name, so a file such as a.xml.bak is also parsed.
		    	if (child.getName().contains(".xml")) {
		    	    // A new JAXBContext is built for each file; the unmarshalled object must
		    	    // provide both admin UI data and help data, or the getters below throw.
		    	    syncData = (InstalledSynchronizer) JAXBContext.newInstance(SYNC_CONFIG_JAXB_CONTEXT).createUnmarshaller().unmarshal(child);
		    	    String adminUiLinkText = syncData.getAdminUiData().getSyncAdminLinkText();
		    		String adminUiUrl = syncData.getAdminUiData().getSyncAdminURL();
		    		String helpLinkText = syncData.getHelpData().getHelpFileLinkText();
		    		String helpName = syncData.getHelpData().getHelpFileName();
		    		SynchronizerInfo info = new SynchronizerInfo();
		    		info.setAdminLinkText(adminUiLinkText);
		    		info.setAdminUrl(adminUiUrl);
		    		info.setHelpFile(helpName);
		    		info.setHelpLinkText(helpLinkText);
		    		list.add(info);
		    	}
		    } catch (Exception e) {
				e.printStackTrace();
				System.out.println(e.toString());
		    }
		   	
		}
        return list.toArray(new SynchronizerInfo[0]);
	}
	
	@Override
	public boolean CallSyncFrameworktoStart() {
		SyncStartUpService.start();
		return true;
	}
	
	@Override
	public boolean CallSyncFrameworktoStart(String linkName) {
		SyncStartUpService.start(linkName);
		return true;
	}
	
	@Override
	public boolean CallSyncFrameworktoStop() {
		SyncStartUpService.stop();
		return true;
	}
	
	@Override
	public String CallSyncFrameworktoStop(String linkName) {
		return SyncStartUpService.stop(linkName);
	}
	
	/**
	 * Order matters: stop, then init to reload the link setup, then start with that fresh setup.
	 */
	@Override
	public boolean CallSyncFrameworktoRestart (){
		SyncStartUpService.stop();
		SyncStartUpService.init();
		SyncStartUpService.start();
		return true;
	}
	
	/**
	 * Builds one LinkObject per file in WEB-INF/conf/Links, after init() so that status and
	 * frequency lookups see the current link set.
	 */
	@Override
	public LinkObject[] getLinkFileList() {
			
		SyncStartUpService.init();
		String appPath = AppPathService.getWebAppPath();
		String path = appPath + "/WEB-INF/conf/Links";
		
		List linkFileList = null;
		try {
			
			linkFileList = SyncStartUpService.getFileListing(new File(path));

		} catch (FileNotFoundException e) {
			AppLogService.error(Messages.getString("syncStartUpServiceErr", e.getMessage()));
			AppLogService.debug(e.getMessage(),e);
			// A missing folder yields null rather than an empty array, so callers must check for
			// null.
			return null;
		}
		
		LinkObject[] returnArray = new LinkObject[linkFileList.size()];
		
		for (int i=0; i < returnArray.length; i++){
			
			LinkObject linkObject = new LinkObject();
			File linkFile = (File)linkFileList.get(i);
			String linkFileStr = linkFile.getName();
			// The link name is the text before the first dot, so "a.b.xml" gives "a"; a name with
			// no dot makes indexOf return -1 and substring throw.
			String name1 = linkFileStr.substring(0, linkFileStr.indexOf("."));
			String name2 = name1;
	        String fullPath = linkFile.getPath();

	        getStatus(name1);
	        String status1 = getStatus(name1);
	        
	        String label1 = getLinkLabel(linkFile);
	        
	        String lastSyncTime1 = getLastSyncTime(name1);
	        String nextSyncTime2 = getNextSyncTime2(fullPath);
	        String delim1 = System.getProperty("file.separator");
	        
	        String displayName1 = "";
	        // Each listing asks the service for a temporary log named after the link; its location
	        // goes to the client for later log views.
	        String logLoc = createTempLog(name2+".log");
	        StringTokenizer st = new StringTokenizer(fullPath, delim1);
	        
	        // The long frequency is narrowed to int when stored, so very large values are
	        // truncated.
	        long syncFreq = SyncStartUpService.getSyncFrequency(name2);
	        
	        // display name keeps only the last two path segments
	        while(st.hasMoreTokens()) {
	        	
	        		// Skips tokens until two remain, so with "/" as separator
	        		// ".../conf/Links/a.xml" gives "/Links/a.xml".
	        		if (st.countTokens() > 2){
	        			st.nextToken();
	        		}
	        		else
	        			displayName1 += (delim1 + st.nextToken());
	        }
	        	
	        linkObject.setName(name2);
	        linkObject.setDisplayName(displayName1);
	        linkObject.setStatus (status1);
	        linkObject.setLastSyncTime(lastSyncTime1);
	        linkObject.setNextSyncTime(nextSyncTime2);
	        linkObject.setDelim(delim1);
	        linkObject.setSyncFrequency((int)syncFreq);
	        linkObject.setLogLocation(logLoc);
	        linkObject.setLabel(label1);
		    
	        returnArray[i] = linkObject;

		}

		return returnArray;
	}

	@Override
	public String getStatus(String linkname) {
		
		return SyncStartUpService.getStatus(linkname);
	}
	
	@Override
	public String  getLastSyncTime(String linkname) {
		
		return SyncStartUpService.getLastSyncTime(linkname);
	}
	
	
	/**
	 * Reads the link file's "linkName" value as the label shown instead of the file name.
	 */
	private String getLinkLabel(File linkFile) {
		
		return FP_LinkParse.getValue(FP_LinkParse.loadLinkFile(linkFile.getAbsolutePath()), "linkName");
		
	}

	
	@Override
	public String getLogContentsAsString(String logLocation){
	
		return SyncStartUpService.getLogContentsAsString(logLocation);
	}
	
	
	
	/**
	 * Adds the link file's sync frequency in seconds to prevTime and returns it in MM/dd/yyyy
	 * HH:mm:ss form; null or empty input returns "".
	 */
	public String getUpdatedNextSyncTime(File linkFile, String prevTime){
		
		if (prevTime == null || prevTime.length() < 1)
			return "";
		
		String retValue = "";
		
		Document linkDoc = FP_LinkParse.loadLinkFile(linkFile.getAbsolutePath());
		
		long syncFreq = 0;
		// When the link file cannot be loaded the frequency stays 0, so prevTime comes back
		// unchanged apart from zero padding.
		if (linkDoc != null)
			syncFreq = SyncStartUpService.getSyncFrequency(linkDoc);
		
		// prevTime must contain a space between the date and the time; without one indexOf gives
		// -1 and substring throws.
		int spaceLoc = prevTime.indexOf(" ");
		String datePortion = prevTime.substring(0, spaceLoc);
		String timePortion = prevTime.substring(spaceLoc + 1);
		
		int i = 0;
		int dateIntegers[] = new int[3];
		
		// The delimiter string is a set of characters, so "//" splits on single slashes just as
		// "/" would; more than three parts overflow the array.
		StringTokenizer st = new StringTokenizer(datePortion, "//");
		
		while (st.hasMoreTokens()){
			dateIntegers[i] = Integer.parseInt(st.nextToken());
			i++;
		}
		
		i = 0;
		int timeIntegers[] = new int[3];
		
		st = new StringTokenizer(timePortion, ":");
		while (st.hasMoreTokens()){
			
			timeIntegers[i] = Integer.parseInt(st.nextToken());
			i++;
		}
		
		
		// The month is 1-based in the text but 0-based in Calendar, hence the -1 here and the +1
		// when formatting.
		GregorianCalendar gregCal = new GregorianCalendar(dateIntegers[2], dateIntegers[0] - 1, dateIntegers[1], timeIntegers[0], timeIntegers[1], timeIntegers[2]);
		// The calendar is lenient, so overflow rolls over: 10:59:30 plus 90 seconds gives
		// 11:01:00, and the date moves on past midnight.
		gregCal.add(Calendar.SECOND, (int)syncFreq);
		
		// Each field below is padded to two digits so the output keeps the same fixed-width form
		// as the input.
		String month = (gregCal.get(Calendar.MONTH) + 1) + "";
		if (gregCal.get(Calendar.MONTH) + 1 < 10)
			month = "0" + month;
		
		String day = gregCal.get(Calendar.DATE) + "";
		if (gregCal.get(Calendar.DATE) < 10)
			day = "0" + day;
		
		String year = gregCal.get(Calendar.YEAR) + "";
		String hour = gregCal.get(Calendar.HOUR_OF_DAY) + "";
		
		if (gregCal.get(Calendar.HOUR_OF_DAY) < 10)
			hour = "0" + hour;
		
		String minute = gregCal.get(Calendar.MINUTE) + "";
		if (gregCal.get(Calendar.MINUTE) < 10)
			minute = "0" + minute;
		
		String second = gregCal.get(Calendar.SECOND) + "";
		if (gregCal.get(Calendar.SECOND) < 10)
			second = "0" + second;
		
		retValue = month + "/" + day + "/" + year + " " + hour + ":" + minute + ":" + second;
		
		return retValue;
	}
 
	/**
	 * Same calculation as getUpdatedNextSyncTime, but the frequency is looked up by link name; a
	 * null prevTime throws at length().
	 */
	public String getNextSyncTime(String linkName, String prevTime){
		
		String retValue = "";
		
		if (prevTime.length() < 1)
			return retValue;
		
		long syncFreq = SyncStartUpService.getSyncFrequency(linkName);
		
		int spaceLoc = prevTime.indexOf(" ");
		String datePortion = prevTime.substring(0, spaceLoc);
		String timePortion = prevTime.substring(spaceLoc + 1);
		
		int i = 0;
		int dateIntegers[] = new int[3];
		
		StringTokenizer st = new StringTokenizer(datePortion, "//");
		
		while (st.hasMoreTokens()){
			dateIntegers[i] = Integer.parseInt(st.nextToken());
			i++;
		}
		
		i = 0;
		int timeIntegers[] = new int[3];
		
		st = new StringTokenizer(timePortion, ":");
		while (st.hasMoreTokens()){
			
			timeIntegers[i] = Integer.parseInt(st.nextToken());
			i++;
		}
		
		
		GregorianCalendar gregCal = new GregorianCalendar(dateIntegers[2], dateIntegers[0] - 1, dateIntegers[1], timeIntegers[0], timeIntegers[1], timeIntegers[2]);
		gregCal.add(Calendar.SECOND, (int)syncFreq);
		
		String month = (gregCal.get(Calendar.MONTH) + 1) + "";
		if (gregCal.get(Calendar.MONTH) + 1 < 10)
			month = "0" + month;
		
		String day = gregCal.get(Calendar.DATE) + "";
		if (gregCal.get(Calendar.DATE) < 10)
			day = "0" + day;
		
		String year = gregCal.get(Calendar.YEAR) + "";
		String hour = gregCal.get(Calendar.HOUR_OF_DAY) + "";
		
		if (gregCal.get(Calendar.HOUR_OF_DAY) < 10)
			hour = "0" + hour;
		
		String minute = gregCal.get(Calendar.MINUTE) + "";
		if (gregCal.get(Calendar.MINUTE) < 10)
			minute = "0" + minute;
		
		String second = gregCal.get(Calendar.SECOND) + "";
		if (gregCal.get(Calendar.SECOND) < 10)
			second = "0" + second;
		
		retValue = month + "/" + day + "/" + year + " " + hour + ":" + minute + ":" + second;
		
		return retValue;
	}
	
	/**
	 * Reads NextRunTime from the RunTimer properties file that pairs with a link file, returning
	 * "" when that file does not exist.
	 */
	public String getNextSyncTime2(String fullPathToLinkFile){
		
		String retValue = "";
		// replaceFirst takes a regular expression and changes the first "Links" anywhere in the
		// path, so ".../conf/Links/a.xml" becomes ".../conf/RunTimer/a.xml" as long as no earlier
		// segment contains that word.
		String fullPathToRunTimer = fullPathToLinkFile.replaceFirst("Links", "RunTimer");
		
		//replace .xml with .properties
		int indexOfDOT = fullPathToRunTimer.lastIndexOf(".");
		
		String pathToRunTimer = fullPathToRunTimer;
		
		// Only the last extension is replaced, giving ".../RunTimer/a.properties"; a path with no
		// dot is used unchanged.
		if (indexOfDOT != -1){
			String strPart = fullPathToRunTimer.substring(0, indexOfDOT + 1);
			pathToRunTimer = strPart + "properties";
			
		}
		
		
		File propertyFile = new File(pathToRunTimer);
		
		if (!propertyFile.exists())
			return retValue;
		
		String strKey = "NextRunTime";
		
		FileInputStream fis;
		try {
			fis = new FileInputStream(propertyFile);
			
			Properties prop = new Properties();
			prop.load(fis);
			
			String temp = prop.getProperty(strKey);
			fis.close();
			// Returns null, not "", when the file exists but has no NextRunTime key.
			return temp;
			
			
		} catch (IOException e) {
			
			// A read failure is logged and turned into "", so the client sees the same value as
			// for a missing file.
			AppLogService.error(Messages.getString("unableToReadFile",pathToRunTimer) + e.getMessage());
			AppLogService.debug(e.getMessage(),e);
			return retValue;
		}
		
	}
	
	@Override
	public String createTempLog(String name){
		
		return SyncStartUpService.createTempLog(name);
	}
	
	@Override
	public boolean clearTempLogs(){
		
		return SyncStartUpService.clearTempLogs();
	}
	
	@Override
	public String clearLogContents(String logLocation){
		

		return SyncStartUpService.clearLogContents(logLocation);
				
	}
	
	/**
	 * Reads the existing properties first so the four email keys are merged into the file rather
	 * than replacing it.
	 */
	@Override
	public boolean saveEmailNotificationInfo(String enableEmail, String host,
			String from, String to) {
		
		String webappPath = getAbsolutePath();
        String propFileName = webappPath + PATH_CONF_PROP_FILE;
        AppLogService.debug("Saving Email Notification Information properties in " + propFileName);
        FileInputStream fis;
        
        Properties prop;
		try {
			prop = new Properties();
			File propFile = new File(propFileName);
			if (propFile.exists()) {
				fis = new FileInputStream(propFile);
				prop.load(fis);
				fis.close();
			}
			
			prop.setProperty("Enable Email", enableEmail);
			prop.setProperty("Email Host", host);
			prop.setProperty("Email From", from);
			prop.setProperty("Email To", to);

			FileOutputStream fos = new FileOutputStream(propFileName);
			// store writes a comment line from the empty string plus a timestamp line, then every
			// key, so the file is rewritten completely on each save.
			prop.store(fos, "");
			fos.close();
		} catch (IOException e) {
			// The cause is not attached, so only the message reaches the caller.
			throw new IntegrationException(Messages.getString("unableToGetFile", propFileName));
		}		
		return true;
	}

	/**
	 * Returns "" when the file or key is missing, "true" only for exactly "true" in lower case,
	 * and "false" for any other value.
	 */
	@Override
	public String getEmailEnabled() {
		String enabled = "";
		FileInputStream fis;
		String webappPath = getAbsolutePath();
        String propFileName = webappPath + PATH_CONF_PROP_FILE;
        
        AppLogService.debug("Retrieving Email Notification Enabled property in " + propFileName);
        File propFile = new File(propFileName);
        Properties prop;
        
        if (propFile.exists()) {
			try {
				fis = new FileInputStream(propFileName);
				prop = new Properties();
				prop.load(fis);
				
				if (prop.containsKey("Enable Email")) {
					String t = prop.getProperty("Enable Email", "");
					if (t != null) {
						if (t.compareTo("true") == 0) {
							enabled = "true";
						} else if (t.compareTo("false") == 0) {
							enabled = "false";
					 	} else {
					 		enabled = "false";
					 	}
					} else {
						enabled = "false";
					}
				}
				fis.close();
			} catch (IOException e) {
				AppLogService.warn(Messages.getString("unableToGetEmailNotificationFromFile", propFileName));
				throw new IntegrationException(Messages.getString("unableToGetEmailNotificationFromFile", propFileName));
			}
        }
        
		return enabled;
	}

	/**
	 * Returns the stored host, or "" when the file or the key is missing; a read failure is logged
	 * and rethrown as IntegrationException.
	 */
	@Override
	public String getEmailServer() {
		String retVal = "";
		FileInputStream fis;
		String webappPath = getAbsolutePath();
        String propFileName = webappPath + PATH_CONF_PROP_FILE;
        
        AppLogService.debug("Retrieving Email Server property in " + propFileName);
        File propFile = new File(propFileName);
        Properties prop;
        
        if (propFile.exists()) {
			try {
				fis = new FileInputStream(propFileName);
				prop = new Properties();
				prop.load(fis);
				
				if (prop.containsKey("Email Host")) {
					retVal = prop.getProperty("Email Host", "");
				}
				fis.close();
			} catch (IOException e) {
				AppLogService.warn(Messages.getString("unableToGetEmailServer", propFileName));
				throw new IntegrationException(Messages.getString("unableToGetEmailServer", propFileName));
			}
        }
        
		return retVal;
	}

	/**
	 * Same lookup pattern as getEmailServer, for the "Email From" key.
	 */
	@Override
	public String getFromEmail() {
		String retVal = "";
		FileInputStream fis;
		String webappPath = getAbsolutePath();
        String propFileName = webappPath + PATH_CONF_PROP_FILE;
        
        AppLogService.debug("Retrieving From Email Address property in " + propFileName);
        File propFile = new File(propFileName);
        Properties prop;
        
        if (propFile.exists()) {
			try {
				fis = new FileInputStream(propFileName);
				prop = new Properties();
				prop.load(fis);
				
				if (prop.containsKey("Email From")) {
					retVal = prop.getProperty("Email From", "");
				}
				fis.close();
			} catch (IOException e) {
				AppLogService.warn(Messages.getString("unableToGetFromEmailAddr", propFileName));
				throw new IntegrationException(Messages.getString("unableToGetFromEmailAddr", propFileName));
			}
        }
        
		return retVal;
	}

	/**
	 * Same lookup pattern as getEmailServer, for the "Email To" key, returned exactly as stored.
	 */
	@Override
	public String getToEmails() {
		String retVal = "";
		FileInputStream fis;
		String webappPath = getAbsolutePath();
        String propFileName = webappPath + PATH_CONF_PROP_FILE;
        
        AppLogService.debug("Retrieving To Email Address(es) property in " + propFileName);
        File propFile = new File(propFileName);
        Properties prop;
        
        if (propFile.exists()) {
			try {
				fis = new FileInputStream(propFileName);
				prop = new Properties();
				prop.load(fis);
				
				if (prop.containsKey("Email To")) {
					retVal = prop.getProperty("Email To", "");
				}
				fis.close();
			} catch (IOException e) {
				AppLogService.warn(Messages.getString("unableToGetToEmailAddr", propFileName));
				throw new IntegrationException(Messages.getString("unableToGetToEmailAddr", propFileName));
			}
        }
        
		return retVal;
	}

	/**
	 * Defaults to "false" when the file or key is missing; an existing value is returned as
	 * stored, without checking it.
	 */
	@Override
	public String getDebugLogging() {
		AppLogService.info(Messages.getString("getDebugLogging"));
		FileInputStream fis;
		String retVal = "false";
		String webappPath = getAbsolutePath();
        String propFileName = webappPath + PATH_CONF_PROP_FILE;
        
        File propFile = new File(propFileName);
        Properties prop;
        
        if (propFile.exists()) {
			try {
				fis = new FileInputStream(propFile);
				prop = new Properties();
				prop.load(fis);
				
				if (prop.containsKey("isDebugEnabled")) {
					retVal = prop.getProperty("isDebugEnabled");
					if (retVal == null) {
						retVal = "false";
					}
				}
				fis.close();
			} catch (IOException e) {
				AppLogService.warn(Messages.getString("unableToGetDebugLogging", propFileName));
				throw new IntegrationException(Messages.getString("unableToGetDebugLogging", propFileName));
			}
        } 
		return retVal;
	}

	/**
	 * Changes the live logger level before saving, so if the file write fails the level has
	 * already changed while the exception still reaches the caller.
	 */
	@Override
	public boolean setDebugLogging(boolean logLevel) {
        AppLogService.setAppLogger(logLevel);
        
        FileInputStream fis;
        FileOutputStream fos;
		String webappPath = getAbsolutePath();
        String propFileName = webappPath + PATH_CONF_PROP_FILE;
        
		try {
			String strValue = "false";
			if (logLevel) {
				strValue = "true";
			}
			Properties prop = new Properties();
			File propFile = new File(propFileName);
			if (propFile.exists()) {
				fis = new FileInputStream(propFile);
				prop.load(fis);
				fis.close();
			}

			prop.setProperty("isDebugEnabled", strValue);

			fos = new FileOutputStream(propFileName);
			prop.store(fos, "");
			fos.close();
		} catch (IOException e) {
			AppLogService.warn(Messages.getString("unableToSaveFile", propFileName));
			throw new IntegrationException(Messages.getString("unableToSaveFile", propFileName));
		}		
		return true;
	}

	/**
	 * Only sets up the email appenders through AppLogService; the settings are not saved here,
	 * which is the job of saveEmailNotificationInfo.
	 */
	@Override
	public boolean initAppenders(String host, String from, String to) {
		AppLogService.debug("Enter setup for Email Notification.");
		AppLogService.createAppendersForEmail(host, from, to);
		AppLogService.debug("Exit setup for Email Notification.");
		return true;
	}
}
