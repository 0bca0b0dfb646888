/*
 * Looks up message text by key in the CqMessages bundle, which is loaded once when the class is
 * initialized, and can fill placeholders through MessageFormat. A missing key never throws: errX,
 * for example, comes back as !errX!.
 */
package com.torlavex.integration.clearquestapi.messages;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up messages in the CqMessages resource bundle.
 *
 */
public class CqMessages {
    private CqMessages() {
    }
    
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }

    public static String getString(String key, Object[] arg) {
        try {
        	// Example: the pattern Field {0} is required with the argument Owner yields Field
        	// Owner is required.
        	MessageFormat mf = new MessageFormat(RESOURCE_BUNDLE.getString(key));
            return mf.format(arg);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }

    public static String getString(String key, String arg) {
        return getString(key, new Object[]{arg});
    }
   
    
    private static final String BUNDLE_NAME = "CqMessages"; //$NON-NLS-1$
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
}
