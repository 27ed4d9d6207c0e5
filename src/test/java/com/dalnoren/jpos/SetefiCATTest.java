package com.dalnoren.jpos;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.comm.CommPortIdentifier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.fazecast.jSerialComm.SerialPort;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;
import jpos.loader.JposServiceConnection;
import jpos.loader.JposServiceLoader;
import jpos.services.CATService18;

/** The service as the JCL loads it from jpos.xml, against the terminal stand-in over a socat pair. */
public class SetefiCATTest {
	static final String PAN = "4999990000000000012";

	PtyPair pair;
	JposServiceConnection connection;
	CATService18 cat;

	@Before
	public void connect() throws Exception {
		pair = new PtyPair("/tmp/ttyCAT", "/tmp/ttyCAT-terminal");
		// Reset before findService, so connect builds a new device on this test's pair.
		SetefiJposServiceInstanceFactory.resetDevice();
		// Deleted so that loadsAndEnables reads only the lines written by this run.
		new File("jposCAT.log").delete();
		connection = JposServiceLoader.findService("SetefiCAT");
		connection.connect();
		cat = (CATService18) connection.getService();
	}

	@After
	public void disconnect() throws Exception {
		cat.close();
		connection.disconnect();
		pair.close();
	}

	void startTerminal() {
		Thread terminal = new Thread(() -> {
			try {
				standin.PaymentTerminalStandIn.main(new String[] {pair.far, "100.00", PAN, "1", "94"});
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		terminal.setDaemon(true);
		terminal.start();
	}

	@Test
	public void loadsAndEnables() throws Exception {
		startTerminal();
		cat.setDeviceEnabled(true);
		assertEquals(0, cat.getState());
		assertTrue(cat.getDeviceEnabled());
		assertTrue(new String(Files.readAllBytes(new File("jposCAT.log").toPath())).contains("Fine open DeviceServiceFP"));
	}

	/** A whole sale as a POS application makes it, against the stand-in. */
	void sale(String amount) throws Exception {
		startTerminal();
		cat.setDeviceEnabled(true);
		// Command 1 carries the sale amount as a string. After it, getClaimed is expected to be
		// true, and getApprovalCode fetches the result that the getters read.
		cat.directIO(1, null, amount);
		assertTrue(cat.getClaimed());
		cat.getApprovalCode();
	}

	@Test
	public void approvedSale() throws Exception {
		sale("12.5");
		// "01" is the approved result. The amount 12.5 appears as EUR-00012,50: eight characters,
		// with a comma before two decimals.
		assertEquals("01", cat.getCenterResultCode());
		assertEquals(PAN, cat.getCardCompanyID());
		assertEquals(1, cat.getPaymentMedia());
		assertEquals("EUR-00012,50", cat.getPaymentDetail());
	}

	@Test
	public void wholeAmountKeepsItsValue() throws Exception {
		startTerminal();
		cat.directIO(1, null, "5");
		// No setDeviceEnabled call is made here. The whole amount 5 becomes eight digits with no
		// comma, unlike 12.5 → EUR-00012,50.
		assertEquals("EUR-00000005", cat.getPaymentDetail());
	}

	@Test
	public void cancelledApprovalFails() throws Exception {
		startTerminal();
		cat.setDeviceEnabled(true);
		// Command 2 needs no data and cancels, which leaves result "05".
		cat.directIO(2, null, null);
		cat.getApprovalCode();
		assertEquals("05", cat.getCenterResultCode());
	}

	@Test
	public void refusedSale() throws Exception {
		sale("150");
		assertEquals("02", cat.getCenterResultCode());
		// A refused sale gives "02" and leaves no card ID.
		assertNull(cat.getCardCompanyID());
	}

	@Test
	public void checksHealth() throws Exception {
		startTerminal();
		assertEquals("01", cat.getCheckHealthText());
	}

	@Test
	public void directIO2EndsWaitingClaim() throws Exception {
		startTerminal();
		cat.setDeviceEnabled(true);
		// An array lets the lambda write the result. It starts as true, so a getClaimed that never
		// returns cannot pass the later check.
		boolean[] claimed = {true};
		Thread wait = new Thread(() -> {
			try {
				claimed[0] = cat.getClaimed();
			} catch (JposException e) {
				e.printStackTrace();
			}
		});
		wait.start();
		// The pause lets getClaimed start waiting before command 2 ends that wait.
		Thread.sleep(500);
		cat.directIO(2, null, null);
		wait.join(5000);
		assertFalse(wait.isAlive());
		assertFalse(claimed[0]);
		assertEquals("05", cat.getCenterResultCode());
	}

	@Test
	public void closeReleasesPort() throws Exception {
		// The port is already owned right after connect, before the device is enabled.
		assertTrue(CommPortIdentifier.getPortIdentifier(pair.near).isCurrentlyOwned());
		cat.close();
		assertFalse(cat.getDeviceEnabled());
		assertFalse(CommPortIdentifier.getPortIdentifier(pair.near).isCurrentlyOwned());
	}

	@Test
	public void entryWithoutServiceClassHasNoService() {
		// A copy is used so that removing serviceClass does not change the registry entry that
		// other tests load.
		JposEntry entry = ((SimpleEntry) JposServiceLoader.getManager().getEntryRegistry().getJposEntry("SetefiCAT")).copy();
		entry.removeProperty("serviceClass");
		try {
			new SetefiJposServiceInstanceFactory().createInstance("SetefiCAT", entry);
			fail();
		} catch (JposException e) {
			assertEquals(JposConst.JPOS_E_NOSERVICE, e.getErrorCode());
		}
	}

	@Test
	public void entryWithoutLogrotateAndLogformatOpens() throws Exception {
		// The connected service is closed and the device reset first; otherwise the new instance
		// would reuse the device connect already built.
		cat.close();
		SetefiJposServiceInstanceFactory.resetDevice();
		JposEntry entry = ((SimpleEntry) JposServiceLoader.getManager().getEntryRegistry().getJposEntry("SetefiCAT")).copy();
		entry.removeProperty("logrotate");
		entry.removeProperty("logformat");
		cat = (CATService18) new SetefiJposServiceInstanceFactory().createInstance("SetefiCAT", entry);
		assertTrue(CommPortIdentifier.getPortIdentifier(pair.near).isCurrentlyOwned());
	}

	@Test
	public void silentTerminalFails() throws Exception {
		cat.setDeviceEnabled(true);
		assertEquals("05", cat.getCenterResultCode());
		assertEquals(-1, cat.getState());
		assertEquals("05", cat.getCheckHealthText());
	}

	@Test
	public void nakEndsRead() throws Exception {
		SerialPort far = pair.openFar(5000);
		Thread enable = new Thread(() -> {
			try {
				cat.setDeviceEnabled(true);
			} catch (JposException e) {
				e.printStackTrace();
			}
		});
		long start = System.currentTimeMillis();
		enable.start();
		byte[] frame = new byte[22];
		assertEquals(22, far.readBytes(frame, 22));
		assertEquals('P', frame[10]);
		// After reading the 22-byte frame with 'P' at index 10, the far end answers with 21 (ASCII
		// NAK), 3 and one more byte.
		far.writeBytes(new byte[] {21, 3, 0x69}, 3);
		enable.join(10000);
		far.closePort();
		// The 4000 ms bound shows that the NAK ended the read, not a longer wait.
		assertTrue(System.currentTimeMillis() - start < 4000);
		assertEquals("05", cat.getCenterResultCode());
	}
}
