// Stand-in for the game's Entity (class_1297): an id and the level it is in.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

import java.util.UUID;

public abstract class class_1297 {
	private final UUID uuid;
	protected class_1937 level;
	// Stand-in state behind the position/rotation/flag members below (added by client).
	protected double x, y, z;
	protected float yaw, pitch;
	protected boolean silent, onGround, sneaking, sprinting;
	protected class_2561 customName;
	protected float headYaw;
	private static double renderDistanceMultiplier = 1.0;
	protected final java.util.Set<String> tags = new java.util.HashSet<>();

	/** noPhysics: the entity passes through everything */
	public boolean field_5960;
	protected final java.util.List<class_1297> passengers = new java.util.ArrayList<>();
	private int flags;
	public float field_6017;
	public boolean field_5976;
	public boolean field_5992;
	public String field_5981;
	public class_5819 field_5974 = class_5819.method_43047();
	public UUID field_6021;
	public class_243 field_17046 = class_243.field_1353;

	/**
	 * collide: the part of the movement the entity's box can make. This stand-in's level has no block shapes, so only the
	 * given shapes stop it.
	 */
	public static class_243 method_20736(class_1297 entity, class_243 movement, class_238 box, class_1937 level, java.util.List<class_265> shapes) {
		return method_20737(movement, box, shapes);
	}

	/** collideWithShapes: moves along Y, then X, then Z, each cut short by the first box in the way. */
	private static class_243 method_20737(class_243 movement, class_238 box, java.util.List<class_265> shapes) {
		final java.util.List<class_238> boxes = new java.util.ArrayList<>();
		shapes.forEach(shape -> boxes.addAll(shape.boxes));
		double y = movement.field_1351;
		for (final class_238 other : boxes) {
			if (overlaps(box.field_1323, box.field_1320, other.field_1323, other.field_1320) && overlaps(box.field_1321, box.field_1324, other.field_1321, other.field_1324)) {
				y = clip(y, box.field_1322, box.field_1325, other.field_1322, other.field_1325);
			}
		}
		class_238 moved = box.method_989(0, y, 0);
		double x = movement.field_1352;
		for (final class_238 other : boxes) {
			if (overlaps(moved.field_1322, moved.field_1325, other.field_1322, other.field_1325) && overlaps(moved.field_1321, moved.field_1324, other.field_1321, other.field_1324)) {
				x = clip(x, moved.field_1323, moved.field_1320, other.field_1323, other.field_1320);
			}
		}
		moved = moved.method_989(x, 0, 0);
		double z = movement.field_1350;
		for (final class_238 other : boxes) {
			if (overlaps(moved.field_1323, moved.field_1320, other.field_1323, other.field_1320) && overlaps(moved.field_1322, moved.field_1325, other.field_1322, other.field_1325)) {
				z = clip(z, moved.field_1321, moved.field_1324, other.field_1321, other.field_1324);
			}
		}
		return new class_243(x, y, z);
	}

	private static boolean overlaps(double min1, double max1, double min2, double max2) {
		return min1 < max2 - 1E-7 && max1 > min2 + 1E-7;
	}

	private static double clip(double delta, double min, double max, double otherMin, double otherMax) {
		if (delta > 0 && max <= otherMin + 1E-7) {
			return Math.min(delta, otherMin - max);
		}
		if (delta < 0 && min >= otherMax - 1E-7) {
			return Math.max(delta, otherMax - min);
		}
		return delta;
	}

	/** The game's constructor (mapping): an entity of that type in that level, with a new random id. */
	protected class_1297(class_1299<?> type, class_1937 level) {
		this(UUID.randomUUID(), level);
		this.type = type;
	}

	private class_1299<?> type;

	private static final java.util.concurrent.atomic.AtomicInteger NEXT_ID = new java.util.concurrent.atomic.AtomicInteger();
	private final int id = NEXT_ID.incrementAndGet();

	/** getId (mapping): a number unique among the entities of this run. */
	public int method_5628() {
		return id;
	}

