/*
 * Checks ManageXML.readFile on a small card table. Keys are setefivalue parsed as Integer, text
 * attributes stay strings and bin limits become Long. readFile gives null for a missing file or
 * one that cannot be read.
 */
package com.dalnoren.utils;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ManageXMLTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void readsCardTableKeyedBySetefivalue() throws Exception {
		File xml = folder.newFile("cards.xml");
		FileWriter w = new FileWriter(xml);
		w.write("<cards><group name='none'>"
				+ "<card setefivalue='01' name='VISA' typecode='V' identity_bin_min='400000' identity_bin_max='499999'/>"
				+ "<card setefivalue='7' name='OLD' typecode='O' identity_bin_min='1' identity_bin_max='2'/>"
				+ "<card setefivalue='7' name='MC' typecode='M' identity_bin_min='510000' identity_bin_max='559999'/>"
				+ "</group></cards>");
		w.close();
		File bad = folder.newFile("bad.xml");
		w = new FileWriter(bad);
		w.write("<cards><card setefivalue='1' name='VISA' typecode='V' identity_bin_min='4' identity_bin_max='5'/>"
				+ "<card setefivalue='9' name='BAD' identity_bin_min='x' identity_bin_max='1'/></cards>");
		w.close();

		ManageXML reader = new ManageXML();
		Hashtable table = reader.readFile(xml.getPath());
		// '01' and '7' become keys 1 and 7. The two cards with setefivalue 7 share one key, so the
		// table holds two entries.
		assertEquals(2, table.size());
		Hashtable visa = (Hashtable) table.get(Integer.valueOf(1));
		assertEquals("VISA", visa.get("name"));
		assertEquals("V", visa.get("typecode"));
		assertEquals(Long.valueOf(400000), visa.get("identity_bin_min"));
		// 559999 is the MC row's maximum, so the later duplicate replaces the earlier OLD row.
		assertEquals(Long.valueOf(559999), ((Hashtable) table.get(Integer.valueOf(7))).get("identity_bin_max"));

		assertNull(reader.readFile(new File(folder.getRoot(), "none.xml").getPath()));
		// bad.xml has a non-numeric bin minimum and a card without typecode. The whole file gives
		// null; the bad card is not skipped.
		assertNull(reader.readFile(bad.getPath()));
	}
}
