// Stand-in for the game's BlockBehaviour (class_4970): a block's settings and the state base class.
package net.minecraft;

import java.util.Map;
import java.util.function.ToIntFunction;

public abstract class class_4970 {
	protected final class_2251 field_23155;

	protected class_4970(class_2251 settings) {
		this.field_23155 = settings;
	}

	public static class class_2251 {
		float hardness;
		boolean opaque = true;
		ToIntFunction<class_2680> luminance = state -> 0;
		class_3620 mapColor = class_3620.field_16008;

		public static class_2251 method_9637() {
			return new class_2251();
		}

		// items: the settings the holder BlockSettings names; air, no collision and instant breaking act on the states.
		boolean air, collision = true, randomTicks, dynamicBounds, dropsNothing;
		float resistance, slipperiness = 0.6F, velocityMultiplier = 1, jumpVelocityMultiplier = 1;
		class_2248 dropsLike;
		class_3619 pushReaction = class_3619.field_15974;

		public class_2251 method_9629(float hardness, float resistance) {
			this.hardness = hardness;
			this.resistance = resistance;
			return this;
		}

		public class_2251 method_50012(class_3619 pushReaction) {
			this.pushReaction = pushReaction;
			return this;
		}

		public class_2251 method_9618() {
			return method_9632(0);
		}

		public class_2251 method_26250() {
			air = true;
			return this;
		}

		public class_2251 method_9634() {
			collision = false;
			opaque = false;
			return this;
		}

		public class_2251 method_9640() {
			randomTicks = true;
			return this;
		}

		public class_2251 method_9624() {
			dynamicBounds = true;
			return this;
		}

		public class_2251 method_42327() {
			dropsNothing = true;
			return this;
		}

		public class_2251 method_16228(class_2248 block) {
			dropsLike = block;
			return this;
		}

		public class_2251 method_9628(float slipperiness) {
			this.slipperiness = slipperiness;
			return this;
		}

		public class_2251 method_23351(float multiplier) {
			velocityMultiplier = multiplier;
			return this;
		}

		public class_2251 method_23352(float multiplier) {
			jumpVelocityMultiplier = multiplier;
			return this;
		}

		public class_2251 method_9632(float strength) {
			hardness = strength;
			return this;
		}

		public class_2251 method_22488() {
			opaque = false;
			return this;
		}

		/** mapColor */
		public class_2251 method_31710(class_3620 color) {
			mapColor = color;
			return this;
		}

		public class_2251 method_9631(ToIntFunction<class_2680> luminance) {
			this.luminance = luminance;
			return this;
		}
	}

	/** isSignalSource (script): plain blocks send no redstone signal. */
	public boolean method_9506(class_2680 state) {
		return false;
	}

	/** getSignal (script): the signal this block sends toward direction; none for plain blocks. */
	public int method_9524(class_2680 state, class_1922 level, class_2338 pos, class_2350 direction) {
		return 0;
	}

