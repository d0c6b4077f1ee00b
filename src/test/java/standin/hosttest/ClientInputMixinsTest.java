package standin.hosttest;

import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.render.DepotRailMarking;
import cn.garvelio.rte.util.RailItemLookup;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_8150;
import org.junit.jupiter.api.Test;
import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;

/** The mod's client mixins on the stand-in client's keyboard, mouse, attack, item pick, login and entity tick. */
class ClientInputMixinsTest {
	@Test
	void clientInputMixins() {
		MixinHost.run(Inside.class);
	}

	@Test
	void middleClickOnARailPicksItsItem() {
		MixinHost.run(PickRail.class);
	}

	/** A creative player middle-clicks a rail of the client's network: its rail item is put in hand (MinecraftPickRailMixin). */
	static class PickRail implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				try {
					host.join("alice", 0);
					final class_310 client = class_310.method_1551();
					final Rail rail = RailFactory.newRail(new Position(-10, 65, 3), Angle.E, new Position(10, 65, 3), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, false, false, true, TransportMode.TRAIN);
					MinecraftClientData.getInstance().rails.add(rail);
					MinecraftClientData.getInstance().sync();
					client.field_1724.method_5808(0, 64, 0, 0, 0);
					client.field_1724.method_31549().field_7477 = true;
					client.field_1765 = null;
					client.field_1729.method_1601(0, 2, 1, 0);
					client.field_1729.method_1601(0, 2, 0, 0);
					host.tick();
					final var item = RailItemLookup.stackForRail(rail).method_7909();
					assertNotEquals(net.minecraft.class_1802.field_8162, item);
					assertEquals(item, client.field_1724.method_6047().method_7909());
				} finally {
					host.stop();
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				try {
					// logging in gives the client fresh MTR client data (ClientWorldSwitchMixin)
					final MinecraftClientData before = MinecraftClientData.getInstance();
					host.join("alice", 0);
					assertNotSame(before, MinecraftClientData.getInstance());
					final class_310 client = class_310.method_1551();
					// an interaction box tagged as an old free-node hitbox is discarded at its next tick, others stay (InteractionCleanupMixin)
					final class_8150 stale = new class_8150(UUID.randomUUID(), client.field_1687);
					final class_8150 kept = new class_8150(UUID.randomUUID(), client.field_1687);
					stale.method_5780("rte_free_node_hitbox");
					client.field_1687.method_8649(stale);
					client.field_1687.method_8649(kept);
					host.tick();
					assertNull(client.field_1687.method_8469(stale.method_5628()));
					assertEquals(kept, client.field_1687.method_8469(kept.method_5628()));
					// F3+5 reloads the mod's client resources (KeyboardHandlerMixin)
					key(client, 292, 1);
					key(client, 53, 1);
					key(client, 53, 0);
					key(client, 292, 0);
					assertEquals("RTE client resources reloaded", client.field_1724.lastMessage.getString());
					// while marking a depot's rails an attack does not start breaking the block looked at (MinecraftAttackGuardMixin)
					final class_2338 pos = new class_2338(0, 64, 0);
					final class_3965 target = new class_3965(new class_243(0.5, 65, 0.5), class_2350.field_11036, pos, false);
					client.field_1765 = target;
					DepotRailMarking.enter(1, "Depot");
					class_304.press(0, true);
					host.tick();
					assertNull(client.breakingPos);
					// and a right click leaves the marking (MouseHandlerMixin)
					client.field_1729.method_1601(0, 1, 1, 0);
					assertFalse(DepotRailMarking.isActive());
					client.field_1765 = target; // again: the frame picked the empty block looked at
					class_304.press(0, true);
					host.tick();
					assertEquals(pos, client.breakingPos);
				} finally {
					class_304.press(0, false);
					class_304.press(1, false);
					DepotRailMarking.exit();
					class_310.method_1551().field_1765 = null;
					host.stop();
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		private static void key(class_310 client, int key, int action) {
			client.field_1774.method_1466(0, key, 0, action, 0);
		}
	}
}
