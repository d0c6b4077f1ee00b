// Stand-in for the game's BlockEntity (class_2586): data kept at one block position of a level, saved to and loaded
// from NBT by the subclass hooks method_11007 / method_11014.
package net.minecraft;

public abstract class class_2586 implements net.minecraft.world.level.block.entity.BlockEntity {
	private final class_2591<?> type;
	private final class_2338 pos;
	private class_2680 state;
	protected class_1937 field_11863;
	protected boolean field_11865;

	public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
		this.type = type;
		this.pos = pos.method_10062();
		this.state = state;
	}

	public class_2591<?> method_11017() {
		return type;
	}

	public class_2338 method_11016() {
		return pos;
	}

	public class_2680 method_11010() {
		return state;
	}

	public void method_31664(class_2680 state) {
		this.state = state;
	}

	public class_1937 method_10997() {
		return field_11863;
	}

	public void method_31662(class_1937 level) {
		field_11863 = level;
	}

	public boolean method_11002() {
		return field_11863 != null;
	}

	public boolean method_11015() {
		return field_11865;
	}

	public void method_11012() {
		field_11865 = true;
	}

	/** Marks the data changed; the stand-in keeps levels in memory only, so nothing waits to be saved. */
	public void method_5431() {
	}

	protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
	}

	protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
	}

	/** Loads the saved data through method_11014. */
	public final void method_58690(class_2487 nbt, class_7225.class_7874 registries) {
		method_11014(nbt, registries);
	}

	/** The data as saved by method_11007. */
	public final class_2487 method_38244(class_7225.class_7874 registries) {
		final class_2487 nbt = new class_2487();
		method_11007(nbt, registries);
		return nbt;
	}
}
