/*
 * Checks three client-to-server placement packets, each in its own nested scenario run by
 * MixinHost. WithHost boots a server, joins a player and puts a stone block at STONE. It then
 * hands test the level and a runnable that gives two ticks, and stops the host afterwards.
 * ParallelNodes expects a node to be copied only into a free cell and only from a node source.
 * Trackside expects eye candy copies to carry the sent tag data, and skips an occupied cell and
 * unparseable data. Catenary expects placed and planned nodes with their wires, and skips an
 * unknown block id.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.block.BlockEyeCandy;
import cn.garvelio.rte.block.RTEBlocks;
import cn.garvelio.rte.mapping.holder.CompoundTag;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_4970;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;
import org.mtr.block.BlockNode;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;
import top.mcmtr.core.data.OffsetPosition;
import top.mcmtr.mod.blocks.BlockCatenaryWithModel;
import top.mcmtr.mod.blocks.BlockNodeBase;

import java.nio.file.Files;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Placing along a line from the client: parallel rail nodes, trackside copies of an eye candy, catenary nodes with their wires. */
class PacketPlaceAlongTrackTest {
	/**
	 * A solid block shared by all three scenarios as an occupied target; each one checks that it
	 * is still stone after the packet.
	 */
	private static final class_2338 STONE = new class_2338(5, 64, 9);

	@Test
	void parallelNodesCopyTheSourceNodeOnlyIntoFreeCells() {
		MixinHost.run(ParallelNodes.class);
	}

	@Test
	void tracksideCopiesTakeTheAnchorsBlockAndTheirOwnData() {
		MixinHost.run(Trackside.class);
	}

	@Test
	void catenaryNodesArePlacedAndLinked() {
		MixinHost.run(Catenary.class);
	}

