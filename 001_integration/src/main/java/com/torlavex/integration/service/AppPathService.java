package com.torlavex.integration.service;

import java.io.File;

/**
 * Holds the root directory of the sync server web application. It is set once when the web
 * application starts, before any log call or sync run, since several classes keep the path
 * from their first use.
 */
public final class AppPathService
{
	private static volatile String webAppPath = null;

	private AppPathService()
	{
	}

	/**
	 * Returns the web application root without a trailing separator
	 */
	public static String getWebAppPath()
	{
		return webAppPath;
	}

	/**
	 * Sets the web application root; a trailing separator is dropped.
	 */
	public static void setWebAppPath(String path)
	{
		String p = path;
		while (p != null && p.length() > 1 && (p.endsWith("/") || p.endsWith(File.separator)))
		{
			p = p.substring(0, p.length() - 1);
		}
		webAppPath = p;
	}
}
