/*
 * Drives a payment terminal over a serial line through a SetefiCATDataLinkLayer and exposes it as
 * a JavaPOS CAT service. Each exchange writes a frame taken from SetefiCATDataLinkConstants, which
 * dataPrepareMessagge fills in where a message type is given. It then reads a reply and compares
 * it with the getMsg410 frame, setting statusCode to "01" on a match and "05" otherwise.
 * setDeviceEnabled sends message 41, directIO command 1 sends the amount in message 48, and
 * getApprovalCode polls for the result and answers it. The result fields it stores are read back
 * through the getters, and most other JavaPOS members return fixed values.
 */
package com.dalnoren.jpos;

import com.dalnoren.compatib.ByteBuffer;
import com.dalnoren.utils.Utilities;

import jpos.JposConst;
import jpos.JposException;
import jpos.services.CATService18;

public class SetefiCATcontrol extends DeviceServiceCAT implements CATService18, JposConst{

	/**
	 * Result fields written by the exchange methods and read by the getters; statusCode holds "01"
	 * or "05", and only getApprovalCode can also set "02", "03", "04" or leave it null.
	 */
	String statusCode=null;
	String panCode=null;
	String CCType=null;
	String amount=null;
	String currencyCode=null;
	
	public  CommSerialFactory  serialFactory = null;
	public  CommSerialDriver  serialDevice = null;
	/**
	 * Every method that uses this array assigns it first, so nothing in it carries over from one
	 * call to the next.
	 */
	private byte[] buffer= new byte[100];
	
	/**
	 * The link layer needs setCommDevice before it can read or write; setDeviceEnabled, directIO
	 * command 1 and getCheckHealthText call it, while getApprovalCode and getClaimed rely on an
	 * earlier call.
	 */
	SetefiCATDataLinkLayer LinkLayer = new SetefiCATDataLinkLayer();
	
