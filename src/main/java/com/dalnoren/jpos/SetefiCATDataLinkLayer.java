package com.dalnoren.jpos;

import com.dalnoren.compatib.ByteBuffer;
import com.dalnoren.utils.Utilities;

import java.io.IOException;

/**
 * Builds the framed terminal messages and moves raw bytes over the serial driver; setCommDevice
 * must be called before any read or write.
 */
public class SetefiCATDataLinkLayer {
	
	static final int BUFFER_LEN=256;
	final static int DLRETRY=3;
	boolean flag_stop=false;
	
	private static byte[] _buffer_in = new byte[SetefiCATDataLinkLayer.BUFFER_LEN];
	private static byte[] _buffer_out = new byte[SetefiCATDataLinkLayer.BUFFER_LEN];
	static ByteBuffer buffer_in = ByteBuffer.wrap(_buffer_in);
	static ByteBuffer buffer_out = ByteBuffer.wrap(_buffer_out);
	protected CommSerialFactory  serialFactory = null;
	private CommSerialDriver serial;

	/**
	 * Holds the last byte from code_read(int); it is reset to 0 on every call, so an empty read
	 * leaves 0 here rather than the previous byte.
	 */
	byte[] bufread = new byte[1];
	String amount = new String();

	 /**
     * Set the serial device in dataLink layer class
     */
	public void setCommDevice(CommSerialDriver device){
		this.serial = device;
	}

	 /**
     * Function that reads one character to the serial door
     */
	int code_read( int len) {
		// Returns the count the driver reports for this read; only the first byte is kept, in
		// bufread[0].
		bufread[0] = 0;
		byte[] dummy = serial.read(len);
		if(serial.getSizeActualRead()>0)
		bufread[0] = dummy[0];
		
		return (serial.getSizeActualRead());
		}
	
	 /**
     * Function that reads characters to the serial door
     */
	
	int code_read( ByteBuffer buffer, int len) {
		
		// len is not used; buffer must have room for whatever the driver returns.
		byte[] read = serial.read();
		buffer.put(read,0, serial.getSizeActualRead());
		return (serial.getSizeActualRead() );
		}
	
	 /**
     * Function that write character to the serial door
     */
	int code_write( byte buffer, int len) {
		// Returns 1, or 0 when the write throws; the IOException is printed and not passed on.
		try {
			serial.write(buffer);
		} catch (IOException e) {
			e.printStackTrace();
			return (0);
		}	
		return (1);
		}
	
	 /**
     * Function that write characters to the serial door
     */
	int code_write( ByteBuffer buffer, int len) {
			// Returns len as given, not a count reported by the driver.
			serial.write(buffer, len);
			return (len);
		}

	
	 /**
     * Calculates the XOR checksum of the first bytes, seeded with 0x7f
     */
	byte cksum7f(ByteBuffer data, int start) {
	// XOR of bytes 0..start-1, with byte 0 first XORed with 0x7f. For example, bytes 0x02, 0x30
	// give 0x7f^0x02=0x7d, then 0x7d^0x30=0x4d. When start is 0 the result is 0.
	byte[] checksum = new byte[1];
	int i=0;
	checksum[0] = 0;
	for (i=0;i<start;i++) {				// XOR each byte into the checksum
		if (i==0) checksum[0] = (byte) (0x7f ^ data.get(i));	
		else checksum[0] ^= data.get(i);
		}
	return (checksum[0]);
	}
	
	

