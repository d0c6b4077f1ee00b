/*
 * Generates a getter for the screen's private savedRailBase field, so other mixins can reach the
 * rail being edited.
 */
package cn.garvelio.rte.mixin;

import org.mtr.core.data.AreaBase;
import org.mtr.core.data.SavedRailBase;
import org.mtr.screen.SavedRailScreenBase;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = SavedRailScreenBase.class, remap = false)
public interface SavedRailScreenBaseAccessor {

	@Accessor("savedRailBase")
	SavedRailBase<?, ? extends AreaBase<?, ?>> rte$getSavedRailBase();
}
