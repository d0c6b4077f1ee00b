package cn.garvelio.rte.bridge.network;

import net.minecraft.class_2540;

/**
 * Writes packet fields into a game packet buffer. A string is an int length followed by its UTF-16 chars.
 */
public final class RtePacketWriter {
    private final class_2540 buf;

    public RtePacketWriter(class_2540 buf) {
        this.buf = buf;
    }

    public void writeString(String value) {
        buf.writeInt(value.length());
        for (int i = 0; i < value.length(); i++) {
            buf.writeChar(value.charAt(i));
        }
    }

    public void writeInt(int value) {
        buf.writeInt(value);
    }

    public void writeLong(long value) {
        buf.writeLong(value);
    }

    public void writeDouble(double value) {
        buf.writeDouble(value);
    }

    public void writeFloat(float value) {
        buf.writeFloat(value);
    }

    public void writeBoolean(boolean value) {
        buf.writeBoolean(value);
    }
}
