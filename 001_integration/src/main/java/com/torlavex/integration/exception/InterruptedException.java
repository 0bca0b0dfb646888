package com.torlavex.integration.exception;

/**
 * An exception thrown when a sync run is interrupted
 */
public class InterruptedException extends Exception
{
}
