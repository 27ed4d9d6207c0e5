/*
 * Pins down Utilities helpers through worked examples. These cover string splitting, padding and
 * XML escaping; building, parsing and checking dates in DDMMYYYY form; formatting numbers, sizes
 * and currencies; and listing and extracting a zip inside a temporary folder.
 */
package com.dalnoren.utils;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilitiesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void stringsAreSplitPaddedAndEscaped() {
		// A trailing separator adds no empty last field, but an inner empty field is kept. The
		// default "d" appears only for null input.
		assertArrayEquals(new String[] {"a", "", "b"}, Utilities.split("a,,b,", ',', "d", false, false));
		assertArrayEquals(new String[] {"A", " b "}, Utilities.split(" a , b ", ',', "d", true, true));
		assertArrayEquals(new String[] {"d"}, Utilities.split(null, ',', "d", false, false));
		assertArrayEquals(new String[] {"x"}, Utilities.add(null, "x"));
		assertArrayEquals(new String[] {"a", "b"}, Utilities.add(new String[] {"a"}, "b"));

		// The value is aligned into the mask: "2" over "0000" gives "0002". A value longer than
		// the mask gives the mask itself.
		assertEquals("0002", Utilities.strPadding("2", "0000"));
		assertEquals("0000", Utilities.strPadding("12345", "0000"));
		// true pads on the right and false on the left. A length of -1 leaves the string
		// unchanged.
		assertEquals("ab---", Utilities.strPadding("ab", "-----", true));
		assertEquals("---ab", Utilities.strPadding("ab", "-----", false));
		assertEquals("ab", Utilities.strPadding("ab", -1, true));

		assertEquals("a/b/c", Utilities.trimFilename("a\\b\\c"));
		// All five XML special characters are replaced. Blank input gives an empty string.
		assertEquals("a&lt;b &amp; &quot;c&apos;&gt;", Utilities.escapeXMLAttributeValue("a<b & \"c'>"));
		assertEquals("", Utilities.escapeXMLAttributeValue("  "));
	}

	@Test
	public void datesAreBuiltReadAndChecked() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2026, Calendar.MARCH, 5);
		Date march5 = c.getTime();
		// Dates come as yyyymmdd ints, and 0 gives null. The time int 93005 is read as 09:30:05.
		assertEquals(march5, Utilities.getDate(20260305));
		assertNull(Utilities.getDate(0));
		c.set(Calendar.HOUR_OF_DAY, 9);
		c.set(Calendar.MINUTE, 30);
		c.set(Calendar.SECOND, 5);
		assertEquals(c.getTime(), Utilities.getDate(20260305, 93005));

		assertEquals("05032026", Utilities.getDDMMYYYY(march5));
		assertEquals(march5, Utilities.getDDMMYYYY("05032026"));
		// 31 February, a seven-digit string and letters all give null, so impossible dates are not
		// rolled over.
		assertNull(Utilities.getDDMMYYYY("31022026"));
		assertNull(Utilities.getDDMMYYYY("0503202"));
		assertNull(Utilities.getDDMMYYYY("ab032026"));

		assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.ITALY).format(march5),
				Utilities.invertStringDate("05032026", Locale.ITALY));
		// Unlike getDDMMYYYY, an unreadable date gives the text "Not Valid" instead of null.
		assertEquals("Not Valid", Utilities.invertStringDate("05ab2026", Locale.ITALY));
		assertTrue(Utilities.checkStringDate("05032026"));
		assertFalse(Utilities.checkStringDate("32012026"));
		assertFalse(Utilities.checkStringDate("5 marzo"));
	}

	@Test
	public void numbersAreFormatted() {
		// 2500.75 is shortened to "2.5k", while 250.5 keeps two decimals.
		assertEquals("2.5k", Utilities.format(2500.75, Locale.US));
		assertEquals("250.50", Utilities.format(250.5, Locale.US));
		assertEquals("26%", Utilities.formatPercentage(0.256, Locale.US));
		// Sizes drop their fraction: 1999 gives "1 kb" and 2500000 gives "2 Mb".
		assertEquals("999 b", Utilities.printSize(999));
		assertEquals("1 kb", Utilities.printSize(1999));
		assertEquals("2 Mb", Utilities.printSize(2500000));
		// The code matches regardless of case. null gives "", and an unknown code is returned as
		// it is.
		assertEquals("&euro;", Utilities.getCurrencySymbol("eur"));
		assertEquals("", Utilities.getCurrencySymbol(null));
		assertEquals("CHF", Utilities.getCurrencySymbol("CHF"));
	}

	@Test
	public void zipIsListedAndExtractedInsideItsFolder() throws Exception {
		File out = folder.newFolder("out");
		File zip = new File(out, "in.zip");
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
		// The zip holds a directory entry and an entry whose path climbs above the folder.
		for (String name : new String[] {"a.txt", "sub/", "sub/b.txt", "/../../evil.txt"}) {
			zos.putNextEntry(new ZipEntry(name));
			zos.write(name.getBytes());
			zos.closeEntry();
		}
		zos.close();

		assertEquals(Arrays.asList("a.txt", "sub/", "sub/b.txt", "/../../evil.txt"), Utilities.listZipEntries(zip.getPath()));
		// No open descriptor of this process may still point at the zip, so listZipEntries must
		// close it; this check relies on Linux /proc.
		for (File fd : new File("/proc/self/fd").listFiles())
			assertNotEquals(zip.getCanonicalPath(), fd.getCanonicalPath());
		// A missing zip gives an empty list, not null.
		assertTrue(Utilities.listZipEntries(new File(out, "none.zip").getPath()).isEmpty());

		// The zip name is resolved against the folder path, which is passed ending in a separator.
		// Four names come back, at index 0 and 2 the two files.
		Vector names = Utilities.unzipfile("in.zip", out.getPath() + File.separator, "p");
		assertEquals(4, names.size());
		assertEquals("a.txt", new String(java.nio.file.Files.readAllBytes(new File(out, (String) names.get(0)).toPath())));
		assertEquals("sub/b.txt", new String(java.nio.file.Files.readAllBytes(new File(out, (String) names.get(2)).toPath())));
		// The climbing entry must not be written outside the extraction folder.
		assertFalse(new File(folder.getRoot(), "evil.txt").exists());
	}
}
