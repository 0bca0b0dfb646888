/*
 * Looks up message text by key in a resource bundle loaded once when the class initializes,
 * optionally filling MessageFormat placeholders from arguments; a missing key returns the key
 * wrapped in '!' rather than throwing.
 */
package com.torlavex.integration.change.changeadapter.messages;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ChangeChangeMessages {

    private static final String BUNDLE_NAME = "ChangeChangeMessages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private ChangeChangeMessages() {
    }

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // For example, missing key "x.y" yields "!x.y!".
            return '!' + key + '!';
        }
    }

    public static String getString(String key, Object[] args) {
        try {
            return new MessageFormat(RESOURCE_BUNDLE.getString(key)).format(args);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }

    public static String getString(String key, String value) {
        // The value becomes argument {0} of the pattern.
        return getString(key, new Object[] { value });
    }
}
