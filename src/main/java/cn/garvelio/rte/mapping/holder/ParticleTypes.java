/*
 * Wraps a class_2398 value in the shared HolderBase holder and offers a long run of static
 * getters, each of which reads one static field of class_2398 and hands it back inside a new
 * DefaultParticleType. The instance side only carries the wrapped object for casting, type checks
 * and equality. The getters need no instance and keep no state, so callers may use them in any
 * order.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_2398;

/**
 * Keeps no fields of its own; everything it holds is the inherited data field.
 */
public final class ParticleTypes extends HolderBase<class_2398> {
	public ParticleTypes(class_2398 data) {
		super(data);
	}

	/**
	 * Builds a new holder around the other holder's object rather than returning the argument. The
	 * cast throws ClassCastException when that object is not a class_2398, and a null holder
	 * throws NullPointerException, so check isInstance first. A holder whose data is null passes
	 * the cast and yields a holder of null.
	 */
	public static ParticleTypes cast(HolderBase<?> holder) {
		return new ParticleTypes((class_2398) holder.data);
	}

	/**
	 * Null-safe guard for cast: false for a null holder, and also for a holder whose data is null,
	 * because instanceof is false for null.
	 */
	public static boolean isInstance(HolderBase<?> holder) {
		return holder != null && holder.data instanceof class_2398;
	}

	/**
	 * Equality is by the wrapped objects alone, so this holder equals any HolderBase of any
	 * subtype whose data equals this one's. This holder's data must be non-null, or the call
	 * throws NullPointerException.
	 */
	@Override
	public boolean equals(Object rhs) {
		return rhs instanceof HolderBase && data.equals(((HolderBase<?>) rhs).data);
	}

	/**
	 * Creates a fresh class_2398 rather than reusing one, so each call yields a holder around a
	 * distinct object.
	 */
	public ParticleTypes() {
		super(new class_2398());
	}

	/**
	 * Each getter below reads one static field of class_2398 at call time and wraps it in a new
	 * DefaultParticleType. Two calls therefore return distinct wrappers around the same object, so
	 * compare results with equals, not ==. The inline label beside each field gives the getter its
	 * name, as getItemSlimeMapped for ITEM_SLIME.
	 */
	public static DefaultParticleType getItemSlimeMapped() {
		return new DefaultParticleType(class_2398.field_11246 /* ITEM_SLIME */);
	}

	public static DefaultParticleType getAshMapped() {
		return new DefaultParticleType(class_2398.field_22247 /* ASH */);
	}

	public static DefaultParticleType getFishingMapped() {
		return new DefaultParticleType(class_2398.field_11244 /* FISHING */);
	}

	public static DefaultParticleType getTotemOfUndyingMapped() {
		return new DefaultParticleType(class_2398.field_11220 /* TOTEM_OF_UNDYING */);
	}

	public static DefaultParticleType getFireworkMapped() {
		return new DefaultParticleType(class_2398.field_11248 /* FIREWORK */);
	}

	public static DefaultParticleType getDamageIndicatorMapped() {
		return new DefaultParticleType(class_2398.field_11209 /* DAMAGE_INDICATOR */);
	}

	public static DefaultParticleType getSquidInkMapped() {
		return new DefaultParticleType(class_2398.field_11233 /* SQUID_INK */);
	}

	public static DefaultParticleType getComposterMapped() {
		return new DefaultParticleType(class_2398.field_17741 /* COMPOSTER */);
	}

	public static DefaultParticleType getBubblePopMapped() {
		return new DefaultParticleType(class_2398.field_11241 /* BUBBLE_POP */);
	}

	public static DefaultParticleType getExplosionEmitterMapped() {
		return new DefaultParticleType(class_2398.field_11221 /* EXPLOSION_EMITTER */);
	}

	public static DefaultParticleType getNautilusMapped() {
		return new DefaultParticleType(class_2398.field_11229 /* NAUTILUS */);
	}

	public static DefaultParticleType getWitchMapped() {
		return new DefaultParticleType(class_2398.field_11249 /* WITCH */);
	}

	public static DefaultParticleType getSplashMapped() {
		return new DefaultParticleType(class_2398.field_11202 /* SPLASH */);
	}

	public static DefaultParticleType getEnchantedHitMapped() {
		return new DefaultParticleType(class_2398.field_11208 /* ENCHANTED_HIT */);
	}

