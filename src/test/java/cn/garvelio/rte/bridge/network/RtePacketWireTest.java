/*
 * Checks the wire format of RtePacketWriter and RtePacketReader on a class_2540 buffer. Fields
 * must read back in the order they were written. A string is stored as an int length followed by
 * that many UTF-16 chars, and reading past the end or through a bad length throws
 * IndexOutOfBoundsException. PacketStrings must split long text into chunks of at most 8000 chars
 * and read back at most 64 chunks.
 */
package cn.garvelio.rte.bridge.network;

import cn.garvelio.rte.network.PacketStrings;
import net.minecraft.class_2540;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

class RtePacketWireTest {
    @Test
    void fieldsReadBackInOrderAndStringsAreLengthThenUtf16Chars() {
        final class_2540 buf = new class_2540();
        final RtePacketWriter writer = new RtePacketWriter(buf);
        // The text holds a non-ASCII letter and a surrogate pair, so its length counts UTF-16
        // units, not code points.
        writer.writeString("Gleis 3 \u00e9\ud83d\ude86");
        writer.writeInt(-7);
        writer.writeLong(1L << 40);
        writer.writeDouble(0.1);
        writer.writeFloat(2.5F);
        writer.writeBoolean(false);
        writer.writeString("ab");

        final RtePacketReader reader = new RtePacketReader(buf);
        assertEquals("Gleis 3 \u00e9\ud83d\ude86", reader.readString());
        assertEquals(-7, reader.readInt());
        assertEquals(1L << 40, reader.readLong());
        assertEquals(0.1, reader.readDouble());
        assertEquals(2.5F, reader.readFloat());
        assertFalse(reader.readBoolean());
        // the layout PacketVehiclePath reads geometry with
        assertEquals(2, reader.readInt());
        assertEquals('a', reader.readChar());
        assertEquals('b', reader.readChar());
        // Every field has been consumed, so one more read runs past the end.
        assertThrows(IndexOutOfBoundsException.class, reader::readBoolean);
    }

    @Test
    void truncatedOrNegativeStringLengthFailsAsUnderflow() {
        final class_2540 buf = new class_2540();
        new RtePacketWriter(buf).writeString("abc");
        // A raw length of -1 follows the valid string, so the second read has a negative length.
        buf.writeInt(-1);
        final RtePacketReader reader = new RtePacketReader(buf);
        assertEquals("abc", reader.readString());
        assertThrows(IndexOutOfBoundsException.class, reader::readString);

        final class_2540 cut = new class_2540();
        // A length of 5 with only one char behind it forms a truncated string.
        cut.writeInt(5);
        cut.writeChar('x');
        assertThrows(IndexOutOfBoundsException.class, new RtePacketReader(cut)::readString);
    }

    @Test
    void longStringsTravelInChunksOfAtMost8000CharsAndAtMost64AreRead() {
        final String script = "x".repeat(16001);
        // 16001 chars split as 8000 + 8000 + 1.
        assertEquals(List.of(8000, 8000, 1), PacketStrings.split(script).stream().map(String::length).toList());
        final class_2540 buf = new class_2540();
        final RtePacketWriter writer = new RtePacketWriter(buf);
        PacketStrings.writeLong(writer, script);
        // A null string is written here and is expected to read back as the empty string.
        PacketStrings.writeLong(writer, null);
        // A count of 65 chunks is written by hand, one more than the read limit.
        writer.writeInt(65);
        for (int i = 0; i < 65; i++) {
            writer.writeString("a");
        }

        final RtePacketReader reader = new RtePacketReader(buf);
        assertEquals(script, PacketStrings.readLong(reader));
        assertEquals("", PacketStrings.readLong(reader));
        // Only the first 64 chunks are joined, which gives 64 "a"s.
        assertEquals("a".repeat(64), PacketStrings.readLong(reader));
        // the 65th chunk is left unread
        assertEquals("a", reader.readString());
    }
}
