/*
 * Runs one synchronization pass for a work entry. run loads the link file, the template it names
 * and an optional attribute value mapping through JAXB, hands them to a GenericChangeSyncProcess,
 * then records the outcome. init must be called before run or debug, because run and setStatus use
 * the stored entry. Result and status live in nResult and nStatus, and each setStatus call also
 * copies the status onto the work entry. After a pass that built a process, the next run time is
 * written to a properties file whose path is derived from the link file path.
 */
package com.torlavex.integration.changegeneric.engine;

import com.torlavex.integration.changegeneric.attributemap.AttrValueMap;
import com.torlavex.integration.changegeneric.link.TLogicLink;
import com.torlavex.integration.changegeneric.messages.ChangeGenericMessages;
import com.torlavex.integration.changegeneric.template.Changegenericsync;
import com.torlavex.integration.common.SyncDaemonConfig;
import com.torlavex.integration.common.SyncInterface;
import com.torlavex.integration.common.WorkEntry;
import com.torlavex.integration.log.AppLogService;
import com.torlavex.integration.service.IntegrationException;
import com.torlavex.integration.util.CMSPasswordManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

public class GenericChangeSyncInterfaceImpl implements SyncInterface {

	private SyncDaemonConfig config;
	private WorkEntry entry;
	/**
	 * Starts as not started with an unknown result until run sets both to processing.
	 */
	private int nStatus = STATUS_NOT_STARTED;
	private String strMessage;
	private int nResult = RESULT_UNKNOWN;

	/**
	 * Set by debug and cleared by run when the pass ends without an exception; this class only
	 * writes the flag and never reads it.
	 */
	private boolean debugMode;
	/**
	 * Exposed only through isInterrupted and setIsInterrupted; this class never changes it outside
	 * the setter.
	 */
	private boolean interrupted = false;

	/**
	 * Initialize
	 */
	public void init(SyncDaemonConfig config, WorkEntry entry) {

		// Resets the message and debug mode but not status, result or the interrupted flag, so a
		// reused instance keeps those values until run sets them again.
		this.config = config;
		this.entry = entry;

		this.strMessage = "";
		this.debugMode = false;
	}

	/**
	 * Debug It
	 */
	public void debug() {

		// The flag has to be set before run starts, because run clears it once the pass ends
		// normally.
		this.debugMode = true;
		this.run();
	}

	/**
	 * Run this worker thread : Here we just invoke the
	 * GenericChangeSyncProcess.processRepositorySync method to get the sync
	 * processed
	 */
	public void run() {

		AppLogService.debug("Invoking " + this.getClass().getName() + "->run()"); //$NON-NLS-1$

		AppLogService.info(ChangeGenericMessages.getString("startSync", "Rational Generic Change Synchronizer")); //$NON-NLS-1$ //$NON-NLS-2$

		// set status and result incase user interrupt
		strMessage = ChangeGenericMessages.getString("runningSync", "Rational Generic Change Synchronizer"); //$NON-NLS-1$ //$NON-NLS-2$
		// Result and status are marked as processing before any work starts, so a status query
		// during a long pass sees a running job; setStatus also pushes the value to the entry.
		setResult(RESULT_PROCESSING);
		setStatus(STATUS_PROCESSING);

		GenericChangeSyncProcess cp = null;
		boolean rc = true;

		try {

			// Returns null when the link path is missing or the file is absent, or when loading
			// any of the XML files fails; exceptions of other types propagate to the catch below.
			cp = localIntialize();

			if (cp != null) {
				// This object is passed in so the process can reach the entry and config and
				// report status through it; a false return marks the pass as failed.
				rc = cp.processRepositorySync(this);
			} else {
				AppLogService.error(ChangeGenericMessages.getString("failedInitialize", "Rational Generic Change Synchronizer")); //$NON-NLS-1$ //$NON-NLS-2$
				rc = false;
			}

			debugMode = false;
		} catch (com.torlavex.integration.exception.InterruptedException ie) {
			// An interrupt ends the run at once with the same code on both result and status. It
			// returns early, so the next run time file, the summary message and the email
			// notification are all skipped.
			AppLogService.info("Stopped the sync process successfully."); 
			// reset status and result since it has been interrupted
			setResult(11);
			setStatus(11);
			return;
		} catch (Exception e) {
			// Any other exception is logged, with its stack trace at debug level, and counted as a
			// failure. If a process was built before the exception, the next run time and the
			// summary are still recorded.
			AppLogService.error(ChangeGenericMessages.getString("failedInitialize", "Rational Generic Change Synchronizer") + e.toString()); //$NON-NLS-1$ //$NON-NLS-2$
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			AppLogService.debug(sw.toString());
			rc = false;
		}

		// This block runs whenever a process object exists, even if processRepositorySync threw,
		// so a failed pass still schedules the next run.
		if (cp != null) {
			// Store the next run time
			setNextRunTime(cp.getTimeFormat());

			// Update log message
			strMessage = cp.getStatusSummary();
		}

		// Update status
		setStatus(STATUS_PROCESSED);
		// The status first passes through processed and is then overwritten with the code for the
		// outcome.
		if (rc) {
			setResult(RESULT_SUCCESS);
			setStatus(STATUS_STARTED);
		} else {
			setResult(RESULT_FAILED);
			setStatus(8);

			// On failure the entry is set to not processed directly, bypassing setStatus, so the
			// entry and nStatus end with different values.
			this.entry.setStatus(STATUS_NOT_PROCESSED);
		}

		AppLogService.debug("Exiting " + this.getClass().getName() + "->run()"); //$NON-NLS-1$
		AppLogService.info(ChangeGenericMessages.getString("syncDone")); //$NON-NLS-1$
		AppLogService.info(""); //$NON-NLS-1$
		// The notification is sent after success and failure alike, but never after an interrupt,
		// which has already returned.
		AppLogService.sendEmailNotification();
	}
	
