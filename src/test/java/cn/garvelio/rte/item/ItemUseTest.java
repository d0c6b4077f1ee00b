/*
 * Each test runs a nested Runnable through MixinHost.run. Every Runnable boots a host in a
 * temporary world, joins "alice", and stops the host in finally. The two use helpers put a stack
 * in alice's main hand and build the click context that stack.method_7981 consumes. useOnClient
 * works on the client side instead: it makes sure a rail from A to B exists on the server, ticks
 * so that rail reaches the client, clicks nodes placed in the client's level, ticks again, and
 * returns the server's held-stack tag. Runs that touch the client's rail data call
 * MinecraftClientData.reset in finally so the next run starts from an empty copy.
 */
package cn.garvelio.rte.item;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.compat.RailFactory;

import java.nio.file.Files;

import cn.garvelio.rte.block.BlockFreeNode;
import cn.garvelio.rte.block.RTEBlocks;

import cn.garvelio.rte.compat.ItemData;
import cn.garvelio.rte.data.RailUndoManager;
import cn.garvelio.rte.util.RailBrushHelper;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;
import org.mtr.MTR;
import org.mtr.block.BlockNode;
import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.Platform;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.simulation.Simulator;
import org.mtr.core.tool.Angle;
import org.mtr.data.RailType;
import org.mtr.item.ItemRailModifier;
import org.mtr.packet.PacketDeleteData;
import org.mtr.registry.Items;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The mod's tools used by a player on blocks of the stand-in world. */
public class ItemUseTest {

	@Test
	void displacementToolMovesThePlayerToTheRailsFarEnd() {
		MixinHost.run(Displace.class);
	}

	@Test
	void freeNodeIsPlacedAtTheClickedPoint() {
		MixinHost.run(FreeNode.class);
	}

	@Test
	void railPathEditorKeepsTheChosenRailInTheServersStack() {
		MixinHost.run(PathEditor.class);
	}

	@Test
	void routePathCreatorKeepsItsNodeInTheServersStackUntilAPathMissesAPlatform() {
		MixinHost.run(RouteCreator.class);
	}

	@Test
	void railsLaidOnTheServerReachTheClientsCopy() {
		MixinHost.run(RailsToClient.class);
	}

	@Test
	void routePathCreatorGoesOnAlongTheRailsOfItsStoredParts() {
		MixinHost.run(RouteParts.class);
	}

	@Test
	void brushPaintsTheRailAtTheClickedNode() {
		MixinHost.run(Brush.class);
	}

	/**
	 * This is public so CompoundCreatorUseTest can click with it. The hit point is derived from
	 * pos, while the overload below lets FreeNode choose an exact point such as 3.8,64,3.5.
	 */
	public static class_1838 use(class_3222 player, class_1799 stack, class_2338 pos, class_2350 side) {
		return use(player, stack, class_243.method_24953(pos), side, pos);
	}

	static class_1838 use(class_3222 player, class_1799 stack, class_243 hit, class_2350 side, class_2338 pos) {
		// The context names the main hand, so the clicked stack has to be put there first.
		player.method_6122(class_1268.field_5808, stack);
		return new class_1838(player, class_1268.field_5808, new class_3965(hit, side, pos, false));
	}

	/**
	 * A and B are the two ends of the default rail that useOnClient lays. LangTextTest also clicks
	 * A.
	 */
	static final class_2338 A = new class_2338(0, 64, 0);
	static final class_2338 B = new class_2338(20, 64, 0);

	/** The server's rails (a rail from A to B when it has none) reach the client's copy, and alice holds the item on both sides unless the client's player already does. Then the client uses the item on each node, and one tick brings the server's held stack's tag. */
	static class_2487 useOnClient(ServerHost host, class_1792 item, class_2338... nodes) {
		// alice is found by name, so callers must have joined her first.
		final class_3222 alice = host.server.method_3760().method_14566("alice");
		final class_746 player = class_310.method_1551().field_1724;
		final Simulator simulator = MTR.getSimulator(alice.method_51469());
		// The default rail is added only to an empty rail set, so RouteParts keeps its own rails
		// and repeated calls never lay a second rail.
		if (simulator.rails.isEmpty()) {
			simulator.rails.add(RailFactory.newRail(new Position(0, 64, 0), Angle.E, new Position(20, 64, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN));
			simulator.sync();
		}
		host.tick();
		// The item is handed out only when the client's player holds something else. On a second
		// call with the same item, as in RouteCreator, the stacks keep their tags. The Brush run
		// relies on the same check to keep its pre-tagged brush.
		if (player.method_6047().method_7909() != item) {
			alice.method_6122(class_1268.field_5808, new class_1799(item));
			player.method_6122(class_1268.field_5808, new class_1799(item));
		}
		for (final class_2338 pos : nodes) {
			// The node block is placed in the client player's level only; the server's level is
			// not given it here.
			player.method_37908().method_8501(pos, new BlockNode(class_4970.class_2251.method_9637()).method_9564().method_11657(BlockNode.FACING, class_2350.field_11034));
			final class_1799 stack = player.method_6047();
			// The held stack is read again on every pass, so each click uses the stack the player
			// holds at that moment.
			stack.method_7981(new class_1838(player, class_1268.field_5808, new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false)));
		}
		host.tick();
		// The result is read from the server's stack after the final tick, so it shows what the
		// client's clicks carried over to the server.
		return ItemData.getOrCreateTag(alice.method_6047());
	}

