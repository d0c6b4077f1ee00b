package cn.garvelio.rte.util;

import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.data.RailExtraSupplier;

import com.lx862.mtrscripting.core.util.Matrices;

import java.lang.reflect.Method;
import java.util.EmptyStackException;

import mcinterface1201.WrapperWorld;
import minecrafttransportsimulator.baseclasses.BoundingBox;
import minecrafttransportsimulator.baseclasses.Point3D;

import net.minecraft.class_1937;
import net.minecraft.class_638;

import org.junit.jupiter.api.Test;
import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.render.StoredMatrixTransformations;
import standin.host.mixin.MixinHost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The hooks on other mods apply where those mods are loaded: the vehicle mod's world collides with rails, and the scripting add-on's matrices get setIdentity. */
class OtherModHooksTest {
	@Test
	void vehicleModBoxesCollideWithRails() {
		MixinHost.run(Vehicles.class);
	}

	@Test
	void scriptMatricesSetIdentityReplacesTheTop() {
		MixinHost.run(Scripting.class);
	}

	static class Vehicles implements Runnable {
		@Override
		public void run() {
			final class_638 level = new class_638(class_1937.field_25179);
			final Rail rail = RailFactory.newRail(new Position(0, 0, 0), Angle.E, new Position(20, 0, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN);
			((RailExtraSupplier) rail).setCollisionEnabled(true);
			MinecraftClientData.getInstance().railIdMap.put(rail.getHexId(), rail);
			try {
				// a vehicle's box over the rail, in the air: no block below, the rail's boxes stop it
				final WrapperWorld world = new WrapperWorld(level);
				final BoundingBox box = new BoundingBox(new Point3D(10, 0.6, 0.5), 0.3, 0.5, 0.3);
				final Point3D down = new Point3D(0, -0.5, 0);
				assertTrue(world.checkForCollisions(box, down, true, false));
				box.globalCenter.y -= 0.5;
				world.updateBoundingBoxCollisions(box, down, false);
				assertTrue(box.currentCollisionDepth.y < 0, "depth " + box.currentCollisionDepth.y);
				assertFalse(box.collidingBlockPositions.isEmpty());
				final Point3D marker = box.collidingBlockPositions.get(0);
				assertEquals(-1F, world.getBlockHardness(marker));
				assertFalse(world.isBlockLiquid(marker));
			} finally {
				MinecraftClientData.getInstance().railIdMap.clear();
			}
		}
	}

	static class Scripting implements Runnable {
		@Override
		public void run() {
			try {
				final Matrices matrices = new Matrices();
				// older scripts call it by name, as the script engine does
				final Method setIdentity = Matrices.class.getMethod("setIdentity");
				final StoredMatrixTransformations before = matrices.last();
				setIdentity.invoke(matrices);
				assertNotSame(before, matrices.last());
				matrices.popPose();
				assertThrows(EmptyStackException.class, matrices::last);
				setIdentity.invoke(matrices);
				assertNotNull(matrices.last());
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
