package com.torlavex.integration.change.cqadapter.messages;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class is responsible for providing messages to be displayed in the log
 * provided by the service. The class uses the CqChangeMessages resource bundle.
 *
 */
public class CqChangeMessages
{

    /**
     * The base name has no package prefix, so the properties file is looked up at the classpath
     * root.
     */
    private static final String BUNDLE_NAME = "CqChangeMessages"; //$NON-NLS-1$

    /**
     * The bundle is loaded once, at class initialisation. If no bundle is found, the first use of
     * this class fails with ExceptionInInitializerError.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
            .getBundle(BUNDLE_NAME);

    /**
     * Only static access is offered.
     */
    private CqChangeMessages()
    {
    }

    /**
     * Gets a string from the resource bundle.
     *
     * @param key
     *            id of the message
     * @return the message string
     */
    public static String getString(String key)
    {
        try
        {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e)
        {
            // A missing key is returned wrapped in exclamation marks, so "loadingXml" becomes
            // "!loadingXml!" and logging still gets a string.
            return '!' + key + '!';
        }
    }

    /**
     * Gets a formatted string from the resource bundle.
     *
     * @param key
     *            id of the message
     * @param arguments
     *            extra message parameters
     * @return the message string
     */
    public static String getString(String key, Object[] arguments)
    {
        try
        {
            // Placeholders such as {0} are filled from the arguments, so "Loaded {0}" with "a.xml"
            // gives "Loaded a.xml". Only a missing key is caught here.
            MessageFormat mf = new MessageFormat(RESOURCE_BUNDLE.getString(key));
            return mf.format(arguments);
        } catch (MissingResourceException e)
        {
            return '!' + key + '!';
        }
    }

    public static String getString(String key, String argument)
    {
        // The single argument fills placeholder {0}.
        return getString(key, new Object[]
        { argument });
    }
}
