/*
 * Serves the browser UI's remote calls for setting up a synchronizer between a change-management
 * web service and a CQ database. Four kinds of XML configuration file live under a conf directory
 * beside the web application: link, template, adapter link and adapter template. The code lists
 * these files, unmarshals them with JAXB into transfer objects, writes edited objects back,
 * creates a fresh set of four files with timestamped names, and deletes a link file. Parsed files
 * are cached in per-instance maps keyed by the upper-cased path, and synchronized methods keep
 * those caches consistent. Other calls query the change service or the CQ API for databases,
 * roles, attributes, states, queries and record types.
 */
package com.torlavex.integration.change.cqadapter.ui.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.torlavex.integration.CQRecordAttribute;
import com.torlavex.integration.ChangeServiceStub;
import com.torlavex.integration.change.cqadapter.link.Cqsyncadapterlink;
import com.torlavex.integration.change.cqadapter.template.Cqsyncadaptertemplate;
import com.torlavex.integration.change.cqadapter.ui.client.AttributeDefinitionsTO;
import com.torlavex.integration.change.cqadapter.ui.client.CQSyncAdapterLinkTO;
import com.torlavex.integration.change.cqadapter.ui.client.CQSyncAdapterTemplateTO;
import com.torlavex.integration.change.cqadapter.ui.client.ChangeGenericSyncTO;
import com.torlavex.integration.change.cqadapter.ui.client.CommonDataTO;
import com.torlavex.integration.change.cqadapter.ui.client.IChangeAdapterService;
import com.torlavex.integration.change.cqadapter.ui.client.StateDefinitionsTO;
import com.torlavex.integration.change.cqadapter.ui.client.TLogicLinkTO;
import com.torlavex.integration.change.cqadapter.ui.client.constants.Constants;
import com.torlavex.integration.change.cqadapter.ui.util.AdapterLinkCopier;
import com.torlavex.integration.change.cqadapter.ui.util.AdapterTemplateCopier;
import com.torlavex.integration.change.cqadapter.ui.util.LinkCopier;
import com.torlavex.integration.change.cqadapter.ui.util.Messages;
import com.torlavex.integration.change.cqadapter.ui.util.TemplateCopier;
import com.torlavex.integration.changeapi.ChangeServiceWrapper;
import com.torlavex.integration.changegeneric.link.TLogicLink;
import com.torlavex.integration.changegeneric.template.Changegenericsync;
import com.torlavex.integration.clearquestapi.util.CQApiUtils;
import com.torlavex.integration.log.AppLogService;
import com.torlavex.integration.service.IntegrationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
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

/**
 * The server side implementation of the RPC service.
 */
