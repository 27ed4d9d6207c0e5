/*
 * Abstract base for jPOS CAT services that keeps the standard property values handed back by the
 * getters. open(logicalName, entry) resets those values, builds a serial driver from the entry's
 * port settings, then creates a Tracer named after the concrete subclass and configures it from
 * the "loglevel" and "logfile" properties. close() resets the values, closes the serial driver and
 * drops the tracer, so it needs a prior open(). Several service methods have empty bodies that
 * subclasses can override.
 */
package com.dalnoren.jpos;

import com.dalnoren.utils.Tracer;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.services.BaseService;
import jpos.services.EventCallbacks;
import jpos.loader.JposServiceInstance;

/**
 * Base class for jPOS CAT device services that talk to the device over a serial port.
 * It implements {@link BaseService} and {@link JposServiceInstance}.
 * 
 * <pre>
 *   public class XyzCat extends DeviceServiceCAT {
 *       ...
 *   }
 * </pre>
 */
public abstract class DeviceServiceCAT implements BaseService, JposServiceInstance, ARMConst
{
	// Data members containing currect state

	protected String checkHealthText = "";

	/**
	 * claimed, deviceEnabled and freezeEvents start true; open() sets all three false and only
	 * claim() sets claimed back to true.
	 */
	protected boolean claimed = true;

	protected boolean deviceEnabled = true;

	protected String deviceServiceDescription = "";

	/**
	 * 999999999 holds before open() and after close(); open() sets 1005000.
	 */
	protected int deviceServiceVersion = 999999999;

	protected boolean freezeEvents = true;

	protected String physicalDeviceDescription = "";

	protected String physicalDeviceName = "";

	/**
	 * Starts closed; both open() and close() set it to idle.
	 */
	protected int state = JposConst.JPOS_S_CLOSED;

	// Data members containing information about currently opened entity

	protected EventCallbacks eventCallbacks = null;
	protected JposEntry jposEntry = null;

	// Internals - not "official" JPOS part

	public CommSerialFactory serialFactory = null;

	public CommSerialDriver serialDevice = null;

	protected Tracer tracer = null;
	
	// Log level read from the "loglevel" entry property
	private int logLevel=0;



	public DeviceServiceCAT()
	{
		super();
	}

	// ////////////////////////////////////////////////////////////////////
	// Properties
	// ////////////////////////////////////////////////////////////////////

	public String getCheckHealthText() throws JposException
	{
		return checkHealthText;
	}

	public boolean getClaimed() throws JposException
	{
		return claimed;
	}

	public boolean getDeviceEnabled() throws JposException
	{
		return deviceEnabled;
	}

	/**
	 * Only stores the flag; no device action is taken.
	 */
	public void setDeviceEnabled(boolean deviceEnabled) throws JposException
	{
		this.deviceEnabled = deviceEnabled;
	}

	public String getDeviceServiceDescription() throws JposException
	{
		return deviceServiceDescription;
	}

	public int getDeviceServiceVersion() throws JposException
	{
		return this.deviceServiceVersion;
	}

	public boolean getFreezeEvents() throws JposException
	{
		return freezeEvents;
	}

	/**
	 * The argument is ignored, so getFreezeEvents keeps returning the value last set by open() or
	 * close().
	 */
	public void setFreezeEvents(boolean freezeEvents) throws JposException
	{
	}

	public String getPhysicalDeviceDescription() throws JposException
	{
		return physicalDeviceDescription;
	}

	public String getPhysicalDeviceName() throws JposException
	{
		return physicalDeviceName;
	}

	public int getState() throws JposException
	{
		return state;
	}

	// ////////////////////////////////////////////////////////////////////
	// Methods
	// ////////////////////////////////////////////////////////////////////

	public void claim(int timeout) throws JposException
	{
		// The timeout is ignored and the flag is set at once.
		claimed = true;
	}

	public void close() throws JposException
	{
		claimed = false;
		deviceEnabled = false;
		deviceServiceVersion = 999999999;
		freezeEvents = false;
		state = JposConst.JPOS_S_IDLE;
		// getSerial() returns the driver assigned in open(), so calling close() before open()
		// throws NullPointerException.
		getSerial().close();
		this.tracer=null;
	}

	public void checkHealth(int level) throws JposException
	{
	}

	public void directIO(int command, int[] data, Object object) throws JposException
	{
	}

