/*
 * Exposes ItemRailModifier's railType and isOneWay fields through generated getters, reached by
 * casting an ItemRailModifier to this interface.
 */
package cn.garvelio.rte.mixin;

import org.mtr.data.RailType;
import org.mtr.item.ItemRailModifier;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = ItemRailModifier.class, remap = false)
public interface ItemRailModifierAccessor {
	@Accessor("railType")
	RailType rte$getRailType();

	@Accessor("isOneWay")
	boolean rte$isOneWay();
}
