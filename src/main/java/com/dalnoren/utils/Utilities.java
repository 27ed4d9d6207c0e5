package com.dalnoren.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Static helpers only; the class is never instantiated.
 */
public abstract class Utilities {

	public static final String LESS_THAN_ENTITY = "&lt;";
	public static final String GREATER_THAN_ENTITY = "&gt;";
	public static final String AMPERSAND_ENTITY = "&amp;";
	public static final String APOSTROPHE_ENTITY = "&apos;";
	public static final String QUOTE_ENTITY = "&quot;";
	
	public static final int FORMAT_SHORT = 1;	
	public static final int FORMAT_MEDIUM = 2;
	public static final int FORMAT_LONG = 3;
	

    /**
     * Aggiunge una stringa a un array di stringhe, se questo è nullo, lo
     * crea prima.
     * @param arr String[]
     * @param fld String
     * @return String[]
     */
    public static String[] add(String[] arr, String fld) {

        String[] ret = null;

        // controllo se l'array è definito
        if (arr != null) {
            // The input array is left untouched; a null arr counts as empty. add({"a"},"b") gives
            // {"a","b"}.
            ret = new String[arr.length + 1];
            for (int i = 0; i < arr.length; i++)
                ret[i] = arr[i];
            ret[arr.length] = fld;

            return ret;

        } else { // devo instanziarlo ex-novo
            ret = new String[1];
            ret[0] = fld;

            return ret;
        }
    }
 
	
	/**
	 * Permette di controllare se una data, scritta come una stringa,
	 * è nel formato ddMMyyyy.
	 * @param date String
	 * @return boolean
	 */
	public static boolean checkStringDate (String date) {
		// The cast relies on getInstance returning a SimpleDateFormat. Non-lenient parsing rejects
		// out-of-range fields such as day 32. A null date is not caught.
		DateFormat dateParser = DateFormat.getInstance();
		((SimpleDateFormat)dateParser).applyPattern("ddMMyyyyy");		
		dateParser.setLenient(false);
        
		try {
			dateParser.parseObject(date);
			
		} catch (ParseException e) {
			return false;
		}
		
		return true;
	}
    
	/**
	 * Formatta un double usando la locale passata.
	 * @return String formattata
	 */
	public static String format(double num, Locale locale) {
	    java.text.NumberFormat nf = NumberFormat.getInstance(locale);
	    
	    nf.setGroupingUsed(true);
	    
		// The cast truncates before the modulo. 2500.75 counts as 2500, so it prints as "2.5k" in
		// an English locale, while 250 gives "250.00" and 0 gives "0.0k".
		if ( (int) num % 100 == 0) {
		    num = num / 1000;
		    nf.setMinimumFractionDigits(1);
		    nf.setMaximumFractionDigits(1);
		    
		    return nf.format(num) + "k";
        } else {
		    nf.setMinimumFractionDigits(2);
		    nf.setMaximumFractionDigits(2);
            
		    return nf.format(num);		    
		}	
	}
	
	/**
	 * Formatta un double (senza decimali) usando la locale passata.
	 * @return String formattata
	 */
	public static String formatNoDecimal(double num, Locale locale) {
		NumberFormat nf = NumberFormat.getInstance(locale);
		nf.setMinimumFractionDigits(0);
		nf.setMaximumFractionDigits(0);
	    
		nf.setGroupingUsed(true);
	    	    
	    return nf.format(num);
	}
	
