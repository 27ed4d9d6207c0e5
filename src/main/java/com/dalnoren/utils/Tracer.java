package com.dalnoren.utils;

import java.io.IOException;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * Trace of a device service over a log4j 1.2 logger of the same name. It writes no debug line
 * until setLevel("debug").
 */
public class Tracer
{
	private Logger logger;

	public Tracer(String name)
	{
		logger = Logger.getLogger(name);
		logger.setLevel(Level.INFO);
	}

	/** A log4j level name; an unknown one gives INFO. */
	public void setLevel(String level)
	{
		logger.setLevel(Level.toLevel(level, Level.INFO));
	}

	/**
	 * Sends the lines to logfile, appended, with the given PatternLayout; with rotate the file rolls
	 * over at log4j's default size. It replaces the appenders of an earlier call.
	 */
	public void setTracer(boolean rotate, String layout, String logfile)
	{
		try
		{
			PatternLayout pattern = new PatternLayout(layout);
			FileAppender appender = rotate ? new RollingFileAppender(pattern, logfile) : new FileAppender(pattern, logfile);
			logger.removeAllAppenders();
			logger.addAppender(appender);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void debug(String msg)
	{
		logger.debug(msg);
	}
}
