// Stand-in for the vehicle mod's world wrapper of this game version (mcinterface1201.WrapperWorld, Immersive Vehicles): the
// collision queries of its vehicles against the game's level: which blocks a box touches and how deep it reaches into
// them, whether a box would collide after a move, a block's hardness and whether it is a liquid. The vehicle mod is used
// by the mod only where it is present (ImmersiveVehiclesWorldMixin adds the rails' collision boxes).
package mcinterface1201;

import minecrafttransportsimulator.baseclasses.BoundingBox;
import minecrafttransportsimulator.baseclasses.Point3D;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;

import java.util.ArrayList;
import java.util.List;

public class WrapperWorld {
	protected final class_1937 world;
	private final List<class_238> mutableCollidingAABBs = new ArrayList<>();

	public WrapperWorld(class_1937 world) {
		this.world = world;
	}

	/**
	 * The boxes of the blocks the box overlaps where it stands, having moved by motion (their centres go to the box's
	 * colliding blocks), then how far the box reaches into them along each axis of the motion; with ignoreIfGreater a reach
	 * beyond the motion is left out (the box was in that block before it moved).
	 */
	public void updateBoundingBoxCollisions(BoundingBox box, Point3D motion, boolean ignoreIfGreater) {
		final class_238 moved = bounds(box, null);
		mutableCollidingAABBs.clear();
		box.collidingBlockPositions.clear();
		forEachBlock(moved, pos -> {
			mutableCollidingAABBs.add(new class_238(pos));
			box.collidingBlockPositions.add(new Point3D(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5));
		});
		final Point3D depth = box.currentCollisionDepth;
		depth.x = depth.y = depth.z = 0;
		for (final class_238 block : mutableCollidingAABBs) {
			if (!block.method_994(moved)) {
				continue;
			}
			depth.x = deeper(depth.x, motion.x > 0 ? moved.field_1320 - block.field_1323 : motion.x < 0 ? moved.field_1323 - block.field_1320 : 0, motion.x, ignoreIfGreater);
			depth.y = deeper(depth.y, motion.y > 0 ? moved.field_1325 - block.field_1322 : motion.y < 0 ? moved.field_1322 - block.field_1325 : 0, motion.y, ignoreIfGreater);
			depth.z = deeper(depth.z, motion.z > 0 ? moved.field_1324 - block.field_1321 : motion.z < 0 ? moved.field_1321 - block.field_1324 : 0, motion.z, ignoreIfGreater);
		}
	}

	/** Whether the box, moved by offsetMotion, overlaps any block; clearCache forgets the blocks found before. */
	public boolean checkForCollisions(BoundingBox box, Point3D offsetMotion, boolean clearCache, boolean ignoreIfGreater) {
		if (clearCache) {
			box.collidingBlockPositions.clear();
		}
		final boolean[] collides = {false};
		forEachBlock(bounds(box, offsetMotion), pos -> collides[0] = true);
		return collides[0];
	}

	public float getBlockHardness(Point3D position) {
		final class_2338 pos = blockPos(position);
		return world.method_8320(pos).method_26214(world, pos);
	}

	public boolean isBlockLiquid(Point3D position) {
		return !world.method_8316(blockPos(position)).method_15769();
	}

	private static double deeper(double depth, double reach, double motion, boolean ignoreIfGreater) {
		return ignoreIfGreater && Math.abs(reach) > Math.abs(motion) || Math.abs(reach) <= Math.abs(depth) ? depth : reach;
	}

	private static class_238 bounds(BoundingBox box, Point3D motion) {
		final Point3D c = box.globalCenter;
		final double dx = motion == null ? 0 : motion.x, dy = motion == null ? 0 : motion.y, dz = motion == null ? 0 : motion.z;
		return new class_238(c.x - box.widthRadius + dx, c.y - box.heightRadius + dy, c.z - box.depthRadius + dz, c.x + box.widthRadius + dx, c.y + box.heightRadius + dy, c.z + box.depthRadius + dz);
	}

	private static class_2338 blockPos(Point3D position) {
		return new class_2338((int) Math.floor(position.x), (int) Math.floor(position.y), (int) Math.floor(position.z));
	}

	/** Each block that is not air inside the box. */
	private void forEachBlock(class_238 box, java.util.function.Consumer<class_2338> consumer) {
		for (int x = (int) Math.floor(box.field_1323); x < Math.ceil(box.field_1320); x++) {
			for (int y = (int) Math.floor(box.field_1322); y < Math.ceil(box.field_1325); y++) {
				for (int z = (int) Math.floor(box.field_1321); z < Math.ceil(box.field_1324); z++) {
					final class_2338 pos = new class_2338(x, y, z);
					if (!world.method_8320(pos).method_26215()) {
						consumer.accept(pos);
					}
				}
			}
		}
	}
}
