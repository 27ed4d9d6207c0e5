package com.dalnoren.jpos;

/**
 * Creates the serial drivers of the device services.
 */
public class CommSerialFactory
{
	/** The owner name is given to the port when the driver opens it. */
	public CommSerialDriver createSerialComm(String owner)
	{
		return new CommSerialDriver(owner);
	}
}
