/*
 * Keeps a serial port's line settings as the int values that javax.comm.SerialPort takes.
 * CommSerialDriver's setters pass strings in before serialOpen, which reads them back through the
 * getters. The field defaults are 9600 baud, 8 data bits, 1 stop bit, no parity and no flow
 * control, so any setting that is never set opens with these values.
 */
package com.dalnoren.jpos;

import javax.comm.SerialPort;

/**
 * Line parameters of a serial port, read from the entry's strings ("9600", "8", "1", "1.5", "2",
 * "None", "Odd", "Even", "Mark", "Space", flow control "None", "Xon/Xoff", "RTS/CTS") and given
 * back as the values that SerialPort.setSerialPortParams takes. A value that cannot be read throws
 * a RuntimeException and leaves the previous one.
 */
public class SerialParameters
{
	private String portName = null;

	private int baudRate = 9600;

	private int databits = 8;

	/**
	 * Holds a SerialPort constant, not a count of bits; choose maps "1.5" to STOPBITS_1_5.
	 */
	private int stopbits = SerialPort.STOPBITS_1;

	private int parity = SerialPort.PARITY_NONE;

	private int flowControlIn = SerialPort.FLOWCONTROL_NONE;

	private int flowControlOut = SerialPort.FLOWCONTROL_NONE;

	public String getPortName()
	{
		return portName;
	}

	public void setPortName(String portName)
	{
		this.portName = portName;
	}

	public int getBaudRate()
	{
		return baudRate;
	}

	public void setBaudRate(String baudRate)
	{
		// trim lets a padded value such as " 9600 " through. A non-number makes parseInt throw
		// NumberFormatException before the field is assigned.
		this.baudRate = Integer.parseInt(baudRate.trim());
	}

	public int getDatabits()
	{
		return databits;
	}

	public void setDatabits(String databits)
	{
		// Only 5 to 8 are accepted. For example, "7" matches at index 2 and gives 7, while "9"
		// matches nothing and reaches the throw in choose.
		this.databits = choose(databits, new String[] { "5", "6", "7", "8" }, new int[] { 5, 6, 7, 8 });
	}

	public int getStopbits()
	{
		return stopbits;
	}

	public void setStopbits(String stopbits)
	{
		this.stopbits = choose(stopbits, new String[] { "1", "1.5", "2" },
				new int[] { SerialPort.STOPBITS_1, SerialPort.STOPBITS_1_5, SerialPort.STOPBITS_2 });
	}

	public int getParity()
	{
		return parity;
	}

	public void setParity(String parity)
	{
		this.parity = choose(parity, new String[] { "None", "Odd", "Even", "Mark", "Space" },
				new int[] { SerialPort.PARITY_NONE, SerialPort.PARITY_ODD, SerialPort.PARITY_EVEN,
						SerialPort.PARITY_MARK, SerialPort.PARITY_SPACE });
	}

	public void setFlowControlIn(String flowControl)
	{
		// The names are the same in both directions but the constants differ: "Xon/Xoff" gives the
		// _IN constant here and the _OUT one in setFlowControlOut.
		this.flowControlIn = choose(flowControl, new String[] { "None", "Xon/Xoff", "RTS/CTS" },
				new int[] { SerialPort.FLOWCONTROL_NONE, SerialPort.FLOWCONTROL_XONXOFF_IN,
						SerialPort.FLOWCONTROL_RTSCTS_IN });
	}

	public void setFlowControlOut(String flowControl)
	{
		this.flowControlOut = choose(flowControl, new String[] { "None", "Xon/Xoff", "RTS/CTS" },
				new int[] { SerialPort.FLOWCONTROL_NONE, SerialPort.FLOWCONTROL_XONXOFF_OUT,
						SerialPort.FLOWCONTROL_RTSCTS_OUT });
	}

	/** Names are matched case-insensitively. */
	private static int choose(String value, String[] names, int[] values)
	{
		// names and values are parallel arrays, so names[i] maps to values[i] and both must keep
		// the same length and order. A null value throws NullPointerException at trim.
		for (int i = 0; i < names.length; i++)
			if (names[i].equalsIgnoreCase(value.trim()))
				return values[i];
		// The exception leaves the calling setter before its assignment runs, so the field keeps
		// its earlier value.
		throw new IllegalArgumentException("Valore non valido: " + value);
	}
}