	 /**
     * Function that serialize a message
     */
	int dataPrepareMessagge(ByteBuffer frame,int msgType) {
		// Fields go in by absolute index from 1, after the STX at 0, with i counting field bytes.
		// A fixed ETX follows, then the checksum over every byte before it. An unknown msgType
		// leaves frame as it was, and the method always returns 0.
		byte [] buff = new byte [100];
		byte[] checksum = new byte[1];
		String cont = new String();
		int i=0;
		checksum[0]=0;

		switch(msgType) {
			case 41 : {
						frame.put(i, SetefiCATDataLinkConstants.STX);
						cont=new String("0000000");
						buff = dataPrepare(cont);
						for(int x=0;x<cont.length();x++) {
							frame.put(i+1,buff[x]);
							i++;
							}
						cont=new String("00");
						buff = dataPrepare(cont);
						for(int x=0;x<cont.length();x++) {
							frame.put(i+1,buff[x]);
							i++;
							}
						cont=new String("P");
						buff = dataPrepare(cont);
						for(int x=0;x<buff.length;x++) {
							frame.put(i+1,buff[x]);
							i++;
							}
						cont=new String("0000");
						buff = dataPrepare(cont);
						for(int x=0;x<buff.length;x++) {
							frame.put(i+1,buff[x]);
							i++;
							}
						cont=new String("0");
						buff = dataPrepare(cont);
						for(int x=0;x<buff.length;x++) {
							frame.put(i+1,buff[x]);
							i++;
							}
						cont=new String("2");
						buff = dataPrepare(cont);
						for(int x=0;x<buff.length;x++) {
							frame.put(i+1,buff[x]);
							i++;
							}
						cont=new String("000");
						buff = dataPrepare(cont);
						for(int x=0;x<buff.length;x++) {
							frame.put(i+1,buff[x]);
							i++;
							}

						// Fields fill 1-19 (7+2+1+4+1+1+3), so the ETX at 20 follows the last
						// field directly and the checksum over 0-20 goes to 21.
						frame.put(20, SetefiCATDataLinkConstants.ETX);
						checksum[0] = cksum7f(frame,21);
						frame.put(21,checksum[0]);
						break;
						}
						
						
			case 48 : {
						frame.put(0, SetefiCATDataLinkConstants.STX);
						cont=new String("0000000");
						buff = dataPrepare(cont);
						for(int x=0;x<cont.length();x++) {
							frame.put(i+1, buff[x]);
							i++;
							}
						cont=new String("00");
						buff = dataPrepare(cont);
						for(int x=0;x<cont.length();x++) {
							frame.put(i+1, buff[x]);
							i++;
							}
						cont=new String("I");
						buff = dataPrepare(cont);
						for(int x=0;x<buff.length;x++) {
							frame.put(i+1, buff[x]);
							i++;
							}					

						// The amount must be exactly 8 bytes. Fields then fill 1-28 (7+2+1+8+1+9),
						// meeting the fixed ETX at 29.
						cont=this.getAmount();
						buff = dataPrepare(cont);
						for(int x=0;x<buff.length;x++) {
							frame.put(i+1, buff[x]);
							i++;
							}
						
						cont=new String("0");
						buff = dataPrepare(cont);
						for(int x=0;x<buff.length;x++) {
							frame.put(i+1, buff[x]);
							i++;
							}
						cont=new String("000000000");
						buff = dataPrepare(cont);
						for(int x=0;x<buff.length;x++) {
							frame.put(i+1, buff[x]);
							i++;
							}

						frame.put(29, SetefiCATDataLinkConstants.ETX);
						checksum[0] = cksum7f(frame,30);
						frame.put(30, checksum[0]);
						break;
						}
			case 412 : {
						frame.put(0, SetefiCATDataLinkConstants.STX);
						cont=new String("0000000");
						buff = dataPrepare(cont);
						for(int x=0;x<cont.length();x++) {
							frame.put(i+1, buff[x]);
							i++;
							}
						cont=new String("00");
						buff = dataPrepare(cont);
						for(int x=0;x<cont.length();x++) {
							frame.put(i+1, buff[x]);
							i++;
							}
						cont=new String("s");
						buff = dataPrepare(cont);
						for(int x=0;x<cont.length();x++) {
							frame.put(i+1, buff[x]);
							i++;
							}

						// Fields fill 1-10, so the ETX sits at 11 and the checksum at 12.
						frame.put(11, SetefiCATDataLinkConstants.ETX);
						checksum[0] = cksum7f(frame,12);
						frame.put(12, checksum[0]);
						break;
						}
			case 47 : {
						frame.put(0, SetefiCATDataLinkConstants.STX);
						cont=new String("0000000");
						buff = dataPrepare(cont);
						for(int x=0;x<cont.length();x++) {
							frame.put(i+1, buff[x]);
							i++;
							}
						cont=new String("15");
						buff = dataPrepare(cont);
						for(int x=0;x<cont.length();x++) {
							frame.put(i+1, buff[x]);
							i++;
							}
						cont=new String("I");
						buff = dataPrepare(cont);
						for(int x=0;x<cont.length();x++) {
							frame.put(i+1, buff[x]);
							i++;
							}

						// Fields fill 1-10, so the ETX sits at 11 and the checksum at 12.
						frame.put(11, SetefiCATDataLinkConstants.ETX);
						checksum[0] = cksum7f(frame,12);
						frame.put(12, checksum[0]);
						break;
						}

			}
		return(0);
		}

