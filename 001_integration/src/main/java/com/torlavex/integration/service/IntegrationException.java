package com.torlavex.integration.service;

/**
 * Unchecked failure of the integration services, e.g. a settings file that cannot be read
 */
public class IntegrationException extends RuntimeException
{
	public IntegrationException(String message)
	{
		super(message);
	}
}
