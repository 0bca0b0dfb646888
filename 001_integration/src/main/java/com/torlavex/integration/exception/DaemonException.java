package com.torlavex.integration.exception;

/**
 * Thrown when the synchronizer of a work entry cannot be found or created
 */
public class DaemonException extends Exception
{
	public DaemonException(String message)
	{
		super(message);
	}
}
