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

	public abstract static class class_4971 extends class_2688<class_2248, class_2680> {
		protected class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> entries) {
			super(block, entries);
		}

		public class_2248 method_26204() {
			return field_24739;
		}

		public boolean method_26215() {
			return field_24739 == class_2246.field_10124;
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
	}
}
