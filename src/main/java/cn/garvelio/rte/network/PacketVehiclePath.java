/*
 * Carries one vehicle's route from the server to the client as an ordered list of rail segments,
 * and the client hands it to VehiclePathCache. A packet built from a list is serialized by write,
 * which also reports an estimated byte count to SyncTraffic. The reader constructor decodes the
 * same fields in the same order and enforces the limits below. Geometry strings are optional and
 * travel only when the segment count is written negative.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.bridge.network.RtePacket;
import cn.garvelio.rte.bridge.network.RtePacketReader;
import cn.garvelio.rte.bridge.network.RtePacketWriter;
import cn.garvelio.rte.network.util.SyncTraffic;
import cn.garvelio.rte.render.train.VehiclePathCache;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;

public class PacketVehiclePath extends RtePacket {
	public static final int MAX_SEGMENTS = 2048;
	public static final int MAX_SEGMENT_CHARS = 8192;
	/**
	 * total geometry budget across all segments; 2048 segments of 8192 chars could reach
	 * 16,777,216 chars, so this cap is hit first.
	 */
	public static final int MAX_GEOMETRY_CHARS = 2_097_152;

	private final long vehicleId;
	private final boolean includeGeometry;
	private final List<Segment> segments;

	public static final class Segment {
		public final String geometry;
		public final double railLength;
		public final long speedLimitKilometersPerHour;
		public final boolean platform;
		public final long dwellTime;
		public final long savedRailBaseId;
		public final double startDistance;
		public final double endDistance;

		/**
		 * segments built without geometry carry an empty string, so they add nothing to the
		 * geometry budget.
		 */
		public Segment(double railLength, long speedLimitKilometersPerHour, boolean platform, long dwellTime, long savedRailBaseId, double startDistance, double endDistance) {
			this(railLength, speedLimitKilometersPerHour, platform, dwellTime, savedRailBaseId, startDistance, endDistance, "");
		}

		public Segment(double railLength, long speedLimitKilometersPerHour, boolean platform, long dwellTime, long savedRailBaseId, double startDistance, double endDistance, String geometry) {
			this.geometry = geometry;
			this.railLength = railLength;
			this.speedLimitKilometersPerHour = speedLimitKilometersPerHour;
			this.platform = platform;
			this.dwellTime = dwellTime;
			this.savedRailBaseId = savedRailBaseId;
			this.startDistance = startDistance;
			this.endDistance = endDistance;
		}
	}

	public PacketVehiclePath(RtePacketReader receiver) {
		vehicleId = receiver.readLong();
		int encodedSize = receiver.readInt();
		// a negative size marks that geometry strings follow each segment
		includeGeometry = encodedSize < 0;
		// undoes write's -(n + 1) encoding: a written -4 gives 3 segments, and a written -1 gives
		// 0 segments with geometry.
		int size = includeGeometry ? -(encodedSize + 1) : encodedSize;
		if (size < 0 || size > MAX_SEGMENTS) {
			throw new IllegalArgumentException("Invalid vehicle path size: " + size);
		}

		int geometryChars = 0;
		segments = new ArrayList<>(size);
		for (int i = 0; i < size; i++) {
			segments.add(new Segment(
					receiver.readDouble(),
					receiver.readLong(),
					receiver.readBoolean(),
					receiver.readLong(),
					receiver.readLong(),
					receiver.readDouble(),
					receiver.readDouble(),
					includeGeometry ? readGeometry(receiver) : ""
			));
			// the running total is checked after each segment, so an oversized packet fails
			// partway through instead of after everything is decoded.
			geometryChars += segments.get(i).geometry.length();
			if (geometryChars > MAX_GEOMETRY_CHARS) {
				throw new IllegalArgumentException("Vehicle path geometry exceeds budget");
			}
		}
	}

	public PacketVehiclePath(long vehicleId, List<Segment> segments) {
		this(vehicleId, segments, false);
	}

	public PacketVehiclePath(long vehicleId, List<Segment> segments, boolean includeGeometry) {
		// same cap the reader enforces, so any packet built here can be decoded on the other side.
		if (segments.size() > MAX_SEGMENTS) {
			throw new IllegalArgumentException("Too many path segments");
		}

		this.vehicleId = vehicleId;
		// List.copyOf makes an immutable copy and throws on null elements, so later changes to the
		// caller's list do not reach the packet.
		this.segments = List.copyOf(segments);
		this.includeGeometry = includeGeometry;
	}

	@Override
	protected void write(RtePacketWriter sender) {
		sender.writeLong(vehicleId);
		// the +1 offset keeps an empty path with geometry (-1) distinct from an empty path without
		// it (0).
		sender.writeInt(includeGeometry ? -segments.size() - 1 : segments.size());
		// an estimate only: 4 for the count int and 8 for the vehicle id, then 49 per segment for
		// the fixed fields.
		long bytes = 4 + 8;
		for (Segment segment : segments) {
			sender.writeDouble(segment.railLength);
			sender.writeLong(segment.speedLimitKilometersPerHour);
			sender.writeBoolean(segment.platform);
			sender.writeLong(segment.dwellTime);
			sender.writeLong(segment.savedRailBaseId);
			sender.writeDouble(segment.startDistance);
			sender.writeDouble(segment.endDistance);
			bytes += 8 + 8 + 1 + 8 + 8 + 8 + 8;
			if (includeGeometry) {
				sender.writeString(segment.geometry);
				// counted as a 4-byte length plus 2 bytes per char, so a 10-char geometry adds 24.
				bytes += 4L + segment.geometry.length() * 2L;
			}
		}
		SyncTraffic.addPath(bytes);
	}

	private static String readGeometry(RtePacketReader receiver) {
		int length = receiver.readInt();
		// negative or oversized lengths are rejected before the builder is allocated.
		if (length < 0 || length > MAX_SEGMENT_CHARS) {
			throw new IllegalArgumentException("Invalid path geometry length: " + length);
		}

		StringBuilder geometry = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			geometry.append(receiver.readChar());
		}
		return geometry.toString();
	}

	@Override
	protected void handleClient() {
		// the cache update goes through the client's execute, so it runs there rather than on the
		// thread that decoded the packet.
		class_310.method_1551().execute(() -> VehiclePathCache.accept(vehicleId, segments));
	}
}
