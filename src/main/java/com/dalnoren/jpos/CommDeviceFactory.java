/*
 * Hands out one shared CommDevice per "portname" value found in a jPOS registry entry, caching
 * drivers in a static Hashtable so that entries naming the same port get the same driver object.
 * The inner CommDriver reads "porttype" and "portshared" whenever its entry is set, and on open()
 * resolves the port through javax.comm, opens it under the entry's logical name with a 5000 ms
 * wait, and wraps its input in a 10000-byte buffer. open() and close() keep a user count, so the
 * first open physically opens the port and the matching last close releases it.
 */
package com.dalnoren.jpos;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.ParallelPort;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.UnsupportedCommOperationException;

import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceLoader;

/**
 * Fabbrica di porte seriali e parallele.
 * I driver vengono condivisi sulla base del nome porta indicato
 * nell'entry registry.
 */
public class CommDeviceFactory
{

	/**
	 * Static map from port name to CommDriver, shared by every factory instance; nothing here
	 * removes an entry, so a driver stays cached after its port is closed.
	 */
	protected static Hashtable ports = new Hashtable();

	/**
	 * The driver keeps the entry it was built with, so a later entry with the same "portname"
	 * receives the first entry's settings; an entry without "portname" yields null.
	 */
	public CommDevice getCommDevice(JposEntry p_entry)
	{
		if (p_entry.hasPropertyWithName("portname"))
		{
			String name = p_entry.getProp("portname").getValueAsString();
			if (!ports.containsKey(name))
			{
				CommDriver driver = new CommDriver(p_entry);
				ports.put(name, driver);
			}
			return (CommDevice) (ports.get(name));

		}
		return (null);
	}

	protected class CommDriver implements CommDevice
	{

		/**
		 * isShared turns true whenever "portshared" exists, whatever its value.
		 */
		private boolean isOpened, isShared;

		/** 1 = seriale, 2 = parallela */
		private int deviceType;

		private String portName;

		private SerialPort serialPort = null;

		private ParallelPort parallelPort = null;

		private SerialParameters sp = null;

		private CommPortIdentifier portId = null;

		/**
		 * Capacity in bytes of the BufferedInputStream wrapped around the raw port stream.
		 */
		final int BUFFERDIM = 10000;

		private InputStream bulkinputStream;

		/**
		 * Count of open() calls not yet matched by close(); the port is physically closed when it
		 * falls back to 0.
		 */
		private int nUsers;

		private BufferedInputStream inputStream;

		private OutputStream outputStream;

		private JposEntry entry = null;

		public CommDriver(JposEntry p_entry)
		{
			nUsers = 0;
			isOpened = false;
			isShared = false;
			// setEntry also runs guessType, so deviceType and isShared are ready before any
			// open().
			this.setEntry(p_entry);
		}

		/**
		 * Does nothing when the port is not open; otherwise removes one user and, at zero, closes
		 * the port of the current deviceType, treating any type other than 2 as serial.
		 */
		public void close() throws JposException
		{
			if (isOpened)
			{
				nUsers--;
				if (nUsers == 0)
				{
					switch (deviceType)
					{
						case 1:
							serialPort.close();
							break;
						case 2:
							parallelPort.close();
							break;
						default:
							serialPort.close();
							break;
					}
					isOpened = false;
				}
			}
		}

		public JposEntry getEntry()
		{
			return entry;
		}

		/**
		 * Null until the first successful open.
		 */
		public InputStream getInputStream()
		{
			return inputStream;
		}

		public OutputStream getOutputStream()
		{
			return outputStream;
		}

		/**
		 * Defaults to serial; "porttype" is compared ignoring case, so "Parallel" gives 2 while an
		 * unknown value such as "usb" stays at 1.
		 */
		protected void guessType()
		{
			deviceType = 1;
			if (entry.hasPropertyWithName("porttype"))
			{
				String sValue = entry.getProp("porttype").getValueAsString();
				if (sValue.equalsIgnoreCase("serial"))
					deviceType = 1;
				if (sValue.equalsIgnoreCase("parallel"))
					deviceType = 2;
			}
			if (entry.hasPropertyWithName("portshared"))
				isShared = true;
		}

		/**
		 * Each call counts one user; only the first opens the port. A NoSuchPortException, or an
		 * IllegalStateException around the cause when the port is in use or refuses its settings,
		 * leaves isOpened false and nUsers unchanged.
		 */
		public void open() throws NoSuchPortException
		{
			if (!isOpened)
			{
				try
				{
					switch (deviceType)
					{
						case 1:
							openSerial();
							break;
						case 2:
							openParallel();
							break;
						default:
							openSerial();
					}
				} catch (NoSuchPortException nsp)
				{
					throw nsp;
				}
				isOpened = true;
			}
			// Counted even when the port was already open, so every open() must be paired with one
			// close().
			nUsers++;
		}

