/*
 * Checks how method_20736 moves a box past a rail in a client level, with the rail's collision
 * flag on and off. Each test registers one straight rail from x 0 to 20 in MinecraftClientData's
 * railIdMap by hex id, asks for a move, and reads back one component of the returned vector. One
 * test drops a box 2 blocks onto the rail and the other walks a box sideways across it. The rail
 * map belongs to a shared instance, so each test clears it at the end.
 */
package cn.garvelio.rte.data;

import cn.garvelio.rte.compat.RailFactory;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_638;

import org.junit.jupiter.api.Test;
import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import standin.host.mixin.MixinHost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * An entity falling onto a rail with collision enabled lands on the rail's boxes (EntityMixin -> RailCollisionManager);
 * without collision it falls through.
 */
class EntityRailCollisionTest {
	@Test
	void entitiesLandOnCollisionRails() {
		MixinHost.run(Inside.class);
	}

	@Test
	void entitiesWalkingSideOnIntoACollisionRailStopAtIt() {
		MixinHost.run(SideOn.class);
	}

	static class SideOn implements Runnable {
		@Override
		public void run() {
			final class_638 level = new class_638(class_1937.field_25179);
			// A straight rail along x at y 0, so at x 10 it passes its midpoint at z 0.
			final Rail rail = RailFactory.newRail(new Position(0, 0, 0), Angle.E, new Position(20, 0, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN);
			((RailExtraSupplier) rail).setCollisionEnabled(true);
			// The rail is looked up through this map, so it has to be registered before any move
			// is asked for.
			MinecraftClientData.getInstance().railIdMap.put(rail.getHexId(), rail);
			// An anonymous subclass with an empty body, giving the test an instance to pass to the
			// move.
			final class_1297 entity = new class_1297(UUID.randomUUID(), level) {
			};
			// a step across the rail (its boxes reach 0.25 below it), from one side of it to the other
			final double walked = class_1297.method_20736(entity, new class_243(0, 0, 8), new class_238(9.7, -0.2, -4.3, 10.3, 1.6, -3.7), level, List.of()).field_1350;
			// The box's leading face starts at z -3.7, so the full move of 8 would take it to 4.3.
			// A result above 0 means it moved, and below 4 means the face stopped short of about z
			// 0.3, at the rail.
			assertTrue(walked > 0 && walked < 4, "moved " + walked);
			// Leaves the shared rail map empty for later tests.
			MinecraftClientData.getInstance().railIdMap.clear();
		}
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			final class_638 level = new class_638(class_1937.field_25179);
			final Rail rail = RailFactory.newRail(new Position(0, 0, 0), Angle.E, new Position(20, 0, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN);
			MinecraftClientData.getInstance().railIdMap.put(rail.getHexId(), rail);
			final class_1297 entity = new class_1297(UUID.randomUUID(), level) {
			};
			// A 0.6-wide box over x 10, centred on the rail's line at z 0.5, with its bottom 1
			// block above the rail.
			final class_238 box = new class_238(9.7, 1, 0.2, 10.3, 2.8, 0.8);
			// A 2-block drop would take the bottom to y -1, below the rail.
			final class_243 fall = new class_243(0, -2, 0);

			// Collision has not been enabled yet, so the full 2-block fall comes back unchanged.
			assertEquals(-2, class_1297.method_20736(entity, fall, box, level, List.of()).field_1351, 1e-9);
			((RailExtraSupplier) rail).setCollisionEnabled(true);
			// The same rail, box and fall, now with collision on.
			final double landed = class_1297.method_20736(entity, fall, box, level, List.of()).field_1351;
			// The entity stops on top of the rail's collision boxes, above the ground it would have reached.
			assertTrue(landed > -2 && landed < 0, "moved " + landed);
			MinecraftClientData.getInstance().railIdMap.clear();
		}
	}
}
