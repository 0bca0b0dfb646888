package com.torlavex.integration.util;

import com.torlavex.integration.log.AppLogService;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Reads the values of a link file (linkName, synchronizer, launchMethod, section/syncTime,
 * section/syncTimeUnit) by element name.
 */
public final class FP_LinkParse
{
	private FP_LinkParse()
	{
	}

	/**
	 * Parses the link file; returns null when it cannot be read or parsed.
	 */
	public static Document loadLinkFile(String path)
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setExpandEntityReferences(false);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			return builder.parse(new File(path));
		}
		catch (Exception e)
		{
			AppLogService.error("Unable to parse the link file " + path + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * Returns the trimmed text of the first element with the given name, or null if the document
	 * is null or has no such element.
	 */
	public static String getValue(Document doc, String elementName)
	{
		if (doc == null)
		{
			return null;
		}
		NodeList nodes = doc.getElementsByTagNameNS("*", elementName);
		if (nodes.getLength() == 0)
		{
			return null;
		}
		return nodes.item(0).getTextContent().trim();
	}

	/**
	 * Returns the sync interval in seconds from syncTime and syncTimeUnit (Hours, Minutes or
	 * Seconds; Hours when absent), or 0 when syncTime is absent or not a number.
	 */
	public static long getSyncTime(Document doc)
	{
		String time = getValue(doc, "syncTime");
		if (time == null)
		{
			return 0;
		}
		long value;
		try
		{
			value = Long.parseLong(time);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
		String unit = getValue(doc, "syncTimeUnit");
		if ("Seconds".equalsIgnoreCase(unit))
		{
			return value;
		}
		if ("Minutes".equalsIgnoreCase(unit))
		{
			return value * 60;
		}
		return value * 3600;
	}
}
