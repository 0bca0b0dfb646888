/*
 * Serves GWT RPC calls from a browser editor for synchronizer configurations. Each synchronizer is
 * four XML files: a link, a template, an adapter link and an adapter template, kept under a
 * configuration directory derived from the servlet context. The servlet lists, reads, writes,
 * creates and deletes these files, and it also queries a remote change web service for databases,
 * roles, attributes and states. Reads check the path, unmarshal through JAXB with a hardened
 * stream reader, convert the result to a transfer object with a copier, and cache it by
 * upper-cased path; updates write the file first and then replace the cache entry.
 * getCommonDataObject loads a link, resolves the three files it names against the Templates
 * folder, and loads each of them.
 */
package com.torlavex.integration.change.changeadapter.ui.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.torlavex.integration.ChangeServiceStub;
import com.torlavex.integration.change.changeadapter.link.Changesyncadapterlink;
import com.torlavex.integration.change.changeadapter.template.Changesyncadaptertemplate;
import com.torlavex.integration.change.changeadapter.ui.client.AttributeDefinitionsTO;
import com.torlavex.integration.change.cqadapter.ui.client.ChangeGenericSyncTO;
import com.torlavex.integration.change.changeadapter.ui.client.ChangeSyncAdapterLinkTO;
import com.torlavex.integration.change.changeadapter.ui.client.ChangeSyncAdapterTemplateTO;
import com.torlavex.integration.change.changeadapter.ui.client.CommonDataTO;
import com.torlavex.integration.change.changeadapter.ui.client.IChangeAdapterService;
import com.torlavex.integration.change.changeadapter.ui.client.StateDefinitionsTO;
import com.torlavex.integration.change.cqadapter.ui.client.TLogicLinkTO;
import com.torlavex.integration.change.changeadapter.ui.util.AdapterLinkCopier;
import com.torlavex.integration.change.changeadapter.ui.util.AdapterTemplateCopier;
import com.torlavex.integration.change.cqadapter.ui.util.LinkCopier;
import com.torlavex.integration.change.cqadapter.ui.util.Messages;
import com.torlavex.integration.change.cqadapter.ui.util.TemplateCopier;
import com.torlavex.integration.changeapi.ChangeServiceWrapper;
import com.torlavex.integration.changegeneric.link.TLogicLink;
import com.torlavex.integration.changegeneric.template.Changegenericsync;
import com.torlavex.integration.log.AppLogService;
import com.torlavex.integration.service.IntegrationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class ChangeAdapterServiceImpl extends RemoteServiceServlet
				implements IChangeAdapterService  {

	/**
	 * Link transfer objects keyed by the upper-cased link file path. getLinkObject and
	 * updateLinkObject fill it, and deleteSynchronizer removes entries. Because keys are
	 * upper-cased, two paths that differ only in letter case share one entry.
	 */
	Map<String, TLogicLinkTO> linkMaps = null;
	/**
	 * Template transfer objects keyed by the upper-cased template path, filled by
	 * getTemplateObject and updateTemplateObject.
	 */
	Map<String, ChangeGenericSyncTO> templateMaps = null;
	/**
	 * Adapter link transfer objects keyed by the upper-cased adapter link path, filled by
	 * getAdapterLinkObject and updateAdapterLinkObject.
	 */
	Map<String, ChangeSyncAdapterLinkTO> adapterLinkMaps = null;
	/**
	 * Adapter template transfer objects keyed by the upper-cased adapter template path, filled by
	 * getAdapterTemplateObject and updateAdapterTemplateObject.
	 */
	Map<String, ChangeSyncAdapterTemplateTO> adapterTemplateMaps = null;
	/**
	 * Role names per upper-cased server URL. Only non-empty lookups are stored, so a failed or
	 * empty lookup is tried again on the next call.
	 */
	Map<String, String[]> rolesMap = null;
	/**
	 * Database names per upper-cased server URL. As with rolesMap, only non-empty results are
	 * stored.
	 */
	Map<String, String[]> databasesMap = null;
	/**
	 * Written by getAllAttributes under the upper-cased server URL alone, with no regard to
	 * database, user or role.
	 */
	Map<String, AttributeDefinitionsTO> attributesMap = null;
	/**
	 * Written by getAllStates under the upper-cased server URL alone, with no regard to database,
	 * user or role.
	 */
	Map<String, StateDefinitionsTO> statesMap = null;
	/**
	 * Epoch milliseconds of the timestamp last used by createSynchronizer. That method is
	 * synchronized, so the read and the update of this field happen together for each call.
	 */
	private long lastCreateTime = 0;

	
	public ChangeAdapterServiceImpl() {
		super();
		AppLogService.debug("Initializing servlet " + this.getClass().getName());
		// One servlet instance handles requests concurrently, so each cache is wrapped to make a
		// single get or put atomic. The get-then-put sequences in the getters are not atomic as a
		// whole, so two simultaneous first reads of one file may both parse it, and the later put
		// wins.
		linkMaps = Collections.synchronizedMap(new HashMap<String, TLogicLinkTO>());
		templateMaps = Collections.synchronizedMap(new HashMap<String, ChangeGenericSyncTO>());
		adapterLinkMaps = Collections.synchronizedMap(new HashMap<String, ChangeSyncAdapterLinkTO>());
		adapterTemplateMaps = Collections.synchronizedMap(new HashMap<String, ChangeSyncAdapterTemplateTO>());
		rolesMap = Collections.synchronizedMap(new HashMap<String, String[]>());
		databasesMap = Collections.synchronizedMap(new HashMap<String, String[]>());
		attributesMap = Collections.synchronizedMap(new HashMap<String, AttributeDefinitionsTO>());
		statesMap = Collections.synchronizedMap(new HashMap<String, StateDefinitionsTO>());
	}
	
	@Override
	public String[] getTimeZones () {
		// The ID array is overwritten in place, so each element becomes the long display name, the
		// marker ZONE_ID, and then the ID. For a zone with ID X and long name N, the element is N
		// + "ZONE_ID" + X.
		String[] ids = TimeZone.getAvailableIDs ();
		for (int i=0; i<ids.length; i++) {
			TimeZone timeZone = TimeZone.getTimeZone(ids[i]);
			// The daylight flag comes from the current instant in that zone, so the daylight name
			// is used only while that zone is observing daylight time. Display names use the JVM
			// default locale.
			String description = timeZone.getDisplayName(timeZone.inDaylightTime(Calendar.getInstance().getTime()), TimeZone.LONG);
			ids[i] = description + 
						"ZONE_ID" + 
						timeZone.getID ();
		}
		return ids;
	}
	
	@Override
	public String getServerTimeZone () {
		// Uses the JVM default zone, not a client zone. The name switches between standard and
		// daylight forms depending on the current instant.
		TimeZone timeZone = TimeZone.getDefault();
		String description = timeZone.getDisplayName(timeZone.inDaylightTime(Calendar.getInstance().getTime()), TimeZone.LONG);
		AppLogService.info(Messages.getString("syncTimeZone", description));
		return description;
	}
	
	@Override
	public String getServerTimeZoneID () {
		// Returns the raw ID of the JVM default zone, such as the part after ZONE_ID in the
		// getTimeZones entries.
		String timeZoneID = TimeZone.getDefault().getID();
		AppLogService.info(Messages.getString("syncTimeZoneId", timeZoneID));
		return timeZoneID;
	}

	/**
	 * This method returns list of links [links/changechangeadapter]
	 * @param null
	 * @return String[]
	 */
	@Override
	public String[] getLinkFiles() {

		// Unlike the other listing methods, this one returns full canonical paths rather than bare
		// file names. These paths are the form that getLinkObject and getCommonDataObject receive
		// afterwards.
		List<String> fileList = new ArrayList<String>();

    	String separator = null;
		String resourceName = null;

			// If getAbsolutePath returns an empty string, the path becomes the separator followed
			// by Links and changechangeadapter, which is rooted at the file system root.
			String loc = getAbsolutePath();
			separator = System.getProperty("file.separator");
			loc = loc + separator + "Links" + separator + "changechangeadapter";

			File linksDir = new File(loc);
			
			try {
				AppLogService.info(Messages.getString("getLinkFiles"));			
				// listFiles returns null when the folder is missing or is not a directory. The
				// loop then throws, and the catch below logs it and leaves the list empty.
				File[] fileNames = linksDir.listFiles ();
				for (int i = 0; i < fileNames.length; i++) {
					File f = fileNames [i];
		    		// Subdirectories are skipped, so only plain files directly in the folder are
		    		// listed.
		    		if (! f.isDirectory()) {
	   				// getCanonicalPath resolves relative parts and symbolic links, so each entry
	   				// is an absolute, normalized path.
	   				resourceName = f.getCanonicalPath ();
	   				AppLogService.debug("Found link file " + resourceName);
	   				fileList.add(resourceName);
		    		}
				}
			} catch (Exception ex) {
				// On any error, the files gathered so far are still returned, so a partial list is
				// possible.
				AppLogService.error(ex.toString());
			}

		return fileList.toArray(new String[fileList.size()]);

	}

	/**
	 * Always yields a non-empty path ending in etc/attributefilter.properties under the
	 * configuration directory. With an empty base, it starts at the file system root.
	 */
	private String getPropertiesFileForAttributeFiltering () {
		
    	String separator = null;
		String propFileName = null;


			String loc = getAbsolutePath();
			separator = System.getProperty("file.separator");
			loc = loc + separator + "etc";
			propFileName = loc + separator + "attributefilter.properties";
			return propFileName;

	}
	
	/**
	 * Returns the comma-separated entries of one property as an array. A missing file, an
	 * unreadable file or an absent property each yield an empty array rather than an exception.
	 * The stream is closed on each path before the method parses the value.
	 */
	private String[] getFilteredInfo (String propFileName, String propName) {
		
		FileInputStream inStream = null;
		List<String> propListArray = new ArrayList<String>();

		try {
			inStream = new FileInputStream(propFileName);
		} 
		catch (Exception ex) {
			AppLogService.error(Messages.getString("propFileNotExist", propFileName) + ex.toString());
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {}
			}

			// Any failure to open the file is logged and reported as "no filter entries", so
			// attribute filtering quietly does nothing.
			return propListArray.toArray(new String[propListArray.size()]);
		}

		Properties propertiesObj = new Properties();

		try {
			propertiesObj.load(inStream);
		} catch (Exception ex) {
			AppLogService.error(Messages.getString("unableToLoadPropFile", propFileName) + ex.toString());
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {}
			}

			// A malformed properties file is treated like a missing one: logged, with an empty
			// result.
			return propListArray.toArray(new String[propListArray.size()]);
		}

		// Closed before parsing because the Properties object already holds all values.
		if (inStream != null) {
			try {
				inStream.close();
			} catch (IOException e) {}
		}
		
        // The default of an empty string means an absent key skips the loop and returns an empty
        // array.
        String propStrVals = (String) propertiesObj.getProperty(propName, "");
        // Splits on commas without a regex. For "a, b,,c " the pieces are "a", " b" (leading space
        // kept), an empty piece that is dropped, and "c" (the last piece is trimmed). Callers trim
        // each entry again before matching.
        while (propStrVals.length() > 0) {        	
        	int commaPos = propStrVals.indexOf(',');
        	String ccsName = "";
        	if (commaPos >= 0) {
        		ccsName = propStrVals.substring(0, commaPos);
        		// A trailing comma, as in "a,", ends the loop after "a" instead of producing one
        		// more empty piece.
        		if (commaPos < (propStrVals.length() - 1))
        			propStrVals = propStrVals.substring(commaPos + 1);
        		else
        			propStrVals = "";
        	}
        	else {
        		ccsName = propStrVals.trim();
        		propStrVals = "";
        	}
        	
        	// Empty pieces from adjacent commas are not added.
        	if (ccsName.length() > 0)
        		propListArray.add(ccsName);
        }

        return propListArray.toArray(new String[propListArray.size()]);
	}

	// Ensures the given file lies within the configuration directory
	private String checkInConfigDir(String fileName) throws IOException {
		// When the configuration directory cannot be found, no containment check is made and the
		// name passes unchanged.
		String base = getAbsolutePath();
		if (base.length() == 0)
			return fileName;
		// Both sides are canonicalized, so "..", "." and symbolic links are resolved before the
		// prefix test.
		String basePath = new File(base).getCanonicalPath();
		String filePath = new File(fileName).getCanonicalPath();
		// Appending the separator stops a sibling folder from passing. With a base of /srv/conf,
		// the file /srv/conf2/a.xml fails because "/srv/conf2/a.xml" does not start with
		// "/srv/conf/". The base directory itself also fails.
		if (!filePath.startsWith(basePath + File.separator))
			throw new IOException("File is outside the configuration directory: " + fileName);
		// Returns the original string, not the canonical one; the callers shown use this only as a
		// check.
		return fileName;
	}

	// Creates an XML reader that does not resolve DTDs or external entities
	private XMLStreamReader createXMLReader(InputStream in) throws XMLStreamException {
		// A new factory is built on each call, so the two settings below never leak into other
		// parsers.
		XMLInputFactory xif = XMLInputFactory.newFactory();
		xif.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		// The reader wraps the caller's stream, and the caller stays responsible for closing that
		// stream.
		return xif.createXMLStreamReader(in);
	}

	/**
	 * This method returns link object 
	 * @param String
	 * @return TLogicLinkTO (transfer object)
	 */
	@Override
	public TLogicLinkTO getLinkObject(String linkFile) {

		// The cache key is the upper-cased path. A cached entry is returned without checking
		// whether the file changed on disk since it was read.
		String fileName = linkFile.toUpperCase();
		
		if (linkMaps != null) {
			TLogicLinkTO oldLinkTO = linkMaps.get(fileName);
			if (oldLinkTO != null) {
				return oldLinkTO;
			}
		}
		
		TLogicLinkTO linkTOObj = null;
		try {
			// The containment check runs before any file is opened. Its IOException falls into the
			// generic catch below, so a path outside the configuration directory yields null.
			checkInConfigDir(linkFile);
			// The JAXB context is built from the generated link package on every uncached read.
			JAXBContext jc = JAXBContext.newInstance("com.torlavex.integration.changegeneric.link");
			Unmarshaller u = jc.createUnmarshaller();
			FileInputStream fin = new FileInputStream(linkFile);
			TLogicLink linkObj;
			try {
				// Unmarshalling from the hardened XMLStreamReader means the file is parsed with
				// DTD and external entity support turned off.
				linkObj = (TLogicLink)u.unmarshal(createXMLReader(fin));
			} finally {
				// The finally block closes the stream even when unmarshalling throws.
				fin.close();
			}
			fin = null;
			// Copy these values to transfer object
			LinkCopier linkCopier = new LinkCopier();
			linkTOObj = linkCopier.convertToTLogicLinkTO(linkObj, linkFile);
			String strStrVal = linkTOObj.getSyncadapterlinkfile();
			String templateVal = linkTOObj.getSyncadaptertemplatefile();
			String xsltTemplateVal = linkTOObj.getTemplate();
			// Relative paths stored in the link are resolved against the Templates folder. For
			// example, changechangeadapter/adapterlinks/x.xml becomes the configuration directory
			// plus Templates/changechangeadapter/adapterlinks/x.xml.
			String adapterLinkPath = getAbsoluteAdapterLinkFile(strStrVal);
			String adapterTemplatePath = getAbsoluteAdapterTemplateFile(templateVal);
			String templatePath = getAbsoluteTemplateFile(xsltTemplateVal);
			// These absolute paths live on the cached object, so later cache hits return them as
			// well.
			linkTOObj.setAbsAdapterLinkFile(adapterLinkPath);
			linkTOObj.setAbsAdapterTemplateFile(adapterTemplatePath);
			linkTOObj.setAbsTemplateFile(templatePath);
		}
		catch(FileNotFoundException exc) {
			// Every failure logs the same message and returns null without caching, so the next
			// call reads the file again.
			AppLogService.error(Messages.getString("cannotReadFile", linkFile));
			AppLogService.debug("Exiting " + this.getClass().getName() + "->getLinkObject()");
			return null;

		}
		catch(JAXBException  exc) {
			AppLogService.error(Messages.getString("cannotReadFile", linkFile));
			AppLogService.debug("Exiting " + this.getClass().getName() + "->getLinkObject()");
			return null;
		}
		catch(IntegrationException exc) {
			AppLogService.error(Messages.getString("cannotReadFile", linkFile));
			AppLogService.debug("Exiting " + this.getClass().getName() + "->getLinkObject()");
			return null;
		}
		catch (Exception ex) {
			AppLogService.error(Messages.getString("cannotReadFile", linkFile));
			AppLogService.debug("Exiting " + this.getClass().getName() + "->getLinkObject()");
			return null;
		}
		
		// Only a successful load is cached. The object returned is the same instance stored in the
		// cache.
		linkMaps.put(fileName, linkTOObj);

		return linkTOObj;

	}

	/**
	 * This method returns list of Adapter links [templates/changechangeadapter/adapterlinks]
	 * @param null
	 * @return String[]
	 */
	@Override
	public String[] getAdapterLinkFiles() {

		// Returns bare file names, not paths, so callers must rebuild the full path themselves.
		List<String> fileList = new ArrayList<String>();

    	String separator = null;
		String resourceName = null;

			String loc = getAbsolutePath();
			separator = System.getProperty("file.separator");
			loc = loc + separator + "Templates" + separator + "changechangeadapter" 
						+ separator + "adapterlinks";

			File linksDir = new File(loc);
			
			try {
				// A missing folder makes listFiles return null; the loop then throws, and the
				// catch returns an empty list.
				File[] fileNames = linksDir.listFiles ();
				for (int i = 0; i < fileNames.length; i++) {
					File f = fileNames [i];
		    		if (! f.isDirectory()) {
		    				resourceName = f.getCanonicalPath ();
		    				AppLogService.debug("Found adapter link file " + resourceName);
		    				// Keeps only the text after the last separator, so a canonical path
		    				// ending in adapterlinks/a.xml becomes "a.xml".
		    				int idx = resourceName.lastIndexOf(separator);
		    				resourceName = resourceName.substring(idx+1);
		    				fileList.add(resourceName);
		    		}
				}
			} catch (Exception ex) {
				// Errors are logged, and any names collected before the error are still returned.
				AppLogService.error(ex.toString());
			}

		return fileList.toArray(new String[fileList.size()]);

	}
	
	/**
	 * This method returns adapter link object 
	 * @param String
	 * @return ChangeSyncAdapterLinkTO (transfer object)
	 */
	@Override
	public ChangeSyncAdapterLinkTO getAdapterLinkObject(String linkFile) {

		// Follows the same cache, check, parse and convert sequence as getLinkObject, but it does
		// not resolve any further paths.
		String fileName = linkFile.toUpperCase();
		
		if (adapterLinkMaps != null) {
			ChangeSyncAdapterLinkTO oldLinkTO = adapterLinkMaps.get(fileName);
			if (oldLinkTO != null) {
				return oldLinkTO;
			}
		}

		ChangeSyncAdapterLinkTO linkTOObj = null;
		try {
			// Rejects paths outside the configuration directory; that exception reaches the
			// generic catch and yields null.
			checkInConfigDir(linkFile);
			JAXBContext jc = JAXBContext.newInstance("com.torlavex.integration.change.changeadapter.link");
			Unmarshaller u = jc.createUnmarshaller();
			FileInputStream fin = new FileInputStream(linkFile);
			Changesyncadapterlink linkObj;
			try {
				// Parsed through the hardened reader, like the other loaders.
				linkObj = (Changesyncadapterlink)u.unmarshal(createXMLReader(fin));
			} finally {
				fin.close();
			}
			fin = null;
			// Copy these values to transfer object
			AdapterLinkCopier linkCopier = new AdapterLinkCopier();
			linkTOObj = linkCopier.convertToChangeSyncAdapterLinkTO(linkObj, linkFile);
		}
		catch(FileNotFoundException exc) {
			// Every failure returns null and leaves the cache unchanged.
			AppLogService.error(Messages.getString("cannotReadFile", linkFile));
			AppLogService.debug("Exiting " + this.getClass().getName() + "->ChangeSyncAdapterLinkTO()");
			return null;

		}
		catch(JAXBException  exc) {
			AppLogService.error(Messages.getString("cannotReadFile", linkFile));
			AppLogService.debug("Exiting " + this.getClass().getName() + "->ChangeSyncAdapterLinkTO()");
			return null;
		}
		catch(IntegrationException exc) {
			AppLogService.error(Messages.getString("cannotReadFile", linkFile));
			AppLogService.debug("Exiting " + this.getClass().getName() + "->ChangeSyncAdapterLinkTO()");
			return null;
		}
		catch (Exception ex) {
			AppLogService.error(Messages.getString("cannotReadFile", linkFile));
			AppLogService.debug("Exiting " + this.getClass().getName() + "->ChangeSyncAdapterLinkTO()");
			return null;
		}

		// Cached under the upper-cased path only after a successful conversion.
		adapterLinkMaps.put(fileName, linkTOObj);

		return linkTOObj;

	}
	
	/**
	 * This method returns list of templates [templates/changechangeadapter]
	 * @param null
	 * @return String[]
	 */
	@Override
	public String[] getTemplateFiles() {

		// Lists plain files directly in the changechangeadapter templates folder. The adapterlinks
		// and adaptertemplates subfolders are directories, so they are skipped.
		List<String> fileList = new ArrayList<String>();

    	String separator = null;
		String resourceName = null;

			String loc = getAbsolutePath();
			separator = System.getProperty("file.separator");
			loc = loc + separator + "Templates" + separator + "changechangeadapter";

			File templatesDir = new File(loc);

			try {
				// When the folder is missing, listFiles returns null and the result is an empty
				// array.
				File[] fileNames = templatesDir.listFiles ();
				for (int i = 0; i < fileNames.length; i++) {
					File f = fileNames [i];
		    		if (! f.isDirectory()) {
	   				resourceName = f.getCanonicalPath ();
	   				AppLogService.debug("Found template file " + resourceName);
	   				// Reduces each canonical path to the name after its last separator.
	   				int idx = resourceName.lastIndexOf(separator);
	   				resourceName = resourceName.substring(idx+1);
	   				fileList.add(resourceName);
		    		}
				}
			} catch (Exception ex) {
				AppLogService.error(ex.toString());
			}

		return fileList.toArray(new String[fileList.size()]);

	}

	/**
	 * This method returns template object 
	 * @param String
	 * @return ChangeGenericSyncTO (transfer object)
	 */
	@Override
	public ChangeGenericSyncTO getTemplateObject(String templateFile) {

		// Same cache, check, parse and convert sequence as the other loaders, but for the generic
		// template package.
		String fileName = templateFile.toUpperCase();
		
		if (templateMaps != null) {
			ChangeGenericSyncTO templateTO = templateMaps.get(fileName);
			if (templateTO != null) {
				return templateTO;
			}
		}

		ChangeGenericSyncTO templateTOObj = null;

		try {
			// Throws for paths outside the configuration directory, which leads to a null return.
			checkInConfigDir(templateFile);
			JAXBContext jc = JAXBContext.newInstance("com.torlavex.integration.changegeneric.template");
			Unmarshaller u = jc.createUnmarshaller();
			FileInputStream fin = new FileInputStream(templateFile);
			Changegenericsync changegenericsyncObj;
			try {
				// Parsed with DTD and external entity support turned off.
				changegenericsyncObj = (Changegenericsync)u.unmarshal(createXMLReader(fin));
			} finally {
				fin.close();
			}
			fin = null;
			TemplateCopier templateCopier = new TemplateCopier();
			templateTOObj = templateCopier.convertToChangeGenericSyncTO(changegenericsyncObj, templateFile);
		} 
		catch(FileNotFoundException exc) {
			// Every failure logs, returns null and caches nothing.
			AppLogService.error(Messages.getString("cannotReadFile", templateFile));
			AppLogService.debug("Exiting " + this.getClass().getName() + "->getTemplateObject()");
			return null;

		}
		catch(JAXBException  exc) {
			AppLogService.error(Messages.getString("cannotReadFile", templateFile));
			AppLogService.debug("Exiting " + this.getClass().getName() + "->getTemplateObject()");
			return null;
		}
		catch(IntegrationException exc) {
			AppLogService.error(Messages.getString("cannotReadFile", templateFile));
			AppLogService.debug("Exiting " + this.getClass().getName() + "->getTemplateObject()");
			return null;
		}
		catch (Exception ex) {
			AppLogService.error(Messages.getString("cannotReadFile", templateFile));
			AppLogService.debug("Exiting " + this.getClass().getName() + "->getTemplateObject()");
			return null;
		}

		// Stored under the upper-cased template path after a successful conversion.
		templateMaps.put(fileName, templateTOObj);

		return templateTOObj;

	}

	/**
	 * This method returns list of Adapter templates [templates/changechangeadapter/adaptertemplates]
	 * @param null
	 * @return String[]
	 */
	@Override
	public String[] getAdapterTemplateFiles() {

		// Returns bare names of the plain files in the adaptertemplates folder.
		List<String> fileList = new ArrayList<String>();

    	String separator = null;
		String resourceName = null;

			String loc = getAbsolutePath();
			separator = System.getProperty("file.separator");
			loc = loc + separator + "Templates" + separator + "changechangeadapter" 
						+ separator + "adaptertemplates" ; 

			File adapterTemplatesDir = new File(loc);

			try {
				// When the folder is missing, listFiles returns null, the loop throws, and the
				// catch leaves the list empty.
				File[] fileNames = adapterTemplatesDir.listFiles ();
				for (int i = 0; i < fileNames.length; i++) {
					File f = fileNames [i];
		    		if (! f.isDirectory()) {
	   				resourceName = f.getCanonicalPath ();
	   				AppLogService.debug("Found adapter template file " + resourceName);
	   				// Strips the directory part so that only the file name remains.
	   				int idx = resourceName.lastIndexOf(separator);
	   				resourceName = resourceName.substring(idx+1);
	   				fileList.add(resourceName);
		    		}
				}
			} catch (Exception ex) {
				AppLogService.error(ex.toString());
			}

		return fileList.toArray(new String[fileList.size()]);

	}

	/**
	 * Gathers everything the editor needs for one link in a single call: the link, its three
	 * referenced files, their base names, the separator and the time zone data. The link is loaded
	 * first because its stored relative paths decide which other files are read.
	 */
	@Override
	public CommonDataTO getCommonDataObject(String linkFile) {
		
		String separator = null;

		CommonDataTO commonDataTO = new CommonDataTO();

		// This will load the link information object and set it to transfer object
		TLogicLinkTO lTOObj = getLinkObject(linkFile);
		// set the link transfer object
		commonDataTO.setLinkObject(lTOObj);

		// Get the relative paths of the template files
		String strStrVal = lTOObj.getSyncadapterlinkfile();
		// These stored values are relative to the Templates folder, such as
		// changechangeadapter/adapterlinks/name.xml.
		String templateVal = lTOObj.getSyncadaptertemplatefile();
		String xslTemplateVal = lTOObj.getTemplate();

		String linkFileName = null;
		String templateFileName = null;
		String adapterLinkFileName = null;
		String adapterTemplateFileName = null;
		
		separator = System.getProperty("file.separator");
		// Each name is the text after its last separator. For example,
		// changechangeadapter/changeadapter_template_T.xml gives changeadapter_template_T.xml.
		// This split relies on the stored paths using the platform separator, as createLinkObject
		// writes them.
		linkFileName = lTOObj.getFile().substring(lTOObj.getFile().lastIndexOf(separator) +1);
		templateFileName = lTOObj.getTemplate().substring(lTOObj.getTemplate().lastIndexOf(separator) +1);
		adapterLinkFileName = lTOObj.getSyncadapterlinkfile().substring(lTOObj.getSyncadapterlinkfile().lastIndexOf(separator) +1);
		adapterTemplateFileName = lTOObj.getSyncadaptertemplatefile().substring(lTOObj.getSyncadaptertemplatefile().lastIndexOf(separator) +1);
	

		commonDataTO.setLinkFileName(linkFileName);
		commonDataTO.setTemplateFileName(templateFileName);
		commonDataTO.setAdapterLinkFileName(adapterLinkFileName);
		commonDataTO.setAdapterTemplateFileName(adapterTemplateFileName);
		// The separator is sent to the client so that it can split or join paths in the server's
		// format.
		commonDataTO.setFileSeparator(separator);
		
		
		// Resolves the same relative paths to absolute ones under Templates. They are set on the
		// link object, which is the cached instance, so the cache entry holds them too.
		String adapterLinkPath = getAbsoluteAdapterLinkFile(strStrVal);
		String adapterTemplatePath = getAbsoluteAdapterTemplateFile(templateVal);
		String templatePath = getAbsoluteTemplateFile(xslTemplateVal);
		
		lTOObj.setAbsAdapterLinkFile(adapterLinkPath);
		lTOObj.setAbsAdapterTemplateFile(adapterTemplatePath);
		lTOObj.setAbsTemplateFile(templatePath);

		// set the template transfer object
		ChangeGenericSyncTO gTOObj = getTemplateObject(lTOObj.getAbsTemplateFile());
		// The three loaders below return null on failure, and a null is stored as is in the
		// transfer object.
		commonDataTO.setTemplateObject(gTOObj);

		// set the adapter link object
		ChangeSyncAdapterLinkTO aLTOObj = getAdapterLinkObject(lTOObj.getAbsAdapterLinkFile());
		// The adapter link is read from its absolute path, which must pass the configuration
		// directory check inside the loader.
		commonDataTO.setAdapterLinkObject(aLTOObj);
		
		// set the adapter template object
		ChangeSyncAdapterTemplateTO aTTOObj = getAdapterTemplateObject(lTOObj.getAbsAdapterTemplateFile());
		// Loaded from the absolute adapter template path set above.
		commonDataTO.setAdapterTemplateObject(aTTOObj);
		
		// set the available time zones
		String[] timeZones = getTimeZones ();
		// The full list of time zones is rebuilt on each call, with no caching.
		commonDataTO.setTimeZones(timeZones);
		
		String timeZone = getServerTimeZone ();
		// The server zone name and ID come from the JVM default zone and are logged by their
		// methods.
		commonDataTO.setServerTimeZone(timeZone);
		
		String timeZoneId = getServerTimeZoneID ();
		commonDataTO.setServerTimeZoneID(timeZoneId);

		return commonDataTO;

	}

	/**
	 * This method returns Adapter template object 
	 * @param String
	 * @return ChangeSyncAdapterTemplateTO (transfer object)
	 */
	@Override
	public ChangeSyncAdapterTemplateTO getAdapterTemplateObject(String templateFile) {

		// Same cache, check, parse and convert sequence as the other loaders, but for the adapter
		// template package.
		String fileName = templateFile.toUpperCase();
		
		if (adapterTemplateMaps != null) {
			ChangeSyncAdapterTemplateTO templateTO = adapterTemplateMaps.get(fileName);
			if (templateTO != null)
				return templateTO;
		}

		ChangeSyncAdapterTemplateTO attTOObj = null;

		Changesyncadaptertemplate attObj = null;

		try {
			// Paths outside the configuration directory end in the generic catch, which returns
			// null.
			checkInConfigDir(templateFile);
			JAXBContext jc = JAXBContext.newInstance("com.torlavex.integration.change.changeadapter.template");
			Unmarshaller u = jc.createUnmarshaller();
			FileInputStream fin = new FileInputStream(templateFile);
			try {
				// attObj is declared outside the try but is only used inside it, after a
				// successful unmarshal.
				attObj = (Changesyncadaptertemplate)u.unmarshal(createXMLReader(fin));
			} finally {
				fin.close();
			}
			fin = null;
			// Copy these values to transfer object
			AdapterTemplateCopier attCopier = new AdapterTemplateCopier();
			attTOObj = attCopier.convertToChangeSyncAdapterTemplateTO(attObj, templateFile);
		}
		catch(FileNotFoundException exc) {
			// Every failure returns null and leaves the cache untouched.
			AppLogService.error(Messages.getString("cannotReadFile", templateFile));
			AppLogService.debug("Exiting " + this.getClass().getName() + "->getAdapterTemplateObject()");
			return null;
		}
		catch(JAXBException  exc) {
			AppLogService.error(Messages.getString("cannotReadFile", templateFile));
			AppLogService.debug("Exiting " + this.getClass().getName() + "->getAdapterTemplateObject()");
			return null;
		}
		catch(IntegrationException exc) {
			AppLogService.error(Messages.getString("cannotReadFile", templateFile));
			AppLogService.debug("Exiting " + this.getClass().getName() + "->getAdapterTemplateObject()");
			return null;
		}
		catch (Exception ex) {
			AppLogService.error(Messages.getString("cannotReadFile", templateFile));
			AppLogService.debug("Exiting " + this.getClass().getName() + "->getAdapterTemplateObject()");
			return null;
		}

		// Cached under the upper-cased path once the conversion has succeeded.
		adapterTemplateMaps.put(fileName, attTOObj);

		return attTOObj;

	}
	
	@Override
	public String[] getAvailableDatabases (String serverURL) {
		// URLs are cached case-insensitively, so URLs that differ only in case share one entry.
		String key = serverURL.toUpperCase();
		if (databasesMap.get(key) != null)
			return databasesMap.get(key);
		List<String> dbList = new ArrayList<String>();
		String endPoint = serverURL;
		// The service path is appended unless it is already present. A URL ending in /change
		// becomes one ending in /change/webservices/ChangeService, while a URL that already ends
		// in the service path is used as is.
		if (!endPoint.endsWith("/webservices/ChangeService"))
			endPoint = endPoint + "/webservices/ChangeService";
		try {
			ChangeServiceWrapper wrapper = new ChangeServiceWrapper (endPoint);
			// Database names are read from the login information without calling login first.
			ChangeServiceStub.DatabaseInfo[] dbInfo = wrapper.getLoginInfo ().getDatabases().getDatabaseInfo();
			// A null database array leaves the list empty.
			if (dbInfo != null) {
				for (int i=0; i< dbInfo.length; i++) {
					ChangeServiceStub.DatabaseInfo db = dbInfo[i];
					dbList.add(db.getName());
				}
			}
		}
		catch(Exception ex) {
			// Any remote failure is logged, and an empty array is returned instead of null.
			AppLogService.error(ex.toString());
		}
		String[] databases = dbList.toArray(new String[dbList.size()]);
		// Only non-empty results are cached, so an unreachable server is queried again on the next
		// call.
		if (databases != null && databases.length > 0)
			databasesMap.put(key, databases);

		return databases;
	}

	@Override
	public String[] getAvailableRoles (String serverURL) {
		// Same URL-keyed cache and endpoint rule as getAvailableDatabases.
		String key = serverURL.toUpperCase();
		if (rolesMap.get(key) != null)
			return rolesMap.get(key);
		
		List<String> rolesList = new ArrayList<String>();
		String endPoint = serverURL;
		if (!endPoint.endsWith("/webservices/ChangeService"))
			endPoint = endPoint + "/webservices/ChangeService";
		String[] roles = null;
		try {
			ChangeServiceWrapper wrapper = new ChangeServiceWrapper (endPoint);
			// Roles come from the same login information, with no login step.
			roles = wrapper.getLoginInfo ().getLoginRoles().getString();
			if (roles != null) {
				for (int i=0; i< roles.length; i++) {
					rolesList.add(roles[i]);
				}
			}
		}
		catch(Exception ex) {
			// Failures are logged, and the method falls through to return an empty array.
			AppLogService.error(ex.toString());
		}

		roles = rolesList.toArray(new String[rolesList.size()]);
		// An empty role list is not cached, so later calls try the server again.
		if (roles != null && roles.length > 0)
			rolesMap.put(key, roles);
		return roles;
	}


	@Override
	public AttributeDefinitionsTO getAllAttributes(String serverURL, String database, String userId, String password, String userRole) {
		// Unlike the database and role lookups, this method never reads its cache; it always
		// contacts the server.
		String key = serverURL.toUpperCase();
		
		AttributeDefinitionsTO attributesTO = new AttributeDefinitionsTO();

		String endPoint = serverURL;
		if (!endPoint.endsWith("/webservices/ChangeService"))
			endPoint = endPoint + "/webservices/ChangeService";

		try {
			ChangeServiceWrapper wrapper = new ChangeServiceWrapper (endPoint);
			// Login must come before getAttributeDefs, because the attribute list is requested
			// within the logged-in wrapper.
			wrapper.login (database, userId, password, userRole);
			ChangeServiceStub.AttributeDefinition[] attributesList = wrapper.getAttributeDefs();
			
			if (attributesList != null) {
				for (int i=0; i<attributesList.length; i++) {
					ChangeServiceStub.AttributeDefinition attrDef = attributesList[i];
					// Each attribute check rereads the filter properties file, so edits to that
					// file take effect on the next call without a restart.
					if (isFilteredAttribute(attrDef))
						continue;

					AttributeDefinitionsTO.AttributeDefinitionTO attributeTO = new AttributeDefinitionsTO.AttributeDefinitionTO();
					// The definition name becomes the ID and the label becomes the display name,
					// which is the same mapping getAllStates uses.
					attributeTO.setAttrId(attrDef.getName());
					attributeTO.setAttrName(attrDef.getLabel());
					attributeTO.setAttrType(attrDef.getType());
					attributesTO.getAttributeDefinitions().add(attributeTO);
		    	}
			}
		} 
		catch (RemoteException remExc) {
			// A failed login, a failed fetch or a failed filter check returns null rather than a
			// partial list.
			AppLogService.error(remExc.toString());
			return null;
		}
		catch (Exception exc) {
			AppLogService.error(exc.toString());
			return null;
		}
		
		// The result is stored after each successful fetch and replaces any earlier entry for the
		// same URL.
		attributesMap.put(key, attributesTO);

		return attributesTO;
	}

	// This method checks whether the given attribute is filtered or not
	private boolean isFilteredAttribute (ChangeServiceStub.AttributeDefinition attrDef) throws Exception {

		// Decides whether one attribute is hidden, using six comma-separated property lists from
		// the filter file.
		AppLogService.debug("Invokinng " + this.getClass().getName() + "->isFilteredAttribute");

		boolean isFiltered = false;
		
		String propFileName = getPropertiesFileForAttributeFiltering();
		if (propFileName == null || propFileName.length() < 1) 
			throw new Exception (Messages.getString("noAttrFilterPropFileFound"));
		
		AppLogService.debug("Using attribute filter properties file " + propFileName);
		
		// Each list comes from a separate read of the file; a missing key gives an empty list,
		// which never matches.
		String[] filteredCcsAttrs = getFilteredInfo (propFileName, "ccs.attributes");
		String[] filteredCcsDbTypes = getFilteredInfo (propFileName, "ccs.dbtypes");
		String[] filteredCcsWebTypes = getFilteredInfo (propFileName, "ccs.webtypes");
		String[] filteredCcsStartsWiths = getFilteredInfo (propFileName, "ccs.startswith");
		String[] filteredCcsEndWiths = getFilteredInfo (propFileName, "ccs.endswith");
		String[] filteredCcsContainsStrs = getFilteredInfo (propFileName, "ccs.contains");
		
		String attrName = attrDef.getName();
		String attrDbType = attrDef.getType();
		String attrWebType = attrDef.getWebtype();

		int suffixLength = 0;
		int attrNameLength = 0;
		
		// The rules are tried in order: exact name, database type, web type, prefix, suffix, then
		// substring. The first match returns true.
		for (int i=0; i<filteredCcsAttrs.length; i++) {
			// Exact, case-sensitive comparison of the trimmed entry with the attribute name.
			if (filteredCcsAttrs[i].trim().compareTo(attrName) == 0) {
				isFiltered = true;
				AppLogService.debug("Exiting " + this.getClass().getName() + "->isFilteredAttribute");
				return isFiltered;
			}
		}
		
		for (int i=0; i<filteredCcsDbTypes.length; i++) {
			// Compares the trimmed entry with the attribute's type.
			if (filteredCcsDbTypes[i].trim().compareTo(attrDbType) == 0) {
				isFiltered = true;
				AppLogService.debug("Exiting " + this.getClass().getName() + "->isFilteredAttribute");
				return isFiltered;
			}
		}

		for (int i=0; i<filteredCcsWebTypes.length; i++) {
			// Compares the trimmed entry with the attribute's web type.
			if (filteredCcsWebTypes[i].trim().compareTo(attrWebType) == 0) {
				isFiltered = true;
				AppLogService.debug("Exiting " + this.getClass().getName() + "->isFilteredAttribute");
				return isFiltered;
			}
		}
		
		for (int i=0; i<filteredCcsStartsWiths.length; i++) {
			// An index of 0 means the entry is a prefix. With ccs.startswith=tmp_, the attribute
			// tmp_owner is filtered.
			if (attrName.indexOf(filteredCcsStartsWiths[i].trim()) == 0) {
				isFiltered = true;
				AppLogService.debug("Exiting " + this.getClass().getName() + "->isFilteredAttribute");
				return isFiltered;
			}
		}

		for (int i=0; i<filteredCcsEndWiths.length; i++) {
			String matchStr = filteredCcsEndWiths[i].trim();
			suffixLength = matchStr.length();
			attrNameLength = attrName.length();
			// The length guard keeps substring in range. For the name release_date and the suffix
			// _date, the length is 12 and the suffix length is 5, so substring(7) is "_date" and
			// the attribute matches.
			if (attrNameLength >= suffixLength && attrName.substring(attrNameLength - suffixLength).compareTo(matchStr) == 0) {
				isFiltered = true;
				AppLogService.debug("Exiting " + this.getClass().getName() + "->isFilteredAttribute");
				return isFiltered;
			}
		}
		
		for (int i=0; i<filteredCcsContainsStrs.length; i++) {
			// Matches the entry anywhere in the name. With ccs.contains=internal, the attribute
			// x_internal_y is filtered.
			if (attrName.indexOf(filteredCcsContainsStrs[i].trim()) >= 0) {
				isFiltered = true;
				AppLogService.debug("Exiting " + this.getClass().getName() + "->isFilteredAttribute");
				return isFiltered;
			}
		}

		AppLogService.debug("Exiting " + this.getClass().getName() + "->isFilteredAttribute");

		return isFiltered;
	}

	@Override
	public StateDefinitionsTO getAllStates (String serverURL, String database, String userId, String password, String userRole) {
		// Like getAllAttributes, this method always queries the server; the map is only written.
		String key = serverURL.toUpperCase();
		
		StateDefinitionsTO statesTO = new StateDefinitionsTO();

		String endPoint = serverURL;
		if (!endPoint.endsWith("/webservices/ChangeService"))
			endPoint = endPoint + "/webservices/ChangeService";
		try {
			ChangeServiceWrapper wrapper = new ChangeServiceWrapper (endPoint);
			// Login must come first, because the state definitions are requested within the
			// logged-in wrapper.
			wrapper.login (database, userId, password, userRole);
			ChangeServiceStub.StateDefinition[] stateDefsList = wrapper.getAllStateDefs();
			
			if (stateDefsList != null) {
				for (int i=0; i<stateDefsList.length; i++) {
					ChangeServiceStub.StateDefinition stateDef = stateDefsList[i];
					
					StateDefinitionsTO.StateDefinitionTO stateDefTO = new StateDefinitionsTO.StateDefinitionTO();
					stateDefTO.setStateDescription(stateDef.getDescription());
					// The name becomes the ID and the label becomes the display name.
					stateDefTO.setStateId(stateDef.getName());
					stateDefTO.setStateName(stateDef.getLabel());
					// The state type is sent as its string form.
					stateDefTO.setStateType(stateDef.getStateType().toString());
					statesTO.getStateDefinitions().add(stateDefTO);
		    	}
			}
		} 
		catch (RemoteException remExc) {
			// Any failure returns null and leaves the statesMap unchanged.
			AppLogService.error(remExc.toString());
			return null;
		}
		catch (Exception exc) {
			AppLogService.error(exc.toString());
			return null;
		}
		
		// Stored under the server URL after a successful fetch.
		statesMap.put(key, statesTO);
		
		return statesTO;
	}

	/**
	 * This method tells the service to update link object to the filePath (file)
	 * @param TLogicLinkTO object
	 * @return String (empty indicates success, otherwise the exception text)
	 */
	@Override
	public String updateLinkObject(TLogicLinkTO newLinkTO) {

    	try {
    		// The target path comes from the transfer object, and saveXMLFile rejects paths
    		// outside the configuration directory.
    		String file = newLinkTO.getFile();
    		LinkCopier linkCpr = new LinkCopier();
    		// Converts the transfer object back into the JAXB link type, so that the file holds
    		// what the client sent.
    		TLogicLink linkObj = linkCpr.convertToTLogicLink(newLinkTO);
    		saveXMLFile (file, linkObj, "com.torlavex.integration.changegeneric.link");
    		String fileName = file.toUpperCase();
    		// The cache is replaced with the caller's object only after the file is written. A
    		// failure returns the exception text and leaves the cache untouched.
    		linkMaps.put(fileName, newLinkTO);
    		return "";
    	}
    	catch (Exception ex) {
    		AppLogService.error(ex.toString());
    		return ex.toString();    		
    	}
	}
	
	/**
	 * This method tells the service to update link object to the filePath (file)
	 * @param ChangeSyncAdapterLinkTO object
	 * @return String (empty indicates success, otherwise the exception text)
	 */
	@Override
	public String updateAdapterLinkObject(ChangeSyncAdapterLinkTO newAdapterLinkTO) {

    	try {
    		// Written to the path carried by the object and checked inside saveXMLFile.
    		String file = newAdapterLinkTO.getFile();
    		AdapterLinkCopier adapterLinkCpr = new AdapterLinkCopier();
    		Changesyncadapterlink linkObj = adapterLinkCpr.convertToChangesyncadapterlink(newAdapterLinkTO);
    		saveXMLFile (file, linkObj, "com.torlavex.integration.change.changeadapter.link");
    		String fileName = file.toUpperCase();
    		// The cache is updated only once the save has succeeded.
    		adapterLinkMaps.put(fileName, newAdapterLinkTO);
    		return "";
    	}
    	catch (Exception ex) {
    		AppLogService.error(ex.toString());
    		return ex.toString();    		
    	}
	}

	/**
	 * This method tells the service to update Template object to the filePath (file)
	 * @param ChangeGenericSyncTO object
	 * @return String (empty indicates success, otherwise the exception text)
	 */
	@Override
	public String updateTemplateObject(ChangeGenericSyncTO newTemplateTO) {

    	try {
    		// The template is written back to the path held by the transfer object.
    		String file = newTemplateTO.getFile();
    		
    		TemplateCopier templateCpr = new TemplateCopier();
    		Changegenericsync templateObj = templateCpr.convertToChangegenericsync(newTemplateTO);

    		
    		saveXMLFile (file, templateObj, "com.torlavex.integration.changegeneric.template");
    		String fileName = file.toUpperCase();
    		// A failed save skips this step, so the cache keeps the previous template.
    		templateMaps.put(fileName, newTemplateTO);
    		return "";
    	}
    	catch (Exception ex) {
    		AppLogService.error(ex.toString());
    		return ex.toString();    		
    	}
	}

	/**
	 * This method tells the service to update Adapter Template object to the filePath (file)
	 * @param ChangeSyncAdapterTemplateTO object
	 * @return String (empty indicates success, otherwise the exception text)
	 */
	@Override
	public String updateAdapterTemplateObject(ChangeSyncAdapterTemplateTO newAdapterTemplateTO) {

    	try {
    		// The adapter template is saved to its own recorded path.
    		String file = newAdapterTemplateTO.getFile();
    		AdapterTemplateCopier adapterTemplateCpr = new AdapterTemplateCopier();
    		Changesyncadaptertemplate templateObj = adapterTemplateCpr.convertToChangesyncadaptertemplate(newAdapterTemplateTO);
    		saveXMLFile (file, templateObj, "com.torlavex.integration.change.changeadapter.template");
    		String fileName = file.toUpperCase();
    		// Reached only after a successful write, so the cache and the file stay in step.
    		adapterTemplateMaps.put(fileName, newAdapterTemplateTO);
    		return "";
    	}
    	catch (Exception ex) {
    		AppLogService.error(ex.toString());
    		return ex.toString();    		
    	}
	}

	// This method marshals the object to the file name passed
	private void saveXMLFile(String fileName, Object obj,String contextPath) throws Exception {

		// Marshals a JAXB object to a file, replacing its contents. The context path must be the
		// package that declares the object's class.
		Marshaller m = null;
		FileOutputStream fout = null;
		
		// The containment check runs outside the try, so its IOException reaches the caller
		// unchanged.
		checkInConfigDir(fileName);
		
		try {
	        JAXBContext jc = JAXBContext.newInstance(contextPath);
	        m = jc.createMarshaller();
	        // Formatted output writes the XML with line breaks and indentation.
	        m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
	        // Creates or truncates the file. A missing parent folder gives FileNotFoundException,
	        // which is rewrapped below.
	        fout = new FileOutputStream(fileName);
	        try {
	        	m.marshal(obj, fout);
	        } finally {
	        	// The finally block closes the stream even when marshalling fails, so the file
	        	// handle is released.
	        	fout.close();
	        }
	        fout = null;
		}
		catch(JAXBException e) {
			AppLogService.error(Messages.getString("failedToUpdateFile", fileName), e);
			// Both caught types are rethrown as a plain Exception with the original text. Other
			// exceptions, such as an IOException on close, pass through unchanged.
			throw new Exception (e.toString());
		}   		
		catch(FileNotFoundException e) {
			AppLogService.error(Messages.getString("failedToUpdateFile", fileName), e);			
			throw new Exception (e.toString());
		}  
	}

	// Creates link file
	private TLogicLink createLinkObject(String adaptername, String timeStamp, String fileExt) {

		// Builds the default link for a new synchronizer. Its three relative paths must match the
		// file names that createSynchronizer writes, so both build them from the same timestamp
		// and extension.
		String separator = System.getProperty("file.separator");

		// The link name is the caller's display name, not a file name.
		String newLinkFile = adaptername;
		// With timestamp T and .xml, this gives changeadapter_template_T.xml, stored relative to
		// Templates as changechangeadapter plus separator plus that name.
		String newTemplateFile = "changeadapter_template_" + timeStamp + fileExt;
		String newAdapterLinkFileName = "changeadapter_adapter_link_" + timeStamp + fileExt;
		String newAdapterTemplateFileName = "changeadapter_adapter_template_" + timeStamp + fileExt;

		TLogicLink linkObj = new TLogicLink ();
		linkObj.setSyncadapter(new TLogicLink.Syncadapter());
		linkObj.setSection(new TLogicLink.Section());

		// Version
		linkObj.setVersion("1.0");
		// Name
		linkObj.setLinkName(newLinkFile);
		// Synchronizer
		linkObj.setSynchronizer("com.torlavex.integration.changegeneric.engine.GenericChangeSyncInterfaceImpl");
		// Launch method
		linkObj.setLaunchMethod((short)0);
		// Template
		linkObj.setTemplate("changechangeadapter" + separator + newTemplateFile);
		// SyncAdapterLinkFile
		linkObj.setSyncadapterlinkfile("changechangeadapter" + separator + "adapterlinks"  
									   + separator + newAdapterLinkFileName);
		// SyncAdapterTemplateFile
		linkObj.setSyncadaptertemplatefile("changechangeadapter" + separator + "adaptertemplates"  
				 						   + separator + newAdapterTemplateFileName);
		// Adapter section
		linkObj.getSyncadapter().setValue("com.torlavex.integration.change.changeadapter.engine.ChangeSyncAdapter");
		linkObj.getSyncadapter().setProvider("IBM");
		linkObj.getSyncadapter().setName("Rational Change for Change Interface");
		// Adapter Options section
		linkObj.getSection().setName("Options");
		// A new link starts with automatic migration on and a sync interval of 1 in Hours.
		linkObj.getSection().setAutoMigrate(true);
		linkObj.getSection().setSyncTime((short)1);
		linkObj.getSection().setSyncTimeUnit("Hours");
		
		// Change migrate query
		TLogicLink.Changemigratequery changemigratequery = new TLogicLink.Changemigratequery();
		// The migrate query starts enabled with an empty query string.
		changemigratequery.setEnabled(true);
		changemigratequery.setValue("");
		linkObj.setChangemigratequery(changemigratequery);

		return linkObj;
	}
	
	// Creates templates file
	private Changegenericsync createTemplateObject() {

		// Default generic template with sync of attachments, comment history and status turned on.
		Changegenericsync g = new Changegenericsync();
		g.setName("Rational Generic Change Synchronizer");
		g.setVersion("1.0");
		g.setChangeversion("4.7");
		// This is the SimpleDateFormat pattern stored in the template, not a date value.
		g.setDateformat ("MM/dd/yyyy HH:mm:ss");
		g.setSyncattachment(true);
		g.setSynccommenthistory(true);
		g.setSyncstatus(true);
		g.setAttributemapping(new Changegenericsync.Attributemapping());		
		Changegenericsync.Changeserver changeServerObj = new Changegenericsync.Changeserver();
		// Server connection fields start empty, so they are filled in later through the editor.
		changeServerObj.setChangeservername("");
		changeServerObj.setChangeserverrole("");
		changeServerObj.setChangeserveruserid("");
		changeServerObj.setChangeserverpassword("");
		changeServerObj.setChangeserverclearpassword("");
		g.setChangeserver(changeServerObj);

		// Empty containers are set so that the written XML has these sections present but empty.
		g.setChangetosyncadapterstatemap(new Changegenericsync.Changetosyncadapterstatemap());
		g.setSyncadaptertochangestatemap(new Changegenericsync.Syncadaptertochangestatemap());
		g.setDefaultchangevalues(new Changegenericsync.Defaultchangevalues());		
		g.getDefaultchangevalues().setAttrvalues(new Changegenericsync.Defaultchangevalues.Attrvalues());
		g.setIdmapping(new Changegenericsync.Idmapping());
		g.setUrlmapping(new Changegenericsync.Urlmapping());

		return g;
	}

	// Creates adapter link file
	private Changesyncadapterlink createAdapterLinkObj() {

		// Default adapter link with an empty database name.
		Changesyncadapterlink adapterlinkObj = new Changesyncadapterlink();
		adapterlinkObj.setVersion("1.0");
		adapterlinkObj.setSynergyDB("");
		Changesyncadapterlink.Changemigratequery changemigratequery = new Changesyncadapterlink.Changemigratequery();
		// The migrate query starts enabled and empty, matching the link default.
		changemigratequery.setEnabled(true);
		changemigratequery.setValue("");
		adapterlinkObj.setChangemigratequery(changemigratequery);

		return adapterlinkObj;
	}

	// Creates adapter templates file
	private Changesyncadaptertemplate createAdapterTemplateObj() {

		// Default adapter template with empty server credentials and empty default values.
		Changesyncadaptertemplate adaptertemplateObj = new Changesyncadaptertemplate();
        adaptertemplateObj.setChangeversion("4.7");
        adaptertemplateObj.setName("Rational Generic Change Synchronizer");
        adaptertemplateObj.setVersion("1.0");
        Changesyncadaptertemplate.Changeserver changeServerObj = new Changesyncadaptertemplate.Changeserver();
        changeServerObj.setChangeservername("");
        changeServerObj.setChangeserverrole("");
        changeServerObj.setChangeserveruserid("");
        changeServerObj.setChangeserverpassword("");
        changeServerObj.setChangeserverclearpassword("");
        // The server block is attached with all fields empty.
        adaptertemplateObj.setChangeserver(changeServerObj);
        adaptertemplateObj.setDefaultchangevalues(new Changesyncadaptertemplate.Defaultchangevalues());
        // An empty values container is set inside the default values so that nested section is
        // present too.
        adaptertemplateObj.getDefaultchangevalues().setAttrvalues(new Changesyncadaptertemplate.Defaultchangevalues.Attrvalues());

		return adaptertemplateObj;
	}

	/**
	 * This method tells the service to create synchronizer (TLogicLink, TLogicTemplate, 
	 * 		TLogicAdapterLink, TLogicAdapterTemplate) to <TIntegration Home>/Links/changechangeadapter/
	 * <TIntegration Home>/Templates/changechangeadapter/, <TIntegration Home>/Templates/changechangeadapter/adapterlinks/, 
	 * <TIntegration Home>/Templates/changechangeadapter/adaptertemplates/ respectively
	 * @param String  (name of the new link)
	 * @return String  (New Link File)
	 */
	@Override
	public synchronized String createSynchronizer (String linkFileName) {

		// Creates four default files for a new synchronizer and returns the absolute link path, or
		// an empty string on failure.
		AppLogService.debug("Invoking " + this.getClass().getName() + "->createSynchronizer");

		String newLinkFile = "";

		try {
			// Let us get the timestamp to uniquely identfy the linkfiles
			Date now = (Calendar.getInstance()).getTime();
			// Timestamps have one-second resolution, so a call in the same second as the previous
			// one, or earlier, is pushed to the second after the last one used. If lastCreateTime
			// is 10500 and now is 10900, both are second 10, so now becomes 11000. A call at 10950
			// then becomes 12000.
			if (now.getTime() / 1000 <= lastCreateTime / 1000)
				now = new Date((lastCreateTime / 1000 + 1) * 1000);
			lastCreateTime = now.getTime();
			// The timestamp uses the JVM default time zone, and the same value is shared by all
			// four file names.
			SimpleDateFormat format = new SimpleDateFormat("MMddyyyyHHmmss");
			String userName = "";
			String linkFileExt = ".xml";
			String timeStamp = format.format(now);
			String userNamePrefix = "changeadapter" + timeStamp;
			// The four names share one timestamp, and these are the names createLinkObject records
			// inside the link.
			String newLinkFileName =  "changeadapter_link_" + timeStamp + linkFileExt;
			String newTemplateFileName = "changeadapter_template_" + timeStamp + linkFileExt;
			String newAdapterLinkFileName = "changeadapter_adapter_link_" + timeStamp + linkFileExt;
			String newAdapterTemplateFileName = "changeadapter_adapter_template_" + timeStamp + linkFileExt;

			// linkFileName here is the display name stored in the link, not a path.
			TLogicLink linkObj = createLinkObject (linkFileName, timeStamp, linkFileExt);
			Changegenericsync templateObj = createTemplateObject ();
			Changesyncadapterlink adapterlinkObj = createAdapterLinkObj ();
			Changesyncadaptertemplate adaptertemplateObj = createAdapterTemplateObj ();
			// Path to the files object
			String linkPath = getAbsolutePath ();
			String seperator = System.getProperty("file.separator");
			// Entire link file path
			String newLinkFilePath =  linkPath + seperator + "Links" + seperator 
										+ "changechangeadapter" + seperator + newLinkFileName;
			// Returned to the client as the handle for later getLinkObject and getCommonDataObject
			// calls.
			newLinkFile = newLinkFilePath;
			String newTemplateFilePath = linkPath + seperator + "Templates" + seperator 
										+ "changechangeadapter" + seperator + newTemplateFileName;
			String newAdapterLinkFilePath = linkPath + seperator + "Templates" + seperator 
												+ "changechangeadapter" + seperator 
												+ "adapterlinks" + seperator + newAdapterLinkFileName;
			String newAdapterTemplateFilePath = linkPath + seperator + "Templates" + seperator 
												+ "changechangeadapter" + seperator 
												+ "adaptertemplates" + seperator + newAdapterTemplateFileName;

			// The files are written in order: link, template, adapter link, adapter template. If
			// one fails, the files already written stay on disk and the method returns an empty
			// string.
			saveXMLFile (newLinkFilePath, linkObj, "com.torlavex.integration.changegeneric.link");
			saveXMLFile (newTemplateFilePath, templateObj, "com.torlavex.integration.changegeneric.template");
			saveXMLFile (newAdapterLinkFilePath, adapterlinkObj, "com.torlavex.integration.change.changeadapter.link");
			saveXMLFile (newAdapterTemplateFilePath, adaptertemplateObj, "com.torlavex.integration.change.changeadapter.template");

		}
		catch (Exception ex) {
			// Every failure is logged and reported to the caller as an empty string.
			AppLogService.error(Messages.getString("failedCreateNewAdapter") + ex.toString());
			newLinkFile = "";
		}

		AppLogService.debug("Exiting " + this.getClass().getName() + "->createSynchronizer");

		return newLinkFile;
	}

	/**
	 * This method tells the service to delete the link file of a synchronizer
	 * and drop it from the link cache
	 * @param String  (linkFileName)
	 * @return String  (Status whether success or not)
	 */
	@Override
	public String deleteSynchronizer (String linkFileName) {

		AppLogService.debug("Invoking " + this.getClass().getName() + "->deleteSynchronizer");

		try {
			
			String seperator = System.getProperty("file.separator");
			String productPath = getAbsolutePath ();

			// The check runs before the link is read or the file is deleted, so a path outside the
			// configuration directory returns the exception text.
			checkInConfigDir(linkFileName);
			// Reads the link through the cache. If getLinkObject returns null, the next line
			// throws and the catch returns that exception text.
			TLogicLinkTO linkTOObj = getLinkObject (linkFileName);
			String xlsFilePath = linkTOObj.getTemplate();
			xlsFilePath = productPath + seperator + "Templates" + seperator + xlsFilePath;
			String adapterLinkPath = linkTOObj.getSyncadapterlinkfile();
			adapterLinkPath = productPath + seperator + "Templates" + seperator + adapterLinkPath;
			String adapterTemplatePath = linkTOObj.getSyncadaptertemplatefile();
			adapterTemplatePath = productPath + seperator + "Templates" + seperator + adapterTemplatePath;

			// Delete the link file
			File fileObj = new File(linkFileName);
			AppLogService.debug("Deleting file " + linkFileName);
			// Deletes only the link file itself.
			boolean deleteSuccess = fileObj.delete(); 
			// A false result counts as failure only while the file still exists, so a file that is
			// already gone is treated as deleted.
			if (!deleteSuccess && fileObj.exists()) {
				AppLogService.error(Messages.getString("failedDeleteAdapter", linkFileName));
				return Messages.getString("failedDeleteAdapter", linkFileName);
			}
			String fileName = linkFileName.toUpperCase();
			// Only the link cache entry is dropped; the other caches keep any entries they hold.
			linkMaps.remove(fileName);
		}
		catch (Exception ex) {
			AppLogService.error(Messages.getString("failedDeleteAdapter", linkFileName) + ex.toString());
			// Failures return the exception text rather than a message key.
			return ex.toString();
		}

		AppLogService.debug("Exiting " + this.getClass().getName() + "->deleteSynchronizer");

		// The fixed string "Success" is the only non-error return.
		return "Success";
	}

	// Returns the configuration directory (<parent>/TlogicIntegration/WEB-INF/conf)
	private String getAbsolutePath () {
		
		// Resolves the web application root on disk and is recomputed on every call, with no
		// caching.
		String absFilePath = super.getServletContext().getRealPath("");
		File f = new File(absFilePath);
		
		if (! f.exists()) {
			AppLogService.error(Messages.getString("locationNotExist", absFilePath));
			// An empty string makes callers build paths from the file system root, and it turns
			// off the check in checkInConfigDir.
			return "";
		}
		
		try {
			absFilePath = f.getParent();
			String separator = System.getProperty("file.separator");
			// Goes up one level from the application root into a sibling application. A root of
			// /opt/server/webapps/editor gives /opt/server/webapps/TlogicIntegration/WEB-INF/conf.
			absFilePath = absFilePath + separator + "TlogicIntegration" + separator + "WEB-INF" + separator + "conf";
			return absFilePath;
		}
		catch (Exception ex) {
			AppLogService.error(Messages.getString("locationNotExist", absFilePath));
			return "";
		}

	}
	
	private String getAbsoluteTemplateFile (String templatePath) {

		String absFilePath = getAbsolutePath ();
		String separator = System.getProperty("file.separator");
		// Prefixes the configuration directory and Templates. The input is not checked here; the
		// loaders check the result when they read it.
		templatePath = absFilePath + separator + "Templates" + separator + templatePath;
		return templatePath;
	}
	
	private String getAbsoluteAdapterLinkFile (String adapterlinkPath) {

		String absFilePath = getAbsolutePath ();
		String separator = System.getProperty("file.separator");
		// Resolves an adapter link path from a link against the Templates folder, in the same way
		// as template paths.
		adapterlinkPath = absFilePath + separator + "Templates" + separator + adapterlinkPath;
		return adapterlinkPath;
	}
	
	private String getAbsoluteAdapterTemplateFile (String adaptertemplatePath) {

		String absFilePath = getAbsolutePath ();
		String separator = System.getProperty("file.separator");
		// Resolves an adapter template path from a link against the Templates folder.
		adaptertemplatePath = absFilePath + separator + "Templates" + separator + adaptertemplatePath;
		return adaptertemplatePath;
	}

}
