/*
 * Stand-in for the Java Communications API (javax.comm): the parallel side of an open port.
 */
package javax.comm;

import java.io.InputStream;
import java.io.OutputStream;

public interface ParallelPort
{
	InputStream getInputStream();

	OutputStream getOutputStream();

	void close();

	int setMode(int mode) throws UnsupportedCommOperationException;
}
