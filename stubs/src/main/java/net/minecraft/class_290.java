// Stand-in for the game's DefaultVertexFormat (class_290): the usual vertex formats.
package net.minecraft;

import java.util.List;

/**
 * These formats list element names only, without the game's element types, sizes or byte offsets.
 */
public final class class_290 {
	public static final class_293 field_1576 = new class_293("position_color", List.of("Position", "Color"));
	public static final class_293 field_29337 = new class_293("position_color_normal", List.of("Position", "Color", "Normal"));
	public static final class_293 field_1592 = new class_293("position", List.of("Position"));
	public static final class_293 field_1585 = new class_293("position_tex", List.of("Position", "UV0"));
	public static final class_293 field_1575 = new class_293("position_tex_color", List.of("Position", "UV0", "Color"));
	public static final class_293 field_1580 = new class_293("new_entity", List.of("Position", "Color", "UV0", "UV1", "UV2", "Normal"));
	public static final class_293 field_1584 = new class_293("particle", List.of("Position", "UV0", "Color", "UV2"));
	public static final class_293 field_1590 = new class_293("block", List.of("Position", "Color", "UV0", "UV2", "Normal"));
}
