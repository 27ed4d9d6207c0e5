package com.dalnoren.jpos;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.SerialPort;

import com.dalnoren.compatib.ByteBuffer;

import jpos.JposConst;
import jpos.JposException;

/**
 * Serial line of a device service: the line parameters are set first, then serialOpen opens the
 * port with them and a 100 ms receive timeout, as CommDeviceFactory.CommDriver.openSerial does.
 */
public class CommSerialDriver
{
	/** How many bytes read() takes at most. */
	static final int READ_SIZE = 256;

	private String owner;

	private SerialParameters sp = new SerialParameters();

	private CommPortIdentifier portId = null;

	private SerialPort serialPort = null;

	private InputStream inputStream;

	private OutputStream outputStream;

	private int sizeActualRead = 0;

	public CommSerialDriver(String owner)
	{
		this.owner = owner;
	}

	/** Finds the port; one that does not exist ends in a JposException. */
	public void openResource(String portname) throws JposException
	{
		try
		{
			portId = CommPortIdentifier.getPortIdentifier(portname);
			sp.setPortName(portname);
		} catch (NoSuchPortException e)
		{
			throw new JposException(JposConst.JPOS_E_NOHARDWARE, e.getMessage(), e);
		}
	}

	public void setSpeed(Integer speed)
	{
		sp.setBaudRate(String.valueOf(speed));
	}

	public void setDatabits(Integer databits)
	{
		sp.setDatabits(String.valueOf(databits));
	}

	public void setStopbits(Integer stopbits)
	{
		sp.setStopbits(String.valueOf(stopbits));
	}

	/** "None", "Odd", "Even", "Mark" or "Space", as SerialParameters reads them. */
	public void setParity(String parity)
	{
		sp.setParity(parity);
	}

	/** Opens the port that openResource found; portname only names it in the error. */
	public void serialOpen(String portname) throws JposException
	{
		try
		{
			serialPort = (SerialPort) portId.open(owner, 5000);
			serialPort.enableReceiveTimeout(100);
			serialPort.setSerialPortParams(sp.getBaudRate(), sp.getDatabits(), sp.getStopbits(), sp.getParity());
			inputStream = serialPort.getInputStream();
			outputStream = serialPort.getOutputStream();
		} catch (Exception e)
		{
			close();
			throw new JposException(JposConst.JPOS_E_NOHARDWARE, "Cannot open " + portname, e);
		}
	}

	/**
	 * Waits up to the receive timeout for the first byte and returns a len-byte array, of which
	 * getSizeActualRead() bytes were read.
	 */
	public byte[] read(int len)
	{
		byte[] data = new byte[len];
		sizeActualRead = 0;
		try
		{
			sizeActualRead = Math.max(0, inputStream.read(data, 0, len));
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return data;
	}

	public byte[] read()
	{
		return read(READ_SIZE);
	}

	public int getSizeActualRead()
	{
		return sizeActualRead;
	}

	public void write(byte b) throws IOException
	{
		outputStream.write(b);
		outputStream.flush();
	}

	/** Writes the first len bytes of the buffer; an IOException is printed. */
	public void write(ByteBuffer buffer, int len)
	{
		byte[] data = new byte[len];
		for (int i = 0; i < len; i++)
			data[i] = buffer.get(i);
		try
		{
			outputStream.write(data);
			outputStream.flush();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void close()
	{
		if (serialPort != null)
			serialPort.close();
		serialPort = null;
	}
}
