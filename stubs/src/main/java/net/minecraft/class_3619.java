// Stand-in for the game's PushReaction (class_3619): how pistons treat a block.
package net.minecraft;

public enum class_3619 {
	field_15974, field_15971, field_15972, field_15975, field_15970
}
