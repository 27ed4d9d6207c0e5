/*
 * Holds the byte values and field lengths used to frame Setefi exchanges with the POS, plus static
 * message slots. Most getMsgN methods return a new zero-filled array of a fixed size on every
 * call, giving callers an independent buffer of the length that message needs. getMsg410,
 * getMsg411 and getMsgdebug instead return the shared static array itself, so their setters change
 * what every later caller receives. All state is static and shared across the program.
 */
package com.dalnoren.jpos;

/**
 * Costanti per la comunicazione con il Pos tramite <code>javax.comm</code>
 * con protocollo Setefi. 
 * Contiene inoltre metodi per impostare i messaggi relativi ai 
 * comandi/risposte Setefi.
 */
public class SetefiCATDataLinkConstants 
{   
    // costanti di servizio di setefi
    static final byte ACK=6;
    /**
     * STX, ETX, ACK, NAK, CAN and ESC carry the ASCII control codes of the same names.
     */
    static final byte STX=2;
    static final byte ETX=3;
    static final byte CAN=24;
    static final byte NAK=21;
    static final byte ESC=27;
    static final byte LRC=122;
    
   
    /**
     * Field lengths; all are 1 except DATAH2LEN, which is 2.
     */
    static final int DATAH1LEN = 1;
    static final int DATAH2LEN = 2;
    static final int DATAH3LEN = 1;
    static final int DATAT1LEN = 1;
    static final int DATAT2LEN = 1;
    
    //Messaggi di comunicazione Setefi

    private static byte[] msg41 = null;
    private static byte[] msg42 = null;
    private static byte[] msg43 = null;
    private static byte[] msg44 = null;
    private static byte[] msg441 = null;
    private static byte[] msg45 = null;
    private static byte[] msg46 = null;
    private static byte[] msg47 = null;
    private static byte[] msg48 = null;
    private static byte[] msg49 = null;
    /**
     * msg410 and msg411 start as three-byte arrays: ACK or NAK, then ETX, then a fixed last byte
     * (LRC for ACK, 0x69 for NAK).
     */
    private static byte[] msg410 = new byte[]{ACK,ETX,LRC};
    private static byte[] msg410null = null;
    private static byte[] msg411 = new byte[]{NAK,ETX,0x69};
    private static byte[] msg411null = null;
    private static byte[] msg412 = null;
    private static byte[] msg413 = null;
    private static byte[] msg414 = null;
    /**
     * A 200-byte zero-filled buffer returned by reference, so bytes written by one caller are seen
     * by all.
     */
    private static byte[] msgdebug = new byte[200];

    /**
     * A new 22-byte zeroed array each call, so filling it affects no other caller.
     */
    public static byte[] getMsg41(){
        return new byte[22];
    }

    /**
     * Returns the shared array itself; changing its bytes changes the reply every later caller
     * receives.
     */
    public static byte[] getMsg410(){
        return msg410;
    }

    public static byte[] getMsg411(){
        return msg411;
    }

    public static byte[] getMsg412(){
        return new byte[13];
    }

    public static byte[] getMsg413(){
        return new byte[26];
    }

    public static byte[] getMsg414(){
        return new byte[13];
    }

    //dimensione di msg 42
    public static byte[] getMsg42(){
        return new byte[15];
    }

    public static byte[] getMsg43(){
        return new byte[13];
    }

    public static byte[] getMsg44(){
        return new byte[13];
    }

    public static byte[] getMsg441(){
        return new byte[16];
    }

    public static byte[] getMsg45(){
        return new byte[13];
    }

    public static byte[] getMsg46(){
        return new byte[23];
    }

    public static byte[] getMsg47(){
        return new byte[13];
    }

    public static byte[] getMsg48(){
        return new byte[31];
    }

    public static byte[] getMsg49(){
        return new byte[36];
    }

    public static void setMsg41(byte[] maux){
        msg41=maux;
    }

    /**
     * Replaces the array that getMsg410 returns from then on.
     */
    public static void setMsg410(byte[] maux){
        msg410=maux;
    }

    public static void setMsg411(byte[] maux){
        msg411=maux;
    }
    
    public static void setMsg412(byte[] maux){
        msg412=maux;
    }

    public static void setMsg413(byte[] maux){
        msg413=maux;
    }

    public static void setMsg414(byte[] maux){
        msg414=maux;
    }

    public static void setMsg42(byte[] maux){
        msg42=maux;
    }

    public static void setMsg43(byte[] maux){
        msg43=maux;
    }
    
    public static void setMsg44(byte[] maux){
        msg44=maux;
    }

    public static void setMsg441(byte[] maux){
        msg441=maux;
    }

    public static void setMsg45(byte[] maux){
        msg45=maux;
    }
            
    public static void setMsg46(byte[] maux){
        msg46=maux;
    }

    public static void setMsg47(byte[] maux){
        msg47=maux;
    }

    public static void setMsg48(byte[] maux){
        msg48=maux;
    }

    public static void setMsg49(byte[] maux){
        msg49=maux;
    }
    
    
    /**
     * Same length as msg410 but a fresh zero-filled array each call.
     */
    public static byte[] getMsg410null(){
        return new byte[3];
    }
    
    public static void setMsg410null(byte [] maux) {
        msg410null=maux;
    }
    
    public static byte[] getMsg411null(){
        return new byte[3];
    }
    
    public static void setMsg411null(byte [] maux) {
        msg411null=maux;
    }
    
    public static byte[] getMsgdebug() {
        return SetefiCATDataLinkConstants.msgdebug;
    }
    
    /**
     * Replaces the shared buffer; passing null makes getMsgdebug return null.
     */
    public static void setMsgdebug(byte []msgdebug) {
        SetefiCATDataLinkConstants.msgdebug=msgdebug;
            
    }
    


}
