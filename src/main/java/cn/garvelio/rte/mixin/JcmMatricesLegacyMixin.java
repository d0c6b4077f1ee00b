/*
 * Adds a setIdentity method to the scripting library's Matrices class that replaces the top of its
 * storedMatrixTransformations stack with a fresh StoredMatrixTransformations. On an empty stack a
 * fresh entry is pushed instead, so after the call the stack holds at least one element.
 */
package cn.garvelio.rte.mixin;

import java.util.Stack;

import org.mtr.render.StoredMatrixTransformations;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;

@Pseudo
@Mixin(targets = "com.lx862.mtrscripting.core.util.Matrices", remap = false)
public abstract class JcmMatricesLegacyMixin {
	@Shadow
	@Final
	private Stack<StoredMatrixTransformations> storedMatrixTransformations;

	public void setIdentity() {
		if (this.storedMatrixTransformations.isEmpty()) {
			this.storedMatrixTransformations.push(new StoredMatrixTransformations());
			return;
		}
		// Uses set on the last index rather than pop and push, so the stack depth stays the same.
		this.storedMatrixTransformations.set(this.storedMatrixTransformations.size() - 1, new StoredMatrixTransformations());
	}
}
