// Stand-in for the game's TooltipComponent / TooltipData (class_5632): extra data shown in an item tooltip.
package net.minecraft;

public interface class_5632 {
}
