// Stand-in for the game's LivingEntity (class_1309): an entity with health, between Entity and Player.
package net.minecraft;

import java.util.UUID;

public abstract class class_1309 extends class_1297 {
	protected float health = 20.0F;
	protected class_1799 mainHand = class_1799.field_8037;
	protected class_1799 offHand = class_1799.field_8037;

	protected class_1309(UUID uuid, class_1937 level) {
		super(uuid, level);
	}

	// Members called through the mod's holders (added by client; generated from the holders' calls).
	/** setAttacker */ public void method_6015(class_1309 a0) {}
	/** setHealth */ public void method_6033(float a0) {health = a0;}
	/** getHealth */ public float method_6032() {return health;}
	/** getStingerCount */ public int method_21753() {return 0;}
	/** getRandom */ public class_5819 method_59922() {return null;}
	/** setNearbySongPlaying */ public void method_6006(class_2338 a0, boolean a1) {}
	/** isUsingItem */ public boolean method_6115() {return false;}
	/** setJumping */ public void method_6100(boolean a0) {}
	/** getAttackDistanceScalingFactor */ public double method_18390(class_1297 a0) {return 0.0;}
	/** isBaby */ public boolean method_6109() {return false;}
	/** setStingerCount */ public void method_21755(int a0) {}
	/** isFallFlying */ public boolean method_6128() {return false;}
	/** teleport */ public boolean method_6082(double a0, double a1, double a2, boolean a3) {return false;}
	/** heal */ public void method_6025(float a0) {}
	/** setStuckArrowCount */ public void method_6097(int a0) {}
	/** isBlocking */ public boolean method_6039() {return false;}
	/** stopUsingItem */ public void method_6075() {}
	/** setMovementSpeed */ public void method_6125(float a0) {}
	/** isSleeping */ public boolean method_6113() {return false;}
	/** sendPickup */ public void method_6103(class_1297 a0, int a1) {}
	/** canTarget */ public boolean method_18395(class_1309 a0) {return false;}
	/** getMaxHealth */ public float method_6063() {return 0.0F;}
	/** getAbsorptionAmount */ public float method_6067() {return 0.0F;}
	public float field_6283;
	public float field_6212;
	public float field_6250;
	public float field_6227;
	public float field_6259;
	public int field_6213;
	public float field_6220;
	public float field_6241;
	public int field_6235;

	// Members called through the mod's holders (added by client; generated from the holders' calls).
	/** travel */ public void method_6091(class_243 a0) {}
	/** applyMovementInput */ public class_243 method_26318(class_243 a0, float a1) {return null;}
	/** getSleepingDirection */ public class_2350 method_18401() {return null;}
	/** applyFluidMovingSpeed */ public class_243 method_26317(double a0, boolean a1, class_243 a2) {return null;}

	// Members called through the mod's holders (added by client; generated from the holders' calls).
	/** eatFood */ public class_1799 method_60492(class_1937 a0, class_1799 a1) {return null;}
	/** isHolding */ public boolean method_24518(class_1792 a0) {return mainHand.method_7909() == a0 || offHand.method_7909() == a0;}
	/** getStackInHand */ public class_1799 method_5998(class_1268 a0) {return a0 == class_1268.field_5810 ? offHand : mainHand;}
	/** getActiveHand */ public class_1268 method_6058() {return field_6266;}
	/** swingHand */ public void method_23667(class_1268 a0, boolean a1) {}
	/** getProjectileType */ public class_1799 method_18808(class_1799 a0) {return null;}
	/** canEquip */ public boolean method_18397(class_1799 a0) {return false;}
	/** setStackInHand */ public void method_6122(class_1268 a0, class_1799 a1) {if (a0 == class_1268.field_5810) offHand = a1; else mainHand = a1;}
	public class_1268 field_6266;

	// Members called through the mod's holders (added by client; generated from the holders' calls).
	/** getEatSound */ public class_3414 method_18869(class_1799 a0) {return null;}

	/** The bounding box this entity would have in a pose (a 0.6 wide player-sized box). */
	public class_238 method_24833(class_4050 pose) {
		final double height = method_18381(pose) / 0.85;
		return new class_238(x - 0.3, y, z - 0.3, x + 0.3, y + height, z + 0.3);
	}

	/** canAttackType (mapping): the game refuses only ghasts, which the stand-in does not have. */
	public boolean method_5973(class_1299<?> type) {
		return true;
	}

	/** isAlive (mapping): while health is above 0. */
	@Override
	public boolean method_5805() {
		return health > 0;
	}
}
