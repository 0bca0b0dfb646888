package com.torlavex.integration.log;

import org.apache.log4j.net.SMTPAppender;

/**
 * SMTP appender whose buffered events can be sent on demand, at the end of a sync run.
 */
public class ExtendedSmtpAppender extends SMTPAppender
{
	/**
	 * Sends the buffered events as one mail; does nothing when no event is buffered.
	 */
	public void sendBuffer()
	{
		try
		{
			// The events reach this appender through an AsyncAppender: give the last ones time
			// to arrive.
			Thread.sleep(250);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		synchronized (this)
		{
			if (cb.length() > 0 && msg != null)
			{
				super.sendBuffer();
			}
		}
	}
}