	/**
	 * Resolves the full path of the template file in the Templates folder
	 * next to the Links folder of the link file; returns an empty string
	 * if it cannot be found.
	 */
	private String getTemplateFileName(String linkFileName,
			String templateName) {

		AppLogService.debug("Invoking " + this.getClass().getName()
				+ "->getTemplateFileName()"); //$NON-NLS-1$ //$NON-NLS-2$

		String strFullTemplateName = ""; //$NON-NLS-1$

		String strChangefilePath = ""; //$NON-NLS-1$
		String strChangeFileName = ""; //$NON-NLS-1$

		// Everything before the first occurrence of Links becomes the base. For example,
		// /sync/Links/srv/link.xml gives /sync/, so the directory is /sync/Templates and the
		// result is that directory plus the separator plus the template name.
		int nIndex = linkFileName.indexOf("Links"); //$NON-NLS-1$
		String missingMsg = ChangeGenericMessages.getString("missingTemplateFile", new Object[] {
				"Rational Generic Change Synchronizer", //$NON-NLS-1$ //$NON-NLS-2$
				templateName });

		// With no Links segment there is no template directory. The empty string returned makes
		// the later FileInputStream open fail with FileNotFoundException, which localIntialize
		// treats as a load failure.
		if (nIndex < 0) {
			AppLogService.error(missingMsg); //$NON-NLS-1$
			return strFullTemplateName;
		}

		strChangefilePath = linkFileName.substring(0, nIndex);
		strChangeFileName = strChangefilePath + "Templates"; //$NON-NLS-1$

		File sTemplateDir = new File(strChangeFileName);

		try {
			if (!sTemplateDir.exists()) {
				AppLogService.error(missingMsg); //$NON-NLS-1$
				return strFullTemplateName;
			}
		} catch (Exception e) {
			AppLogService.error(missingMsg + e.toString()); //$NON-NLS-1$
			AppLogService.debug("Exiting " + this.getClass().getName()
					+ "->localIntialize()"); //$NON-NLS-1$
			return strFullTemplateName;
		}

		String delim = System.getProperty("file.separator"); //$NON-NLS-1$

		strFullTemplateName = sTemplateDir + delim + templateName;

		File template = new File(strFullTemplateName);
		// A missing template file also yields the empty string rather than the unverified path.
		if (!template.exists()) {
			AppLogService.error(ChangeGenericMessages.getString("templateNotExist", strFullTemplateName)); //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		}

		AppLogService.debug("Exiting " + this.getClass().getName()
				+ "->getTemplateFileName()"); //$NON-NLS-1$ //$NON-NLS-2$

		return strFullTemplateName;
	}

	private void processForServerUrl(Changegenericsync changegenericsync) {

		Changegenericsync.Changeserver changeserver = changegenericsync
				.getChangeserver();
		String url = changeserver.getChangeservername();

		if (url != null && url.length() >= 1) {
			url = url.trim();
			while (url.endsWith("/")) { //$NON-NLS-1$
				url = url.substring(0, url.length() - 1);
			}
		}

		changeserver.setChangeservername(url);
		changegenericsync.setChangeserver(changeserver);
	}

	/**
	 * When the template holds a clear text password, this encrypts it, empties the clear field and
	 * marshals the whole template back over its file with formatted output, so later runs find an
	 * empty clear field and skip this step. Write failures are only logged; the in-memory object
	 * already carries the encrypted password, so the current run continues either way.
	 */
	private void encryptPassword(Changegenericsync changegenericsync,
			String strFullTemplateName) {

		AppLogService.debug("Invoking " + this.getClass().getName()
				+ "->encryptPassword()"); //$NON-NLS-1$ //$NON-NLS-2$

		/** Encrypt the password and rewrite the file */
		Changegenericsync.Changeserver changeserver = changegenericsync
				.getChangeserver();
		String password = changeserver.getChangeserverclearpassword();
		if (password != null && password.length() > 0) {
			CMSPasswordManager encryption = new CMSPasswordManager();

			String strEncryptedPassword = encryption.encrypt(password);
			changeserver.setChangeserverclearpassword(""); //$NON-NLS-1$
			changeserver.setChangeserverpassword(strEncryptedPassword);
			changegenericsync.setChangeserver(changeserver);

			AppLogService.debug("Encrypting password and saving to " //$NON-NLS-1$
					+ strFullTemplateName);

			/** Write the file with encrypted password */
			FileOutputStream foutstream = null;

			try {
				foutstream = new FileOutputStream(strFullTemplateName);
				AppLogService
						.debug("Writing encrypted password to template file " //$NON-NLS-1$
								+ strFullTemplateName);
				Marshaller marshaller = JAXBContext.newInstance(
						"com.torlavex.integration.changegeneric.template") //$NON-NLS-1$
						.createMarshaller();
				marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,
						Boolean.TRUE);
				marshaller.marshal(changegenericsync, foutstream);
			} catch (JAXBException e) {
				AppLogService.warn(ChangeGenericMessages.getString(
						"failedEncrytedPassword", strFullTemplateName), e); //$NON-NLS-1$
			} catch (FileNotFoundException e) {
				AppLogService.warn(ChangeGenericMessages.getString(
						"failedEncrytedPassword", strFullTemplateName), e); //$NON-NLS-1$
			} finally {
				try {
					if (foutstream != null) {
						foutstream.close();
					}
				} catch (IOException e) {
					AppLogService.error(e.toString());
					AppLogService.debug("Unable to close file handle in " //$NON-NLS-1$
							+ "encryptPassword() - " + e.toString());
				}
			}
		}

		AppLogService.debug("Exiting " + this.getClass().getName()
				+ "->encryptPassword()"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * This method is responsible for intializing all parameters & mappings
	 */
	private GenericChangeSyncProcess localIntialize() throws Exception {

		AppLogService
				.debug("Invoking " + this.getClass().getName()
						+ "->localIntialize()"); //$NON-NLS-1$ //$NON-NLS-2$

		String strLinkFileName = "C:\\ccm_wa\\agincourt\\jdoe\\ChangeGenericSynchronizer\\Links\\changechangeadapter\\changeadapter_link_05042007160924.xml"; //$NON-NLS-1$
		// When an entry is present, its link file path replaces the default.
		if (entry != null) {
			strLinkFileName = entry.getLinkFileName();
		}

		// A missing path or a missing file returns null without throwing, and run logs that as an
		// initialization failure.
		if (strLinkFileName == null || strLinkFileName.length() < 1) {
			AppLogService.error(ChangeGenericMessages.getString("linkNotValid", "Rational Generic Change Synchronizer")); //$NON-NLS-1$ //$NON-NLS-2$
			AppLogService.debug("Exiting " + this.getClass().getName()
					+ "->localIntialize()"); //$NON-NLS-1$
			return null;
		}

		File linkfile = new File(strLinkFileName);
		if (!linkfile.exists()) {
			AppLogService.error(ChangeGenericMessages.getString("linkNotFound", strLinkFileName)); //$NON-NLS-1$ 
			AppLogService.debug("Exiting " + this.getClass().getName()
					+ "->localIntialize()"); //$NON-NLS-1$
			return null;
		}

		AppLogService.info(ChangeGenericMessages.getString("loadingXml", "Rational Generic Change Synchronizer")); //$NON-NLS-1$ //$NON-NLS-2$

		AppLogService.debug(this.getClass(), "Link file name " + strLinkFileName); //$NON-NLS-1$

		TLogicLink tLinkX = null;
		Changegenericsync changegenericsync = null;
		String strFullTemplateName = "";
		AttrValueMap attrValueMap = null;

		boolean rc = true;
		String strAttrMappingFileName = "";

		FileInputStream fLinkXML = null;
		FileInputStream fConfigurationXML = null;
		FileInputStream fAttrMappingXML = null;

		GenericChangeSyncProcess cp = null;

		try {
			AppLogService.debug(this.getClass(), "Loading xml " //$NON-NLS-1$
					+ strLinkFileName);
			Unmarshaller unmarshaller = JAXBContext
					.newInstance("com.torlavex.integration.changegeneric.link") //$NON-NLS-1$
					.createUnmarshaller();
			fLinkXML = new FileInputStream(strLinkFileName);
			tLinkX = (TLogicLink) unmarshaller.unmarshal(fLinkXML);

			// The link names the template, whose full path is resolved from the Templates
			// directory beside the link's Links directory.
			String strTemplateName = tLinkX.getTemplate();
			strFullTemplateName = getTemplateFileName(strLinkFileName,
					strTemplateName);

			// Parse the Configuration XML
			Unmarshaller unmarshaller1 = JAXBContext
					.newInstance("com.torlavex.integration.changegeneric.template") //$NON-NLS-1$
					.createUnmarshaller();

			AppLogService.debug("Parsing template file " + strFullTemplateName);
			fConfigurationXML = new FileInputStream(strFullTemplateName);
			changegenericsync = (Changegenericsync) unmarshaller1
					.unmarshal(fConfigurationXML);

			// Processing for URL
			processForServerUrl(changegenericsync);

			// Runs after the URL cleanup, so that when the template file is rewritten it holds
			// both changes.
			encryptPassword(changegenericsync, strFullTemplateName);

			// Get the AttrMapping that's needed xml file
			strAttrMappingFileName = strLinkFileName.replaceFirst("Links",
					"Mapping"); //$NON-NLS-1$ //$NON-NLS-2$

			// Parse the xml only if the attr mapping exists
			File attrMappingFile = new File(strAttrMappingFileName);
			// The mapping path is the link path with its first Links replaced by Mapping, so
			// /sync/Links/srv/link.xml becomes /sync/Mapping/srv/link.xml. When that file is
			// absent, attrValueMap stays null and is handed to the process as null.
			if (attrMappingFile.exists()) {

				Unmarshaller unmarshaller2 = JAXBContext
						.newInstance(
								"com.torlavex.integration.changegeneric.attributemap") //$NON-NLS-1$
						.createUnmarshaller();

				AppLogService
						.debug("Parsing attribute value mapping file " + strAttrMappingFileName); //$NON-NLS-1$

				fAttrMappingXML = new FileInputStream(strAttrMappingFileName);
				attrValueMap = (AttrValueMap) unmarshaller2
						.unmarshal(fAttrMappingXML);
			}
		} catch (FileNotFoundException e) {
			// Each caught load failure only logs and clears rc, so the method returns null instead
			// of throwing. Exceptions of other types leave through the throws clause after the
			// finally block has closed the streams.
			AppLogService.error(ChangeGenericMessages.getString("cannotInitialize", "Rational Generic Change Synchronizer") + e.toString()); //$NON-NLS-1$ //$NON-NLS-2$
			AppLogService.debug("Exiting " + this.getClass().getName()
					+ "->localIntialize()"); //$NON-NLS-1$
			rc = false;
		} catch (JAXBException e) {
			AppLogService.error(ChangeGenericMessages.getString("cannotInitialize", "Rational Generic Change Synchronizer") + e.toString()); //$NON-NLS-1$ //$NON-NLS-2$
			AppLogService.debug("Exiting " + this.getClass().getName()
					+ "->localIntialize()"); //$NON-NLS-1$
			rc = false;
		} catch (IntegrationException e) {
			AppLogService.error(ChangeGenericMessages.getString("cannotInitialize", "Rational Generic Change Synchronizer") + e.toString()); //$NON-NLS-1$ //$NON-NLS-2$
			AppLogService.debug("Exiting " + this.getClass().getName()
					+ "->localIntialize()"); //$NON-NLS-1$
			rc = false;
		} finally {

		// Each stream is closed in its own try, so a failure closing one does not leave the others
		// open.
		try {
			if (fLinkXML != null)
				fLinkXML.close();
		} catch (IOException e) {
			AppLogService.error(e.toString());
			AppLogService.debug("Unable to close file handles in " //$NON-NLS-1$
					+ "localIntialize() - " + e.toString());
		}

		try {
			if (fConfigurationXML != null)
				fConfigurationXML.close();
		} catch (IOException e) {
			AppLogService.error(e.toString());
			AppLogService.debug("Unable to close file handles in " //$NON-NLS-1$
					+ "localIntialize() - " + e.toString());
		}

		try {
			if (fAttrMappingXML != null)
				fAttrMappingXML.close();
		} catch (IOException e) {
			AppLogService.error(e.toString());
			AppLogService.debug("Unable to close file handles in " //$NON-NLS-1$
					+ "localIntialize() - " + e.toString());
		}
		}

		// The process is built only when every load succeeded; the attribute map may still be
		// null.
		if (rc) {
			cp = new GenericChangeSyncProcess(entry, strLinkFileName,
					strFullTemplateName, tLinkX, changegenericsync,
					attrValueMap);
			AppLogService.debug("Exiting " + this.getClass().getName()
					+ "->localIntialize()"); //$NON-NLS-1$
		}

		return cp;
	}

	/**
	 * @return the config
	 */
	public SyncDaemonConfig getDaemonConfig() {
		return config;
	}

	/**
	 * @return the entry
	 */
	public WorkEntry getWorkEntry() {
		return entry;
	}

	/**
	 * Returns the result for the sync
	 * 
	 * @return int
	 */
	public int getResult() {
		return this.nResult;
	}

	public void setResult(int nResult) {
		this.nResult = nResult;
	}

	/**
	 * Sets the status for the currently running worker thread
	 */
	public void setStatus(int nStatus) {
		// Writes through to the work entry, so it needs init to have stored an entry first.
		this.nStatus = nStatus;
		this.entry.setStatus(nStatus);
	}

	/**
	 * Returns the status for the currently running worker thread
	 * 
	 * @return int
	 */
	public int getStatus() {
		return this.nStatus;
	}

	/**
	 * Return the runtime message
	 * 
	 * @return String
	 */
	public String getMessage() {
		return this.strMessage;
	}
	
	/**
	 * Derives the timer file from the link path by replacing its first Links with RunTimer and the
	 * text after the last dot with properties, so /sync/Links/srv/link.xml becomes
	 * /sync/RunTimer/srv/link.properties. Any existing file is deleted and a new one is written
	 * with the single key NextRunTime; a write failure is only logged.
	 */
	private void setNextRunTime(String dateFormat) {
		AppLogService.debug("Invoking " + this.getClass().getName() + "->setNextRunTime()"); //$NON-NLS-1$
		// Without an entry there is no link path to derive the file from.
		if (entry == null)
			return;
		
		String rcFileName = entry.getLinkFileName().replaceFirst("Links", "RunTimer");
		int index = rcFileName.lastIndexOf(".");
		if (index != -1) {
			String tmpFileName = rcFileName.substring(0, index + 1);
			tmpFileName += "properties";
			rcFileName = tmpFileName;
		}
		
		AppLogService.debug("Next run time file path: " + rcFileName);
		File rcFile = new File(rcFileName);
		if (rcFile.exists())
			rcFile.delete();
		
		String nextRunTime = getNextSyncTime(dateFormat);
		
		Properties props = new Properties();
		props.setProperty("NextRunTime", nextRunTime);
		
		try {
			FileOutputStream output = new FileOutputStream(rcFileName);
			try {
				props.store(output, "");
			} finally {
				output.close();
			}
		} catch (IOException e) {
			AppLogService.error(ChangeGenericMessages.getString("unableToSaveFile",rcFileName));
		}
		
		AppLogService.debug("Exiting " + this.getClass().getName() + "->setNextRunTime()"); //$NON-NLS-1$
	}
	
	/**
	 * Adds the entry's interval, in seconds, to the current time and formats the result with the
	 * pattern supplied by the process. For example, an interval of 3600 at 10:00 with the pattern
	 * HH:mm gives 11:00.
	 */
	private String getNextSyncTime(String dateFormat) {
		AppLogService.debug("Invoking " + this.getClass().getName() + "->getNextSyncTime()"); //$NON-NLS-1$
		
		long interval = entry.getInterval();
		AppLogService.debug("Sync Interval: " + interval);
		
		Calendar currentTime = Calendar.getInstance();
		currentTime.add(Calendar.SECOND, (int)interval);
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
		String nextSyncTime = formatter.format(currentTime.getTime());
		AppLogService.debug("Next Run Time: " + nextSyncTime);
		
		AppLogService.debug("Exiting " + this.getClass().getName() + "->getNextSyncTime()"); //$NON-NLS-1$
		
		return nextSyncTime;
	}
	
	public boolean isInterrupted () {
		return interrupted;
	}
	
	public void setIsInterrupted (boolean flag) {
		interrupted = flag;
	}
}
