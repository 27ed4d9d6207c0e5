/*
 * Stand-in for the card payment terminal, which is a device and not here. It opens the far end of
 * a socat pseudo-terminal pair and answers the frames that SetefiCATDataLinkLayer builds:
 * 'P' (enable) and 's' (status) at once, 'I' (a sale) with the card read, then the outcome.
 *
 *   java standin.PaymentTerminalStandIn DEVICE LIMIT PAN CARDTYPE REFUSAL
 *
 * A sale up to LIMIT (such as 100.00) is approved with status "00", the 19-digit PAN and the
 * one-digit CARDTYPE; a larger one is refused with the status REFUSAL (such as "94").
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Arrays;

import com.fazecast.jSerialComm.SerialPort;

public class PaymentTerminalStandIn
{
	static final byte STX = 2, ETX = 3, ACK = 6, NAK = 21;

	private static SerialPort port;

	public static void main(String[] args) throws Exception
	{
		port = SerialPort.getCommPort(args[0]);
		port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 100, 0);
		if (!port.openPort())
			throw new IOException("Cannot open " + args[0]);
		BigDecimal limit = new BigDecimal(args[1]);
		try
		{
			while (true)
			{
				byte[] frame = readFrame(Long.MAX_VALUE / 2);
				if (frame[frame.length - 1] != checksum(frame, frame.length - 1))
					send(control(NAK));
				else if (frame[0] == STX && frame[10] == 'P')
					send(control(ACK));
				else if (frame[0] == STX && frame[10] == 's')
				{
					send(control(ACK));
					send(frame('s', "", 26));
				}
				else if (frame[0] == STX && frame[10] == 'I')
				{
					send(control(ACK));
					BigDecimal amount = new BigDecimal(new String(frame, 11, 8, "US-ASCII").replace(',', '.'));
					sale(amount.compareTo(limit) <= 0 ? "00" + args[2] + args[3] : args[4]);
				}
			}
		} catch (IOException closed)
		{
			port.closePort();
		}
	}

	/** The card is read; once that is acknowledged, the outcome is sent until it is acknowledged. */
	private static void sale(String outcome) throws Exception
	{
		Thread.sleep(1000);
		send(frame('I', "", 13));
		if (!acknowledged(60000))
			return;
		Thread.sleep(2000);
		byte[] result = frame('E', outcome, 36);
		for (int i = 0; i < 20; i++)
		{
			send(result);
			if (acknowledged(3000))
				return;
		}
	}

	/** STX, '0' fields up to the type at 10, data from 11, ETX and the checksum at the end. */
	static byte[] frame(char type, String data, int length)
	{
		byte[] f = new byte[length];
		Arrays.fill(f, (byte) '0');
		f[0] = STX;
		f[10] = (byte) type;
		System.arraycopy(data.getBytes(), 0, f, 11, data.length());
		f[length - 2] = ETX;
		f[length - 1] = checksum(f, length - 1);
		return f;
	}

	static byte[] control(byte code)
	{
		byte[] f = { code, ETX, 0 };
		f[2] = checksum(f, 2);
		return f;
	}

	/** XOR of the first len bytes, seeded with 0x7f. */
	static byte checksum(byte[] f, int len)
	{
		byte sum = 0x7f;
		for (int i = 0; i < len; i++)
			sum ^= f[i];
		return sum;
	}

	private static void send(byte[] frame)
	{
		port.writeBytes(frame, frame.length);
	}

	private static boolean acknowledged(long timeout) throws IOException
	{
		byte[] frame;
		long end = System.currentTimeMillis() + timeout;
		while ((frame = readFrame(end - System.currentTimeMillis())) != null)
			if (frame[0] == ACK)
				return true;
		return false;
	}

	/**
	 * A frame from its STX, ACK or NAK to the checksum after its ETX, or null when the timeout
	 * passes first; an IOException once the pair is gone.
	 */
	private static byte[] readFrame(long timeout) throws IOException
	{
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		byte[] b = new byte[1];
		boolean etx = false;
		long end = System.currentTimeMillis() + timeout;
		while (System.currentTimeMillis() < end)
		{
			int n = port.readBytes(b, 1);
			if (n < 0)
				throw new IOException("Port closed");
			if (n == 0 || (frame.size() == 0 && b[0] != STX && b[0] != ACK && b[0] != NAK))
				continue;
			frame.write(b[0]);
			if (etx)
				return frame.toByteArray();
			etx = b[0] == ETX;
		}
		return null;
	}
}
