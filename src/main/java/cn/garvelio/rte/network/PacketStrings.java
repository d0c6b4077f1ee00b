package cn.garvelio.rte.network;

import cn.garvelio.rte.bridge.network.RtePacketReader;
import cn.garvelio.rte.bridge.network.RtePacketWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits long strings into fixed-size chunks so they can be written to and
 * read from packets one piece at a time.
 */
public final class PacketStrings {

    /** Maximum number of characters per chunk. */
    public static final int CHUNK_CHARS = 8000;

    private PacketStrings() { }

    public static List<String> split(String value) {
        String text = value == null ? "" : value;
        List<String> chunks = new ArrayList<>();
        // For example, 16001 characters split into chunks of 8000, 8000 and 1.
        for (int index = 0; index < text.length(); index += CHUNK_CHARS) {
            chunks.add(text.substring(index, Math.min(text.length(), index + CHUNK_CHARS)));
        }
        // Null or empty input still gives one empty chunk, so the count written is always at least
        // 1.
        if (chunks.isEmpty()) chunks.add("");
        return chunks;
    }

    public static void writeLong(RtePacketWriter writer, String value) {
        List<String> chunks = split(value);
        writer.writeInt(chunks.size());
        chunks.forEach(writer::writeString);
    }

    public static String readLong(RtePacketReader reader) {
        // At most 64 chunks are read
        int count = Math.max(0, Math.min(64, reader.readInt()));
        StringBuilder value = new StringBuilder();
        for (int index = 0; index < count; ++index) value.append(reader.readString());
        return value.toString();
    }
}
