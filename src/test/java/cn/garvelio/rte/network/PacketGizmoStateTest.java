package cn.garvelio.rte.network;

import net.minecraft.class_2338;
import net.minecraft.class_2540;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

/** Gizmo state: FreeNodeEditor sends it only when it changes (equals), and the server echoes it back unchanged. */
class PacketGizmoStateTest {
	@Test
	void theStateSurvivesTheWireAndChangesAreToldApart() {
		final PacketGizmoState shown = new PacketGizmoState(new class_2338(1, -64, 3), 2, 1, true, Double.NaN, 0.5, 5);
		assertEquals(shown, roundTrip(shown));
		assertEquals(PacketGizmoState.empty(), roundTrip(PacketGizmoState.empty()));
		// NaN equals NaN, but 0.0 and -0.0 are a change
		assertNotEquals(new PacketGizmoState(null, 0, 0, false, 0.0, 0, 0), new PacketGizmoState(null, 0, 0, false, -0.0, 0, 0));
	}

	private static PacketGizmoState roundTrip(PacketGizmoState packet) {
		final class_2540 buf = new class_2540();
		packet.write(new cn.garvelio.rte.bridge.network.RtePacketWriter(buf));
		return new PacketGizmoState(new cn.garvelio.rte.bridge.network.RtePacketReader(buf));
	}
}