	/** useWithoutItem: a right click with an empty hand; plain blocks let it pass. */
	protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
		return class_1269.field_5811;
	}

	/** getCollisionShape: the full block unless the settings say no collision (air has none). */
	public class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
		return field_23155.collision && !state.method_26215() ? class_259.method_1077() : class_259.method_1073();
	}

	/** getRenderShape: a block model unless the block says otherwise. */
	protected class_2464 method_9604(class_2680 state) {
		return class_2464.field_11458;
	}

	public abstract static class class_4971 extends class_2688<class_2248, class_2680> {
		protected class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> entries) {
			super(block, entries);
		}

		public class_2248 method_26204() {
			return field_24739;
		}

		public boolean method_26215() {
			return field_24739 == class_2246.field_10124 || field_24739.field_23155.air;
		}

		/** isReplaceable: placing a block may overwrite it (here: air). */
		public boolean method_45474() {
			return method_26215();
		}

		/** getMapColor: from the block's settings. */
		public class_3620 method_26205(class_1922 level, class_2338 pos) {
			return field_24739.field_23155.mapColor;
		}

		/** getFluidState: the stand-in has no fluids. */
		public class_3610 method_26227() {
			return class_3610.EMPTY;
		}

		/** The light the block gives, 0 to 15. */
		public int method_26213() {
			return field_24739.field_23155.luminance.applyAsInt((class_2680) this);
		}

		// items: the members the holder BlockState forwards. An opaque non-air block is a solid full cube; nothing
		// ticks or has a comparator output in the stand-in.
		private boolean solid() {
			return field_24739.field_23155.opaque && !method_26215();
		}

		public class_2464 method_26217() {
			return field_24739.method_9604((class_2680) this);
		}

		public boolean method_27852(class_2248 block) {
			return field_24739 == block;
		}

		public float method_26214(class_1922 level, class_2338 pos) {
			return field_24739.field_23155.hardness;
		}

		/** Per tick, as the game's formula without the right tool: 1 / hardness / 100; instant for hardness 0. */
		public float method_26165(class_1657 player, class_1922 level, class_2338 pos) {
			final float hardness = method_26214(level, pos);
			return hardness < 0 ? 0 : hardness == 0 ? 1 : 1 / hardness / 100;
		}

		public float method_26210(class_1922 level, class_2338 pos) {
			return solid() ? 0.2F : 1.0F;
		}

		public boolean method_26225() {
			return field_24739.field_23155.opaque;
		}

		public boolean method_26167(class_1922 level, class_2338 pos) {
			return !field_24739.field_23155.opaque;
		}

		public boolean method_26234(class_1922 level, class_2338 pos) {
			return solid();
		}

		public boolean method_26212(class_1922 level, class_2338 pos) {
			return solid();
		}

		public boolean method_26216(class_1922 level, class_2338 pos) {
			return solid();
		}

		public boolean method_26228(class_1922 level, class_2338 pos) {
			return solid();
		}

		public boolean method_26230(class_1922 level, class_2338 pos) {
			return solid();
		}

		public boolean method_26206(class_1922 level, class_2338 pos, class_2350 direction) {
			return solid();
		}

		public boolean method_26169(class_1922 level, class_2338 pos, class_1297 entity, class_2350 direction) {
			return solid();
		}

		public boolean method_26168(class_1922 level, class_2338 pos, class_1297 entity) {
			return solid();
		}

		public boolean method_26187(class_2680 neighbour, class_2350 direction) {
			return false;
		}

		public boolean method_26208(class_1922 level, class_2338 pos) {
			return false;
		}

		public boolean method_26209() {
			return false;
		}

		public boolean method_26211() {
			return false;
		}

		public boolean method_26232(class_1922 level, class_2338 pos) {
			return false;
		}

		public boolean method_29291() {
			return false;
		}

		public boolean method_26229() {
			return field_24739.field_23155.randomTicks;
		}

		public boolean method_26219() {
			return field_24739.method_9506((class_2680) this);
		}

		public boolean method_26221() {
			return false;
		}

		public int method_26176(class_1937 level, class_2338 pos) {
			return 0;
		}

		public int method_26195(class_1922 level, class_2338 pos, class_2350 direction) {
			return field_24739.method_9524((class_2680) this, level, pos, direction);
		}

		/** useWithoutItem: the block's own handling of an empty-hand click on it. */
		public class_1269 method_55781(class_1937 level, class_1657 player, class_3965 hit) {
			return field_24739.method_55766((class_2680) this, level, hit.method_17777(), player, hit);
		}

		public int method_26203(class_1922 level, class_2338 pos, class_2350 direction) {
			return 0;
		}

		public boolean method_26177(class_1937 level, class_2338 pos, int type, int data) {
			return false;
		}

		public class_243 method_26226(class_1922 level, class_2338 pos) {
			return class_243.field_1353;
		}

		public long method_26190(class_2338 pos) {
			return pos.method_10063();
		}

		/** Every horizontal direction property turned by the rotation. */
		@SuppressWarnings({"unchecked", "rawtypes"})
		public class_2680 method_26186(class_2470 rotation) {
			class_2680 state = (class_2680) this;
			for (Map.Entry<class_2769<?>, Comparable<?>> entry : method_11656().entrySet()) {
				if (entry.getValue() instanceof class_2350 direction && direction.method_10166().method_10179()) {
					final class_2350 turned = rotation.method_10503(direction);
					if (((class_2769) entry.getKey()).method_11898().contains(turned)) {
						state = state.method_11657((class_2769) entry.getKey(), turned);
					}
				}
			}
			return state;
		}

		public void method_26178(class_1937 level, class_2338 pos, class_1297 entity) {
		}

		public void method_26199(class_3218 level, class_2338 pos, class_5819 random) {
		}

		public void method_26192(class_3218 level, class_2338 pos, class_5819 random) {
		}

		public void method_26179(class_1937 level, class_2338 pos, class_1657 player) {
		}

		public void method_26200() {
		}

		/** Every shape of a non-air block is the full block; air has none. */
		private class_265 shape() {
			return method_26215() ? class_259.method_1073() : class_259.method_1077();
		}

		public class_265 method_26218(class_1922 level, class_2338 pos) {
			return shape();
		}

		public class_265 method_26220(class_1922 level, class_2338 pos) {
			return method_26194(level, pos, class_3726.method_16194());
		}

		public class_265 method_26194(class_1922 level, class_2338 pos, class_3726 context) {
			return field_24739.method_9549((class_2680) this, level, pos, context);
		}

		public class_265 method_26222(class_1922 level, class_2338 pos) {
			return shape();
		}

		public class_265 method_26224(class_1922 level, class_2338 pos) {
			return shape();
		}

		public class_265 method_26201(class_1922 level, class_2338 pos) {
			return field_24739.field_23155.opaque ? shape() : class_259.method_1073();
		}

		public class_265 method_26173(class_1922 level, class_2338 pos, class_2350 direction) {
			return method_26201(level, pos);
		}

		public boolean method_26166(class_1750 context) {
			return method_26215();
		}

		public class_2680 method_26185(class_2415 mirror) {
			return (class_2680) this;
		}

		/** The next value of the property, wrapping round to the first. */
		@SuppressWarnings({"unchecked", "rawtypes"})
		public <T extends Comparable<T>> class_2680 method_28493(class_2769<T> property) {
			final java.util.List<T> values = new java.util.ArrayList<>(property.method_11898());
			final T next = values.get((values.indexOf(method_11654(property)) + 1) % values.size());
			return method_11657((class_2769) property, (Comparable) next);
		}

		public <T extends Comparable<T>> java.util.Optional<T> method_28500(class_2769<T> property) {
			return method_28498(property) ? java.util.Optional.of(method_11654(property)) : java.util.Optional.empty();
		}

		/** No block of the stand-in changes with its neighbours, so updates and preparation change nothing. */
		public void method_26183(class_1936 level, class_2338 pos, int flags, int maxUpdateDepth) {
		}

		public void method_30101(class_1936 level, class_2338 pos, int flags) {
			method_26183(level, pos, flags, 512);
		}

		public void method_26198(class_1936 level, class_2338 pos, int flags, int maxUpdateDepth) {
		}

		public void method_30102(class_1936 level, class_2338 pos, int flags) {
			method_26198(level, pos, flags, 512);
		}

		public class_2680 method_26191(class_2350 direction, class_2680 neighbour, class_1936 level, class_2338 pos, class_2338 neighbourPos) {
			return (class_2680) this;
		}

		/** Mobs spawn on solid blocks. */
		public boolean method_26170(class_1922 level, class_2338 pos, class_1299<?> type) {
			return solid();
		}

		/** A bucket may empty into air or anything not solid. */
		public boolean method_26188(class_3611 fluid) {
			return method_26215() || !solid();
		}
	}
}