	public static DefaultParticleType getPortalMapped() {
		return new DefaultParticleType(class_2398.field_11214 /* PORTAL */);
	}

	public static DefaultParticleType getSpitMapped() {
		return new DefaultParticleType(class_2398.field_11228 /* SPIT */);
	}

	/**
	 * Falling, dripping and landing forms each have their own field and getter, here and further
	 * down for lava, water, honey and obsidian tears. No shared getter takes the form as an
	 * argument.
	 */
	public static DefaultParticleType getFallingObsidianTearMapped() {
		return new DefaultParticleType(class_2398.field_22447 /* FALLING_OBSIDIAN_TEAR */);
	}

	public static DefaultParticleType getSweepAttackMapped() {
		return new DefaultParticleType(class_2398.field_11227 /* SWEEP_ATTACK */);
	}

	public static DefaultParticleType getLandingLavaMapped() {
		return new DefaultParticleType(class_2398.field_18305 /* LANDING_LAVA */);
	}

	public static DefaultParticleType getFallingLavaMapped() {
		return new DefaultParticleType(class_2398.field_18304 /* FALLING_LAVA */);
	}

	public static DefaultParticleType getSoulFireFlameMapped() {
		return new DefaultParticleType(class_2398.field_22246 /* SOUL_FIRE_FLAME */);
	}

	public static DefaultParticleType getCampfireSignalSmokeMapped() {
		return new DefaultParticleType(class_2398.field_17431 /* CAMPFIRE_SIGNAL_SMOKE */);
	}

	public static DefaultParticleType getReversePortalMapped() {
		return new DefaultParticleType(class_2398.field_23190 /* REVERSE_PORTAL */);
	}

	public static DefaultParticleType getExplosionMapped() {
		return new DefaultParticleType(class_2398.field_11236 /* EXPLOSION */);
	}

	public static DefaultParticleType getItemSnowballMapped() {
		return new DefaultParticleType(class_2398.field_11230 /* ITEM_SNOWBALL */);
	}

	public static DefaultParticleType getBubbleColumnUpMapped() {
		return new DefaultParticleType(class_2398.field_11238 /* BUBBLE_COLUMN_UP */);
	}

	public static DefaultParticleType getEndRodMapped() {
		return new DefaultParticleType(class_2398.field_11207 /* END_ROD */);
	}

	public static DefaultParticleType getFallingNectarMapped() {
		return new DefaultParticleType(class_2398.field_20537 /* FALLING_NECTAR */);
	}

	public static DefaultParticleType getHeartMapped() {
		return new DefaultParticleType(class_2398.field_11201 /* HEART */);
	}

	public static DefaultParticleType getPoofMapped() {
		return new DefaultParticleType(class_2398.field_11203 /* POOF */);
	}

	public static DefaultParticleType getHappyVillagerMapped() {
		return new DefaultParticleType(class_2398.field_11211 /* HAPPY_VILLAGER */);
	}

	public static DefaultParticleType getDrippingHoneyMapped() {
		return new DefaultParticleType(class_2398.field_20534 /* DRIPPING_HONEY */);
	}

	public static DefaultParticleType getFlashMapped() {
		return new DefaultParticleType(class_2398.field_17909 /* FLASH */);
	}

	public static DefaultParticleType getDrippingWaterMapped() {
		return new DefaultParticleType(class_2398.field_11232 /* DRIPPING_WATER */);
	}

	/**
	 * The label sets the name even when two labels differ only by a prefix, so EFFECT and
	 * INSTANT_EFFECT map to separate fields and getters.
	 */
	public static DefaultParticleType getEffectMapped() {
		return new DefaultParticleType(class_2398.field_11245 /* EFFECT */);
	}

	public static DefaultParticleType getWarpedSporeMapped() {
		return new DefaultParticleType(class_2398.field_22249 /* WARPED_SPORE */);
	}

	public static DefaultParticleType getSoulMapped() {
		return new DefaultParticleType(class_2398.field_23114 /* SOUL */);
	}

	public static DefaultParticleType getNoteMapped() {
		return new DefaultParticleType(class_2398.field_11224 /* NOTE */);
	}

	public static DefaultParticleType getCampfireCosySmokeMapped() {
		return new DefaultParticleType(class_2398.field_17430 /* CAMPFIRE_COSY_SMOKE */);
	}