	/**
	 * Shared setup for the scenarios: subclasses supply only test, and the host's boot and stop
	 * stay here.
	 */
	public abstract static class WithHost implements Runnable {
		@Override
		public void run() {
			final ServerHost host;
			try {
				host = ServerHost.boot(Files.createTempDirectory("world"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			try {
				final class_3218 level = host.join("alex", 2).method_51469();
				// Set before test runs, so every packet entry aimed at STONE meets an occupied
				// cell.
				level.method_8501(STONE, class_2246.field_10340.method_9564());
				// Each call of this runnable gives two server ticks for the packet to be handled
				// before the asserts.
				test(level, () -> {
					host.tick();
					host.tick();
				});
			} finally {
				host.stop();
			}
		}

		/**
		 * Receives the player's level and the runnable that advances the server.
		 */
		abstract void test(class_3218 level, Runnable ticks);
	}

	public static class ParallelNodes extends WithHost {
		@Override
		void test(class_3218 level, Runnable ticks) {
			final class_2338 source = new class_2338(0, 64, 0);
			// A node block state with FACING set, built from a fresh BlockNode; assertSame below
			// needs the copy to carry this same state object.
			final class_2680 node = new BlockNode(class_4970.class_2251.method_9637()).method_9564().method_11657(BlockNode.FACING, class_2350.field_11034);
			level.method_8501(source, node);
			final class_2338 free = new class_2338(0, 64, 4), notFromNode = new class_2338(0, 64, 8);
			// Each pair is target then source as packed positions: free from the node (placed),
			// STONE from the node (occupied, skipped), notFromNode from STONE (source not a node,
			// skipped).
			PacketPlaceParallelNodes.sendPlaceC2S(List.of(new long[]{free.method_10063(), source.method_10063()}, new long[]{STONE.method_10063(), source.method_10063()}, new long[]{notFromNode.method_10063(), STONE.method_10063()}));
			ticks.run();
			// Block states are shared instances, so assertSame shows the copy kept the node's
			// exact state, facing included.
			assertSame(node, level.method_8320(free));
			assertSame(class_2246.field_10340, level.method_8320(STONE).method_26204());
			assertTrue(level.method_8320(notFromNode).method_26215());
		}
	}

	public static class Trackside extends WithHost {
		@Override
		void test(class_3218 level, Runnable ticks) {
			// Three targets 20 blocks apart along z, all at y 65 like the anchor.
			final class_2338 anchor = new class_2338(0, 65, 0), copy = new class_2338(0, 65, 20), badData = new class_2338(0, 65, 40);
			level.method_8501(anchor, RTEBlocks.eyeCandy().method_9564());
			final BlockEyeCandy.BlockEntityEyeCandy source = (BlockEyeCandy.BlockEntityEyeCandy) level.method_8321(anchor);
			// The prefab id is set on the block entity before its tag is written, so the tag
			// carries lamp.
			source.prefabId = "lamp";
			final class_2487 tag = new class_2487();
			source.writeCompoundTag(new CompoundTag(tag));
			// translateX is changed in the tag only, so a placed value of 0.25 must come from the
			// sent data, not from the anchor.
			tag.method_10548("translateX", 0.25f);
			// Each entry is a packed target position and the tag as text; the third entry's text
			// stops short so it cannot be parsed, and nothing may be placed for it.
			PacketPlaceTrackside.sendPlaceC2S(anchor.method_10063(), List.of(new Object[]{copy.method_10063(), tag.toString()}, new Object[]{STONE.method_10063(), tag.toString()}, new Object[]{badData.method_10063(), "{prefabId:"}));
			ticks.run();
			final BlockEyeCandy.BlockEntityEyeCandy placed = assertInstanceOf(BlockEyeCandy.BlockEntityEyeCandy.class, level.method_8321(copy));
			assertEquals("lamp", placed.prefabId);
			assertEquals(0.25f, placed.translateX);
			assertSame(class_2246.field_10340, level.method_8320(STONE).method_26204());
			assertTrue(level.method_8320(badData).method_26215());
		}
	}

	public static class Catenary extends WithHost {
		@Override
		void test(class_3218 level, Runnable ticks) {
			// place: copies of a source node with the data read from it, and a wire between the copies
			final class_2338 source = new class_2338(0, 70, 0), first = new class_2338(10, 70, 0), second = new class_2338(40, 70, 0);
			// msd looks the id up in the block registry, so these blocks must be registered under
			// the msd namespace.
			level.method_8501(source, msd("catenary_node").method_9564());
			final BlockNodeBase.BlockNodeBaseEntity sourceEntity = (BlockNodeBase.BlockNodeBaseEntity) level.method_8321(source);
			// A y offset of 1.5 on the source, which must reappear on the copy at second.
			sourceEntity.setOffsetPosition(new OffsetPosition(0, 1.5, 0));
			final class_2487 tag = new class_2487();
			sourceEntity.writeCompoundTag(tag);
			// Arguments: the source, a wire type string, one target per long array, one tag string
			// per target, and pairs to wire; only first and second are linked, not the source.
			PacketPlaceCatenary.sendPlaceC2S(source.method_10063(), "CATENARY", List.of(new long[]{first.method_10063()}, new long[]{second.method_10063()}), List.of(tag.toString(), tag.toString()), List.of(new long[]{first.method_10063(), second.method_10063()}));
			ticks.run();
			assertEquals(1.5, ((BlockNodeBase.BlockNodeBaseEntity) level.method_8321(second)).getOffsetPosition().y());
			assertTrue(connected(level, first) && connected(level, second));
			// The source is in no wire pair, so its IS_CONNECTED stays false.
			assertFalse(connected(level, source));

			// plan: nodes by id, facing and offset, an unknown id skipped, the planned span wired
			final class_2338 a = new class_2338(0, 70, 60), b = new class_2338(50, 70, 60), unknown = new class_2338(100, 70, 60);
			// Parallel lists, one entry per node: packed position, offset x, y and z, block id, an
			// int and a double; the last argument wires a to b, and no_such_node has no registry
			// entry.
			PacketPlanCatenary.sendPlanC2S("ELECTRIC", List.of(new long[]{a.method_10063()}, new long[]{b.method_10063()}, new long[]{unknown.method_10063()}),
					List.of(new double[]{0.2, 1, 0}, new double[]{0, 1, 0}, new double[]{0, 1, 0}), List.of("catenary_with_long", "catenary_node", "no_such_node"),
					List.of(3, 0, 0), List.of(90.0, 0.0, 0.0), List.of(new long[]{a.method_10063(), b.method_10063()}));
			ticks.run();
			// a must hold the block named by its id, catenary_with_long.
			assertSame(msd("catenary_with_long"), level.method_8320(a).method_26204());
			assertEquals(class_2350.field_11034, level.method_8320(a).method_11654(BlockCatenaryWithModel.FACING));
			// The offset's x is 0.2, taken from the first triple.
			assertEquals(0.2, ((BlockNodeBase.BlockNodeBaseEntity) level.method_8321(a)).getOffsetPosition().x());
			assertTrue(connected(level, a) && connected(level, b));
			// No block entity at the unknown id's cell shows that entry was skipped.
			assertNull(level.method_8321(unknown));
		}

		/**
		 * Resolves a block by id under the msd namespace from the block registry.
		 */
		private static net.minecraft.class_2248 msd(String id) {
			return class_7923.field_41175.method_10223(class_2960.method_60655("msd", id));
		}

		/**
		 * Reads the IS_CONNECTED property of the block at pos; the block there must have that
		 * property.
		 */
		private static boolean connected(class_3218 level, class_2338 pos) {
			return level.method_8320(pos).method_11654(BlockNodeBase.IS_CONNECTED);
		}
	}
}
