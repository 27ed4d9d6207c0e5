/*
 * Stand-in for the Java Communications API (javax.comm), whose jar no registry serves.
 * A port's name is its device path (/dev/ttyS0, or one end of a socat pseudo-terminal pair);
 * the serial work is handed on to jSerialComm.
 */
package javax.comm;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class CommPortIdentifier
{
	/** Device paths of the ports that this process holds open. */
	static final Set<String> owned = new HashSet<String>();

	private final String name;

	private CommPortIdentifier(String name)
	{
		this.name = name;
	}

	public static CommPortIdentifier getPortIdentifier(String name) throws NoSuchPortException
	{
		if (name == null || !new File(name).exists())
			throw new NoSuchPortException("No such port: " + name);
		return new CommPortIdentifier(name);
	}

	public boolean isCurrentlyOwned()
	{
		synchronized (owned)
		{
			return owned.contains(name);
		}
	}

	/**
	 * Fails at once, without waiting for the timeout, while this process owns the port or the
	 * device cannot be opened.
	 */
	public CommPort open(String owner, int timeout) throws PortInUseException
	{
		synchronized (owned)
		{
			if (owned.contains(name))
				throw new PortInUseException(name + " is already open in this process");
			com.fazecast.jSerialComm.SerialPort port = com.fazecast.jSerialComm.SerialPort.getCommPort(name);
			if (!port.openPort())
				throw new PortInUseException(name + " cannot be opened by " + owner);
			owned.add(name);
			return new CommPort(name, port);
		}
	}
}