	public static DefaultParticleType getDrippingLavaMapped() {
		return new DefaultParticleType(class_2398.field_11223 /* DRIPPING_LAVA */);
	}

	public static DefaultParticleType getCritMapped() {
		return new DefaultParticleType(class_2398.field_11205 /* CRIT */);
	}

	public static DefaultParticleType getCloudMapped() {
		return new DefaultParticleType(class_2398.field_11204 /* CLOUD */);
	}

	public static DefaultParticleType getEnchantMapped() {
		return new DefaultParticleType(class_2398.field_11215 /* ENCHANT */);
	}

	public static DefaultParticleType getLavaMapped() {
		return new DefaultParticleType(class_2398.field_11239 /* LAVA */);
	}

	public static DefaultParticleType getUnderwaterMapped() {
		return new DefaultParticleType(class_2398.field_11210 /* UNDERWATER */);
	}

	public static DefaultParticleType getDolphinMapped() {
		return new DefaultParticleType(class_2398.field_11222 /* DOLPHIN */);
	}

	public static DefaultParticleType getSmokeMapped() {
		return new DefaultParticleType(class_2398.field_11251 /* SMOKE */);
	}

	public static DefaultParticleType getBubbleMapped() {
		return new DefaultParticleType(class_2398.field_11247 /* BUBBLE */);
	}

	public static DefaultParticleType getCrimsonSporeMapped() {
		return new DefaultParticleType(class_2398.field_22248 /* CRIMSON_SPORE */);
	}

	public static DefaultParticleType getLargeSmokeMapped() {
		return new DefaultParticleType(class_2398.field_11237 /* LARGE_SMOKE */);
	}

	public static DefaultParticleType getFlameMapped() {
		return new DefaultParticleType(class_2398.field_11240 /* FLAME */);
	}

	public static DefaultParticleType getMyceliumMapped() {
		return new DefaultParticleType(class_2398.field_11219 /* MYCELIUM */);
	}

	public static DefaultParticleType getInstantEffectMapped() {
		return new DefaultParticleType(class_2398.field_11213 /* INSTANT_EFFECT */);
	}

	public static DefaultParticleType getFallingHoneyMapped() {
		return new DefaultParticleType(class_2398.field_20535 /* FALLING_HONEY */);
	}

	public static DefaultParticleType getDragonBreathMapped() {
		return new DefaultParticleType(class_2398.field_11216 /* DRAGON_BREATH */);
	}

	public static DefaultParticleType getDrippingObsidianTearMapped() {
		return new DefaultParticleType(class_2398.field_22446 /* DRIPPING_OBSIDIAN_TEAR */);
	}

	public static DefaultParticleType getLandingHoneyMapped() {
		return new DefaultParticleType(class_2398.field_20536 /* LANDING_HONEY */);
	}

	public static DefaultParticleType getRainMapped() {
		return new DefaultParticleType(class_2398.field_11242 /* RAIN */);
	}

	public static DefaultParticleType getAngryVillagerMapped() {
		return new DefaultParticleType(class_2398.field_11231 /* ANGRY_VILLAGER */);
	}

	public static DefaultParticleType getFallingWaterMapped() {
		return new DefaultParticleType(class_2398.field_18306 /* FALLING_WATER */);
	}

	public static DefaultParticleType getLandingObsidianTearMapped() {
		return new DefaultParticleType(class_2398.field_22448 /* LANDING_OBSIDIAN_TEAR */);
	}

	public static DefaultParticleType getElderGuardianMapped() {
		return new DefaultParticleType(class_2398.field_11250 /* ELDER_GUARDIAN */);
	}

	public static DefaultParticleType getCurrentDownMapped() {
		return new DefaultParticleType(class_2398.field_11243 /* CURRENT_DOWN */);
	}

	public static DefaultParticleType getWhiteAshMapped() {
		return new DefaultParticleType(class_2398.field_23956 /* WHITE_ASH */);
	}

	/**
	 * A new getter follows the same shape: camel-case the label, add get before it and Mapped
	 * after it, and wrap the field in a new DefaultParticleType.
	 */
	public static DefaultParticleType getSneezeMapped() {
		return new DefaultParticleType(class_2398.field_11234 /* SNEEZE */);
	}

}