	/**
	 * Formatta un double in percentuale (no decimali) usando la locale passata.
	 * @return String formattata in percentuale
	 */
	public static String formatPercentage(double num, Locale locale) {
	    java.text.NumberFormat nf = NumberFormat.getPercentInstance(locale);
		// The percent format multiplies by 100: 0.256 gives "26%". With at most three integer
		// digits, values of 10 or more lose their leading digits.
		nf.setMaximumIntegerDigits(3);
		nf.setMinimumIntegerDigits(1);
		nf.setMinimumFractionDigits(0);
		nf.setMaximumFractionDigits(0);
	    
		nf.setGroupingUsed(true);
	    
		return nf.format(num);		    
	}	
	
	
	/**
	 * Restituisce il simbolo (come entità HTML) di una valuta,
	 * dato il suo codice; per codici sconosciuti restituisce il codice stesso.
	 * @param curr String
	 * @return String
	 */
	public static String getCurrencySymbol(String curr) {
		String ret = "";
		
		// ottengo l'equivalente simbolo in ascii extended (&)
		if (curr == null)
			ret = "";
		else if (curr.toUpperCase().equals("EUR"))
			ret = "&euro;";
		else if (curr.toUpperCase().equals("JPY"))
			ret = "&yen;";
		else if (curr.toUpperCase().equals("USD"))
			ret = "&#36;";
		else if (curr.toUpperCase().equals("GBP"))
			ret = "&pound;";
		else if (curr.toUpperCase().equals("ITL"))
			ret = "&pound;";
		else ret = curr;
		
		return ret;
	}
	
	/**
	 * Genera un oggetto <i>Date</i> partendo da una data numerica
	 * nel formato <i>YYYYMMDD</i>
	 * @param yyyymmdd
	 * @return java.util.Date
	 */
	public static Date getDate (int yyyymmdd) {
		Date d = null;
		
		// 0 means no date and returns null.
		if (yyyymmdd != 0) {
			Calendar c = Calendar.getInstance();
			// clear() zeroes the time fields, so the result is midnight rather than the current
			// time of day. The Calendar stays lenient, so day 32 rolls into the next month.
			c.clear();
	
			int remainder = yyyymmdd;
			int yyyy = remainder / 10000;
			
			remainder = remainder % 10000;
			// The middle two digits, less one, because Calendar months start at 0.
			int mm = (remainder / 100) - 1;
			
			remainder = remainder % 100;
			int dd = remainder;
			
			c.set(Calendar.YEAR, yyyy);
			c.set(Calendar.MONTH, mm);
			c.set(Calendar.DAY_OF_MONTH, dd);
			
			d = c.getTime();
		}
		
		
		return d;
	}
	
	/**
	 * Genera un oggetto <i>Date</i> partendo da una data numerica
	 * nel formato <i>YYYYMMDD</i> e da un orario numerico
	 * nel formato <i>HHMMSS</i> (int)
	 * @param yyyymmdd
	 * @param hhmmss
	 * @return java.util.Date
	 */
	public static Date getDate (int yyyymmdd, int hhmmss) {
		Date d = null;
		
		if (yyyymmdd != 0) {
			Calendar c = Calendar.getInstance();
			c.clear();
	
			int remainder = yyyymmdd;
			int yyyy = remainder / 10000;
			
			remainder = remainder % 10000;
			int mm = (remainder / 100) - 1;
			
			remainder = remainder % 100;
			int dd = remainder;
			
			c.set(Calendar.YEAR, yyyy);
			c.set(Calendar.MONTH, mm);
			c.set(Calendar.DAY_OF_MONTH, dd);
			
			
			// 0 means no time, leaving midnight.
			if (hhmmss != 0) {
				remainder = hhmmss;
				int hh = remainder / 10000;
				
				remainder = remainder % 10000;
				int mi = remainder / 100;
				
				remainder = remainder % 100;
				int ss = remainder;
				
				c.set(Calendar.HOUR_OF_DAY, hh);
				c.set(Calendar.MINUTE, mi);
				c.set(Calendar.SECOND, ss);
			}
				
			d = c.getTime();
		}
		
		
		return d;
	}		


