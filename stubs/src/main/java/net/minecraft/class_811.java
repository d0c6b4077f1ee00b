// Stand-in for the game's ItemDisplayContext / ModelTransformationMode (class_811): where an item is drawn, which picks
// the display transform of its model. The constants keep the game's own names, which the mod's item renderer mixin
// compares by name.
package net.minecraft;

public enum class_811 {
	NONE, THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND, FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND, HEAD, GUI, GROUND, FIXED
}
