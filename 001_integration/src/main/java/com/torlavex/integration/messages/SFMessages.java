/*
 * Looks up text by key in the SFMessages resource bundle, which is loaded once for the default
 * locale when the class initializes. A key the bundle lacks comes back as "!key!" instead of
 * throwing.
 */
package com.torlavex.integration.messages;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class SFMessages
{
	private static final String BUNDLE_NAME = "SFMessages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private SFMessages()
	{
	}

	public static String getString(String key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		}
		catch (MissingResourceException e)
		{
			return '!' + key + '!';
		}
	}

	public static String getString(String key, Object[] args)
	{
		try
		{
			return new MessageFormat(RESOURCE_BUNDLE.getString(key)).format(args);
		}
		catch (MissingResourceException e)
		{
			return '!' + key + '!';
		}
	}

	public static String getString(String key, String arg)
	{
		// Wraps the single argument as args[0], which fills a {0} placeholder.
		return getString(key, new Object[] { arg });
	}
}
