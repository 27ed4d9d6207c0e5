package com.dalnoren.jpos;

import java.io.InputStream;
import java.io.OutputStream;

import javax.comm.NoSuchPortException;

import jpos.JposException;
import jpos.config.JposEntry;

/**
 * A serial or parallel port handed out by CommDeviceFactory for a registry entry.
 */
public interface CommDevice
{
	public void open() throws NoSuchPortException;

	public void close() throws JposException;

	public InputStream getInputStream();

	public OutputStream getOutputStream();

	public JposEntry getEntry();

	public void setEntry(JposEntry entry);

	public void setEntry(String name);
}
