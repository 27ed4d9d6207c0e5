package com.dalnoren.jpos;

import static org.junit.Assert.*;

import org.junit.Test;

import com.dalnoren.compatib.ByteBuffer;

/** Frames built by the link layer: STX, fields, ETX and the checksum over all before it. */
public class SetefiCATDataLinkLayerTest {
	SetefiCATDataLinkLayer link = new SetefiCATDataLinkLayer();

	@Test
	public void message47EndsWithEtxAndChecksum() {
		byte[] bytes = SetefiCATDataLinkConstants.getMsg47();
		ByteBuffer frame = ByteBuffer.wrap(bytes);
		link.dataPrepareMessagge(frame, 47);
		assertEquals("\u0002000000015I\u0003", new String(bytes, 0, 12));
		assertEquals(link.cksum7f(frame, 12), frame.get(12));
	}

	@Test
	public void nakReplyCarriesNakAndItsChecksum() {
		ByteBuffer nak = ByteBuffer.wrap(SetefiCATDataLinkConstants.getMsg411());
		assertEquals(SetefiCATDataLinkConstants.NAK, nak.get(0));
		assertEquals(link.cksum7f(nak, 2), nak.get(2));
	}
}
