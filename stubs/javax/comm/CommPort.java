/*
 * Stand-in for the Java Communications API (javax.comm): an open port, usable as the SerialPort
 * or the ParallelPort that the caller casts it to. Reads, writes, line parameters and the receive
 * timeout are handed on to jSerialComm.
 */
package javax.comm;

import java.io.InputStream;
import java.io.OutputStream;

public class CommPort implements SerialPort, ParallelPort
{
	private final String name;

	private final com.fazecast.jSerialComm.SerialPort port;

	CommPort(String name, com.fazecast.jSerialComm.SerialPort port)
	{
		this.name = name;
		this.port = port;
	}

	/** A read that times out with nothing returns 0 bytes, or -1 for a single byte. */
	public InputStream getInputStream()
	{
		return port.getInputStreamWithSuppressedTimeoutExceptions();
	}

	public OutputStream getOutputStream()
	{
		return port.getOutputStream();
	}

	public void close()
	{
		port.closePort();
		synchronized (CommPortIdentifier.owned)
		{
			CommPortIdentifier.owned.remove(name);
		}
	}

	public void enableReceiveTimeout(int milliseconds) throws UnsupportedCommOperationException
	{
		if (!port.setComPortTimeouts(com.fazecast.jSerialComm.SerialPort.TIMEOUT_READ_SEMI_BLOCKING, milliseconds, 0))
			throw new UnsupportedCommOperationException("Receive timeout refused by " + name);
	}

	public void setSerialPortParams(int baudrate, int databits, int stopbits, int parity)
			throws UnsupportedCommOperationException
	{
		if (!port.setComPortParameters(baudrate, databits, stopbits, parity))
			throw new UnsupportedCommOperationException("Line parameters refused by " + name);
	}

	/** A device path has no parallel modes to switch, so the mode is taken as it is. */
	public int setMode(int mode) throws UnsupportedCommOperationException
	{
		return mode;
	}
}