	static class PathEditor implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				try {
					host.join("alice", 4);
					// A single click on A is enough to record both ends of the rail through it: A
					// as start and B as end.
					final class_2487 tag = useOnClient(host, RTEItems.railPathEditor(), A);
					assertEquals(A.method_10063(), tag.method_10537("start"));
					assertEquals(B.method_10063(), tag.method_10537("end"));
				} finally {
					MinecraftClientData.reset();
					host.stop();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	static class RouteCreator implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				try {
					host.join("alice", 4);
					class_2487 tag = useOnClient(host, RTEItems.routePathCreator(), A);
					// The first click stores A as the last node and sets the route name the test
					// expects.
					assertEquals(A.method_10063(), tag.method_10537(RoutePathCreator.TAG_LAST_POS));
					assertEquals("Route Pro Max", tag.method_10558(RoutePathCreator.TAG_ROUTE_NAME));
					// the first segment A-B lies on no platform: the stored node is dropped and no path is kept
					tag = useOnClient(host, RTEItems.routePathCreator(), B);
					assertFalse(tag.method_10545(RoutePathCreator.TAG_LAST_POS));
					assertFalse(tag.method_10545(RoutePathCreator.TAG_PATH_PREFIX + 0));
				} finally {
					MinecraftClientData.reset();
					host.stop();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Alice lays a rail with the host's rail connector on the server: the client's copy gets it, and loses it when it is removed. */
	static class RailsToClient implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				try {
					final class_3222 alice = host.join("alice", 4);
					final class_3218 level = alice.method_51469();
					// The connector is made with RailType.SPEED_80, which is where the 80 km/h
					// read back from the client's copy comes from.
					final class_1799 connector = new class_1799(new ItemRailModifier(new class_1792.class_1793(), RailType.SPEED_80, false));
					for (final class_2338 pos : new class_2338[]{A, B}) {
						level.method_8501(pos, new BlockNode(class_4970.class_2251.method_9637()).method_9564().method_11657(BlockNode.FACING, class_2350.field_11034));
						// Here the node blocks are placed on the server's level and clicked as
						// alice directly, without going through the client.
						connector.method_7981(use(alice, connector, pos, class_2350.field_11036));
					}
					// The undo step from laying the rail is taken off, so no later run sees it.
					RailUndoManager.pop(level, alice.method_5667());
					// Five ticks are allowed for the new rail to reach the client's copy before it
					// is read.
					for (int i = 0; i < 5; i++) {
						host.tick();
					}
					assertEquals(80, MinecraftClientData.getInstance().getRail(new Position(0, 64, 0), new Position(20, 64, 0)).getSpeedLimitKilometersPerHour(false));
					// The rail is removed by the position of its node at A, and one tick later the
					// client's copy must hold no rails.
					PacketDeleteData.sendDirectlyToServerRailNodePosition(level, new Position(0, 64, 0));
					host.tick();
					assertTrue(MinecraftClientData.getInstance().rails.isEmpty());
				} finally {
					host.stop();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A path that starts on a platform from A to B goes on to C: the part read back from the held stack finds its rail in the client's copy. */
	static class RouteParts implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				try {
					final Simulator simulator = MTR.getSimulator(host.join("alice", 4).method_51469());
					final Position a = new Position(0, 64, 0), b = new Position(20, 64, 0), c = new Position(40, 64, 0);
					// A–B is made a platform rail, and the platform added over A–B gives the route
					// a start on a platform, so clicking on to C is accepted.
					simulator.rails.add(Rail.newPlatformRail(a, Angle.E, b, Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), TransportMode.TRAIN));
					simulator.rails.add(RailFactory.newRail(b, Angle.E, c, Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN));
					simulator.platforms.add(new Platform(a, b, TransportMode.TRAIN, simulator));
					simulator.sync();
					// Three nodes are clicked in one call; A–B and B–C give the path count of 2.
					final class_2487 tag = useOnClient(host, RTEItems.routePathCreator(), A, B, new class_2338(40, 64, 0));
					assertEquals(2, tag.method_10550(RoutePathCreator.TAG_PATH_COUNT));
					assertEquals("Rail added: the path has 2 rails", class_310.method_1551().field_1724.lastMessage.getString());
				} finally {
					MinecraftClientData.reset();
					host.stop();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * The client's player, above node A looking down along the rail to B, uses a brush set to 120 km/h on A: the server's rail
	 * takes it (ItemBrushMixin). With the mod's brush editing off, the host's own brush paints its style there instead.
	 */
	static class Brush implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				try {
					final class_3222 alice = host.join("alice", 4);
					final class_746 player = class_310.method_1551().field_1724;
					final class_1799 brush = new class_1799(Items.BRUSH.get());
					// The brush's tag sets 120 km/h, which both the server's and the client's copy
					// of the rail must take.
					ItemData.getOrCreateTagElement(brush, RailBrushHelper.BRUSH_TAG).method_10569("SpeedLimitKph", 120);
					player.method_6122(class_1268.field_5808, brush);
					player.method_5808(0.5, 65, 0.5, -90, 90);
					// alice's client player already holds the brush, so useOnClient keeps it and
					// its 120 km/h tag rather than handing out a fresh one.
					useOnClient(host, Items.BRUSH.get(), A);
					host.tick();
					final Position a = new Position(0, 64, 0), b = new Position(20, 64, 0);
					final Simulator simulator = MTR.getSimulator(alice.method_51469());
					assertEquals(120, simulator.getRail(a, b).getSpeedLimitKilometersPerHour(false));
					assertEquals(120, MinecraftClientData.getInstance().getRail(a, b).getSpeedLimitKilometersPerHour(false));

					// Brush editing is turned off, and it is set back to true in finally, so later
					// runs keep the default.
					ClientConfig.rteBrushEditing = false;
					final class_1799 styled = new class_1799(Items.BRUSH.get());
					ItemData.getOrCreateTag(styled).method_10582("style", "wooden");
					// A node block is placed at A on the server's level, because useOnClient
					// placed one only in the client's level.
					alice.method_51469().method_8501(A, new BlockNode(class_4970.class_2251.method_9637()).method_9564());
					assertEquals(class_1269.field_5812, styled.method_7981(use(alice, styled, A, class_2350.field_11036)));
					host.tick();
					assertEquals(List.of("wooden"), simulator.getRail(a, b).getStyles());
				} finally {
					ClientConfig.rteBrushEditing = true;
					MinecraftClientData.reset();
					host.stop();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	static class FreeNode implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				try {
					final class_3222 player = host.join("alice", 4);
					final class_3218 level = player.method_51469();
					final class_2338 ground = new class_2338(3, 63, 3);
					level.method_8501(ground, class_2246.field_10340.method_9564());
					// A stack of two lets the check after the click see that exactly one item was
					// used, leaving one.
					final class_1799 stack = new class_1799(RTEBlocks.freeNode(), 2);
					// The click hits the top face of the ground block at 3,63,3, at point
					// 3.8,64,3.5. Its x lies 0.3 past the block's centre of 3.5, and its z lies
					// exactly at the centre, which gives the x offset of 0.3 and the z offset of
					// 0.
					assertEquals(class_1269.field_5812, stack.method_7981(use(player, stack, new class_243(3.8, 64, 3.5), class_2350.field_11036, ground)));

					// the node sits in the air block above, offset to the clicked point, upright, one item used
					final BlockFreeNode.BlockEntityFreeNode node = assertInstanceOf(BlockFreeNode.BlockEntityFreeNode.class, level.method_8321(ground.method_10084()));
					assertEquals(0.3, node.getXOffset(), 1e-9);
					assertEquals(-0.125, node.getYOffset(), 1e-9);
					assertEquals(0, node.getZOffset(), 1e-9);
					assertEquals(0, node.getPitchDegrees(), 1e-9);
					assertEquals(class_2350.field_11036.method_10146(), node.getAttachmentFace());
					assertEquals(1, stack.method_7947());
				} finally {
					host.stop();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	static class Displace implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				try {
					final class_3222 player = host.join("alice", 4);
					final class_3218 level = player.method_51469();
					final Simulator simulator = MtrBridge.simulator(level);
					final BlockNode node = new BlockNode(class_4970.class_2251.method_9637());
					final class_2338 near = new class_2338(0, 64, 0);
					level.method_8501(near, node.method_9564());
					level.method_8501(new class_2338(20, 64, 0), node.method_9564());
					simulator.rails.add(RailFactory.newRail(new Position(0, 64, 0), Angle.E, new Position(20, 64, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN));
					simulator.sync();
					// The player stands at (-1.5, 64, 2) with yaw and pitch 0. That is 1.5 behind
					// the near node along x and 2 across along z.
					player.method_5808(-1.5, 64, 2, 0, 0);

					final class_1799 stack = new class_1799(RTEItems.displacementTool());
					stack.method_7981(use(player, stack, near, class_2350.field_11036));

					// the offset from the near end (-1.5, 0, 2) is kept at the far end, facing unchanged
					final class_243 at = player.method_19538();
					// The expected x is 20 − 1.5 = 18.5, the far node's x plus the same offset. z
					// stays 0 + 2 = 2.
					assertEquals(18.5, at.field_1352, 1e-6);
					assertEquals(64, at.field_1351, 1e-6);
					assertEquals(2, at.field_1350, 1e-6);
					assertEquals(0, player.method_36454(), 1e-4);
				} finally {
					host.stop();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
