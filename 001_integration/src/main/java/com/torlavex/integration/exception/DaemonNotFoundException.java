package com.torlavex.integration.exception;

/**
 * Thrown when no work entry has the requested name
 */
public class DaemonNotFoundException extends DaemonException
{
	public DaemonNotFoundException(String message)
	{
		super(message);
	}
}