@SuppressWarnings("serial")
public class CQAdapterServiceImpl extends RemoteServiceServlet
implements IChangeAdapterService
{
	/**
	 * Cache for getLinkObject, keyed by the upper-cased file path; this map and the next three are
	 * plain HashMaps because every method that reads or writes them is synchronized on this
	 * servlet instance.
	 */
	HashMap<String, TLogicLinkTO> linkMaps = null;
	/**
	 * Filled by getTemplateObject and overwritten by updateTemplateObject, so a later read returns
	 * the edited object without rereading the file.
	 */
	HashMap<String, ChangeGenericSyncTO> templateMaps = null;
	HashMap<String, CQSyncAdapterLinkTO> adapterLinkMaps = null;
	HashMap<String, CQSyncAdapterTemplateTO> adapterTemplateMaps = null;
	/**
	 * Role lists per upper-cased service URL; wrapped with synchronizedMap in the constructor
	 * because getAvailableRoles is not synchronized.
	 */
	Map<String, String[]> rolesMap = null;
	Map<String, String[]> databasesMap = null;
	/**
	 * Written after each successful attribute or state fetch, keyed only by the upper-cased URL,
	 * so different databases or roles on one server share a single entry.
	 */
	Map<String, AttributeDefinitionsTO> attributesMap = null;
	Map<String, StateDefinitionsTO> statesMap = null;
	/**
	 * Millisecond time of the last createSynchronizer call; it starts at 0 and forces each new set
	 * of files onto a later whole second.
	 */
	private long lastCreateTime = 0;
	
	/**
	 * Creates all caches empty; the four lookup maps are wrapped for thread safety, while the file
	 * caches rely on the synchronized methods instead.
	 */
	public CQAdapterServiceImpl()
	{
		AppLogService.debug("Initializing servlet " + this.getClass().getName());
		linkMaps = new HashMap<String, TLogicLinkTO>();
		templateMaps = new HashMap<String, ChangeGenericSyncTO>();
		adapterLinkMaps = new HashMap<String, CQSyncAdapterLinkTO>();
		adapterTemplateMaps = new HashMap<String, CQSyncAdapterTemplateTO>();
		rolesMap = Collections.synchronizedMap(new HashMap<String, String[]>());
		databasesMap = Collections.synchronizedMap(new HashMap<String, String[]>());	
		attributesMap = Collections.synchronizedMap(new HashMap<String, AttributeDefinitionsTO>());
		statesMap = Collections.synchronizedMap(new HashMap<String, StateDefinitionsTO>());
	}
	
	/**
	 * Returns the full canonical path of every plain file in conf/Links/cqchangeadapter, and an
	 * empty array if none exist or the listing fails.
	 */
	public String[] getLinkFiles()
	{
		String fileName = "";
		List<String> linkFileList = new ArrayList<String>();
		String absPath = getAbsolutePath();
		String sep = System.getProperty("file.separator");
		String linkPath = absPath + sep + "Links" + sep + "cqchangeadapter";
		File linkLoc = new File(linkPath);
		// mkdir creates only the last directory level; if it fails, listFiles returns null, and
		// the resulting exception is caught below, which yields an empty array.
		if(!linkLoc.exists())
			linkLoc.mkdir();
		try 
		{
			File[] fileList = linkLoc.listFiles();
			for(int i=0; i<fileList.length; i++)
			{
				File file = fileList[i];
				if(file.isDirectory())
					continue;
				// Full paths are kept here, unlike the other listing methods, because
				// getLinkObject and deleteSynchronizer pass the name to checkConfPath, which
				// resolves it by itself and rejects anything outside the conf directory.
				fileName = file.getCanonicalPath();
				AppLogService.debug("Found link file " + fileName);
				linkFileList.add(fileName);
			}
		}
		catch(Exception ex)
		{
			AppLogService.error(ex.toString());
			return linkFileList.toArray(new String[linkFileList.size()]);
		}
		return linkFileList.toArray(new String[linkFileList.size()]);
	}

	/**
	 * Returns the fully qualified path of the properties file containing the filter
	 * information to be used in the filtering of attributes.
	 * @return The fully qualified properties file path.   
	 */
	private String getPropertiesFileForAttributeFiltering()
	{
		// Example: with a base of /srv/webapps/TlogicIntegration/WEB-INF/conf the result is that
		// base plus /etc/attributefilter.properties.
		String absPath = getAbsolutePath();
		String sep = System.getProperty("file.separator");
		String etcDir = absPath + sep + "etc";
		return etcDir + sep + "attributefilter.properties";
	}
	
	/**
	 * Opens propFile on every call and splits the value stored under filterType at commas; a
	 * missing file, an unreadable file or a missing key all yield an empty array, so that filter
	 * then matches nothing.
	 */
	private String[] getFilteredInfo(String propFile, String filterType)
	{
		List<String> filterList = new ArrayList<String>();
		Properties props = null;
		FileInputStream fstream = null;
		try
		{
			fstream  = new FileInputStream(propFile);
		}
		catch(Exception ex)
		{
			AppLogService.error(Messages.getString("propFileNotExist", propFile));
			AppLogService.error(ex.toString());
			return filterList.toArray(new String[filterList.size()]);
		}
		// Load the properties file.
		props = new Properties();
		try
		{
			props.load(fstream);
		}
		catch(Exception ex)
		{
			AppLogService.error(Messages.getString("unableToLoadPropFile", propFile));
			AppLogService.error(ex.toString());
			// The stream is closed here as well, because the early return skips the close that
			// follows.
			try { fstream.close(); } catch (IOException e) { AppLogService.debug(e.toString()); }
			return filterList.toArray(new String[filterList.size()]);
		}
		
		try
		{
			fstream.close();
		}
		catch (IOException e)
		{
			AppLogService.debug(e.toString());
		}
		
		// The "" default lets a missing key fall straight past the loop.
		String values = props.getProperty(filterType, "");
		String ccsAttribute = "";
		String attributes = values;
		// Trace for "A, B,,C ": the first cut gives "A", the next " B", then "" (dropped), and
		// finally "C" once no comma remains, so the result is ["A"," B","C"].
		while(attributes.length() > 0)
		{
			int indx = attributes.indexOf(',');
			ccsAttribute = "";
			if(indx >= 0)
			{
				ccsAttribute = attributes.substring(0, indx);
				// A trailing comma, as in "A,", leaves nothing after it, so attributes is emptied
				// rather than cut past its end.
				if(indx < attributes.length() - 1)
					attributes = attributes.substring(indx + 1);
				else
					attributes = "";
			}
			else
			{
				// Only the final piece is trimmed here; the earlier pieces keep their spaces,
				// which is why isFilteredAttribute trims every entry before comparing.
				ccsAttribute = attributes.trim();
				attributes = "";
			}
			if(ccsAttribute.length() > 0)
				filterList.add(ccsAttribute);
		}
		return filterList.toArray(new String[filterList.size()]);
	}
			
	/**
	 * Returns the cached object if there is one; otherwise it unmarshals the link XML, converts it
	 * to a transfer object, resolves its three related file paths, and caches the result. Any
	 * failure logs the error and returns null without caching, so the next call tries the file
	 * again.
	 */
	public synchronized TLogicLinkTO getLinkObject(String fileName)
	{
		TLogicLinkTO resultObj = null;
		FileInputStream fis = null;
		// Upper-casing the key makes paths that differ only in letter case share one cache entry.
		String mapKey = fileName.toUpperCase();
		if(linkMaps != null)
		{
			resultObj = (TLogicLinkTO)linkMaps.get(mapKey);
			if(resultObj != null)
				return resultObj;
		}
		try
		{
			JAXBContext context = JAXBContext.newInstance("com.torlavex.integration.changegeneric.link");
			Unmarshaller unmarshaller = context.createUnmarshaller();
			// checkConfPath throws FileNotFoundException for a path outside the conf directory,
			// which lands in the matching catch and returns null.
			fis = new FileInputStream(checkConfPath(fileName));
			TLogicLink linkObject = (TLogicLink)unmarshaller.unmarshal(fis);
			LinkCopier linkCopier = new LinkCopier();
			resultObj = linkCopier.convertToTLogicLinkTO(linkObject, fileName);
			String adapterLinkFileName = resultObj.getSyncadapterlinkfile();
			String templateFileName = resultObj.getSyncadaptertemplatefile();
			// The link stores relative names such as cqchangeadapter/adapterlinks/x.xml, and the
			// helpers prefix conf/Templates, so each absolute path is
			// conf/Templates/cqchangeadapter/adapterlinks/x.xml.
			String absAdapterLinkFileName = getAbsoluteAdapterLinkFile(adapterLinkFileName);
			String absAdapterTemplateFileName = getAbsoluteAdapterTemplateFile(templateFileName);
			String absTemplateFileName = getAbsoluteTemplateFile(resultObj.getTemplate());
			resultObj.setAbsAdapterLinkFile(absAdapterLinkFileName);
			resultObj.setAbsAdapterTemplateFile(absAdapterTemplateFileName);
			resultObj.setAbsTemplateFile(absTemplateFileName);
		}
		catch(FileNotFoundException ex)
		{
			AppLogService.error(Messages.getString("cannotReadFile", fileName));
			AppLogService.debug("Exiting " + this.getClass().getName() + "->" + "getLinkObject()");
			return null;
		}
		catch(JAXBException ex)
		{
			AppLogService.error(Messages.getString("cannotReadFile", fileName));
			AppLogService.debug("Exiting " + this.getClass().getName() + "->" + "getLinkObject()");
			return null;
		}
		catch(IntegrationException ex)
		{
			AppLogService.error(Messages.getString("cannotReadFile", fileName));
			AppLogService.debug("Exiting " + this.getClass().getName() + "->" + "getLinkObject()");
			return null;
		}
		catch(Exception ex)
		{
			AppLogService.error(Messages.getString("cannotReadFile", fileName));
			AppLogService.debug("Exiting " + this.getClass().getName() + "->" + "getLinkObject()");
			return null;
		}
		finally
		{
			try
			{
				if(fis != null)
					fis.close();
			}
			catch (IOException e)
			{
				AppLogService.debug(e.toString());
			}
		}
		// Reached only when no catch returned, so null results are never cached.
		linkMaps.put(mapKey, resultObj);
		return resultObj;
	}
	
	/**
	 * Lists plain files in conf/Templates/cqchangeadapter/adapterlinks and returns only their
	 * short names.
	 */
	public String[] getAdapterLinkFiles()
	{
		String fileName = "";
		List<String> linkFileList = new ArrayList<String>();
		String absPath = getAbsolutePath();
		String sep = System.getProperty("file.separator");
		String attrPath = absPath + sep + "Templates" + sep + "cqchangeadapter" + sep + "adapterlinks";
		File linkLoc = new File(attrPath);
		if(!linkLoc.exists())
			linkLoc.mkdir();
		try 
		{
			File[] fileList = linkLoc.listFiles();
			for(int i=0; i<fileList.length; i++)
			{
				File file = fileList[i];
				if(file.isDirectory())
					continue;
				fileName = file.getCanonicalPath();
				AppLogService.debug("Found adapter link file " + fileName);
				// Keeps the text after the last separator, e.g. /a/b/link1.xml becomes link1.xml.
				String shortName = fileName.substring(fileName.lastIndexOf(sep) + 1);
				linkFileList.add(shortName);
			}
		}
		catch(Exception ex)
		{
			AppLogService.error(ex.toString());
			return linkFileList.toArray(new String[linkFileList.size()]);
		}
		return linkFileList.toArray(new String[linkFileList.size()]);
	}
	
	/**
	 * Same cache-then-unmarshal flow as getLinkObject, but for adapter link files and with no path
	 * resolution; failures return null and are not cached.
	 */
	public synchronized CQSyncAdapterLinkTO getAdapterLinkObject(String fileName)
	{
		CQSyncAdapterLinkTO resultObj = null;
		FileInputStream fis = null;
		String mapKey = fileName.toUpperCase();
		if(adapterLinkMaps != null)
		{
			resultObj = (CQSyncAdapterLinkTO)adapterLinkMaps.get(mapKey);
			if(resultObj != null)
				return resultObj;
		}
		try
		{
			JAXBContext context = JAXBContext.newInstance("com.torlavex.integration.change.cqadapter.link");
			Unmarshaller unmarshaller = context.createUnmarshaller();
			fis = new FileInputStream(checkConfPath(fileName));
			Cqsyncadapterlink linkObject = (Cqsyncadapterlink)unmarshaller.unmarshal(fis);
			AdapterLinkCopier linkCopier = new AdapterLinkCopier();
			resultObj = linkCopier.convertToCqSyncAdapterLinkTO(linkObject, fileName);
		}
		catch(FileNotFoundException ex)
		{
			AppLogService.error(Messages.getString("cannotReadFile", fileName));
			AppLogService.debug("Exiting " + this.getClass().getName() + "->" + "ChangeSyncAdapterLinkTO()");
			return null;
		}
		catch(JAXBException ex)
		{
			AppLogService.error(Messages.getString("cannotReadFile", fileName));
			AppLogService.debug("Exiting " + this.getClass().getName() + "->" + "ChangeSyncAdapterLinkTO()");
			return null;
		}
		catch(IntegrationException ex)
		{
			AppLogService.error(Messages.getString("cannotReadFile", fileName));
			AppLogService.debug("Exiting " + this.getClass().getName() + "->" + "ChangeSyncAdapterLinkTO()");
			return null;
		}
		catch(Exception ex)
		{
			AppLogService.error(Messages.getString("cannotReadFile", fileName));
			AppLogService.debug("Exiting " + this.getClass().getName() + "->" + "ChangeSyncAdapterLinkTO()");
			return null;
		}
		finally
		{
			try
			{
				if(fis != null)
					fis.close();
			}
			catch (IOException e)
			{
				AppLogService.debug(e.toString());
			}
		}
		adapterLinkMaps.put(mapKey, resultObj);
		return resultObj;
	}

	/**
	 * Lists only the files sitting directly in Templates/cqchangeadapter; the adapterlinks and
	 * adaptertemplates subdirectories are skipped by the isDirectory check.
	 */
	public String[] getTemplateFiles()
	{
		String fileName = "";
		List<String> tempFileList = new ArrayList<String>();
		String absPath = getAbsolutePath();
		String sep = System.getProperty("file.separator");
		String tempPath = absPath + sep + "Templates" + sep + "cqchangeadapter";
		File tempLoc = new File(tempPath);
		if(!tempLoc.exists())
			tempLoc.mkdir();
		try 
		{
			File[] fileList = tempLoc.listFiles();
			for(int i=0; i<fileList.length; i++)
			{
				File file = fileList[i];
				if(file.isDirectory())
					continue;
				fileName = file.getCanonicalPath();
				AppLogService.debug("Found template file " + fileName);
				String shortName = fileName.substring(fileName.lastIndexOf(sep) + 1);
				tempFileList.add(shortName);
			}
		}
		catch(Exception ex)
		{
			AppLogService.error(ex.toString());
			return tempFileList.toArray(new String[tempFileList.size()]);
		}
		return tempFileList.toArray(new String[tempFileList.size()]);
		
	}
	
	/**
	 * Loads a template file through the template cache; the key is the upper-cased path, and an
	 * unreadable file returns null and leaves the cache unchanged.
	 */
	public synchronized ChangeGenericSyncTO getTemplateObject(String fileName)
	{
		ChangeGenericSyncTO resultObj = null;
		FileInputStream fis = null;
		String mapKey = fileName.toUpperCase();
		if(templateMaps != null)
		{
			resultObj = (ChangeGenericSyncTO)templateMaps.get(mapKey);
			if(resultObj != null)
				return resultObj;
		}
		try
		{
			JAXBContext context = JAXBContext.newInstance("com.torlavex.integration.changegeneric.template");
			Unmarshaller unmarshaller = context.createUnmarshaller();
			fis = new FileInputStream(checkConfPath(fileName));
			Changegenericsync syncObj = (Changegenericsync)unmarshaller.unmarshal(fis);
			TemplateCopier syncCopier = new TemplateCopier();
			resultObj = syncCopier.convertToChangeGenericSyncTO(syncObj, fileName);
		}
		catch(FileNotFoundException ex)
		{
			AppLogService.error(Messages.getString("cannotReadFile", fileName));
			AppLogService.debug("Exiting " + this.getClass().getName() + "->" + "getTemplateObject()");
			return null;
		}
		catch(JAXBException ex)
		{
			AppLogService.error(Messages.getString("cannotReadFile", fileName));
			AppLogService.debug("Exiting " + this.getClass().getName() + "->" + "getTemplateObject()");
			return null;
		}
		catch(IntegrationException ex)
		{
			AppLogService.error(Messages.getString("cannotReadFile", fileName));
			AppLogService.debug("Exiting " + this.getClass().getName() + "->" + "getTemplateObject()");
			return null;
		}
		catch(Exception ex)
		{
			AppLogService.error(Messages.getString("cannotReadFile", fileName));
			AppLogService.debug("Exiting " + this.getClass().getName() + "->" + "getTemplateObject()");
			return null;
		}
		finally
		{
			try
			{
				if(fis != null)
					fis.close();
			}
			catch (IOException e)
			{
				AppLogService.debug(e.toString());
			}
		}
		templateMaps.put(mapKey, resultObj);
		return resultObj;
	}
	
	/**
	 * Short names of the plain files in Templates/cqchangeadapter/adaptertemplates; the directory
	 * is created when it is missing.
	 */
	public String[] getAdapterTemplateFiles()
	{
		String fileName = "";
		List<String> tempFileList = new ArrayList<String>();
		String absPath = getAbsolutePath();
		String sep = System.getProperty("file.separator");
		String tempPath = absPath + sep + "Templates" + sep + "cqchangeadapter" + sep + "adaptertemplates";
		File tempLoc = new File(tempPath);
		if(!tempLoc.exists())
			tempLoc.mkdir();
		try 
		{
			File[] fileList = tempLoc.listFiles();
			for(int i=0; i<fileList.length; i++)
			{
				File file = fileList[i];
				if(file.isDirectory())
					continue;
				fileName = file.getCanonicalPath();
				AppLogService.debug("Found adapter template file "  + fileName);
				String shortName = fileName.substring(fileName.lastIndexOf(sep) + 1);
				tempFileList.add(shortName);
			}
		}
		catch(Exception ex)
		{
			AppLogService.error(ex.toString());
			return tempFileList.toArray(new String[tempFileList.size()]);
		}
		return tempFileList.toArray(new String[tempFileList.size()]);
	}

	
	/**
	 * Builds the complete data set the UI needs for one link: the link itself, the three related
	 * objects it points at, the short file names, the separator and the time zone lists.
	 */
	public CommonDataTO getCommonDataObject(String fileName)
	{
		CommonDataTO resultObj = new CommonDataTO();
		TLogicLinkTO linkObject = getLinkObject(fileName);
		resultObj.setLinkObject(linkObject);
		
		String linkFileName = linkObject.getSyncadapterlinkfile();
		String templateFileName = linkObject.getSyncadaptertemplatefile();
		String templatePathName = linkObject.getTemplate();
		String sep = System.getProperty("file.separator");
		
		// Each short name is whatever follows the last separator, e.g.
		// cqchangeadapter/adapterlinks/x.xml gives x.xml; a name without a separator is kept whole
		// because lastIndexOf returns -1.
		String linkFileShortName = linkObject.getFile().substring(linkObject.getFile().lastIndexOf(sep) + 1);
		String templateObjShortName = linkObject.getTemplate().substring(linkObject.getTemplate().lastIndexOf(sep) + 1);
		String cqAdapterFileShortName = linkObject.getSyncadapterlinkfile().substring(linkObject.getSyncadapterlinkfile().lastIndexOf(sep) + 1);
		String cqTemplateObjShortName = linkObject.getSyncadaptertemplatefile().substring(linkObject.getSyncadaptertemplatefile().lastIndexOf(sep) + 1);
		
		resultObj.setLinkFileName(linkFileShortName);
		resultObj.setTemplateFileName(templateObjShortName);
		resultObj.setAdapterLinkFileName(cqAdapterFileShortName);
		resultObj.setAdapterTemplateFileName(cqTemplateObjShortName);
		
		resultObj.setFileSeparator(sep);
		
		// getLinkObject hands out the cached instance, so these setters update the cached object
		// itself with the same paths it resolved on first load.
		String absAdapterLinkFileName = getAbsoluteAdapterLinkFile(linkFileName);
		String absAdapterTemplateFileName = getAbsoluteAdapterTemplateFile(templateFileName);
		String absTemplateFileName = getAbsoluteTemplateFile(templatePathName);
		
		linkObject.setAbsAdapterLinkFile(absAdapterLinkFileName);
		linkObject.setAbsAdapterTemplateFile(absAdapterTemplateFileName);
		linkObject.setAbsTemplateFile(absTemplateFileName);
		
		
		// Each related object is loaded through its own cache and is null when its file cannot be
		// read.
		resultObj.setTemplateObject(getTemplateObject(linkObject.getAbsTemplateFile()));
		resultObj.setAdapterLinkObject(getAdapterLinkObject(linkObject.getAbsAdapterLinkFile()));
		resultObj.setAdapterTemplateObject(getAdapterTemplateObject(linkObject.getAbsAdapterTemplateFile()));
		resultObj.setTimeZones(getTimeZones());
		// Get the server's native time zone.
		resultObj.setServerTimeZone(getServerTimeZone());
		resultObj.setServerTimeZoneID(getServerTimeZoneID());
		return resultObj;
	}

	
	public synchronized CQSyncAdapterTemplateTO getAdapterTemplateObject(String fileName)
	{
		CQSyncAdapterTemplateTO resultObj = null;
		FileInputStream fis = null;
		String mapKey = fileName.toUpperCase();
		if(adapterTemplateMaps != null)
		{
			resultObj = (CQSyncAdapterTemplateTO)adapterTemplateMaps.get(mapKey);
			if(resultObj != null)
				return resultObj;
		}
		try
		{
			JAXBContext context = JAXBContext.newInstance("com.torlavex.integration.change.cqadapter.template");
			Unmarshaller unmarshaller = context.createUnmarshaller();
			fis = new FileInputStream(checkConfPath(fileName));
			Cqsyncadaptertemplate tempObject = (Cqsyncadaptertemplate)unmarshaller.unmarshal(fis);
			AdapterTemplateCopier tempCopier = new AdapterTemplateCopier();
			resultObj = tempCopier.convertToCqSyncAdapterTemplateTO(tempObject, fileName);
		}
		catch(FileNotFoundException ex)
		{
			AppLogService.error(Messages.getString("cannotReadFile", fileName));
			AppLogService.debug("Exiting " + this.getClass().getName() + "->" + "getAdapterTemplateObject()");
			return null;
		}
		catch(JAXBException ex)
		{
			AppLogService.error(Messages.getString("cannotReadFile", fileName));
			AppLogService.debug("Exiting " + this.getClass().getName() + "->" + "getAdapterTemplateObject()");
			return null;
		}
		catch(IntegrationException ex)
		{
			AppLogService.error(Messages.getString("cannotReadFile", fileName));
			AppLogService.debug("Exiting " + this.getClass().getName() + "->" + "getAdapterTemplateObject()");
			return null;
		}
		catch(Exception ex)
		{
			AppLogService.error(Messages.getString("cannotReadFile", fileName));
			AppLogService.debug("Exiting " + this.getClass().getName() + "->" + "getAdapterTemplateObject()");
			return null;
		}
		finally
		{
			try
			{
				if(fis != null)
					fis.close();
			}
			catch (IOException e)
			{
				AppLogService.debug(e.toString());
			}
		}
		adapterTemplateMaps.put(mapKey, resultObj);
		return resultObj;
	}
			
	// Change Specific Items.
	public String[] getAvailableDatabases(String url)
	{
		// Database names offered by the change service at url, cached per upper-cased url.
		String key = url.toUpperCase();
		if(databasesMap.get(key) != null)
			return databasesMap.get(key);
		List<String> dbList = new ArrayList<String>();
		String newUrl = url;
		if(!newUrl.endsWith("/webservices/ChangeService"))
			newUrl += "/webservices/ChangeService";
		String[] databases = null;
		try
		{
			ChangeServiceWrapper changeServiceWrapper = new ChangeServiceWrapper(newUrl);
			ChangeServiceStub.DatabaseInfo[] changeDatabases = changeServiceWrapper.getLoginInfo().getDatabases().getDatabaseInfo();
			if(changeDatabases != null)
			{
				for(int i=0; i<changeDatabases.length; i++)
					dbList.add(changeDatabases[i].getName());
			}
		}
		catch(Exception ex)
		{
			AppLogService.error(ex.toString());
		}
		
		databases = (String[])dbList.toArray(new String[dbList.size()]);
		// Only a non-empty list is cached, so a failed or empty lookup is retried on the next
		// call.
		if(databases != null && databases.length > 0)
			databasesMap.put(key, databases);
		return databases;
	}
	
	/**
	 * Same flow as getAvailableDatabases, but for login roles: the URL is normalized, the roles
	 * are read from the login info, and only a non-empty result is cached in rolesMap.
	 */
	public String[] getAvailableRoles(String url)
	{
		String key = url.toUpperCase();
		if(rolesMap.get(key) != null)
			return rolesMap.get(key);
		List<String> roleList = new ArrayList<String>();
		String newUrl = url;
		if(!newUrl.endsWith("/webservices/ChangeService"))
			newUrl += "/webservices/ChangeService";
		String[] roles = null;
		try
		{
			ChangeServiceWrapper changeServiceWrapper = new ChangeServiceWrapper(newUrl);
			String[] changeRoles = changeServiceWrapper.getLoginInfo().getLoginRoles().getString();
			if(changeRoles != null)
			{
				for(int i=0; i<changeRoles.length; i++)
					roleList.add(changeRoles[i]);
			}
		}
		catch(Exception ex)
		{
			AppLogService.error(ex.toString());
		}
		roles = (String[])roleList.toArray(new String[roleList.size()]);
		if(roles != null && roles.length > 0)
			rolesMap.put(key, roles);
		return roles;
	}
	
	/**
	 * Logs in to the change service, fetches every attribute definition, drops those matched by
	 * isFilteredAttribute, and builds the list by insertion sort on the lower-cased label. Returns
	 * null if anything throws, including an error in the filter.
	 */
	public AttributeDefinitionsTO getAllChangeAttributes(String url, String databaseName, String userID, String password, String role)
	{
		String key = url.toUpperCase();
		AttributeDefinitionsTO resultObj = new AttributeDefinitionsTO();
		String newUrl = url;
		if(!newUrl.endsWith("/webservices/ChangeService"))
			newUrl += "/webservices/ChangeService";
		try
		{
			ChangeServiceWrapper changeServiceWrapper = new ChangeServiceWrapper(newUrl);
			// login comes before getAttributeDefs; the definitions are read through the same
			// wrapper the login used.
			changeServiceWrapper.login(databaseName, userID, password, role);
			ChangeServiceStub.AttributeDefinition[] changeAttributes = changeServiceWrapper.getAttributeDefs();
			if(changeAttributes != null)
			{
			    // Filter attributes at the server. The method isFilteredAttribute()
			    // filters attributes based on the name or based on patterns
			    // specified in the attribute filter properties file.
			    // The remaining attributes are kept sorted by label.
				for(int i=0; i<changeAttributes.length; i++)
				{
					ChangeServiceStub.AttributeDefinition changeAttribute = changeAttributes[i];
					if(isFilteredAttribute(changeAttribute))
					    continue;
					AttributeDefinitionsTO.AttributeDefinitionTO attrDef = new AttributeDefinitionsTO.AttributeDefinitionTO();
					attrDef.setAttrId(changeAttribute.getName());
					attrDef.setAttrName(changeAttribute.getLabel());
					attrDef.setAttrType(changeAttribute.getType());
					// Example: with [beta, delta] already in the list, "Charlie" is greater than
					// beta, then less than delta, so it is inserted at index 1, giving [beta,
					// Charlie, delta].
					if(!resultObj.getAttributeDefinitions().isEmpty())
					{
						boolean inserted = false;
						for(int j=0; j<resultObj.getAttributeDefinitions().size(); j++)
						{
							AttributeDefinitionsTO.AttributeDefinitionTO attrDefTmp = (AttributeDefinitionsTO.AttributeDefinitionTO)resultObj.getAttributeDefinitions().get(j);
							int compVal = changeAttribute.getLabel().toLowerCase().compareTo(attrDefTmp.getAttrName().toLowerCase());
							// With <= an equal label is inserted ahead of the existing entry, so
							// duplicate labels end up in reverse order of arrival.
							if(compVal <= 0)
							{
								resultObj.getAttributeDefinitions().add(j, attrDef);
								inserted = true;
								break;
							}
							// Reaching the last index without an insert means the new label is the
							// largest, so it is appended.
							if(j == resultObj.getAttributeDefinitions().size() - 1)
							{
								resultObj.getAttributeDefinitions().add(attrDef);
								inserted = true;
								break;
							}
						}
					}
					else
						resultObj.getAttributeDefinitions().add(attrDef);
				}
			}
		}
		catch(RemoteException ex)
		{
			AppLogService.error(ex.toString());
			return null;
		}
		catch(Exception ex)
		{
			AppLogService.error(ex.toString());
			return null;
		}
		// Only a successful fetch is stored in attributesMap.
		attributesMap.put(key, resultObj);
		return resultObj;
	}
	
	/**
	 * Method determines whether the given attribute is to be filtered.
	 * @param changeAttr the attribute to be filtered.
	 * @return true if the attribute is to be filtered, else false.
	 */
	private boolean isFilteredAttribute(ChangeServiceStub.AttributeDefinition changeAttr) throws Exception
	{
	    // Decides whether one attribute is hidden from the UI. It checks, in order, the exact
	    // name, the database type, the web type, then name prefix, suffix and substring, and
	    // returns true at the first match.
	    AppLogService.debug("Invokinng " + this.getClass().getName() + "->" + "isFilteredAttribute");
	    boolean filtered = false;
	    // Obtain and validate the properties file.
	    String propFile = getPropertiesFileForAttributeFiltering();
        if(propFile == null || propFile.length() < 1)
            throw new Exception(Messages.getString("noAttrFilterPropFileFound"));
	    AppLogService.debug("Using attribute filter properties file " + propFile);
	        
	    // Get the values of various filters.
		String ccsAttributes[] = getFilteredInfo(propFile, "ccs.attributes");
		String ccsDBTypes[] = getFilteredInfo(propFile, "ccs.dbtypes");
		String ccsWebTypes[] = getFilteredInfo(propFile, "ccs.webtypes");
		String ccsStartsWith[] = getFilteredInfo(propFile, "ccs.startswith");
		String ccsEndsWith[] = getFilteredInfo(propFile, "ccs.endswith");
		String ccsContains[] = getFilteredInfo(propFile, "ccs.contains");
		
		// Check for specific attributes which are to be filtered out.
		String ccsAttribute = changeAttr.getName();
		String dbType = changeAttr.getType();
		String webType = changeAttr.getWebtype();
		
		// Check 1: See if this attribute is present in the list of attributes
		// which are to be filtered.
		for(int i=0; i<ccsAttributes.length; i++)
		{
		    // An exact, case-sensitive match on the attribute name; the entries are trimmed
		    // because getFilteredInfo leaves leading spaces on them.
		    if(ccsAttributes[i].trim().compareTo(ccsAttribute) == 0)
		    {
		        filtered = true;
		        AppLogService.debug("Exiting " + this.getClass().getName() + "->" + "isFilteredAttribute");
		        return filtered;
		    }
		}
		// Check 2: See if the attribute has the data type (DB or Web) which is
		// to be filtered.
		for(int i=0; i<ccsDBTypes.length; i++)
		{
            // Compared against the database type string from the definition, again with exact,
            // case-sensitive equality.
            if(ccsDBTypes[i].trim().compareTo(dbType) == 0)
            {
                filtered = true;
                AppLogService.debug("Exiting " + this.getClass().getName() + "->" + "isFilteredAttribute");
                return filtered;
            }
		}
		for(int i=0; i<ccsWebTypes.length; i++)
		{
            if(ccsWebTypes[i].trim().compareTo(webType) == 0)
            {
                filtered = true;
                AppLogService.debug("Exiting " + this.getClass().getName() + "->" + "isFilteredAttribute");
                return filtered;
            }
		}
		
		// Check 3: Check the name of the attribute against a pattern or its beginning.		
		for(int i=0; i<ccsStartsWith.length; i++)
		{
		    // indexOf returning 0 means the name begins with the pattern.
		    int iIndx = ccsAttribute.indexOf(ccsStartsWith[i].trim());
		    if(iIndx == 0)
		    {
                filtered = true;
                AppLogService.debug("Exiting " + this.getClass().getName() + "->" + "isFilteredAttribute");
                return filtered;
		    }
		}
		for(int i=0; i<ccsEndsWith.length; i++)
		{
			String searchPattern = ccsEndsWith[i].trim();
			int searchLen = searchPattern.length();
			int inpStrLen = ccsAttribute.length();
			// A pattern longer than the name can't be its ending, and substring would fail on a
			// negative start.
			if(inpStrLen < searchLen)
				continue;
			// Example: name Foo_ID with pattern _ID gives 6 - 3 = 3, and substring(3) is _ID, so
			// it matches.
			String endStr = ccsAttribute.substring(inpStrLen - searchLen);
			if(endStr.compareTo(searchPattern) == 0)
			{
                filtered = true;
                AppLogService.debug("Exiting " + this.getClass().getName() + "->" + "isFilteredAttribute");
                return filtered;
			}
		}
		for(int i=0; i<ccsContains.length; i++)
		{
            // Any occurrence at all counts, so this is the broadest of the checks.
            int iIndx = ccsAttribute.indexOf(ccsContains[i].trim());
            if(iIndx >= 0)
            {
                filtered = true;
                AppLogService.debug("Exiting " + this.getClass().getName() + "->" + "isFilteredAttribute");
                return filtered;
            }
		}
		AppLogService.debug("Exiting " + this.getClass().getName() + "->" + "isFilteredAttribute");
		return filtered;
	}
	
	/**
	 * Logs in, reads every state definition, copies each into a transfer object, and keeps those
	 * not listed in Constants.FILTERED_CHANGE_STATES; returns null on any exception.
	 */
	public StateDefinitionsTO getAllChangeStates(String url, String databaseName, String userID, String password, String role)
	{
		String key = url.toUpperCase();
		StateDefinitionsTO resultObj = new StateDefinitionsTO();
		String newUrl = url;
		if(!newUrl.endsWith("/webservices/ChangeService"))
			newUrl += "/webservices/ChangeService";
		try
		{
			ChangeServiceWrapper changeServiceWrapper = new ChangeServiceWrapper(newUrl);
			changeServiceWrapper.login(databaseName, userID, password, role);
			ChangeServiceStub.StateDefinition[] changeStates = changeServiceWrapper.getAllStateDefs();
			if(changeStates != null)
			{
				for(int i=0; i<changeStates.length; i++)
				{
					ChangeServiceStub.StateDefinition changeState = changeStates[i];
					StateDefinitionsTO.StateDefinitionTO stateDef = new StateDefinitionsTO.StateDefinitionTO();
					stateDef.setStateDescription(changeState.getDescription());
					stateDef.setStateId(changeState.getName());
					stateDef.setStateName(changeState.getLabel());
					// The state type is carried to the UI as its toString text.
					stateDef.setStateType(changeState.getStateType().toString());
					// The test uses the internal state name, not its label.
					if(!isFilteredChangeState(changeState.getName()))
						resultObj.getStateDefinitions().add(stateDef);
				}
			}
		}
		catch(RemoteException ex)
		{
			AppLogService.error(ex.toString());
			return null;
		}
		catch(Exception ex)
		{
			AppLogService.error(ex.toString());
			return null;
		}
		
		statesMap.put(key, resultObj);
		return resultObj;
	}
	
	/**
	 * Reads every state of the CQ user database; returns null when CQApiUtils can't be built,
	 * unlike getAllCqAttributes, which returns an empty object in that case.
	 */
	public StateDefinitionsTO getAllCqStates(String cqConnectionName, String cqDbName, String cqDbUserId, String cqDbUserPassword)
	{
		CQApiUtils cqUtils = null;
		try 
		{
			cqUtils = new CQApiUtils(cqDbUserId, cqDbUserPassword);
		}
		catch (Exception e) 
		{
			AppLogService.error(e.toString());
			return null;
		}
		// Example: connection conn1 and database DB1 give cq.userdb:conn1/DB1.
		String mappedDbLoc = "cq.userdb:" + cqConnectionName + "/" + cqDbName; 
		StateDefinitionsTO stateObj = new StateDefinitionsTO();
		List<CQRecordAttribute> stateList = cqUtils.getAllStates(mappedDbLoc);
		if(stateList != null)
		{
			for(int i=0; i<stateList.size(); i++)
			{
				CQRecordAttribute stateAttr = stateList.get(i);
				StateDefinitionsTO.StateDefinitionTO stateDef = new StateDefinitionsTO.StateDefinitionTO();
				stateDef.setStateId(stateAttr.getName());
				// The CQ side supplies only a name, so it serves as both the ID and the display
				// name.
				stateDef.setStateName(stateAttr.getName());
				stateDef.setStateType(stateAttr.getAttrType());
				stateObj.getStateDefinitions().add(stateDef);
			}
		}
		return stateObj;
	}

	/**
	 * True only for an exact, case-sensitive match with an entry in
	 * Constants.FILTERED_CHANGE_STATES.
	 */
	public boolean isFilteredChangeState(String changeState)
	{
		for(int i=0; i<Constants.FILTERED_CHANGE_STATES.length; i++)
		{
			if(changeState.compareTo(Constants.FILTERED_CHANGE_STATES[i]) == 0)
				return true;
		}
		return false;
	}

	/**
	 * Writes the edited link back to its own file and then replaces the cache entry; returns "" on
	 * success and the exception text on failure.
	 */
	public synchronized String updateLinkObject(TLogicLinkTO linkObject)
	{
		try 
		{
			String fileName = linkObject.getFile(); 
			saveXMLFile(fileName, (new LinkCopier()).convertToTLogicLink(linkObject), "com.torlavex.integration.changegeneric.link");
			String mapKey = fileName.toUpperCase();
			// The cache is updated only after the write succeeds, so a failed save leaves the old
			// cached object in place.
			linkMaps.put(mapKey, linkObject);
		}
		catch (Exception ex) 
		{
			AppLogService.error(ex.toString());
			return ex.toString();
		}
		return "";
	}
	
	/**
	 * Same write-then-cache order as updateLinkObject, applied to adapter link files and
	 * adapterLinkMaps.
	 */
	public synchronized String updateAdapterLinkObject(CQSyncAdapterLinkTO adapterLinkObject)
	{
		try 
		{
			String fileName = adapterLinkObject.getFile(); 
			saveXMLFile(fileName, (new AdapterLinkCopier()).convertToCqsyncadapterlink(adapterLinkObject), "com.torlavex.integration.change.cqadapter.link");
			String mapKey = fileName.toUpperCase();
			adapterLinkMaps.put(mapKey, adapterLinkObject);
		}
		catch (Exception ex) 
		{
			AppLogService.error(ex.toString());
			return ex.toString();
		}
		return "";
	}
	
	/**
	 * Same write-then-cache order as updateLinkObject, applied to template files and templateMaps.
	 */
	public synchronized String updateTemplateObject(ChangeGenericSyncTO templateObject)
	{
		try 
		{
			String fileName = templateObject.getFile(); 
			saveXMLFile(fileName, (new TemplateCopier()).convertToChangegenericsync(templateObject), "com.torlavex.integration.changegeneric.template");
			String mapKey = fileName.toUpperCase();
			templateMaps.put(mapKey, templateObject);
		}
		catch (Exception ex) 
		{
			AppLogService.error(ex.toString());
			return ex.toString();
		}
		return "";
	}
	
	/**
	 * Same write-then-cache order as updateLinkObject, applied to adapter template files and
	 * adapterTemplateMaps.
	 */
	public synchronized String updateAdapterTemplateObject(CQSyncAdapterTemplateTO adapterTemplateObject)
	{
		try 
		{
			String fileName = adapterTemplateObject.getFile(); 
			saveXMLFile(fileName, (new AdapterTemplateCopier()).convertToCqsyncadaptertemplate(adapterTemplateObject), "com.torlavex.integration.change.cqadapter.template");
			String mapKey = fileName.toUpperCase();
			adapterTemplateMaps.put(mapKey, adapterTemplateObject);
		}
		catch (Exception ex) 
		{
			AppLogService.error(ex.toString());
			return ex.toString();
		}
		return "";
	}
	
	/**
	 * Marshals outObject as indented XML into outFileName; contextPath must name the JAXB package
	 * that outObject's class belongs to.
	 */
	private void saveXMLFile(String outFileName, Object outObject, String contextPath) throws Exception
	{
		// outObject is a JAXB object belonging to the given context path.
		try
		{
			JAXBContext context = JAXBContext.newInstance(contextPath);
			Marshaller marshaller = context.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			// An output path outside the conf directory makes checkConfPath throw
			// FileNotFoundException, which is rethrown below as a plain Exception.
			FileOutputStream out = new FileOutputStream(checkConfPath(outFileName));
			try
			{
				marshaller.marshal(outObject, out);
			}
			finally
			{
				// The stream is closed even when marshalling fails; an IOException from close is
				// not caught here and reaches the caller unwrapped.
				out.close();
			}
		}
		catch(JAXBException ex)
		{
			AppLogService.error(Messages.getString("updateFileFailed", outFileName), ex);
			// The original exception is logged with its stack trace, while the caller receives
			// only its text inside a plain Exception.
			throw new Exception(ex.toString());
		}
		catch(FileNotFoundException ex)
		{
			AppLogService.error(Messages.getString("updateFileFailed", outFileName), ex); 
			throw new Exception(ex.toString());
		}
	}
	
	/**
	 * Builds a default link whose three relative file names carry the same timestamp and extension
	 * that createSynchronizer uses for the files it writes, so the link points at exactly those
	 * files.
	 */
	private TLogicLink createLinkObject(String linkName, String timestamp, String ext)
	{
		String sep = System.getProperty("file.separator");
		String linkFileShortName = linkName;
		String templateFileShortName = "changeadapter_template_" + timestamp + ext;
		String cqAdapterLinkFileShortName = "changeadapter_cqadapter_link_" + timestamp + ext;
		String cqAdapterTemplateFileShortName = "changeadapter_cqadapter_template_" + timestamp + ext;
		TLogicLink linkObject = new TLogicLink();
		linkObject.setSyncadapter(new TLogicLink.Syncadapter());
		linkObject.setSection(new TLogicLink.Section());
		linkObject.setVersion("1.0");
		linkObject.setLinkName(linkFileShortName);
		linkObject.setSynchronizer("com.torlavex.integration.changegeneric.engine.GenericChangeSyncInterfaceImpl");
		linkObject.setLaunchMethod((short)0);
		// The relative path is resolved under conf/Templates, e.g.
		// cqchangeadapter/changeadapter_template_<timestamp>.xml, which is where
		// createSynchronizer saves the template.
		linkObject.setTemplate("cqchangeadapter" + sep + templateFileShortName);
		linkObject.setSyncadapterlinkfile("cqchangeadapter" + sep + "adapterlinks" + sep + cqAdapterLinkFileShortName);
		linkObject.setSyncadaptertemplatefile("cqchangeadapter" + sep + "adaptertemplates" + sep + cqAdapterTemplateFileShortName);
		linkObject.getSyncadapter().setValue("com.torlavex.integration.change.cqadapter.engine.CQSyncAdapter");
		linkObject.getSyncadapter().setProvider("Rational");
		linkObject.getSyncadapter().setName("Change-CQ Synchronizer");
		linkObject.getSection().setName("Options");
		// Default options: automatic migration on, with a sync interval of 1 in units of Hours.
		linkObject.getSection().setAutoMigrate(true);
		linkObject.getSection().setSyncTime((short)1);
		linkObject.getSection().setSyncTimeUnit("Hours");
		TLogicLink.Changemigratequery cmQuery = new TLogicLink.Changemigratequery();
		cmQuery.setEnabled(true);
		cmQuery.setValue("");
		linkObject.setChangemigratequery(cmQuery);
		return linkObject;
	}
	
	/**
	 * Default template with empty server credentials; the empty nested elements are attached so
	 * each section is present in the saved XML.
	 */
	private Changegenericsync createTemplateObject()
	{
		Changegenericsync templObj = new Changegenericsync();
		templObj.setName("Rational Generic Change Synchronizer");
		templObj.setVersion("1.0");
		templObj.setChangeversion("4.7");
		templObj.setDateformat("MM/dd/yyyy HH:mm:ss");
		templObj.setSyncattachment(true);
		templObj.setSynccommenthistory(false);
		templObj.setSyncstatus(true);
	
	
		Changegenericsync.Attributemapping attrMapping = new Changegenericsync.Attributemapping();
		templObj.setAttributemapping(attrMapping);
		
		Changegenericsync.Changeserver changeServer = new Changegenericsync.Changeserver();
		templObj.setChangeserver(changeServer);
		changeServer.setChangeservername("");
		changeServer.setChangeserverrole("");
		changeServer.setChangeserveruserid("");
		changeServer.setChangeserverpassword("");
		changeServer.setChangeserverclearpassword("");
		
		templObj.setChangetosyncadapterstatemap(new Changegenericsync.Changetosyncadapterstatemap());
		templObj.setSyncadaptertochangestatemap(new Changegenericsync.Syncadaptertochangestatemap());
		templObj.setDefaultchangevalues(new Changegenericsync.Defaultchangevalues());
		templObj.getDefaultchangevalues().setAttrvalues(new Changegenericsync.Defaultchangevalues.Attrvalues());
		templObj.setIdmapping(new Changegenericsync.Idmapping());
		templObj.setUrlmapping(new Changegenericsync.Urlmapping());
		return templObj;
	}
	
	/**
	 * Default adapter link: an empty database location and an enabled, empty migrate query.
	 */
	private Cqsyncadapterlink createAdapterLinkObj()
	{
		Cqsyncadapterlink linkObj = new Cqsyncadapterlink();
		linkObj.setVersion("1.0");
		linkObj.setCqDbLocation("");
		Cqsyncadapterlink.Cqmigratequery cqMigrateQuery = new Cqsyncadapterlink.Cqmigratequery();
		linkObj.setCqmigratequery(cqMigrateQuery);
		cqMigrateQuery.setEnabled(true);
		cqMigrateQuery.setValue("");
		return linkObj;
	}
	
	/**
	 * Default adapter template with empty CQ server fields, automatic migration to the change side
	 * turned off, and empty default-value and last-modified-date sections.
	 */
	private Cqsyncadaptertemplate createAdapterTemplateObj()
	{
		Cqsyncadaptertemplate templObj = new Cqsyncadaptertemplate();
		templObj.setCqversion("7.1");
		templObj.setName("Rational Generic Change Synchronizer");
		templObj.setVersion("1.0");
		Cqsyncadaptertemplate.CqServer cqServer = new Cqsyncadaptertemplate.CqServer();
		templObj.setCqServer(cqServer);
		cqServer.setCqConnectionName("");
		cqServer.setCqDbName("");
		cqServer.setCqDbUsername("");
		cqServer.setCqDbPassword("");
		cqServer.setCqRecordType("");
		cqServer.setCqModifyAction("");
		cqServer.setAutomigratetochange(false);
		templObj.setDefaultcqvalues(new Cqsyncadaptertemplate.Defaultcqvalues());
		templObj.getDefaultcqvalues().setAttrvalues(new Cqsyncadaptertemplate.Defaultcqvalues.Attrvalues());
		templObj.setLastModifiedDateAttr(new Cqsyncadaptertemplate.LastModifiedDateAttr());
		templObj.getLastModifiedDateAttr().setAttrvalues(new Cqsyncadaptertemplate.LastModifiedDateAttr.Attrvalues());
		return templObj;
	}
	
	/**
	 * Writes a new link, template, adapter link and adapter template, all named with one
	 * timestamp, and returns the full path of the link file, or "" if any step fails.
	 */
	public synchronized String createSynchronizer(String linkName)
	{
		AppLogService.debug("Invoking " + this.getClass().getName() + "->" + "createSynchronizer");
		String linkFullPath = "";
		try
		{
			Date dt = Calendar.getInstance().getTime();
			// Names have one-second resolution, so a call in the same or an earlier second than
			// the last one is moved forward. Example: last 10,500 ms and now 10,900 ms give 10 <=
			// 10, so the date becomes (10 + 1) * 1000 = 11,000 ms.
			if (dt.getTime() / 1000 <= lastCreateTime / 1000)
				dt = new Date((lastCreateTime / 1000 + 1) * 1000);
			lastCreateTime = dt.getTime();
			// Example output: 03152024093005 for month, day, year, hour, minute and second.
			SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyyHHmmss");
			String timestamp = "";
			String ext = ".xml";
			timestamp = sdf.format(dt);
			String prefix = "changeadapter";
			String tempPrefix = prefix + timestamp;
			String linkFileShortName = prefix + "_link_" + timestamp + ext;
			String templateFileShortName = prefix + "_template_" + timestamp + ext;
			String cqAdapterLinkFileShortName = prefix + "_cqadapter_link_" + timestamp + ext;
			String cqAdapterTemplateFileShortName = prefix + "_cqadapter_template_" + timestamp + ext;
			// linkName becomes the name stored inside the link, while the file itself is named
			// with the timestamp.
			TLogicLink linkObj = createLinkObject(linkName, timestamp, ext);
			Changegenericsync templObj = createTemplateObject();
			Cqsyncadapterlink cqAdpLinkObj = createAdapterLinkObj();
			Cqsyncadaptertemplate cqAdpTemplObj = createAdapterTemplateObj();
			String absPath = getAbsolutePath();
			String sep = System.getProperty("file.separator");
			linkFullPath = absPath + sep + "Links" + sep + "cqchangeadapter" + sep + linkFileShortName;
			String templateFullPath = absPath + sep + "Templates" + sep + "cqchangeadapter" + sep + templateFileShortName;
			String cqAdapterLinkFullPath = absPath + sep + "Templates" + sep + "cqchangeadapter" + sep + "adapterlinks" + sep + cqAdapterLinkFileShortName;
			String cqAdapterTemplateFullPath = absPath + sep + "Templates" + sep + "cqchangeadapter" + sep + "adaptertemplates" +sep + cqAdapterTemplateFileShortName;
			// The files are written one after another; if a later write fails, the files already
			// written stay on disk and the method returns "".
			saveXMLFile(linkFullPath, linkObj, "com.torlavex.integration.changegeneric.link");
			saveXMLFile(templateFullPath, templObj, "com.torlavex.integration.changegeneric.template");
			saveXMLFile(cqAdapterLinkFullPath, cqAdpLinkObj,"com.torlavex.integration.change.cqadapter.link");
			saveXMLFile(cqAdapterTemplateFullPath, cqAdpTemplObj, "com.torlavex.integration.change.cqadapter.template");
		}
		catch(Exception ex)
		{
			AppLogService.error(Messages.getString("createSyncFailed") + ex.toString());
			linkFullPath = "";
		}
		AppLogService.debug("Exiting " + this.getClass().getName() + "->" + "createSynchronizer");
		return linkFullPath;
	}
	
	
	/**
	 * Loads the link, removes its file, and drops its cache entry; returns "Success", or the
	 * exception text if any step throws, for example when the link can't be loaded.
	 */
	public synchronized String deleteSynchronizer(String linkFileName)
	{
		AppLogService.debug("Invoking " + this.getClass().getName() + "->" + "deleteSynchronizer");
		try
		{
			String sep = System.getProperty("file.separator");
			String absPath = getAbsolutePath();
			// Get the link object.
			TLogicLinkTO linkObject = getLinkObject(linkFileName);
			// Determine the template file name and form the full path.
			String templateFileName = linkObject.getTemplate();
			String fullTemplatePath = absPath + sep + "Templates" + sep + templateFileName;
			// Determine the Change-CQ adapter link file and form the full path.
			String cqAdapterLinkFileName = linkObject.getSyncadapterlinkfile();
			String fullCqAdapterLinkPath = absPath + sep + "Templates" + sep + cqAdapterLinkFileName;
			// Determine the Change-CQ adapter template file and form the full path.
			String cqAdapterTemplateFileName = linkObject.getSyncadaptertemplatefile();
			String fullCqAdapterTemplatePath = absPath + sep + "Templates" + sep + cqAdapterTemplateFileName;
			
			// Delete the link file.
			File info4 = new File(checkConfPath(linkFileName));
			AppLogService.debug("Deleting file " + linkFileName);
			// A failed delete is an error only if the file still exists; a file that was already
			// gone counts as deleted.
			if(!info4.delete() && info4.exists())
				throw new IOException(linkFileName);
			
			// Refresh the maps.
			String linkMapKey = linkFileName.toUpperCase();
			// Only the link cache is cleared; the caches for the related files keep their entries.
			linkMaps.remove(linkMapKey);
		}
		catch(Exception ex)
		{
			AppLogService.error(Messages.getString("deleteSyncFailed", linkFileName));
			AppLogService.error(ex.toString());
			return ex.toString();
		}
		AppLogService.debug("Exiting " + this.getClass().getName() + "->" + "deleteSynchronizer");
		return "Success";
	}
	
	/**
	 * Takes the parent of the web application's real path and appends
	 * TlogicIntegration/WEB-INF/conf. Example: /srv/webapps/ui gives
	 * /srv/webapps/TlogicIntegration/WEB-INF/conf. Returns "" when the real path doesn't exist.
	 */
	private String getAbsolutePath()
	{
		String tempStr = "";
		String servRealPath = super.getServletContext().getRealPath("");
		tempStr = servRealPath;
		File file = new File(servRealPath);
		if(!file.exists())
		{
			AppLogService.error(Messages.getString("locationNotExist", tempStr));
			return "";
		}
		try
		{
			servRealPath = file.getParent();
			String sep = System.getProperty("file.separator");
			servRealPath = servRealPath + sep + "TlogicIntegration" + sep + "WEB-INF" + sep + "conf";
			return servRealPath;
		}
		catch (Exception ex)
		{
			AppLogService.error(Messages.getString("locationNotExist", tempStr));
			return "";
		}
	}
	
	/**
	 * Returns fileName unchanged if its canonical form lies inside the conf directory, and
	 * otherwise throws FileNotFoundException.
	 */
	private String checkConfPath(String fileName) throws IOException
	{
		String absPath = getAbsolutePath();
		// With no base directory there is nothing to compare against, so the name passes
		// unchecked.
		if(absPath.length() == 0)
			return fileName;
		String base = new File(absPath).getCanonicalPath();
		// The trailing separator stops a sibling such as conf2 from matching a base of conf by
		// prefix alone.
		if(!base.endsWith(File.separator))
			base = base + File.separator;
		// Canonical form resolves .. segments, so conf/Links/../../x is caught even though the raw
		// text starts inside conf.
		String target = new File(fileName).getCanonicalPath();
		if(!target.startsWith(base))
			throw new FileNotFoundException(fileName);
		return fileName;
	}
	
	/**
	 * This helper and the next two use the same formula, conf/Templates plus the stored relative
	 * name.
	 */
	private String getAbsoluteTemplateFile(String shortName)
	{
		String absPath = getAbsolutePath();
		String sep = System.getProperty("file.separator");
		String name = absPath + sep + "Templates" + sep + shortName;
		return name;
	}
	
	private String getAbsoluteAdapterLinkFile(String shortName)
	{
		String absLinkFileName = "";
		String absPath = getAbsolutePath();
		String sep = System.getProperty("file.separator");
		absLinkFileName = absPath + sep + "Templates" + sep + shortName;
		return absLinkFileName;
	}
	
	private String getAbsoluteAdapterTemplateFile(String shortName)
	{
		String absTemplateFileName = "";
		String absPath = getAbsolutePath();
		String sep = System.getProperty("file.separator");
		absTemplateFileName = absPath + sep + "Templates" + sep + shortName;
		return absTemplateFileName;
	}
	
	// CQ Specific items.
	public List<String> getAvailableCqUserDatabases(String userId, String password)
	{
		// User databases visible to the CQ user, with no caching; if CQApiUtils can't be created,
		// the result is an empty list.
		List<String> resultList = new ArrayList<String>();
		CQApiUtils cqApiUtils = null;
		try
		{
			cqApiUtils = new CQApiUtils(userId, password);
		}
		catch(Exception e)
		{
			AppLogService.error(e.toString());
			return resultList;
		}
		resultList = cqApiUtils.getUserDbListAsString();
		return resultList;
	}
	
	public String[] getTimeZones()
	{
		// Each available zone ID is replaced in place by its long display name followed by the
		// literal ZONE_ID marker and the ID itself.
		String[] timeZones = TimeZone.getAvailableIDs();
		for(int i=0; i<timeZones.length; i++)
		{
			TimeZone tz = TimeZone.getTimeZone(timeZones[i]);
			// The display name depends on whether that zone is in daylight time at the moment of
			// the call, so it changes between standard and summer names across the year.
			String tzDisplayName = tz.getDisplayName(tz.inDaylightTime(Calendar.getInstance().getTime()),TimeZone.LONG);
			timeZones[i] = tzDisplayName + "ZONE_ID" + tz.getID();
		}
		return timeZones;
	}
	
	/**
	 * Method returns the server's native time zone.
	 * @return the server's native time zone.
	 */
	public String getServerTimeZone()
	{
	    // The long display name of the JVM default zone, with the same daylight-time choice as
	    // getTimeZones.
	    TimeZone tz = TimeZone.getDefault();
		String tzName = tz.getDisplayName(tz.inDaylightTime(Calendar.getInstance().getTime()),TimeZone.LONG);
		AppLogService.info(Messages.getString("syncServerTimeZone", tzName));
		return tzName;
	}
	
	public String getServerTimeZoneID()
	{
		// The ID of the JVM default zone, e.g. Europe/Berlin, logged and returned.
		TimeZone tz = TimeZone.getDefault(); 
		String tzID = tz.getID();
		AppLogService.info(Messages.getString("syncServerTimeZoneId", tzID));
		return tzID;
	}
	
	/**
	 * Reads every field of a CQ user database, keeps those whose string ID contains
	 * attributeFilter, and builds an insertion-sorted list by lower-cased name; a null or empty
	 * filter keeps everything.
	 */
	public AttributeDefinitionsTO getAllCqAttributes(String cqConnectionName, String cqDbName, String cqDbUserId, String cqDbUserPassword, String attributeFilter)
	{
		AttributeDefinitionsTO resultObj = new AttributeDefinitionsTO();
		CQApiUtils cqUtils = null;
		try 
		{
			cqUtils = new CQApiUtils(cqDbUserId, cqDbUserPassword);
		}
		catch (Exception e) 
		{
			AppLogService.error(e.toString());
			return resultObj;
		}
		String mappedDbLoc = "cq.userdb:" + cqConnectionName + "/" + cqDbName; 
		List<CQRecordAttribute> attributesList = cqUtils.getAllFieldsForDb(mappedDbLoc);
		if(attributesList != null)
		{
			for(int i=0; i<attributesList.size(); i++)
			{
				CQRecordAttribute attribute = attributesList.get(i);
				AttributeDefinitionsTO.AttributeDefinitionTO attrDef = new AttributeDefinitionsTO.AttributeDefinitionTO();
				if(attributeFilter != null && attributeFilter.length() > 0)
				{
					// The filter is a case-sensitive substring test on the string ID, not on the
					// displayed name.
					if(attribute.getAttrStringId().indexOf(attributeFilter) < 0)
						continue;
				}	
				attrDef.setAttrId(attribute.getAttrStringId());
				attrDef.setAttrName(attribute.getName());
				attrDef.setAttrType(attribute.getAttrType());
				if(!resultObj.getAttributeDefinitions().isEmpty())
				{
					boolean inserted = false;
					for(int j=0; j<resultObj.getAttributeDefinitions().size(); j++)
					{
						AttributeDefinitionsTO.AttributeDefinitionTO attrDefTmp = (AttributeDefinitionsTO.AttributeDefinitionTO)resultObj.getAttributeDefinitions().get(j);
						// Same ordering rule as getAllChangeAttributes: an equal name goes ahead
						// of the existing entry.
						int compVal = attribute.getName().toLowerCase().compareTo(attrDefTmp.getAttrName().toLowerCase());
						if(compVal <= 0)
						{
							resultObj.getAttributeDefinitions().add(j, attrDef);
							inserted = true;
							break;
						}
						if(j == resultObj.getAttributeDefinitions().size() - 1 && !inserted)
						{
							resultObj.getAttributeDefinitions().add(attrDef);
							inserted = true;
							break;
						}
					}
				}
				else
					resultObj.getAttributeDefinitions().add(attrDef);
			}
		}
		return resultObj;
	}
	
	/**
	 * Query names for the user database; only the construction of CQApiUtils is guarded, and
	 * failing there yields an empty list.
	 */
	public List<String> getAllQueries(String userDbPath, String userId, String password)
	{
		List<String> resultList = new ArrayList<String>();
		CQApiUtils cqApiUtils = null;
		try
		{
			cqApiUtils = new CQApiUtils(userId, password);
		}
		catch(Exception e)
		{
			AppLogService.error(e.toString());
			return resultList;
		}
		resultList = cqApiUtils.getAllQueriesAsString(userDbPath);
		return resultList;
	}
	
	/**
	 * Record types of the user database; an exception from either the constructor or the lookup
	 * yields an empty list.
	 */
	public List<String> getRecordTypes(String userDbPath, String cqUserId, String cqUserPassword)
	{
		List<String> resultList = new ArrayList<String>();
		try
		{
			CQApiUtils cqApiUtils = new CQApiUtils(cqUserId, cqUserPassword);
			resultList = cqApiUtils.getRecordTypes(userDbPath);
        } 
		catch (Exception e)
        {
            AppLogService.error(e.toString());
        }
        return resultList;
	}
	
	/**
	 * Modify actions of recordType in cqDatabase; any exception yields an empty list.
	 */
	public List<String> getModifyActions(String cqDatabase, String cqUserId, String cqUserPassword, String recordType)
	{
	    List<String> resultList = new ArrayList<String>();
	    try
	    {
	        CQApiUtils cqApiUtils = new CQApiUtils(cqUserId, cqUserPassword);
			resultList = cqApiUtils.getModifyActions(cqDatabase, recordType);
        } 
	    catch (Exception e)
        {
            AppLogService.error(e.toString());
        }
        return resultList;
	}
}