	public void open(String logicalName, JposEntry entry) throws JposException
	{
		claimed = false;
		deviceEnabled = false;
		deviceServiceVersion = 1005000;
		freezeEvents = false;
		state = JposConst.JPOS_S_IDLE;
		this.setJposEntry(entry);

		// Read properties needed to open serial port

		serialFactory = new CommSerialFactory();
		// The driver name is fixed and does not depend on logicalName.
		serialDevice = serialFactory.createSerialComm("FiscalPrinter");
		serialDevice.openResource((String) entry.getPropertyValue("portname"));
		// The registry must store these as Integer and parity as String, otherwise the casts throw
		// ClassCastException; a missing property passes null on.
		Integer portspeed = (Integer) entry.getPropertyValue("portspeed");
		Integer databits = (Integer) entry.getPropertyValue("databits");
		Integer stopbits = (Integer) entry.getPropertyValue("stopbits");
		String parity=(String) entry.getPropertyValue("parity");

		// Settings are applied before serialOpen so the port opens with them.
		serialDevice.setDatabits(databits);
		serialDevice.setSpeed(portspeed);
		serialDevice.setParity(parity);
		serialDevice.setStopbits(stopbits);
		serialDevice.serialOpen((String) entry.getPropertyValue("portname"));
		this.setSerial(serialDevice);

		// The tracer is named after the simple class name, e.g. "com.dalnoren.jpos.XyzCat" gives
		// "XyzCat".
		String name=this.getClass().getName();
		name=name.substring(name.lastIndexOf('.') + 1);
		
		tracer = new Tracer(name);
		// Reads jposEntry, which setJposEntry assigned to entry above.
		this.readTracerConf(jposEntry);
		tracer.debug("Fine open DeviceServiceFP");
	}
	
	/**
	 * Named levels are matched ignoring case, so "log_verbose" gives 64; an unrecognised name
	 * keeps logLevel's previous value, which persists across opens.
	 */
	private void readTracerConf(JposEntry pe) {

		JposEntry.Prop p;
		if (pe.hasPropertyWithName("loglevel"))
		{
			p = pe.getProp("loglevel");
			if (p.isOfType(String.class))
			{
				String loglevel=p.getValueAsString();
				if (loglevel.compareToIgnoreCase("LOG_NONE")==0)
				{
					logLevel=0;
					
				} else if (loglevel.compareToIgnoreCase("LOG_ERROR")==0) {
					
					logLevel=1;
					
				} else if (loglevel.compareToIgnoreCase("LOG_NORMAL")==0) {
					
					logLevel=4;
					
				} else if (loglevel.compareToIgnoreCase("LOG_APPL_PDU")==0) {
					
					logLevel=8;
					
				} else if (loglevel.compareToIgnoreCase("LOG_LINK_PDU")==0) {
					
					logLevel=16;
					
				} else if (loglevel.compareToIgnoreCase("LOG_VERBOSE")==0) {
					
					logLevel=64;
					
				}  else if (loglevel.compareToIgnoreCase("LOG_BIBLIC")==0) {
					
					logLevel=512;
				}
				
			}
			// Checked independently of the String case, so an Integer value is taken as the level
			// directly.
			if (p.isOfType(Integer.class))
			{
				logLevel=(Integer)p.getValue();
					
			}
			 // Only zero versus non-zero matters here: any non-zero level switches the tracer to
			 // "debug", while 0 leaves its level untouched.
			 if (logLevel != 0) {
				 tracer.setLevel("debug");
				 
			 }
			
			
		}
		// The log file defaults to "jpos.log". "logrotate" is used only when present and typed
		// Boolean, and "logformat" only when present and typed String. Otherwise the defaults
		// below apply.
		if (pe.hasPropertyWithName("logfile")){
			String logfile="jpos.log";
			String layout="%d{ISO8601} [%t - %-25.35c - %-5.10p] &quot;%m&quot;%n";
			boolean rotate=false;
			// A "logfile" that is not a String keeps "jpos.log".
			p=pe.getProp("logfile");
			if (p.isOfType(String.class))
				logfile=p.getValueAsString();
			p=pe.getProp("logrotate");
			// The null check covers an absent "logrotate".
			if (p != null && p.isOfType(Boolean.class))
				rotate=Boolean.valueOf(p.getValueAsString()).booleanValue();
			
				
		 p=pe.getProp("logformat");
		 if (p != null && p.isOfType(String.class))
		 	layout=p.getValueAsString();
		 // Called only when "logfile" exists.
		 tracer.setTracer(rotate,layout,logfile);
		}
			
		
	}

	/**
	 * This overload does nothing: no port is opened and the state is unchanged.
	 */
	public void open(String logicalName, EventCallbacks callbacks) throws JposException
	{
	}

	public void release() throws JposException
	{
	}

	public void deleteInstance() throws JposException
	{
	}

	/** Setter for the currently used XML entry. */
	void setJposEntry(JposEntry jposEntry)
	{
		this.jposEntry = jposEntry;
	}

	/** <b>Getter</b> for the currently opened entity. */
	JposEntry getJposEntry()
	{
		return jposEntry;
	}

	/**
	 * Returns null until open() has run.
	 */
	public CommSerialDriver getSerial()
	{
		return serialDevice;
	}

	public void setSerial(CommSerialDriver p_serial)
	{
		serialDevice = p_serial;
	}

}