	 /**
     * Function that prepare data into a string
     */
	byte[] dataPrepare(String text) {
		
		// Bytes are in the platform default charset.
	return(text.getBytes());
		}

	 /**
     * Function that flush the serial device reading the buffer
     */
	int flush_Device() {
		// Discards input one byte at a time until a read returns nothing, and returns how many
		// bytes were dropped.
		int i=0;
		while(code_read(1)>0) i++;
		
			return(i);
		}


	/**
    * Function that receive data from serial device
    * @params :   ByteBuffer dataPDU It stores the read data,
	* 			  int datalen It indicates the amount of data to read ,
	*			  int ntry It indicates the amount of time to reattempt reading after an error
    * @return Returns the bytes read
    * 
    */
	int dataPDU_read(ByteBuffer dataPDU, int datalen, int ntry)  {
		// Bytes before the first STX or ACK are dropped; after that each byte is stored at its
		// index. Returns fewer than datalen when a NAK ends the read, the wait runs out or the
		// stop flag is set.
		int nread=0, i=0;
		int retry=ntry;
		do {
			// Checked before every byte; a stop drains pending input and returns 0 even if bytes
			// are already in dataPDU.
			if(this.isFlag_stop()) {
				flush_Device();
				return(0);
				}
			if(code_read(1)>0) {		
				if(nread==0) {		
					// a frame starts with STX or ACK
					if((bufread[0]==SetefiCATDataLinkConstants.STX) || (bufread[0]==SetefiCATDataLinkConstants.ACK)) {
						dataPDU.put(nread, bufread[0]);
						retry=ntry;
						nread++;
					}
				}
				else {		
					dataPDU.put(nread, bufread[0]);
					retry=ntry;
					nread++;
				}
			}
			else {					
				// i is never reset by arriving bytes, so it counts all empty reads in this call.
				// With ntry 5, the seventh empty read sets NAK.
				if(i>ntry) {
					// timed out: mark as NAK
					bufread[0]=SetefiCATDataLinkConstants.NAK;
				}	
				Utilities.wait(1);
				i++;
			}
			// A NAK, whether received or set by the timeout above, ends the read early.
			if((nread<datalen)&&(bufread[0]==SetefiCATDataLinkConstants.NAK)&&(retry--!=0))
				break;	
		}	while(nread<datalen);
		
	return(nread);
	}

	 /**
     * Function that send data to serial device
	* @params :   ByteBuffer dataPDU It stores the data to send,
	* 			  int datalen It indicates the amount of data to send ,
	*			  int ntry unused
	*	
	*	@return Returns the bytes send
    * 
    */
	int dataPDU_write(ByteBuffer dataPDU, int datalen, int ntry) {
		// ntry is not used.
		return(code_write(dataPDU, datalen));
	}
	
	public String getAmount() {
		return amount;
	}

	public void setAmount(String value) {
		this.amount = value;
	}
	
	public boolean isFlag_stop() {
		return flag_stop;
	}

	public void setFlag_stop(boolean stop) {
		this.flag_stop = stop;
	}
	
	


}
