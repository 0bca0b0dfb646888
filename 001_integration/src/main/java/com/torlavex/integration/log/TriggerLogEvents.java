package com.torlavex.integration.log;

import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.TriggeringEventEvaluator;

/**
 * Evaluator of the e-mail appender: no single event sends a mail; the errors of a run are
 * buffered and sent together at its end (AppLogService.sendEmailNotification).
 */
public class TriggerLogEvents implements TriggeringEventEvaluator
{
	public boolean isTriggeringEvent(LoggingEvent event)
	{
		return false;
	}
}