		protected void openParallel() throws NoSuchPortException
		{
			// portName comes from "portname"; "LPT1" is used only when reading that property
			// throws a RuntimeException.
			this.ParallelParms();
			try
			{
				portId = CommPortIdentifier.getPortIdentifier(portName);
			} catch (NoSuchPortException nsp)
			{
				throw nsp;
			}

			try
			{
				// Waits up to 5000 ms for the current owner; PortInUseException is rethrown
				// unchecked because open() declares only NoSuchPortException.
				parallelPort = (ParallelPort) portId.open(entry.getLogicalName(), 5000);
			} catch (PortInUseException e)
			{
				throw new IllegalStateException(e);
			}

			try
			{
				parallelPort.setMode(0);
			} catch (UnsupportedCommOperationException e)
			{
				// A failed setMode is only printed; opening continues with the port's current
				// mode.
				e.printStackTrace();
			}

			try
			{
				bulkinputStream = parallelPort.getInputStream();
				inputStream = new BufferedInputStream(bulkinputStream, BUFFERDIM);
				// Drops bytes already waiting: skip discards what available() reports, then the
				// loop reads any that arrive until available() is 0.
				inputStream.skip(inputStream.available());
				while (inputStream.available() > 0)
					inputStream.read();
				outputStream = parallelPort.getOutputStream();
				outputStream.flush();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		protected void openSerial() throws NoSuchPortException
		{
			this.SerialParms();
			try
			{
				portId = CommPortIdentifier.getPortIdentifier(sp.getPortName());
			} catch (NoSuchPortException nsp)
			{
				throw nsp;
			}

			// Only reports the user count when the port is already owned and shared; the open
			// below is still attempted.
			if (portId.isCurrentlyOwned() && isShared)
				System.err.println("Utilizzatori: " + nUsers);

			try
			{
				serialPort = (SerialPort) portId.open(entry.getLogicalName(), 5000);
			} catch (PortInUseException e)
			{
				throw new IllegalStateException(e);
			}

			try
			{
				// Lets read() return after 100 ms instead of blocking; failure is only printed.
				serialPort.enableReceiveTimeout(100);
			} catch (UnsupportedCommOperationException e1)
			{
				e1.printStackTrace();
			}

			try
			{
				serialPort.setSerialPortParams(sp.getBaudRate(), sp.getDatabits(), sp.getStopbits(),
						sp.getParity());
			} catch (UnsupportedCommOperationException e)
			{
				// Closes the port before throwing, since isOpened stays false and no later close()
				// would release it.
				serialPort.close();
				throw new IllegalStateException(e);
			}

			try
			{
				bulkinputStream = serialPort.getInputStream();
				inputStream = new BufferedInputStream(bulkinputStream, BUFFERDIM);
				inputStream.skip(inputStream.available());
				while (inputStream.available() > 0)
					inputStream.read();
			} catch (IOException e)
			{
				e.printStackTrace();
			}

			try
			{
				outputStream = serialPort.getOutputStream();
				outputStream.flush();
			} catch (IOException e)
			{
				serialPort.close();
				throw new IllegalStateException(e);
			}
		}

		protected void ParallelParms()
		{
			try
			{
				if (entry.hasPropertyWithName("portname"))
					portName = entry.getProp("portname").getValueAsString();
			} catch (RuntimeException e)
			{
				portName = "LPT1";
			}
		}

		protected void SerialParms()
		{
			// A new SerialParameters is built on every serial open, so the current entry values
			// are applied each time.
			sp = new SerialParameters();
			try
			{
				if (entry.hasPropertyWithName("portname"))
					sp.setPortName(entry.getProp("portname").getValueAsString());
				if (entry.hasPropertyWithName("portspeed"))
					sp.setBaudRate(entry.getProp("portspeed").getValueAsString());
				if (entry.hasPropertyWithName("databits"))
					sp.setDatabits(entry.getProp("databits").getValueAsString());
				if (entry.hasPropertyWithName("flowin"))
					sp.setFlowControlIn(entry.getProp("flowin").getValueAsString());
				if (entry.hasPropertyWithName("flowout"))
					sp.setFlowControlOut(entry.getProp("flowout").getValueAsString());
				if (entry.hasPropertyWithName("parity"))
					sp.setParity(entry.getProp("parity").getValueAsString());
				if (entry.hasPropertyWithName("stopbits"))
					sp.setStopbits(entry.getProp("stopbits").getValueAsString());
			} catch (RuntimeException e)
			{
				e.printStackTrace();
			}
		}

		public void setEntry(JposEntry entry)
		{
			this.entry = entry;
			guessType();
		}

		public void setEntry(String name)
		{
			// Looks the entry up by name in the registry of the JposServiceLoader manager.
			setEntry(JposServiceLoader.getManager().getEntryRegistry().getJposEntry(name));
		}

	}
}
