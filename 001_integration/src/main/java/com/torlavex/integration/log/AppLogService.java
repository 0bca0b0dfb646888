/*
 * Gives each thread its own log4j logger, named after the thread and built lazily through a
 * ThreadLocal on that thread's first log call. That first call adds a rolling file appender under
 * WEB-INF/logs and, when config.properties enables email, an SMTP appender with an ERROR threshold
 * wrapped in an AsyncAppender. The static level methods route through the current thread's logger,
 * and most catch exceptions from the log call and print them to standard error.
 * sendEmailNotification finds that nested SMTP appender and sends its buffer, and the
 * shutDownLogger methods strip one thread's appenders or shut log4j down.
 */
package com.torlavex.integration.log;

import com.torlavex.integration.messages.SFMessages;
import com.torlavex.integration.service.AppPathService;
import com.torlavex.integration.service.IntegrationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.log4j.AsyncAppender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * This class manages the logs for each individual thread. A separate log file is created
 * for each thread and this class handles all the log actions.
 */
public final class AppLogService 
{
	/**
	 * Stores path for config logs
	 */
	private static final String PATH_CONFIG_LOG = "/WEB-INF/logs/";
	/**
	 * Only static methods are offered, so no instance is ever created.
	 */
	private AppLogService()
	{
	}
	/**
	 * ThreadLocal variable, which keeps logger object for every thread
	 */
	private static final ThreadLocal<Logger> THREAD_LOCAL_LOGGER = new ThreadLocal<Logger>() 
    {
		/**
		 *	Creates the logger of the current thread with its file and e-mail appenders
		 */
		protected synchronized Logger initialValue() 
		{
			// Runs once per thread, on its first get(). Because the logger carries the thread's
			// name, Logger.getLogger with that same name in createAppendersForEmail and
			// sendEmailNotification reaches this same logger.
			String threadName = Thread.currentThread().getName();
			Logger logger = Logger.getLogger(threadName);
			
			PatternLayout patternLayout = new PatternLayout("%d{dd/MM/yy HH:mm:ss} %-5p - %m%n");
			
			String webAppPath = AppPathService.getWebAppPath();
			String logFilePath;
			// Only the text after the first colon names the file and the email subject. For
			// example, thread "sync:Orders" logs to <webapp>/WEB-INF/logs/Orders.log with subject
			// "Synchronization Error: Orders", while a name with no colon is used whole.
			int colonIndex = threadName.indexOf(":");
			String alertMsg;
			if (colonIndex != -1)
			{
				logFilePath = webAppPath+PATH_CONFIG_LOG + threadName.substring(colonIndex+1) + ".log";
				alertMsg = threadName.substring(colonIndex+1); 
			}
			else 
			{
				logFilePath = webAppPath+PATH_CONFIG_LOG + threadName + ".log";
				alertMsg = threadName;
			}
			RollingFileAppender rollingAppender = null;
			// Appends to any existing file, rolling at 50MB and keeping five backups. If the
			// appender cannot be built, the logger is returned with no appender of its own, and
			// the email and debug setup below are skipped.
			try 
			{
				rollingAppender = new RollingFileAppender(patternLayout,logFilePath,true);
				rollingAppender.setMaxBackupIndex(5);
				rollingAppender.setMaxFileSize("50MB");
			}
			catch(Exception e)
			{
				System.out.println(e.toString());
				return logger;
			}
			logger.addAppender(rollingAppender);
			
			// Unlike the log path, the config path is built with the platform's file separator.
			String systemSeparator = System.getProperty("file.separator");
			String configFilePath = webAppPath+systemSeparator+"WEB-INF"+systemSeparator+"conf"
			+systemSeparator+"config.properties";
			
			// Email is set up only when the value is exactly "true". A missing file or key yields
			// an empty string from getConfigProperty, which leaves email off.
			String enabled = getConfigProperty(configFilePath,"Enable Email");
			if(enabled!=null && enabled.compareTo("true")==0)
			{
				String host = getConfigProperty(configFilePath,"Email Host");
				String from = getConfigProperty(configFilePath,"Email From");
				String to = getConfigProperty(configFilePath,"Email To");
				// The SMTP appender is nested inside an AsyncAppender, and sendEmailNotification
				// depends on this nesting to find it.
				AsyncAppender emailAppender = new AsyncAppender();
				emailAppender.addAppender(createSMTPAppender(host,from,to,"Synchronization Error: "+alertMsg));
				logger.addAppender(emailAppender);
			}
			// Debug mode sets the root logger to DEBUG, which reaches every logger that inherits
			// its level, not only this thread's logger.
			String debugMode=getConfigProperty(configFilePath,"isDebugEnabled");
			if (debugMode != null && debugMode.equals("true")) 
			{
				setAppLogger(true);
			}
			return logger;
		}
	};
	/**
	 * This method returns logger object.
	 * @return Logger
	 */
	private static Logger getLogger()
	{
		// The first call on a thread builds the logger through initialValue; later calls on that
		// thread return the same object.
		return THREAD_LOCAL_LOGGER.get();
	}
	public static boolean isDebugEnabled()
	{
		return getLogger().isDebugEnabled();
	}
	public static void debug(Object msg)
	{
		// The debug methods test the level first, so a disabled level does no logging work beyond
		// the check.
		if (getLogger().isDebugEnabled())
            try
            {			
                getLogger().debug(msg);
            }
            catch (Exception e)
            {
                e.printStackTrace(System.err);
            }
	}
	public static void debug(Object msg, Throwable ex)
	{
		if (getLogger().isDebugEnabled())
            try 
            {
                getLogger().debug(msg, ex);
            }
            catch (Exception e)
            {
                e.printStackTrace(System.err);
            }
	}
	public static void debug(Class className, String msg)
	{
		// The message is prefixed with the class name, for example "com.acme.Foo : started".
		String message = getClassAndMessage(className, msg);
		if (getLogger().isDebugEnabled())
            try
            {			
                getLogger().debug(message);
            }
            catch (Exception e)
            {
                e.printStackTrace(System.err);
            }
	}
	/**
	 * The error, warn and fatal methods do no level check of their own before calling the logger.
	 */
	public static void error(Object msg)
	{
        try
        {
	        getLogger().error(msg);
		}
		catch (Exception e)
		{
			e.printStackTrace(System.err);
		}
	}
	public static void error(Object msg, Throwable ex)
	{
        try
        {
		    getLogger().error(msg, ex);
		}
		catch (Exception e)
		{
			e.printStackTrace(System.err);
		}
	}
	public static void error(Class className, String msg)
	{
		String message = getClassAndMessage(className, msg);
        try
        {
			getLogger().error(message);
		}
		catch (Exception e)
		{
			e.printStackTrace(System.err);
		}
	}
	public static void info(Object msg)
	{
		if (getLogger().isInfoEnabled())
            try
            {
                getLogger().info(msg);
            }
            catch (Exception e)
            {
                e.printStackTrace(System.err);
            }
	}
	public static void info(Object msg, Throwable ex)
	{
		if (getLogger().isInfoEnabled())
            try
            {
                getLogger().info(msg, ex);
            }
            catch (Exception e)
            {
                e.printStackTrace(System.err);
            }
	}
    public static void info(Class className, String msg)
	{
		String message = getClassAndMessage(className, msg);
		if (getLogger().isInfoEnabled())
            try
            {
                getLogger().info(message);
            }
            catch (Exception e)
            {
                e.printStackTrace(System.err);
            }
	}
	// logs at info level
	public static void notice(Object msg)
	{
		// notice writes at INFO level, exactly like info.
		if (getLogger().isInfoEnabled())
            try
			{
				getLogger().info(msg);
            }
            catch (Exception e)
            {
                e.printStackTrace(System.err);
            }
	}
	// logs at info level
	public static void notice(Object msg, Throwable ex)
	{
		if (getLogger().isInfoEnabled())
            try
            {
                getLogger().info(msg, ex);
            }
            catch (Exception e)
            {
                e.printStackTrace(System.err);
            }
	}
	public static void warn(Object msg)
	{
        try
        {
		    getLogger().warn(msg);
		}
		catch (Exception e)
		{
			e.printStackTrace(System.err);
		}
	}
	public static void warn(Object msg, Throwable ex)
	{
        try
        {
		    getLogger().warn(msg, ex);
		}
		catch (Exception e)
		{
			e.printStackTrace(System.err);
		}
	}
	public static void warn(Class className, String msg)
	{
		String message = getClassAndMessage(className, msg);
        try
        {
        	getLogger().warn(message);
		}
		catch (Exception e)
		{
			e.printStackTrace(System.err);
		}
	}
	public static void fatal(Object msg)
	{
        try
        {
		    getLogger().fatal(msg);
		}
		catch (Exception e)
		{
			e.printStackTrace(System.err);
		}
	}
	public static void fatal(Object msg, Throwable ex)
	{
        try
        {
		    getLogger().fatal(msg, ex);
		}
		catch (Exception e)
		{
			e.printStackTrace(System.err);
		}
	}
	private static String getClassAndMessage(Class className, String msg)
	{
		return className.getName()+" : "+msg;
	}


