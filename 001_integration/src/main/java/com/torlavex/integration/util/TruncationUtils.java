package com.torlavex.integration.util;

/**
 * Cuts text to a field's size limit and marks it, so that a truncated value can be recognised
 * when values are compared later.
 */
public final class TruncationUtils
{
	public static final String TRUNCATION_MARK = "...";

	private TruncationUtils()
	{
	}

	/**
	 * Returns the value unchanged when maxLength &lt;= 0 or the value fits; otherwise the value is
	 * cut to maxLength characters, the last ones being the mark when there is room for it.
	 */
	public static String truncate(String value, int maxLength)
	{
		if (value == null || maxLength <= 0 || value.length() <= maxLength)
		{
			return value;
		}
		if (maxLength <= TRUNCATION_MARK.length())
		{
			return value.substring(0, maxLength);
		}
		return value.substring(0, maxLength - TRUNCATION_MARK.length()) + TRUNCATION_MARK;
	}

	public static boolean valueIsTruncated(String value)
	{
		return value != null && value.trim().endsWith(TRUNCATION_MARK);
	}
}