	public void close() throws JposException 
	{ 
	    // A JposException from the superclass close is printed and not passed to the caller.
	    try { 
			super.close();
		} catch (JposException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Polls until a frame starts with STX and its status bytes 11-12 are neither "ON" nor "SS".
	 * Success needs 'E' at 10 and status "00"; it then takes the PAN from 13-31 and the card type
	 * from 32. Other codes map 94→02, 95→05, 96/97→03, 98→04, 99→05, and any unlisted code leaves
	 * statusCode null. When no frame starting with STX came, statusCode is 05. Results come back
	 * through the getters, not the return value.
	 */
	public String getApprovalCode() throws JposException {

		byte[] resultcode= new byte[2];
		byte[] pan= new byte[19];
		byte[] CC= new byte[1];
		
		
		ByteBuffer buffdummy=null;
		int i=0;

		String status=null;
		statusCode = null;
		panCode=null;
		CCType=null;
		currencyCode=null;

			// t counts unanswered passes: the loop breaks once t reaches 16 after a wait, so it
			// makes at most 17 reads of up to five retries each.
			int t=0;
			
			// poll the terminal until it reports a final result or the wait runs out
			while(true) {
				// The capacity of this frame decides how many bytes dataPDU_read tries to collect.
				buffer= SetefiCATDataLinkConstants.getMsg49();
				buffdummy = ByteBuffer.wrap(buffer);
				buffdummy.clear();
				LinkLayer.dataPDU_read(buffdummy,buffdummy.capacity(),5);
				
				resultcode[0]=buffdummy.get(11);
				resultcode[1]=buffdummy.get(12);	
				
				// Because of the short-circuit &&, status is assigned only in passes whose byte 0
				// is STX. If the last such frame said "ON" or "SS", status stays non-null and the
				// unlisted-code path leaves statusCode null.
				if((buffdummy.get(0)==SetefiCATDataLinkConstants.STX)&&((status =  new String(resultcode)).compareTo("ON")!=0)&&(status.compareTo("SS")!=0))
					break;
				Utilities.wait(1);
				if(t>15) break;
				t++;
				}
			
			
			if (status == null) statusCode = new String("05");
			else if ((buffdummy.get(10)=='E')&&((status.compareTo("00"))==0)) {
				currencyCode = "EUR";
				for(i=0;i<pan.length;i++)
					pan[i] = buffdummy.get(13+i);
				panCode=new String(pan);
				// CC holds one byte, so this copies byte 32 once.
				for(i=0;i<CC.length;i++)
					CC[i] = buffdummy.get(32);
				CCType=new String(CC);
				statusCode=new String("01");
				}
			else {
				currencyCode = "EUR";
				panCode=null;
				CCType=null;
				if((status.compareTo("94"))==0) statusCode = new String("02");
				else {
					if ((status.compareTo("95"))==0) statusCode = new String("05");
					else {
						if ((status.compareTo("96"))==0) statusCode = new String("03");
						else {
							if ((status.compareTo("97"))==0) statusCode = new String("03");
							else {
								if ((status.compareTo("98"))==0) statusCode = new String("04");
								else {
									if ((status.compareTo("99"))==0) statusCode = new String("05");
								}
							}
						}
					}
				}
				}
			// The getMsg410 frame is written back after every outcome, including when no frame
			// arrived.
			buffer= SetefiCATDataLinkConstants.getMsg410();
			ByteBuffer buff_in = ByteBuffer.wrap(buffer);
			LinkLayer.dataPDU_write(buff_in,buffer.length,5);
			return null;
		}

	public String getCardCompanyID() throws JposException {
		// Holds the 19 bytes taken from offsets 13 to 31 after an approved result, and null
		// otherwise.
		return panCode;
	}

	public String getCenterResultCode() throws JposException {
		return statusCode;
	}

	/**
	 * amount is null until directIO command 1 runs, which gives "EUR-null"; after an input of
	 * "12.5" it gives "EUR-00012,50".
	 */
	public String getPaymentDetail() throws JposException {
		StringBuffer sb = new StringBuffer("EUR").append("-");
		sb.append(amount);
		return sb.toString();
	}

	public int getPaymentMedia() throws JposException {
		// CCType is the single byte at offset 32 from an approved result; while it is null,
		// Integer.parseInt throws NumberFormatException.
		return Integer.parseInt(CCType);	
	}

	public boolean getCapAdditionalSecurityInformation() throws JposException {
		return false;
	}

	public boolean getCapAuthorizeCompletion() throws JposException {
		return false;
	}

	public boolean getCapAuthorizePreSales() throws JposException {
		return false;
	}

	public boolean getCapAuthorizeRefund() throws JposException {
		return false;
	}

	public boolean getCapAuthorizeVoid() throws JposException {
		return false;
	}

	public boolean getCapAuthorizeVoidPreSales() throws JposException {
		return false;
	}

	public boolean getCapCenterResultCode() throws JposException {
		return false;
	}

	public boolean getCapCheckCard() throws JposException {
		return false;
	}

	public int getCapDailyLog() throws JposException {
		return 0;
	}

	public boolean getCapInstallments() throws JposException {
		return false;
	}

	public boolean getCapPaymentDetail() throws JposException {
		return false;
	}

	public int getCapPowerReporting() throws JposException {
		return 0;
	}

	public boolean getCapTaxOthers() throws JposException {
		return false;
	}

	public boolean getCapTransactionNumber() throws JposException {
		return false;
	}

	public boolean getCapTrainingMode() throws JposException {
		return false;
	}

	public String getAccountNumber() throws JposException {
		return null;
	}

	public String getAdditionalSecurityInformation() throws JposException {
		return null;
	}

	public void setAdditionalSecurityInformation(String information)
			throws JposException {
	}

	public boolean getCapStatisticsReporting() throws JposException {
		return false;
	}

	public void setPaymentMedia(int paymentMedia) throws JposException {
	}

	public boolean getAsyncMode() throws JposException {
		return false;
	}

	public void setAsyncMode(boolean asyncMode) throws JposException {	
	}

	public int getPowerNotify() throws JposException {
		return 0;
	}

	public void setPowerNotify(int powerNotify) throws JposException {
	}

	public int getPowerState() throws JposException {
		return 0;
	}

	public int getSequenceNumber() throws JposException {
		return 0;
	}

	public String getSlipNumber() throws JposException {
		return null;
	}

	public boolean getTrainingMode() throws JposException {
		return false;
	}

	public void setTrainingMode(boolean trainingMode) throws JposException {
	}

	public String getTransactionNumber() throws JposException {
		return null;
	}

	public String getTransactionType() throws JposException {
		return null;
	}

	public void accessDailyLog(int function, int index, int count)
			throws JposException {
	}

	public void authorizeCompletion(int timeout, long amount, long tax,
			int installments) throws JposException {
	}

	public void authorizePreSales(int timeout, long amount, long tax,
			int installments) throws JposException {
	}

	public void authorizeRefund(int timeout, long amount, long tax,
			int installments) throws JposException {
	}

	public void authorizeSales(int timeout, long amount, long tax,
			int installments) throws JposException {
	}

	public void authorizeVoid(int timeout, long amount, long tax,
			int installments) throws JposException {
	}

	public void authorizeVoidPreSales(int timeout, long amount, long tax,
			int installments) throws JposException {
	}

	public void checkCard(int timeout, int mode) throws JposException {
	}

	public void clearOutput() throws JposException {
	}

	/**
	 * Clears the result fields and attaches the superclass serial device. It then clears the stop
	 * flag and drains pending input before sending message 41, so stale bytes are not taken as the
	 * reply. It reads up to three reply bytes and compares them with getMsg410. The superclass is
	 * enabled whatever the reply was.
	 */
	public void setDeviceEnabled(boolean deviceEnabled) throws JposException {
		byte[] buff2= new byte[3];
		ByteBuffer buff_in;
		ByteBuffer buffdummy;

		statusCode = null;
		panCode = null;
		CCType= null;
		amount = null;
		currencyCode=null;
		
		LinkLayer.setCommDevice(this.getSerial());
		LinkLayer.setFlag_stop(false);
		
		LinkLayer.flush_Device();

		buffer=SetefiCATDataLinkConstants.getMsg41();
		buff_in = ByteBuffer.wrap(buffer);
		LinkLayer.dataPrepareMessagge(buff_in, 41);
		LinkLayer.dataPDU_write(buff_in,buffer.length,5);
		
		buffdummy=ByteBuffer.wrap(buff2);
		buffdummy.clear();
		LinkLayer.dataPDU_read(buffdummy, buffdummy.capacity(),5);

		ByteBuffer buffCmp = ByteBuffer.wrap(SetefiCATDataLinkConstants.getMsg410());
		if(buffdummy.compareTo(buffCmp)!=0)
			statusCode = new String("05");
		else statusCode = new String("01");
		super.setDeviceEnabled(deviceEnabled);
	}

	/**
	 * Command 1 formats object.toString() as the amount and sends message 48. Command 2 sets the
	 * stop flag, and other commands do nothing.
	 */
	public void directIO(int command, int[] args, Object object)
			throws JposException {

		byte[] dummy= new byte[8];
		byte[] buff2= new byte[3];
		ByteBuffer buff_in;
		ByteBuffer buffdummy;

		if(command==1) {
			String amount_buffer;
			LinkLayer.setCommDevice(this.getSerial());
			buffer=SetefiCATDataLinkConstants.getMsg48();
			buff_in = ByteBuffer.wrap(buffer);
			amount_buffer = object.toString();
			int n_comma=0;
			int i, x;
			// Counts the characters to the right of the last '.'; without a '.' the count equals
			// the whole length, so "12.5" gives 1 and "12" gives 2.
			for(i=amount_buffer.length()-1,x=7;(i>=0)&&(amount_buffer.charAt(i)!='.');i--,n_comma++);
			// Builds an 8-byte right-aligned amount with ',' as separator and '0' padding. One '0'
			// is added on the right when there is a '.' and fewer than two decimals: "12.5" gives
			// "00012,50", "12" gives "00000012" and "5" gives "00000005". Input needing more than
			// 8 bytes throws ArrayIndexOutOfBoundsException.
			for(i=amount_buffer.length()-1,x=7;(i>=0);i--) {				
				if((n_comma<2)&&(n_comma<amount_buffer.length())&&(x==7)) dummy[x--]=(byte)'0';
				if(amount_buffer.charAt(i)!='.') dummy[x]=(byte)amount_buffer.charAt(i);
				else {
					dummy[x]=(byte)',';					
					}
				x--;
			}	
			for(i=x;i>=0;i--) dummy[i]=(byte)'0';
			amount_buffer = new String(dummy);

			amount = amount_buffer;
			// The link layer reads this value through getAmount when it builds message 48, and the
			// same text is kept in amount for getPaymentDetail.
			LinkLayer.setAmount(amount_buffer);
			LinkLayer.dataPrepareMessagge(buff_in, 48);
			LinkLayer.dataPDU_write(buff_in,buff_in.capacity(),5);
			
			buffer=SetefiCATDataLinkConstants.getMsg410();
			buffdummy=ByteBuffer.wrap(buff2);

			buffdummy.clear();
			// The reply check works as in setDeviceEnabled: three bytes are compared with
			// getMsg410.
			LinkLayer.dataPDU_read(buffdummy, buffdummy.capacity(),5);
			ByteBuffer buffCmp = ByteBuffer.wrap(SetefiCATDataLinkConstants.getMsg410());
			if(buffdummy.compareTo(buffCmp)!=0) {
				statusCode = new String("05");
			}
			else statusCode = new String("01");
			return;
		}
		if(command==2) 
		{
			// Only setDeviceEnabled clears this flag again. Until then, every dataPDU_read flushes
			// the port and returns 0 as soon as it checks the flag.
			LinkLayer.setFlag_stop(true);
			
		}
	}

	/**
	 * The superclass text is discarded. Message 412 is sent, and the reply is sized by
	 * getMsg410null and compared with getMsg410 to set "01" or "05". A second frame sized by
	 * getMsg413 is then read and ignored.
	 */
	public String getCheckHealthText() throws JposException {
		super.getCheckHealthText();
		ByteBuffer buffdummyread;

		LinkLayer.setCommDevice(this.getSerial());
		
		buffer=SetefiCATDataLinkConstants.getMsg412();
		ByteBuffer buff = ByteBuffer.wrap(buffer);
		LinkLayer.dataPrepareMessagge(buff, 412);
		LinkLayer.dataPDU_write(buff,buffer.length,5);
		
		buffdummyread=ByteBuffer.wrap(SetefiCATDataLinkConstants.getMsg410null());
		LinkLayer.dataPDU_read(buffdummyread, buffdummyread.capacity(),5);

		ByteBuffer buff2 = ByteBuffer.wrap(SetefiCATDataLinkConstants.getMsg410());
		if(buff2.compareTo(buffdummyread)!=0)
			statusCode = new String("05");
		else statusCode = new String("01");

		buffdummyread=ByteBuffer.wrap(SetefiCATDataLinkConstants.getMsg413());
		LinkLayer.dataPDU_read(buffdummyread, buffdummyread.capacity(),5);
		
		return statusCode;
	}

	public void resetStatistics(String statisticsBuffer) throws JposException {
	}

	public void retrieveStatistics(String[] statisticsBuffer)
			throws JposException {
	}

	public boolean getCapUpdateStatistics() throws JposException {
		return false;
	}

	public int getDeviceServiceVersion() throws JposException {
		return 999999999;
	}

	public void updateStatistics(String statisticsBuffer) throws JposException {
	}

	public String getDailyLog() throws JposException {
		return null;
	}

	public int getPaymentCondition() throws JposException {
		return 0;
	}

	public boolean getClaimed() throws JposException {
		ByteBuffer buff_in;
		ByteBuffer buffdummy;

		buffer=SetefiCATDataLinkConstants.getMsg47();
		buffdummy=ByteBuffer.wrap(buffer);
		buffdummy.clear();
		// Up to 50 retries; the read lands directly in buffer because buffdummy wraps it.
		LinkLayer.dataPDU_read(buffdummy, buffdummy.capacity(), 50);	
		
		// STX at 0, 'I' at 10 and ETX at 11 is the layout dataPrepareMessagge builds for type 47.
		// A frame that fails this check gets no reply and the method returns false.
		if((buffer[0]!=SetefiCATDataLinkConstants.STX)||(buffer[10]!='I')||(buffer[11]!=SetefiCATDataLinkConstants.ETX)) {
			statusCode = new String("05");
			return false;
		}
		else statusCode = new String("01");

		buffer= SetefiCATDataLinkConstants.getMsg410();
		buff_in = ByteBuffer.wrap(buffer);
		LinkLayer.dataPDU_write(buff_in,buffer.length,5);
		Utilities.wait(1);
		// After answering with getMsg410 and waiting, any further pending input is drained.
		LinkLayer.flush_Device();

		return true;
		}

	public int getState() {
		// Maps "01" to 0 and any other code to -1; while statusCode is null, compareTo throws
		// NullPointerException.
		if(statusCode.compareTo("01")==0)
			return 0;
		else if (statusCode.compareTo("05")==0)
			return -1;
		else return -1;
	}

}
