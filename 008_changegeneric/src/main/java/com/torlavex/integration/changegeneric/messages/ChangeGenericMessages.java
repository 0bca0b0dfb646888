package com.torlavex.integration.changegeneric.messages;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the generic sync engine, from ChangeGenericMessages.properties at the classpath root.
 * A missing key gives "!key!"; the methods with arguments go through MessageFormat.
 */
public class ChangeGenericMessages {

    private static final String BUNDLE_NAME = "ChangeGenericMessages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private ChangeGenericMessages() {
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
            return new MessageFormat(RESOURCE_BUNDLE.getString(key)).format(args);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }

    public static String getString(String key, String value) {
        return getString(key, new Object[] { value });
    }
}
