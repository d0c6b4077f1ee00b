/*
 * Mirrors the state of a free-node gizmo: its anchor, hovered and active handles, dragging flag,
 * start angle, rotation delta and axis signs. A client sends the state, and the server, on its own
 * thread, sends the same packet back to that player only, without storing it. The client then
 * passes it to FreeNodeEditor.applyRecordedState. equals and hashCode compare every field, so two
 * states can be compared by value.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.bridge.network.RteNetwork;
import cn.garvelio.rte.bridge.network.RtePacket;
import cn.garvelio.rte.bridge.network.RtePacketReader;
import cn.garvelio.rte.bridge.network.RtePacketWriter;
import cn.garvelio.rte.render.FreeNodeEditor;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class PacketGizmoState extends RtePacket {
	@Nullable
	public final class_2338 anchor;
	public final int hoveredHandle;
	public final int activeHandle;
	public final boolean dragging;
	public final double angleStart;
	public final double rotationDelta;
	public final int axisSigns;

	public PacketGizmoState(RtePacketReader buf) {
		final boolean hasAnchor = buf.readBoolean();
		// The long is read even without an anchor, because write always emits one (0L when there
		// is no anchor). Skipping the read would misalign every field after it.
		final long anchorLong = buf.readLong();
		anchor = hasAnchor ? class_2338.method_10092(anchorLong) : null;
		hoveredHandle = buf.readInt();
		activeHandle = buf.readInt();
		dragging = buf.readBoolean();
		angleStart = buf.readDouble();
		rotationDelta = buf.readDouble();
		axisSigns = buf.readInt();
	}

	public PacketGizmoState(@Nullable class_2338 anchor, int hoveredHandle, int activeHandle, boolean dragging,
	                        double angleStart, double rotationDelta, int axisSigns) {
		this.anchor = anchor == null ? null : anchor.method_10062();
		this.hoveredHandle = hoveredHandle;
		this.activeHandle = activeHandle;
		this.dragging = dragging;
		this.angleStart = angleStart;
		this.rotationDelta = rotationDelta;
		this.axisSigns = axisSigns;
	}

	public static PacketGizmoState empty() {
		// The empty state has no anchor and zero or false in every other field.
		return new PacketGizmoState(null, 0, 0, false, 0, 0, 0);
	}

	@Override
	protected void write(RtePacketWriter buf) {
		buf.writeBoolean(anchor != null);
		buf.writeLong(anchor == null ? 0L : anchor.method_10063());
		buf.writeInt(hoveredHandle);
		buf.writeInt(activeHandle);
		buf.writeBoolean(dragging);
		buf.writeDouble(angleStart);
		buf.writeDouble(rotationDelta);
		buf.writeInt(axisSigns);
	}

	@Override
	protected void handleServer(MinecraftServer server, @Nullable class_3222 player) {
		if (player == null) {
			return;
		}
		// No checks or changes are made here; the player's own packet is returned to them.
		server.execute(() -> RteNetwork.sendToPlayer(player, this));
	}

	@Override
	protected void handleClient() {
		ClientHandler.apply(this);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof PacketGizmoState other) {
			// Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
			// This keeps equals in line with hashCode, which boxes the doubles.
			return hoveredHandle == other.hoveredHandle && activeHandle == other.activeHandle && dragging == other.dragging
					&& Double.compare(angleStart, other.angleStart) == 0
					&& Double.compare(rotationDelta, other.rotationDelta) == 0
					&& axisSigns == other.axisSigns && Objects.equals(anchor, other.anchor);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Objects.hash boxes the doubles, and Double's hashCode follows the same equality rules as
		// Double.compare, so equal packets hash alike.
		return Objects.hash(anchor, hoveredHandle, activeHandle, dragging, angleStart, rotationDelta, axisSigns);
	}

	private static final class ClientHandler {
		private static void apply(PacketGizmoState packet) {
			// The editor update is queued through execute rather than applied inline.
			class_310.method_1551().execute(() -> FreeNodeEditor.applyRecordedState(packet));
		}
	}
}