	/**
	 * Restituisce una stringa che rappresenta l'orario di sistema,
     * nel formato
	 * <i><b>HHMMSS</b>_<b>MMMM</b></i> (millisecondi su quattro cifre)
	 * @return String
	 */
	public static String getHHMMSS() {
		String hhmmss = "";
		int hh = 0;
		int mm = 0;
		int ss = 0;
		int dc = 0;
		
		Calendar c = Calendar.getInstance();
		hh = c.get(Calendar.HOUR_OF_DAY);
		mm = c.get(Calendar.MINUTE);
		ss = c.get(Calendar.SECOND);
		dc = c.get(Calendar.MILLISECOND);
		
		// Every field has a fixed width: hour 9 gives "09", millisecond 7 gives "0007".
		hhmmss = 									       						   
			    strPadding(Integer.toString(hh),"00") +  
				strPadding(Integer.toString(mm),"00") +   
				strPadding(Integer.toString(ss),"00") +
				"_" +
				strPadding(Integer.toString(dc),"0000");
		
		return hhmmss;
	}
    
	/**
	 * Return MEDIUM date format
	 * (eg dd MMM yyyy)
	 * @param date
	 * @return java.lang.String
	 */
	public static String getMediumDate (Date date, Locale locale) {
		DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
		return df.format(date);		
	}
	
	/**
	 * Return a formatted string which is the date
	 * in the given format followed by the time in the given format.
	 * @param date
	 * @return java.lang.String
	 */
	public static String getDateTime (Date date, int dateFormat, int timeFormat, Locale locale) {
		DateFormat df = null;
		DateFormat dt = null;
		
		switch (dateFormat) {
		case FORMAT_SHORT:
			df = DateFormat.getDateInstance(DateFormat.SHORT, locale);
			break;	
		case FORMAT_MEDIUM:
			df = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
			break;
		case FORMAT_LONG:
			df = DateFormat.getDateInstance(DateFormat.LONG, locale);
			break;
		// Unknown codes fall back to MEDIUM for the date and SHORT for the time.
		default:
			df = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);		
		}
		
		switch (timeFormat) {
		case FORMAT_SHORT:
			dt = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
			break;	
		case FORMAT_MEDIUM:
			dt = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
			break;
		case FORMAT_LONG:
			dt = DateFormat.getTimeInstance(DateFormat.LONG, locale);
			break;
		default:
			dt = DateFormat.getTimeInstance(DateFormat.SHORT, locale);		
		}

