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
	public synchronized void sendBuffer()
	{
		if (cb.length() > 0 && msg != null)
		{
			super.sendBuffer();
		}
	}
}
