package com.dalnoren.jpos;

import java.io.File;

import com.fazecast.jSerialComm.SerialPort;

/** A socat pseudo-terminal pair: near is the service's end, far the terminal's. */
class PtyPair {
	final String near, far;
	private final Process socat;

	PtyPair(String near, String far) throws Exception {
		this.near = near;
		this.far = far;
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + near, "pty,raw,echo=0,link=" + far)
				.inheritIO().start();
		for (int i = 0; i < 50 && !(new File(near).exists() && new File(far).exists()); i++)
			Thread.sleep(100);
	}

	/** The far end, with reads that wait up to timeout ms. */
	SerialPort openFar(int timeout) {
		SerialPort port = SerialPort.getCommPort(far);
		port.setComPortTimeouts(SerialPort.TIMEOUT_READ_BLOCKING, timeout, 0);
		port.openPort();
		return port;
	}

	void close() throws Exception {
		socat.destroy();
		socat.waitFor();
	}
}