	// Removes all appenders of the logger named after the given thread.
	public static void shutDownLogger(String threadName)
	{
		// Removes only the appenders of the logger with that name; the logger itself stays
		// registered with log4j.
		Logger logger = LogManager.getLogger(threadName);
		if (logger != null)
		{
			logger.removeAllAppenders();
		}
	}
	
	/**
     * Shuts down log4j, closing all its appenders.
     */
    public static void shutDownLogger()
    {
        try 
        {
            // Shuts down log4j for every logger, not just the current thread's.
            LogManager.shutdown();
        }
        catch (Exception e)
        {
            e.printStackTrace(System.err);
        }
    }
	
	private static String getConfigProperty(String filePath, String propertyName)
	{
		// Loads the whole file on every call, so initialValue reads config.properties once for
		// each property it needs. A missing file or key gives "", while a read failure throws
		// IntegrationException.
		String value = "";
		if(new File(filePath).exists())
		{
			FileInputStream fis = null;
			try
			{
				fis = new FileInputStream(filePath);
				Properties props = new Properties();
				
				props.load(fis);
				
				if(props.containsKey(propertyName))
					value = props.getProperty(propertyName,"");
			}
			catch (IOException ioe)
			{
				throw new IntegrationException(SFMessages.getString("getPropFileFailed", filePath));
			}
			finally
			{
				// Closing in finally releases the stream whether or not loading succeeded.
				if (fis != null)
					try { fis.close(); } catch (IOException ignore) { }
			}
		}
		return value;
	}
	public static ExtendedSmtpAppender createSMTPAppender(String hostName, String from,
    String to, String emailSubject)
    {
    	// Events below ERROR never reach this appender, and activateOptions runs last so that it
    	// sees every setting above. If any step throws, the exception is printed and the appender
    	// is returned as far as it was configured.
    	ExtendedSmtpAppender appender  = new ExtendedSmtpAppender();
       	try
    	{
    		appender.setThreshold(Level.ERROR);
	    	appender.setSMTPHost(hostName);
	    	appender.setFrom(from);
	    	appender.setTo(to);
	    	appender.setSubject(emailSubject);
	    	
	    	PatternLayout layout = new PatternLayout();
	    	layout.setConversionPattern("[%-5p] %d{MM/dd/yy HH:mm:ss} - %m%n");
	    	appender.setLayout(layout);
	    	
	    	appender.setEvaluatorClass("com.torlavex.integration.log.TriggerLogEvents");
	    	appender.activateOptions();
	    	return appender;
    	}
    	catch(Exception e)
    	{
    		System.out.println(e.toString());
    	}
    return appender;
    }
    public static void createAppendersForEmail(String hostName,String from,String to)
    {
    	// Applies the same colon rule as initialValue to build the subject. Calling this on a
    	// thread whose logger already got email in initialValue adds a second email appender.
    	String threadName = Thread.currentThread().getName();
		Logger logger = Logger.getLogger(threadName);
    	String alertMsg = null;
    	int colonIndex = threadName.indexOf(":");
    	if (colonIndex != -1)
			alertMsg = threadName.substring(colonIndex+1); 
		else 
			alertMsg = threadName;
		AsyncAppender emailAppender = new AsyncAppender();
		emailAppender.addAppender(createSMTPAppender(hostName,from,to,"Synchronization Error: "+alertMsg));
		logger.addAppender(emailAppender);
    }
    
