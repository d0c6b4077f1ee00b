package cn.garvelio.rte.bridge.network;

import net.minecraft.class_2540;

/**
 * Reads packet fields in the order RtePacketWriter wrote them. Reading past the end throws
 * IndexOutOfBoundsException, which packets with optional trailing fields catch.
 */
public final class RtePacketReader {
    private final class_2540 buf;

    public RtePacketReader(class_2540 buf) {
        this.buf = buf;
    }

    public String readString() {
        final int length = buf.readInt();
        // A length the remaining bytes cannot hold fails before any allocation.
        if (length < 0 || length * 2L > buf.readableBytes()) {
            throw new IndexOutOfBoundsException("String of " + length + " chars with " + buf.readableBytes() + " bytes left");
        }
        final char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = buf.readChar();
        }
        return new String(chars);
    }

    public int readInt() {
        return buf.readInt();
    }

    public long readLong() {
        return buf.readLong();
    }

    public double readDouble() {
        return buf.readDouble();
    }

    public float readFloat() {
        return buf.readFloat();
    }

    public boolean readBoolean() {
        return buf.readBoolean();
    }

    public char readChar() {
        return buf.readChar();
    }
}