		return df.format(date) + " " + dt.format(date);		
	}
	

	/**
	 * Restituisce un intero che rappresenta la data di sistema,
     * nel formato
	 * <i><b>YYYYMMDD</b></i>
	 * @return int
	 */
	public static int getNumericYYYYMMDD() {
		String yyyymmdd = "";
		int yyyy = 0;
		int mm = 0;
		int dd = 0;
		
		Calendar c = Calendar.getInstance();
		yyyy = c.get(Calendar.YEAR);
		mm = c.get(Calendar.MONTH) + 1; // i mesi partono da 0
		dd = c.get(Calendar.DAY_OF_MONTH);
		
		yyyymmdd = 									      					   
			    strPadding(Integer.toString(yyyy),"0000") +  
				strPadding(Integer.toString(mm),"00") +   
				strPadding(Integer.toString(dd),"00");
		
		// Eight digits always fit in an int.
		return Integer.parseInt(yyyymmdd);
	}	
	
	/**
	 * Return a string which rappresents current DateTime
	 * in the YYYYMMDDHHMMSS format.
	 * @return String
	 */
	public static String getNumericYYYYMMDDHHMMSS() {
		
		String yyyymmddhhminss = "";
		int yyyy = 0;
		int mm = 0;
		int dd = 0;
		int hh = 0;
		int min = 0;
		int ss = 0;
		
		Calendar c = Calendar.getInstance();
		yyyy = c.get(Calendar.YEAR);
		mm = c.get(Calendar.MONTH) + 1; // i mesi partono da 0
		dd = c.get(Calendar.DAY_OF_MONTH);
		hh = c.get(Calendar.HOUR_OF_DAY);
		min = c.get(Calendar.MINUTE);
		ss = c.get(Calendar.SECOND);
	
		yyyymmddhhminss = strPadding(Integer.toString(yyyy),"0000") +  
						  strPadding(Integer.toString(mm),"00") +
						  strPadding(Integer.toString(dd),"00") +
						  strPadding(Integer.toString(hh),"00") +
						  strPadding(Integer.toString(min),"00") +
						  strPadding(Integer.toString(ss),"00");
		
		return yyyymmddhhminss;
	}	
	
	
	/**
	 * Restituisce una stringa che rappresenta la data di sistema,
     * nel formato
	 * <i><b>YYYYMMDD</b></i>
	 * @return String
	 */
	public static String getYYYYMMDD() {
		String yyyymmdd = "";
		int yyyy = 0;
		int mm = 0;
		int dd = 0;
		
		Calendar c = Calendar.getInstance();
		yyyy = c.get(Calendar.YEAR);
		mm = c.get(Calendar.MONTH) + 1; // i mesi partono da 0
		dd = c.get(Calendar.DAY_OF_MONTH);
		
		yyyymmdd = 									      					   
			    strPadding(Integer.toString(yyyy),"0000") +  
				strPadding(Integer.toString(mm),"00") +   
				strPadding(Integer.toString(dd),"00");
		
		return yyyymmdd;
	}	
	
	/**
	 * Genera un numero intero che rappresenta una data partendo da un oggetto <i>Date</i> 
	 * nel formato <i>YYYYMMDD</i>
	 * @param date
	 * @return int
	 */
	public static int getYYYYMMDD (Date date) {
		int yyyymmdd = 0;
		int yyyy = 0;
		int mm = 0;
		int dd = 0;
		
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		yyyy = c.get(Calendar.YEAR);
		mm = c.get(Calendar.MONTH) + 1; // i mesi partono da 0
		dd = c.get(Calendar.DAY_OF_MONTH);
		
		yyyymmdd = yyyy * 10000 + mm * 100 + dd;
		
		
		return yyyymmdd;
	}			

    
	/**
	 * Genera una stringa che rappresenta una data partendo da un oggetto <i>Date</i> 
	 * nel formato <i>DDMMYYYY</i>.
	 * @return String
	 */
	public static String getDDMMYYYY (Date date) {
		int ddmmyyyy = 0;
		int yyyy = 0;
		int mm = 0;
		int dd = 0;
		
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		yyyy = c.get(Calendar.YEAR);
		mm = c.get(Calendar.MONTH) + 1; // i mesi partono da 0
		dd = c.get(Calendar.DAY_OF_MONTH);
		
		// A day below 10 makes a seven-digit number, for example day 5, month 3: 5*1000000 + 30000
		// + yyyy. Prepending "0" restores the DDMMYYYY width.
		ddmmyyyy = dd * 1000000 + mm * 10000 + yyyy;
		String ret = String.valueOf(ddmmyyyy);
        
		if (ret.length() != 8)
			ret = "0" + ret; // con giorni < 10 perdo lo 0 iniziale
		
		return ret;
	}	
    
	// busy-waits until the clock, in whole seconds, has grown by 'timeout'
	public static void wait(int timeout) {
		long deadline = 0;
		long now = 0;
		
		deadline = System.currentTimeMillis() / 1000;
		deadline += timeout;
		
		// now starts at 0, so the clock is read at least once, and a timeout of 0 or less returns
		// after that read.
		while (now < deadline) {
			now = System.currentTimeMillis() / 1000;
		}
	}
	
	
	/**
	 * Given a string 'sDate' in the DDMMYYYY format (not checked)
	 * it returns a simply formatted date, ready to print, following
     * given Locale, or "Not Valid" if it cannot be parsed.
	 * @param sDate
	 * @return java.lang.String
	 */
	public static String invertStringDate(String sDate, Locale locale) {
		int year;
		int month;
		int day;
		
		Calendar c;
		String ret = "Not Valid";
		
		DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
		
		try {
			// The year is the last four characters, the month characters 2-3 and the day
			// characters 0-1. Null, short or non-numeric input falls into the catch and returns
			// "Not Valid".
			year = Integer.parseInt(sDate.substring(sDate.length() - 4, sDate.length()));
			month = Integer.parseInt(sDate.substring(2,4));
			day = Integer.parseInt(sDate.substring(0,2));
			
			c = Calendar.getInstance();
			// Calendar is lenient here, so month 13 rolls into the next year.
			c.set(year, month - 1, day);
			
			ret = df.format(c.getTime());
		} catch (Throwable t) {
			// do nothing
		}
		
		return ret;
	}
	
	public static void main (String[] args) {
		
		char[] result = {'j', 'c', 'p', '.', 'o', 'r', 'g'}; 
		
		for (int i = 0; i < result.length; i++) {
			System.out.println(result[i]);			
		}
	}
	
 	/**
	 *
	 * Split a string in more sub-strings
	 * following a separator specified.
	 * The optional parameter 'trim' 
	 * if true, forces the trim() function on any
	 * returned element, representing a "cut" substring.<br>
	 * The parameter 'uprcase' if true forces the upperCase()
	 * function on all the elements to be returned.<br><br>
	 * Example:<br><br>
	 *
	 * 1) if str = String("0123456789") and sp = '2'<br>
	 *    then String[0] = "01" String[1] = "3456789"<br><br>
	 * 2) if str = String("0123456789") and sp = '5'<br>
	 *    then String[0] = "01234" String[1] = "6789"<br><br>
	 * 3) if str = String("0123456789") and sp = 'x'<br>
	 *    then String[0] = "0123456789"
	 *
	 * @param str String The string to be split
	 * @param sp The separator to be used to split the string
	 * @param trim if true forces the trimming of any string 
	 * element found (last remainder excluded)
	 * @param uppercase if true forces the function 
	 * toUpperCase() on any returned string element
	 * (last remainder excluded).
	 * @param def A string that will solely returned if str
	 * is null or empty
	 * @return The array of the strings splitted
	 */
	public static String[] split(String str, char sp, String def, boolean trim, 
						  boolean uppercase) {

		int id;
		String[] ret = null;
		String fld;

		if (str == null || str.length() == 0) {
			ret = new String[1];
			ret[0] = def;

			return ret;
		}			

		id = str.indexOf(sp);			

		// Consecutive separators give empty elements, and a trailing separator adds no empty last
		// element: "a,,b," gives {"a","","b"}. The final remainder is neither trimmed nor
		// upper-cased: " a , b " with trim gives {"a"," b "}.
		if (id == -1)
			// ho una sola cella
			if(str.length() > 0) { // non se è nulla
				ret = add(ret, str);
				
			}

		while (id >= 0) {
			fld = str.substring(0, id);

			if (id < str.length())
				str = str.substring(id + 1);
			else id = -1;

			if (trim) fld = fld.trim();
			if (uppercase) fld = fld.toUpperCase();

			ret = add(ret, fld);

			id = str.indexOf(sp);

			if (id == -1)
				if (str.length() > 0)
					ret = add(ret, str); // se è vuota non la setto nemmeno
		}

		return ret;
	}
	
	/**
	 * Applies external static padding to a given integer
	 * and returns the result.<br>
	 * Eg. Suppose I have as integer 2 and a pad (String)
	 * as {0000}, the result will be {0002}.
	 * @param ival Value to be padded
	 * @param pad String that describes the external padding
	 * @return java.lang.String
	 */
	public static String strPadding(int ival, String pad) {
		return strPadding(Integer.toString(ival), pad);
	}

	/**
	 * Applies external static padding to a given String
	 * and returns the result.<br>
	 * Eg. Suppose I have as value "2" and a pad (String)
	 * as {0000}, the result will be {0002}.
	 * @param val Value (String) to be padded
	 * @param pad String that describes the external padding
	 * @return java.lang.String
	 */
	public static String strPadding(String val, String pad) {
	
		String ret = "";
	
		if (val == null) return null;
		// val is copied right-aligned over pad: "2" over "0000" gives "0002". A val longer than
		// pad returns pad itself, so "12345" over "0000" gives "0000". A null pad throws
		// NullPointerException.
		if (val.length() < pad.length()) {
	
			char[] arr = pad.toCharArray();
			int j = pad.length() - 1;
			
			for (int i = 0; i < val.length(); i++) {
				arr[j] = 
					val.charAt(val.length() - 1 - i);
				j--;
			}				
			
			ret = String.copyValueOf(arr);
			return ret;
		}
		
		if (val.length() == pad.length())
			ret = val;
		else ret = pad;
	
		return ret;
	}


	/**
	 * Pads a string up to the length of 'pad', putting the value
	 * on the left or on the right of the padding characters.
	 * @param val
	 * @param pad
	 * @param left if true the value stays on the left
	 * @return java.lang.String
	 */
	public static String strPadding(String val, String pad, boolean left){
		
		String ret = val;
		
		// With left true, "ab" over "-----" gives "ab---", otherwise "---ab". A null argument or a
		// val already as long as pad is returned unchanged.
		if ((val != null) && (pad != null))
			if (val.length() < pad.length())
//				 if left do
				if (left)
					ret = val + pad.substring(val.length());
//				 else do
				else ret = 
					pad.substring(0, pad.length() - val.length()) + val;
		
		return ret;
	}
	
	/**
	 * Pads a string with blank spaces up to 'blankPads' characters,
	 * putting the value on the left or on the right.
	 * @param val
	 * @param blankPads
	 * @param left if true the value stays on the left
	 * @return java.lang.String
	 */
	public static String strPadding(String val, int blankPads, boolean left){
		
		String pad = null;
		
		// A negative blankPads leaves pad null, so val comes back unchanged.
		if (blankPads >= 0) {
			StringBuffer tmpPad = new StringBuffer();
			for (int i = 0; i < blankPads; i++)
				tmpPad.append(" ");
			pad = tmpPad.toString();
		}				
		
		return strPadding(val, pad, left);
	}	

    
	/**
	 * Replaces every backslash in the given filename with a slash.
	 * @param fn String
	 * @return String
	 */
	public static String trimFilename(String fn) {
        int i = 0;
                    
        // Repeats until no backslash is left: "a\b\c" gives "a/b/c". A null fn throws
        // NullPointerException.
        do {
            i = fn.indexOf("\\");
            if (i >= 0) {
                String pre = fn.substring(0, i);
                String past = "";
            
                if (i + 1 < fn.length())
                    past = fn.substring(i + 1);
           
                fn = pre + "/" + past;
            }   
        } while (i >= 0);
        
		return fn;
	}		
    
	/**
	 * Return a string of a size.
	 * @return java.lang.String
	 */
    public static String printSize(long size) {
        String ret = "0";
        String msr = "b";
        
        // Units are decimal (1000, not 1024), and integer division truncates: 1999 gives "1 kb",
        // 2500000 gives "2 Mb".
        if (size < 1000l) {
            msr = "b";
        }
        else 
            if (size >= 1000l && size < 1000000l) {
                msr = "kb";
                size /= 1000l;
            }
    
        if (size >= 1000000l) {
            msr = "Mb";
            size /= 1000000l;
        }
    
        ret = Long.toString(size) + " " + msr;
	
		return ret;
    }	

	/**
	 * Return a string of a date
	 * @return java.lang.String
	 */	
	public static String printDate(long tm) {
		String ret = "";	
	
		Calendar date = Calendar.getInstance();
		date.setTime(new Date(tm));
			
		// Output is "dd-MM-yyyy HH:mm" in the default time zone.
		ret = 
			strPadding(date.get(Calendar.DAY_OF_MONTH), "00") + "-"	+
			strPadding(date.get(Calendar.MONTH) + 1, "00") + "-" +
			strPadding(date.get(Calendar.YEAR), "0000") + " " +
			strPadding(date.get(Calendar.HOUR_OF_DAY), "00") + ":" +
			strPadding(date.get(Calendar.MINUTE), "00"); 	
		
		return ret;
	}

	
	/**
	 * Genera un numero intero che rappresenta l'orario partendo da un oggetto <i>Date</i> 
	 * nel formato <i>HHMMSS</i>(int)
	 * @param date
	 * @return int
	 */
	public static int getHHMMSS (Date date) {
		int hhmmss = 0;
		int hh = 0;
		int mm = 0;
		int ss = 0;
		
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		hh = c.get(Calendar.HOUR_OF_DAY);
		mm = c.get(Calendar.MINUTE);
		ss = c.get(Calendar.SECOND);
		
		// As an int the leading zero of the hour is lost: 9:05:07 gives 90507.
		hhmmss = hh * 10000 + mm * 100 + ss;
		
		
		return hhmmss;
	}			

	
	/**
	 * Restituisce il secolo (le prime cifre dell'anno) di un oggetto <i>Date</i>
	 * @param date
	 * @return int
	 */
	public static int getCC(Date date) {
		int cc = 0;
		int yyyy = 0;
		
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		yyyy =c.get(Calendar.YEAR);		
		// Integer division: 1950 gives 19.
		cc = yyyy / 100;
		
		return cc;
	}


	public static int getYY(Date date) {
		int yy = 0;
		int yyyy = 0;
		
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		yyyy =c.get(Calendar.YEAR);		
		yy = yyyy % 100;
		
		return yy;
	}
	
	public static int getMM(Date date) {
		int mm = 0;
		
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		mm =c.get(Calendar.MONTH) + 1;
		
		return mm;
	}	

	public static int getDD(Date date) {
		int dd = 0;
		
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		dd = c.get(Calendar.DAY_OF_MONTH);
		
		return dd;
	}			
	
	
	public static Date getDDMMYYYY(String dat) {
		// dat in the ddMMyyyy form; anything else, or a day that does not exist, gives null.
		SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy");
		df.setLenient(false);
		try {
			return (dat != null && dat.length() == 8) ? df.parse(dat) : null;
		} catch (ParseException e) {
			return null;
		}
	}	
	
	public static long getDDMMYYHHMMSS(Date date) {
		long ddmmyyhhmmss = 0;
		long dd = getDD(date);
		long mm = getMM(date);
		long yy = getYY(date);
		long hhmmss =getHHMMSS(date);
			
		// Layout is dd mm yy hh mm ss. dd 5, mm 3, yy 7 and 123456 give 50307123456, which needs a
		// long. Because the day leads, values order correctly only within one day.
		ddmmyyhhmmss = ((dd * 100 + mm)*100 + yy)*1000000 + hhmmss;
		
		return ddmmyyhhmmss;
	}	
	

    /**
     * Format the given string so that XML control characters
     * are escaped.
     * @param value the value to format for an attribute
     * @return the escaped value, and if null or of zero length
     *         returns an empty string
     */
    public static String escapeXMLAttributeValue(String value) {
        // A whitespace-only value also gives "".
        if (value == null || value.trim().length() == 0)
            return "";

        StringBuffer buffer = new StringBuffer(value.toString());
        int size = buffer.length();

        // size grows by each entity's extra length, and i skips past the inserted entity so its
        // '&' is not escaped again: "a<b" gives "a&lt;b".
        for (int i = 0; i < size; i++)
            switch (buffer.charAt(i)) {
                case '>':
                    buffer.replace(i, i + 1, GREATER_THAN_ENTITY);
                    size += 3; // ">".length = 1, "&gt;".length = 4 ==> 4 - 1 = 3
                    i += 3;
                    break;

                case '<':
                    buffer.replace(i, i + 1, LESS_THAN_ENTITY);
                    size += 3; // "<".length = 1, "&lt;".length = 4 ==> 4 - 1 = 3
                    i += 3;
                    break;

                case '&':
                    buffer.replace(i, i + 1, AMPERSAND_ENTITY);
                    size += 4; // "&".length = 1, "&amp;".length = 5 ==> 5 - 1 = 4
                    i += 4;
                    break;

                case '\'':
                    buffer.replace(i, i + 1, APOSTROPHE_ENTITY);
                    size += 5; // "'".length = 1, "&apos;".length = 6 ==> 6 - 1 = 5
                    i += 5;
                    break;

                case '"':
                    buffer.replace(i, i + 1, QUOTE_ENTITY);
                    size += 5; // "\"".length = 1, "&quot;".length = 6 ==> 6 - 1 = 5
                    i += 5;
                    break;

                default:
            }
        return buffer.toString();
    }

    /**
     *  Tells whether the value contains a character that is
     *  neither a letter nor a digit.
     *  @param value
     *  @return boolean
     */
    public static boolean containsExtraAlphaNumericChar(String value) {
        boolean ok = false;
        
        char[] chrValue = value.toCharArray();
        
        // An empty value gives false; a space or '-' gives true. A null value throws
        // NullPointerException.
        for (int i = 0; i < chrValue.length; i++) {
            if (!Character.isLetterOrDigit(chrValue[i])) {
                ok = true;
                break;
            }
        }
        
        return ok;
    }    
    
    /**
     *  Extracts every entry of the zip file path + filename into path,
     *  naming each one prefix_YYYYMMDD_HHMMSS_MMMM_entryname.
     *  @param filename
     *  @return the names of the extracted files
     */
    public static Vector unzipfile(String filename, String path, String prefix) {
        Vector list = new Vector();
        
        try{
            // path and filename are joined as is, so path must end with a separator.
            InputStream in = new 
                BufferedInputStream
                    (new FileInputStream(path + filename));
            
            ZipInputStream zin = new ZipInputStream(in);            
                        
            ZipEntry e;                
            while ((e = zin.getNextEntry()) != null)                
            {
                String outname = prefix + "_" + getYYYYMMDD() + "_" + getHHMMSS() + "_" + e.getName();
                // The name is added before extraction, so if an entry fails, its name is still in
                // the returned list. Any exception ends extraction and returns the names gathered
                // so far.
                list.add(outname);
                unzip(zin, e.getName(), path, outname);                   
            }            
            zin.close();
            
            return list;
        }
        catch (Exception e){e.printStackTrace();}     
        
        return list;
    }    
    
    private static void unzip(ZipInputStream zin, String file, String path, String outname)
    throws IOException    {
        // The stem is outname without the entry name, i.e. prefix_date_time_. Its canonical parent
        // folder is the extraction folder, and the canonical target must lie under it. An entry
        // whose name resolves elsewhere, for example through "..", is refused with an IOException.
        String stem = outname.substring(0, outname.length() - file.length());
        File base = new File(path + stem).getCanonicalFile().getParentFile();
        File target = new File(path + outname).getCanonicalFile();
        if (base != null) {
            String basePath = base.getPath();
            // The trailing separator keeps a sibling folder that shares the base name (base "/out"
            // against "/out2") from passing the prefix test.
            if (!basePath.endsWith(File.separator))
                basePath += File.separator;
            if (!target.getPath().startsWith(basePath))
                throw new IOException("Zip entry outside of the extraction folder: " + file);
        }
        // A folder entry makes its folder; a file entry gets the folders above it.
        if (file.endsWith("/")) {
            target.mkdirs();
            return;
        }
        target.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(target);
        
        byte[] buffer = new byte[512];        
        int len = 0;
        // read returns -1 at the end of the current entry, not of the whole archive, so this loop
        // copies exactly one entry.
        try {
            while ((len = zin.read(buffer)) != -1){
                out.write(buffer, 0, len);
            }
        } finally {
            out.close();
        }
    }
    
    /**
     * Lists the entry names of a zip file.
     * @param filename
     * @return the entry names, empty if the file cannot be read
     */
    public static Vector listZipEntries(String filename) {
        Vector list = new Vector();
        
        try {
            // Any failure returns the names read so far, possibly none.
            ZipFile zipfile = new ZipFile(filename);
            
            Enumeration e = zipfile.entries();
            
            while (e.hasMoreElements()) {
                list.add(((ZipEntry)e.nextElement()).getName());
            }
            zipfile.close();
            
            return list;
        }
        catch (Exception e){}
        
        return list;
    }    
}
