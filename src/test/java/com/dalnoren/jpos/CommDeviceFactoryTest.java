/*
 * Tests CommDeviceFactory end to end. Each test builds a JposEntry from name/value pairs, gets a
 * CommDevice from the factory, opens the near end of a socat pair and checks what jSerialComm sees
 * at the far end. Devices are shared per port through the static CommDeviceFactory.ports, even
 * across factory instances, so that collection is emptied before every test. The pair is torn down
 * after each test.
 */
package com.dalnoren.jpos;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.io.OutputStream;

import javax.comm.CommPort;
import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.fazecast.jSerialComm.SerialPort;

import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;

/** Ports handed out by CommDeviceFactory, on a socat pair whose far end the test reads and writes. */
public class CommDeviceFactoryTest {
	PtyPair pair;
	SerialPort far;
	CommDeviceFactory factory = new CommDeviceFactory();

	@Before
	public void startPair() throws Exception {
		// Without this, a device left over from an earlier test for the same portname would be
		// handed out again, possibly with its port already closed.
		CommDeviceFactory.ports.clear();
		pair = new PtyPair("/tmp/ttyCDF", "/tmp/ttyCDF-far");
		far = pair.openFar(2000);
	}

	@After
	public void stopPair() throws Exception {
		far.closePort();
		pair.close();
	}

	/**
	 * props alternates property name and value. An odd count reads past the end of the array.
	 */
	JposEntry entry(String name, String... props) {
		SimpleEntry entry = new SimpleEntry(name, null);
		for (int i = 0; i < props.length; i += 2)
			entry.addProperty(props[i], props[i + 1]);
		return entry;
	}

	void assertArrives(CommDevice device, String text) throws Exception {
		OutputStream out = device.getOutputStream();
		out.write(text.getBytes());
		out.flush();
		byte[] got = new byte[text.length()];
		// far blocks for up to 2000 ms, so if fewer bytes arrive in time, readBytes returns a
		// smaller count and the test fails here.
		assertEquals(text.length(), far.readBytes(got, got.length));
		assertEquals(text, new String(got));
	}

	@Test
	public void serialEntryCarriesBytesBothWays() throws Exception {
		// portspeed, databits, parity and stopbits are the entry property names that the factory
		// reads for a serial line.
		CommDevice device = factory.getCommDevice(entry("serial", "portname", pair.near, "portspeed", "19200",
				"databits", "7", "parity", "Even", "stopbits", "2"));
		device.open();
		assertArrives(device, "hello");
		far.writeBytes("back".getBytes(), 4);
		InputStream in = device.getInputStream();
		StringBuilder got = new StringBuilder();
		// The device's stream can return -1 when its receive timeout passes with nothing read. The
		// loop therefore polls byte by byte until four bytes arrive or 2000 ms go by.
		for (long end = System.currentTimeMillis() + 2000; got.length() < 4 && System.currentTimeMillis() < end;) {
			int b = in.read();
			if (b >= 0)
				got.append((char) b);
		}
		assertEquals("back", got.toString());
		device.close();
	}

	@Test
	public void entriesOfOnePortShareItsDriverAndUsers() throws Exception {
		CommDevice first = factory.getCommDevice(entry("first", "portname", pair.near));
		CommDevice second = new CommDeviceFactory().getCommDevice(entry("second", "portname", pair.near));
		// Two separate factories return the same object for one portname, so devices are keyed by
		// port, not by entry or factory.
		assertSame(first, second);
		first.open();
		second.open();
		first.close();
		// With two users open, the first close keeps the port owned. It is released only when the
		// second user closes, as the final assertion checks.
		assertTrue(CommPortIdentifier.getPortIdentifier(pair.near).isCurrentlyOwned());
		assertArrives(second, "still");
		second.close();
		assertFalse(CommPortIdentifier.getPortIdentifier(pair.near).isCurrentlyOwned());
	}

	@Test
	public void parallelEntryOpensThePortItNames() throws Exception {
		CommDevice device = factory.getCommDevice(entry("parallel", "portname", pair.near, "porttype", "Parallel"));
		device.open();
		assertArrives(device, "page");
		device.close();
	}

	@Test
	public void portInUseFailsOpenWithItsCause() throws Exception {
		// Holding the port directly through javax.comm makes every later open of it in this
		// process fail with PortInUseException.
		CommPort other = CommPortIdentifier.getPortIdentifier(pair.near).open("other", 0);
		for (String type : new String[] {"serial", "parallel"}) {
			// Emptied on each pass so that every porttype gets a new device instead of the one
			// already stored for this portname.
			CommDeviceFactory.ports.clear();
			CommDevice device = factory.getCommDevice(entry(type, "portname", pair.near, "porttype", type));
			try {
				device.open();
				fail();
			} catch (IllegalStateException expected) {
				// For both serial and parallel, open wraps the PortInUseException as the cause of
				// an IllegalStateException.
				assertTrue(expected.getCause() instanceof PortInUseException);
			}
		}
		other.close();
	}

	@Test
	public void entryWithoutPortnameGetsNull() {
		assertNull(factory.getCommDevice(entry("none", "porttype", "serial")));
	}

	@Test
	public void missingPortIsNoSuchPort() throws Exception {
		CommDevice device = factory.getCommDevice(entry("missing", "portname", "/tmp/no-such-tty"));
		try {
			// A portname with no file behind it still yields a device; the NoSuchPortException
			// comes only from open.
			device.open();
			fail();
		} catch (NoSuchPortException expected) {
		}
	}

	@Test
	public void setEntryFindsEntryByLogicalName() {
		CommDevice device = factory.getCommDevice(entry("mine", "portname", pair.near));
		// The String form replaces the entry with the registry's entry of that logical name, here
		// SetefiCAT from jpos.xml.
		device.setEntry("SetefiCAT");
		assertEquals("SetefiCAT", device.getEntry().getLogicalName());
	}
}
