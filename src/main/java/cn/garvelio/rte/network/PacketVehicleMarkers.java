/*
 * Sends vehicle map markers from the server to the client, each with an id, x, z and colour.
 * `write` sends the count and then each marker, and the reader constructor rebuilds the list in
 * that order. On the client the list goes to `VehicleMarkerCache` on the client's own thread.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.bridge.network.RtePacket;
import cn.garvelio.rte.bridge.network.RtePacketReader;
import cn.garvelio.rte.bridge.network.RtePacketWriter;
import cn.garvelio.rte.network.util.SyncTraffic;
import cn.garvelio.rte.render.VehicleMarkerCache;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;

public class PacketVehicleMarkers extends RtePacket {

	public static final class Marker {
		public final long id;
		public final float x;
		public final float z;
		public final int color;

		public Marker(long id, float x, float z, int color) {
			this.id = id;
			this.x = x;
			this.z = z;
			this.color = color;
		}
	}

	private final List<Marker> markers;

	public PacketVehicleMarkers(RtePacketReader receiver) {
		final int size = receiver.readInt();
		// The list starts with room for at least 16 entries; a negative count skips the loop and
		// gives an empty list.
		markers = new ArrayList<>(Math.max(16, size));
		for (int i = 0; i < size; i++) {
			// Coordinates travel as doubles and are narrowed back to float here.
			markers.add(new Marker(receiver.readLong(), (float) receiver.readDouble(), (float) receiver.readDouble(), receiver.readInt()));
		}
	}

	public PacketVehicleMarkers(List<Marker> markers) {
		this.markers = markers;
	}

	@Override
	protected void write(RtePacketWriter sender) {
		sender.writeInt(markers.size());
		for (Marker marker : markers) {
			sender.writeLong(marker.id);
			sender.writeDouble(marker.x);
			sender.writeDouble(marker.z);
			sender.writeInt(marker.color);
		}
		// Counts 4 bytes for the size plus 28 per marker (8 for the id, 8 each for x and z, 4 for
		// the colour); for example, 10 markers give 284.
		SyncTraffic.addMarker(4L + markers.size() * 28L);
	}

	@Override
	protected void handleClient() {
		class_310.method_1551().execute(() -> VehicleMarkerCache.accept(markers));
	}
}