    public static void setAppLogger(boolean set)
    {   	
    	// Setting the root level changes every logger that inherits it. The confirmation is logged
    	// at INFO, so it is written in both modes.
    	Logger logger = Logger.getRootLogger();
    	if (set)
    	{
        	logger.setLevel(Level.DEBUG);
        	logger.info(SFMessages.getString("debugEnabled"));
    	}
    	else
    	{
    		logger.setLevel(Level.INFO);
    		logger.info(SFMessages.getString("debugDisabled"));
    	}
    	
    }
    public static void sendEmailNotification()
    {
    	// Takes the first AsyncAppender on this thread's logger and then the first
    	// ExtendedSmtpAppender inside it, which matches the nesting built by initialValue and
    	// createAppendersForEmail. If either is missing, nothing is sent.
    	String threadName = Thread.currentThread().getName();
		Logger logger = Logger.getLogger(threadName);
		AsyncAppender asyncAppender = null;
		ExtendedSmtpAppender smtpMailAppender = null;
		Enumeration enumAppenders = logger.getAllAppenders();
		while(enumAppenders.hasMoreElements())
		{
			Object appender = enumAppenders.nextElement();
			if(appender instanceof AsyncAppender)
			{
				asyncAppender = (AsyncAppender)appender;
				break;
			}
		}
		if(asyncAppender!=null)
		{
			enumAppenders = asyncAppender.getAllAppenders();
			while(enumAppenders.hasMoreElements())
			{
				Object appender = enumAppenders.nextElement();
				if(appender instanceof ExtendedSmtpAppender)
				{
					smtpMailAppender = (ExtendedSmtpAppender)appender;
					break;
				}
			}
			if(smtpMailAppender!=null)
				smtpMailAppender.sendBuffer();
		}
    }
}
