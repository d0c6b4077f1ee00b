// Stand-in for the game's ChatFormatting / Formatting (class_124): text colours and styles.
package net.minecraft;

public enum class_124 {
	/**
	 * Seventeen constants here, where the game's enum has twenty-two.
	 */
	field_1074(0x000000), field_1058(0xAAAAAA), field_1063(0x555555), field_1078(0x5555FF), field_1060(0x55FF55), field_1075(0x55FFFF),
	field_1061(0xFF5555), field_1076(0xFF55FF), field_1054(0xFFFF55), field_1068(0xFFFFFF), field_1065(0xFFAA00), field_1080(0xAAAAAA),
	field_1067(-1), field_1073(-1), field_1056(-1), field_1055(-1), field_1070(-1);
	public final Integer field_1066;

	class_124(int color) {
		this.field_1066 = color < 0 ? null : color;
	}

	public Integer method_532() {
		return field_1066;
	}
}
