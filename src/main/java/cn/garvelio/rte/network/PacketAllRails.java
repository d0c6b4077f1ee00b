/*
 * Carries one page of rail lines from the server to the client map. write sends the page number,
 * the more-pages flag, the line count, and then for each line its id, colour, point count and x/z
 * pairs as doubles; it also adds an estimated byte total to SyncTraffic. The reader constructor
 * reads the same fields in the same order. On the client the whole page is handed to
 * MapRailArchive.acceptServerRails.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.bridge.network.RtePacket;
import cn.garvelio.rte.bridge.network.RtePacketReader;
import cn.garvelio.rte.bridge.network.RtePacketWriter;
import cn.garvelio.rte.network.util.SyncTraffic;
import cn.garvelio.rte.render.MapRailArchive;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;

/** A page of rail lines pushed server to client in block coordinates. */
public class PacketAllRails extends RtePacket {
	private final int page;
	private final boolean hasMore;
	private final List<RailLine> lines;

	/** One rail line: its id, colour and points. */
	public static final class RailLine {
		public final String id;
		public final int color;
		/** Line points in block coordinates (parallel arrays). */
		public final float[] xs, zs;

		/**
		 * The arrays are stored as given. write indexes zs with the length of xs, so both arrays
		 * must have the same length.
		 */
		public RailLine(String id, int color, float[] xs, float[] zs) {
			this.id = id;
			this.color = color;
			this.xs = xs;
			this.zs = zs;
		}
	}

	public PacketAllRails(RtePacketReader packetByteBuf) {
		page = packetByteBuf.readInt();
		hasMore = packetByteBuf.readBoolean();
		final int size = packetByteBuf.readInt();
		// The capacity is at least 16. If size is 0 or negative the loop never runs, and the list
		// is empty but still allocated.
		lines = new ArrayList<>(Math.max(16, size));
		for (int i = 0; i < size; i++) {
			final String id = packetByteBuf.readString();
			final int color = packetByteBuf.readInt();
			final int n = packetByteBuf.readInt();
			final float[] xs = new float[n], zs = new float[n];
			for (int p = 0; p < n; p++) {
				// The writer widens each float to a double and the reader narrows it back, so a
				// coordinate comes back exactly as it was sent.
				xs[p] = (float) packetByteBuf.readDouble();
				zs[p] = (float) packetByteBuf.readDouble();
			}
			lines.add(new RailLine(id, color, xs, zs));
		}
	}

	public PacketAllRails(int page, boolean hasMore, List<RailLine> lines) {
		this.page = page;
		this.hasMore = hasMore;
		this.lines = lines;
	}

	@Override
	protected void write(RtePacketWriter packetByteBuf) {
		packetByteBuf.writeInt(page);
		packetByteBuf.writeBoolean(hasMore);
		packetByteBuf.writeInt(lines.size());
		// The header is 4 (page int) + 1 (boolean) + 4 (count int) = 9 bytes.
		long bytes = 9L;
		for (final RailLine l : lines) {
			packetByteBuf.writeString(l.id);
			packetByteBuf.writeInt(l.color);
			packetByteBuf.writeInt(l.xs.length);
			for (int i = 0; i < l.xs.length; i++) {
				packetByteBuf.writeDouble(l.xs[i]);
				packetByteBuf.writeDouble(l.zs[i]);
			}
			// The estimate counts 2 bytes per id char, 8 for the colour and point-count ints, and
			// 16 per point. For example, an id of 5 chars with 3 points adds 10 + 8 + 48 = 66.
			bytes += l.id.length() * 2L + 8L + l.xs.length * 16L;
		}
		SyncTraffic.addRail(bytes);
	}

	@Override
	protected void handleClient() {
		// The archive update is queued through execute rather than run inline. The final page,
		// hasMore and lines fields are captured by the lambda.
		class_310.method_1551().execute(() -> MapRailArchive.acceptServerRails(page, hasMore, lines));
	}
}