	/** Stand-in only (mapping): the entity's box from its type's size (0.6 x 1.8 without a type), feet at its position. */
	public class_238 standinBox() {
		final double w = (type == null ? 0.6 : type.method_17685()) / 2, h = type == null ? 1.8 : type.method_17686();
		return new class_238(x - w, y, z - w, x + w, y + h, z + w);
	}

	/** getType: null for the stand-in's own players, which are built without one. */
	public class_1299<?> method_5864() {
		return type;
	}

	protected class_1297(UUID uuid, class_1937 level) {
		this.uuid = uuid;
		this.field_6021 = uuid;
		this.field_5981 = uuid.toString();
		this.level = level;
	}

	public UUID method_5667() {
		return field_6021;
	}

	public class_1937 method_37908() {
		return level;
	}

	/** The server of the entity's level; null on the client. */
	public MinecraftServer method_5682() {
		return level == null ? null : level.method_8503();
	}

	/** Whether this entity may use commands of that permission level; plain entities may not. */
	public boolean method_5687(int level) {
		return false;
	}

	// Members called through the mod's holders (added by client; generated from the holders' calls).
	/** getEntityWorld */ public class_1937 method_5770() {return level;}
	/** updatePositionAndAngles */ public void method_5641(double a0, double a1, double a2, float a3, float a4) {x = a0; y = a1; z = a2; yaw = a3; pitch = a4;}
	/** hasPassenger */ public boolean method_5626(class_1297 a0) {return passengers.contains(a0);}
	/** setSilent */ public void method_5803(boolean a0) {silent = a0;}
	/** tick */ public void method_5773() {}
	/** isOnFire */ public boolean method_5809() {return false;}
	/** addVelocity */ public void method_5762(double a0, double a1, double a2) {}
	/** setSprinting */ public void method_5728(boolean a0) {sprinting = a0;}
	/** setCustomName */ public void method_5665(class_2561 a0) {customName = a0;}
	/** offsetX */ public double method_23316(double a0) {return 0.0;}
	/** offsetZ */ public double method_23324(double a0) {return 0.0;}
	/** isSwimming */ public boolean method_5681() {return false;}
	/** updatePosition */ public void method_30634(double a0, double a1, double a2) {x = a0; y = a1; z = a2;}
	/** baseTick */ public void method_5670() {}
	/** setUuid */ public void method_5826(UUID a0) {}
	/** getPitch */ public float method_5695(float a0) {return pitch;}
	/** getBodyY */ public double method_23323(double a0) {return 0.0;}
	/** isInvisible */ public boolean method_5767() {return false;}
	/** getWidth */ public float method_17681() {return 0.0F;}
	/** isDescending */ public boolean method_21752() {return false;}
	/** getDisplayName */ public class_2561 method_5476() {return null;}
	/** squaredDistanceTo */ public double method_5649(double a0, double a1, double a2) {final double dx = x - a0, dy = y - a1, dz = z - a2; return dx * dx + dy * dy + dz * dz;}
	/** squaredDistanceTo */ public double method_5858(class_1297 a0) {return 0.0;}
	/** canBeSpectated */ public boolean method_5680(class_3222 a0) {return false;}
	/** setHeadYaw */ public void method_5847(float a0) {headYaw = a0;}
	/** getHeadYaw */ public float method_5791() {return headYaw;}
	/** getBoundingBox */ public class_238 method_5829() {return standinBox();}
	/** setOnGround */ public void method_24830(boolean a0) {onGround = a0;}
	/** hasCustomName */ public boolean method_16914() {return customName != null;}
	/** isAttackable */ public boolean method_5732() {return false;}
	/** getVehicle */ public class_1297 method_5854() {return null;}
	/** method_29241 */ public double method_29241() {return 0.0;}
	/** startRiding */ public boolean method_5804(class_1297 a0) {return false;}
	/** startRiding */ public boolean method_5873(class_1297 a0, boolean a1) {return false;}
	/** updateSwimming */ public void method_5790() {}
	/** setNoGravity */ public void method_5875(boolean a0) {}
	/** getName */ public class_2561 method_5477() {return null;}
	/** onPlayerCollision */ public void method_5694(class_1657 a0) {}
	/** setInvulnerable */ public void method_5684(boolean a0) {}
	/** getRootVehicle */ public class_1297 method_5668() {return null;}
	/** getUuidAsString */ public String method_5845() {return null;}
	/** isSilent */ public boolean method_5701() {return silent;}
	/** setSwimming */ public void method_5796(boolean a0) {}
	/** checkDespawn */ public void method_5982() {}
	/** getHeight */ public float method_17682() {return 0.0F;}
	/** isPushable */ public boolean method_5810() {return false;}
	/** isSneaking */ public boolean method_5715() {return sneaking;}
	/** setSneaking */ public void method_5660(boolean a0) {sneaking = a0;}
	/** getRandomBodyY */ public double method_23319() {return 0.0;}
	/** tickRiding */ public void method_5842() {}
	/** addScoreboardTag */ public boolean method_5780(String a0) {return tags.add(a0);}
	/** discard: the entity leaves its level (added by mixA) */ public void method_31472() {if (level != null) level.standinEntities().remove(this);}
	/** changeLookDirection */ public void method_5872(double a0, double a1) {}
	/** updateTrackedHeadRotation */ public void method_5683(float a0, int a1) {}
	/** getEyeY */ public double method_23320() {return 0.0;}
	/** getBlockPos */ public class_2338 method_24515() {return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));}
	/** getParticleZ */ public double method_23325(double a0) {return 0.0;}
	/** getParticleX */ public double method_23322(double a0) {return 0.0;}
	/** getEntityName */ public String method_5820() {return null;}
	/** setCustomNameVisible */ public void method_5880(boolean a0) {}
	/** distanceTo */ public float method_5739(class_1297 a0) {return 0.0F;}
	/** isAlive: the stand-in never removes entities (living ones override this with their health) */ public boolean method_5805() {return true;}
	/** removeScoreboardTag */ public boolean method_5738(String a0) {return false;}
	/** kill */ public void method_5768() {}
	/** isSpectator */ public boolean method_7325() {return false;}
	/** applyRotation */ public float method_5832(class_2470 a0) {return 0.0F;}
	/** setInvisible */ public void method_5648(boolean a0) {}
	/** stopRiding */ public void method_5848() {}
	/** isInvisibleTo */ public boolean method_5756(class_1657 a0) {return false;}
	/** handleStatus */ public void method_5711(byte a0) {}
	/** isInLava */ public boolean method_5771() {return false;}
	/** isInvulnerable */ public boolean method_5655() {return false;}
	/** isInRange */ public boolean method_24516(class_1297 a0, double a1) {return false;}
	/** refreshPositionAndAngles */ public void method_5808(double a0, double a1, double a2, float a3, float a4) {x = a0; y = a1; z = a2; yaw = a3; pitch = a4;}
	/** refreshPositionAndAngles */ public void method_5725(class_2338 a0, float a1, float a2) {}
	/** getYaw */ public float method_5705(float a0) {return yaw;}
	/** isCustomNameVisible */ public boolean method_5807() {return false;}
	/** refreshPositionAfterTeleport */ public void method_24203(double a0, double a1, double a2) {}
	/** setVelocity */ public void method_18800(double a0, double a1, double a2) {}
	/** getCustomName */ public class_2561 method_5797() {return customName;}
	/** doesNotCollide */ public boolean method_5654(double a0, double a1, double a2) {return false;}
	/** pushAwayFrom */ public void method_5697(class_1297 a0) {}
	/** collidesWithStateAtPos */ public boolean method_30632(class_2338 a0, class_2680 a1) {return false;}
	/** shouldRender */ public boolean method_5727(double a0, double a1, double a2) {return false;}
	/** shouldRender */ public boolean method_5640(double a0) {return false;}
	/** setBodyYaw */ public void method_5636(float a0) {}
	/** isSprinting */ public boolean method_5624() {return sprinting;}
	/** getCommandTags2 */ public java.util.Set<String> method_5752() {return tags;}
	/** setRenderDistanceMultiplier */ public static void method_5840(double a0) {renderDistanceMultiplier = a0;}
	/** getRenderDistanceMultiplier */ public static double method_5824() {return renderDistanceMultiplier;}

	// Members called through the mod's holders (added by client; generated from the holders' calls).
	/** squaredDistanceTo */ public double method_5707(class_243 a0) {return 0.0;}
	/** method_30950 */ public class_243 method_30950(float a0) {return null;}
	/** raycast: the first block that is not air along the look, up to a0 blocks from the eyes (every 1/20 block), hit where the look enters its shape, else a miss. */
	public class_239 method_5745(double a0, float a1, boolean a2) {
		final class_243 eye = method_5836(a1), look = method_5828(a1);
		final class_2350 side = class_2350.method_10142(-look.field_1352, -look.field_1351, -look.field_1350);
		final class_243 end = eye.method_1019(look.method_1021(a0));
		for (double d = 0; d <= a0; d += 0.05) {
			final class_243 at = eye.method_1019(look.method_1021(d));
			final class_2338 pos = class_2338.method_49637(at.field_1352, at.field_1351, at.field_1350);
			if (!level.method_8320(pos).method_26215()) {
				return level.method_8320(pos).method_26218(level, pos).method_1092(eye, end, pos);
			}
		}
		return class_3965.method_17778(end, side, class_2338.method_49637(end.field_1352, end.field_1351, end.field_1350));
	}
	/** updatePassengerForDismount */ public class_243 method_24829(class_1309 a0) {return null;}
	/** getHorizontalFacing */ public class_2350 method_5735() {return null;}
	/** updateVelocity */ public void method_5724(float a0, class_243 a1) {}
	/** getOppositeRotationVector */ public class_243 method_18864(float a0) {return null;}
	/** slowMovement */ public void method_5844(class_2680 a0, class_243 a1) {}
	/** getMovementDirection */ public class_2350 method_5755() {return null;}
	/** refreshPositionAfterTeleport */ public void method_29495(class_243 a0) {}
	/** setVelocity */ public void method_18799(class_243 a0) {}

	// Members the mod's client code calls directly (added by client).
	public double field_6014, field_6036, field_5969, field_6038, field_5971, field_5989;
	public float field_5982, field_6004;
	public float method_36454() {return yaw;}
	public float method_36455() {return pitch;}
	public void method_36456(float yaw) {this.yaw = yaw;}
	public void method_36457(float pitch) {this.pitch = pitch;}
	public void method_5814(double x, double y, double z) {this.x = x; this.y = y; this.z = z;}
	/** chunkPosition: the chunk the entity stands in. */
	public class_1923 method_31476() {return new class_1923((int) Math.floor(x) >> 4, (int) Math.floor(z) >> 4);}
	public class_243 method_19538() {return new class_243(x, y, z);}
	public double method_23317() {return x;}
	public double method_23318() {return y;}
	public double method_23321() {return z;}
	public float method_5751() {return 1.62F;}
	public class_243 method_33571() {return new class_243(x, y + method_5751(), z);}
	public class_243 method_5836(float tickDelta) {return method_33571();}
	public int method_31477() {return (int) Math.floor(x);}
	public int method_31478() {return (int) Math.floor(y);}
	public int method_31479() {return (int) Math.floor(z);}
	/** Look direction from yaw and pitch, as the game computes it. */
	public class_243 method_5828(float tickDelta) {
		final double p = Math.toRadians(pitch), w = Math.toRadians(-yaw);
		return new class_243(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
	}
	public class_243 method_5720() {return method_5828(1);}

	// Members called through the mod's holders (added by client; generated from the holders' calls).
	/** interactAt */ public class_1269 method_5664(class_1657 a0, class_243 a1, class_1268 a2) {return null;}
	/** writeNbt */ public class_2487 method_5647(class_2487 a0) {return null;}
	/** interact */ public class_1269 method_5688(class_1657 a0, class_1268 a1) {return null;}

	// Members called through the mod's holders (added by client; generated from the holders' calls).
	/** playSound */ public void method_5783(class_3414 a0, float a1, float a2) {}
	/** applyMirror */ public float method_5763(class_2415 a0) {return 0.0F;}
	/** getSoundCategory */ public class_3419 method_5634() {return class_3419.values()[0];}

	private class_4050 pose = class_4050.field_18076;

	public class_4050 method_18376() {
		return pose;
	}

	public void method_18380(class_4050 pose) {
		this.pose = pose;
	}

	/** Eye height for a pose: lower while crouching, swimming or sleeping. */
	public float method_18381(class_4050 pose) {
		return pose == class_4050.field_18081 ? 1.27F : pose == class_4050.field_18079 || pose == class_4050.field_18077 ? 0.4F : pose == class_4050.field_18078 ? 0.2F : 1.62F;
	}

	// Members called through the mod's holders (added by client; generated from the holders' calls).
	/** removePassenger2 */ protected void method_5793(class_1297 a0) {passengers.remove(a0);}
	/** getSwimSound2 */ protected class_3414 method_5737() {return null;}
	/** getDefaultName2 */ protected class_2561 method_23315() {return null;}
	/** setFlag2 */ protected void method_5729(int a0, boolean a1) {flags = a1 ? flags | 1 << a0 : flags & ~(1 << a0);}
	/** getFlag2 */ protected boolean method_5795(int a0) {return (flags & 1 << a0) != 0;}
	/** canStartRiding2 */ protected boolean method_5860(class_1297 a0) {return !a0.passengers.contains(this);}
	/** playStepSound2 */ protected void method_5712(class_2338 a0, class_2680 a1) {}
	/** playSwimSound2 */ protected void method_5734(float a0) {}
	/** pushOutOfBlocks2 */ protected void method_5632(double a0, double a1, double a2) {}
	/** addPassenger2 */ protected void method_5627(class_1297 a0) {passengers.add(a0);}
	/** fall2 */ protected void method_5623(double a0, boolean a1, class_2680 a2, class_2338 a3) {}
	/** getBurningDuration2 */ protected int method_5676() {return 0;}
	/** adjustMovementForPiston2 */ protected class_243 method_18794(class_243 a0) {return a0;}
	/** canAddPassenger2 */ protected boolean method_5818(class_1297 a0) {return passengers.isEmpty();}
	/** setRotation2 */ protected void method_5710(float a0, float a1) {yaw = a0 % 360.0F; pitch = a1 % 360.0F;}
	/** getLandingBlockState2 */ protected class_2680 method_43261() {return null;}
	/** getPermissionLevel2 */ protected int method_5691() {return 0;}
	/** getPassengerDismountOffset2 */ public static class_243 method_24826(double a0, double a1, float a2) {final double d = (a0 + a1 + 1.0E-5) / 2.0; final float f = -(float) Math.sin(Math.toRadians(a2)), g = (float) Math.cos(Math.toRadians(a2)); final float h = Math.max(Math.abs(f), Math.abs(g)); return new class_243(f * d / h, 0.0, g * d / h);}

	/** The position a portal moves an entity to: the same position (no portals here). */
	public static class_243 method_31079(class_243 pos) {
		return pos;
	}

	// Members called through the mod's holders (added by client; generated from the holders' calls).
	/** getEffectiveExplosionResistance */ public float method_5774(class_1927 a0, class_1922 a1, class_2338 a2, class_2680 a3, class_3610 a4, float a5) {return 0.0F;}
	/** canExplosionDestroyBlock */ public boolean method_5853(class_1927 a0, class_1922 a1, class_2338 a2, class_2680 a3, float a4) {return false;}

	public boolean method_24828() {
		return onGround;
	}
}
