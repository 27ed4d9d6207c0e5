/*
 * Stand-in for the Java Communications API (javax.comm): the serial side of an open port, with
 * the line constants taken from jSerialComm, which does the work.
 */
package javax.comm;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unlike javax.comm, where SerialPort is an abstract class extending CommPort, this is an
 * interface, and its stop-bit and flow-control constants hold jSerialComm's numbers, not
 * javax.comm's.
 */
public interface SerialPort
{
	int STOPBITS_1 = com.fazecast.jSerialComm.SerialPort.ONE_STOP_BIT;
	int STOPBITS_1_5 = com.fazecast.jSerialComm.SerialPort.ONE_POINT_FIVE_STOP_BITS;
	int STOPBITS_2 = com.fazecast.jSerialComm.SerialPort.TWO_STOP_BITS;

	int PARITY_NONE = com.fazecast.jSerialComm.SerialPort.NO_PARITY;
	int PARITY_ODD = com.fazecast.jSerialComm.SerialPort.ODD_PARITY;
	int PARITY_EVEN = com.fazecast.jSerialComm.SerialPort.EVEN_PARITY;
	int PARITY_MARK = com.fazecast.jSerialComm.SerialPort.MARK_PARITY;
	int PARITY_SPACE = com.fazecast.jSerialComm.SerialPort.SPACE_PARITY;

	int FLOWCONTROL_NONE = com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_DISABLED;
	int FLOWCONTROL_RTSCTS_IN = com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_RTS_ENABLED;
	int FLOWCONTROL_RTSCTS_OUT = com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_CTS_ENABLED;
	int FLOWCONTROL_XONXOFF_IN = com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_XONXOFF_IN_ENABLED;
	int FLOWCONTROL_XONXOFF_OUT = com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_XONXOFF_OUT_ENABLED;

	InputStream getInputStream();

	OutputStream getOutputStream();

	void close();

	void enableReceiveTimeout(int milliseconds) throws UnsupportedCommOperationException;

	void setSerialPortParams(int baudrate, int databits, int stopbits, int parity)
			throws UnsupportedCommOperationException;
}
