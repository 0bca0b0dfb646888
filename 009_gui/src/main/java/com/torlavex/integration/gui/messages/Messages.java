/*
 * Looks up server-side text in the SFMessageStrings resource bundle, which is loaded once at class
 * initialization. A missing key comes back wrapped in exclamation marks, and the argument
 * overloads fill placeholders through MessageFormat.
 */
package com.torlavex.integration.gui.messages;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

	private static final String BUNDLE_NAME = "SFMessageStrings";

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	public static String getString(String key, Object[] args) {
		try {
			return new MessageFormat(RESOURCE_BUNDLE.getString(key))
					.format(args);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
	
	public static String getString(String key, String arg) {
		// The single String becomes placeholder {0}.
		return getString(key, new Object[]{arg});
	}
}
