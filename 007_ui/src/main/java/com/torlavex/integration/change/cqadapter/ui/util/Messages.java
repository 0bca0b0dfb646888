/*
 * Looks up user-facing strings by key in the CqChangeMessageStrings resource bundle, optionally
 * filling placeholders through MessageFormat.
 */
package com.torlavex.integration.change.cqadapter.ui.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	
	private static final String BUNDLE_NAME = "CqChangeMessageStrings"; //$NON-NLS-1$

	/**
	 * Loaded once, for the default locale, when the class initialises; a missing bundle makes
	 * class initialisation fail.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages()
	{
	}

	public static String getString(String key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e)
		{
			// A missing key yields the key wrapped in exclamation marks, e.g. "title" gives
			// "!title!", so the gap shows on screen instead of throwing.
			return '!' + key + '!';
		}
	}

	public static String getString(String key, Object[] params)
	{
		try
		{
			return new MessageFormat(RESOURCE_BUNDLE.getString(key)).format(params);
		} catch (MissingResourceException e)
		{
			return '!' + key + '!';
		}
	}

	/**
	 * Wraps the single string in an array so it fills the {0} placeholder.
	 */
	public static String getString(String key, String param)
	{
		return getString(key, new Object[] { param });
	}	
	
}
