// Stand-in for the game's PacketByteBuf (class_2540, a Netty ByteBuf with the Netty method names): a growable
// big-endian byte array with a reader and a writer index; reading past the written bytes throws
// IndexOutOfBoundsException, as Netty does.
package net.minecraft;

import java.nio.ByteBuffer;

/**
 * Writes claim space through reserve, which grows the array as needed, and reads advance the
 * reader index through take.
 */
public class class_2540 {
	private ByteBuffer data;
	private int readerIndex;
	private int writerIndex;

	public class_2540() {
		data = ByteBuffer.allocate(64);
	}

	/** A buffer holding a copy of the source's readable bytes. */
	public class_2540(class_2540 source) {
		// The game's buffer wraps its source and shares its indices, but reading this copy leaves
		// the source untouched.
		data = ByteBuffer.allocate(Math.max(1, source.readableBytes()));
		data.put(0, source.data, source.readerIndex, source.readableBytes());
		writerIndex = source.readableBytes();
	}

	public int readableBytes() {
		return writerIndex - readerIndex;
	}

	private int reserve(int size) {
		if (writerIndex + size > data.capacity()) {
			final ByteBuffer grown = ByteBuffer.allocate(Math.max(data.capacity() * 2, writerIndex + size));
			grown.put(0, data, 0, writerIndex);
			data = grown;
		}
		writerIndex += size;
		return writerIndex - size;
	}

	private int take(int size) {
		if (readerIndex + size > writerIndex) {
			throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + size + ") exceeds writerIndex(" + writerIndex + ")");
		}
		readerIndex += size;
		return readerIndex - size;
	}

	public class_2540 writeBoolean(boolean value) {
		final int index = reserve(1);
		data.put(index, (byte) (value ? 1 : 0));
		return this;
	}

	public class_2540 writeChar(int value) {
		final int index = reserve(2);
		data.putChar(index, (char) value);
		return this;
	}

	public class_2540 writeInt(int value) {
		final int index = reserve(4);
		data.putInt(index, value);
		return this;
	}

	public class_2540 writeLong(long value) {
		final int index = reserve(8);
		data.putLong(index, value);
		return this;
	}

	public class_2540 writeFloat(float value) {
		final int index = reserve(4);
		data.putFloat(index, value);
		return this;
	}

	public class_2540 writeDouble(double value) {
		final int index = reserve(8);
		data.putDouble(index, value);
		return this;
	}

	public boolean readBoolean() {
		return data.get(take(1)) != 0;
	}

	public char readChar() {
		return data.getChar(take(2));
	}

	public int readInt() {
		return data.getInt(take(4));
	}

	public long readLong() {
		return data.getLong(take(8));
	}

	public float readFloat() {
		return data.getFloat(take(4));
	}

	public double readDouble() {
		return data.getDouble(take(8));
	}
}
