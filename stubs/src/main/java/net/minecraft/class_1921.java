// Stand-in for the game's RenderType / RenderLayer (class_1921): a named draw state with its vertex format and mode.
package net.minecraft;

public class class_1921 {
	private static final class_1921 LINES = new class_1921("lines", class_290.field_29337, class_293.class_5596.field_27377);
	private static final class_1921 TRANSLUCENT = new class_1921("translucent", class_290.field_1590, class_293.class_5596.field_27379);
	private static final class_1921 SOLID = new class_1921("solid", class_290.field_1590, class_293.class_5596.field_27379);
	private static final class_1921 CUTOUT_MIPPED = new class_1921("cutout_mipped", class_290.field_1590, class_293.class_5596.field_27379);
	private static final class_1921 CUTOUT = new class_1921("cutout", class_290.field_1590, class_293.class_5596.field_27379);
	protected final String name;
	private final class_293 format;
	private final class_293.class_5596 mode;

	public class_1921(String name, class_293 format, class_293.class_5596 mode) {
		this.name = name;
		this.format = format;
		this.mode = mode;
	}

	public static class_1921 method_23594() {
		return LINES;
	}

	public static class_1921 method_23583() {
		return TRANSLUCENT;
	}

	public static class_1921 method_23577() {
		return SOLID;
	}

	public static class_1921 method_23579() {
		return CUTOUT_MIPPED;
	}

	public static class_1921 method_23581() {
		return CUTOUT;
	}

	/** entityTranslucent(texture) and the like: one type per texture. */
	public static class_1921 method_23580(class_2960 texture) {
		return new class_1921("entity_translucent:" + texture, class_290.field_1580, class_293.class_5596.field_27379);
	}

	public static class_1921 method_23576(class_2960 texture) {
		return new class_4687("entity_cutout:" + texture, class_290.field_1580, class_293.class_5596.field_27379, new class_4688(texture));
	}

	/** entityCutoutNoCull, entityTranslucentCull and beaconBeam(texture, translucent): one type per texture (added by clientB). */
	public static class_1921 method_23578(class_2960 texture) {
		return new class_4687("entity_cutout_no_cull:" + texture, class_290.field_1580, class_293.class_5596.field_27379, new class_4688(texture));
	}

	public static class_1921 method_23689(class_2960 texture) {
		return new class_4687("entity_translucent_cull:" + texture, class_290.field_1580, class_293.class_5596.field_27379, new class_4688(texture));
	}

	public static class_1921 method_23592(class_2960 texture, boolean translucent) {
		return new class_4687("beacon_beam:" + translucent + ":" + texture, class_290.field_1590, class_293.class_5596.field_27379, new class_4688(texture));
	}

	/** of(name, format, mode, buffer size, crumbling, translucent, phases): a type built from a named draw state. */
	public static class_4687 method_24049(String name, class_293 format, class_293.class_5596 mode, int bufferSize, boolean crumbling, boolean translucent, class_4688 phases) {
		return new class_4687(name, format, mode, phases);
	}

	/** MultiPhaseParameters: the draw state's phases; here only the texture they bind. */
	public record class_4688(class_2960 texture) {
	}

	/** MultiPhase: a type with its phases; equal only with the same phases. */
	public static class class_4687 extends class_1921 {
		public final class_4688 field_21403;

		class_4687(String name, class_293 format, class_293.class_5596 mode, class_4688 phases) {
			super(name, format, mode);
			this.field_21403 = phases;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof class_4687 && super.equals(o) && ((class_4687) o).field_21403.equals(field_21403);
		}

		@Override
		public int hashCode() {
			return super.hashCode();
		}
	}

	public class_293 method_23031() {
		return format;
	}

	public class_293.class_5596 method_23033() {
		return mode;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_1921 && ((class_1921) o).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
