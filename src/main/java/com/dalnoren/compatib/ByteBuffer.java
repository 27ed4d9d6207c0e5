package com.dalnoren.compatib;

/**
 * Byte buffer over an array, with the absolute get and put of the link layer; writes go through to
 * the wrapped array. It hands on to java.nio.ByteBuffer.
 */
public class ByteBuffer
{
	private java.nio.ByteBuffer buffer;

	private ByteBuffer(java.nio.ByteBuffer buffer)
	{
		this.buffer = buffer;
	}

	public static ByteBuffer wrap(byte[] array)
	{
		return new ByteBuffer(java.nio.ByteBuffer.wrap(array));
	}

	public void clear()
	{
		buffer.clear();
	}

	public int capacity()
	{
		return buffer.capacity();
	}

	public byte get(int index)
	{
		return buffer.get(index);
	}

	public void put(int index, byte b)
	{
		buffer.put(index, b);
	}

	/** Relative put, from the current position on. */
	public void put(byte[] src, int offset, int length)
	{
		buffer.put(src, offset, length);
	}

	/** 0 when the remaining contents are equal. */
	public int compareTo(ByteBuffer other)
	{
		return buffer.compareTo(other.buffer);
	}
}
